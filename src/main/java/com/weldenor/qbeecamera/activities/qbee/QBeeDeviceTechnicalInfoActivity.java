/*
 * Shows a camera's name and a list of labelled technical details: MAC, firmware, hardware, serial
 * number, SSID and signal strength. onCreate finds the camera from the "camera_id" extra, draws
 * the list at once with empty values, then requests the details through the device port and
 * redraws the list from the response. Without a camera nothing is drawn or requested.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.http.WeakResponseHandler;
import com.weldenor.qbeecamera.http.responses.retrofit.CameraTechnicalDetailsResponse;
import com.weldenor.qbeecamera.model.retrofit.Camera;

import java.util.LinkedHashMap;
import java.util.Map;

public class QBeeDeviceTechnicalInfoActivity extends BaseQBeeActivity
{
    @BindView(R.id.info_items) protected LinearLayout infoItems;
    @BindView(R.id.dev_name) protected TextView deviceName;

    private Camera camera;
    private int cameraId;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing extra gives 0, which is passed to app.getCamera as it is.
        cameraId = getIntent().getIntExtra("camera_id", 0);
        camera = app.getCamera(cameraId);
        showTechnicalDetails(null);
        loadTechnicalDetails(camera);
    }

    // Without a response every detail is shown with an empty value
    protected void showTechnicalDetails(CameraTechnicalDetailsResponse response)
    {
        if(camera != null)
        {
            infoItems.removeAllViews();
            // LinkedHashMap keeps insertion order, so the rows appear in the order they are put
            // below.
            Map<String, CharSequence> details = new LinkedHashMap<>();
            deviceName.setText(camera.getName());
            details.put(getString(R.string.TechnicalDetailsMac), response != null ? response.getMAC() : "");
            details.put(getString(R.string.TechnicalDetailsFW), response != null ? response.getFW() : "");
            details.put(getString(R.string.TechnicalDetailsHW), response != null ? response.getHW() : "");
            details.put(getString(R.string.TechnicalDetailsSN), response != null ? response.getSN() : "");
            details.put(getString(R.string.TechnicalDetailsSSID), response != null ? response.getSSID() : "");
            details.put(getString(R.string.TechnicalDetailsSignalStrength),
                    response != null ? response.getSignal() + " %" : "");

            for(Map.Entry<String, CharSequence> entry : details.entrySet())
            {
                // A null value from the response leaves its row out, while the empty strings used
                // before a response still produce rows.
                if(entry.getValue() != null)
                {
                    View item = layoutInflater.inflate(R.layout.qbee_technical_device_info_item, null, false);
                    ((TextView) item.findViewById(R.id.label)).setText(entry.getKey().toUpperCase());
                    ((TextView) item.findViewById(R.id.value)).setText(entry.getValue());
                    infoItems.addView(item);
                }
            }
        }
    }

    /**
     * A port of 0 sends no request and shows no loading, so the empty rows stay. The progress is
     * dismissed only in the success handler.
     */
    protected void loadTechnicalDetails(Camera camera)
    {
        if(camera != null)
        {
            int port = camera.getDevicePort();
            if(port != 0)
            {
                showLoading();
                cameraController.getTechnicalDetails(port, new WeakResponseHandler<CameraTechnicalDetailsResponse>(this)
                {
                    @Override
                    public void handleResult(CameraTechnicalDetailsResponse response)
                    {
                        showTechnicalDetails(response);
                        dismissProgressDialog();
                    }
                });
            }
        }
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.qbee_technical_info;
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.TechnicalDetails;
    }
}
