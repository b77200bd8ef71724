package com.rk.tabata_free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test stand-in for the device's display surface: a SurfaceView shadow whose holder hands out a
 * canvas on a bitmap that the test gives it, where Robolectric's own holder hands out none.
 */
@Implements(SurfaceView.class)
public class ShadowDrawingSurfaceView extends ShadowSurfaceView {

    /**
     * One holder per view, so the callbacks and the bitmap the test sets are on the holder that is
     * drawn on.
     */
    private final DrawingHolder holder = new DrawingHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static class DrawingHolder extends FakeSurfaceHolder {
        private Canvas canvas;

        public void setBitmap(Bitmap bitmap) {
            canvas = new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The same canvas every time, and null until setBitmap has been called.
            return canvas;
        }
    }
}
