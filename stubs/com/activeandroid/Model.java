// Replacement for ActiveAndroid (com.activeandroid): only the members this app calls.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

/**
 * A row of the table named by the subclass's @Table; its @Column fields (of the class and its
 * superclasses) are the columns, and "Id" the integer primary key. Subclasses need a no-argument
 * constructor, used when rows are read.
 */
public abstract class Model implements Serializable {

    private Long mId;

    public Long getId() {
        return mId;
    }

    void setId(Long id) {
        mId = id;
    }

    /** Inserts the row, or replaces it when this model already has an id. */
    public Long save() {
        TableInfo table = TableInfo.of(getClass());
        ContentValues values = table.toValues(this);
        if (mId != null) values.put(TableInfo.ID, mId);
        SQLiteDatabase db = ActiveAndroid.getDatabase(table);
        mId = db.insertWithOnConflict(table.getQuotedName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return mId;
    }

    public void delete() {
        if (mId == null) return;
        TableInfo table = TableInfo.of(getClass());
        ActiveAndroid.getDatabase(table).delete(table.getQuotedName(), TableInfo.ID + " = ?", new String[]{mId.toString()});
        mId = null;
    }
}
