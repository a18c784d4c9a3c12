/*
 * Login form with name and password fields on top of the shared login base. A login click reads
 * both fields into the inherited username and password, shows an error if either is empty, and
 * otherwise shows loading and calls performLogin. On resume the keyboard is shown for whichever
 * field already holds text.
 */
package com.weldenor.qbeecamera.activities.qbee;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.utils.NavigationUtils;

public class QBeeLoginActivity extends BaseQBeeLoginActivity {

    @BindView(R.id.login_name)
    protected TextView username_tv;
    @BindView(R.id.login_password)
    protected TextView password_tv;

    @Override
    protected void onResume() {
        super.onResume();

        String currentPass = password_tv.getText().toString();
        String currentName = username_tv.getText().toString();

        // Password text wins: with both fields filled the keyboard is shown for the password, and
        // with both empty nothing is shown.
        if(!currentPass.isEmpty()){
            focusAndShowKeyboard(password_tv);
        } else if(!currentName.isEmpty()){
            focusAndShowKeyboard(username_tv);
        }
    }

    @OnClick
    protected void onLoginBtnClick() {
        // The previous authorization message is hidden before each attempt while keeping its
        // layout space.
        authorization_message_tv.setVisibility(View.INVISIBLE);
        username = username_tv.getText().toString();
        password = password_tv.getText().toString();

        if (areFieldsEmpty(username, password)) {
            showErrorMessage(R.string.FormFieldsNotFilled, Color.RED, Color.WHITE);
        } else {
            showLoading();
            performLogin();
        }
    }

    @OnClick
    protected void onForgotPasswordBtnClick(){
        NavigationUtils.changeActivity(QBeeResetPasswordActivity.class);
    }

    private void focusAndShowKeyboard(View field) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED requests the keyboard even without an explicit user request, and the
        // window's soft input state is also set to visible.
        imm.showSoftInput(field, InputMethodManager.SHOW_FORCED);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private boolean areFieldsEmpty(String username, String password) {
        // TextUtils.isEmpty is true for null or a string of length 0, so a name made only of
        // spaces counts as filled.
        return TextUtils.isEmpty(username) || TextUtils.isEmpty(password);
    }

}
