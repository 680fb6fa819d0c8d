/*
 * Runs a terminal launcher that draws a MatrixEffect view behind its home layout and serves a font
 * loaded from the Consolas.ttf asset. setContentView inflates the layout, adds and starts the
 * effect, then loads the typeface. onDestroy stops the effect. Both fields are lateinit, so
 * getTypeface and onDestroy rely on setContentView having run first.
 */
package com.ss.aris.matrix

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup

import com.ss.a2is.matrix.R
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.DefaultConfigTerminalLauncher
import com.ss.berris.IKeyboardV26
import com.ss.berris.LongClickable

class ArisMatrix: DefaultConfigTerminalLauncher(), ITextureAris, IKeyboardV26, LongClickable {
    lateinit var TYPEFACE: Typeface
    lateinit var matrixEffect: MatrixEffect

    override fun getDefaultKeyboardStyle(): Int {
        return 3
    }

    override fun getTypeface(): Typeface {
        return TYPEFACE
    }

    override fun onDestroy() {
        super.onDestroy()
        matrixEffect.stop()
    }

    override fun setContentView() {
        setContentView(R.layout.home_terminal)
        matrixEffect = MatrixEffect(that, null)
        val parent = findViewById<View>(R.id.background_layout) as ViewGroup
        parent.addView(matrixEffect)
        matrixEffect.start()

        TYPEFACE = Typeface.createFromAsset(that.getAssets(), "Consolas.ttf")
    }

    override fun getWidget(): ArisWidget? {
        return null
    }
}
