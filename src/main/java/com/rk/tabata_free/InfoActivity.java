/*
 * Shows an info screen whose six icons slide in from the left as they scroll into view, and which
 * play a sound when tapped. onCreate gathers the icons into mImages, gives each a Boolean tag and
 * animates the first one. Dragging the scroll view posts mCheckImgAnim, which uses isViewVisible
 * to replay the slide-in for icons newly on screen and to reset the tag of icons that have left
 * it. OnInfoIconClick picks a raw sound by view id and plays it on its own MediaPlayer.
 */
package com.rk.tabata_free;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.util.ArrayList;

public class InfoActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Icons watched for visibility; each one's Boolean tag means it has already slid in since it
     * last came into view.
     */
    private ArrayList<ImageView> mImages = new ArrayList<>();
    Animation slide_from_left;
    ScrollView mScrollView;

    /**
     * Animates only when a tag goes from false to true, so an icon that stays on screen is not
     * re-animated on every scroll. Clearing the tag once the icon leaves lets it animate again
     * next time.
     */
    private Runnable mCheckImgAnim = new Runnable() {
        @Override
        public void run() {
            for (ImageView img : mImages) {
                if (!((Boolean) img.getTag())) {
                    if (isViewVisible(img)) {
                        img.setTag(true);
                        img.clearAnimation();
                        // Each icon gets a freshly loaded Animation, so icons animating at the
                        // same time do not share one instance.
                        img.setAnimation(AnimationUtils.loadAnimation(InfoActivity.this, R.anim.slide_from_left));
                    }
                } else {
                    if (!isViewVisible(img)) {
                        img.setTag(false);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        ImageView img1 = findViewById(R.id.info_icon1);
        ImageView img2 = findViewById(R.id.info_icon2);
        ImageView img3 = findViewById(R.id.info_icon3);
        ImageView img4 = findViewById(R.id.info_icon4);
        ImageView img5 = findViewById(R.id.info_icon5);
        ImageView img6 = findViewById(R.id.info_icon6);

        mImages.add(img1);
        mImages.add(img2);
        mImages.add(img3);
        mImages.add(img4);
        mImages.add(img5);
        mImages.add(img6);

        // Only the first icon is tagged true and animated here, so the first scroll check does not
        // animate it again.
        for (ImageView img : mImages) {
            img.setTag(false);
        }
        img1.setTag(true);

        slide_from_left = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
        img1.setAnimation(slide_from_left);

        mScrollView = findViewById(R.id.info_scrollview);
        mScrollView.setOnTouchListener(this);

        ImageView okButton = findViewById(R.id.info_ok);
        Animation animation = AnimationUtils.loadAnimation(InfoActivity.this,
                R.anim.slide_from_bottom);
        okButton.startAnimation(animation);
    }

    public void OnCloseInfoActivityClick(View button) {
        finish();
    }

    public boolean isViewVisible(View v) {
        boolean result = false;
        if (v.isShown()) {
            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);
            // Compares the window-based top edge with the scroll view's height: with a 1200-pixel
            // scroll view, a top of 300 counts as visible, while 0 or 1250 does not.
            if (rect.top > 0 && rect.top < mScrollView.getHeight()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Each drag event posts another check 500 ms later, after the content has moved. Returning
        // false leaves the scroll view to handle the touch and scroll as usual.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_SCROLL:
            case MotionEvent.ACTION_MOVE:
                new Handler().postDelayed(mCheckImgAnim, 500);
        }

        return false;
    }

    public void OnInfoIconClick(View icon) {
        // Stays 0 for an id not listed below, which the check after the switch treats as nothing
        // to play.
        int sound_res = 0;
        switch (icon.getId()) {
            case R.id.info_icon1:
                sound_res = R.raw.ding;
                break;
            case R.id.info_icon2:
                sound_res = R.raw.tabata_timer;
                break;
            case R.id.info_icon3:
                sound_res = R.raw.control_your_workout;
                break;
            case R.id.info_icon4:
                sound_res = R.raw.this_is_ninja;
                break;
            case R.id.info_icon5:
                sound_res = R.raw.burn;
                break;
            case R.id.info_icon6:
                sound_res = R.raw.exercise;
                break;
        }

        if (sound_res > 0) {
            MediaPlayer mp = MediaPlayer.create(this, sound_res);
            // Each tap gets its own player, which is released when its playback ends, so quick
            // repeated taps play over one another.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        }
    }
}
