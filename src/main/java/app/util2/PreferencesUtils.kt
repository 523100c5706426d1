package app.util2

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's preference stores: the main one (settings, uid, install date, premium, rate-us) and a
 * second one for the sound and vibration switches.
 */
@Singleton
class PreferencesUtils(
    @ApplicationContext val appContext: Context,
    @Named("main") private val mainPreferences: SharedPreferences,
    @Named("second") private val secondPreferences: SharedPreferences,
) {
    val preferences: SharedPreferences get() = mainPreferences

    val sharedPreferences: SharedPreferences get() = mainPreferences

    val feedbackPreferences: SharedPreferences get() = secondPreferences

    /** Set true when the premium purchase is recorded; starts from the stored "is_premium". */
    val premiumFlow = MutableStateFlow(mainPreferences.getBoolean("is_premium", false))

    val isPremiumFlow: StateFlow<Boolean> get() = premiumFlow

    /** False once the user liked the app: the rate dialog is not offered again. */
    var rateLiked: Boolean
        get() = mainPreferences.getBoolean("agree_show_rate_dialog", true)
        set(value) = putBoolean(mainPreferences, "agree_show_rate_dialog", value)

    /** Starts the rate dialog's remind interval (RateUsPolicy waits 24 h from here). */
    fun markRateDialogShown() {
        mainPreferences.edit().putLong("rate_remind_interval", System.currentTimeMillis()).apply()
    }

    /** One more page coloured to the end; RateUsPolicy counts these. */
    fun markSuccess() {
        mainPreferences.edit().putInt("color_done_nums", mainPreferences.getInt("color_done_nums", 0) + 1).apply()
    }

    companion object {
        @JvmStatic
        fun putBoolean(sp: SharedPreferences, key: String, value: Boolean) {
            sp.edit().putBoolean(key, value).apply()
        }
    }
}
