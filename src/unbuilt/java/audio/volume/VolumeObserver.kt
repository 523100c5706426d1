/*
 * Pushes the music stream volume to registered WebViews whenever the observed settings change.
 * onChange recomputes the volume as a ratio from 0 to 1; only when it differs from the last value
 * does it store it and call dispatchVolume. dispatchVolume copies the value into VolumeState and
 * calls setDeviceVolume through WebBridge for every entry of the settings.
 */
package audio.volume

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import bridge.VolumeSettings
import bridge.WebBridge
import bridge.VolumeState
import registry.WebViewEntry
import kotlin.jvm.internal.l_2
import java.util.Collections

/**
 * 監控音量變化的 ContentObserver
 * 當系統音量改變時，通知所有已註冊的 WebView
 */
class VolumeObserver(
    handler: Handler?,
    val context: Context,
    val volumeSource: l_2,
    val volumeState: VolumeState
) : ContentObserver(handler) {

    // 系統音量控制器
    val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    // 當前音量設定值
    var volume: Float = 0f


    /**
     * 取得當前系統音量（0.0 ~ 1.0）
     */
    fun currentVolume(): Float {
        val manager = audioManager
        val current = manager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        // A muted stream or a zero maximum yields 0; otherwise, for example, 7 of 15 gives about
        // 0.467.
        if (max <= 0 || current <= 0) return 0f

        val ratio = current.toFloat() / max.toFloat()
        return if (ratio > 1f) 1f else ratio
    }


    /**
     * 將音量變化通知到所有已註冊的 WebView
     * 呼叫每個 WebView 的 setDeviceVolume 方法
     */
    fun dispatchVolume() {
        val value = volume

        // 更新 VolumeState
        volumeState.volume = value

        // 尚未設定時，改用共用的預設實例並記下來
        val settings = volumeState.settings
            ?: VolumeSettings.instance.also { volumeState.settings = it }

        val entries = Collections.unmodifiableCollection(settings.entries)

        for (entry in entries) {
            // Every entry must be a WebViewEntry or the cast throws; each call passes the entry's
            // webView() and holder id along with the volume.
            val activityHashCode = (entry as WebViewEntry).holder.webView()
            val stepId = (entry as WebViewEntry).holder.id
            WebBridge.instance.call(activityHashCode, "setDeviceVolume", value, stepId)
        }
    }

    /**
     * 當系統音量發生變化時觸發
     */
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)

        // 重新計算系統音量
        val newVolume = currentVolume()

        // 如果音量沒變，直接略過（避免不必要的通知）
        if (newVolume == volume) return

        volume = newVolume
        dispatchVolume()
    }
}
