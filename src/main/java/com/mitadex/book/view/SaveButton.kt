/*
 * Saves the PNG of a bound work into the device gallery and reports progress through SaveListener.
 * Call bindWork first to set the source path and listener. save checks the storage permission
 * below API 29, copies the file on an io thread and delivers the outcome on the main thread.
 */
package com.mitadex.book.view

import android.Manifest
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import com.mitadex.book.utils.ToastUtils
import app.util2.OutputFiles
import com.mitadex.book.utils.PermissionUtils

class SaveButton : AppCompatButton {

    private var callback: SaveListener? = null
    /**
     * Stays null until bindWork runs.
     */
    private var workPath: String? = null

    constructor(context: Context,
                attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet,
                defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    fun save() {
        // Below API 29 writing to the album needs the storage permission
        if (Build.VERSION.SDK_INT < 29 && !PermissionUtils.hasPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Returns before onSaveStart, so in this case the listener gets no start event.
            callback?.onNoPermission()
            return
        }
        callback?.onSaveStart()
        Observable.create<Boolean> {
            saveToAlbum(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    handleResult(it)
                },
                {
                    handleError(it)
                }
            )
    }

    fun bindWork(workId: String, listener: SaveListener?) {
        // The id is resolved to a path here once, and each later save uses the most recently bound
        // path.
        workPath = OutputFiles.getPngPath(workId)
        callback = listener
    }

    @Throws(Exception::class)
    private fun saveToAlbum(emitter: ObservableEmitter<Boolean>) {
        // The name has one-second precision, so two saves in the same second get the same file
        // name.
        val saveTime = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(
            Date()) + ".png"
        val isSuccess = OutputFiles.saveImageToGallery(context, workPath,
            saveTime)
        if (isSuccess) {
            emitter.onNext(true)
        } else {
            // A failed copy is turned into an error, so handleResult only receives true and
            // failures reach the listener through handleError.
            throw Exception("Fail save workBitmap to Album")
        }
    }

    private fun handleResult(isSuccess: Boolean) {
        if (isSuccess) {
            callback?.onSaveSuccess()
        } else {
            callback?.onSaveFailed()
        }
    }

    private fun handleError(throwable: Throwable) {
        val message = "save img fail:" + throwable.message
        // The toast is shown before the listener hears of the failure.
        ToastUtils.showToast(context, message)
        callback?.onSaveFailed()
    }

    interface SaveListener {
        fun onSaveStart()
        fun onNoPermission()
        fun onSaveSuccess()
        fun onSaveFailed()
    }

    companion object
}
