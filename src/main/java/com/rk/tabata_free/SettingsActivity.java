/*
 * Lets the user pick an English or German voice with two check boxes that act as a radio pair, and
 * stores the choice as "voice" in the "TabataPro" shared preferences. onCreate restores the boxes
 * from that key, defaulting to "en" when it was never written. Only then does it attach
 * onCheckedChanged, which writes each change back.
 */
package com.rk.tabata_free;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private CheckBox mVoiceEn;
    private CheckBox mVoiceDe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ImageView okButton = findViewById(R.id.settings_ok);
        Animation animation = AnimationUtils.loadAnimation(SettingsActivity.this,
                R.anim.slide_from_bottom);
        okButton.startAnimation(animation);

        mVoiceEn = findViewById(R.id.voice_en);
        mVoiceDe = findViewById(R.id.voice_de);

        SharedPreferences prefs = getSharedPreferences("TabataPro", MODE_PRIVATE);
        String voice = prefs.getString("voice", "");
        // A stored value other than "en" or "de" leaves both boxes unchecked, for example the
        // empty string saved when both boxes are cleared.
        if (!prefs.contains("voice")) {
            voice = "en";
        }
        if (voice.equals("en")) {
            mVoiceEn.setChecked(true);
        } else if (voice.equals("de")) {
            mVoiceDe.setChecked(true);
        }

        // Listeners are attached after the restore so that setting the initial state does not
        // write back to preferences.
        mVoiceEn.setOnCheckedChangeListener(this);
        mVoiceDe.setOnCheckedChangeListener(this);
    }

    public void OnCloseSettingsActivityClick(View v) {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a box saves the empty string, meaning no voice. Switching from German to
        // English first runs this method again for the German box with isChecked false, which
        // saves ""; the outer call then saves "en", so the new choice is what remains.
        String voice = "";
        if (isChecked) {
            if (buttonView == mVoiceEn) {
                voice = "en";

                if (mVoiceDe.isChecked()) {
                    mVoiceDe.setChecked(false);
                }
            } else if (buttonView == mVoiceDe) {
                voice = "de";

                if (mVoiceEn.isChecked()) {
                    mVoiceEn.setChecked(false);
                }
            }
        }

        SharedPreferences prefs = getSharedPreferences("TabataPro", MODE_PRIVATE);
        // commit writes synchronously before returning.
        prefs.edit()
                .putString("voice", voice)
                .commit();
    }
}
