/*
 * Base activity that records the launching intent's action, measures the screen width and calls
 * the initWindow hook while creating, then onChannelReady once creation completes. Each resume
 * logs the page path, if one was set, as an analytics event. Every touch is watched so that a
 * rightward drag longer than a third of the width finishes the screen through finishWithResult,
 * which subclasses can override.
 */
package com.jalmelio.video.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.Toast;

import com.jalmelio.video.analytics.EventTracker;
import com.jalmelio.video.presentation.play.pojo.PlayPojo;
import com.jalmelio.video.utils.ScreenUtils;

/**
 * Base of the app's screens: keeps the launching action and the page path, runs initWindow before
 * the layout, and closes the screen on a swipe to the right of a third of the screen width.
 */
public class ChannelActivity extends FragmentActivity {

    /** The launching intent's action; "OpenMenu" opens the create dialog on the home screen. */
    protected String launchAction;
    private String pagePath;
    private boolean featureEnabled = true;
    private int screenWidth;
    private float downX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initWindow, so subclasses can already use launchAction there.
        launchAction = getIntent().getAction();
        screenWidth = ScreenUtils.getScreenWidth(this);
        initWindow();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onChannelReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen that never calls setPagePath logs nothing on resume.
        if (pagePath != null) {
            EventTracker.onEvent(this, pagePath);
        }
    }

    /** Hook run in onCreate before the layout is set. */
    public void initWindow() {
    }

    /** Hook run once the screen is created. */
    public void onChannelReady() {
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    /** Turns swipe-right-to-close on or off. */
    public void setFeatureEnabled(boolean enabled) {
        featureEnabled = enabled;
    }

    public void setScreenWidth(int width) {
        screenWidth = width;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // downX is taken on every press, and on release the distance is compared: with a 1080 px
        // width the finger must lift more than 360 px right of where it went down. The event is
        // always passed on afterwards, so child views see the same touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && featureEnabled
                && ev.getX() - downX > screenWidth / 3f) {
            finishWithResult();
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void finishWithResult() {
        finish();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void openAuthorPage(PlayPojo.Author author) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(author.url)));
    }
}
