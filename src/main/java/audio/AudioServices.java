/*
 * Holds a process-wide AudioManager, null until some code assigns it.
 */
package audio;

import android.media.AudioManager;

public final class AudioServices {
    public static AudioManager audioManager;
}
