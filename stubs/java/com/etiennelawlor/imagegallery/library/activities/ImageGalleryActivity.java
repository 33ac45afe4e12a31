// Stand-in for the image gallery library's screen, which no registry here serves: it shows every
// image of its "images" extra, one under another, loaded with the app's ImageLoader.
package com.etiennelawlor.imagegallery.library.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.rennetor.utils.lazyimageloader.ImageLoader;

public class ImageGalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader imgLoader = new ImageLoader(this);
        LinearLayout images = new LinearLayout(this);
        images.setOrientation(LinearLayout.VERTICAL);
        for (String url : getIntent().getStringArrayListExtra("images")) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            images.addView(image);
            imgLoader.DisplayImage(url, image);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(images);
        setContentView(scroll);
    }
}
