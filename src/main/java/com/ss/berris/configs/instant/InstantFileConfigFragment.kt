/*
 * Configures watched locations for instant entries. The selected list is InstantRunFactory's watch
 * list, the only local suggestion is the WeChat download folder, and the add row opens a
 * single-selection file picker. When the picker returns, each chosen URI is mapped to a storage
 * path, wrapped in an InstantEntity, saved, and appended to the selected list.
 */
package com.ss.berris.configs.instant

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment

import com.nononsenseapps.filepicker.FilePickerActivity
import com.nononsenseapps.filepicker.Utils
import com.ss.berris.terminal.TerminalActivity
import com.ss.berris.utils.FileUtil

import indi.shinado.piping.pipes.impl.action.text.InstantEntity
import indi.shinado.piping.pipes.impl.action.text.InstantRunFactory

class InstantFileConfigFragment : BaseInstantConfigFragment() {
    val REQUESTCODE_PICK_FILE = 1000

    /**
     * Multiple selection and folder creation are turned off. The picker starts at the external
     * storage root, and its result arrives in onActivityResult under REQUESTCODE_PICK_FILE.
     */
    override fun add() {
        val i = Intent(context, FilePickerActivity::class.java)
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false)
        i.putExtra(FilePickerActivity.EXTRA_MODE, 1)

        // Configure initial directory by specifying a String.
        i.putExtra(FilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().path)

        startActivityForResult(i, REQUESTCODE_PICK_FILE)
    }

    override fun loadSelected(): List<InstantEntity> {
        return InstantRunFactory.getWatchList()

    }

    override fun loadLocals(): MutableList<InstantEntity> {

        val data = ArrayList<InstantEntity>()

        val wechatDownload = "${Environment.getExternalStorageDirectory()}/tencent/MicroMsg/Download"
        val wechat = InstantEntity(wechatDownload, "Wechat", wechatDownload, 1)

        // data is still empty here, so the check passes and the result holds just this one entry.
        if (!data.contains(wechat))
            data.add(wechat)

        return data
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUESTCODE_PICK_FILE && resultCode == Activity.RESULT_OK && data != null) {
            val paths = Utils.getSelectedFilesFromResult(data)

            for (uri in paths) {
                val path = uri.path
                // Picker URIs carry an /external_files/ segment, and this swaps it for the
                // external storage root plus a slash. For example, /external_files/Download/a.txt
                // becomes <root>/Download/a.txt.
                val path1 = path!!.replace("/external_files/", "${Environment.getExternalStorageDirectory().absolutePath}/")
                val name = FileUtil.getName(path1)
                val entity = InstantEntity(path1, name, path1, 1)
                // Saved right away and added straight to the selected list, skipping the
                // unselected list.
                entity.save()
                mAdapterSelected!!.addData(InstantItem(entity))
            }
        }
    }

    companion object {

        fun start(context: Context) {
            val bundle = Bundle()
            TerminalActivity.start(context, InstantFileConfigFragment::class.java, bundle, 0)
        }
    }

}
