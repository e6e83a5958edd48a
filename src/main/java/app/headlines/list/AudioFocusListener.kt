package app.headlines.list

import android.media.AudioManager

/**
 * Listener passed with the detail's transient audio focus request; the web view's media handles
 * its own playback, so focus changes need no action here.
 */
object AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
    /**
     * Empty: a focus gain or loss changes nothing here.
     */
    override fun onAudioFocusChange(focusChange: Int) {
    }
}
