/*
 * Restyles the preference list that PreferenceFragment builds: after the framework inflates its
 * view, the inner list gets the app's selector drawable and its padding is removed.
 */
package com.weldenor.qbeecamera.views;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.weldenor.qbeecamera.R;

public class CustomPreferenceFragment extends PreferenceFragment {
    public CustomPreferenceFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View listView = super.onCreateView(inflater,container,savedInstanceState);
        // The super call may return null; then there is no list to restyle and null is passed on
        // unchanged.
        if (listView != null) {
            ListView list = (ListView) listView.findViewById(android.R.id.list);
            list.setSelector(R.drawable.list_selector);
            list.setPadding(0, 0, 0, 0);
        }
        return listView;
    }
}
