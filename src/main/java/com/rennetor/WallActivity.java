/*
 * Shows a paged wall of posts in a list, fetching FETCH_COUNT posts at a time from a URL built
 * from that count and an offset. WallFetchService builds the URL on the main thread, downloads and
 * deserializes it in the background, then appends new posts to the wall list shared with the
 * adapter and advances currentOffset. A scroll listener starts the next page when the list end is
 * visible, no fetch is running and the connectivity check passes. Tapping a post opens a dialog
 * with a preview, its text and buttons to view all photos in a gallery, open PlaylistActivity with
 * the post as JSON, or close. The menu opens an about dialog with a feedback mail button or the
 * FAQ screen, and leaving takes two back presses.
 */
package com.rennetor;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.etiennelawlor.imagegallery.library.activities.ImageGalleryActivity;
import com.etiennelawlor.imagegallery.library.enums.PaletteColorType;
import com.rennetor.adapter.WallAdapter;
import com.rennetor.responsepojo.Photo;
import com.rennetor.responsepojo.WallGetObject;
import com.rennetor.utils.CheckConnectivity;
import com.rennetor.utils.JSONHelper;
import com.rennetor.utils.UrlGenerator;
import com.rennetor.utils.http.HttpManager;
import com.rennetor.utils.lazyimageloader.ImageLoader;
import com.rennetor.wallpost.WallPost;

import java.util.ArrayList;

