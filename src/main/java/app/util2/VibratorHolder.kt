package app.util2

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import app.repository.AppSettingsRepository

@Singleton
class VibratorHolder @Inject constructor(
    @param:ApplicationContext internal val appContext: Context,
    private val settingsRepository: AppSettingsRepository,
) {
    private var lastTimestamp: Long = 0L

    /**
     * Resolved on first access, and stays null if the system service is unavailable.
     */
    private val vibrator: Vibrator? by lazy(VibratorProvider(this))

    /** The short tick played on a fill. */
    private val lazyValue = lazy { VibrationEffect.createOneShot(30L, VibrationEffect.DEFAULT_AMPLITUDE) }

    /**
     * Vibrates once when the vibration switch ("vibrate_open", read into showBannerLiveData) is on,
     * at most once every 100 ms.
     */
    fun vibrate() {
        if (settingsRepository.showBannerLiveData.value != true) return
        val now = System.currentTimeMillis()
        if (now - lastTimestamp < 100L) return
        lastTimestamp = now
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vibrator?.vibrate(lazyValue.value)
            } else {
                @Suppress("DEPRECATION")
                vibrator?.vibrate(30L)
            }
        } catch (e: Exception) {
        }
    }
}
