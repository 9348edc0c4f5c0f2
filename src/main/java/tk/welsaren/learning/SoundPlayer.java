package tk.welsaren.learning;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Collections;

import tk.welsaren.resources.RawIds;

/**
 * Plays queued sound clips one after another.
 */
public final class SoundPlayer {
    private LA_LearningAppActivity activity;
    private MediaPlayer mediaPlayer;

    /**
     * Contains the sound clips that still need to be played.
     */
    private ArrayList<SoundClip> queue;

    /**
     * The moment the stated duration of the current sound clip ends.
     */
    long playUntilMillis;

    /**
     * Sets up the media player.
     *
     * @param activity The learning app's main activity.
     */
    public SoundPlayer(LA_LearningAppActivity activity) {
        this.activity = activity;

        queue = new ArrayList<SoundClip>();

        // startupSound is loaded only so that a player exists, and playNext resets it before each
        // clip. MediaPlayer.create returns null on failure, and playNext then does nothing.
        mediaPlayer = MediaPlayer.create(this.activity, RawIds.startupSound);
    }

    /**
     * Called after a sound has been played. Plays the next sound, and after
     * all queued sounds have been played, invokes
     * {@link LA_LearningAppActivity#onSoundsFinished()}.
     */
    final void playNext() {

        // This lock is shared with stopAll and playSounds.
        synchronized(this) {
            if (mediaPlayer != null) {
                // The current clip is stopped before reset so that a new sequence can cut it off.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // An empty queue means the last clip has ended. If playSounds is given an empty
                // array, completion is reported at once.
                if (queue.isEmpty()) {
                    // Option 1: Exit if this exercise is finished
                    activity.onSoundsFinished();
                } else {
                    // Option 2: Just play the next sound
                    boolean failed = false;
                    try {
                        mediaPlayer.reset();

                        // Raw resources are read through a file descriptor with an offset and a
                        // length, because they sit inside the package file. The player keeps its own
                        // copy of the descriptor, so it is closed once handed over.
                        try (AssetFileDescriptor clipFile = activity.getResources().openRawResourceFd(queue.get(0).getResourceId())) {
                            mediaPlayer.setDataSource(
                                    clipFile.getFileDescriptor(),
                                    clipFile.getStartOffset(),
                                    clipFile.getLength());
                        }
                        mediaPlayer.prepare();
                        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                        // The stated end time: a 1000 ms clip started at t holds the queue until t
                        // + 1000, even if its audio is shorter.
                        playUntilMillis = System.currentTimeMillis()+queue.get(0).getDuration();
                        mediaPlayer.start();

                    } catch (Exception e) {
                        failed = true;
                    } finally {
                        // Removed in finally, so a clip that fails to load is dropped and not
                        // retried.
                        queue.remove(0);
                    }
                    // A failed clip gives no completion event, so the next one is started here.
                    if (failed) {
                        playNext();
                    }
                }
            }
        }
    }

    /**
     * Terminate -all- current and queued sounds.
     */
    public final void stopAll() {
        // This does not call onSoundsFinished.
        synchronized(this) {
            queue.clear();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    }

    /**
     * Frees the media player once the activity is destroyed.
     */
    public final void release() {
        synchronized(this) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Place a sequence of sound clips in the play queue,
     * and start playing the queue.
     *
     * @param soundSequence An array of SoundClip objects that are to be played.
     */
    public final void playSounds(SoundClip[] soundSequence) {
        synchronized(this) {
            // A new sequence replaces anything still queued instead of being appended.
            queue.clear();
            Collections.addAll(queue, soundSequence);
        }
        // Called outside the lock, because playNext takes the lock itself.
        playNext();
    }
}
