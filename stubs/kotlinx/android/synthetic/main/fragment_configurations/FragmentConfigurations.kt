// Replacement for the Kotlin Android Extensions synthetic views of layout fragment_configurations.
package kotlinx.android.synthetic.main.fragment_configurations

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView

/** The RecyclerView with id recyclerView in the fragment's view. */
val Fragment.recyclerView: RecyclerView
    get() = view!!.findViewById<RecyclerView>(com.ss.a2is.matrix.R.id.recyclerView)!!
