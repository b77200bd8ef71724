/*
 * Checks InfoActivity's icons, sounds and OK button. On start only the first of six icons is
 * tagged as shown and animated. A scroll marks the icons then in view, but only 500 ms after the
 * move event. Each icon tap plays its own sound in a new media player, which is released once
 * playback ends. A tap on the text plays nothing, and OK finishes the activity.
 */
package com.rk.tabata_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /**
     * The order here matches both the boolean order in assertShown and the sounds array in the
     * tapping test.
     */
    private static final int[] ICONS = {R.id.info_icon1, R.id.info_icon2, R.id.info_icon3,
            R.id.info_icon4, R.id.info_icon5, R.id.info_icon6};

    private InfoActivity activity;

    @Before
    public void start() {
        // Frames run only as the test moves the clock on, so that a 500 ms slide can be seen
        // while it runs; the first frame lays the screen out.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        idle(20);
    }

    private void idle(int millis) {
        // Advances the main looper's clock and runs every task due by then, including the paused
        // choreographer's frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * shown needs one entry per icon, or the loop throws. Each tag must equal the boxed Boolean,
     * so a null tag fails even where false is expected. The animation is checked only for shown
     * icons.
     */
    private void assertShown(boolean... shown) {
        for (int i = 0; i < ICONS.length; i++) {
            View icon = activity.findViewById(ICONS[i]);
            assertEquals(shown[i], icon.getTag());
            if (shown[i]) {
                assertNotNull(icon.getAnimation());
            }
        }
    }

    @Test
    public void onlyTheFirstIconIsShownOnStart() {
        assertShown(true, false, false, false, false, false);
        // A hidden icon carries no animation at start.
        assertNull(activity.findViewById(R.id.info_icon2).getAnimation());
    }

    @Test
    public void scrollingMarksTheIconsInView() {
        ScrollView scrollView = activity.findViewById(R.id.info_scrollview);
        // Scrolls so that icon 2's top sits at the scroll view's top edge.
        scrollView.scrollTo(0, activity.findViewById(R.id.info_icon2).getTop());
        // The move event, not the scroll alone, is what the activity reacts to.
        scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
        // At 499 ms nothing has changed yet; one more millisecond brings the update, so it runs
        // exactly 500 ms after the move.
        idle(499);
        assertShown(true, false, false, false, false, false);
        idle(1);
        // Icons 2 and 3 now stand in the scroll view; icon 1 has left it, icons 4 to 6 lie below.
        assertShown(false, true, true, false, false, false);
        assertNull(activity.findViewById(R.id.info_icon4).getAnimation());
    }

    @Test
    public void tappingAnIconPlaysItsOwnSoundAndReleasesThePlayer() {
        // Every source reports a 300 ms length, so idling 300 ms lets each sound complete.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Shadows are kept in creation order, so players.get(i) belongs to the i-th click only if
        // each click creates exactly one player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        int[] sounds = {R.raw.ding, R.raw.tabata_timer, R.raw.control_your_workout,
                R.raw.this_is_ninja, R.raw.burn, R.raw.exercise};
        for (int i = 0; i < ICONS.length; i++) {
            activity.findViewById(ICONS[i]).performClick();
            ShadowMediaPlayer player = players.get(i);
            assertEquals(sounds[i], player.getSourceResId());
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            idle(300);
            // END means the player was released after completing.
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }

        // The text view goes to the same handler; the size check below shows it created no player.
        activity.OnInfoIconClick(activity.findViewById(R.id.info_text1));
        assertEquals(ICONS.length, players.size());
    }

    @Test
    public void okFinishes() {
        activity.findViewById(R.id.info_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
