/*
 * Runs before opening a coloring page and makes sure the page's resources are on hand or queued
 * for download. Finished work or resources already present return at once. Otherwise it measures
 * free storage, shows an offline toast for pages that are not built in, and shows a low-space
 * toast below 5 MB. After that it enqueues the page on the fragment view model's download manager.
 * Every return path yields true, so the warnings only inform the user and never block the download
 * request.
 */
package app.ui

import android.os.StatFs
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import logging.Logger
import app.service.CheckColorResourceAction
import app.util2.AppUtils
import app.util2.OutputFiles
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.model.RemotePageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sharelog.ToastHolder

class ResourceCheckCoroutine(
    private val pageItem: RemotePageItem,
    private val fragment: BaseBusinessFragment
) {

    suspend fun run(): Boolean {
        val work = pageItem.work
        // Only progress exactly 100 skips the resource check.
        if (work != null && work.progress == 100) {
            return true
        }
        val colorService = fragment.colorService
        val colorId = pageItem.id
        // The resource check runs on the IO dispatcher, and the function suspends until it
        // finishes.
        val hasResource = withContext(Dispatchers.IO) {
            CheckColorResourceAction(colorId, colorService).run()
        }
        if (hasResource) {
            return true
        }

        val storageRoot = OutputFiles.getStorageRoot()
        val freeSpaceMb = try {
            val stat = StatFs(storageRoot.path)
            // Bytes are computed in Long and then divided by 1048576 as a float. For example,
            // 4096-byte blocks × 2560 free = 10485760 bytes, which gives 10.0 MB.
            stat.blockSizeLong * stat.availableBlocksLong / 1048576f
        } catch (e: Exception) {
            // Assume enough space when the storage cannot be queried
            100f
        }

        val isAssets = pageItem.isBuildIn
        val isNetworkAvailable = AppUtils.Helpers.isNetworkConnected(fragment.context)
        // The comparison is inclusive, so 5.0 passes and 4.9 triggers the storage warning.
        val hasEnoughSpace = freeSpaceMb >= 5f // 5MB limit

        // The offline toast does not return early. The space check and the enqueue still follow.
        if (!isNetworkAvailable && !isAssets) {
            withContext(Dispatchers.Main) {
                // The toast is built on the application context and stored in the lazily created
                // ToastHolder singleton, replacing any earlier toast and view there. Without a
                // context the holder stays null and nothing is shown.
                var holder: ToastHolder? = null
                val context = fragment.context
                if (context != null) {
                    val appContext = context.applicationContext
                    val toastView = LayoutInflater.from(appContext).inflate(R.layout.layout_custom_toast, null)
                    val toast = Toast(appContext)
                    toast.view = toastView
                    toast.duration = Toast.LENGTH_SHORT
                    if (ToastHolder.instance == null) {
                        ToastHolder.instance = ToastHolder()
                    }
                    holder = ToastHolder.instance
                    holder?.toast = toast
                    holder?.view = toastView
                }
                if (holder != null) {
                    val title = fragment.getString(R.string.network_error_title)
                    (holder.view as View?)?.findViewById<TextView>(R.id.tv_title)?.let {
                        it.text = title
                        // An empty string hides its TextView instead of showing a blank line.
                        it.visibility = if (title.isNotEmpty()) View.VISIBLE else View.GONE
                    }
                    val description = fragment.getString(R.string.check_internet)
                    (holder.view as View?)?.findViewById<TextView>(R.id.tv_desc)?.let {
                        it.text = description
                        it.visibility = if (description.isNotEmpty()) View.VISIBLE else View.GONE
                    }
                    (holder.toast as Toast?)?.setGravity(Gravity.CENTER, 0, 0)
                    (holder.toast as Toast?)?.show()
                }
            }
        }

        if (!hasEnoughSpace) {
            val message = "Insufficient storage space: $freeSpaceMb"
            // The Exception is created only to attach a stack trace to the logged message.
            Logger.error(
                "BaseBusinessFragment",
                message,
                Exception(message)
            )

            withContext(Dispatchers.Main) {
                Toast.makeText(
                    fragment.context,
                    R.string.check_disk_space,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // The download is queued whatever the network and space results were.
        fragment.viewModel.downloadManager.enqueue(pageItem)
        return true
    }
}
