/*
 * License screen for the QBee legal text with an always-visible green accept button. Accepting
 * finishes the screen with RESULT_OK for the activity that started it.
 */
package com.weldenor.qbeecamera.activities.licenses;

import android.content.Intent;

import com.weldenor.qbeecamera.R;

public class LicenseQbeeActivity extends AbstractLicenseActivity {

    @Override
    protected boolean showAcceptButton() {
        return true;
    }

    @Override
    protected int getLicenseTextId() {
        return R.string.QBeeLegalAspectsText;
    }

    @Override
    protected int getAcceptColorId() {
        return R.color.green;
    }

    @Override
    protected void onClickAccept() {
        this.setResult(RESULT_OK, new Intent());
        this.finish();
    }
}
