/*
 * Keeps per-page unlock flags in their own SharedPreferences and mirrors them in a
 * ConcurrentHashMap for quick reads. loadUnlockData copies each Boolean entry from the preferences
 * into the cache. setItemUnlocked writes true to both under the page id, then notifies the
 * listener on the main thread. Until loadUnlockData has run, the cache holds only what was set
 * since startup.
 */
package app.repository

import android.content.SharedPreferences
import android.util.Log
import com.mitadex.book.model.RemotePageItem
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 内容解锁数据存储
 * 使用单独的SharedPreferences来存储解锁状态
 */
@Singleton
class UnlockStorage @Inject constructor(
    @param:Named("unlock") val sharedPreferences: SharedPreferences
) {

    // 解锁状态变化监听器
    interface UnlockListener {
        fun onUnlockChanged(item: RemotePageItem)
    }

    /**
     * Held weakly, so a listener nothing else references is skipped when a change is announced.
     */
    var listenerRef: WeakReference<UnlockListener>? = null

    // 内存缓存
    var unlockCache = ConcurrentHashMap<String, Boolean>()

    /**
     * 加载解锁数据到内存缓存
     */
    suspend fun loadUnlockData() {
        try {
            withContext(Dispatchers.IO) {
                val allEntries = sharedPreferences.all
                for ((key, value) in allEntries) {
                    // Entries that are not Boolean are skipped, and a key already cached is
                    // overwritten.
                    if (value is Boolean) {
                        unlockCache[key] = value
                    }
                }
            }
        } catch (t: Throwable) {
            Log.e("UnlockStorage", "load unlock data failed", t)
        }
    }

    /**
     * 设置特定 item 对象的解锁状态
     */
    suspend fun setItemUnlocked(item: RemotePageItem) {
        try {
            withContext(Dispatchers.IO) {
                // Keyed by page id, as loadUnlockData and every reader of unlockCache expect.
                val itemKey = item.id

                // 更新内存缓存
                unlockCache[itemKey] = true

                // 更新SharedPreferences
                val editor = sharedPreferences.edit()
                editor.putBoolean(itemKey, true)
                editor.apply() // 异步写入
            }

            withContext(Dispatchers.Main) {
                listenerRef?.get()?.onUnlockChanged(item)
            }
        } catch (t: Throwable) {
            Log.e("UnlockStorage", "set item unlock failed", t)
        }
    }

}
