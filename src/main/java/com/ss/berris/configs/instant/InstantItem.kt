package com.ss.berris.configs.instant

import com.chad.library.adapter.base.entity.MultiItemEntity
import indi.shinado.piping.pipes.impl.action.text.InstantEntity

/**
 * One row of the instant-run lists: type 0 is the "add" entry, type 1 wraps a saved or offered
 * InstantEntity. An entity counts as selected while it is stored as a row.
 */
class InstantItem private constructor(val type: Int, private val entity: InstantEntity?) : MultiItemEntity {

    constructor(type: Int) : this(type, null)

    constructor(entity: InstantEntity) : this(1, entity)

    val name: String
        get() = entity?.name ?: ""

    val description: String
        get() = entity?.description ?: ""

    override fun getItemType(): Int = type

    /**
     * Selects the entity: stores it as a row.
     */
    fun save() {
        entity?.save()
    }

    /**
     * Unselects the entity: deletes its row.
     */
    fun delete() {
        entity?.delete()
    }

    /**
     * Stores the item's position in the drag-sorted selected list.
     */
    fun updateIndex(index: Int) {
        entity?.let {
            it.cIndex = index
            it.save()
        }
    }
}
