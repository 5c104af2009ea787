package com.yy.mobile.ui.startask;

import android.app.Activity;
import android.view.View;

/**
 * The start-task banner of the me tab: shown in its container while the tab is in front and a task
 * is offered. Tasks come from the live SDK's task service, which this build does not have, so none is
 * offered and the container stays hidden; the tab's lifecycle calls keep the banner's state.
 */
public class StartTaskHelper {
    private final View container;
    private boolean started;
    private boolean hidden;
    private boolean hasTask;

    public StartTaskHelper(Activity activity, View container) {
        this.container = container;
        update();
    }

    public void start() {
        started = true;
        update();
    }

    public void pause() {
        started = false;
        update();
    }

    public void resume(boolean hidden) {
        this.hidden = hidden;
        start();
    }

    public void hide() {
        hidden = true;
        update();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        update();
    }

    public void destroy() {
        started = false;
        hasTask = false;
        update();
    }

    private void update() {
        if (container != null) {
            container.setVisibility(started && !hidden && hasTask ? View.VISIBLE : View.GONE);
        }
    }
}
