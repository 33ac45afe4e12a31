/*
 * Shows the FAQ screen as one TextView that holds the faq_text string resource and fills the whole
 * content view, with no layout file.
 */
package com.rennetor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the app's FAQ text.
 */
public class FaqActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView faq = new TextView(this);
        faq.setText(R.string.faq_text);
        setContentView(faq);
    }
}
