/*
 * Loads both saved settings into the switches, then writes each toggle straight back through
 * SettingsUtils; nothing else on the screen reacts.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.R;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.SettingsUtils;

/** Two switches: the dark theme and the song rows' animations. */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final SettingsUtils settings = SettingsUtils.getInstance(this);
        Switch darkTheme = findViewById(R.id.dark_theme);
        Switch animations = findViewById(R.id.animations);
        // The switches are set before the listener is attached, so loading the saved values does
        // not write anything back.
        darkTheme.setChecked(settings.isDarkTheme());
        animations.setChecked(settings.isAnimationEnabled());
        // One listener serves both switches and tells them apart by view id; any id other than
        // dark_theme is treated as the animations switch.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (button.getId() == R.id.dark_theme) {
                    settings.setDarkTheme(checked);
                } else {
                    settings.setAnimationEnabled(checked);
                }
            }
        };
        darkTheme.setOnCheckedChangeListener(listener);
        animations.setOnCheckedChangeListener(listener);
    }
}
