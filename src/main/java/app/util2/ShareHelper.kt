/*
 * Shares a finished work's PNG through a chooser, sending a FileProvider content Uri with a
 * hashtag line and a share link that carries the locale tag. The listener is called only after the
 * chooser starts, and any failure ends silently.
 */
package app.util2

import android.content.ContextWrapper
import android.content.Intent
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.mitadex.art.puzzle.color.by.number.R
import java.io.File

object ShareHelper {

    fun shareWork(context: ContextWrapper?, workId: String, listener: ShareListener) {
        if (context == null) {
            return
        }

        try {
            val pngPath = OutputFiles.getPngPath(workId)
            if (TextUtils.isEmpty(pngPath)) {
                // An empty path jumps to the catch below, so nothing is shared and the listener is
                // not called.
                throw Exception("Fail create work for share")
            }

            val imgFile = File(pngPath)
            // The authority must match the FileProvider declared for the app; a file outside its
            // configured paths throws and ends in the catch.
            val uri = FileProvider.getUriForFile(
                context,
                context.getString(R.string.file_provider_authority),
                imgFile
            )

            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            val shareText =
                "https://app.example/share/${workId}?lang=${AppUtils.Helpers.getLocaleTag()}"

            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "#ArtColor #ColoringGame\n$shareText")
            sharingIntent.setType("image/*")

            val chooser = Intent.createChooser(sharingIntent, "Share to...")
            context.startActivity(chooser)
            listener.onShared()
        } catch (e: Exception) {
            return
        }
    }
}
