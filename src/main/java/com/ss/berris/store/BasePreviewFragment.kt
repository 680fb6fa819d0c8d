/*
 * Animates a preview view from the screen rectangle of a tapped view out to fill its parent, and
 * back again. The rectangle is passed in the arguments from getBundle, and onViewCreated reads it
 * into left, top, width and height. startAnimation pins the target to that rectangle, and 50 ms
 * later FullscreenExpander animates it to fill the parent, then calls onEnterTransitionEnd.
 * animateOut shrinks the target back to the stored rectangle.
 */
package com.ss.berris.store

import android.os.Bundle
import android.os.Handler
import android.support.transition.ChangeBounds
import android.support.transition.Transition
import android.support.transition.TransitionManager
import android.support.transition.TransitionSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ss.common.base.BaseFragment

abstract class BasePreviewFragment: BaseFragment() {
    /**
     * These four fields are zero until onViewCreated fills them, and both animations read them.
     */
    var left: Int = 0
    var top: Int = 0
    var width: Int = 0
    var height: Int = 0

    companion object {
        /**
         * For example, a view at screen position (120, 340) sized 200 by 300 is stored as [120,
         * 340, 200, 300].
         */
        fun getBundle(view: View):Bundle{
            val bundle = Bundle()

            val location = IntArray(2)
            view.getLocationOnScreen(location)

            val w = view.width
            val h = view.height

            bundle.putIntArray("positions", intArrayOf(location[0], location[1], w, h))

            return bundle
        }
    }

    open fun animateOut() {
        // The delayed transition is started before the params change, so ChangeBounds animates
        // from the full size back to the stored rectangle.
        TransitionManager.beginDelayedTransition(view as ViewGroup, TransitionSet().addTransition(ChangeBounds()))

        val image = getTarget()
        val params = image.getLayoutParams() as RelativeLayout.LayoutParams
        params.topMargin = top
        params.leftMargin = left
        params.width = width
        params.height = height
        image.layoutParams = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments must hold a four-entry "positions" array, as getBundle makes it.
        val arr = arguments.getIntArray("positions")
        left = arr[0]
        top = arr[1]
        width = arr[2]
        height = arr[3]
    }

    /**
     * Call this only after onViewCreated; before that all four values are zero.
     */
    open fun startAnimation(){
        val image = getTarget()
        val params = image.getLayoutParams() as RelativeLayout.LayoutParams
        params.topMargin = top
        params.leftMargin = left
        params.width = width
        params.height = height
        image.layoutParams = params

        val handler = Handler()
        // The delay lets the pinned rectangle be laid out first, so the transition has it as its
        // starting bounds.
        handler.postDelayed(FullscreenExpander(params, image), 50)
    }

    inner class FullscreenExpander(
            private val params: RelativeLayout.LayoutParams,
            private val targetView: View
    ) : Runnable {

        override fun run() {
            TransitionManager.beginDelayedTransition(view as ViewGroup, TransitionSet().addTransition(ChangeBounds()).addListener(object :Transition.TransitionListener{
                override fun onTransitionEnd(transition: Transition) {
                    // Only the end of the transition calls the hook; a cancelled transition does
                    // not call it.
                    onEnterTransitionEnd()
                }

                override fun onTransitionResume(transition: Transition) {

                }

                override fun onTransitionPause(transition: Transition) {

                }

                override fun onTransitionCancel(transition: Transition) {
                }

                override fun onTransitionStart(transition: Transition) {
                }

            }))

            params.leftMargin = 0
            params.topMargin = 0
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            targetView.layoutParams = params
        }
    }

    open fun onEnterTransitionEnd(){}

    /**
     * The target's layout params must be RelativeLayout.LayoutParams, or both animations fail on
     * the cast.
     */
    abstract fun getTarget(): View
}
