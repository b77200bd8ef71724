/*
 * Runs MainActivity with native graphics and ShadowDrawingSurfaceView, so the stopwatch dial draws
 * into a real bitmap. It checks that the two buttons start InfoActivity and SettingsActivity. It
 * also checks that the dial gains one tick per second, wraps after 60, and stops after the surface
 * is destroyed. Drawing happens off the main thread, so the pixel checks poll the bitmap until the
 * picture matches.
 */
package com.rk.tabata_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowDrawingSurfaceView.class)
public class MainActivityTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private Bitmap screen;

    private String startedBy(int button) {
        activity.findViewById(button).performClick();
        // getNextStartedActivity takes the intent off the queue, so the second call sees the
        // second button's intent.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buttonsStartInfoAndSettings() {
        assertEquals(InfoActivity.class.getName(), startedBy(R.id.main_info));
        assertEquals(SettingsActivity.class.getName(), startedBy(R.id.main_settings));
    }

    @Test
    public void dialDrawsOneTickPerSecondUntilTheSurfaceIsDestroyed() throws InterruptedException {
        SurfaceView dial = activity.findViewById(R.id.stopwatch);
        ShadowDrawingSurfaceView.DrawingHolder holder = (ShadowDrawingSurfaceView.DrawingHolder) dial.getHolder();
        // Uses the laid-out view size, which setup has already measured.
        screen = Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888);
        holder.setBitmap(screen);
        // No surface is created by itself here, so each registered callback is called by hand.
        // This starts the activity's first tick and the dial's drawing.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Fifteen one-second ticks bring the count to 15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(awaitTicks(holder, 15));
        // After 60 the count starts again from 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertTrue(awaitTicks(holder, 1));

        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        // Duration.ZERO here means the looper holds no pending task, so the tick runnable was
        // removed.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // Clears the screen and waits; if it is still blank afterwards, nothing drew after the
        // destroy.
        screen.eraseColor(0);
        Thread.sleep(200);
        assertTrue(screen.sameAs(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Waits up to 5 s for the dial to show its first count ticks, 6 degrees apart clockwise from
     * 12 o'clock, silver, with nothing drawn outside the dial's first quarter.
     */
    private boolean awaitTicks(Object holder, int count) throws InterruptedException {
        // The tick picture is drawn at its own size, centred under the middle of the view.
        int radius = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.tick59_silver).getWidth() / 2;
        int centreX = screen.getWidth() / 2;
        // One hundred tries 50 ms apart give the 5 s limit.
        for (int tries = 0; tries < 100; tries++) {
            // Holding the holder's monitor keeps these reads apart from any drawing done under
            // that same lock.
            synchronized (holder) {
                // For count 15, tick 14 at 84 degrees must be silver, and tick 15 at 90 degrees
                // must still be blank.
                boolean shown = tick(centreX, radius, count - 1) == 0xFFC0C0C0 && tick(centreX, radius, count) == 0;
                for (int x = 0; x < screen.getWidth(); x++) {
                    for (int y = 0; y < screen.getHeight(); y++) {
                        // Any pixel outside the region from 4 px left of centre rightwards, and
                        // from the top down to radius + 1, must be transparent.
                        shown &= screen.getPixel(x, y) == 0 || x >= centreX - 4 && y <= radius + 1;
                    }
                }
                if (shown) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Samples the point at 0.8 of the radius from the dial centre (centreX, radius). For number 15
     * the angle is 90 degrees, giving (centreX + round(0.8 r), r); number 0 gives (centreX, r -
     * round(0.8 r)).
     */
    private int tick(int centreX, int radius, int number) {
        double angle = Math.toRadians(number * 6);
        return screen.getPixel(centreX + (int) Math.round(radius * 0.8 * Math.sin(angle)),
                radius - (int) Math.round(radius * 0.8 * Math.cos(angle)));
    }
}
