package com.lanrelia.geoobjectmap;

import static com.seldero.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ServerStandIn;

/** The account jobs, each screen started by an Intent as Android starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String EMAIL = "walker@example.com";
    /**
     * Meets the length and character rules that the registration test probes, so API posts with it
     * succeed.
     */
    private static final String PASSWORD = "secret-123";

    private ServerStandIn server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // startOnce and then reset run before every test, so each test begins from the server's
        // reset state rather than from what earlier tests stored.
        server = ServerStandIn.startOnce();
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void registerChecksThePasswordRulesAndHandsTheAddressBackToTheLoginScreen() throws Exception {
        AccountLoginActivity login = start(AccountLoginActivity.class);
        login.findViewById(ResourceIds.buttonRegister).performClick();
        // The register click starts registration for a result. Its Intent is taken and used to
        // build the registration screen, as Android would deliver it.
        Intent toRegistration = shadowOf(login).getNextStartedActivityForResult().intent;
        AccountRegistrationActivity registration = Robolectric.buildActivity(AccountRegistrationActivity.class, toRegistration).setup().get();
        type(registration, ResourceIds.emailAddressInput, EMAIL);

        // Five characters, short of the eight that the expected message names.
        type(registration, ResourceIds.passwordInput, "short");
        registration.findViewById(ResourceIds.registerButton).performClick();
        assertEquals(registration.getString(ResourceIds2.errPasswordTooShort, "8"), awaitDialogMessage(registration, "error_dialog"));
        // Dismissing each error dialog matters: awaitDialogMessage reads by tag, and a dialog
        // still showing would return the old message.
        pressButton(registration, "error_dialog", DialogInterface.BUTTON_POSITIVE);
        // Long enough, but with non-ASCII letters, so it hits the character rule instead.
        type(registration, ResourceIds.passwordInput, "pässwört-123");
        registration.findViewById(ResourceIds.registerButton).performClick();
        assertEquals(registration.getString(ResourceIds2.errPasswordInvalidChars), awaitDialogMessage(registration, "error_dialog"));
        pressButton(registration, "error_dialog", DialogInterface.BUTTON_POSITIVE);
        // Neither rejected password created an account on the server.
        assertFalse(server.store().hasAccount(EMAIL));

        type(registration, ResourceIds.passwordInput, PASSWORD);
        registration.findViewById(ResourceIds.registerButton).performClick();
        awaitDialogMessage(registration, "simple_dialog__success");
        assertTrue(server.store().hasAccount(EMAIL));
        // The result is set while the success dialog is still open; closing the dialog finishes
        // the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        pressButton(registration, "simple_dialog__success", DialogInterface.BUTTON_POSITIVE);
        assertTrue(registration.isFinishing());

        // Delivers the registration's result to login by hand, as Android would; login then fills
        // in the address.
        shadowOf(login).receiveResult(toRegistration, Activity.RESULT_OK, shadowOf(registration).getResultIntent());
        assertEquals(EMAIL, ((EditText) login.findViewById(ResourceIds.editEmailAddress)).getText().toString());
    }

    @Test
    public void loginWaitsForTheConfirmationLinkAndReportsAWrongPasswordThenStoresTheCredentials() throws Exception {
        // The account is registered but not yet confirmed.
        post(AccountApiUrls.getRegisterUrl(app), "email_address", EMAIL, "password", PASSWORD);
        AccountLoginActivity login = start(AccountLoginActivity.class);
        type(login, ResourceIds.editEmailAddress, EMAIL);
        type(login, ResourceIds.editPassword, PASSWORD);
        login.findViewById(ResourceIds.buttonLogin).performClick();
        assertEquals(login.getString(ResourceIds2.errorAccountNotConfirmed), awaitDialogMessage(login, "error_dialog"));
        pressButton(login, "error_dialog", DialogInterface.BUTTON_POSITIVE);
        // Confirms the account through the mailed link, as the user's browser would.
        openLink(server.store().confirmationLink(EMAIL));

        type(login, ResourceIds.editPassword, "wrong-password");
        login.findViewById(ResourceIds.buttonLogin).performClick();
        assertEquals(login.getString(ResourceIds2.errorWrongEmailAddressOrPassword), awaitDialogMessage(login, "error_dialog"));
        // A wrong password stores nothing.
        assertNull(AccountPrefs.getAccountCredentials(app));

        type(login, ResourceIds.editPassword, PASSWORD);
        login.findViewById(ResourceIds.buttonLogin).performClick();
        // A successful login finishes its screen once the reply arrives, so the test waits for
        // that.
        waitFor(login::isFinishing);
        assertNotNull(AccountPrefs.getAccountCredentials(app));
        assertEquals(login.getString(ResourceIds2.loginSucceededMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordFromTheLoginScreenAsksForTheAddressAndSendsTheMail() throws Exception {
        post(AccountApiUrls.getRegisterUrl(app), "email_address", EMAIL, "password", PASSWORD);
        AccountLoginActivity login = start(AccountLoginActivity.class);
        login.findViewById(ResourceIds.buttonResetPassword).performClick();
        enterText(login, "text_input_dialog__email_address_for_password_reset", EMAIL);
        awaitDialogMessage(login, "dialog_password_changing_email_has_been_sent");
        // The server records each address a reset mail went to; this checks the first entry.
        assertEquals(EMAIL, server.store().passwordResets().get(0));
    }

    @Test
    public void accountScreenShowsTheAddressAndClearsStaleCredentials() throws Exception {
        logIn();
        AccountInformationActivity shown = start(AccountInformationActivity.class);
        // The address is filled in from the server's reply, so the test waits for it.
        waitFor(() -> EMAIL.equals(text(shown, IdRes.textEmailAddress)));

        // The user id stays, but the token is replaced with one the server never issued.
        app.getSharedPreferences(AccountPrefs.ACCOUNT_SYSTEM, 0).edit().putString(AccountPrefs.ACCOUNT_ACCESS_TOKEN, "stale").commit();
        AccountInformationActivity stale = start(AccountInformationActivity.class);
        assertEquals(stale.getString(ResourceIds2.messageInvalidAccessToken), awaitDialogMessage(stale, "simple_dialog__finish_this_activity"));
        // The screen clears the stored credentials when the server rejects the token.
        assertNull(AccountPrefs.getAccountCredentials(app));
        pressButton(stale, "simple_dialog__finish_this_activity", DialogInterface.BUTTON_POSITIVE);
        assertTrue(stale.isFinishing());
    }

    @Test
    public void progressDialogRestoredAfterARotationGoesAway() throws Exception {
        logIn();
        ActivityController<AccountInformationActivity> account = Robolectric.buildActivity(AccountInformationActivity.class, new Intent(app, AccountInformationActivity.class)).setup();
        waitFor(() -> EMAIL.equals(text(account.get(), IdRes.textEmailAddress)));
        // Idling adds the progress dialog fragment before recreate, so the fragment manager
        // restores it in the new instance.
        account.get().showProgressDialog(AccountInformationActivity.TAG_PROGRESS_DIALOG__COMMON);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate stands in for a rotation.
        AccountInformationActivity rotated = account.recreate().get();
        // Passes once the restored screen has reloaded the address and the restored progress
        // dialog is gone.
        waitFor(() -> EMAIL.equals(text(rotated, IdRes.textEmailAddress))
                && rotated.getSupportFragmentManager().findFragmentByTag(AccountInformationActivity.TAG_PROGRESS_DIALOG__COMMON) == null);

        ActivityController<AccountLoginActivity> login = Robolectric.buildActivity(AccountLoginActivity.class, new Intent(app, AccountLoginActivity.class)).setup();
        login.get().showProgressDialog(AccountLoginActivity.TAG_PROGRESS_DIALOG__COMMON);
        shadowOf(Looper.getMainLooper()).idle();
        // The login screen is checked after one idle following recreate, with no wait on a server
        // reply.
        AccountLoginActivity rotatedLogin = login.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(rotatedLogin.getSupportFragmentManager().findFragmentByTag(AccountLoginActivity.TAG_PROGRESS_DIALOG__COMMON));
    }

    @Test
    public void changeEmailAsksThePasswordThenTheNewAddress() throws Exception {
        AccountInformationActivity screen = shownAccount();
        screen.findViewById(IdRes.btnChangeEmail).performClick();
        // The password dialog comes first; the new-address dialog is awaited only after it.
        enterText(screen, "text_Input_dialog__input_password_to_change_email_address", PASSWORD);
        enterText(screen, "text_input_dialog__input_email_address_to_change", "strider@example.com");
        awaitDialogMessage(screen, "simple_dialog__successful_sending_of_confirmation_email_to_change_email_address");
        // Until the link is opened, the account stays under the old address.
        assertFalse(server.store().hasAccount("strider@example.com"));
        assertTrue(server.store().hasAccount(EMAIL));
        // Opening the link moves the account to the new address.
        openLink(server.store().confirmationLink("strider@example.com"));
        assertTrue(server.store().hasAccount("strider@example.com"));
        assertFalse(server.store().hasAccount(EMAIL));
    }

    @Test
    public void changePasswordSendsTheResetMailOnConfirmation() throws Exception {
        AccountInformationActivity screen = shownAccount();
        screen.findViewById(IdRes.btnChangePassword).performClick();
        // Confirming the yes/no dialog is enough to send the reset mail; no password is asked for.
        pressButton(screen, "yes_no_dialog__confirm_changing_password", DialogInterface.BUTTON_POSITIVE);
        awaitDialogMessage(screen, "dialog_password_changing_email_has_been_sent");
        assertEquals(EMAIL, server.store().passwordResets().get(0));
    }

    @Test
    public void deleteAccountAsksThePasswordAndClearsTheCredentials() throws Exception {
        AccountInformationActivity screen = shownAccount();
        screen.findViewById(IdRes.btnDeleteAccount).performClick();
        // Deletion asks for confirmation first, then for the password.
        pressButton(screen, "yes_no_dialog__confirm_deleting_account", DialogInterface.BUTTON_POSITIVE);
        enterText(screen, "text_input_dialog__input_password_to_delete_account", PASSWORD);
        assertEquals(screen.getString(ResourceIds2.messageAccountDeleted), awaitDialogMessage(screen, "simple_dialog__finish_this_activity"));
        assertFalse(server.store().hasAccount(EMAIL));
        assertNull(AccountPrefs.getAccountCredentials(app));
        pressButton(screen, "simple_dialog__finish_this_activity", DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndClearsTheCredentials() throws Exception {
        AccountInformationActivity screen = shownAccount();
        screen.findViewById(IdRes.btnLogout).performClick();
        // Logout finishes the screen once it is done, so the test waits for that before checking.
        waitFor(screen::isFinishing);
        assertNull(AccountPrefs.getAccountCredentials(app));
        assertEquals(screen.getString(ResourceIds2.toastLoggedOut), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private <T extends Activity> T start(Class<T> type) {
        // setup runs create, start and resume, so the screen is shown when it is returned.
        return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
    }

    /** Registers and logs in through the account API, keeping the credentials as the login screen does. */
    private void logIn() throws Exception {
        post(AccountApiUrls.getRegisterUrl(app), "email_address", EMAIL, "password", PASSWORD);
        // Confirming before logging in matters, since the login test shows that an unconfirmed
        // account is refused.
        openLink(server.store().confirmationLink(EMAIL));
        JSONObject login = post(AccountApiUrls.getLoginUrl(app), "email_address", EMAIL, "password", PASSWORD);
        // Stores user_id and access_token from the login reply under the keys AccountPrefs reads;
        // commit writes them before the next screen starts.
        app.getSharedPreferences(AccountPrefs.ACCOUNT_SYSTEM, 0).edit()
                .putString(AccountPrefs.ACCOUNT_USER_ID, login.getString("user_id"))
                .putString(AccountPrefs.ACCOUNT_ACCESS_TOKEN, login.getString("access_token")).commit();
    }

    private AccountInformationActivity shownAccount() throws Exception {
        logIn();
        AccountInformationActivity screen = start(AccountInformationActivity.class);
        // The address appears only after the screen has loaded the account, so the returned screen
        // is ready for button clicks.
        waitFor(() -> EMAIL.equals(text(screen, IdRes.textEmailAddress)));
        return screen;
    }

    private static JSONObject post(String url, String... pairs) throws Exception {
        Map<String, Object> form = new HashMap<>();
        // Each form carries app_api_key, the bytes of KeyHolder.keyBytes read as UTF-8.
        form.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));
        // pairs alternate field name and value; an odd count throws on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        HttpURLConnection connection = new MultipartUploader().postForm(url, form);
        try (InputStream in = connection.getInputStream()) {
            // The reply body is parsed as JSON, and try-with-resources closes the stream even if
            // parsing fails.
            return JsonStreamReader.readJson(in);
        }
    }

    /** Opens a mailed link, as the user's browser does. */
    private static void openLink(String link) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        // Any status but 200 fails the test, so a bad link shows up here.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into a text input dialog and presses OK, as the user does. */
    private static void enterText(FragmentActivity activity, String tag, String text) throws Exception {
        // The text field is then taken as the first child of this dialog's view.
        AlertDialog dialog = awaitDialog(activity, tag);
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the OK click posted before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressButton(FragmentActivity activity, String tag, int button) throws Exception {
        awaitDialog(activity, tag).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String awaitDialogMessage(FragmentActivity activity, String tag) throws Exception {
        awaitDialog(activity, tag);
        // The message is read from the fragment's arguments under the key message, not from the
        // shown text.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getArguments().getString("message");
    }

    private static AlertDialog awaitDialog(FragmentActivity activity, String tag) throws Exception {
        // Polls until the tagged fragment exists and its dialog is showing.
        waitFor(() -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        // The cast assumes every awaited dialog is an AlertDialog.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

}
