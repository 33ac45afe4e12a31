/*
 * Runs a player screen that drives a music service by sending it action intents and shows the
 * current song from the broadcasts it gets back. Each time the screen resumes it registers its
 * receiver for the RECEIVER_PACKAGE_NAME action and then asks the service for song info. The inner
 * receiver copies the title, artist and image URL extras into the toolbar text views and the image
 * view. Buttons and headset keys send PLAY, PAUSE, NEXT, PREVIOUS, STOP or TOGGLE_PLAYBACK to the
 * service, each scoped to this app's package, while isPlaying decides which icon the play button
 * shows.
 */
package com.rennetor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennetor.utils.lazyimageloader.ImageLoader;

public class MediaPlayerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Starts as true, so the first tap on the play button sends PAUSE and switches the button to
     * the play icon.
     */
    public boolean isPlaying = true;
    /**
     * Action string for the reply broadcast; the filter built from it means only broadcasts with
     * exactly this action reach the receiver.
     */
    public static final String RECEIVER_PACKAGE_NAME = "com.rennetor.MediaPlayerActivity";
    /**
     * Extra keys the receiver reads; getStringExtra yields null for any key the broadcast leaves
     * out.
     */
    public static final String SONG_TITLE="song_title";
    public static final String SONG_ARTIST="song_artist";
    public static final String SONG_IMAGE_URL="song_img_url";


    private boolean isInputProcessed = true;
    private Button mPlayButton;
    private Button mNextButton;
    private Button mPreviousButton;
    private Button mStopButton;
    private ImageView musicImage;
    private TextView songTitle;
    private TextView songArtist;
    private ImageLoader imgLoader;
    private ServiceResponceReceiver mReceiver;
    private IntentFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content,
        // or the framework throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        // Explode and shared-element transitions exist only from API 21, so older devices skip
        // this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition ts = new Explode();
            getWindow().setSharedElementEnterTransition(ts);
            getWindow().setSharedElementExitTransition(ts);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        musicImage=(ImageView)findViewById(R.id.song_image);
        mPlayButton = (Button)findViewById(R.id.playbutton);
        mNextButton = (Button)findViewById(R.id.skipbutton);
        mPreviousButton = (Button)findViewById(R.id.rewindbutton);
        mStopButton=(Button)findViewById(R.id.stopbutton);
        // Also assigns songTitle and songArtist, which the receiver writes to, so it must run
        // before any broadcast can arrive.
        setActionbar();
        mPlayButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mPreviousButton.setOnClickListener(this);
        mStopButton.setOnClickListener(this);
        imgLoader = new ImageLoader(this);
        mReceiver = new ServiceResponceReceiver();
        // Only built here; registration waits for onResume so the receiver is active just while
        // the screen is in front.
        filter = new IntentFilter(RECEIVER_PACKAGE_NAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume; song updates sent while paused are not
        // received.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mReceiver, filter);
        // The info request is sent after registering so the service's reply can be caught.
        initilize();
    }

    // Asks the music service to broadcast the current song info
    private void initilize(){
        startService(new Intent("com.rennetor.musicplayer.action.REQUEST_INFO").setPackage(getPackageName()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the running activity is reused for a new intent, the song info is requested again.
        initilize();
    }

    @Override
    public void onClick(View target) {
        if(isInputProcessed){
            isInputProcessed=false;
                // With isPlaying false a tap sends PLAY and shows the pause icon; with it true the
                // tap sends PAUSE and shows the play icon.
                if(target == mPlayButton && !isPlaying) {
                    startService(new Intent("com.rennetor.musicplayer.action.PLAY").setPackage(getPackageName()));
                    isPlaying = true;
                    mPlayButton.setBackgroundResource(R.drawable.btn_pause);
                } else if(target == mPlayButton && isPlaying) {
                    startService(new Intent("com.rennetor.musicplayer.action.PAUSE").setPackage(getPackageName()));
                    isPlaying = false;
                    mPlayButton.setBackgroundResource(R.drawable.btn_play);
                } else if(target == mNextButton) {
                    startService(new Intent("com.rennetor.musicplayer.action.NEXT").setPackage(getPackageName()));
                } else if(target == mPreviousButton) {
                    startService(new Intent("com.rennetor.musicplayer.action.PREVIOUS").setPackage(getPackageName()));
                } else if(target == mStopButton) {
                    // STOP resets the flag and icon, so the next play tap sends PLAY.
                    startService(new Intent("com.rennetor.musicplayer.action.STOP").setPackage(getPackageName()));
                    isPlaying = false;
                    mPlayButton.setBackgroundResource(R.drawable.btn_play);
                }
            isInputProcessed=true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            // Headset hook and play/pause keys both send a toggle and leave isPlaying and the
            // button icon as they are.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                startService(new Intent("com.rennetor.musicplayer.action.TOGGLE_PLAYBACK").setPackage(getPackageName()));
                handled = true;
                break;
            default:
                // Other keys, such as back, keep their default handling.
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void setActionbar(){
        Toolbar mToolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Clears the built-in title so only the custom title and subtitle views inside the toolbar
        // show text.
        getSupportActionBar().setTitle(null);
        songTitle=(TextView)mToolbar.findViewById(R.id.toolbar_title_textview);
        songArtist=(TextView)mToolbar.findViewById(R.id.toolbar_sub_title_textview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow acts like the back key.
                onBackPressed();
            }
        });
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and can update views
     * directly.
     */
    private class ServiceResponceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title=intent.getStringExtra(SONG_TITLE);
            String artist_name=intent.getStringExtra(SONG_ARTIST);
            String img_uri=intent.getStringExtra(SONG_IMAGE_URL);
            songArtist.setText(artist_name);
            songTitle.setText(title);
            imgLoader.DisplayImage(img_uri,musicImage);
        }
    }
}
