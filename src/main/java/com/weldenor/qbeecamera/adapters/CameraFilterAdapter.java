/*
 * Shows one check box per camera in the given array and records which cameras the user has ticked.
 * getView builds each row, sets its check mark from selectedCameras and attaches a listener that
 * adds or removes that row's camera. Callers read the result through getSelectedCameras.
 */
package com.weldenor.qbeecamera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.model.retrofit.Camera;

import java.util.ArrayList;
import java.util.List;

public class CameraFilterAdapter extends BaseAdapter{

    /**
     * Backs the rows: getCount and the check listener both index into this array by row position.
     */
    Camera[] cameras;
    Context context;
    /**
     * This field is static, so it is shared by every instance. Each construction replaces it with
     * the inflater of the newest context.
     */
    private static LayoutInflater inflater = null;
    /**
     * Grows and shrinks as boxes are ticked. The membership test in getView relies on Camera's
     * equals.
     */
    List<Camera> selectedCameras = new ArrayList();
    public List<Camera> getSelectedCameras() {
        return selectedCameras;
    }

    public CameraFilterAdapter(Context context, Camera[] cameras) {
        this.cameras = cameras;
        this.context = context;
        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class FilterViewHolder {
        CheckBox checkBox;
    }
    @Override
    public int getCount() {
        return cameras.length;
    }
    @Override
    public Object getItem(int position) {
        // Returns the row index itself, boxed as an Integer, rather than the Camera at that row.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        View vi;
        // Rows are always inflated fresh and convertView is ignored, so no old tag or listener
        // carries over. The check mark is taken from the selection, before the listener is set.
        FilterViewHolder holder = new FilterViewHolder();

        vi = inflater.inflate(R.layout.qbee_events_filter_row, null);
        holder.checkBox = (CheckBox) vi.findViewById(R.id.checkBox);
        holder.checkBox.setText(cameras[position].getName());
        holder.checkBox.setChecked(selectedCameras.contains(cameras[position]));
        holder.checkBox.setTag(position);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The row index is read back from the tag set on the box, so the listener needs no
                // captured position.
                int position = ((Integer)compoundButton.getTag());
                // Ignores an index past the array. For example, tag 5 with 5 cameras changes
                // nothing.
                if(position < cameras.length) {
                    Camera camera = cameras[position];
                    if (isChecked) {
                        selectedCameras.add(camera);
                    } else {
                        selectedCameras.remove(camera);
                    }
                }
            }
        });

        return vi;
    }

}
