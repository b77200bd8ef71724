/*
 * Draws a stopwatch-style dial of tick marks on a SurfaceView from a background DrawThread. The
 * thread is created when the surface appears, taking the height set earlier through setHeight, and
 * is stopped and joined when the surface goes away. setCount passes a tick count to the thread,
 * which redraws its cached dial bitmap with that many rotated ticks. Every pass of the thread's
 * loop clears the surface and draws that cache, placed by a matrix computed once.
 */
package com.rk.tabata_free;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class StopwatchSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private DrawThread drawThread;
    /**
     * Must be set before the surface is created, because surfaceCreated hands it to the new thread
     * only at that point. The thread scales its bitmaps by it, and createScaledBitmap rejects a
     * size of 0.
     */
    private int height = 0;

    public StopwatchSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public StopwatchSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawThread = new DrawThread(getHolder(), getResources());
        drawThread.setRunning(true);
        drawThread.setHeight(height);
        drawThread.start();
    }

    /**
     * Only valid once surfaceCreated has built drawThread. Each new surface makes a new thread,
     * which starts with no cached dial until this is called again.
     */
    public void setCount(int count) {
        drawThread.setCount(count);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
// пытаемся остановить наш поток
        boolean retry = true;
        // Clearing the flag ends the run loop. Joining, retried after any interrupt, ensures the
        // thread has stopped locking the canvas before the surface is released.
        drawThread.setRunning(false);
        while (retry) {
            try {
                drawThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    class DrawThread extends Thread {

        /**
         * Volatile so the loop sees a stop request made from the UI thread.
         */
        private volatile boolean runFlag = false;
        private SurfaceHolder surfaceHolder;
        private Bitmap tick;
        private Matrix matrix;
        private long prevTime;
        private Resources mResources;
        private int mCount = 60;
        private int mIndex = 60;
        private int height = 0;
        private boolean mInited = false;
        private Bitmap cache = null;
        /**
         * Set by setCount on the caller's thread and read by the run loop, which rebuilds the
         * cache only while it is true.
         */
        private boolean mNeedRepaint = false;

        public DrawThread(SurfaceHolder surfaceHolder, Resources resources) {
            this.surfaceHolder = surfaceHolder;
            mResources = resources;
            tick = BitmapFactory.decodeResource(mResources, R.mipmap.tick59_silver);
            matrix = new Matrix();
            prevTime = System.currentTimeMillis();
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setCount(int count) {
            mCount = count;
            mIndex = 0;
            mNeedRepaint = true;
        }

        public void setRunning(boolean run) {
            runFlag = run;
        }

        @Override
        public void run() {
            while (runFlag) {
                long now = System.currentTimeMillis();

                // The cache is allocated once as a height-by-height square and reused, and each
                // later count clears and redraws it. With a count of 15 the ticks sit at 0 to 84
                // degrees, a quarter of the dial; 60 fills the circle up to 354 degrees.
                if (mNeedRepaint) {
                    mNeedRepaint = false;
                    prevTime = now;
                    if (cache == null) {
                        cache = Bitmap.createScaledBitmap(tick, height, height, true);
                    }
                    Canvas cacheCanvas = new Canvas(cache);

                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setFilterBitmap(true);

                    // one tick per counted second, 6 degrees apart
                    Bitmap countBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.tick59_silver);
                    cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    for (int i = 0; i < mCount; i++) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(i * 6, countBitmap.getHeight() / 2, countBitmap.getWidth() / 2);
                        cacheCanvas.drawBitmap(countBitmap, matrix, paint);
                    }
                }

                // Runs on the first pass only: it shrinks the tick to 60% of the height and
                // centres it horizontally. For example, a width of 1080 and a height of 500 give a
                // 300-pixel tick and an x offset of 540 - 150 = 390. This same matrix then
                // positions the cache.
                if (!mInited) {
                    tick = Bitmap.createScaledBitmap(tick, (int) (height * 0.6), (int) (height * 0.6), true);
                    matrix.setTranslate(StopwatchSurfaceView.this.getWidth() / 2 - tick.getWidth() / 2, 0);
                    mInited = true;
                }

                Canvas canvas = null;
                try {
                    // Locks the whole surface on each pass. The cache is skipped until a first
                    // setCount has built it, so the surface stays clear until then.
                    canvas = surfaceHolder.lockCanvas(null);
                    synchronized (surfaceHolder) {
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        if (mInited) {
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setDither(true);
                            paint.setFilterBitmap(true);

                            if (cache != null) {
                                canvas.drawBitmap(cache, matrix, paint);
                            }
                        }
                    }
                } finally {
                    // Only a canvas that was actually locked is unlocked and posted.
                    if (canvas != null) {
// отрисовка выполнена, выводим результат на экран
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }
}
