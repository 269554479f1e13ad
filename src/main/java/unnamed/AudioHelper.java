/*
 * Lazily created singleton that reports the ringer mode of the system audio service.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

public class AudioHelper {
    /**
     * Created by the first getInstance call using that call's context; contexts passed later are
     * ignored.
     */
    private static AudioHelper instance;
    private Context context;
    private AudioManager audioManager;
    private AudioHelper(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AudioHelper(context);
        }
        return instance;
    }

    /**
     * Returns the AudioManager ringer mode constant: normal, silent or vibrate.
     */
    public int getRingerMode(){
        return audioManager.getRingerMode();
    }
}
