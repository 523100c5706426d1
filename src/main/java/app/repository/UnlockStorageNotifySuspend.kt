/*
 * Tells the registered listener that the item's unlock state changed, but only when both the
 * reference and its target are non-null.
 */
package app.repository

import com.mitadex.book.model.RemotePageItem

internal suspend fun UnlockStorage.notifyUnlocked(remotePageItem: RemotePageItem) {
    listenerRef?.get()?.onUnlockChanged(remotePageItem)
}
