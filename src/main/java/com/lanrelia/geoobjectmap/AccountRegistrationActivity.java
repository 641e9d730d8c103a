/*
 * Lets a user register an account: a tap on the register button checks the password on the UI
 * thread, then a single-thread executor posts the form and reads a JSON reply in the background.
 * The background task never touches views itself; it shows dialogs through showProgressDialog,
 * hideProgressDialog, showErrorDialog and showSimpleDialog, which post their work to the UI thread
 * and commit while allowing state loss. Only one registration future is tracked, and onDestroy
 * cancels it and shuts the executor down. On success the entered email address is returned as the
 * activity result, and closing the success dialog finishes the activity. Analytics is started and
 * sent only once the application reports the EULA agreed.
 */
package com.lanrelia.geoobjectmap;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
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

public class AccountRegistrationActivity
	extends FragmentActivity
	implements ProgressDialogFragment.OnProgressCancelListener,
		TextInputDialogFragment.TextInputDialogFragmentListener,
		SimpleDialogFragment.SimpleDialogFragmentInterface,
		View.OnClickListener {

	// プログレスダイアログタグ
	protected static final String TAG_PROGRESS_DIALOG__COMMON = "progress_dialog__common";

	// "登録完了"ダイアログタグ
	protected static final String TAG_SIMPLE_DIALOG__SUCCESS = "simple_dialog__success";

	// Firebase Analytics
	protected FirebaseAnalytics mFirebaseAnalytics = null;

	// 処理実行エグゼキュータ
	protected ExecutorService httpExecutor;

	// メールアドレス入力フィールド
	protected EditText editText_emailAddress;

	// パスワード入力フィールド
	protected EditText editText_password;

	// 進捗ダイアログ(共通)
	protected ProgressDialogFragment progressDialog_common;

	// Futures
	protected Future<?> future_registerAccount;

	// UI Toast helper
	protected ToastHelper uiToast;

	// 処理をキャンセルする.
	public void cancelFuture(Future<?> future) {
		// Null is accepted, so callers need not know whether a request was ever started. Only a
		// pending or running future is cancelled, and cancel(true) interrupts the worker thread,
		// which the task notices at its Thread.interrupted checks.
		if ((future != null) && !future.isCancelled() && !future.isDone()) {
			future.cancel(true);
		}
	}

	// プログレスダイアログを非表示とする.
	protected void hideProgressDialog(final String tag) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only the common tag is handled, and any other tag does nothing. The work is
				// posted to the UI thread because this method is called from the worker's finally
				// block.
				switch (tag) {
					// 共通プログレスダイアログ
					case TAG_PROGRESS_DIALOG__COMMON: {
						// commitAllowingStateLoss lets the removal go through even after the
						// activity has saved its state, for example when a reply arrives while the
						// activity is in the background.
						if (progressDialog_common != null) {
							// プログレスダイアログを閉じる
							getSupportFragmentManager().beginTransaction().remove(progressDialog_common).commitAllowingStateLoss();
						}
						break;
					}
				}
			}
		});
	}

	/**
	 * View.OnClickListenerインタフェース関連
	 */

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Only the register button is handled, and clicks from any other view are ignored.
		if (ResourceIds.registerButton == id) {
			// Account Registration
			registerAccount();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ビューをセットする.
		setContentView(LayoutIds.activityAccountRegistration);

		// 処理エグゼキュータを作成する.
		httpExecutor = Executors.newSingleThreadExecutor();

		// 共通プログレスダイアログを作成する.
		progressDialog_common = ProgressDialogFragment.newInstance(this, getString(ResourceIds2.msgProcessing));
		// The user cannot dismiss the dialog, and onProgressCancel is empty, so only
		// hideProgressDialog removes it.
		progressDialog_common.setCancelable(false);
		// A dialog restored after a rotation belongs to the request that onDestroy cancelled.
		final Fragment restoredDialog = getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS_DIALOG__COMMON);
		if (restoredDialog != null) getSupportFragmentManager().beginTransaction().remove(restoredDialog).commitAllowingStateLoss();

		// UI Toastヘルパを作成する.
		uiToast = new ToastHelper(this);

		// メールアドレス入力フィールドを取得する.
		editText_emailAddress = (EditText)findViewById(ResourceIds.emailAddressInput);

		// パスワード入力フィールドを取得する.
		editText_password = (EditText)findViewById(ResourceIds.passwordInput);

		// "登録"ボタンを取得する.
		Button button;
		button = (Button)findViewById(ResourceIds.registerButton);
		button.setOnClickListener(this);

		// Firebase Analyticsの起動を試みる.
		startFirebaseAnalyticsOnThisActivity();
	}

	@Override
	protected void onDestroy() {
		// Cancelling interrupts a running registration, and shutdownNow then stops the executor,
		// so no later task can run after the activity is gone.
		super.onDestroy();

		// 処理をキャンセルする.
		cancelFuture(future_registerAccount);

		// 処理エグゼキュータを解放する.
		httpExecutor.shutdownNow();
	}

	@Override
	public void onDismissSimpleDialogFragment(String tag) {
		// Error dialogs use the tag "error_dialog", so only closing the success dialog finishes
		// the activity.
		if (TAG_SIMPLE_DIALOG__SUCCESS.equals(tag)) {
			// ダイアログが閉じたので、アカウント登録画面も閉じる
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Firebase Analyticsにスクリーン名を送信する.
		final AnalyticsApplication application = (AnalyticsApplication) getApplication();
		// Logging needs both the EULA flag and an instance obtained by
		// startFirebaseAnalyticsOnThisActivity in onCreate. If the EULA was agreed only after
		// onCreate, mFirebaseAnalytics stays null and nothing is logged.
		if (application.isEulaAgreed()) {
			// Firebase Analytics
			if (mFirebaseAnalytics != null) {
				Bundle bundle = new Bundle();
				bundle.putString("screen_name", "Account_Registration_Screen");
				bundle.putString("screen_class", getClass().getSimpleName());
				mFirebaseAnalytics.logEvent("screen_view", bundle);
			}
		}
	}

	// アカウントを登録する.
	protected void registerAccount() {
		// Email Addressを取得する.
		final String email = editText_emailAddress.getText().toString();

		// Passwordを取得する.
		final String password = editText_password.getText().toString();

		// パスワードは8文字以上のASCII文字のみとする.
		if (password.length() < 8) {
			// The length is counted in UTF-16 chars. For example, "abc1234" (7) stops here, while
			// "abcd1234" (8) goes on to the character check.
			showErrorDialog(getString(ResourceIds2.errPasswordTooShort, String.valueOf(8)));
			return;
		}
		// The class [ -~] spans the printable ASCII range from space to tilde. So "pässword1"
		// fails here, and so does any password with a tab or newline. Because the length check
		// comes first, a short password gets the length message instead.
		if (!password.matches("^[ -~]+$")) {
			showErrorDialog(ResourceIds2.errPasswordInvalidChars);
			return;
		}

		// 実行中の登録処理をキャンセルする.
		cancelFuture(future_registerAccount);

		// アカウントを登録する.
		future_registerAccount = httpExecutor.submit(new Runnable() {

			// The whole request runs on the executor thread. Interruption is checked before the
			// progress dialog is shown and again after the reply is read, so a cancelled task ends
			// with the cancel toast instead of a result dialog.
			@Override
			public void run() {
				HttpURLConnection connection = null;
				InputStream inputStream = null;
				String errorCode = null;

				try {
					// 処理が割込まれた場合はキャンセルする.
					if (Thread.interrupted()) {
						throw new InterruptedException();
					}

					// プログレスダイアログを表示する.
					showProgressDialog(TAG_PROGRESS_DIALOG__COMMON);

					// POSTフォームデータを作成する.
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("app_api_key", new String(KeyHolder.keyBytes, "UTF-8"));
					data.put("server_api_version", "1");
					data.put("app_identifier", getPackageName());
					// If the package info lookup throws, the generic catch turns it into a
					// communication error.
					data.put("app_version", getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
					data.put("os_name", "android");
					data.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
					data.put("device_name", Build.MODEL);
					data.put("language", Locale.getDefault().toString());
					data.put("email_address", email);
					data.put("password", password);

					// サーバ上のアカウント登録API URLへPOSTする.
					String url = AccountApiUrls.getRegisterUrl(AccountRegistrationActivity.this);
					MultipartUploader mu = new MultipartUploader();
					// An UploadException from postForm shows the upload error. An IOException from
					// getInputStream, for example on an HTTP error status, falls to the generic
					// catch and shows the communication error.
					connection = mu.postForm(url, data);
					inputStream = connection.getInputStream();

					// JSONを読み込む.
					JSONObject jsonObject = JsonStreamReader.readJson(inputStream);

					// 処理が割込まれた場合はキャンセルする.
					if (Thread.interrupted()) {
						throw new InterruptedException();
					}

					// アカウントが登録された場合は、その旨ダイアログに表示してAccountRegistrationActivityを閉じる.
					if ("success".equals(jsonObject.getString("status"))) {
						// 成功ダイアログを表示する.
						String title = getString(ResourceIds2.titleRegistrationComplete);
						String message = getString(ResourceIds2.msgRegistrationComplete, "accounts@registration.example");
						showSimpleDialog(title, message, TAG_SIMPLE_DIALOG__SUCCESS);

						// 呼び出し元に登録したメールアドレスを返す.
						Intent data2 = new Intent();
						data2.putExtra("email_address", email);
						// The result is set here, but the activity finishes only when the success
						// dialog is closed, so the caller then receives RESULT_OK with the email
						// extra. Error paths never set a result.
						setResult(RESULT_OK, data2);
					}
					else {
						// エラーメッセージを表示する.
						if (jsonObject.has("error_code")) {
							// Without an error_code the value stays null, which matches no branch
							// and ends in the communication error. A reply with no "status" key
							// already threw at the success check and landed in the generic catch.
							errorCode = jsonObject.getString("error_code");
						}
						// As an example, the reply
						// {"status":"error","error_code":"invalid_email_address"} takes the
						// invalid-email branch, and any code not listed shows the communication
						// error.
						if ("server_maintenance".equals(errorCode)) {
							// サーバメンテナンス時にはその旨通知する.
							showErrorDialog(ResourceIds2.errServerMaintenance);
						}
						else if ("invalid_access".equals(errorCode)) {
							// 不正アクセスの場合は一般的な通信エラーを出す
							showErrorDialog(ResourceIds2.errCommunication);
						}
						else if ("app_update_required".equals(errorCode)) {
							// アプリのアップデートを要求する
							showErrorDialog(ResourceIds2.errAppUpdateRequired);
						}
						else if ("insufficient_input_parameters".equals(errorCode)) {
							// パラメータが不足しているので登録ができない
							showErrorDialog(ResourceIds2.errInsufficientParameters);
						}
						else if ("invalid_email_address".equals(errorCode)) {
							// メールアドレスが不正な値
							showErrorDialog(ResourceIds2.errInvalidEmailAddress);
						}
						else if ("email_address_already_registered".equals(errorCode)) {
							// メールアドレスが登録済み
							showErrorDialog(ResourceIds2.errEmailAlreadyRegistered);
						}
						else {
							// 上記以外は一般的な通信エラーを出す
							showErrorDialog(ResourceIds2.errCommunication);
						}
					}
				}
				catch (final InterruptedException e) {
					// キャンセルされた旨をトーストで通知する
					uiToast.showToast(ResourceIds2.msgCanceled, Toast.LENGTH_SHORT);
				}
				catch (final MultipartUploader.UploadException e) {
					// 送信エラーを表示する.
					showErrorDialog(ResourceIds2.errUpload);
				}
				catch (final Exception e) {
					// 一般的な通信エラーを表示する.
					showErrorDialog(ResourceIds2.errCommunication);
				}
				finally {
					// Each close is wrapped on its own and its failure ignored, so the progress
					// dialog is still hidden even when closing the stream or connection throws.
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					}
					catch (Exception e) {}

					try {
						if (connection != null) {
							connection.disconnect();
						}
					}
					catch (Exception e) {}

					// プログレスダイアログを非表示にする.
					hideProgressDialog(TAG_PROGRESS_DIALOG__COMMON);
				}
			}
		});
	}

	// エラーダイアログを作成する.
	protected void showErrorDialog(final String message) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// エラーダイアログを作成する.
				SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(getString(ResourceIds2.titleError), message);

				// エラーダイアログを表示する.
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// Every error dialog shares the tag "error_dialog", which
				// onDismissSimpleDialogFragment does not act on.
				fragmentTransaction.add(dialog, "error_dialog").commitAllowingStateLoss();
			}
		});
	}

	// エラーダイアログを作成する.
	protected void showErrorDialog(int resId) {
		// The string is resolved on the calling thread, which may be the worker thread, and only
		// the dialog itself is shown on the UI thread.
		showErrorDialog(getString(resId));
	}

	/**
	 * ProgressDialogFragmentインターフェース関連
	 */

	@Override
	public void onProgressCancel(String tag) {}

	// プログレスダイアログを表示する.
	protected void showProgressDialog(final String tag) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (tag) {
					// 共通プログレスダイアログ
					case TAG_PROGRESS_DIALOG__COMMON: {
						// The same instance created in onCreate is reused, and its fragment tag is
						// the one onCreate searches for after the activity is recreated.
						if (progressDialog_common != null) {
							// プログレスダイアログを表示する.
							getSupportFragmentManager().beginTransaction().add(progressDialog_common, tag).commitAllowingStateLoss();
						}
						break;
					}
				}
			}
		});
	}

	/**
	 * SimpleDialogFragmentインターフェース関連
	 */

	// シンプルダイアログを作成する.
	protected void showSimpleDialog(final String title, final String message, final String tag) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// シンプルダイアログを作成する.
				SimpleDialogFragment simpleDialog = SimpleDialogFragment.newInstance(title, message);

				// シンプルダイアログを表示する.
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// The success path passes TAG_SIMPLE_DIALOG__SUCCESS as the tag here, and
				// onDismissSimpleDialogFragment checks for that tag.
				fragmentTransaction.add(simpleDialog, tag).commitAllowingStateLoss();
			}
		});
	}

	/**
	 * TextInputDialogFragmentインターフェース関連
	 */

	@Override
	public void onTextInput(String tag, String text, Serializable baggage) {}

	@Override
	public void onTextInputCanceled(String tag) {}

	// Firebase Analyticsトラッカーの起動を試みる.
	protected void startFirebaseAnalyticsOnThisActivity() {
		final AnalyticsApplication application = (AnalyticsApplication) getApplication();
		if (application.isEulaAgreed()) {
			// Firebase Analyticsのインスタンスが取得されていない場合に取得する.
			if (mFirebaseAnalytics == null) {
				// The instance is fetched at most once per activity, and later calls keep it.
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
			}
		}
	}
}
