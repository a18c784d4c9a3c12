/*
 * Base for screens that save event files and report download progress to the user. onSaveEvent
 * passes the event to DownloadPermissionHelper, and the platform's permission result is forwarded
 * to the same helper. Subclasses supply downloadEvent; the protected hooks cover queuing a
 * download, showing the storage rationale, reporting an error and answering a never-ask-again
 * choice. As the download listener, it shows loading once the length is known and hides it on
 * cancel or finish.
 */
package com.weldenor.qbeecamera.activities.qbee;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.activities.download.DownloadListener;
import com.weldenor.qbeecamera.activities.download.DownloadTask;
import com.weldenor.qbeecamera.model.retrofit.QBeeEvent;
import com.weldenor.qbeecamera.utils.DialogUtils;

import java.io.File;

import permissions.dispatcher.PermissionRequest;

public abstract class QBeeDownloadActivity extends BaseQBeeActivity implements DownloadListener {

    @Override
    public void onLengthKnown(long length) {
        showLoading();
    }

    @Override
    public void onDownloadCancelled(DownloadTask downloadTask) {
        hideProgress();
    }

    @Override
    public void onDownloadFinished(DownloadTask finishedTask, File file) {
        hideProgress();
        // A null file or one of 0 bytes counts as a failed download, so a 0-byte file shows the
        // error message, not the saved message.
        if (file != null && file.length() > 0) {
            DialogUtils.showMessage(getString(R.string.SuccessfullySaved));
        } else {
            showDownloadError();
        }
    }

    @Override
    public void onProgress(Integer downloadedBytes){}

    @Override
    public void onDownloadStart(){}

    protected void showDownloadError(){
        DialogUtils.showMessage(getString(R.string.FileDownloadError));
    }

    public void onSaveEvent(QBeeEvent event) {
        DownloadPermissionHelper.requestDownload(this, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Calling super first keeps the base class's permission handling; the helper then receives
        // the request code and grant results.
        DownloadPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    protected abstract void downloadEvent(QBeeEvent event);

    protected void queueEventDownload(QBeeEvent event) {
        // Passes straight to the subclass download with no queue of its own.
        downloadEvent(event);
    }

    protected void showStorageRationale(PermissionRequest permissionRationale) {
        DialogUtils.showDialogWithCallback(permissionRationale, R.string.PermissionExternalStorageRationale);
    }

    protected void reportDownloadError() {
        showDownloadError();
    }

    protected void onStorageNeverAskAgain() {
        DialogUtils.showNeverAskAgainDialog(false);
    }
}
