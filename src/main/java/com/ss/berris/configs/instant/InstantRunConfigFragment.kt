/*
 * Manages the website entries for instant run. It offers three built-in search sites, lets the
 * user add a URL through a text-input dialog, and saves the order of the selected list when the
 * view is torn down. Each entry stores a pipe script built by getScript from ID_WEB_URL and the
 * URL-encoded address. Added entries are saved and appended to the selected adapter inherited from
 * the base fragment. onDestroyView writes positions back and posts a change event.
 */
package com.ss.berris.configs.instant

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.ss.a2is.matrix.R
import com.ss.berris.helper.WebsiteUtil
import com.ss.berris.terminal.TerminalActivity

import indi.shinado.piping.pipes.impl.action.text.InstantEntity
import indi.shinado.piping.pipes.impl.action.text.InstantRunFactory

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import org.greenrobot.eventbus.EventBus

class InstantRunConfigFragment : BaseInstantConfigFragment() {

    /**
     * Pipe id used in every script this fragment builds, for both built-in and user-added entries.
     */
    private val ID_WEB_URL = 4

    companion object {
        /**
         * Opens the fragment inside TerminalActivity; the list goes under "instantRuns" only when
         * non-null, so a null argument leaves the bundle empty.
         */
        fun start(context: Context, instangRun: ArrayList<InstantEntity>?) {
            val bundle = Bundle()
            if(instangRun != null){
                bundle.putSerializable("instantRuns", instangRun)
            }
            TerminalActivity.start(context, InstantRunConfigFragment::class.java, bundle, 0)
        }
    }

    override fun add(){
        input("", R.string.ir_run_add_website, arrayOf(R.string.ir_run_add_website_desc, R.string.ir_run_add_website_hint_1, R.string.ir_run_add_website_hint_2, R.string.ir_run_add_website_hint_3)){
            add(it)
        }
    }

    /**
     * Builds the three fixed search entries, each added only if no equal entry is already in the
     * list.
     */
    override fun loadLocals(): MutableList<InstantEntity> {
        val results = ArrayList<InstantEntity>()

        val category = context.getString(R.string.website)

        val g = InstantEntity(getScript(ID_WEB_URL, "http://www.google.com/search?q="), "Google", category)
        if(!results.contains(g)) results.add(g)

        val p = InstantEntity(getScript(ID_WEB_URL, "https://play.google.com/store/search?c=apps&q="), "Play", category)
        if(!results.contains(p)) results.add(p)

        val a = InstantEntity(getScript(ID_WEB_URL, "https://www.amazon.com/s/field-keywords="), "Amazon", category)
        if(!results.contains(a)) results.add(a)

        return results
    }

    /**
     * A non-URL only shows a toast. Otherwise the entry is named by the URL's simple host, saved,
     * then shown. If encoding throws, the exception is only printed and nothing is saved or added.
     */
    private fun add(url: String){
        if(WebsiteUtil.isUrl(url)){
            try {
                val name = WebsiteUtil.getSimpleHostFromUrl(url)
                val instantEntity = InstantEntity(getScript(ID_WEB_URL, url), name, context.getString(R.string.website))
                instantEntity.save()
                mAdapterSelected!!.addData(InstantItem(instantEntity))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

        }else{
            Toast.makeText(context, "URL invalid", Toast.LENGTH_SHORT).show()
        }
    }

    // Builds a pipe script that runs the given value with the pipe of the given id
    private fun getScript(id: Int, value: String): String{
        return "pipe://id=$id/exe=" + URLEncoder.encode(value, "utf-8")
    }

    /**
     * The dialog is shown before its views are looked up. One hint TextView is inflated per string
     * id, and on Done the callback gets the raw text before the dialog is dismissed.
     */
    private fun input(content: String, title: Int, hints: Array<Int>, callback: (String)->Unit) {
        val dialog = Dialog(activity, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_config_text_input)
        dialog.show()

        val hlayout = dialog.findViewById<LinearLayout>(R.id.config_input_hints_layout)
        dialog.findViewById<TextView>(R.id.config_input_title).setText(title)

        for(hint in hints){
            // With attachToRoot false the inflated TextView is returned unattached, so the next
            // step adds it to the hint layout.
            val tv = LayoutInflater.from(context).inflate(R.layout.layout_config_hint, hlayout, false) as TextView
            tv.setText(hint)
            hlayout.addView(tv)
        }

        val input = dialog.findViewById<EditText>(R.id.config_input_input)
        input.setText(content)

        dialog.findViewById<View>(R.id.config_input_btn_done).setOnClickListener {
            val value = input.text.toString()
            callback(value)
            dialog.dismiss()
        }
    }

    override fun loadSelected(): MutableList<InstantEntity> = InstantRunFactory.getInstantRun()

    override fun onDestroyView() {
        super.onDestroyView()

        // Stores each item's current position as its index so the displayed order persists, then
        // notifies subscribers.
        val data = mAdapterSelected!!.data
        for((i, instant) in data.withIndex()){
            instant.updateIndex(i)
        }

        EventBus.getDefault().post(InstantRunChangeEvent())
    }
}
