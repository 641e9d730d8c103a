/*
 * Shows centred toasts from any thread by posting to a Handler tied to the constructing thread's
 * Looper. That thread must have a Looper. showToast resolves the string resource on the calling
 * thread.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {
	
	private Context context;
	private Handler handler;
	
	public ToastHelper (Context context) {
		this.context = context;
		handler = new Handler ();
	}
	
	public void showToast (int resId, final int length) {
		showToastMessage(context.getString(resId), length);
	}
	
	public void showToastMessage (final String message, final int length) {
		// length is passed straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		handler.post(new Runnable(){
		    @Override
		    public void run(){
				final Toast toast = Toast.makeText(context, message, length);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
		    }
		});
	}
}
