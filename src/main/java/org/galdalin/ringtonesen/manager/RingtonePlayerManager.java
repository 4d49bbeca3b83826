package org.galdalin.ringtonesen.manager;

import android.media.MediaPlayer;
import android.net.Uri;

import com.orhanobut.logger.Logger;

import java.io.File;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.data.db.DBRingtonesManager;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.listenter.servicelistenter.RingtonePlayerListenter;
import org.galdalin.ringtonesen.service.RingtoneFeedbackService;
import org.galdalin.ringtonesen.view.RingtonePlayerToolbar;

/**
 * Plays one ringtone at a time for the whole app and shows the player's state on
 * RingtonePlayerToolbar. Note that the toolbar's state names are the button's next action:
 * setPauseState while playing, setPlayState while paused.
 */
public class RingtonePlayerManager implements RingtonePlayerListenter {
    private static volatile RingtonePlayerManager ringtonePlayerManager = null;

    private RingtonePlayer ringtonePlayer;
    private Ringtone ringtone;
    private String flag;

    private RingtonePlayerManager() {
    }

    public static RingtonePlayerManager getRingtonePlayerManager() {
        if (ringtonePlayerManager == null) {
            synchronized (RingtonePlayerManager.class) {
                if (ringtonePlayerManager == null) {
                    ringtonePlayerManager = new RingtonePlayerManager();
                }
            }
        }
        return ringtonePlayerManager;
    }

    /**
     * The ringtone now playing (or paused) is paused (or resumed, or played again after its end).
     * Any other ringtone stops the current one and is downloaded and played. flag names the list
     * it was played from and goes with the listen feedback.
     */
    public void play(Ringtone ringtone, String flag) {
        if (this.ringtonePlayer != null && this.ringtonePlayer.getUrl().equals(ringtone.getUrl())) {
            if (this.ringtonePlayer.isPlaying()) {
                this.ringtonePlayer.pause();
            } else {
                this.ringtonePlayer.resume();
            }
            return;
        }
        stop();
        this.ringtone = ringtone;
        this.flag = flag;
        this.ringtonePlayer = new RingtonePlayer(ringtone.getUrl(), new File(getCachePath(), buildCacheName(ringtone)), this);
        this.ringtonePlayer.start();
    }

    /**
     * Stops and releases the current player; the next play() starts afresh.
     */
    public void stop() {
        if (this.ringtonePlayer != null) {
            RingtonePlayer player = this.ringtonePlayer;
            this.ringtonePlayer = null;
            player.stop();
        }
    }

    public boolean isPlaying() {
        return this.ringtonePlayer != null && this.ringtonePlayer.isPlaying();
    }

    /**
     * Null when nothing is playing.
     */
    public String getCurrentUrl() {
        return this.ringtonePlayer == null ? null : this.ringtonePlayer.getUrl();
    }

    /**
     * The directory under the app's cache dir that holds the downloaded ringtones.
     */
    public String getCachePath() {
        return new File(RingtonesBoxApplication.getInstance().getCacheDir(), "ringtones").getAbsolutePath();
    }

    /**
     * The current ringtone's file name inside getCachePath(); null when nothing is playing.
     */
    public String getCacheName() {
        return this.ringtonePlayer == null ? null : this.ringtonePlayer.getCacheFile().getName();
    }

    public boolean isDownloadFinished() {
        return this.ringtonePlayer != null && this.ringtonePlayer.isDownloadFinished();
    }

    /**
     * The ringtone's id with the extension of the URL's file, e.g. "123.mp3".
     */
    private String buildCacheName(Ringtone ringtone) {
        String segment = Uri.parse(ringtone.getUrl()).getLastPathSegment();
        int index = segment == null ? -1 : segment.lastIndexOf('.');
        return ringtone.getFullname() + (index == -1 ? "" : segment.substring(index));
    }

    @Override
    public void didPlayerStart(RingtonePlayer ringtonePlayer) {
        RingtonePlayerToolbar.getRingtonePlayerToolbar().setPauseState();
        DBRingtonesManager.getDBRingtonesManager().addHistory(DBRingtonesManager.ListenHistory, this.ringtone);
        new RingtoneFeedbackService().feedbackListen(this.ringtone.getFullname(), this.flag);
    }

    @Override
    public void didPlayerStop(RingtonePlayer ringtonePlayer) {
        RingtonePlayerToolbar.getRingtonePlayerToolbar().setStopState();
    }

    @Override
    public void didPlayerPause(RingtonePlayer ringtonePlayer) {
        RingtonePlayerToolbar.getRingtonePlayerToolbar().setPlayState();
    }

    @Override
    public void didPlayerResume(RingtonePlayer ringtonePlayer) {
        RingtonePlayerToolbar.getRingtonePlayerToolbar().setPauseState();
    }

    @Override
    public void didPlayerProgress(RingtonePlayer ringtonePlayer, float progress) {
        RingtonePlayerToolbar.getRingtonePlayerToolbar().setProgressState(progress);
    }

    /**
     * With cycle play on (AppConstants.RKISCyclePlayer true in runtimeStorage) the toolbar moves
     * on to the next ringtone of the list.
     */
    @Override
    public void didPlayerComplete(RingtonePlayer ringtonePlayer) {
        RingtonePlayerToolbar toolbar = RingtonePlayerToolbar.getRingtonePlayerToolbar();
        toolbar.setCompleteState();
        if (Boolean.TRUE.equals(RingtonesBoxApplication.runtimeStorage.get(AppConstants.RKISCyclePlayer))) {
            toolbar.playNextRingtone();
        }
    }

    @Override
    public void didPlayerDownloadFinished(RingtonePlayer ringtonePlayer) {
        DBRingtonesManager.getDBRingtonesManager().addHistory(DBRingtonesManager.DownloadHistory, this.ringtone);
        RingtonePlayerToolbar.getRingtonePlayerToolbar().setDownloadFinished();
    }

    @Override
    public void didPlayerError(RingtonePlayer ringtonePlayer, MediaPlayer mediaPlayer, int what, int extra) {
        Logger.e("player error: what %d extra %d", what, extra);
        RingtonePlayerToolbar.getRingtonePlayerToolbar().setStopState();
    }
}
