/*
 * Signs a user in to an account server, and asks that server for password-reset emails. Button
 * clicks and the text-input dialog start login() or resetPassword(). Each queues a Runnable on one
 * single-thread executor, which posts form fields with MultipartUploader and reads a JSON reply.
 * UI work is posted back with runOnUiThread: the shared progress dialog, error and info dialogs.
 * On success, login stores the user id and access token in private preferences and finishes.
 * onDestroy cancels any pending or running request and shuts the executor down.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class AccountLoginActivity extends FragmentActivity implements ProgressDialogFragment.OnProgressCancelListener, TextInputDialogFragment.TextInputDialogFragmentListener, View.OnClickListener
{
	/**
	 * Fragment tag for the one progress dialog used by both requests; showProgressDialog and
	 * hideProgressDialog act only on this tag.
	 */
	protected static final String TAG_PROGRESS_DIALOG__COMMON = "progress_dialog__common";
	protected static final String TAG_TEXT_INPUT_DIALOG__EMAIL_ADDRESS_FOR_PASSWORD_RESET = "text_input_dialog__email_address_for_password_reset";

	/**
	 * Stays null unless the EULA was agreed when onCreate ran; onResume checks for null before
	 * logging.
	 */
	protected FirebaseAnalytics mFirebaseAnalytics = null;

	/**
	 * A single worker thread, so a login and a reset request never run at the same time; a second
	 * task waits in the queue.
	 */
	protected ExecutorService httpExecutor;
	/**
	 * Kept so a new login click, or onDestroy, can cancel the previous login task through
	 * cancelFuture.
	 */
	protected Future<?> future_login;
	protected Future<?> future_passwordReset;
	/**
	 * One instance reused for every request; it is created non-cancelable, so the user cannot
	 * dismiss it while a request runs.
	 */
	protected ProgressDialogFragment progressDialog_common;

	protected ToastHelper uiToast;

	protected EditText editText_emailAddress;
	protected EditText editText_password;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activityAccountLogin);

		// Created before any click can call login() or resetPassword(), which submit to it without
		// a null check.
		httpExecutor = Executors.newSingleThreadExecutor();

		progressDialog_common = ProgressDialogFragment.newInstance(this, getString(ResourceIds2.progressMessage));
		progressDialog_common.setCancelable(false);
		// A dialog restored after a rotation belongs to the request that onDestroy cancelled.
		final Fragment restoredDialog = getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS_DIALOG__COMMON);
		if (restoredDialog != null) getSupportFragmentManager().beginTransaction().remove(restoredDialog).commitAllowingStateLoss();

		uiToast = new ToastHelper(this);

		editText_emailAddress = findViewById(ResourceIds.editEmailAddress);
		editText_password = findViewById(ResourceIds.editPassword);
		((Button)findViewById(ResourceIds.buttonLogin)).setOnClickListener(this);
		((Button)findViewById(ResourceIds.buttonRegister)).setOnClickListener(this);
		((Button)findViewById(ResourceIds.buttonResetPassword)).setOnClickListener(this);

		// Runs after the views are set up; onResume then relies on the result being set or null.
		startFirebaseAnalyticsOnThisActivity();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// cancel(true) interrupts a running task; its Thread.interrupted() checks then end it with
		// the canceled toast.
		cancelFuture(future_login);
		cancelFuture(future_passwordReset);
		// Also interrupts any queued task, so no request can run after the activity is gone.
		httpExecutor.shutdownNow();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any returned intent carrying "email_address" fills the email field, whatever the request
		// or result code.
		if (data != null) {
			if (data.hasExtra("email_address")) {
				String emailAddress = data.getStringExtra("email_address");
				editText_emailAddress.setText(emailAddress);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onProgressCancel(String tag)
	{
		// Do nothing.
	}

	@Override
	public void onTextInput(String tag, String text, Serializable baggage)
	{
		// Input from any other dialog tag is ignored, and the baggage argument is unused.
		if (TAG_TEXT_INPUT_DIALOG__EMAIL_ADDRESS_FOR_PASSWORD_RESET.equals(tag)) {
			resetPassword(text);
		}
	}

	@Override
	public void onTextInputCanceled(String tag)
	{
		// Do nothing.
	}

	/**
	 * Starts an async login with the typed email and password; any earlier login task still
	 * pending or running is cancelled first.
	 */
	protected void login()
	{
		// Both fields are read on the UI thread when the button is clicked, so the worker thread
		// never touches the views.
		final String emailAddress = editText_emailAddress.getText().toString();
		final String password = editText_password.getText().toString();

		cancelFuture(future_login);

		future_login = httpExecutor.submit(new Runnable() {
			@Override
			public void run()
			{
				InputStream is = null;
				HttpURLConnection connection = null;
				try {
					try {
						// Thread.interrupted() clears the flag while it tests it. A task cancelled
						// while still queued stops here, before any network call.
						if (Thread.interrupted()) {
							throw new InterruptedException();
						}
						showProgressDialog(TAG_PROGRESS_DIALOG__COMMON);

						Map<String, Object> formParams = new HashMap<>();
						// getPackageInfo below can throw NameNotFoundException; the generic catch
						// turns that into the invalid-access dialog.
						formParams.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));
						formParams.put("server_api_version", "1");
						formParams.put("app_identifier", AccountLoginActivity.this.getPackageName());
						formParams.put("app_version", AccountLoginActivity.this.getPackageManager().getPackageInfo(AccountLoginActivity.this.getApplicationContext().getPackageName(), 0).versionName);
						formParams.put("os_name", "android");
						formParams.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
						formParams.put("device_name", Build.MODEL);
						formParams.put("language", Locale.getDefault().toString());
						formParams.put("email_address", emailAddress);
						formParams.put("password", password);
						String url = AccountApiUrls.getLoginUrl(AccountLoginActivity.this);
						connection = new MultipartUploader().postForm(url, formParams);
						is = connection.getInputStream();
						JSONObject jsonObject = JsonStreamReader.readJson(is);
						// A second check after the reply is read: if cancelled during the network
						// call, the reply is dropped and the canceled toast is shown.
						if (Thread.interrupted()) {
							throw new InterruptedException();
						}
						// getString throws JSONException if "status" is missing, and that also
						// ends in the invalid-access dialog.
						String status = jsonObject.getString("status");
						if ("success".equals(status)) {
							String accountUserId = jsonObject.getString("user_id");
							String accountAccessToken = jsonObject.getString("access_token");

							// Save credentials and finish this activity.
							SharedPreferences preferences = getSharedPreferences("map_account_system", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("account_user_id", accountUserId);
							editor.putString("account_access_token", accountAccessToken);
							// commit() writes synchronously, so the credentials are stored before
							// finish() runs.
							editor.commit();

							uiToast.showToast(ResourceIds2.loginSucceededMessage, Toast.LENGTH_LONG);
							finish();
						}
						else {
							// errorCode stays null when the reply has no "error_code", and null
							// falls through to the final else branch.
							String errorCode = null;
							if (jsonObject.has("error_code")) {
								errorCode = jsonObject.getString("error_code");
							}
							if ("server_maintenance".equals(errorCode)) {
								showErrorDialog(ResourceIds2.errorServerMaintenance);
							}
							else if ("invalid_access".equals(errorCode)) {
								showErrorDialog(ResourceIds2.errorInvalidAccess);
							}
							else if ("app_update_required".equals(errorCode)) {
								showErrorDialog(ResourceIds2.errorAppUpdateRequired);
							}
							else if ("insufficient_input_parameters".equals(errorCode)) {
								showErrorDialog(ResourceIds2.errorInsufficientInputParameters);
							}
							else if ("invalid_email_address".equals(errorCode)) {
								showErrorDialog(ResourceIds2.errorInvalidEmailAddress);
							}
							else if ("wrong_emai_address_or_password".equals(errorCode)) {
								showErrorDialog(ResourceIds2.errorWrongEmailAddressOrPassword);
							}
							else if ("account_not_confirmed".equals(errorCode)) {
								showErrorDialog(ResourceIds2.errorAccountNotConfirmed);
							}
							else {
								// Unknown or missing codes get the same message as
								// "invalid_access".
								showErrorDialog(ResourceIds2.errorInvalidAccess);
							}
						}
					}
					catch (InterruptedException ie) {
						uiToast.showToast(ResourceIds2.canceledMessage, Toast.LENGTH_SHORT);
					}
					catch (MultipartUploader.UploadException ue) {
						showErrorDialog(ResourceIds2.errorUploadFailed);
					}
					catch (Exception e) {
						showErrorDialog(ResourceIds2.errorInvalidAccess);
					}
				}
				finally {
					// Closing the stream and disconnecting are each wrapped, so a close failure
					// cannot stop the progress dialog from being hidden.
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
							// Do nothing.
						}
					}
					if (connection != null) {
						try {
							connection.disconnect();
						} catch (Exception e) {
							// Do nothing.
						}
					}

					// In finally, so the dialog is removed on success, error and cancel alike.
					hideProgressDialog(TAG_PROGRESS_DIALOG__COMMON);
				}
			}
		});
	}

	/**
	 * Same request flow as login() without the password; called from onTextInput with the text
	 * entered for the reset tag.
	 */
	protected void resetPassword(final String emailAddress)
	{
		cancelFuture(future_passwordReset);

		future_passwordReset = httpExecutor.submit(new Runnable()
		{
			@Override
			public void run()
			{
				InputStream is = null;
				HttpURLConnection connection = null;
				try {
					try {
						if (Thread.interrupted()) {
							throw new InterruptedException();
						}
						showProgressDialog(TAG_PROGRESS_DIALOG__COMMON);

						Map<String, Object> formParams = new HashMap<>();
						formParams.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));
						formParams.put("server_api_version", "1");
						formParams.put("app_identifier", AccountLoginActivity.this.getPackageName());
						formParams.put("app_version", AccountLoginActivity.this.getPackageManager().getPackageInfo(AccountLoginActivity.this.getApplicationContext().getPackageName(), 0).versionName);
						formParams.put("os_name", "android");
						formParams.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
						formParams.put("device_name", Build.MODEL);
						formParams.put("language", Locale.getDefault().toString());
						formParams.put("email_address", emailAddress);
						String url = AccountApiUrls.getResetPasswordUrl(AccountLoginActivity.this);
						connection = new MultipartUploader().postForm(url, formParams);
						is = connection.getInputStream();
						JSONObject jsonObject = JsonStreamReader.readJson(is);
						if (Thread.interrupted()) {
							throw new InterruptedException();
						}
						String status = jsonObject.getString("status");
						if ("success".equals(status)) {
							// The fixed tag gives the confirmation dialog a fragment tag of its
							// own, separate from "error_dialog".
							showSimpleDialog(
									getString(ResourceIds2.passwordResetEmailSentTitle),
									getString(ResourceIds2.passwordResetEmailSentMessage),
									"dialog_password_changing_email_has_been_sent");
						}
						else {
							String errorCode = null;
							if (jsonObject.has("error_code")) {
								errorCode = jsonObject.getString("error_code");
							}
							if ("server_maintenance".equals(errorCode)) {
								showErrorDialog(ResourceIds2.errorServerMaintenance);
							}
							else if ("invalid_access".equals(errorCode)) {
								showErrorDialog(ResourceIds2.errorInvalidAccess);
							}
							else if ("app_update_required".equals(errorCode)) {
								showErrorDialog(ResourceIds2.errorAppUpdateRequired);
							}
							else if ("insufficient_input_parameters".equals(errorCode)) {
								showErrorDialog(ResourceIds2.errorInsufficientInputParameters);
							}
							else if ("invalid_email_address".equals(errorCode)) {
								showErrorDialog(ResourceIds2.errorInvalidEmailAddress);
							}
							else if ("email_address_not_registered".equals(errorCode)) {
								showErrorDialog(ResourceIds2.errorEmailAddressNotRegistered);
							}
							else if ("account_not_confirmed".equals(errorCode)) {
								showErrorDialog(ResourceIds2.errorAccountNotConfirmed);
							}
							else {
								showErrorDialog(ResourceIds2.errorInvalidAccess);
							}
						}
					}
					catch (InterruptedException ie) {
						uiToast.showToast(ResourceIds2.canceledMessage, Toast.LENGTH_SHORT);
					}
					catch (MultipartUploader.UploadException ue) {
						showErrorDialog(ResourceIds2.errorUploadFailed);
					}
					catch (Exception e) {
						showErrorDialog(ResourceIds2.errorInvalidAccess);
					}
				}
				finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
							// Do nothing.
						}
					}
					if (connection != null) {
						try {
							connection.disconnect();
						} catch (Exception e) {
							// Do nothing.
						}
					}

					hideProgressDialog(TAG_PROGRESS_DIALOG__COMMON);
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AnalyticsApplication application = (AnalyticsApplication)getApplication();
		// No screen view is logged if the EULA was not agreed when onCreate ran, even if it has
		// been agreed since.
		if (application.isEulaAgreed()  &&  mFirebaseAnalytics != null) {
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Account_Login_Screen");
			bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
		}
	}

	/**
	 * Can be called from the worker thread; the fragment transaction is posted to the UI thread.
	 */
	protected void showErrorDialog(String errorMessage)
	{
		final String errorMessage_ = errorMessage;
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(getString(ResourceIds2.errorDialogTitle), errorMessage_);
				// commitAllowingStateLoss lets the commit go through after onSaveInstanceState,
				// where commit() would throw IllegalStateException; a dialog added then may not be
				// restored.
				getSupportFragmentManager().beginTransaction().add(dialog, "error_dialog").commitAllowingStateLoss();
			}
		});
	}

	protected void showErrorDialog(int errorMessageResourceId)
	{
		showErrorDialog(getString(errorMessageResourceId));
	}

	protected void showProgressDialog(final String tag)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				// Tags other than TAG_PROGRESS_DIALOG__COMMON fall through the switch and show
				// nothing.
				switch (tag) {
					case TAG_PROGRESS_DIALOG__COMMON:
						if (null != progressDialog_common) {
							getSupportFragmentManager().beginTransaction().add(progressDialog_common, tag).commitAllowingStateLoss();
						}
						break;
				}
			}
		});
	}

	protected void hideProgressDialog(final String tag)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (tag) {
					case TAG_PROGRESS_DIALOG__COMMON:
						if (null != progressDialog_common) {
							// Removes the shared instance by reference rather than by tag.
							getSupportFragmentManager().beginTransaction().remove(progressDialog_common).commitAllowingStateLoss();
						}
						break;
				}
			}
		});
	}

	protected void showSimpleDialog(final String title, final String message, final String tag)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(title, message);
				getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
			}
		});
	}

	/**
	 * Skips null futures and ones already cancelled or finished, so it can be called before any
	 * request was made.
	 */
	public void cancelFuture(Future<?> future)
	{
		if (null != future  &&  !future.isCancelled()  &&  !future.isDone()) {
			future.cancel(true);
		}
	}

	protected void startFirebaseAnalyticsOnThisActivity()
	{
		AnalyticsApplication application = (AnalyticsApplication)getApplication();
		// The null check keeps later calls from fetching the instance again.
		if (application.isEulaAgreed()  &&  mFirebaseAnalytics == null) {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (ResourceIds.buttonLogin == id) {
			login();
		}
		else if (ResourceIds.buttonRegister == id) {
			// Request code 101 is not checked on return; onActivityResult only looks for the
			// "email_address" extra.
			startActivityForResult(new Intent(this, AccountRegistrationActivity.class), 101);
		}
		else if (ResourceIds.buttonResetPassword == id) {
			// The entered address comes back through onTextInput, where this tag selects
			// resetPassword.
			TextInputDialogFragment dialog = TextInputDialogFragment.newInstance(getString(ResourceIds2.passwordResetEmailAddressPrompt));
			getSupportFragmentManager().beginTransaction().add(dialog, TAG_TEXT_INPUT_DIALOG__EMAIL_ADDRESS_FOR_PASSWORD_RESET).commitAllowingStateLoss();
		}
	}
}
