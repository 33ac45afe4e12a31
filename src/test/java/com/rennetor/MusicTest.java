/*
 * Drives the music player end to end under Robolectric. The set-up taps the second song of a post
 * built from the stub data, hands the resulting service intents to a MusicService built by hand,
 * and opens the player screen. Each test then presses screen buttons or sends media keys, each
 * followed by deliver so the service runs the command and the main looper settles. It then checks
 * the shadow MediaPlayer's source and state, the screen's toolbar text and the play button art.
 * The fake media info makes every song last sixty seconds, which the end-of-song test relies on.
 */
package com.rennetor;

import static com.rennetor.AppStart.bitmapWidth;
import static com.rennetor.AppStart.idleUntil;
import static com.rennetor.AppStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.rennetor.musicplayer.MusicService;
import com.rennetor.responsepojo.WallGetObject;
import com.rennetor.utils.JSONHelper;
import com.rennetor.wallpost.WallPost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.time.Duration;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    /**
     * Shadow of the last MediaPlayer created, set by the create listener registered in the set-up.
     */
    private ShadowMediaPlayer player;
    private ServiceController<MusicService> service;
    /**
     * Each delivered command gets the next start id, starting at 1.
     */
    private int startId;
    private MediaPlayerActivity screen;

    /** Taps the second song of the second post's playlist and opens the player screen. */
    @Before
    public void playSecondSong() throws Exception {
        server = AppStart.startServer(AppStart.DEFAULT_DATA);
        // The device's part: every song lasts a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = shadow);
        // The data file holds one wall item per line. Index 1 is the second post, wrapped here in
        // the response envelope that WallGetObject expects.
        String item = Files.readAllLines(AppStart.DEFAULT_DATA).get(1);
        WallGetObject response = (WallGetObject) JSONHelper.Deserialize(
                "{\"response\":{\"items\":[" + item + "]}}", WallGetObject.class);
        Intent showPost = new Intent(app, PlaylistActivity.class)
                .putExtra("post", JSONHelper.Serialize(WallPost.generateFromResponse(response).get(0)));
        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class, showPost).setup().get();
        ListView songs = (ListView) playlist.findViewById(R.id.playlistListView);
        // Position 1 is the second song. The click starts the PLAY intent and the player screen,
        // and Robolectric only records both.
        songs.performItemClick(songs.getAdapter().getView(1, null, songs), 1, 1);

        // Robolectric records startService calls instead of running the service, so the test
        // creates one and feeds it the intents.
        service = Robolectric.buildService(MusicService.class).create();
        deliver();
        Intent open = shadowOf(playlist).getNextStartedActivity();
        screen = Robolectric.buildActivity(MediaPlayerActivity.class, open).setup().get();
        // Delivers any intents the screen started while opening, then idles so the prepared
        // callback and its broadcast reach the screen.
        deliver();
    }

    @After
    public void stopServer() {
        AppStart.stopServer(server);
    }

    /** The host's part: hands each started service intent to the service the manifest resolves. */
    private void deliver() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Checks that each intent reaches MusicService through the manifest, as the device
            // would route it.
            assertEquals(MusicService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
            service.withIntent(intent).startCommand(0, ++startId);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int id) {
        screen.findViewById(id).performClick();
        deliver();
    }

    private void key(int code) {
        screen.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        deliver();
    }

    private void assertSong(String url, String title, String artist) {
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        assertEquals(State.STARTED, player.getState());
        assertEquals(title, text(screen.findViewById(R.id.toolbar), R.id.toolbar_title_textview));
        assertEquals(artist, text(screen.findViewById(R.id.toolbar), R.id.toolbar_sub_title_textview));
    }

    private void assertPlayButton(int art) {
        // The resource id the background drawable was created from tells which button art is
        // showing.
        assertEquals(art, shadowOf(screen.findViewById(R.id.playbutton).getBackground()).getCreatedFromResId());
    }

    @Test
    public void tappedSongPlaysAndThePlayerScreenShowsIt() throws Exception {
        // The second post's songs are 13, 14 and 15, so the tapped second song is 14.
        assertSong("http://audio.test/14.mp3", "My Funny Valentine", "Chet Baker");
        // Width 30 is the blue test photo, the first photo of this post, which the service
        // broadcasts as the image url.
        idleUntil(() -> bitmapWidth(screen.findViewById(R.id.song_image)) == 30);
    }

    @Test
    public void controlsPauseResumeSkipStopAndLeave() {
        press(R.id.playbutton);
        assertEquals(State.PAUSED, player.getState());
        assertPlayButton(R.drawable.btn_play);
        press(R.id.playbutton);
        assertEquals(State.STARTED, player.getState());
        assertPlayButton(R.drawable.btn_pause);

        press(R.id.skipbutton);
        assertSong("http://audio.test/15.mp3", "Take Five", "Dave Brubeck");
        press(R.id.rewindbutton);
        // From 15, the two rewinds go to 14 and then to 13.
        press(R.id.rewindbutton);
        assertSong("http://audio.test/13.mp3", "Waltz for Debby", "Bill Evans");

        // Both the headset hook and the play-pause key toggle playback.
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(State.PAUSED, player.getState());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(State.STARTED, player.getState());

        press(R.id.stopbutton);
        // STOP releases the player, which the shadow reports as END, and stops the service.
        assertEquals(State.END, player.getState());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertPlayButton(R.drawable.btn_play);

        ViewGroup toolbar = (ViewGroup) screen.findViewById(R.id.toolbar);
        // Clicks every image button the toolbar holds and expects the screen to finish.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void endedSongGoesOnToTheNext() {
        // Sixty-one seconds passes the sixty-second length, so completion fires and the next song
        // is prepared and started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertSong("http://audio.test/15.mp3", "Take Five", "Dave Brubeck");
    }

    @Test
    public void focusLossPausesOrDucksAndRegainRestores() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(State.STARTED, player.getState());
        // The service ducks to 0.1, well under this bound.
        assertTrue(player.getLeftVolume() < 0.5f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, player.getLeftVolume(), 0f);

        // A transient loss pauses the player and marks the pause as caused by focus, so the next
        // gain resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(State.PAUSED, player.getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(State.STARTED, player.getState());
    }
}
