/*
 * Offers two ways to reset a password. Each click opens the reset screen with an isEmail extra,
 * which is true for the email choice and false for the username choice.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.content.Intent;

import butterknife.OnClick;

import com.weldenor.qbeecamera.R;

public class QBeeForgotPasswordActivity extends BaseQBeeActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.qbee_forgot_password_layout;
    }

    @OnClick
    protected void resetByUsername(){
        startResetPassword(false);
    }

    @OnClick
    protected void resetByEmail(){
        startResetPassword(true);
    }

    private void startResetPassword(boolean forMail){
        Intent resetPasswordIntent = new Intent(this, QBeeResetPasswordActivity.class);
        resetPasswordIntent.putExtra("isEmail", forMail);
        startActivity(resetPasswordIntent);
    }

}
