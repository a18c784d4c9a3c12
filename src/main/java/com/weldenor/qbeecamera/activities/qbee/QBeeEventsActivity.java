/*
 * Lists recorded camera events fetched page by page under a chosen filter, and lets the user share
 * a downloaded event file or delete a selection of events. onCreate opens a non-cancelable filter
 * dialog. Its applyFilter or clearFilter callback stores the filter fields and calls loadEvents,
 * which requests page 0 with 50 events per page. The handler keeps each page in pageResponses and
 * asks for the following page until the last one arrives. Each accepted page rebuilds the whole
 * list, hides empty manual events and refreshes the no-entries message and the menu.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.activities.download.DownloadTask;
import com.weldenor.qbeecamera.adapters.QBeeEventsAdapter;
import com.weldenor.qbeecamera.http.EmailApi;
import com.weldenor.qbeecamera.http.WeakResponseHandler;
import com.weldenor.qbeecamera.http.responses.retrofit.EventListsPageResponse;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.model.retrofit.QBeeEvent;
import com.weldenor.qbeecamera.utils.ActivityUtils;
import com.weldenor.qbeecamera.utils.DialogUtils;
import com.weldenor.qbeecamera.views.EventsFilterView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QBeeEventsActivity extends QBeeDownloadActivity implements QBeeEventsAdapter.EventsCallback, EventsFilterView.FilterListener {

    final String logTag = "QBeeEventsActivity";

    @BindView(android.R.id.list)
    protected ListView listView;
    @BindView(R.id.noEntiresMessage)
    protected TextView noEntries;

    private QBeeEventsAdapter eventsAdapter;
    /**
     * True while the list is in selection mode; the adapter reads it through isEditMode, and the
     * menu shows delete or cancel instead of edit.
     */
    private boolean editMode;

    /**
     * The last filter given to applyFilter, reused when the list reloads after a deletion;
     * clearFilter stores null in all four fields.
     */
    String fromDate;
    String toDate;
    QBeeEvent.EventTrigger triggerFilter;
    List<Camera> cameraFilter;

    /**
     * The last page accepted by the handler; it is null until page 0 of the current load arrives,
     * and a following page must have number currentPage + 1.
     */
    private EventListsPageResponse currentPage;
    /**
     * Accepted pages stored at the index of their page number, so position n holds page n, and
     * getAllEvents flattens them in that order.
     */
    private List<EventListsPageResponse> pageResponses = new ArrayList<>();
    /** Counts the loads; a page chain of an earlier load is dropped. */
    private int loads;

    @Override
    protected int getTitleResId() {
        return R.string.Events;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.qbee_events;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventsAdapter = new QBeeEventsAdapter(this);
        listView.setAdapter(eventsAdapter);
        // Loading starts only from the dialog's callback, so no events are requested before a
        // filter is chosen or cleared.
        showFilterDialog();

        onSetupFinished();
    }

    @Override
    public void onPause(){
        super.onPause();
        // After a pause, a page still in flight finds the list empty. For example, with
        // currentPage at 2, page 3 passes the sequence check but fails 3 <= 0, so it is not added
        // and no further page is requested.
        clearPages();
    }

    private void showFilterDialog() {
        EventsFilterView eventsFilterView = new EventsFilterView(this, cameraController);
        eventsFilterView.setCancelable(false);
        // applyFilter, clearFilter and goBack are this activity's answers to the dialog.
        eventsFilterView.listener = this;
        eventsFilterView.show();
    }

    /**
     * Starts a fresh load by turning the camera filter into LAN device id strings and the trigger
     * into its enum name. It then resets the page state and requests page 0. For example, cameras
     * with LAN ids 7 and 9 give ["7", "9"].
     */
    private void loadEvents(final String fromDate, final String toDate, QBeeEvent.EventTrigger trigger, List<Camera> cameraFilter) {
        showLoading();
        List<String> landDeviceIds = new ArrayList<>();
        final String triggerName;
        final List<String> landDeviceIdsForFilteringOnBackend;
        if (cameraFilter != null) {
            for (Camera camera : cameraFilter) {
                landDeviceIds.add(String.valueOf(camera.getLanDeviceId()));
            }
        }
        // An empty id list becomes null, so an empty camera filter and a null one are sent the
        // same way.
        if(landDeviceIds.size() == 0){
            landDeviceIds = null;
        }
        // Copied into a final variable so the anonymous handler can capture it for the follow-up
        // page requests.
        landDeviceIdsForFilteringOnBackend = landDeviceIds;
        if (trigger != null) {
            triggerName = trigger.name();
        }else{
            triggerName = null;
        }
        // The page state is reset before the request, so the handler accepts only page 0 of this
        // load as its first page, and no page of an earlier load.
        final int load = ++loads;
        // Scrolls back to the top so the new result starts at its first row.
        listView.setSelection(0);
        currentPage = null;
        if(!pageResponses.isEmpty()){
            pageResponses.clear();
        }
        cameraController.getEventListsPage(0, 50, triggerName, fromDate, toDate, landDeviceIdsForFilteringOnBackend, new WeakResponseHandler<EventListsPageResponse>(this){

            @Override
            public void handleResult(EventListsPageResponse response) {
                // only the first page or the page right after the last accepted one is taken
                if(load != loads){
                    return;
                }
                // Page 0 is taken only while no page is current. For example, with currentPage at
                // page 1, page 2 passes, while page 0 or page 3 is dropped.
                if(currentPage == null && response.getNumber() == 0){
                    currentPage = response;
                } else{
                    if(currentPage == null || currentPage.getNumber()+1 != response.getNumber()){
                        return;
                    }
                }
                // Page 0 arriving into an empty list replaces it with a list sized for
                // getTotalPages; that value sets only the starting capacity, not the size.
                if(pageResponses.isEmpty() && response.getNumber() == 0){
                    pageResponses = new ArrayList<>(response.getTotalPages());
                }
                // Adds at the index equal to the page number, which appends when pages arrive in
                // order. The check skips a page whose index would be past the end of a list
                // cleared meanwhile, where ArrayList.add would throw.
                if(response.getNumber() <= pageResponses.size()) {
                    pageResponses.add(response.getNumber(), response);

                    currentPage = response;
                    Log.d(logTag, "getEvents ");
                    // The full list is rebuilt from all stored pages after each page, so the
                    // adapter gets every event loaded so far.
                    List<QBeeEvent> events = getAllEvents();
                    events = filterVisibleEvents(events);
                    showEvents(events);
                    Log.d(logTag, "getEvents page" + response.getNumber() + "events: " + response.getContent());
                    // The next request reuses this handler, so its response goes through the load
                    // and sequence checks above; the chain ends at the page marked last.
                    if (!response.isLast()) {
                        EmailApi.getEvents(response.getNumber() + 1, 50, triggerName, fromDate, toDate, landDeviceIdsForFilteringOnBackend, this);
                    }
                }
            }

            @Override
            public void notifyListenerCleared() {
                hideProgress();
                // Empty strings rather than null, so onResult also runs the base failure
                // handling after clearing the list.
                onResult("", "");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_event_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // When events are listed, exactly one of edit, delete and cancel is visible. Edit shows
        // outside edit mode, delete in edit mode with a selection, and cancel in edit mode with
        // none; with no events, all three are hidden.
        boolean hasSelection = !eventsAdapter.getSelectedItems().isEmpty();
        boolean hasEvents = !eventsAdapter.isEmpty();

        menu.findItem(R.id.item_edit).setVisible(hasEvents && !editMode);
        menu.findItem(R.id.item_delete).setVisible(hasEvents && editMode && hasSelection);
        menu.findItem(R.id.item_cancel).setVisible(hasEvents && editMode && !hasSelection);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item still falls through to super, so the base class also sees the
        // selection.
        switch (item.getItemId()) {
            case R.id.item_filter:
                showFilterDialog();
                break;
            case R.id.item_edit:
                setSelectionMode(true);
                break;
            case R.id.item_cancel:
                setSelectionMode(false);
                break;
            case R.id.item_delete:
                confirmDeleteEvents();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(String response, String responseUrl) {
        // The list is emptied in every case; only a non-null response also goes to the base
        // handling.
        showEvents(new ArrayList<QBeeEvent>());

        if (response != null) {
            super.onResult(response, responseUrl);
        }
    }

    private List<QBeeEvent> filterVisibleEvents(List<QBeeEvent> events) {
        List<QBeeEvent> eventsToShow = new ArrayList<>();
        if (events != null && !events.isEmpty()) {
            for (QBeeEvent event : events) {
                // Drops manual-trigger events whose video and image sizes are both 0; a manual
                // event with either file is kept.
                if (event.getElementEventTrigger() == QBeeEvent.EventTrigger.MANUAL &&
                        event.getVideoFileSize() == 0 && event.getImageFileSize() == 0) continue;

                eventsToShow.add(event);
            }
        }
        return eventsToShow;
    }

    private void showEvents(List<QBeeEvent> events) {
        eventsAdapter.setItems(events);
        // The no-entries message shows exactly when the filtered list is empty. The menu is
        // refreshed because edit visibility depends on the adapter holding events.
        noEntries.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
        invalidateOptionsMenu();
        hideProgress();
    }

    private void shareFile(File targetFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The MIME type comes from the file name's extension, such as video/mp4 for a path ending
        // in .mp4; the file goes out as a file URI.
        shareIntent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(targetFile.getPath())));
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(targetFile));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.ShareVia)));
    }

    @Override
    protected void downloadEvent(QBeeEvent event) {
        // Video events fetch the video file and all others the image, with the expected size taken
        // from the matching size field. The file is saved in the download directory as Event- plus
        // the event id plus the event's extension.
        boolean isImage = !event.isVideo();
        String eventUrl = EmailApi.getEventFileUrl(event.getEventId(), isImage);
        String downloadTarget = ActivityUtils.getDownloadDirectory() + "/";
        long expectedSize = event.isVideo() ? event.getVideoFileSize() : event.getImageFileSize();
        String targetFileName = "Event-" + event.getEventId() + event.getExtension();

        // The camera session id goes with the request, and finish or cancel comes back to this
        // activity as the listener.
        new DownloadTask(downloadTarget, targetFileName, expectedSize, this, true).setSessionId(cameraController.getSession().getSessionId())
                .executeTask(new String[]{eventUrl});

    }

    /**
     * Leaving edit mode clears the adapter's selection; in both cases the rows and the menu are
     * then redrawn to match the mode.
     */
    protected void setSelectionMode(boolean isEdit) {
        editMode = isEdit;

        if (!isEdit) {
            eventsAdapter.getSelectedItems().clear();
        }

        eventsAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    private void confirmDeleteEvents() {
        DialogUtils.showDialog(DialogUtils.createConfirmDialog(null,
                R.string.confirm_multi_events_delete,
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        showLoading();
                        // The selection is cleared only in the success handler below, after
                        // removeEvents reports a result.
                        List<QBeeEvent> selected = eventsAdapter.getSelectedItems();
                        cameraController.removeEvents(selected, new WeakResponseHandler<Void>(QBeeEventsActivity.this) {
                            @Override
                            public void handleResult(Void response) {
                                Log.d(this, "Events removed");
                                setSelectionMode(false);
                                // Reloads with the stored filter so paging restarts at page 0
                                // without the removed events.
                                loadEvents(fromDate, toDate, triggerFilter, cameraFilter);

                            }
                        });
                    }
                }, true));
    }

    @Override
    public void applyFilter(String fromDate, String toDate, QBeeEvent.EventTrigger trigger, List<Camera> cameraFilter) {
        // The filter is stored before loading so a later reload after deletion uses the same
        // criteria.
        this.fromDate = fromDate;
        this.toDate = toDate;
        triggerFilter = trigger;
        this.cameraFilter = cameraFilter;
        loadEvents(fromDate, toDate, triggerFilter, cameraFilter);
    }

    private void clearPages() {
        pageResponses.clear();
    }

    /**
     * Takes getNumberOfElements items from each page in page order; for example, pages holding 50
     * and 12 events give 62 events.
     */
    private List<QBeeEvent> getAllEvents() {
        List<QBeeEvent> allEvents = new ArrayList<>();
        for (EventListsPageResponse response : pageResponses){
            for(int i=0; i < response.getNumberOfElements(); i++) {
                allEvents.add(response.getContent().get(i));
            }
        }
        return allEvents;
    }

    @Override
    public void clearFilter() {
        // All-null arguments reset every stored filter field and load with null sent for trigger,
        // cameras and both dates.
        applyFilter(null, null, null, null);
    }

    @Override
    public void goBack() {
        finish();
    }

    /**
     * Replaces the base result: a non-empty file is offered for sharing instead of showing the
     * saved message, while a null or 0-byte file shows the download error.
     */
    @Override
    public void onDownloadFinished(DownloadTask finishedTask, File file) {
        hideProgress();
        if (file == null || file.length() <= 0) {
            this.showDownloadError();
        } else {
            shareFile(file);
        }
    }

}
