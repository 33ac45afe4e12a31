package com.rennetor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennetor.adapter.PlaylistAdapter;
import com.rennetor.musicplayer.MusicService;
import com.rennetor.utils.JSONHelper;
import com.rennetor.wallpost.WallPost;

/**
 * Lists the songs of the post that WallActivity hands over as JSON in the "post" extra; a tap on
 * a song hands the post and the song to MusicService and opens the player screen.
 */
public class PlaylistActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        // This exact JSON string goes on to MusicService unchanged. The service rebuilds the same
        // post from it, so the tapped position indexes the same song list.
        final String postJson = getIntent().getStringExtra("post");
        WallPost post = (WallPost) JSONHelper.Deserialize(postJson, WallPost.class);
        ListView playlist = (ListView) findViewById(R.id.playlistListView);
        playlist.setAdapter(new PlaylistAdapter(this, post.getAudios()));
        playlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is the tapped row's index into post.getAudios(), the list the
                // service rebuilds from postJson. The service is started before the player screen
                // opens.
                startService(new Intent(PlaylistActivity.this, MusicService.class).setAction(MusicService.ACTION + "PLAY")
                        .putExtra(MusicService.EXTRA_POST, postJson).putExtra(MusicService.EXTRA_POSITION, position));
                startActivity(new Intent(PlaylistActivity.this, MediaPlayerActivity.class));
            }
        });
    }
}
