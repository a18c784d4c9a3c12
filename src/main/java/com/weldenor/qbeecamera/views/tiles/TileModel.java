/*
 * Observable data holder for a tile's appearance, read by data-bound layouts. Setters return this
 * for chaining, and most of them call notifyPropertyChanged with a fixed numeric id so bound views
 * refresh; setOverlay and setTopIcon do not notify.
 */
package com.weldenor.qbeecamera.views.tiles;

import android.databinding.BaseObservable;
import android.text.TextUtils;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.qbeecamera.R;

public class TileModel extends BaseObservable {
    /**
     * Cannot change after construction; its name() also serves as CustomTile's default id.
     */
    private final TileId owner;
    private TileTarget overlay;

    private String title;
    private String customTitle;
    private String tagline;

    private boolean swipeable;
    private boolean highlighted;

    /**
     * Boxed, so null is a state separate from true and false.
     */
    private Boolean enabled;

    private int color;

    /**
     * Color fields hold resource ids, not ARGB values; backgroundColor is boxed and can therefore
     * be null.
     */
    private Integer backgroundColor = R.color.main_blue_color;

    private int strokeColor = R.color.main_gray_color;

    private int textColor = R.color.white;

    private Integer badgeRes;

    private int widthPx;
    private int heightPx;

    private Integer topIcon;

    public TileModel(TileId owner) {
        this.owner = owner;
    }

    public TileId getOwner() {
        return owner;
    }

    public TileTarget getOverlay() {
        return overlay;
    }

    public TileModel setOverlay(TileTarget overlay) {
        this.overlay = overlay;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public TileModel setTitle(String title) {
        this.title = title;
        // getShortTitle is derived from this field, but only the title property is notified.
        notifyPropertyChanged(17);
        return this;
    }

    // Without a custom title, the last line of the title is used.
    public String getShortTitle() {
        // A custom title wins, even an empty one. Otherwise title "Front\nDoor" gives "Door", and
        // "Front\n" gives "Front" because split drops trailing empty parts. A null or empty title
        // is returned as it is.
        if (customTitle != null) {
            return customTitle;
        }
        if (!TextUtils.isEmpty(title)) {
            String[] titleParts = title.split("\n");
            if (titleParts.length > 0) {
                return titleParts[titleParts.length - 1];
            }
        }
        return title;
    }

    public TileModel setTitleRes(int id) {
        setTitle(AppHolder.getString(id));
        return this;
    }

    public int getColor() {
        return color;
    }

    public TileModel setColor(int color) {
        this.color = color;
        notifyPropertyChanged(6);
        return this;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public TileModel setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
        notifyPropertyChanged(5);
        return this;
    }

    public Integer getBadgeRes() {
        return badgeRes;
    }

    public TileModel setBadgeRes(int badgeRes) {
        this.badgeRes = badgeRes;
        notifyPropertyChanged(18);
        return this;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public int getWidthPx() {
        return widthPx;
    }

    public int getHeightPx() {
        return heightPx;
    }

    public String getTagline() {
        return tagline;
    }

    /**
     * Takes a string resource id and stores the resolved text, whereas setTitle takes the text
     * itself.
     */
    public TileModel setTagline(int tagline) {
        this.tagline = AppHolder.getString(tagline);
        notifyPropertyChanged(21);
        return this;
    }

    public Integer getTopIcon() {
        return topIcon;
    }

    public TileModel setTopIcon(int topIcon) {
        this.topIcon = topIcon;
        return this;
    }

    public boolean isSwipeable() {
        return swipeable;
    }

    /**
     * CustomTile.refreshAvailability calls this with the connection's session readiness.
     */
    public TileModel setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
        notifyPropertyChanged(14);
        return this;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public TileModel setTextColor(int textColor) {
        this.textColor = textColor;
        notifyPropertyChanged(1);
        return this;
    }

}
