/*
 * Groups static helpers: a US-locale date-time format, a write that always closes its
 * StreamWriter, reflective ViewModel construction, and posting to the main looper. As a CacheHook
 * it stores nothing: prepare does no work and getFile returns null for every request.
 */
package app.util

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.h_2
import app.cache.CacheHook
import app.di.Provider
import app.format.FormatWriter
import app.options.Options
import app.request.Request
import app.serializer.SerializerAdapter
import app.stream.StreamWriter
import app.tasklist.TaskListFormats
import dagger.internal.d_2
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale

class ColorService : CacheHook {
    companion object {
        @JvmStatic
        fun createDateFormat(): SimpleDateFormat {

            // Locale.US fixes the month names and the AM/PM marker, whatever the device locale is.
            return SimpleDateFormat(
                h_2.b("MMM d, yyyy", " ", "h:mm:ss a"),
                Locale.US
            )
        }

        @JvmStatic

        fun writeWithStream(
            taskListFormat: TaskListFormats.TaskListFormatBuilder,
            outputStream: SerializerAdapter,
            taskList: ArrayList<*>,
            stream: FileOutputStream
        ) {
            val streamWriter: StreamWriter = StreamWriter(stream)
            try {
                FormatWriter.write(taskListFormat, streamWriter, outputStream, taskList)
            } finally {
                // Closing in finally runs even if FormatWriter.write throws, and the original
                // exception still propagates.
                streamWriter.close()
            }

        }

        @JvmStatic
        fun createFactory(provider: Provider): d_2 {
            return d_2(provider)
        }

        @JvmStatic
        fun createViewModel(modelClass: Class<*>): ViewModel {
            try {
                // getDeclaredConstructor finds a no-arg constructor of any visibility, but a
                // private one makes newInstance throw IllegalAccessException, which is wrapped. An
                // exception thrown by the constructor itself arrives as InvocationTargetException
                // and is not caught here. A class that is not a ViewModel fails the cast with
                // ClassCastException.
                return modelClass.getDeclaredConstructor().newInstance() as ViewModel
            } catch (e: NoSuchMethodException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: java.lang.InstantiationException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }
        }

        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            // A zero delay still queues the runnable behind pending main-thread messages, even
            // when this is called from the main thread.
            Handler(Looper.getMainLooper()).postDelayed(runnable, 0)
        }
    }

    override fun prepare(request: Request, options: Options) {}

    // Nothing is ever stored, so there is never a file to return.
    override fun getFile(r: Request): File? {
        return null
    }
}
