/*
 * Holds the data for one list row: id, labels, descriptions, icons, url, visibility, on/off state
 * and the container that receives user actions. Lombok @Data generates getters, setters, equals,
 * hashCode and toString. @Accessors(chain = true) makes setters return this, so calls can be
 * chained. The int overloads look up string resources through AppHolder.
 */
package com.weldenor.commonutilityandroid.lists;

import android.view.View;
import android.widget.CompoundButton;

import com.weldenor.commonutilityandroid.app.AppHolder;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@NoArgsConstructor
public class ListItemContent {

    /**
     * Callbacks a container implements for row actions; most receive the item's id.
     */
    public interface ListContainerInterface {
        void handleButtonClick(String id, View view);

        void handleWebLinkClick(String id, String url, View view);

        void handleToggle(String id, CompoundButton compoundButton, boolean isChecked);

        void handleClick(String id, View view);

        void handleStateChange(String id, View view);

        void refreshList();
    }

    private String id;
    private String label;
    private String labelOff;
    private String description;
    private String state;
    private String additionalDescription;
    private String analyticsInfo;
    private Object parameter;
    private int iconId;
    private int iconOffId;
    private int iconColorId;
    private int iconOffColorId;
    private boolean showDivider;
    private String url;
    /**
     * Defaults to true, so new content is shown unless it is hidden.
     */
    private boolean visible = true;
    private boolean isOn;
    private ListContainerInterface container;

    public ListItemContent(String id) {
        this.id = id;
    }

    /**
     * Resolves a string resource id and stores the text, so setLabel(id) and setLabel(text) end
     * the same way.
     */
    public ListItemContent setLabel(int labelId) {
        this.label = AppHolder.getString(labelId);
        return this;
    }

    public ListItemContent setLabel(String label) {
        this.label = label;
        return this;
    }

    public ListItemContent setLabelOff(int labelOffId) {
        this.labelOff = AppHolder.getString(labelOffId);
        return this;
    }

    public ListItemContent setDescription(int descriptionId) {
        this.description = AppHolder.getString(descriptionId);
        return this;
    }

    public ListItemContent setUrl(int urlId) {
        this.url = AppHolder.getString(urlId);
        return this;
    }

    public boolean hasIcon() {
        // An icon id of 0 means there is no icon.
        return (this.iconId != 0);
    }

    public BaseListItem getGroup() {
        // A group exists only when the container is also a BaseListItem; otherwise this returns
        // null.
        return ((container != null) && (container instanceof BaseListItem)) ? (BaseListItem) container : null;
    }

}
