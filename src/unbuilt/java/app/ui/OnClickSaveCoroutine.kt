/*
 * Saves the current work as a PNG to the gallery and then reports the result to the user. The file
 * copy runs on the IO dispatcher. If a waiting dialog is set, a coroutine tied to the view
 * lifecycle waits 500 ms and shows a result toast. A main-thread block then logs a successful save
 * or shows a fixed failure toast.
 */
package app.ui

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.util2.OutputFiles
import com.mitadex.art.puzzle.color.by.number.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date

class OnClickSaveCoroutine(
    private val fragment: OperationDialog
) {

    suspend operator fun invoke(): Unit {
        val operationDialog = fragment
        // The save holds the boolean result of saveImageToGallery, and every later step branches
        // on it.
        val save = withContext(Dispatchers.IO) {
            // HH is the 24-hour clock, so saves twelve hours apart get different file names.
            val fileName =
                "${SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(Date())}.png"
            OutputFiles.saveImageToGallery(
                fragment.appContext, OutputFiles.getPngPath(
                    fragment.workId
                ), fileName
            )
        }
        val loadDialog = operationDialog.waitingDialog
        if (loadDialog != null) {
            // Launching here does not block, so the main-thread block below runs before this
            // delayed toast appears.
            operationDialog.viewLifecycleOwner.lifecycleScope.launch {
                delay(500)
                if (loadDialog.isAdded) {
                    loadDialog.m()
                }
                var strId = if (save) R.string.save_img_success else R.string.save_img_failed
                val appContext: Context? = operationDialog.requireContext().applicationContext
                appContext?.run {
                    val text: CharSequence = resources.getText(strId)
                    if (!TextUtils.isEmpty(text)) {
                        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show()
                    }
                }
                // Clearing the field means a later save will not reuse this dialog.
                operationDialog.waitingDialog = null
            }
        }
        // On failure, the user can see both this fixed message and the string-resource toast from
        // the delayed coroutine.
        withContext(Dispatchers.Main) {
            if (save) operationDialog.remoteLogUtils.sendLog(
                operationDialog.remoteLogUtils.buildLog(
                    fragment.fromPosition,
                    "save",
                    fragment.workId,
                    fragment.from
                )
            )
            else {
                val context = fragment.context
                val eMsg: String = "save img fail:Fail save workBitmap to Album"
                if (!TextUtils.isEmpty(eMsg) && context != null) {
                    Toast.makeText(
                        context, eMsg, Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
