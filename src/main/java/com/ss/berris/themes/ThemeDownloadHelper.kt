/*
 * Downloads a theme file with FileDownloader and mirrors its progress in a notification. download
 * registers a listener whose progress events are throttled to at most one per 1000 ms. Each one
 * passed updates the shared builder, reposts notification id 10 and forwards a 0–100 percentage to
 * callback. On completion the same notification becomes a tap-to-install entry for the downloaded
 * archive. The builder and notification id are reused across downloads, and callback is replaced
 * on each download call.
 */
package com.ss.berris.themes

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import android.support.v4.content.FileProvider
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.ss.a2is.matrix.R
import java.io.File

class ThemeDownloadHelper(val context: Context) {

    val mBuilder: NotificationCompat.Builder
    val nm: NotificationManager
    var callback: OnDownloadCallback? = null

    init {
        nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mBuilder = NotificationCompat.Builder(this.context)
        mBuilder.setSmallIcon(com.ss.a2is.matrix.R.drawable.ic_app_notification).setContentTitle("Downloading Theme")
        mBuilder.setAutoCancel(true)
    }

    private fun notificationOnComplete(path: String) {
        // setProgress(0, 0, false) removes the progress bar from the reused builder.
        mBuilder.setContentText(context.getString(R.string.download_complete)).setProgress(0, 0, false)
        //start package installer
        val intent = Intent(Intent.ACTION_VIEW)
        // The URI authority is the app's package name plus ".provider". FileProvider throws if the
        // path is outside the roots that provider exposes.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", File(path)),
                "application/vnd.android.package-archive")
        // Lets the package installer read the content URI without holding its own file access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        mBuilder.setContentIntent(PendingIntent.getActivity(context, 10, intent, 0))
        nm.notify(10, mBuilder.build())
    }

    private fun notifyNotification() = nm.notify(10, mBuilder.build())

    fun destroy() {}

    fun download(theme: Theme, c: OnDownloadCallback) {
        this.callback = c
        FileDownloader.getImpl().create(theme.url).setPath(theme.filePath).setListener(object : FileDownloadListener() {
            private var lastUpdateTime: Long = 0
            private val UPDATE_WINDOW = 1000
            override fun warn(task: BaseDownloadTask?) {

            }

            override fun completed(task: BaseDownloadTask?) {
                // The install notification needs the task's path, but onComplete fires even when
                // task is null.
                task?.let { notificationOnComplete(task.path) }
                callback?.onComplete()
            }

            override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                callback?.onFaile()
            }

            override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                // The first event always passes because lastUpdateTime starts at 0. Events within
                // the window are dropped, so the last percentage shown may lag behind.
                if (System.currentTimeMillis() - lastUpdateTime >= UPDATE_WINDOW) {
                    // For example, 512000 of 1024000 bytes gives 100 × 0.5 = 50.0, posted as 50.
                    val progress = 100.0.toFloat() * (soFarBytes.toFloat() / totalBytes.toFloat())
                    lastUpdateTime = System.currentTimeMillis()
                    mBuilder.setProgress(100, progress.toInt(), false)
                    notifyNotification()
                    callback?.onProgress(progress.toInt())
                }
            }

        }).start()
    }

    interface OnDownloadCallback {
        fun onComplete()
        fun onFaile()
        fun onProgress(progress: Int)
    }
}
