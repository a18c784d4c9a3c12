package com.weldenor.qbeecamera.model.retrofit;

import android.media.MediaPlayer;

import lombok.Data;
import lombok.ToString;

/**
 * One recorded event from the server's event pages. The transient fields hold the list's playback
 * state and are not part of the JSON.
 */
@Data
public class QBeeEvent {

    public enum EventTrigger {
        MANUAL, AUDIO, MOTION
    }

    private int eventId;
    private String cameraName;
    private String date;
    private EventTrigger elementEventTrigger;
    private long videoFileSize;
    private long imageFileSize;
    /**
     * File extension with the dot, e.g. ".jpg" or ".mp4".
     */
    private String extension;
    private boolean video;
    private boolean deletedVideo;

    private transient boolean prepared;
    @ToString.Exclude
    private transient MediaPlayer mediaPlayer;

    /** Playing is the state of the event's own player, once prepared. */
    public boolean isVideoPlaying() {
        return prepared && mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
