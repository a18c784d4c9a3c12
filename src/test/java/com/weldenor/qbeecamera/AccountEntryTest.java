/*
 * Drives the account-entry screens against a test server: splash, welcome, login, sign-up with
 * licence, password reset and the tutorials. Each test starts at the splash via launch(), or
 * starts one screen directly after startServer(). It then types and clicks, waits for asynchronous
 * replies with waitFor, and checks the next started activity, the form message, the latest dialog
 * or the session controller. The helpers at the end open and fill the sign-up form and accept the
 * licence by handing its result back to the form the way the system does. A remember-me cookie is
 * obtained by authenticating directly against the server, without going through the app.
 */
package com.weldenor.qbeecamera;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.qbeecamera.activities.licenses.LicenseQbeeActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeForgotPasswordActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeLoginActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeMainDashboardActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeResetPasswordActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeSignUpActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeSplashScreenActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeWelcomeActivity;
import com.weldenor.qbeecamera.activities.tutorials.AddCameraTutorialActivity;
import com.weldenor.qbeecamera.activities.tutorials.QBeeTutorialActivity;
import com.weldenor.qbeecamera.controllers.QBeeDeviceController;
import com.weldenor.qbeecamera.prefs.AppDataManager;
import com.weldenor.qbeecamera.utils.AppAccessor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Splash, welcome, sign up, log in with empty fields, reset password and the tours (issue 10).
 */
public class AccountEntryTest extends AppTest {

    /**
     * A cookie the server issued with rememberMe is saved before launch, so the splash must reach
     * the dashboard without the login form, and the valid session must belong to the registered
     * user.
     */
    @Test
    public void splashWithSavedCookieLogsInAgain() {
        String user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        AppDataManager.getAppDataManager().saveCredentials(user, rememberMeCookie(user));
        launch();
        idle(2500);
        next(QBeeMainDashboardActivity.class);
        QBeeDeviceController controller = AppAccessor.getSessionController();
        assertTrue(controller.isSessionValid());
        assertEquals(user, controller.getSession().getUsername());
    }

    /**
     * A cookie the server does not recognise must route the splash to welcome, finish the splash
     * and leave no valid session.
     */
    @Test
    public void splashWithRefusedCookieOpensWelcome() {
        String user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        AppDataManager.getAppDataManager().saveCredentials(user, "no-such-cookie");
        Activity splash = launch();
        idle(2500);
        next(QBeeWelcomeActivity.class);
        assertTrue(splash.isFinishing());
        assertFalse(AppAccessor.getSessionController().isSessionValid());
    }

    /**
     * Back on login finishes login, while back on welcome must start the home screen and leave
     * welcome alive, so the app goes to the background instead of closing.
     */
    @Test
    public void welcomeOpensLoginAndBackLeavesTheApp() {
        launch();
        idle(2500);
        QBeeWelcomeActivity welcome = next(QBeeWelcomeActivity.class);
        click(welcome, R.id.logIn);
        QBeeLoginActivity login = next(QBeeLoginActivity.class);
        login.onBackPressed();
        assertTrue(login.isFinishing());
        // Robolectric does not resume welcome when login finishes, so the test resumes it the way
        // the system would before pressing back.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(welcome);
        welcome.onBackPressed();
        // Started intents are queued in order, so the earlier starts (welcome, login) are drained
        // until the first ACTION_MAIN intent.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (home != null && !Intent.ACTION_MAIN.equals(home.getAction())) {
            home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the home screen", home);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(welcome.isFinishing());
    }

    /**
     * Only the name is filled in, so the form must show its own message, no dialog may appear
     * after a further second of idling, and no session may be created.
     */
    @Test
    public void loginWithEmptyFieldRefusesWithoutRequest() {
        launch();
        idle(2500);
        click(next(QBeeWelcomeActivity.class), R.id.logIn);
        QBeeLoginActivity login = next(QBeeLoginActivity.class);
        type(login, R.id.login_name, newUserName());
        click(login, R.id.log_btn);
        assertEquals(login.getString(R.string.FormFieldsNotFilled), text(login, R.id.login_message));
        idle(1000);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(AppAccessor.getSessionController().isSessionValid());
    }

