/*
 * Replaces the unlock cache with a concurrent map copied from every entry stored in the unlock
 * preferences.
 */
package app.repository

import java.util.concurrent.ConcurrentHashMap

internal suspend fun UnlockStorage.loadAllUnlocks() {
    @Suppress("UNCHECKED_CAST")
    val existingUnlocks = sharedPreferences.all as Map<String, Boolean>
    unlockCache = ConcurrentHashMap(existingUnlocks)
}
