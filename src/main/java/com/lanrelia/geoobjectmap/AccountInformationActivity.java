/*
 * Shows the signed-in user's email address and lets the user change the address, request a
 * password-change email, log out or delete the account, all through form POSTs to account
 * endpoints. Each action checks its input on the calling thread, then submits a Runnable to a
 * single-thread executor. The Runnable shows the shared progress dialog, sends common client
 * fields plus its own parameters, reads a JSON reply, turns "status" and "error_code" into dialogs
 * or toasts, and hides the progress dialog in finally. Buttons open text-input or yes/no dialogs
 * whose callbacks, matched by tag, lead to the next dialog or to the request. getAccountInfo runs
 * on every onStart and fills currentEmailAddress, which the change-email, change-password and
 * delete flows read. onDestroy cancels every stored future and shuts the executor down.
 */
package com.lanrelia.geoobjectmap;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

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

public class AccountInformationActivity 
extends FragmentActivity
implements
ProgressDialogFragment.OnProgressCancelListener,
TextInputDialogFragment.TextInputDialogFragmentListener,
SimpleDialogFragment.SimpleDialogFragmentInterface,
YesNoDialogFragment.YesNoDialogListener,
View.OnClickListener
{
	/**
	 * Created in onCreate with one worker thread, so submitted requests run one at a time in
	 * submission order. A request submitted from inside a running task waits until that task
	 * finishes.
	 */
	protected ExecutorService httpExecutor;

	/**
	 * Holds the most recent request of each kind. Submitting a new request of the same kind first
	 * cancels the previous one through cancelFuture, and onDestroy cancels all five.
	 */
	protected Future<?> future_getAccountInfo;
	protected Future<?> future_logout;
	protected Future<?> future_changeEmailAddress; 
	protected Future<?> future_changePassword; 
	protected Future<?> future_deleteAccount; 


	protected TextView textView_emailAddress;
	protected TextView textView_password;


	protected ToastHelper uiToast;
	/**
	 * One fragment instance reused for every request; showProgressDialog adds this same instance
	 * and hideProgressDialog removes it.
	 */
	protected ProgressDialogFragment progressDialog_common;

	/**
	 * Tags that onDismissSimpleDialogFragment acts on: closing a dialog with the first tag
	 * finishes the activity, and closing one with the second starts logout.
	 */
	protected static final String TAG_SIMPLE_DIALOG__FINISH_THIS_ACTIVITY = "simple_dialog__finish_this_activity";
	protected static final String TAG_SIMPLE_DIALOG__FORCE_LOGOUT = "simple_dialog__force_logout";

	/**
	 * Set only on the UI thread when getAccountInfo succeeds, and null until then. Actions that
	 * read it while it is empty show a general error and call getAccountInfo again instead of
	 * sending a request.
	 */
	protected String currentEmailAddress;

	protected static final String TAG_PROGRESS_DIALOG__COMMON = "progress_dialog__common";

	/**
	 * Dialog tags that onTextInput and onYesNoDialogYes match on. Changing the email uses the
	 * password tag, then the new-address tag; deleting uses the confirm tag, then the password
	 * tag.
	 */
	protected static final String TAG_TEXT_INPUT_DIALOG__INPUT_PASSWORD_TO_CHANGE_EMAIL_ADDRESS = "text_Input_dialog__input_password_to_change_email_address";
	protected static final String TAG_TEXT_INPUT_DIALOG__INPUT_EMAIL_ADDRESS_TO_CHANGE = "text_input_dialog__input_email_address_to_change";
	protected static final String TAG_YES_NO_DIALOG__CONFIRM_CHANGING_PASSWORD = "yes_no_dialog__confirm_changing_password";
	protected static final String TAG_YES_NO_DIALOG__CONFIRM_DELETING_ACCOUNT = "yes_no_dialog__confirm_deleting_account";
	protected static final String TAG_TEXT_INPUT_DIALOG__INPUT_PASSWORD_TO_DELETE_ACCOUNT = "text_input_dialog__input_password_to_delete_account";
	/**
	 * Assigned only by startFirebaseAnalyticsOnThisActivity once the EULA is agreed; while it is
	 * null, onResume logs nothing.
	 */
	protected FirebaseAnalytics mFirebaseAnalytics = null;



	/**
	 * Cancels f with interruption only if it is still queued or running; null, finished or already
	 * cancelled futures are left alone. A queued task never starts, and a running task's worker
	 * thread gets an interrupt that the Thread.interrupted checks turn into InterruptedException.
	 */
	public void cancelFuture(Future<?> f)
	{
		if (f != null && !f.isCancelled() && !f.isDone())
		{
			f.cancel(true);
		}
	}

	/**
	 * The progress dialog is made non-cancelable in onCreate, and this callback stops nothing.
	 * Requests end only through cancelFuture or the executor shutdown.
	 */
	@Override
	public void onProgressCancel(String dialogId) 
	{
		// nothing
	}


	/**
	 * Asks the server to move the account from emailAddress to newEmailAddress, proving ownership
	 * with password rather than the stored token. An empty emailAddress means account info has not
	 * loaded, so the method reports an error and reloads. An empty new address stops before any
	 * request; password is passed on unchecked.
	 */
	protected void changeEmailAddress(final String emailAddress, final String password, final String newEmailAddress)
	{
		// check for invalid access ...
		if (TextUtils.isEmpty(emailAddress))
		{
			showErrorDialog(ResourceIds2.errorGeneral);
			// Reloads the account so currentEmailAddress is filled before the user tries again.
			getAccountInfo();
			return;
		}
		
		// check for empty new email address ...
		if (TextUtils.isEmpty(newEmailAddress))
		{
			showErrorDialog(ResourceIds2.errorInsufficientInput);
			return;
		}
		
		// Drops any earlier change-email request still queued or running, so only the newest one
		// reports back.
		cancelFuture(future_changeEmailAddress);
		future_changeEmailAddress = 
				httpExecutor.submit(new Runnable()
				{

					@Override
					public void run()
					{
						InputStream is = null;
						HttpURLConnection connection = null;
						try
						{
							// Stops before showing progress or touching the network if the worker
							// thread already carries an interrupt, such as one set by cancel or by
							// shutdownNow.
							if (Thread.interrupted())
							{
								throw new InterruptedException();
							}

							// showProgressDialog posts its work with runOnUiThread, so it can be
							// called here on the worker thread.
							showProgressDialog(TAG_PROGRESS_DIALOG__COMMON);

							// Client fields sent with every request in this class: the key built
							// from KeyHolder.keyBytes as UTF-8, API version "1", package name,
							// versionName, OS name, SDK level, device model and default locale. A
							// failing getPackageInfo throws and ends in the general error below.
							final Map<String, String> additionalPostData = new HashMap<String, String>();
							additionalPostData.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));
							additionalPostData.put("server_api_version", "1");
							additionalPostData.put("app_identifier", getPackageName());
							additionalPostData.put("app_version", 
									getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
							additionalPostData.put("os_name", "android");
							additionalPostData.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
							additionalPostData.put("device_name", Build.MODEL);
							additionalPostData.put("language", Locale.getDefault().toString());

							// specify input parameters for the request ...
							additionalPostData.put("email_address", emailAddress);
                            additionalPostData.put("password", password);
							// The new address is sent as typed; only emptiness is checked before
							// this point.
							additionalPostData.put("new_email_address", newEmailAddress);
							
							// execute the request ...
							final String requestUrl = AccountApiUrls.getChangeEmailUrl(AccountInformationActivity.this);
							final MultipartUploader mu = new MultipartUploader();
							// postForm sends the map as a form POST and returns the open
							// connection. Its UploadException is reported below as an upload
							// failure.
							connection = mu.postForm(requestUrl, additionalPostData);

							is = connection.getInputStream();
							// The reply body must be one JSON object. A body that is not JSON, or
							// a failing getInputStream, throws and ends in the general error.
							final JSONObject rootObject = JsonStreamReader.readJson(is);
							// Second interrupt check, after the blocking network read, so a
							// request cancelled while in flight shows the cancel toast rather than
							// its result.
							if (Thread.interrupted())
							{
								throw new InterruptedException();
							}

							// A reply without "status" throws JSONException here and is shown as a
							// general error.
							final String apiResponseStatus = rootObject.getString("status");
							// Success only means a confirmation email was sent. The displayed
							// address is not reloaded, so it keeps the old value.
							if ("success".equals(apiResponseStatus)) 
							{
								// display a communicate indicating that the confirmation message has been sent ...
								final String subject = getString(ResourceIds2.titleConfirmationEmailSent);
								final String message = getString(ResourceIds2.messageConfirmationEmailSent, "accounts@service.example");
								showSimpleDialog(subject, message, "simple_dialog__successful_sending_of_confirmation_email_to_change_email_address");
							}
							else
							{
								// error_code is optional. When it is absent, errorCode stays null,
								// no branch matches, and the final else shows the general error.
								String errorCode = null;
								if (rootObject.has("error_code"))
								{
									errorCode = rootObject.getString("error_code");
								}

								if ("server_maintenance".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorServerMaintenance);
								}
								else if ("invalid_access".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorGeneral);
								}
								else if ("app_update_required".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorAppUpdateRequired);
								}
								else if ("insufficient_input_parameters".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorInsufficientInput);
								}
								else if ("invalid_email_address".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorInvalidEmailAddress);
								}
								else if ("wrong_emai_address_or_password".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorWrongEmailOrPassword);
									// Rejected credentials also trigger a fresh getAccountInfo; it
									// is submitted from this worker thread and runs after this
									// task ends.
									getAccountInfo();
								}
								else if ("email_address_already_registered".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorEmailAlreadyRegistered);
								}
								else if ("account_not_confirmed".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorAccountNotConfirmed);
								}
                                else
                                {
									showErrorDialog(ResourceIds2.errorGeneral);
                                }
							}
						}
						catch (InterruptedException ie)
						{
							uiToast.showToast(ResourceIds2.toastCanceled, Toast.LENGTH_SHORT);
						}
						catch (MultipartUploader.UploadException ue)
						{
							showErrorDialog(ResourceIds2.errorUploadFailed);
						}
						catch (Exception ue)
						{
							showErrorDialog(ResourceIds2.errorGeneral);
						}
						finally
						{
							if (is != null)
							{
								try
								{
									is.close();
								}
								catch (Exception e)
								{

								}
							}
							if (connection != null)
							{
								try
								{
									connection.disconnect();
								}
								catch (Exception e)
								{

								}
							}

							// Posted to the UI thread like the show call, so it runs after the
							// show that this task posted earlier.
							hideProgressDialog(TAG_PROGRESS_DIALOG__COMMON);
						}
					}
				});
	}


	/**
	 * Sends only the current email to the reset-password URL, with no password input; success
	 * means a password-change email was sent. Confirmation comes from the yes/no dialog in
	 * onYesNoDialogYes.
	 */
	protected void changePassword()
	{
		// Copied on the calling thread, so the Runnable uses the address current at submit time
		// even if getAccountInfo replaces the field later.
		final String emailAddress = currentEmailAddress;

		// check for invalid access ...
		if (TextUtils.isEmpty(emailAddress))
		{
			showErrorDialog(ResourceIds2.errorGeneral);
			getAccountInfo();
			return;
		}

		cancelFuture(future_changePassword);
		future_changePassword = 
				httpExecutor.submit(new Runnable()
				{

					@Override
					public void run()
					{
						InputStream is = null;
						HttpURLConnection connection = null;
						try
						{
							if (Thread.interrupted())
							{
								throw new InterruptedException();
							}

							showProgressDialog(TAG_PROGRESS_DIALOG__COMMON);

							final Map<String, String> additionalPostData = new HashMap<String, String>();
							additionalPostData.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));
							additionalPostData.put("server_api_version", "1");
							additionalPostData.put("app_identifier", getPackageName());
							additionalPostData.put("app_version", 
									getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
							additionalPostData.put("os_name", "android");
							additionalPostData.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
							additionalPostData.put("device_name", Build.MODEL);
							additionalPostData.put("language", Locale.getDefault().toString());

							// specify input parameters for the request ...
							additionalPostData.put("email_address", emailAddress);

							// execute the request ...
							final String requestUrl = AccountApiUrls.getResetPasswordUrl(AccountInformationActivity.this);
							final MultipartUploader mu = new MultipartUploader();
							connection = mu.postForm(requestUrl, additionalPostData);

							is = connection.getInputStream();
							final JSONObject rootObject = JsonStreamReader.readJson(is);

							if (Thread.interrupted())
							{
								throw new InterruptedException();
							}

							final String apiResponseStatus = rootObject.getString("status");
							if ("success".equals(apiResponseStatus))
							{
								showSimpleDialog(
										getString(ResourceIds2.titlePasswordChangeEmailSent),
										getString(ResourceIds2.messagePasswordChangeEmailSent),
										"dialog_password_changing_email_has_been_sent");
							}
							else
							{
								String errorCode = null;
								if (rootObject.has("error_code"))
								{
									errorCode = rootObject.getString("error_code");
								}

								if ("server_maintenance".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorServerMaintenance);
								}
								else if ("invalid_access".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorGeneral);
								}
								else if ("app_update_required".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorAppUpdateRequired);
								}
								else if ("insufficient_input_parameters".equals(errorCode))
								{
									// In this flow, missing input, an invalid address and an
									// unregistered address all show the account-not-available
									// message.
									showErrorDialog(ResourceIds2.errorAccountNotAvailable);
								}
								else if ("invalid_email_address".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorAccountNotAvailable);
								}
								else if ("email_address_not_registered".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorAccountNotAvailable);
								}
								else if ("account_not_confirmed".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorAccountNotConfirmed);
								}
                                else
                                {
									showErrorDialog(ResourceIds2.errorGeneral);
                                }
							}
						}
						catch (InterruptedException ie)
						{
							uiToast.showToast(ResourceIds2.toastCanceled, Toast.LENGTH_SHORT);
						}
						catch (MultipartUploader.UploadException ue)
						{
							showErrorDialog(ResourceIds2.errorUploadFailed);
						}
						catch (Exception ue)
						{
							showErrorDialog(ResourceIds2.errorGeneral);
						}
						finally
						{
							if (is != null)
							{
								try
								{
									is.close();
								}
								catch (Exception e)
								{

								}
							}
							if (connection != null)
							{
								try
								{
									connection.disconnect();
								}
								catch (Exception e)
								{

								}
							}

							hideProgressDialog(TAG_PROGRESS_DIALOG__COMMON);
						}
					}
				});
	}


	/**
	 * Deletes the account after the user confirms and enters a password. On success it clears the
	 * stored credentials and shows a dialog whose dismissal finishes the activity. An empty
	 * emailAddress means account info has not loaded, so the method reports an error and reloads.
	 */
	protected void deleteAccount(final String emailAddress, final String password)
	{
		// check for invalid access ...
		if (TextUtils.isEmpty(emailAddress))
		{
			showErrorDialog(ResourceIds2.errorGeneral);
			getAccountInfo();
			return;
		}


		cancelFuture(future_deleteAccount);
		future_deleteAccount = 
				httpExecutor.submit(new Runnable()
				{

					@Override
					public void run()
					{
						InputStream is = null;
						HttpURLConnection connection = null;
						try
						{
							if (Thread.interrupted())
							{
								throw new InterruptedException();
							}

							showProgressDialog(TAG_PROGRESS_DIALOG__COMMON);

							final Map<String, String> additionalPostData = new HashMap<String, String>();
							additionalPostData.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));
							additionalPostData.put("server_api_version", "1");
							additionalPostData.put("app_identifier", getPackageName());
							additionalPostData.put("app_version", 
									getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
							additionalPostData.put("os_name", "android");
							additionalPostData.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
							additionalPostData.put("device_name", Build.MODEL);
							additionalPostData.put("language", Locale.getDefault().toString());

							// specify input parameters for the request ...
							additionalPostData.put("email_address", emailAddress);
							additionalPostData.put("password", password);

							// execute the request ...
							final String requestUrl = AccountApiUrls.getDeleteUserUrl(AccountInformationActivity.this);
							final MultipartUploader mu = new MultipartUploader();
							connection = mu.postForm(requestUrl, additionalPostData);

							is = connection.getInputStream();
							final JSONObject rootObject = JsonStreamReader.readJson(is);

							if (Thread.interrupted())
							{
								throw new InterruptedException();
							}

							final String apiResponseStatus = rootObject.getString("status");
							if ("success".equals(apiResponseStatus))
							{
								// Stored credentials are cleared before the dialog is posted, so
								// the local account is gone even if the dialog is never dismissed.
								AccountPrefs.clearAccount(AccountInformationActivity.this);

								final String subject = getString(ResourceIds2.titleAccountDeleted);
								final String message = getString(ResourceIds2.messageAccountDeleted);
								showSimpleDialog(subject, message, TAG_SIMPLE_DIALOG__FINISH_THIS_ACTIVITY);
							}
							else
							{
								String errorCode = null;
								if (rootObject.has("error_code"))
								{
									errorCode = rootObject.getString("error_code");
								}

								if ("server_maintenance".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorServerMaintenance);
								}
								else if ("invalid_access".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorGeneral);
								}
								else if ("app_update_required".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorAppUpdateRequired);
								}
								else if ("insufficient_input_parameters".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorInsufficientInput);
								}
								else if ("invalid_email_address".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorGeneral);
									// The server rejected the address, so the local copy is
									// reloaded from the server.
									getAccountInfo();
								}
								else if ("wrong_emai_address_or_password".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorWrongEmailOrPassword);
									getAccountInfo();
								}
								else
								{
									showErrorDialog(ResourceIds2.errorGeneral);
                                }
							}
						}
						catch (InterruptedException ie)
						{
							uiToast.showToast(ResourceIds2.toastCanceled, Toast.LENGTH_SHORT);
						}
						catch (MultipartUploader.UploadException ue)
						{
							showErrorDialog(ResourceIds2.errorUploadFailed);
						}
						catch (Exception ue)
						{
							showErrorDialog(ResourceIds2.errorGeneral);
						}
						finally
						{
							if (is != null)
							{
								try
								{
									is.close();
								}
								catch (Exception e)
								{

								}
							}
							if (connection != null)
							{
								try
								{
									connection.disconnect();
								}
								catch (Exception e)
								{

								}
							}

							hideProgressDialog(TAG_PROGRESS_DIALOG__COMMON);
						}
					}
				});
	}


	/**
	 * Reads the stored user id and access token from positions 0 and 1. With no credentials, or
	 * fewer than two entries, it clears storage and finishes at once without a request. Otherwise
	 * it asks the server to end the session. It clears credentials and finishes only on success or
	 * when the server rejects the token or id; other errors keep the credentials and leave the
	 * screen open.
	 */
	protected void logout()
	{
		// check the account is available ...
		final String[] tokens = AccountPrefs.getAccountCredentials(this);
		if (tokens == null || tokens.length < 2)
		{
			AccountPrefs.clearAccount(this);

			uiToast.showToast(ResourceIds2.toastLoggedOut, Toast.LENGTH_SHORT);
			finish();
			return;
		}
		final String userId = tokens[0];
		final String accessToken = tokens[1];
		
		// Replaces a logout still pending, for example after a second tap on the button.
		cancelFuture(future_logout);
		future_logout = 
				httpExecutor.submit(new Runnable()
				{

					@Override
					public void run()
					{
						InputStream is = null;
						HttpURLConnection connection = null;
						try
						{
							if (Thread.interrupted())
							{
								throw new InterruptedException();
							}

							showProgressDialog(TAG_PROGRESS_DIALOG__COMMON);

							final Map<String, String> additionalPostData = new HashMap<String, String>();
							additionalPostData.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));
							additionalPostData.put("server_api_version", "1");
							additionalPostData.put("app_identifier", getPackageName());
							additionalPostData.put("app_version", 
									getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
							additionalPostData.put("os_name", "android");
							additionalPostData.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
							additionalPostData.put("device_name", Build.MODEL);
							additionalPostData.put("language", Locale.getDefault().toString());

							// specify input parameters for the request ...
							additionalPostData.put("user_id", userId);
							additionalPostData.put("access_token", accessToken);

							// execute the request ...
							final String requestUrl = AccountApiUrls.getLogoutUrl(AccountInformationActivity.this);
							final MultipartUploader mu = new MultipartUploader();
							connection = mu.postForm(requestUrl, additionalPostData);

							is = connection.getInputStream();
							final JSONObject rootObject = JsonStreamReader.readJson(is);

							if (Thread.interrupted())
							{
								throw new InterruptedException();
							}

							final String apiResponseStatus = rootObject.getString("status");
							if ("success".equals(apiResponseStatus)) 
							{
								// Credentials are cleared before finish, so the next screen that
								// reads AccountPrefs sees no account.
								AccountPrefs.clearAccount(AccountInformationActivity.this);

								uiToast.showToast(ResourceIds2.toastLoggedOut, Toast.LENGTH_SHORT);
								finish();
							}
							else
							{
								String errorCode = null;
								if (rootObject.has("error_code"))
								{
									errorCode = rootObject.getString("error_code");
								}

								if ("server_maintenance".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorServerMaintenance);
								}
								else if ("invalid_access".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorGeneral);
								}
								else if ("app_update_required".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorAppUpdateRequired);
								}
								else if ("insufficient_input_parameters".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorInsufficientInput);
								}
								else if ("wrong_access_token_or_user_id".equals(errorCode))
								{
									// The server no longer accepts this token or user id, so the
									// local session is ended the same way as a successful logout.
									AccountPrefs.clearAccount(AccountInformationActivity.this);

									uiToast.showToast(ResourceIds2.toastLoggedOut, Toast.LENGTH_SHORT);
									finish();
								}
								else
								{
									showErrorDialog(ResourceIds2.errorGeneral);
                                }
							}
						}
						catch (InterruptedException ie)
						{
							uiToast.showToast(ResourceIds2.toastCanceled, Toast.LENGTH_SHORT);
						}
						catch (MultipartUploader.UploadException ue)
						{
							showErrorDialog(ResourceIds2.errorUploadFailed);
						}
						catch (Exception ue)
						{
							showErrorDialog(ResourceIds2.errorGeneral);
						}
						finally
						{
							if (is != null)
							{
								try
								{
									is.close();
								}
								catch (Exception e)
								{

								}
							}
							if (connection != null)
							{
								try
								{
									connection.disconnect();
								}
								catch (Exception e)
								{

								}
							}

							hideProgressDialog(TAG_PROGRESS_DIALOG__COMMON);
						}
					}
				});
	}


	/**
	 * Loads the email address for the stored user id and token. It is synchronized on the activity
	 * because it is called both on the UI thread and from worker threads (the error paths of the
	 * change-email and delete requests). The lock keeps those calls from interleaving their
	 * cancel-and-replace of future_getAccountInfo. Missing credentials clear storage and show an
	 * error whose dismissal finishes the activity.
	 */
	protected synchronized void getAccountInfo()
	{
		// check the account is available ...
		final String[] tokens = AccountPrefs.getAccountCredentials(this);
		if (tokens == null || tokens.length < 2)
		{
			AccountPrefs.clearAccount(this);

			final String title = getString(ResourceIds2.titleError);
            final String message = getString(ResourceIds2.errorAccountNotAvailable);
            showSimpleDialog(title, message, TAG_SIMPLE_DIALOG__FINISH_THIS_ACTIVITY);
			return;
		}
		final String userId = tokens[0];
		final String accessToken = tokens[1];
		
		// Replaces a pending user-info load, for example when onStart runs again before an earlier
		// load was done.
		cancelFuture(future_getAccountInfo);
		future_getAccountInfo = 
				httpExecutor.submit(new Runnable()
				{

					@Override
					public void run()
					{
						InputStream is = null;
						HttpURLConnection connection = null;
						try
						{
							if (Thread.interrupted())
							{
								throw new InterruptedException();
							}

							showProgressDialog(TAG_PROGRESS_DIALOG__COMMON);

							final Map<String, String> additionalPostData = new HashMap<String, String>();
							additionalPostData.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));
							additionalPostData.put("server_api_version", "1");
							additionalPostData.put("app_identifier", getPackageName());
							additionalPostData.put("app_version", 
									getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
							additionalPostData.put("os_name", "android");
							additionalPostData.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
							additionalPostData.put("device_name", Build.MODEL);
							additionalPostData.put("language", Locale.getDefault().toString());

							// specify input parameters for the request ...
							additionalPostData.put("user_id", userId);
							additionalPostData.put("access_token", accessToken);

							// execute the request ...
							final String requestUrl = AccountApiUrls.getUserInfoUrl(AccountInformationActivity.this);
							final MultipartUploader mu = new MultipartUploader();
							connection = mu.postForm(requestUrl, additionalPostData);

							is = connection.getInputStream();
							final JSONObject rootObject = JsonStreamReader.readJson(is);

							if (Thread.interrupted())
							{
								throw new InterruptedException();
							}

							final String apiResponseStatus = rootObject.getString("status");
							if ("success".equals(apiResponseStatus))
							{
								// Needs user_information_set.email_address in the reply; if either
								// key is missing, JSONException gives the general error.
								final JSONObject userInformationSet = rootObject.getJSONObject("user_information_set");
								final String email = userInformationSet.getString("email_address");

								// The field and the views change only on the UI thread. The
								// password row gets a fixed mask because the reply is read only
								// for the email.
								runOnUiThread(new Runnable()
								{

									@Override
									public void run() 
									{
										currentEmailAddress = email;

										textView_emailAddress.setText(currentEmailAddress);
										textView_password.setText("******************");
									}
								});
							}
							else
							{
								String errorCode = null;
								if (rootObject.has("error_code"))
								{
									errorCode = rootObject.getString("error_code");
								}

								if ("server_maintenance".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorServerMaintenance);
								}
								else if ("invalid_access".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorGeneral);
								}
								else if ("app_update_required".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorAppUpdateRequired);
								}
								else if ("insufficient_input_parameters".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorInsufficientInput);
								}
								else if ("wrong_access_token_or_user_id".equals(errorCode))
								{
									// The server rejected the token, so credentials are cleared
									// and the dialog's tag finishes the activity when it is
									// dismissed.
									AccountPrefs.clearAccount(AccountInformationActivity.this);

									final String title = getString(ResourceIds2.titleError);
                                    final String message = getString(ResourceIds2.messageInvalidAccessToken);
                                    showSimpleDialog(title, message, TAG_SIMPLE_DIALOG__FINISH_THIS_ACTIVITY);
								}
								else if ("account_not_found".equals(errorCode))
								{
									final String title = getString(ResourceIds2.titleError);
                                    final String message = getString(ResourceIds2.messageAccountNotFound);
                                    // For an account not found on the server, the FORCE_LOGOUT tag
                                    // makes dismissal call logout. Logout sends the still-stored
                                    // token and finishes on success or on a token error.
                                    showSimpleDialog(title, message, TAG_SIMPLE_DIALOG__FORCE_LOGOUT);
								}
								else if ("account_not_confirmed".equals(errorCode))
								{
									showErrorDialog(ResourceIds2.errorAccountNotConfirmed);
								}
                                else
                                {
                                    showErrorDialog(ResourceIds2.errorGeneral);
                                }
							}
						}
						catch (InterruptedException ie)
						{
							uiToast.showToast(ResourceIds2.toastCanceled, Toast.LENGTH_SHORT);
						}
						catch (MultipartUploader.UploadException ue)
						{
							showErrorDialog(ResourceIds2.errorUploadFailed);
						}
						catch (Exception ue)
						{
							showErrorDialog(ResourceIds2.errorGeneral);
						}
						finally
						{
							if (is != null)
							{
								try
								{
									is.close();
								}
								catch (Exception e)
								{

								}
							}
							if (connection != null)
							{
								try
								{
									connection.disconnect();
								}
								catch (Exception e)
								{

								}
							}

							hideProgressDialog(TAG_PROGRESS_DIALOG__COMMON);
						}
					}
				});
	}



	// *****************************************************************************
	//	SUB OVERRIDE
	// *****************************************************************************

	@Override
	public void onTextInputCanceled(String dialogTag)
	{
		// nothing
	}
	

	@Override
	public void onYesNoDialogNo(YesNoDialogFragment dialog, String tag)
	{
		// nothing
	}

	/**
	 * Shows a SimpleDialogFragment with the error title under the tag "error_dialog", on the UI
	 * thread, so any thread may call it. That tag matches neither case in
	 * onDismissSimpleDialogFragment, so closing it does nothing more. commitAllowingStateLoss lets
	 * it be added even after the activity's state has been saved.
	 */
	protected void showErrorDialog(final String errorMessage)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
                final SimpleDialogFragment dialog = 
                        SimpleDialogFragment.newInstance(
                                AccountInformationActivity.this.getString(ResourceIds2.titleError), 
                                errorMessage);
				final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(dialog, "error_dialog").commitAllowingStateLoss();
			}
		});
	}

	protected void showErrorDialog(final int messageResId)
	{
		// Resolves the resource string on the calling thread before handing off to the UI-thread
		// overload.
		showErrorDialog(getString(messageResId));
	}

	protected void showProgressDialog(final String dialogTag)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Only the common tag is handled; any other tag is ignored. The same shared
				// instance is added each time.
				switch (dialogTag) 
				{
				case TAG_PROGRESS_DIALOG__COMMON:
					if (progressDialog_common != null)
					{
						getSupportFragmentManager().beginTransaction()
						.add(progressDialog_common, dialogTag).commitAllowingStateLoss();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	protected void hideProgressDialog(final String dialogTag)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Pairs with showProgressDialog: it removes the shared instance under the same tag
				// rule.
				switch (dialogTag) 
				{
				case TAG_PROGRESS_DIALOG__COMMON:
					if (progressDialog_common != null)
					{
						getSupportFragmentManager().beginTransaction()
						.remove(progressDialog_common).commitAllowingStateLoss();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * dialogTag comes back in onDismissSimpleDialogFragment, which decides whether closing the
	 * dialog finishes the activity, logs out, or does nothing.
	 */
	protected void showSimpleDialog(final String title, final String message, final String dialogTag)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final SimpleDialogFragment dlg = SimpleDialogFragment.newInstance(title, message);
				final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(dlg, dialogTag).commitAllowingStateLoss();
			}
		});
	}



	// *****************************************************************************
	//	SUB OVERRIDE
	// *****************************************************************************

	@Override
	public void onDismissSimpleDialogFragment(String tag)
	{
		 // Used after account deletion and when credentials are missing or rejected: closing the
		 // dialog leaves the screen.
		 if (TAG_SIMPLE_DIALOG__FINISH_THIS_ACTIVITY.equals(tag))
        {
    		 finish();
            return;
        }
        
        // Used when the account was not found; logout then clears credentials on success or on a
        // token error and finishes.
        if (TAG_SIMPLE_DIALOG__FORCE_LOGOUT.equals(tag))
        {
        		logout();
    		 
    		 return;
        }
	}


	/**
	 * Sets up the executor, the shared progress dialog, the toast helper, the views and the click
	 * listeners. Account data is not loaded here but in onStart, which also runs each time the
	 * activity returns to the foreground.
	 */
	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// set content view ...
		setContentView(LayoutIds.activityAccountInformation);

		// setup the background http task executor (this should be single thread) ...
		httpExecutor = 
				Executors.newSingleThreadExecutor();

		// setup progress dialogs ...
		progressDialog_common = 
				ProgressDialogFragment.newInstance(this, getString(ResourceIds2.progressMessage));
		// Non-cancelable, so the user cannot close it while a request runs; only
		// hideProgressDialog removes it.
		progressDialog_common.setCancelable(false);
		// A dialog restored after a rotation belongs to the request that onDestroy cancelled.
		final Fragment restoredDialog = getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS_DIALOG__COMMON);
		if (restoredDialog != null) getSupportFragmentManager().beginTransaction().remove(restoredDialog).commitAllowingStateLoss();

		// setup helper(s) ...
		uiToast = new ToastHelper(this);
		
		textView_emailAddress = (TextView)findViewById(IdRes.textEmailAddress);
		textView_password = (TextView)findViewById(IdRes.textPassword);
		
		// All four buttons route to onClick, which tells them apart by view id.
		findViewById(IdRes.btnChangeEmail).setOnClickListener(this);
		findViewById(IdRes.btnChangePassword).setOnClickListener(this);
		findViewById(IdRes.btnLogout).setOnClickListener(this);
		findViewById(IdRes.btnDeleteAccount).setOnClickListener(this);
		
		// display temporary text for the text views ...
		textView_emailAddress.setText("...");
		// Placeholders shown until getAccountInfo's success sets the real address and the password
		// mask.
		textView_password.setText("...");

		// start firebase analytics on this activity if the EULA has been agreed by the user ...
		startFirebaseAnalyticsOnThisActivity();
	}


	/**
	 * Logout starts at once. The other buttons open a dialog whose answer arrives, by tag, in
	 * onTextInput or onYesNoDialogYes.
	 */
	@Override
	public void onClick(View v)
	{
		final int id = v.getId();
		if (IdRes.btnLogout == id)
		{
			logout();
		}
		else if (IdRes.btnChangeEmail == id)
		{
			// The first change-email step asks for the password with null as the extra value;
			// onTextInput then passes the password on as the extra value of the next dialog.
			final TextInputDialogFragment tid = 
					TextInputDialogFragment.newInstanceWithOptions(
                            getString(ResourceIds2.promptInputPassword), 
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 
							null);
			getSupportFragmentManager().beginTransaction().add(tid, TAG_TEXT_INPUT_DIALOG__INPUT_PASSWORD_TO_CHANGE_EMAIL_ADDRESS).commitAllowingStateLoss();
		}
		else if (IdRes.btnChangePassword == id)
		{
			// show message for confirm ...
			final String subject = getString(ResourceIds2.titleConfirmChangePassword);
			final String message = getString(ResourceIds2.messageConfirmChangePassword);
            final YesNoDialogFragment dialog =
                    new YesNoDialogFragment(subject, message, this);
			getSupportFragmentManager().beginTransaction().add(dialog, TAG_YES_NO_DIALOG__CONFIRM_CHANGING_PASSWORD).commitAllowingStateLoss();
		}
		else if (IdRes.btnDeleteAccount == id)
		{
			// show message for confirm ...
			final String subject = getString(ResourceIds2.titleConfirmDeleteAccount);
			final String message = getString(ResourceIds2.messageConfirmDeleteAccount);
            final YesNoDialogFragment dialog =
                    new YesNoDialogFragment(subject, message, this);
			getSupportFragmentManager().beginTransaction().add(dialog, TAG_YES_NO_DIALOG__CONFIRM_DELETING_ACCOUNT).commitAllowingStateLoss();
		}
	}


	/**
	 * Creates the analytics instance at most once, and only when the EULA is agreed. It is called
	 * only from onCreate, so agreeing later while this activity lives leaves it null, and onResume
	 * logs nothing.
	 */
	protected void startFirebaseAnalyticsOnThisActivity()
	{
		// start Firebase Analytics instance on this activity if allowed ...
		final boolean eulaAgrred = ((MapApplication)getApplication()).isEulaAgreed();
		if (!eulaAgrred)
		{
			return;
		}

		if (mFirebaseAnalytics == null) 
		{
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		}
	}


	/**
	 * Cancels every stored request, then shutdownNow interrupts the worker and drops queued tasks.
	 * Code after a task's last Thread.interrupted check does not look at the flag again.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();

		cancelFuture(future_getAccountInfo);
		cancelFuture(future_logout);
		cancelFuture(future_changeEmailAddress);
		cancelFuture(future_changePassword);
		cancelFuture(future_deleteAccount);
		
		// shut down the background task executor ...
		httpExecutor.shutdownNow();
	}

	/**
	 * Logs a screen_view event with a fixed screen name and this class's simple name on every
	 * resume, only when the EULA is agreed and the analytics instance exists.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// log "screen_view" event to the Firebase Analytics if allowed ...
		final boolean eulaAgrred = ((MapApplication)getApplication()).isEulaAgreed();
		if (!eulaAgrred)
		{
			return;
		}
		if (mFirebaseAnalytics != null)
		{
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Account_Information_Screen");
			bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Reloads account info each time the activity becomes visible, so the address shown and
		// currentEmailAddress follow the server.
		getAccountInfo();
	}
	
	/**
	 * Handles the answers from both text-input flows by dialog tag; other tags are ignored. The
	 * password from the first change-email dialog is held as the second dialog's extra value,
	 * returns here as tag and is cast to String. The delete flow's password goes straight to
	 * deleteAccount.
	 */
	@Override
	public void onTextInput(String dialogTag, String inputText, Serializable tag)
	{
		  if (TAG_TEXT_INPUT_DIALOG__INPUT_PASSWORD_TO_CHANGE_EMAIL_ADDRESS.equals(dialogTag))
          {
              final TextInputDialogFragment tid = 
                      TextInputDialogFragment.newInstanceWithOptions(
                              getString(ResourceIds2.promptInputNewEmailAddress), 
                              InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 
                              inputText);
              getSupportFragmentManager().beginTransaction().add(tid, TAG_TEXT_INPUT_DIALOG__INPUT_EMAIL_ADDRESS_TO_CHANGE).commitAllowingStateLoss();
              return;
          }
          
          if (TAG_TEXT_INPUT_DIALOG__INPUT_EMAIL_ADDRESS_TO_CHANGE.equals(dialogTag))
          {
              final String newEmailAddress = inputText;
              final String password = (String)tag;
              // Reads currentEmailAddress now; if it is still null, changeEmailAddress reports an
              // error and reloads instead of sending.
              changeEmailAddress(currentEmailAddress, password, newEmailAddress);
              return;
          }
          
          if (TAG_TEXT_INPUT_DIALOG__INPUT_PASSWORD_TO_DELETE_ACCOUNT.equals(dialogTag))
          {
              final String password = inputText;
              deleteAccount(currentEmailAddress, password);
              return;
          }
	}


	/**
	 * A password change needs only this confirmation. Deleting the account needs this confirmation
	 * and then a password, which onTextInput receives under the delete tag.
	 */
	@Override
	public void onYesNoDialogYes(YesNoDialogFragment dialog, String tag)
	{
        if (TAG_YES_NO_DIALOG__CONFIRM_CHANGING_PASSWORD.equals(tag))
        {
            // changePassword reads currentEmailAddress at this moment, after the user has
            // confirmed.
            changePassword();
            return;
        }
        
        if (TAG_YES_NO_DIALOG__CONFIRM_DELETING_ACCOUNT.equals(tag))
        {
            // have the user input password to how whether he has the account to delete ...
            final TextInputDialogFragment tid = 
                    TextInputDialogFragment.newInstanceWithOptions(
                            getString(ResourceIds2.promptInputPassword), 
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 
                            null);
            getSupportFragmentManager().beginTransaction().add(tid, TAG_TEXT_INPUT_DIALOG__INPUT_PASSWORD_TO_DELETE_ACCOUNT).commitAllowingStateLoss();
            return;
        }
	}

}
