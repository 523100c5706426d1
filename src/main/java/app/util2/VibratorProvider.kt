/*
 * Looks up the device Vibrator, through VibratorManager from API 31 and through the older service
 * before that, and returns null on any failure; VibratorHolder uses it as a lazy initializer.
 */
package app.util2

import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager

class VibratorProvider(private val owner: VibratorHolder) : Function0<Vibrator?> {
    override operator fun invoke(): Vibrator? {
        return try {
            val context = owner.appContext
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
        } catch (e: Exception) {
            null
        }
    }
}
