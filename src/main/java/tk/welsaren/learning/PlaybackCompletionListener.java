package tk.welsaren.learning;

import android.media.MediaPlayer;

/**
 * Handles the sound completion event by initializing a new sound
 * playback, until the queue has been consumed completely.
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final SoundPlayer soundPlayer;

    PlaybackCompletionListener(SoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // If we have received this event (end of the playing sound clip)
        // before the target time, sleep until the target time. Otherwise,
        // immediately play the next sound.
        while (System.currentTimeMillis() < soundPlayer.playUntilMillis) {
            // Polls in 50 ms steps and blocks the calling thread until playUntilMillis. Interrupts
            // are swallowed and the loop goes on.
            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }
        }

        soundPlayer.playNext();
    }
}
