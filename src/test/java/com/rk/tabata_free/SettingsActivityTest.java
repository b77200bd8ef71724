/*
 * Checks SettingsActivity's two voice checkboxes against the "voice" string in the "TabataPro"
 * preferences. With no stored value English is ticked, "de" ticks German, and "" ticks neither. A
 * click ticks one box and unticks the other, storing "en" or "de"; clicking the ticked box again
 * stores "". OK finishes without writing any voice.
 */
package com.rk.tabata_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SharedPreferences prefs() {
        // Opens the same preference file that the activity reads, so a value committed here is
        // seen by the next start within a test.
        return RuntimeEnvironment.getApplication().getSharedPreferences("TabataPro", Context.MODE_PRIVATE);
    }

    private SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private void assertTicked(SettingsActivity activity, boolean en, boolean de) {
        assertEquals(en, ((CheckBox) activity.findViewById(R.id.voice_en)).isChecked());
        assertEquals(de, ((CheckBox) activity.findViewById(R.id.voice_de)).isChecked());
    }

    @Test
    public void storedVoiceTicksItsBox() {
        assertTicked(start(), true, false);
        // commit writes synchronously, so the activity started next reads the new value.
        prefs().edit().putString("voice", "de").commit();
        assertTicked(start(), false, true);
        prefs().edit().putString("voice", "").commit();
        assertTicked(start(), false, false);
    }

    @Test
    public void tickingOneVoiceUnticksTheOtherAndStoresTheChoice() {
        SettingsActivity activity = start();
        activity.findViewById(R.id.voice_de).performClick();
        assertTicked(activity, false, true);
        assertEquals("de", prefs().getString("voice", null));

        activity.findViewById(R.id.voice_en).performClick();
        assertTicked(activity, true, false);
        assertEquals("en", prefs().getString("voice", null));

        // A click on the box that is already ticked unticks it and stores the empty string rather
        // than removing the key.
        activity.findViewById(R.id.voice_en).performClick();
        assertTicked(activity, false, false);
        assertEquals("", prefs().getString("voice", null));
    }

    @Test
    public void okFinishes() {
        SettingsActivity activity = start();
        activity.findViewById(R.id.settings_ok).performClick();
        assertTrue(activity.isFinishing());
        // Neither starting the activity nor pressing OK writes a voice key.
        assertFalse(prefs().contains("voice"));
    }
}