public class WallActivity extends AppCompatActivity {
    /**
     * Page size: each request asks for three posts.
     */
    private static final int FETCH_COUNT = 3;
    /**
     * Static, so the offset stays with the process rather than with one activity instance; each
     * fetch reads it to build its URL.
     */
    private static int currentOffset = 0;
    /**
     * Set while a fetch is in flight so scrolling cannot start a second one.
     */
    private boolean isFetching = false;
    /**
     * The same list object is handed to the adapter, so appending to it and calling
     * notifyDataSetChanged updates the view.
     */
    private ArrayList<WallPost> wall;
    private ListView wallListView;
    private WallAdapter adapter;
    private ImageLoader imgLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition ts = new Explode();
            getWindow().setSharedElementEnterTransition(ts);
            getWindow().setSharedElementExitTransition(ts);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall);
        imgLoader = new ImageLoader(this);
        wallListView = (ListView) findViewById(R.id.wallListView);
        // A transparent cache hint keeps the list from painting a solid color over its background
        // while scrolling.
        wallListView.setCacheColorHint(0);
        wall = new ArrayList<WallPost>();
        adapter = new WallAdapter(WallActivity.this, wall);
        wallListView.setAdapter(adapter);
        (new WallFetchService()).execute();

        wallListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list comes into view
                if (firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
                    if (!isFetching && CheckConnectivity.check(WallActivity.this))
                        (new WallFetchService()).execute();
                }
            }
        });

        wallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // List positions map straight onto the wall list.
                final WallPost post = wall.get(position);
                final Dialog dialog = new Dialog(WallActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.dialog_post);
                ImageView post_image = (ImageView) dialog.findViewById(R.id.dialog_image);
                // The dialog preview uses the first photo, if the post has one.
                imgLoader.DisplayImage(post.getPhotos().isEmpty() ? null : post.getPhotos().get(0).getPhoto_130(), post_image);
                TextView postText = (TextView) dialog.findViewById(R.id.dialog_post_text);
                postText.setText(post.getPostText());
                ImageView button_gallery = (ImageView) dialog.findViewById(R.id.button_gallery);

                button_gallery.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // The gallery gets the 604-size URL of every photo under "images"; a post
                        // without photos yields an empty list.
                        Intent intent = new Intent(WallActivity.this, ImageGalleryActivity.class);
                        ArrayList<String> list = new ArrayList<String>();
                        for (Photo x : post.getPhotos()) {
                            list.add(x.getPhoto_604());
                        }
                        intent.putStringArrayListExtra("images", list);
                        intent.putExtra("palette_color_type", PaletteColorType.VIBRANT);
                        startActivity(intent);
                    }
                });

                ImageView button_playlist = (ImageView) dialog.findViewById(R.id.button_playlist);
                button_playlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(WallActivity.this, PlaylistActivity.class);
                        // The post travels as a JSON string under the "post" extra.
                        i.putExtra("post", JSONHelper.Serialize(post));
                        startActivity(i);

                    }
                });


                ImageView button_close = (ImageView) dialog.findViewById(R.id.button_close);
                button_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        setActionbar();

    }

    private void setActionbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(null);
        TextView txtTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title_textview);
        txtTitle.setText(getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up is enabled but the icon is cleared, so no arrow is drawn.
        mToolbar.setNavigationIcon(null);
    }

    /**
     * AsyncTask whose onPreExecute and onPostExecute run on the main thread and whose download
     * runs on a worker thread.
     */
    private class WallFetchService extends AsyncTask<Void, Void, Void> {
        private String url, res;
        private ArrayList<WallPost> post = null;

        @Override
        protected void onPreExecute() {
            // execute() calls this at once on the main thread, so the flag is already set before
            // any later scroll event checks it.
            isFetching = true;
            super.onPreExecute();
            // The offset is read when the task starts: after two full pages it is 6, so the URL
            // asks for three posts from offset 6.
            url = UrlGenerator.generate(FETCH_COUNT, currentOffset);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Any failure here, network, parse or a null response, goes to the catch, leaving
                // post null so nothing is appended.
                res = HttpManager.get(WallActivity.this, url);
                WallGetObject obj = (WallGetObject) JSONHelper.Deserialize(res, WallGetObject.class);
                post = WallPost.generateFromResponse(obj);

            } catch (Exception e) {
                // Toasts must be shown from the main thread, so the message is posted there from
                // the worker.
                WallActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WallActivity.this, "Server Error! Please try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                });
                isFetching = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null or empty result leaves the list and offset unchanged, so the next scroll asks
            // for the same offset again.
            if (post != null && post.size() > 0) {
                for (WallPost x : post) {
                    // Duplicates are detected with WallPost.equals, yet the offset still grows for
                    // every returned post: three returned with one already present adds two rows
                    // and advances the offset by three.
                    if (!wall.contains(x))
                        wall.add(x);
                    currentOffset++;
                }
                adapter.notifyDataSetChanged();
            }
            isFetching = false;
        }
    }
    /**
     * Time of the last back press; starting at 0 makes the first press only show the prompt.
     */
    private static long back_pressed;

    // Exits only on a second back press within two seconds
    @Override
    public void onBackPressed()
    {
        // A press at t and another at t+1500 ms leaves the screen; a second press at t+2500 only
        // prompts again and restarts the window.
        if (back_pressed + 2000 > System.currentTimeMillis()) super.onBackPressed();
        else Toast.makeText(getBaseContext(),
                getString(R.string.exit_prompt_msg), Toast.LENGTH_SHORT).show();
        back_pressed = System.currentTimeMillis();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_wall, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_about) {
            showAbout();
        } else if (id == R.id.action_faq) {
            Intent intent = new Intent(this, FaqActivity.class);
            startActivity(intent);
        } else
            return super.onOptionsItemSelected(item);
        return true;
    }
    private void showAbout() {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_about);
        Button button_comment = (Button) dialog.findViewById(R.id.button_send_comment);
        button_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recipient list for the feedback mail.
                final String TO[] = {
                        "feedback@mail.example",
                };
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Jazz Calendar - Comment");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "Hi,");

                try {
                    // The chooser lets the user pick a mail app; if no activity can take the
                    // intent, the exception is caught and a toast explains why.
                    startActivity(Intent.createChooser(emailIntent, "Send mail"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(WallActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
        // Sized after show() so the dialog spans the screen width and wraps its height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
