package app.util2

import android.content.Context
import android.os.Vibrator
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import lc.LazyInitializer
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

    private val lazyValue = lazy(LazyInitializer(this, 2))
}
