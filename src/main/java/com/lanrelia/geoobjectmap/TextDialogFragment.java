package com.lanrelia.geoobjectmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shows the text of an asset file in a dialog.
 */
public class TextDialogFragment extends DialogFragment {

	/**
	 * Reads a text asset file and returns as string what's read,
	 * each line ended with "\n".
	 * If it were an error, it returns an error string.
	 * @return The read text or an error string.
	 */
	protected String readAssetText(Context context) {
		// This value is returned if the asset cannot be opened or read. Any text read before a
		// failure is discarded.
		String eula = "ERROR";
		String fileName = context.getString(ResourceIds2.textAssetName);
		InputStream asset = null;
		BufferedReader reader = null;

		try {
			asset = context.getAssets().open(fileName);
			// No charset is given, so the platform default is used, which is UTF-8 on Android.
			reader =  new BufferedReader(new InputStreamReader(asset));
			StringBuilder buffer = new StringBuilder();

			String line;
			while((line = reader.readLine()) != null) {
				// readLine strips terminators and every line is re-ended with "\n". CRLF becomes
				// LF, and a final line with no newline gains one.
				buffer.append(line + "\n");
			}
			eula = buffer.toString();
		} catch (Exception e) {
		} finally {
			try {
				// Either reference is null if opening failed, and the NullPointerException is
				// swallowed. Closing the reader already closes the asset.
				reader.close();
			} catch (Exception e) {}
			try {
				asset.close();
			} catch (Exception e) {}
		}

		return eula;
	}

	@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(ResourceIds2.textDialogTitle);
		TextView view = new TextView(getActivity());
		// Only web URLs in the asset text become clickable links.
		view.setAutoLinkMask(Linkify.WEB_URLS);
		view.setText(readAssetText(getActivity()));
		ScrollView scroll = new ScrollView(getActivity());
		scroll.addView(view);

		builder.setView(scroll);
		builder.setPositiveButton(getString(ResourceIds2.positiveButtonText), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				// Dismissing while allowing state loss avoids an exception if the activity state
				// was already saved.
				TextDialogFragment.this.dismissAllowingStateLoss();
			}
		});

		// The fragment is kept across configuration changes, but onCreateDialog still runs again
		// and rereads the asset.
		this.setRetainInstance(true);

		return builder.create();
	}

}
