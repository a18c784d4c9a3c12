/*
 * Drives the app's sign-in screens against the camera cloud server: with no session the first
 * screen must lead to the welcome screen, a newly registered account's correct credentials must
 * reach the dashboard with a valid session, and a wrong password must leave the login screen
 * showing the wrong-credentials text.
 */
package com.weldenor.qbeecamera;

import android.app.Activity;

import com.weldenor.qbeecamera.activities.qbee.QBeeLoginActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeMainDashboardActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeWelcomeActivity;
import com.weldenor.qbeecamera.controllers.QBeeDeviceController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SplashAndLoginTest extends AppTest {

    @Test
    public void splashWithoutSessionOpensWelcome() {
        launch();
        idle(2500);
        Activity welcome = next(QBeeWelcomeActivity.class);
        assertEquals(welcome.getString(R.string.layout_log_in), text(welcome, R.id.logIn));
    }

    @Test
    public void loginOpensDashboardAndKeepsSession() {
        // A new name in each test, because the server refuses a username that is already taken,
        // compared without case, for as long as it runs.
        String user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        Activity dashboard = logIn(user, PASSWORD);
        assertTrue(dashboard instanceof QBeeMainDashboardActivity);
        QBeeDeviceController controller = com.weldenor.qbeecamera.utils.AppAccessor.getSessionController();
        assertTrue(controller.isSessionValid());
    }

    @Test
    public void wrongPasswordShowsServerError() {
        String user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        launch();
        idle(2500);
        click(next(QBeeWelcomeActivity.class), R.id.logIn);
        Activity login = next(QBeeLoginActivity.class);
        type(login, R.id.login_name, user);
        // This is the account's first wrong password, so the server answers wrong credentials;
        // only the fifth failure in a row locks the account and gives a different refusal.
        type(login, R.id.login_password, "Wrong1234");
        click(login, R.id.log_btn);
        waitFor("the error message", () -> text(login, R.id.login_message).length() > 0);
        assertEquals(login.getString(R.string.UsernameOrPasswordNotCorrect), text(login, R.id.login_message));
    }
}
