/*
 * Tests the screens a logged-in user reaches: account details, password and e-mail changes, help
 * with FAQ and contact, and account deletion. Each test registers a fresh user, logs in and
 * navigates as a user would, then checks form messages, dialog text and visibility. Server-side
 * effects are confirmed with direct requests made through call. The dialog helpers read, check and
 * press the latest MaterialDialog, so each validation step is dismissed before the next
 * submission.
 */
package com.weldenor.qbeecamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.qbeecamera.activities.qbee.QBeeAccountActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeChangeEmailActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeFaqActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeHelpActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeLoginActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeSettingsActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeWelcomeActivity;
import com.weldenor.qbeecamera.activities.qbee.QbeeChangePasswordActivity;
import com.weldenor.qbeecamera.utils.AppAccessor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountSettingsTest extends AppTest {

    /**
     * Position of the account row in the dashboard's drawer, passed as both the position and the
     * id of the simulated item click.
     */
    private static final int ACCOUNT = 1;

    /** Logs a new user in and opens the account screen from the dashboard's drawer, once its e-mail shows. */
    private static QBeeAccountActivity openAccount(String user) {
        register(user, PASSWORD, user + "@example.com");
        Activity dashboard = logIn(user, PASSWORD);
        ListView drawer = dashboard.findViewById(R.id.left_drawer);
        // performItemClick needs a row view, so the adapter builds the real one for that position
        // and the listener receives what a tap would give it.
        drawer.performItemClick(drawer.getAdapter().getView(ACCOUNT, null, drawer), ACCOUNT, ACCOUNT);
        QBeeAccountActivity account = next(QBeeAccountActivity.class);
        // The e-mail arrives asynchronously, so waiting for an "@" ensures the server's reply has
        // been shown before any test reads the screen.
        waitFor("the account's e-mail", () -> text(account, R.id.email_tv).contains("@"));
        return account;
    }

    /**
     * Unlike message(), this fails the test when no dialog is showing.
     */
    private static MaterialDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return (MaterialDialog) dialog;
    }

    /** The text of the dialog showing, or "" when none shows. */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? String.valueOf(((MaterialDialog) dialog).getContentView().getText()) : "";
    }

    /**
     * Relies on dialog(), so pressing fails when no dialog is showing.
     */
    private static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        idle(0);
    }

    /**
     * Name and e-mail must match what was registered, the change-username row must stay hidden,
     * and the change-password row must open its form.
     */
    @Test
    public void accountShowsUserAndEmailFromServer() {
        String user = newUserName();
        QBeeAccountActivity account = openAccount(user);
        assertEquals(user, text(account, R.id.username_tv));
        assertEquals(user + "@example.com", text(account, R.id.email_tv));
        assertEquals(View.GONE, account.findViewById(R.id.change_username).getVisibility());
        click(account, R.id.change_password);
        next(QbeeChangePasswordActivity.class);
    }

    @Test
    public void changePasswordSavesItAndLogsInAgain() {
        String user = newUserName();
        QBeeAccountActivity account = openAccount(user);
        click(account, R.id.change_password);
        QbeeChangePasswordActivity form = next(QbeeChangePasswordActivity.class);
        type(form, R.id.old_password, PASSWORD);
        type(form, R.id.new_password, "Changed456");
        type(form, R.id.new_password_confirmation, "Changed456");
        // Captured before submitting so the later wait can tell a new session apart from the old
        // one.
        String before = AppAccessor.getSessionController().getSession().getSessionId();
        click(form, R.id.confirm_btn);
        waitFor("the success message", () -> form.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals(form.getString(R.string.PasswordChangeSuccess), text(form, R.id.message));
        assertEquals(View.GONE, form.findViewById(R.id.form).getVisibility());
        // Both conditions are needed: the new session must be valid and its id must differ from
        // the one captured before the change.
        waitFor("the new login", () -> AppAccessor.getSessionController().isSessionValid()
                && !before.equals(AppAccessor.getSessionController().getSession().getSessionId()));
        assertTrue(call("POST", "hm/user/authenticate", "{\"username\":\"" + user
                + "\",\"password\":\"Changed456\",\"rememberMe\":\"false\"}", null).contains("SUCCESS"));
    }

    /**
     * Client-side checks run in order, each dialog dismissed before the next: empty fields, a new
     * password equal to the old, a mismatched confirmation, then a lowercase variant. Last, a
     * wrong old password must be refused by the server with the form still shown, and the original
     * password must still authenticate.
     */
    @Test
    public void changePasswordChecksFormAndWrongOldPassword() {
        String user = newUserName();
        QBeeAccountActivity account = openAccount(user);
        click(account, R.id.change_password);
        QbeeChangePasswordActivity form = next(QbeeChangePasswordActivity.class);
        click(form, R.id.confirm_btn);
        assertEquals(form.getString(R.string.EmpyFieldsWarning), message());
        press(DialogAction.POSITIVE);
        type(form, R.id.old_password, PASSWORD);
        type(form, R.id.new_password, PASSWORD);
        type(form, R.id.new_password_confirmation, PASSWORD);
        click(form, R.id.confirm_btn);
        assertEquals(form.getString(R.string.NewPasswordInvalid), message());
        press(DialogAction.POSITIVE);
        type(form, R.id.new_password, "Changed456");
        type(form, R.id.new_password_confirmation, "Changed457");
        click(form, R.id.confirm_btn);
        assertEquals(form.getString(R.string.EnterPasswordAgain), message());
        press(DialogAction.POSITIVE);
        // Differs from the accepted "Changed456" only in its first letter's case, and this is
        // expected to bring up PasswordRequirements.
        type(form, R.id.new_password, "changed456");
        type(form, R.id.new_password_confirmation, "changed456");
        click(form, R.id.confirm_btn);
        assertEquals(form.getString(R.string.PasswordRequirements), message());
        press(DialogAction.POSITIVE);
        type(form, R.id.old_password, "Wrong1234");
        type(form, R.id.new_password, "Changed456");
        type(form, R.id.new_password_confirmation, "Changed456");
        click(form, R.id.confirm_btn);
        waitFor("the server's refusal", () -> form.getString(R.string.PasswordIncorect).equals(message()));
        assertEquals(View.VISIBLE, form.findViewById(R.id.form).getVisibility());
        assertTrue(call("POST", "hm/user/authenticate", "{\"username\":\"" + user
                + "\",\"password\":\"" + PASSWORD + "\",\"rememberMe\":\"false\"}", null).contains("SUCCESS"));
    }

    /** Opens the change e-mail screen as the account screen's row does, with the account's e-mail. */
    private static QBeeChangeEmailActivity openChangeEmail(QBeeAccountActivity account) {
        // The account's displayed e-mail is passed as the "account_email" extra, because the form
        // compares it with what the user types as the old address.
        return (QBeeChangeEmailActivity) start(new Intent(account, QBeeChangeEmailActivity.class)
                .putExtra("account_email", text(account, R.id.email_tv)));
    }

    /**
     * Fills all three fields and submits, so each call is one submission that overwrites the
     * previous values.
     */
    private static void submitEmail(Activity form, String old, String mail, String confirmation) {
        type(form, R.id.old_email, old);
        type(form, R.id.new_email, mail);
        type(form, R.id.new_email_confirmation, confirmation);
        click(form, R.id.confirm_btn);
    }

    /**
     * After success the form hides behind the message, and a fresh session's user record must
     * already hold the new address.
     */
    @Test
    public void changeEmailSavesItOnServer() {
        String user = newUserName();
        QBeeChangeEmailActivity form = openChangeEmail(openAccount(user));
        submitEmail(form, user + "@example.com", user + "@example.org", user + "@example.org");
        waitFor("the confirmation", () -> form.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals(form.getString(R.string.EmailChangeSuccess), text(form, R.id.message));
        assertEquals(View.GONE, form.findViewById(R.id.form).getVisibility());
        assertTrue(call("GET", "hm/user", null, sessionOf(user, PASSWORD)).contains(user + "@example.org"));
    }

    /**
     * Each client-side refusal is triggered by changing one thing: an empty confirmation, an old
     * address with an "x" prefix, an unchanged address, a confirmation with an "x" prefix, and a
     * malformed address. A valid change is then refused by the server because the user no longer
     * exists.
     */
    @Test
    public void changeEmailChecksFormAndShowsServerError() {
        String user = newUserName();
        String mail = user + "@example.com";
        String other = user + "@example.org";
        QBeeChangeEmailActivity form = openChangeEmail(openAccount(user));
        submitEmail(form, mail, other, "");
        assertEquals(form.getString(R.string.FormFieldsNotFilled), message());
        press(DialogAction.POSITIVE);
        submitEmail(form, "x" + mail, other, other);
        assertEquals(form.getString(R.string.OldEmailInvalidMessage), message());
        press(DialogAction.POSITIVE);
        submitEmail(form, mail, mail, mail);
        assertEquals(form.getString(R.string.EmailNotChangedTitle), message());
        press(DialogAction.POSITIVE);
        submitEmail(form, mail, other, "x" + other);
        assertEquals(form.getString(R.string.EmailNotIdenticalMessage), message());
        press(DialogAction.POSITIVE);
        submitEmail(form, mail, "no-mail", "no-mail");
        assertEquals(form.getString(R.string.EmailInvalidMessage), message());
        press(DialogAction.POSITIVE);
        // the account is deleted elsewhere meanwhile: the server no longer knows the user
        call("DELETE", "hm/user", null, sessionOf(user, PASSWORD));
        submitEmail(form, mail, other, other);
        waitFor("the server's refusal", () -> form.getString(R.string.UserNotExist).equals(message()));
        assertEquals(View.VISIBLE, form.findViewById(R.id.form).getVisibility());
    }

    /** Taps a tile as a finger does: it opens its screen when its ripple has been drawn to the end. */
    private static void tap(View tile) {
        // ACTION_DOWN and ACTION_UP at (5,5), 50 ms apart, act as a tap. The tile is then drawn
        // for up to 200 frames with 10 ms of idling between them, stopping as soon as an activity
        // start is queued.
        long now = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Math.max keeps the bitmap at least 1x1, since Bitmap.createBitmap rejects a zero size
        // and a tile that has not been laid out can measure 0.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, tile.getWidth()), Math.max(1, tile.getHeight()), Bitmap.Config.ARGB_8888));
        // peek leaves the intent in the queue so the following next() can still take it.
        for (int frame = 0; frame < 200 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; frame++) {
            tile.draw(canvas);
            idle(10);
        }
    }

    /** Opens the help screen as the user does: the dashboard's QBee settings tile, then its help row. */
    private static QBeeHelpActivity openHelp() {
        String user = newUserName();
        register(user, PASSWORD, user + "@example.com");
        Activity dashboard = logIn(user, PASSWORD);
        // The tile has no id, so it is found by its view tag.
        View tile = dashboard.getWindow().getDecorView().findViewWithTag("QBEE_SETTINGS");
        assertNotNull("the QBee settings tile", tile);
        tap(tile);
        click(next(QBeeSettingsActivity.class), R.id.help_tv);
        return next(QBeeHelpActivity.class);
    }

    /**
     * The FAQ page must load the URI from resources with JavaScript enabled; substring assumes
     * that URI starts with SERVER, so only its path is requested directly to confirm the page
     * exists.
     */
    @Test
    public void helpOpensFaqPage() {
        click(openHelp(), R.id.faq_tv);
        QBeeFaqActivity faq = next(QBeeFaqActivity.class);
        WebView page = faq.findViewById(R.id.webview);
        assertEquals(faq.getString(R.string.qbee_faq_uri), shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(call("GET", faq.getString(R.string.qbee_faq_uri).substring(SERVER.length()), null, null).contains("FAQ"));
    }

    /**
     * Contact must start a chooser that wraps an ACTION_SEND intent addressed only to the contact
     * address from resources.
     */
    @Test
    public void helpContactOpensEmailChooser() {
        QBeeHelpActivity help = openHelp();
        click(help, R.id.contact_tv);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{help.getString(R.string.qbee_contact_email)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /**
     * Confirming deletion must return to welcome with no valid session, and logging in again with
     * the old credentials must be refused.
     */
    @Test
    public void deleteAccountLogsOutToWelcome() {
        String user = newUserName();
        QBeeAccountActivity account = openAccount(user);
        click(account, R.id.delete_account_btn);
        assertEquals(account.getString(R.string.DeleteAccountMessage), message());
        press(DialogAction.POSITIVE);
        Activity welcome = next(QBeeWelcomeActivity.class);
        assertFalse(AppAccessor.getSessionController().isSessionValid());
        click(welcome, R.id.logIn);
        Activity login = next(QBeeLoginActivity.class);
        type(login, R.id.login_name, user);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.log_btn);
        // The refusal arrives asynchronously, so the test waits for any text first and then checks
        // it exactly.
        waitFor("the error message", () -> text(login, R.id.login_message).length() > 0);
        assertEquals(login.getString(R.string.UsernameOrPasswordNotCorrect), text(login, R.id.login_message));
    }
}