    /**
     * Each fillSignUp call submits the form once. The cases change one field at a time while the
     * others stay valid, so each refusal is tied to one message. The final null check shows that
     * no bad submission opened the licence screen.
     */
    @Test
    public void signUpRulesRefuseBadInput() {
        QBeeSignUpActivity signUp = openSignUp();
        click(signUp, R.id.log_btn);
        assertEquals(signUp.getString(R.string.FormFieldsNotFilled), text(signUp, R.id.login_message));
        fillSignUp(signUp, "ab", PASSWORD, "ab@example.com");
        assertEquals(signUp.getString(R.string.UserSpecification), text(signUp, R.id.login_message));
        fillSignUp(signUp, newUserName(), "secret123", "ab@example.com");
        assertEquals(signUp.getString(R.string.Password8characters), text(signUp, R.id.login_message));
        fillSignUp(signUp, newUserName(), PASSWORD, "ab-at-example.com");
        assertEquals(signUp.getString(R.string.EmailInvalid), text(signUp, R.id.login_message));
        assertNull(licenceRequest(signUp));
    }

    /**
     * A valid form plus an accepted licence must produce the success dialog; its positive button
     * then opens login, which must continue to the dashboard as the new user while the sign-up
     * form finishes.
     */
    @Test
    public void signUpAfterLicenceRegistersAndLogsIn() {
        String user = newUserName();
        QBeeSignUpActivity signUp = openSignUp();
        fillSignUp(signUp, user, PASSWORD, user + "@example.com");
        acceptLicence(signUp);
        waitFor("the welcome dialog", () -> signUp.getString(R.string.RegisterSuccess).equals(dialogText()));
        sessionOf(user, PASSWORD);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        next(QBeeLoginActivity.class);
        assertTrue(signUp.isFinishing());
        next(QBeeMainDashboardActivity.class);
        assertEquals(user, AppAccessor.getSessionController().getSession().getUsername());
    }

    /**
     * The same registered user is reused first by name with a fresh e-mail, then by e-mail with a
     * fresh name. Each submission opens the licence screen again, so each needs its own
     * acceptLicence before the server's message can appear.
     */
    @Test
    public void signUpWithTakenNameOrEmailShowsItsError() {
        String taken = newUserName();
        register(taken, PASSWORD, taken + "@example.com");
        QBeeSignUpActivity signUp = openSignUp();
        fillSignUp(signUp, taken, PASSWORD, newUserName() + "@example.com");
        acceptLicence(signUp);
        waitFor("the taken name", () -> text(signUp, R.id.login_message).equals(signUp.getString(R.string.UsernameTaken)));
        fillSignUp(signUp, newUserName(), PASSWORD, taken + "@example.com");
        acceptLicence(signUp);
        waitFor("the taken e-mail", () -> text(signUp, R.id.login_message).equals(signUp.getString(R.string.AnotherAccEmail)));
        assertFalse(AppAccessor.getSessionController().isSessionValid());
    }

