/*
 * Gson-mapped response envelope. Its parseItems reads a JSON stream and returns only the page
 * items, never null.
 */
package com.mitadex.book.model

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import android.util.Log
import java.io.BufferedReader

@Keep
data class RemoteData(
    val data: ArrayList<RemotePageItem>,
    private val message: String,
    private val error: Int,
    private val recordsTotal: Int
) {

    companion object {
        private const val TAG = "RemoteData"

        /**
         * Any parse exception is logged and yields an empty list, so callers cannot tell a failed
         * parse from an empty response.
         */
        fun parseItems(reader: BufferedReader): ArrayList<RemotePageItem> {
            return try {
                val type = object : TypeToken<RemoteData>() {}.type
                val remoteData =
                    Gson().fromJson<RemoteData>(reader, type)
                // Covers a null result for empty input and a missing data field, which Gson can
                // leave null despite the non-null type.
                remoteData?.data ?: ArrayList<RemotePageItem>()
            } catch (e : Exception) {
                Log.e(TAG, "data parse failed.", e)
                ArrayList<RemotePageItem>()
            }
        }
    }
}
