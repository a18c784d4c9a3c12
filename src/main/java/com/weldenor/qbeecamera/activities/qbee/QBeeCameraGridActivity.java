/*
 * Lays out every camera as a tile in a horizontally scrolling grid of two rows, and keeps each
 * bound tile paused or resumed according to whether it is on screen. Camera broadcasts find a tile
 * by the index of the camera id among the getCameras() keys, taken as its adapter position, and
 * update or refresh the tile when it is bound. Scroll events drive updateVisibleItems, which also
 * enables the previous and next buttons; the buttons themselves scroll the grid. The buttons
 * appear only with more than four cameras. Opening a camera full screen closes the grid.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.utils.AndroidUtils;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.adapters.CameraGridAdapter;
import com.weldenor.qbeecamera.model.CameraTileViewHolder2;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.utils.OrientationDetector;

import java.util.ArrayList;
import java.util.Map;

public class QBeeCameraGridActivity extends BaseQBeeActivity {

    /**
     * Bound by QBeeCameraGridActivity_ViewBinding from the layout ids below.
     */
    @BindView(R.id.grid)
    protected RecyclerView grid;
    @BindView(R.id.action_prev)
    protected View actionPrevWrapper;
    @BindView(R.id.action_prev_button)
    protected ImageButton actionPrevButton;
    @BindView(R.id.action_next)
    protected View actionNextWrapper;
    @BindView(R.id.action_next_button)
    protected ImageButton actionNextButton;

    @Override
    protected void onCameraStatusChanged(int id) {
        super.onCameraStatusChanged(id);
        updateCameraItem(id);
    }

    @Override
    protected void onCameraPrivacyChanged(int id) {
        updateCameraItem(id);
    }

    @Override
    protected void onCameraRecordingChanged(int id) {
        // Null when no tile for this camera is currently bound.
        RecyclerView.ViewHolder vh = findCameraHolder(id);

        if (vh != null) {
            ((CameraTileViewHolder2) vh).refreshCamera();
        }
    }

    private RecyclerView.ViewHolder findCameraHolder(int cameraId) {
        // Assumes the adapter shows cameras in the map's key order, so an id's key index is its
        // adapter position. An unknown id gives index -1.
        ArrayList<Integer> ids = new ArrayList<>(getCameras().keySet());
        int index = ids.indexOf(cameraId);

        // Returns null when no holder is bound at that position, e.g. for a tile scrolled out of
        // the cached range.
        return grid.findViewHolderForAdapterPosition(index);
    }

    private void updateCameraItem(int id) {

        RecyclerView.ViewHolder vh = findCameraHolder(id);

        if (vh != null) {
            ((CameraTileViewHolder2)vh).updateCamera();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // There is no environment action here, so the grid does not follow environment changes.
        this.cameraReceiverActions = new String[]{"com.weldenor.qbeecamera.cameraStatus", "com.weldenor.qbeecamera.cameraPrivacy",
                "com.weldenor.qbeecamera.activity.recording"};
        if(!AndroidUtils.isTablet()){
            orientationSettings = OrientationDetector.ScreenOrientation.LANDSCAPE;
        }
        super.onCreate(savedInstanceState);
        setupGrid();
    }

    private void setupGrid() {

        // With HORIZONTAL orientation the span count of 2 is the number of rows, so tiles fill
        // columns of two.
        GridLayoutManager manager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        grid.setLayoutManager(manager);
        Map<Integer, Camera> cameras = this.getCameras();
        grid.setAdapter(new CameraGridAdapter(cameras));
        // Uses the same four-camera threshold as updateNavigationButtons.
        int navigationVis = cameras.size() > 4 ? View.VISIBLE : View.GONE;
        this.actionNextWrapper.setVisibility(navigationVis);
        this.actionPrevWrapper.setVisibility(navigationVis);
        this.actionNextButton.setOnClickListener(new PageButtonListener(true));
        this.actionPrevButton.setOnClickListener(new PageButtonListener(false));

        grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Tiles are re-evaluated once scrolling settles rather than on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateVisibleItems();
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Zero deltas come from a layout pass rather than a user scroll, e.g. the first
                // layout after the adapter is set, so tiles are evaluated without waiting for a
                // scroll.
                if (dx == 0 && dy == 0) {
                    updateVisibleItems();
                }
            }
        });
    }

    private void updateVisibleItems() {
        GridLayoutManager lm = (GridLayoutManager) grid.getLayoutManager();
        int itemCount = lm.getItemCount();
        int firstVisibleItem = lm.findFirstVisibleItemPosition();

        // A negative position means nothing is laid out yet, so tiles and buttons are left as they
        // are.
        if (firstVisibleItem >= 0) {
            int lastVisibleItem = lm.findLastVisibleItemPosition();

            // Every adapter position is checked, not just the visible ones, so bound but
            // off-screen tiles are paused too. Positions with no bound holder are skipped.
            for (int i = 0; i < itemCount; i++) {
                CameraTileViewHolder2 vh = (CameraTileViewHolder2) grid.findViewHolderForAdapterPosition(i);

                if (vh != null) {
                    if (i >= firstVisibleItem && i <= lastVisibleItem) {
                        vh.resume();
                    } else {
                        vh.pause();
                    }
                }
            }

            // Uses fully visible positions, so a half-shown tile at either edge keeps its button
            // enabled.
            updateNavigationButtons(lm.findFirstCompletelyVisibleItemPosition(), lm.findLastCompletelyVisibleItemPosition(), itemCount);
        }
    }

    private void updateNavigationButtons(int firstVisibleItem, int lastVisibleItem, int itemCount) {
        if (itemCount > 4) {
            // Example: with 6 cameras and tiles 0 to 3 fully visible, previous is disabled (0 is
            // not > 0) and next is enabled (3 < 5).
            this.actionPrevButton.setEnabled(firstVisibleItem > 0 ? true:false);
            this.actionNextButton.setEnabled(lastVisibleItem < itemCount - 1? true:false);
        }
    }

    private void pauseVisibleItems() {
        GridLayoutManager lm = (GridLayoutManager) grid.getLayoutManager();
        int firstVisibleItem = lm.findFirstVisibleItemPosition();
        int lastVisibleItem = lm.findLastVisibleItemPosition();

        // Only the on-screen range is paused here; other bound tiles were paused by the last
        // updateVisibleItems run.
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            CameraTileViewHolder2 vh = (CameraTileViewHolder2) grid.findViewHolderForAdapterPosition(i);

            if (vh != null) {
                vh.pause();
            }
        }
    }

    @Override
    public boolean isOrientationLocked() {
        Log.d(this ,"finish");
        this.finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        //ignore back button
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tiles are paused after the base onPause has run.
        pauseVisibleItems();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.camera_grid;
    }

    @Override
    protected boolean isLandscapeAllowed() {
        return true;
    }

    @Override
    public void openFullscreen(int cameraId) {
        // The grid closes once the full screen activity is launched.
        super.openFullscreen(cameraId);
        finish();
    }

    /**
     * Moves the grid one step past the fully visible tiles in the chosen direction.
     */
    private class PageButtonListener implements View.OnClickListener {
        private boolean forward;

        public PageButtonListener(boolean forward) {
            this.forward = forward;
        }

        @Override
        public void onClick(View view) {
            GridLayoutManager lm = (GridLayoutManager) grid.getLayoutManager();
            // Example: with tiles 4 to 7 fully visible, forward smooth-scrolls to 8 and back
            // smooth-scrolls to 3, each just enough to bring the next hidden tile into view.
            grid.smoothScrollToPosition(forward ? lm.findLastCompletelyVisibleItemPosition() + 1 : lm.findFirstCompletelyVisibleItemPosition() - 1);
        }
    }

}
