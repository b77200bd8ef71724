package com.rk.tabata_free;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.View;

public class MainActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private StopwatchSurfaceView mStopwatch;
    private Handler mHandler = new Handler();
    private int mSeconds = 0;

    private Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The dial holds 60 ticks, so the count runs from 1 to 60 and then from 1 again.
            mSeconds = mSeconds % 60 + 1;
            mStopwatch.setCount(mSeconds);
            // The tick reposts itself, so one post from surfaceCreated keeps a loop running once a
            // second.
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mStopwatch = findViewById(R.id.stopwatch);
        mStopwatch.setHeight(getResources().getDimensionPixelSize(R.dimen.stopwatch_height));
        // This activity's surfaceCreated starts the tick loop, so it must be registered on the
        // dial's holder before the surface exists.
        mStopwatch.getHolder().addCallback(this);
    }

    public void OnInfoClick(View button) {
        startActivity(new Intent(this, InfoActivity.class));
    }

    public void OnSettingsClick(View button) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder's callbacks have no fixed order: the first tick waits a second, so that the
        // dial's own surfaceCreated has started its draw thread.
        mHandler.postDelayed(mTick, 1000);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Without this the loop would go on after the surface is gone; it is the only place the
        // loop stops.
        mHandler.removeCallbacks(mTick);
    }
}
