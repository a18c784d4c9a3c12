/*
 * Feeds a RecyclerView grid of camera tiles from a map of cameras. The map's values are copied
 * once into a list. Tiles are inflated through data binding, and each bind hands the camera at
 * that position to its CameraTileViewHolder2.
 */
package com.weldenor.qbeecamera.adapters;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.model.CameraTileViewHolder2;
import com.weldenor.qbeecamera.model.retrofit.Camera;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CameraGridAdapter extends RecyclerView.Adapter{

    List<Camera> cameras;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is where this adapter's holders come from.
        bindViewHolder((CameraTileViewHolder2) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CameraGridAdapter(Map<Integer, Camera> cameraMap) {
        // Copies the values once, so later changes to the map do not reach the grid. Tile order
        // follows the map's iteration order.
        cameras = new ArrayList<>(cameraMap.values());
    }

    public CameraTileViewHolder2 createHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and every tile uses the same layout. The tile is inflated without
        // attaching, so the RecyclerView can add it itself.
        return new CameraTileViewHolder2(DataBindingUtil.inflate(AppHolder.getLayoutInflater(), R.layout.camera_grid_item, parent, false));
    }

    public void bindViewHolder(CameraTileViewHolder2 holder, int position) {
        holder.bindCamera(cameras.get(position));
    }

    @Override
    public int getItemCount() {
        return cameras.size();
    }
}
