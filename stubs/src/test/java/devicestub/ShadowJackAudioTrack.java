package devicestub;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Robolectric's AudioTrack with the jack behind it: every byte written goes to the device that is
 * plugged into {@link Jack}. Use with {@code @Config(shadows = ShadowJackAudioTrack.class)}.
 */
@Implements(AudioTrack.class)
public class ShadowJackAudioTrack extends ShadowAudioTrack {

    @Override
    @Implementation
    protected int native_write_byte(byte[] audioData, int offsetInBytes, int sizeInBytes, int format, boolean isBlocking) {
        Jack.played(audioData, offsetInBytes, sizeInBytes);
        return super.native_write_byte(audioData, offsetInBytes, sizeInBytes, format, isBlocking);
    }
}
