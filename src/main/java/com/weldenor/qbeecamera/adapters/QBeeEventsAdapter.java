/*
 * Drives a list of recorded camera events, where each row shows a thumbnail and, for video events,
 * plays the clip inline. getView reuses rows, swaps in a fresh TextureView, fills in text and
 * visibility, wires listeners and starts the thumbnail load. An EventPlayer created on each bind
 * ties the row's TextureView to the event's own MediaPlayer, prepares it from the event's video
 * URL and drives a progress updater. surfaceOwners records which event draws into each texture,
 * and selectedPositions records rows whose playback has started, so rebinding such a row restarts
 * it.
 */
package com.weldenor.qbeecamera.adapters;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.utils.BaseTextUtils;
import com.weldenor.core.model.Resolution;
import com.weldenor.qbeecamera.QBeeCameraApplication;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.http.EmailApi;
import com.weldenor.qbeecamera.utils.ImageViewAdapter;
import com.weldenor.qbeecamera.utils.PlaybackProgressRunnable;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.model.retrofit.QBeeEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QBeeEventsAdapter extends IndexedListAdapter<QBeeEvent> {

    /**
     * Supplies edit mode and save handling. The check button listener also casts it to Activity,
     * so the object passed in must be one.
     */
    private final EventsCallback listener;
    /**
     * Row indexes with playback started, kept apart from the checkbox selection held by the
     * superclass. It stays null until the first addPosition.
     */
    private List<EventPosition> selectedPositions;
    /**
     * Computed once in the constructor and applied to every row's snapshot and video view.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;

    /**
     * Maps each SurfaceTexture to the event whose player currently renders into it. A new player
     * uses this to detach an older one from a reused texture, and entries are dropped when their
     * texture is destroyed.
     */
    private final Map<SurfaceTexture, QBeeEvent> surfaceOwners = new HashMap<>();


    public QBeeEventsAdapter(EventsCallback eventsCallback) {
        super(R.layout.qbee_events);
        this.listener = eventsCallback;
        initThumbnailSize();
    }

    /**
     * Serializable wrapper around a row index. It is stored in selectedPositions and compared only
     * by getPosition.
     */
    public class EventPosition implements Serializable {
        private int position = -1;

        EventPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Holds the event of one row, so a tap on that row's save button reports exactly that event to
     * the callback.
     */
    class SaveClickListener implements View.OnClickListener {
        private QBeeEvent event;

        public SaveClickListener(QBeeEvent event) {
            this.event = event;
        }

        @Override
        public void onClick(View view) {
            listener.onSaveEvent(event);
        }
    }

    /**
     * Kept as the tag of each row view and reused when the row is recycled. videoView does not
     * stay as bound: resetVideoView replaces it on every getView.
     */
    protected static class ViewHolder {
        @BindView(R.id.event_type)
        protected TextView event_type_tv;

        @BindView(R.id.date)
        protected TextView date_tv;

        @BindView(R.id.videoViewLayout)
        protected ViewGroup videoViewLayout;

        @BindView(R.id.snaphot)
        protected ImageView snapshot;

        @BindView(R.id.videoView)
        protected TextureView videoView;

        @BindView(R.id.play_btn)
        protected View playBtn;

        @BindView(R.id.check_btn)
        protected ImageView check_btn;

        @BindView(R.id.edit_mode_overlay)
        protected View edit_mode_overlay;

        @BindView(R.id.progressBar2)
        protected ProgressBar imageLoadingProgress;

        @BindView(R.id.progressBar)
        protected SeekBar progressBar;

        @BindView(R.id.current_duration_label)
        protected TextView currentDurationLabel;

        @BindView(R.id.remaining_duration_label)
        protected TextView remainingDurationLabel;

        @BindView(R.id.seekbarView)
        protected RelativeLayout seekBarView;

        @BindView(R.id.save_btn)
        protected ImageView save_btn;

        /**
         * Mirrors whether this row's event is in the selection. getView sets it before
         * updateCheckBox reads it.
         */
        private boolean selected;
        /**
         * Index of the row this holder currently shows. EventPlayer compares it with its own copy
         * to notice that the holder has moved to another row.
         */
        public int position = -1;

        /**
         * Fills the view fields of this holder from the row view.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * The players of the list being replaced are released first, unprepared so that no progress
     * update reads them. Every incoming event gets a fresh MediaPlayer before the list is stored,
     * so EventPlayer can read getMediaPlayer() without a null check. items must not be null.
     */
    @Override
    public void setItems(List<QBeeEvent> items) {
        if(allItems != null) {
            for(QBeeEvent event : allItems) {
                event.setPrepared(false);
                event.getMediaPlayer().release();
            }
        }
        for(QBeeEvent event : items) {
            event.setMediaPlayer(new MediaPlayer());
        }
        super.setItems(items);
    }

    /**
     * Inflates a row without a parent and stores a new ViewHolder as its tag. getView reads the
     * holder back from recycled rows.
     */
    private View createItemView() {
        View view = inflater.inflate(R.layout.qbee_event_list_item, null);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        // Any position outside the current items yields a null view instead of an exception.
        if ((position >= 0) && (position < items.size())) {
            if (contentView == null) {
                contentView = createItemView();
            }

            QBeeEvent item = getItem(position);

            final ViewHolder holder = (ViewHolder) contentView.getTag();

            // Runs before resizeThumbnails, because the sizes must land on the new TextureView
            // rather than the one just removed.
            resetVideoView(contentView, holder);

            resizeThumbnails(holder);

            // Set before bindEventInfo, whose updateCheckBox call draws this flag.
            holder.selected = getSelectedItems().contains(item);
            // Set before bindListeners, because the EventPlayer created there copies
            // holder.position.
            holder.position = position;
            holder.date_tv.setText(item.getDate());
            bindEventInfo(holder, item);
            bindListeners(holder, item);

            // load only thumbnail
            loadThumbnail(holder, item);
            // A row whose playback was started keeps its entry in selectedPositions. When that row
            // is bound again, a simulated play tap resumes playback in the new view.
            if(findPosition(position) != null) {
                MediaPlayer mediaPlayer = getItem(position).getMediaPlayer();
                if(mediaPlayer.getCurrentPosition() <= mediaPlayer.getDuration()){
                    holder.playBtn.callOnClick();
                }
            }

        } else contentView = null;

        return contentView;
    }

    /**
     * In edit mode both the check icon and the overlay show, with the icon picked by selected.
     * Otherwise both are removed from layout.
     */
    private void updateCheckBox(ViewHolder holder, boolean selected, boolean showCheckBoxAlways) {
        if (showCheckBoxAlways) {
            holder.check_btn.setVisibility(View.VISIBLE);
            holder.edit_mode_overlay.setVisibility(View.VISIBLE);
            ImageViewAdapter.setDrawable(holder.check_btn, selected ? R.drawable.icon_colored_004_checkbox_selected : R.drawable.icon_colored_003_checkbox_not_selected);
        } else {
            holder.check_btn.setVisibility(View.GONE);
            holder.edit_mode_overlay.setVisibility(View.GONE);
        }
    }


    /**
     * Picks between the still image and the video surface for the row. Example: a video that is
     * playing and not deleted shows the TextureView and hides the snapshot. A deleted video keeps
     * the snapshot and also hides the seek bar. The seek bar shows for every non-deleted video,
     * playing or not.
     */
    private void bindEventInfo(ViewHolder holder, QBeeEvent event){
        final boolean isVideo = event.isVideo();
        final boolean isVideoPlaying = event.isVideoPlaying();
        final boolean deletedVideo = event.isDeletedVideo();

        String eventTitle = getEventTitle(event);
        holder.event_type_tv.setText(eventTitle + " " + event.getCameraName());

        holder.snapshot.setVisibility((isVideo && isVideoPlaying && !deletedVideo) ? View.GONE : View.VISIBLE);
        holder.videoView.setVisibility((isVideo && isVideoPlaying && !deletedVideo) ? View.VISIBLE : View.GONE);
        holder.seekBarView.setVisibility((!event.isVideo() || deletedVideo) ? View.GONE : View.VISIBLE);

        updatePlayButton(holder, event);
    }

    /**
     * The play button shows only for a non-deleted video that is not playing, outside edit mode.
     * For example, entering edit mode hides it even on a paused clip. The checkbox is refreshed
     * here too, so callers keep both in step.
     */
    private void updatePlayButton(ViewHolder holder, QBeeEvent event) {
        boolean showPlayButton = event.isVideo() && !event.isDeletedVideo() && !event.isVideoPlaying() && !listener.isEditMode();
        holder.playBtn.setVisibility(showPlayButton ? View.VISIBLE : View.GONE);

        updateCheckBox(holder, holder.selected, listener.isEditMode());
    }

    /**
     * The motion-trigger title replaces the video or snapshot title, whatever the event type.
     */
    private String getEventTitle(QBeeEvent event){
        String out = AppHolder.getString(event.isVideo() ? R.string.VideoRecordedFrom : R.string.SnapshotCapturedFrom);
        if(event.getElementEventTrigger() == QBeeEvent.EventTrigger.MOTION) {
            out = AppHolder.getString(R.string.MotionDetectedBy);
        }
        return out;
    }

    private void bindListeners(ViewHolder holder, QBeeEvent event){
        // A new player is made on each bind, so it captures this holder's current position and the
        // event's current MediaPlayer.
        final EventPlayer eventPlayer = new EventPlayer(event, holder);

        holder.playBtn.setOnClickListener(eventPlayer);
        // Sharing one EventPlayer makes a tap on the running video act like the play button, which
        // pauses or resumes.
        holder.videoView.setOnClickListener(eventPlayer);

        holder.save_btn.setOnClickListener(new SaveClickListener(event));

        holder.check_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps on a button that is not on screen, as happens outside edit mode
                // when the button is GONE.
                if(view.isShown()) {
                    holder.selected = !holder.selected;
                    // Stores the change in the superclass's selection, then redraws this row's
                    // play button and checkbox.
                    setSelected(event, holder.selected);
                    updatePlayButton(holder, event);
                    ((Activity) listener).invalidateOptionsMenu();
                }
            }
        });

        holder.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek, so progress set from onProgress does not feed back
                // into the player.
                if(fromUser){
                    MediaPlayer mediaPlayer = event.getMediaPlayer();
                    if(mediaPlayer != null) {
                        // Maps the bar onto the clip length. For example, progress 25 of max 100
                        // on a 40000 ms clip seeks to 10000 ms.
                        int seekTo = (int) ((float)progress / (float)holder.progressBar.getMax() * mediaPlayer.getDuration()) ;
                        mediaPlayer.seekTo(seekTo);
                        holder.progressBar.setProgress(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }


    /**
     * Handles play and pause taps for one bound row and receives progress ticks. It remembers the
     * row index it was bound for, because the holder may later show another row.
     */
    class EventPlayer implements View.OnClickListener, PlaybackProgressRunnable.PlaybackListener {
        private int position = -1;
        private final ViewHolder holder;
        private final QBeeEvent event;
        private final MediaPlayer mediaPlayer;
        private PlaybackProgressRunnable progressUpdater;

        public EventPlayer(QBeeEvent event, ViewHolder holder){
            this.event = event;
            this.holder = holder;
            this.position = holder.position;
            this.mediaPlayer = event.getMediaPlayer();
            this.progressUpdater = new PlaybackProgressRunnable(mediaPlayer, this);
        }

        @Override
        public void onClick(View view) {
            // Each tap installs a fresh texture listener on the holder's current TextureView.
            Log.d(this, "onClick, after surface ready: " + holder.videoView.isAvailable() + " prepared " + event.isPrepared());
            holder.videoView.setVisibility(View.VISIBLE);

            // prepare video player with video view
            holder.videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int i, int i1) {
                    Log.d(this, "onSurfaceTextureAvailable");
                    Log.d(this, "texture " +  surface + " item: " + event.getEventId());
                    // Records ownership when the texture arrives after the tap, mirroring the path
                    // taken when the view was already available.
                    surfaceOwners.put(surface, event);
                    mediaPlayer.setSurface(new Surface(surface));
                    // A player that is already prepared is only resumed. Otherwise preparation
                    // starts, and playback begins in onPrepared.
                    if (!event.isPrepared()) { // ensure only first run
                        prepareMedia();
                    } else {
                        togglePlayback(true);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int i, int i1) {
                    Log.d(this, "onSurfaceTextureSizeChanged");
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    Log.d(this, "onSurfaceTextureDestroyed");

                    // pause() is called only on a prepared player, since MediaPlayer rejects pause
                    // in earlier states. Returning true lets TextureView release the texture.
                    if(event.isPrepared()) {
                        mediaPlayer.pause();
                    }
                    stopProgress();
                    surfaceOwners.remove(surface);
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });

            // If the texture already exists, the player is attached now. Otherwise a spinner shows
            // until onSurfaceTextureAvailable attaches it.
            if (holder.videoView.isAvailable()) {
                Log.d(this, "videoView available");
                if (!event.isPrepared()) {
                    Log.d(this, "media player not prepared");
                    showLoading();
                    SurfaceTexture texture = holder.videoView.getSurfaceTexture();
                    Log.d(this, "texture " +  texture + " item: " + event.getEventId());
                    // Another event's player may still draw into this recycled texture. It is
                    // paused, if prepared and playing, and detached so the two players do not
                    // share one surface.
                    if (surfaceOwners.containsKey(texture) && !surfaceOwners.get(texture).equals(event)) {
                        Log.d(this, "texture detatch");
                        QBeeEvent prevEvent = surfaceOwners.get(texture);
                        MediaPlayer previousMediaPlayer = prevEvent.getMediaPlayer();
                        if (prevEvent.isPrepared() && previousMediaPlayer.isPlaying()) {
                            previousMediaPlayer.pause();
                            Log.d(this, "texture detatch - paused");
                        }
                        previousMediaPlayer.setSurface(null);
                        surfaceOwners.remove(texture);
                        Log.d(this, "texture detatched");
                    }
                    surfaceOwners.put(texture, event);
                    mediaPlayer.setSurface(new Surface(texture));
                    prepareMedia();
                } else { // file is prepared - just play
                    Log.d(this, "media player prepared - play");
                    togglePlayback(true);
                }
            } else {
                // The texture listener installed above finishes the work once the surface exists.
                showLoading();
            }
        }

        /**
         * Registers the prepared, completion and error listeners, then resets the player, sets the
         * event's video URL and prepares it asynchronously. Nothing happens if the event is
         * already prepared. Exceptions other than IllegalStateException are only logged, leaving
         * the event unprepared.
         */
        synchronized private void prepareMedia() {
            if (!event.isPrepared()) {
                try {
                    Log.d(this, "prepare setListeners");
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            Log.d(this, "prepared");
                            event.setPrepared(true);
                            // A prepared stream with no video size or no duration counts as
                            // unsupported media. It goes through the error path with
                            // Integer.MIN_VALUE, which logs "Media unsupported", then completes.
                            if (isReadyToPlay()) {
                                Log.d(this, "onPrepared: Media start");
                                togglePlayback(true);
                            } else {
                                onPlaybackError(MediaPlayer.MEDIA_ERROR_UNKNOWN, Integer.MIN_VALUE);
                                onPlaybackComplete();
                            }
                        }
                    });

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            onPlaybackComplete();
                        }
                    });

                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                            // onPlaybackError always returns false, so the error is reported to
                            // MediaPlayer as unhandled.
                            return onPlaybackError(what, extra);
                        }
                    });

                    String path = EmailApi.getVideoUrl(event.getEventId());

                    Log.d(this, "reset");
                    // reset returns the player to the idle state, the state setDataSource
                    // requires.
                    mediaPlayer.reset();
                    Log.d(this, "setDataSource");
                    mediaPlayer.setDataSource(path);
                    Log.d(this, "prepareAsync");
                    mediaPlayer.prepareAsync();
                    Log.d(this, "prepare finish");
                } catch (IllegalStateException e) {
                    Log.e(this, "exception during prepare illegal state");
                    Log.e(this, "texture exception during prepare illegal state - " +  holder.videoView.getSurfaceTexture() + " item: " + event.getEventId());
                    e.printStackTrace();
                    // -38 matches no case in onPlaybackError, so only the generic log line and the
                    // reset run.
                    onPlaybackError(-38, 0);
                    onPlaybackComplete();
                } catch (Exception e) {
                    Log.e(this, "exception during prepare " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }


        /**
         * Requires a width, a height and a duration all above zero. For example, a stream with a 0
         * by 0 video size fails even when its duration is known.
         */
        public boolean isReadyToPlay() {
            return mediaPlayer.getVideoWidth() > 0
                    && mediaPlayer.getVideoHeight() > 0
                    && mediaPlayer.getDuration() > 0;
        }

        private void showLoading() {
            holder.playBtn.setVisibility(View.GONE);
            holder.imageLoadingProgress.setVisibility(View.VISIBLE);
        }

        /**
         * Only logs what happened for each known error code. Every path then resets the player and
         * clears the prepared flag, so the next tap prepares it again.
         */
        private boolean onPlaybackError(int what, int extra) {
            Log.w(this, "onError: what=" + what + " extra="+extra);
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Log.d(this, "MEDIA_ERROR_UNKNOWN");
                    switch (extra) {
                        case Integer.MIN_VALUE:
                        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                            Log.w(this, "Media unsupported");
                            break;
                        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                            Log.w(this, "MediaPlayer time out");
                            break;
                    }
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    Log.d(this, "MEDIA_ERROR_SERVER_DIED");
                    break;
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    Log.d(this, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                    break;
            }
            mediaPlayer.reset();
            event.setPrepared(false);
            return false;
        }

        /**
         * Updates the button only if the holder still shows the row this player was bound for. The
         * recorded position is always removed, so a later rebind of that row will not restart
         * playback.
         */
        private void onPlaybackComplete() {
            if (position == holder.position) { // can be outdated
                updatePlayButton(holder, event);
            }
            // free the screen
            removePosition(position);
        }

        /**
         * @param passiveStart used to ensure correct positions in selected list
         */
        private void togglePlayback(boolean passiveStart) {
            // Hides the spinner left over from preparation, whichever branch follows.
            holder.imageLoadingProgress.setVisibility(View.GONE);
            if (!mediaPlayer.isPlaying()) {
                Log.d(this, "Play");
                // After start, updatePlayButton sees isVideoPlaying on the event and hides the
                // play button. The position is recorded so a rebind resumes playback.
                mediaPlayer.start();
                updatePlayButton(holder, event);
                startProgress();
                addPosition(new EventPosition(position));
            } else {
                Log.d(this, "Pause");
                // The play button comes back on pause only outside edit mode, matching
                // updatePlayButton.
                if (!listener.isEditMode()) {
                    holder.playBtn.setVisibility(View.VISIBLE);
                }
                mediaPlayer.pause();
                stopProgress();
                // we can go out of screen here. that's not release!
                if(!passiveStart) {
                    // With passiveStart false, a paused row stays recorded. With true, as every
                    // call here passes, the pause clears it.
                    addPosition(new EventPosition(position));
                } else {
                    removePosition(position);
                }
            }
        }

        public void stopProgress(){
            // Stops the progress updater, which onSurfaceTextureDestroyed and pause both rely on.
            progressUpdater.kill();
        }

        public void startProgress(){
            // Restarts progress updates for this player from its current state.
            progressUpdater.resetAndRun();
        }

        @Override
        public boolean isListening() {
            // Progress updates are wanted only while the event is marked prepared. onPlaybackError
            // and setItems clear that mark.
            return event.isPrepared();
        }

        @Override
        public void onProgress(int progress, int currentDuration, int remainingDuration) {
            // Writes straight into the holder's views, even if the holder now shows another row.
            holder.progressBar.setProgress(progress);
            holder.currentDurationLabel.setText("" + BaseTextUtils.msToTimer(currentDuration));
            holder.remainingDurationLabel.setText(""+BaseTextUtils.msToTimer(remainingDuration));
        }
    }



    /**
     * Linear search that returns the first entry with this row index, or null when nothing matches
     * or the list was never created.
     */
    public EventPosition findPosition(int position) {
        if(selectedPositions != null) {
            for (int i = 0 ; i < selectedPositions.size() ; i++){
                EventPosition pos = selectedPositions.get(i);
                if(pos.getPosition() == position){
                    return pos;
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first entry with this row index. It does nothing when the list is null.
     */
    public void removePosition(int position){
        if(selectedPositions != null) {
            for (int i = 0 ; i < selectedPositions.size() ; i++){
                EventPosition pos = selectedPositions.get(i);
                if(pos.getPosition() == position){
                    selectedPositions.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Creates the list on first use and drops entries with the same index before appending. The
     * newest entry for a row therefore ends up last.
     */
    public void addPosition(EventPosition pos){
        if(pos != null){
            if(selectedPositions == null){
                selectedPositions = new ArrayList<>();
            }
            for (int i = 0 ; i < selectedPositions.size() ; i++){
                EventPosition position = selectedPositions.get(i);
                if(position.getPosition() == pos.getPosition()){
                    selectedPositions.remove(i);
                }
            }
            selectedPositions.add(pos);
        }
    }



    private void initThumbnailSize() {
        // Scales the camera's default resolution to the available width. scaleToWidth supplies the
        // matching height.
        Resolution resolution = Camera.getDefaultResolution(false).scaleToWidth(computeThumbnailWidth());
        thumbnailWidth = resolution.getWidth();
        thumbnailHeight = resolution.getHeight();
    }

    private int computeThumbnailWidth() {
        // Screen width minus two window paddings, the selector size and its margin. For example,
        // 1080 px wide with padding 16, size 24 and margin 8 gives 1080 - 64 = 1016 px.
        int timeLineWidth = (int) (2.0F * AppHolder.getDimension(R.dimen.window_padding) + AppHolder.getDimension(R.dimen.event_time_line_selector_size) + AppHolder.getDimension(R.dimen.event_time_line_selector_margin));
        return AppHolder.getDisplayMetrics().widthPixels - timeLineWidth;
    }


    private void resetVideoView(View contentView, ViewHolder holder) {
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        Log.i("QBeeEventsAdapter", "Will call removeView...");
        // Removes whatever view holds the videoView id in this row, then inserts a fresh
        // TextureView at child index 1, centred. A reused row therefore never keeps an older
        // event's texture or surface listener.
        holder.videoViewLayout.removeView(contentView.findViewById(R.id.videoView));
        holder.videoView = (TextureView) inflater.inflate(R.layout.event_video_view, null, false);
        // The new view has no SurfaceTexture until it is laid out, so an EventPlayer tap may wait
        // for onSurfaceTextureAvailable.
        holder.videoViewLayout.addView(holder.videoView, 1, relParams);
    }

    private void resizeThumbnails(ViewHolder holder) {
        // Changes the existing layout params in place. For the video view these are the params
        // given to addView in resetVideoView.
        holder.snapshot.getLayoutParams().height = thumbnailHeight;
        holder.snapshot.getLayoutParams().width = thumbnailWidth;
        holder.videoView.getLayoutParams().height = thumbnailHeight;
        holder.videoView.getLayoutParams().width = thumbnailWidth;
    }



    private void loadThumbnail(final ViewHolder holder, final QBeeEvent event) {
        // Shows the spinner and hides the play button, checkbox and overlay while the image loads.
        holder.imageLoadingProgress.setVisibility(View.VISIBLE);
        holder.playBtn.setVisibility(View.GONE);
        holder.check_btn.setVisibility(View.GONE);
        holder.edit_mode_overlay.setVisibility(View.GONE);

        QBeeCameraApplication.getPicassoManager()
                .load(EmailApi.getThumbnailUrl(event.getEventId(), true), holder.snapshot, null, new Callback() {
                    @Override
                    public void onSuccess() {
                        onLoadFinished();
                    }

                    @Override
                    public void onError() {
                        Log.d("Picasso", "fail load thumbnail " + String.valueOf(event));
                        onLoadFinished();
                    }

                    private void onLoadFinished() {
                        holder.imageLoadingProgress.setVisibility(View.GONE);
                        updatePlayButton(holder, event);
                    }
                });
    }



    /**
     * Implemented by the host screen, which must also be an Activity, since checkbox taps call
     * invalidateOptionsMenu on it.
     */
    public interface EventsCallback {
        public boolean isEditMode();
        public void onSaveEvent(QBeeEvent event);
    }

}
