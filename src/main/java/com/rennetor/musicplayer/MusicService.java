/*
 * Runs music playback as a started service. Each intent's action, with the shared prefix removed,
 * picks one step; PLAY with a post loads that post's songs and first photo url, then starts at the
 * given song. Songs play through one MediaPlayer, created on first use and reset for each new
 * song. prepareAsync passes control to onPrepared, which starts playback and broadcasts the title,
 * artist and image url. A finished song moves on to the next one, audio focus changes duck, pause
 * or restore the player, and STOP and onDestroy release the player and give up focus.
 */
package com.rennetor.musicplayer;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.rennetor.MediaPlayerActivity;
import com.rennetor.responsepojo.Audio;
import com.rennetor.utils.JSONHelper;
import com.rennetor.wallpost.WallPost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a post's songs on the actions MediaPlayerActivity sends, and broadcasts the song info
 * that the player screen shows whenever a song starts and on REQUEST_INFO.
 */
public class MusicService extends Service implements MusicFocusable, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
    /** Prefix of the actions: PLAY, PAUSE, TOGGLE_PLAYBACK, NEXT, PREVIOUS, STOP and REQUEST_INFO. */
    public static final String ACTION = "com.rennetor.musicplayer.action.";
    /** PLAY's extras: the post as JSON and its song to start at; without them PLAY resumes. */
    public static final String EXTRA_POST = "post";
    public static final String EXTRA_POSITION = "position";
    /**
     * Volume for both channels while another app lets us duck; onGainedAudioFocus sets it back to
     * 1.0.
     */
    private static final float DUCK_VOLUME = 0.1f;

    private MediaPlayer player;
    private List<Audio> playlist = new ArrayList<Audio>();
    private String imageUrl;
    private int position;
    /**
     * False from each reset until onPrepared, so resume never starts a player that has no prepared
     * source.
     */
    private boolean prepared;
    /**
     * Set only when a focus loss paused the player, so regaining focus resumes that pause but not
     * a pause the user made.
     */
    private boolean pausedByFocusLoss;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; clients drive the service only through started intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or action becomes the empty string, which matches no case and does
        // nothing.
        String action = intent == null || intent.getAction() == null ? "" : intent.getAction();
        // Because the prefix is removed, both the full action and the bare name, such as PLAY,
        // select a case.
        switch (action.replace(ACTION, "")) {
            case "PLAY":
                if (intent.hasExtra(EXTRA_POST)) {
                    WallPost post = (WallPost) JSONHelper.Deserialize(intent.getStringExtra(EXTRA_POST), WallPost.class);
                    playlist = post.getAudios();
                    imageUrl = post.getPhotos().isEmpty() ? null : post.getPhotos().get(0).getPhoto_604();
                    // Without a position extra, playback starts at the first song.
                    playSong(intent.getIntExtra(EXTRA_POSITION, 0));
                } else {
                    resume();
                }
                break;
            case "PAUSE":
                pause();
                break;
            case "TOGGLE_PLAYBACK":
                if (player != null && player.isPlaying()) {
                    pause();
                } else {
                    resume();
                }
                break;
            case "NEXT":
                playSong(position + 1);
                break;
            case "PREVIOUS":
                playSong(position - 1);
                break;
            case "STOP":
                release();
                stopSelf();
                break;
            case "REQUEST_INFO":
                broadcastInfo();
                break;
        }
        return START_NOT_STICKY;
    }

    private void playSong(int index) {
        // Out-of-range indexes are ignored. With three songs, NEXT at position 2 asks for 3 and
        // returns here, so the current song keeps playing.
        if (index < 0 || index >= playlist.size()) {
            return;
        }
        position = index;
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
        } else {
            // reset returns an existing player to idle so it can take a new data source.
            player.reset();
        }
        prepared = false;
        try {
            player.setDataSource(playlist.get(index).getUrl());
            // Preparation is asynchronous; playback begins in onPrepared.
            player.prepareAsync();
        } catch (IOException e) {
            Log.e("MusicService", "Cannot play " + playlist.get(index).getUrl(), e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        resume();
        broadcastInfo();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After the last song, playSong rejects the index, so playback stops there.
        playSong(position + 1);
    }

    private void resume() {
        // Audio focus is requested on every start, not once per service.
        if (player != null && prepared && !player.isPlaying()) {
            ((AudioManager) getSystemService(AUDIO_SERVICE))
                    .requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            pausedByFocusLoss = false;
            player.start();
        }
    }

    private void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    private void broadcastInfo() {
        // Guards against the empty playlist the service starts with, such as a REQUEST_INFO that
        // arrives before any PLAY.
        if (position < playlist.size()) {
            Audio song = playlist.get(position);
            sendBroadcast(new Intent(MediaPlayerActivity.RECEIVER_PACKAGE_NAME)
                    .putExtra(MediaPlayerActivity.SONG_TITLE, song.getTitle())
                    .putExtra(MediaPlayerActivity.SONG_ARTIST, song.getArtist())
                    .putExtra(MediaPlayerActivity.SONG_IMAGE_URL, imageUrl));
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            onGainedAudioFocus();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            onLostAudioFocus(true);
        } else {
            // Every other value, including other kinds of gain, is treated as a loss without
            // ducking.
            onLostAudioFocus(false);
        }
    }

    @Override
    public void onGainedAudioFocus() {
        if (player != null) {
            player.setVolume(1.0f, 1.0f);
            if (pausedByFocusLoss) {
                resume();
            }
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        if (player == null) {
            return;
        }
        if (canDuck) {
            player.setVolume(DUCK_VOLUME, DUCK_VOLUME);
        } else if (player.isPlaying()) {
            player.pause();
            pausedByFocusLoss = true;
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            // Clearing the field makes the next playSong create a fresh player.
            player = null;
            ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(this);
        }
    }

    @Override
    public void onDestroy() {
        // Frees the player and the audio focus even when the service ends without a STOP.
        release();
        super.onDestroy();
    }
}
