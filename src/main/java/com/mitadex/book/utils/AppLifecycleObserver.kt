/*
 * Tracks whether the app process is visible by observing the process-wide lifecycle: onStart sets
 * the flag and onStop clears it. isInForeground stays false until register() has run and the
 * process has started.
 */
package com.mitadex.book.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

object AppLifecycleObserver: DefaultLifecycleObserver{

    private var inForeground = false

    /**
     * Must run on the main thread, because the process lifecycle registry rejects observers added
     * from other threads.
     */
    fun register() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    val isInForeground: Boolean
        get() = inForeground

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        inForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        inForeground = false
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)
    }
}
