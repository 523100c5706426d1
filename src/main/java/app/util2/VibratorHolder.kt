/*
 * Gives one short vibration, throttled and gated by a settings flag; the Vibrator and the effect
 * are both created lazily on first use.
 */
package app.util2

import android.content.Context
import android.os.Vibrator
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import android.os.Build
import android.os.VibrationEffect
import app.repository.AppSettingsRepository

@Singleton
class VibratorHolder @Inject constructor(
    @param:ApplicationContext internal val appContext: Context,
    private val settingsRepository: AppSettingsRepository,
) {
    private var lastTimestamp: Long = 0L

    /**
     * VibratorProvider reads appContext from this holder, so the system lookup waits until the
     * first vibrate call.
     */
    private val vibrator: Vibrator? by lazy(VibratorProvider(this))

    /**
     * Lazy so the effect, which needs API 26, is built only on the O-or-later branch.
     */
    private val lazyValue = lazy { VibrationEffect.createOneShot(40L, VibrationEffect.DEFAULT_AMPLITUDE) }

    /**
     * One short buzz, when the vibration setting is on; calls within 100 ms of the last are
     * dropped.
     */
    fun vibrate() {
        if (settingsRepository.showBannerLiveData.value == false) return
        val now = System.currentTimeMillis()
        if (now - lastTimestamp < 100L) return
        lastTimestamp = now
        val v = vibrator ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) v.vibrate(lazyValue.value) else @Suppress("DEPRECATION") v.vibrate(40L)
    }
}
