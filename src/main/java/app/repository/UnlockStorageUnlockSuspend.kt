/*
 * Marks an item as unlocked by storing true under its id, both in preferences, written
 * asynchronously by apply, and in the in-memory cache.
 */
package app.repository

import com.mitadex.book.model.RemotePageItem

internal suspend fun UnlockStorage.unlockItem(remotePageItem: RemotePageItem) {
    sharedPreferences.edit()
        .putBoolean(remotePageItem.id, true)
        .apply()
    unlockCache[remotePageItem.id] = true
}
