/*
 * Builds the whole screen in code with no layout file: a padded TextView inside a ScrollView, so
 * text longer than the screen can be scrolled.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.R;

/** What the app reads and what it stores, as plain scrolling text. */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // The padding is 48 raw pixels on each side and is not scaled for screen density.
        text.setPadding(48, 48, 48, 48);
        text.setText(R.string.privacy_policy_text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
