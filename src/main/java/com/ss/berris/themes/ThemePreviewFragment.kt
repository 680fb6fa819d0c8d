package com.ss.berris.themes

import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.a2is.matrix.R
import com.ss.berris.store.BasePreviewFragment
import com.ss.berris.store.StoreFragment
import com.ss.berris.store.ThemePreviewImpl
import com.ss.common.WrapImageLoader

/**
 * Shows a theme's preview inside the store, with a shared-element enter transition onto the
 * preview image. getInstance puts the theme and BasePreviewFragment's view bundle into the
 * arguments. onViewCreated reads the theme back, loads the preview image and builds
 * ThemePreviewImpl with the parent StoreFragment's bill manager and the button, tag and name
 * views. The screenshot loads only after the enter transition ends, and impl's onCreate and
 * onDestroy follow view creation and destruction. The fragment must be hosted by a StoreFragment,
 * since the parent is cast to it.
 */
class ThemePreviewFragment : BasePreviewFragment() {

    val TAG = "ThemePreview"

    companion object {
        fun getInstance(theme: Theme, view: View): ThemePreviewFragment {
            val bundle = BasePreviewFragment.getBundle(view)
            bundle.putSerializable("theme", theme)
            val preview = ThemePreviewFragment()
            preview.arguments = bundle
            return preview
        }
    }

    lateinit var theme: Theme

    lateinit var impl: ThemePreviewImpl
    lateinit var adapter: BaseQuickAdapter<String, BaseViewHolder>

    /**
     * The transition target is the same preview_image that receives the preview URL in
     * onViewCreated.
     */
    override fun getTarget(): View {
        return view!!.findViewById<ImageView>(R.id.preview_image)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared-element transitions exist only from API 21, so older devices show the preview
        // without the move animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val transition = TransitionInflater.from(context).inflateTransition(R.transition.move)
            sharedElementEnterTransition = transition
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_theme_preview, container, false)
    }

    /**
     * Reads theme, which is set in onViewCreated. The screenshot uses the same preview URL as the
     * transition image.
     */
    override fun onEnterTransitionEnd() {
        super.onEnterTransitionEnd()
        //now load the screenshot image lazily, smoooooth
        WrapImageLoader.getInstance().displayImage(ThemePreviewHelper.getPreviewImageUrl(theme), view!!.findViewById<ImageView>(R.id.screenshot_image))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assigns the lateinit theme. onEnterTransitionEnd reads it, so that callback must come
        // after this one.
        theme = arguments!!.getSerializable("theme") as Theme

        WrapImageLoader.getInstance().displayImage(ThemePreviewHelper.getPreviewImageUrl(theme), this.view!!.findViewById<ImageView>(R.id.preview_image))

        startAnimation()

        impl = ThemePreviewImpl(activity as FragmentActivity,
                theme, (parentFragment as StoreFragment).getBillManager(),
                this.view!!.findViewById<LinearLayout>(R.id.preview_button_layout),
                this.view!!.findViewById<LinearLayout>(R.id.layout_tags),
                this.view!!.findViewById<TextView>(R.id.preview_name))

        impl.onCreate()
    }

    override fun startAnimation() {
        super.startAnimation()
        view!!.findViewById<LinearLayout>(R.id.store_bottom_bar).visibility = View.VISIBLE
    }

    /**
     * The screenshot disappears at once, while the bottom bar fades to transparent over 300 ms.
     */
    override fun animateOut() {
        super.animateOut()
        view!!.findViewById<ImageView>(R.id.screenshot_image).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.store_bottom_bar).animate().alpha(0f).setDuration(300).start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // impl is lateinit and set in onViewCreated, so this assumes that method ran for the
        // current view.
        impl.onDestroy()
    }
}
