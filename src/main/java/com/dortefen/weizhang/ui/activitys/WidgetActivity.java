/*
 * Shows a parking-ticket detector panel. On launch it gets a location fix, asks the map API for
 * ticketed road segments near that fix, and turns the first result's grade into a gauge reading.
 * startLocating puts the views into a searching state and swings the pointer with rotateAnimation.
 * The location callback then starts a RouteQueryTask, whose onPostExecute calls showExploreState
 * to stop the swing and turn colorView to a grade-specific angle with one of three preloaded
 * bitmaps. The relocate button repeats the cycle, and onDestroy cancels the pending lookup and
 * recycles the bitmaps.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.StickersResult;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.common.location.LocationUtil;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.anim.BaseAnimationListener;
import com.dortefen.weizhang.ui.views.RandmPointerView;
import com.dortefen.weizhang.ui.views.RotatePointerView;
import com.dortefen.weizhang.utils.JumpActionUtils;

public class WidgetActivity extends Activity implements View.OnClickListener {

    private RandmPointerView pointView;
    private ImageView rulerView;
    private RotatePointerView colorView;
    private ImageView pointerView;
    private View bgView;
    private TextView addressView;
    private TextView roadNameView;
    private TextView ticketInfoView;
    private TextView illegalCountView;

    /**
     * Only the most recent lookup is kept; each successful fix cancels the previous task before
     * replacing it.
     */
    private RouteQueryTask routeQueryTask;
    /**
     * Counts repeats of rotateAnimation; its parity picks the pointer image, and
     * startPointerAnimation resets it to 0.
     */
    private int frameCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_layout);
        LegoLogManager.logAction(this, "widget", "launch");

        findViewById(R.id.widget_out_layout).setOnClickListener(this);
        // The inner panel gets a listener too, so taps on it are consumed there and match no case
        // in onClick, while taps on the surrounding area reach widget_out_layout and close the
        // activity.
        findViewById(R.id.widget_in_layout).setOnClickListener(this);

        locationButton = findViewById(R.id.widget_location_btn);
        locationButton.setOnClickListener(this);
        locationButton.setVisibility(View.VISIBLE);

        View mapButton = findViewById(R.id.widget_map_btn);
        mapButton.setOnClickListener(this);

        addressView = (TextView) findViewById(R.id.widget_location_address);
        roadNameView = (TextView) findViewById(R.id.road_name);
        illegalCountView = (TextView)findViewById(R.id.illegal_counts);
        rulerView = (ImageView) findViewById(R.id.widget_anim_ruler);
        pointerView = (ImageView) findViewById(R.id.widget_anim_pointer);
        pointView = (RandmPointerView) findViewById(R.id.widget_point);
        colorView = (RotatePointerView) findViewById(R.id.widget_anim_color);
        bgView = findViewById(R.id.widget_anim_bg);
        ticketInfoView = (TextView)findViewById(R.id.widget_ticket_info);

        // Decoded once and reused by every showExploreState call until onDestroy recycles them.
        colorBitmap1 = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.widget_anim_color_1);
        colorBitmap2 = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.widget_anim_color_2);
        colorBitmap3 = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.widget_anim_color_3);

        // Pivoting on the view's center, the pointer swings from -60 to 60 degrees in 2000 ms.
        // REVERSE with INFINITE repeats sends it back and forth until showExploreState calls
        // clearAnimation.
        rotateAnimation = new RotateAnimation(-60, 60, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setStartOffset(-100);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.REVERSE);

        rotateAnimation.setAnimationListener(new BaseAnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Each repeat is a reversal, so the image flips with the direction.
                // startPointerAnimation shows the left image with frameCount 0. The first repeat
                // makes it 1, which is odd and shows the right image; the second makes it 2, back
                // to left.
                frameCount++;
                if (frameCount % 2 == 0) {
                    pointerView.setImageResource(R.drawable.widget_anim_pointer_left);
                } else {
                    pointerView.setImageResource(R.drawable.widget_anim_pointer_right);
                }
            }

        });

        startLocating();
    }

    /**
     * Resets every status view to the searching state, then asks LocationUtil for a fix. On
     * success, latitude and longitude go to a new RouteQueryTask; on failure, it goes straight to
     * showExploreState(4).
     */
    private void startLocating() {
        addressView.setText("正在定位...");
        ticketInfoView.setText("探测中");
        ticketInfoView.setTextColor(Color.parseColor("#ffffff"));
        pointView.setVisibility(View.VISIBLE);
        illegalCountView.setVisibility(View.GONE);
        roadNameView.setText("正在探测附近的贴条路段...");
        startPointerAnimation();
        LegoLogManager.logActionWithParam(this, "widget", "locate", "0");
        LocationUtil.locate(this, true, new LocationUtil.LocationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(LocationData locationData) {
                LegoLogManager.logActionWithParam(WidgetActivity.this, "widget", "locate", "1");
                LegoLogManager.logActionWithParam(WidgetActivity.this, "widget", "explore", "0");

                addressView.setText(locationData.getAddress());

                AsyncTaskUtil.cancelTask(routeQueryTask);
                routeQueryTask = new RouteQueryTask();
                // doInBackground reads params[0] as latitude and params[1] as longitude, so this
                // order must hold.
                routeQueryTask.execute(new String[]{locationData.getLat(), locationData.getLon()});
                locationButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                LegoLogManager.logActionWithParam(WidgetActivity.this, "widget", "locate", "2");
                addressView.setText("定位失败");
                roadNameView.setText("点击查看附近的贴条路段");
                showExploreState(4);
                illegalCountView.setVisibility(View.GONE);
                locationButton.setVisibility(View.VISIBLE);
            }
        });
    }

    // states 1 to 3 are the road's ticket grade, 4 means the lookup failed
    private void showExploreState(int state) {
        // These defaults apply when state is outside 1..4, for example a server grade of 5: the
        // gauge turns to -120 with the first bitmap, and the ruler image and ticket text stay as
        // they were.
        int degree = -120;
        Bitmap currentBitmap = colorBitmap1;
        // Stops the searching swing by setting the static pointer image, clearing the animation
        // and hiding the pointer; colorView replaces the loading background.
        pointerView.setImageResource(R.drawable.widget_anim_pointer_stop);
        colorView.setVisibility(View.VISIBLE);
        bgView.setVisibility(View.GONE);
        pointView.setVisibility(View.GONE);
        pointerView.clearAnimation();
        pointerView.setVisibility(View.GONE);

        if (state == 1) {
            rulerView.setImageResource(R.drawable.widget_anim_ruler_1);
            currentBitmap = colorBitmap1;
            ticketInfoView.setText("可以停车");
            ticketInfoView.setTextColor(Color.parseColor("#00e9bb"));
            LegoLogManager.logActionWithParam(this, "widget", "explore", "1");
        } else if (state == 2) {
            // Angles rise with the grade: grade 1 keeps -120, grade 2 uses -60, grade 3 uses -9,
            // and failure drops to -170.
            degree = -60;
            rulerView.setImageResource(R.drawable.widget_anim_ruler_2);
            currentBitmap = colorBitmap2;
            ticketInfoView.setText("不要停车");
            ticketInfoView.setTextColor(Color.parseColor("#fe9426"));
            LegoLogManager.logActionWithParam(this, "widget", "explore", "2");
        } else if (state == 3) {
            degree = -9;
            rulerView.setImageResource(R.drawable.widget_anim_ruler_3);
            currentBitmap = colorBitmap3;
            ticketInfoView.setText("禁止停车");
            ticketInfoView.setTextColor(Color.parseColor("#ff0000"));
            LegoLogManager.logActionWithParam(this, "widget", "explore", "3");
        } else if (state == 4) {
            degree = -170;
            currentBitmap = colorBitmap1;
            ticketInfoView.setText("探测失败");
            ticketInfoView.setTextColor(Color.parseColor("#ffffff"));
            rulerView.setImageResource(R.drawable.widget_anim_ruler_loading);
            bgView.setVisibility(View.VISIBLE);
            LegoLogManager.logActionWithParam(this, "widget", "explore", "4");
        }
        colorView.startRotate(degree, currentBitmap);
    }

    /**
     * Puts the gauge into its searching look and starts the endless swing. frameCount restarts at
     * 0 so the flips in onAnimationRepeat begin from the left image.
     */
    private void startPointerAnimation() {
        frameCount = 0;
        rulerView.setImageResource(R.drawable.widget_anim_ruler_loading);
        pointerView.setImageResource(R.drawable.widget_anim_pointer_left);
        colorView.setVisibility(View.GONE);
        bgView.setVisibility(View.VISIBLE);
        pointerView.setVisibility(View.VISIBLE);
        pointerView.startAnimation(rotateAnimation);
    }

    class RouteQueryTask extends AsyncTask<String, Void, StickersResult> {

        @Override
        protected StickersResult doInBackground(String... params) {
            return DataAccess.getMapApi(getBaseContext()).getStickers(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(StickersResult result) {
            // Status "0" is a usable answer, and only the first path POI is read. A grade of 1 or
            // more drives showExploreState and the weekly count. No POI, or a grade of 0 or below,
            // shows free-to-park state 1. Status "1" or "2", like a null result, shows failure
            // state 4. Any other status leaves the display as startLocating set it.
            if(result != null) {
                if("0".equals(result.getStatus())) {
                    ticketInfoView.startAnimation(AnimationUtils.loadAnimation(WidgetActivity.this, R.anim.widget_scale_big_in));
                    if (result.getPathPois().size() > 0) {
                        StickersResult.PathPois poi = result.getPathPois().get(0);
                        if(poi.getGrade() >= 1) {
                            roadNameView.setText(poi.getRoadname());
                            showExploreState(poi.getGrade());
                            illegalCountView.setVisibility(View.VISIBLE);
                            illegalCountView.setText(poi.getCount() + "次/最近一周");
                        } else {
                            roadNameView.setText("附近50米内没有贴条路段");
                            showExploreState(1);
                        }
                    } else {
                        roadNameView.setText("附近50米内没有贴条路段");
                        showExploreState(1);
                    }
                } else if("1".equals(result.getStatus()) || "2".equals(result.getStatus())) {
                    roadNameView.setText("点击查看附近的贴条路段");
                    showExploreState(4);
                }
            } else {
                roadNameView.setText("点击查看附近的贴条路段");
                showExploreState(4);
            }
        }
    }

    private View locationButton;

    private Bitmap colorBitmap1;
    private Bitmap colorBitmap2;
    private Bitmap colorBitmap3;

    private Animation rotateAnimation;


    /**
     * The map button opens the native TICKET page; the location button logs and reruns
     * startLocating.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.widget_out_layout :
                finish();
                break;
            case R.id.widget_location_btn :
                LegoLogManager.logAction(this, "widget", "reexplore");
                startLocating();
                break;
            case R.id.widget_map_btn :
                JumpActionUtils.startNativeActivity(this, "TICKET", "贴条高发地");
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // The lookup is cancelled before the bitmaps that its result handler passes to colorView
        // are recycled.
        AsyncTaskUtil.cancelTask(routeQueryTask);
        colorView.recycleBitmap();
        if(colorBitmap1 != null) {
            colorBitmap1.recycle();
            colorBitmap1 = null;
        }
        if(colorBitmap2 != null) {
            colorBitmap2.recycle();
            colorBitmap2 = null;
        }
        if(colorBitmap3 != null) {
            colorBitmap3.recycle();
            colorBitmap3 = null;
        }
        super.onDestroy();
    }
}
