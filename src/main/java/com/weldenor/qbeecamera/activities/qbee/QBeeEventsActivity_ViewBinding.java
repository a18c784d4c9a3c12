/*
 * Binds the events screen's views: after the base binding runs, the list view and the no-entries
 * text are looked up in the given root and assigned to the target's fields.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weldenor.qbeecamera.R;

public class QBeeEventsActivity_ViewBinding<T extends QBeeEventsActivity> extends BaseQBeeActivity_ViewBinding<T> {
    public QBeeEventsActivity_ViewBinding(T target, View source) {
        super(target, source);

        // A required lookup throws if the view is absent, naming the field in its message.
        target.listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listView'", ListView.class);
        target.noEntries = Utils.findRequiredViewAsType(source, R.id.noEntiresMessage, "field 'noEntries'", TextView.class);
    }
}
