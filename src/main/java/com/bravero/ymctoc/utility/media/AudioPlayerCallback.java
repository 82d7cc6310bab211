/*
 * Reports the end of audio playback, either a failure or a normal completion.
 */
package com.bravero.ymctoc.utility.media;

public interface AudioPlayerCallback {
    public void onFailed();

    public void onComplete();
}
