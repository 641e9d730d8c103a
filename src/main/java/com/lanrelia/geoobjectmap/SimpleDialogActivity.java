package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/** This activity builds an AlertDialog and start another activity when user presses the positive button.
 * The intent to start is passed through the intent extra key INTENT_EXTRA_KEY_INTENT_TO_START.
 */
public class SimpleDialogActivity extends Activity {

	/** The string used as key when passing dialog button text.
	 */
	public static String INTENT_EXTRA_KEY_DIALOG_BUTTON_TEXT = "button_text";
	
	/** The string used as key when passing dialog message.
	 */
	public static String INTENT_EXTRA_KEY_DIALOG_MESSAGE = "message";
	
	/** The string used as key when passing dialog title.
	 */
	public static String INTENT_EXTRA_KEY_DIALOG_TITLE = "title";
	
	/** The string used as key for the intent extra if user pressed the positive button, all Notifications should be clear.
	 */
	public static String INTENT_EXTRA_KEY_IS_CLEAR_NOTIFICATIONS = "is_clear_notifications";
	
	/** The string used as key when passing an intent to start if user pressed the positive button.
	 */
	public static String INTENT_EXTRA_KEY_INTENT_TO_START = "intent_to_start";
	
	
	/**
	 * The starting intent must carry extras, because getExtras() is dereferenced with no null
	 * check. Missing strings become null and a missing flag reads as false.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        final String title = intent.getExtras().getString(INTENT_EXTRA_KEY_DIALOG_TITLE);
        String message = intent.getExtras().getString(INTENT_EXTRA_KEY_DIALOG_MESSAGE);
        final String buttonText = intent.getExtras().getString(INTENT_EXTRA_KEY_DIALOG_BUTTON_TEXT);
        final boolean clearNotifications = intent.getExtras().getBoolean(INTENT_EXTRA_KEY_IS_CLEAR_NOTIFICATIONS);
        final Intent intentToStart = (Intent)intent.getExtras().getParcelable(INTENT_EXTRA_KEY_INTENT_TO_START);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
        		try {
        			// Notifications are cleared only if startActivity did not throw. Any failure
        			// is swallowed and the activity still finishes.
        			SimpleDialogActivity.this.startActivity(intentToStart);
        			if (clearNotifications) {
        				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        				notificationManager.cancelAll();
        			}
        		} catch (Exception e) {
        			
        		}
        		SimpleDialogActivity.this.finish();
        	}
        });
        
        // dialog.cancel() goes through the cancel listener below, so Cancel, the back key and
        // outside taps all end in finish().
        builder.setNegativeButton(ResourceIds.cancel, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
        		dialog.cancel();
        	}
        });
        
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				SimpleDialogActivity.this.finish();
			}
		});

        // No content view is set, so the dialog is all the user sees of this activity.
        builder.show();
    }

	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
