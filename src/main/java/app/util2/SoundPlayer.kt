/*
 * Plays short effect sounds by key through one SoundPool that allows a single stream at a time.
 * The constructor loads every clip and can group several clips under one key, and playSound picks
 * one of a key's clips at random. A single instance is shared through factory.getInstance, which
 * builds it once with double-checked locking.
 */
package app.util2

import android.content.Context
import android.media.SoundPool
import com.mitadex.art.puzzle.color.by.number.R

class SoundPlayer(
    context: Context
) {
    companion object {
        val factory = Provider()

        @Volatile
        private var instance: SoundPlayer? = null
    }

    private var soundPool: SoundPool = SoundPool.Builder()
        .setMaxStreams(1)
        .build()

    private var appContext: Context = context.applicationContext
    /**
     * Maps each key to its loaded sound ids; "color_done" holds two.
     */
    private var soundIds: HashMap<String, ArrayList<Int>> = HashMap()

    init {
        loadSound(R.raw.color_done_02, "color_done")
        loadSound(R.raw.color_done_03, "color_done")

        loadSound(R.raw.secion_done, "color_section_done")
        loadSound(R.raw.sound_hint, "color_hint")
    }

    fun loadSound(resId: Int, soundKey: String) {
        val soundId = soundPool.load(appContext, resId, 1)
        var ids = soundIds[soundKey]
        if (ids == null) {
            ids = arrayListOf()
            soundIds[soundKey] = ids
        }
        ids.add(soundId)
    }

    fun playSound(key: String) {
        val ids = soundIds[key]
        if (ids != null && ids.isNotEmpty()) {
            // several sounds under one key: pick one at random
            val soundId = if (ids.size == 1) {
                ids[0]
            } else {
                // Math.random() is below 1, so the index stays in range: 0.7 with two ids gives
                // floor(1.4) = 1.
                ids[Math.floor(Math.random() * ids.size).toInt()]
            }

            try {
                soundPool.play(soundId, 1F, 1F, 1, 0, 1F)
            } catch (e: Exception) {
            }
        }
    }

    class Provider {
        fun getInstance(context: Context): SoundPlayer = instance ?: synchronized(this) {
            instance ?: SoundPlayer(context).also {
                instance = it
            }
        }
    }
}
