package org.galdalin.ringtonesen.manager;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.arasthel.asyncjob.AsyncJob;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.galdalin.ringtonesen.listenter.servicelistenter.RingtonePlayerListenter;

/**
 * Plays one ringtone: downloads its file into the cache (kept there for later plays and for
 * setting it as a system sound), then plays the cached file. Every event goes to the listener on
 * the main thread; once stopped, a player reports nothing more and cannot be restarted.
 */
public class RingtonePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * How often, in milliseconds, the progress is reported while playing.
     */
    private static final int PROGRESS_INTERVAL = 100;

    private String url;
    private File cacheFile;
    private RingtonePlayerListenter listenter;
    private MediaPlayer mediaPlayer;
    private boolean downloadFinished;
    private boolean prepared;
    private boolean stopped;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int duration = mediaPlayer.getDuration();
            if (duration > 0) {
                listenter.didPlayerProgress(RingtonePlayer.this, Math.min(1f, (float) mediaPlayer.getCurrentPosition() / duration));
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public RingtonePlayer(String url, File cacheFile, RingtonePlayerListenter listenter) {
        this.url = url;
        this.cacheFile = cacheFile;
        this.listenter = listenter;
    }

    public String getUrl() {
        return this.url;
    }

    public File getCacheFile() {
        return this.cacheFile;
    }

    public boolean isDownloadFinished() {
        return this.downloadFinished;
    }

    public boolean isPlaying() {
        return this.prepared && !this.stopped && this.mediaPlayer.isPlaying();
    }

    /**
     * Downloads the file on a background thread unless the cache already holds it, then starts
     * playing. A failed download is reported as a MEDIA_ERROR_IO error without a MediaPlayer.
     */
    public void start() {
        if (this.cacheFile.exists()) {
            didDownload(true);
            return;
        }
        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                final boolean success = download();
                AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                    @Override
                    public void doInUIThread() {
                        didDownload(success);
                    }
                });
            }
        });
    }

    /**
     * Writes to a temporary file renamed at the end, so a broken download never looks cached.
     */
    private boolean download() {
        File tempFile = new File(this.cacheFile.getPath() + ".tmp");
        try {
            this.cacheFile.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(VolleyRequestQueueManager.rewriteUrl(this.url)).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                connection.disconnect();
            }
            return tempFile.renameTo(this.cacheFile);
        } catch (IOException e) {
            Logger.e(e, "download failed: %s", this.url);
            tempFile.delete();
            return false;
        }
    }

    private void didDownload(boolean success) {
        if (this.stopped) {
            return;
        }
        if (!success) {
            this.listenter.didPlayerError(this, null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return;
        }
        this.downloadFinished = true;
        this.listenter.didPlayerDownloadFinished(this);
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        try {
            this.mediaPlayer.setDataSource(this.cacheFile.getAbsolutePath());
            this.mediaPlayer.prepareAsync();
        } catch (IOException e) {
            onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (this.stopped) {
            return;
        }
        this.prepared = true;
        this.mediaPlayer.start();
        this.handler.post(this.progressRunnable);
        this.listenter.didPlayerStart(this);
    }

    /**
     * Does nothing until the file is downloaded and prepared.
     */
    public void pause() {
        if (isPlaying()) {
            this.mediaPlayer.pause();
            this.handler.removeCallbacks(this.progressRunnable);
            this.listenter.didPlayerPause(this);
        }
    }

    /**
     * Continues after pause(), or plays again from the start after completion.
     */
    public void resume() {
        if (this.prepared && !this.stopped && !this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.start();
            this.handler.post(this.progressRunnable);
            this.listenter.didPlayerResume(this);
        }
    }

    /**
     * Stops any download result from being used, releases the MediaPlayer and reports the stop.
     */
    public void stop() {
        if (this.stopped) {
            return;
        }
        this.stopped = true;
        this.handler.removeCallbacks(this.progressRunnable);
        if (this.mediaPlayer != null) {
            if (this.prepared) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
        }
        this.listenter.didPlayerStop(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.handler.removeCallbacks(this.progressRunnable);
        this.listenter.didPlayerComplete(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        this.handler.removeCallbacks(this.progressRunnable);
        this.prepared = false;
        this.listenter.didPlayerError(this, mp, what, extra);
        return true;
    }
}
