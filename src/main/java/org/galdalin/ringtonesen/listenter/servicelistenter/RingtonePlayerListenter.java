/*
 * Callbacks from a RingtonePlayer for playback start, stop, pause, resume, progress as a float,
 * completion and download finish. An error callback passes the Android MediaPlayer and its what
 * and extra codes as received.
 */
package org.galdalin.ringtonesen.listenter.servicelistenter;

import android.media.MediaPlayer;

import org.galdalin.ringtonesen.manager.RingtonePlayer;

public interface RingtonePlayerListenter {
    void didPlayerStart(RingtonePlayer ringtonePlayer);
    void didPlayerStop(RingtonePlayer ringtonePlayer);
    void didPlayerPause(RingtonePlayer ringtonePlayer);
    void didPlayerResume(RingtonePlayer ringtonePlayer);
    void didPlayerProgress(RingtonePlayer ringtonePlayer,float progress);
    void didPlayerComplete(RingtonePlayer ringtonePlayer);
    void didPlayerDownloadFinished(RingtonePlayer ringtonePlayer);
    void didPlayerError(RingtonePlayer ringtonePlayer, MediaPlayer mediaPlayer, int what, int extra);
}
