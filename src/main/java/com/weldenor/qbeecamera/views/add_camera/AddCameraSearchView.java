/*
 * Polls the session controller's availability while this view exists. Construction registers the
 * inner SearchTask as an observer of the controller and runs it. doWork repeats while isAvailable
 * is false, any controller notification restarts the task, and detaching from the window removes
 * the observer.
 */
package com.weldenor.qbeecamera.views.add_camera;

import android.content.Context;
import android.util.AttributeSet;

import com.weldenor.commonutilityandroid.tasks.KillableRunnableOnUI;
import com.weldenor.qbeecamera.utils.AppAccessor;

import java.util.Observable;
import java.util.Observer;

public class AddCameraSearchView extends AddCameraCommonView {
    public AddCameraSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The searchTask field initializer has already run, because Java runs initializers right
        // after the super call, so startSearch sees a non-null task.
        startSearch();
    }

    public AddCameraSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startSearch();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A removed view is not shown again, so the settings stop restarting its search.
        AppAccessor.getSessionController().deleteObserver(searchTask);
        super.onDetachedFromWindow();
    }

    private SearchTask searchTask = new SearchTask();

    private void startSearch() {
        AppAccessor.getSessionController().addObserver(searchTask);
        // 30L * 1000L evaluates to 30000 in long arithmetic.
        searchTask.resetAndRun(30L * 1000L);
    }

    /** Repeats the check until the search is complete; restarts whenever the observed settings change. */
    class SearchTask extends KillableRunnableOnUI implements Observer {
        @Override
        protected void doWork() {
            // Once isAvailable is true, doWork returns without calling repeat.
            if (!AppAccessor.getSessionController().isAvailable()) {
                repeat();
            }
        }

        @Override
        public void update(Observable observable, Object o) {
            // Restarts with the no-argument resetAndRun rather than the 30000 value used at start.
            resetAndRun();
        }
    }
}
