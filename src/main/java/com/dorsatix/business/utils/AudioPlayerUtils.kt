package com.dorsatix.business.utils

import android.content.Context
import android.media.MediaPlayer
import java.io.File

/**
 * Plays audio that arrives as base64 text (the speech of a payment push) through MediaPlayer.
 */
class AudioPlayerUtils private constructor() {

    companion object {
        fun newInstance() = AudioPlayerUtils()
    }

    /**
     * Writes the decoded audio to the cache and plays it; the player is released when it ends.
     */
    fun playBase64(context: Context, base64: String) {
        val file = File(context.cacheDir, "voice_${System.currentTimeMillis()}.audio")
        file.writeBytes(com.pelvovel.universalib.utils.Base64Utils.decode64(base64))
        val player = MediaPlayer()
        player.setDataSource(file.path)
        player.setOnCompletionListener {
            it.release()
            file.delete()
        }
        player.prepare()
        player.start()
    }
}