    /**
     * From login's forgot-password link, the reset screen expects an e-mail: empty input and
     * "no-email" are refused with dialogs, while a registered address shows the success message
     * and hides the input. A further confirm must then reopen login.
     */
    @Test
    public void resetPasswordFromLoginValidatesRequestsAndConfirms() {
        String user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        launch();
        idle(2500);
        click(next(QBeeWelcomeActivity.class), R.id.logIn);
        click(next(QBeeLoginActivity.class), R.id.forgot_password);
        QBeeResetPasswordActivity reset = next(QBeeResetPasswordActivity.class);
        assertEquals(reset.getString(R.string.Email), String.valueOf(((TextView) reset.findViewById(R.id.usernameOrEmail)).getHint()));
        click(reset, R.id.confirm_btn);
        assertEquals(reset.getString(R.string.EmailCannotBeEmpty), dialogText());
        type(reset, R.id.usernameOrEmail, "no-email");
        click(reset, R.id.confirm_btn);
        assertEquals(reset.getString(R.string.EmailInvalid), dialogText());
        type(reset, R.id.usernameOrEmail, user + "@example.com");
        click(reset, R.id.confirm_btn);
        waitFor("the confirmation", () -> text(reset, R.id.message).equals(reset.getString(R.string.PasswordChangeSuccess)));
        assertEquals(View.INVISIBLE, reset.findViewById(R.id.usernameOrEmail).getVisibility());
        click(reset, R.id.confirm_btn);
        QBeeLoginActivity login = next(QBeeLoginActivity.class);
        // Only this one bit is checked, so other flags on the intent do not affect the assertion.
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * The chooser is started directly, so the server is started by hand. Each branch uses a fresh,
     * unregistered name or address, so the refusal can only come from the server's reply, which
     * waitFor polls for.
     */
    @Test
    public void forgotPasswordChooserRefusesUnknownUserAndEmail() {
        startServer();
        Activity chooser = start(new Intent(RuntimeEnvironment.getApplication(), QBeeForgotPasswordActivity.class));
        click(chooser, R.id.username_field);
        QBeeResetPasswordActivity byName = next(QBeeResetPasswordActivity.class);
        assertEquals(byName.getString(R.string.ResetPasswordWithUsernameMessage), text(byName, R.id.message));
        click(byName, R.id.confirm_btn);
        assertEquals(byName.getString(R.string.UsernameCannotBeEmpty), dialogText());
        type(byName, R.id.usernameOrEmail, newUserName());
        click(byName, R.id.confirm_btn);
        waitFor("the unknown user", () -> byName.getString(R.string.UsernameInvalid).equals(dialogText()));

        // The reset screen covered the chooser, so the chooser is resumed the way the system would
        // before it is clicked again.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(chooser);
        click(chooser, R.id.email_field);
        QBeeResetPasswordActivity byEmail = next(QBeeResetPasswordActivity.class);
        assertEquals(byEmail.getString(R.string.ResetPasswordWithEmailMessage), text(byEmail, R.id.message));
        type(byEmail, R.id.usernameOrEmail, newUserName() + "@example.com");
        click(byEmail, R.id.confirm_btn);
        waitFor("the unknown e-mail", () -> byEmail.getString(R.string.EmaiIncorrect).equals(dialogText()));
    }

    /**
     * Reached from welcome, the tour has five pages and shows neither button; jumping straight to
     * index 4 must move the highlighted dot there and keep next hidden.
     */
    @Test
    public void tourFromWelcomeSwipesWithoutButtons() {
        launch();
        idle(2500);
        click(next(QBeeWelcomeActivity.class), R.id.what_is_qbee);
        QBeeTutorialActivity tour = next(QBeeTutorialActivity.class);
        assertEquals(View.GONE, tour.findViewById(R.id.btn_next).getVisibility());
        assertEquals(View.GONE, tour.findViewById(R.id.btn_skip).getVisibility());
        assertEquals(5, ((ViewPager) tour.findViewById(R.id.view_pager)).getAdapter().getCount());
        ((ViewPager) tour.findViewById(R.id.view_pager)).setCurrentItem(4);
        assertCurrentDot(tour, 4, 5);
        assertEquals(View.GONE, tour.findViewById(R.id.btn_next).getVisibility());
    }

    /**
     * Started on its own, the tour shows its buttons. Four clicks on next step the dot from 0 to
     * 4. On the last page next shows the start label and skip is hidden, and one more click opens
     * the splash and finishes the tour.
     */
    @Test
    public void tourWithButtonsEndsOnSplashWhenLoggedOut() {
        startServer();
        QBeeTutorialActivity tour = (QBeeTutorialActivity) start(new Intent(RuntimeEnvironment.getApplication(), QBeeTutorialActivity.class));
        assertCurrentDot(tour, 0, 5);
        // page runs from 1 to 4, and each click should advance exactly one dot, so after the loop
        // index 4, the fifth and last page, is current.
        for (int page = 1; page < 5; page++) {
            click(tour, R.id.btn_next);
            assertCurrentDot(tour, page, 5);
        }
        assertEquals(tour.getString(R.string.start), text(tour, R.id.btn_next));
        assertEquals(View.GONE, tour.findViewById(R.id.btn_skip).getVisibility());
        click(tour, R.id.btn_next);
        next(QBeeSplashScreenActivity.class);
        assertTrue(tour.isFinishing());
    }

    /**
     * The four-page tutorial advances one page, and skip must finish it without queuing any other
     * activity.
     */
    @Test
    public void addCameraTutorialPagesAndSkipCloses() {
        startServer();
        AddCameraTutorialActivity tutorial = (AddCameraTutorialActivity) start(new Intent(RuntimeEnvironment.getApplication(), AddCameraTutorialActivity.class));
        assertCurrentDot(tutorial, 0, 4);
        click(tutorial, R.id.btn_next);
        assertCurrentDot(tutorial, 1, 4);
        click(tutorial, R.id.btn_skip);
        assertTrue(tutorial.isFinishing());
        // An empty queue here means skip only closed the tutorial and started nothing else.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---- helpers

    private static QBeeSignUpActivity openSignUp() {
        // Reaches sign-up the way a user does: splash, then welcome's sign-up button.
        launch();
        idle(2500);
        click(next(QBeeWelcomeActivity.class), R.id.signUp);
        return next(QBeeSignUpActivity.class);
    }

    /**
     * Also presses the submit button, so every call is exactly one submission; fields left from an
     * earlier call are overwritten.
     */
    private static void fillSignUp(Activity signUp, String user, String password, String email) {
        type(signUp, R.id.signup_username, user);
        type(signUp, R.id.signup_password, password);
        type(signUp, R.id.signup_email, email);
        click(signUp, R.id.log_btn);
    }

    /** Accepts the licence the form opened; as the system does, hands its result back and resumes the form. */
    private static void acceptLicence(QBeeSignUpActivity signUp) {
        // If the form opened no licence request, the test fails here instead of failing later with
        // a null.
        ShadowActivity.IntentForResult request = licenceRequest(signUp);
        assertNotNull("the licence screen", request);
        LicenseQbeeActivity licence = (LicenseQbeeActivity) start(request.intent);
        click(licence, R.id.button_license_continue);
        assertTrue(licence.isFinishing());
        // Robolectric does not deliver results between activities, so the licence's result code
        // and intent are handed to the form under the original request code, then the form is
        // resumed, matching the system's order of result before resume.
        shadowOf(signUp).callOnActivityResult(request.requestCode, shadowOf(licence).getResultCode(), shadowOf(licence).getResultIntent());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(signUp);
    }

    /**
     * Drains the form's queue of for-result starts, skipping any not aimed at the licence
     * activity, and returns the first match or null when none is left. Entries are consumed, so a
     * second call does not see the same request.
     */
    private static ShadowActivity.IntentForResult licenceRequest(Activity signUp) {
        ShadowActivity.IntentForResult request = shadowOf(signUp).getNextStartedActivityForResult();
        while (request != null && !LicenseQbeeActivity.class.getName().equals(request.intent.getComponent().getClassName())) {
            request = shadowOf(signUp).getNextStartedActivityForResult();
        }
        return request;
    }

    /**
     * Returns null both when no dialog exists and when the latest one has been dismissed; the cast
     * assumes that dialog is a MaterialDialog.
     */
    private static String dialogText() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? String.valueOf(dialog.getContentView().getText()) : null;
    }

    /**
     * The dot container must hold exactly count children; the current dot uses main_blue_color and
     * every other dot uses the opacity colour. For example, current=1 and count=4 expects dot 1 in
     * the full colour and dots 0, 2 and 3 in the other.
     */
    private static void assertCurrentDot(Activity tutorial, int current, int count) {
        LinearLayout dots = tutorial.findViewById(R.id.layoutDots);
        assertEquals(count, dots.getChildCount());
        for (int i = 0; i < count; i++) {
            int color = tutorial.getResources().getColor(i == current ? R.color.main_blue_color : R.color.main_blue_color_opacity50, null);
            assertEquals("dot " + i, color, ((TextView) dots.getChildAt(i)).getCurrentTextColor());
        }
    }

    /** The remember-me cookie an earlier run of the app kept for the user. */
    private static String rememberMeCookie(String user) {
        // The JSON is built by concatenation, so it assumes the generated names and PASSWORD need
        // no escaping. The regex takes the cookie value from the reply, so a reply containing
        // "rememberMeCookie":"abc" yields abc, and the full reply becomes the failure message if
        // no cookie is found.
        String reply = call("POST", "hm/user/authenticate", "{\"username\":\"" + user + "\",\"password\":\"" + PASSWORD
                + "\",\"rememberMe\":\"true\"}", null);
        Matcher cookie = Pattern.compile("\"rememberMeCookie\":\"([^\"]+)\"").matcher(reply);
        assertTrue(reply, cookie.find());
        return cookie.group(1);
    }
}
