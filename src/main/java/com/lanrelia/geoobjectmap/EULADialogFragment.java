/*
 * Shows a dialog that cannot be cancelled, holding license text read from an asset file with the
 * app name put in place of a placeholder, and reports the one button click to a listener. The
 * view-mode flag travels in the arguments bundle, so it is read back in onCreateDialog and decides
 * both the button label and what the listener is told. The listener set by the constructor is
 * replaced on attach by the host activity, which must implement the listener interface.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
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

public class EULADialogFragment extends DialogFragment
{
    public interface EULADialogListener
    {
        void onClickEULADialogButton( boolean isReadButton, String tag );
    }

    EULADialogListener listener;

    protected String readEulaText( Context context )
    {
        // Returned as is when opening or reading the asset throws, because the exception is
        // swallowed below.
        String output = "ERROR";

        final String eulaAssetFilePath = context.getString(ResourceIds2.eulaAssetFilePath );
        final String appName = context.getString( ResourceIds2.appName );

        InputStream is =  null;
        BufferedReader reader = null;

        try {
            is = context.getAssets().open( eulaAssetFilePath );
            reader = new BufferedReader( new InputStreamReader( is ));

            StringBuilder sb = new StringBuilder();

            // Appends each line with a newline, so the text always ends in a newline; the loop
            // stops when readLine returns null at end of stream.
            do
            {
                String line = reader.readLine();

                if (line != null) {
                    sb.append(line + "\n");

                    continue;
                }

                break;
            }
            while (true);

            // Every occurrence of the placeholder is replaced, not just the first.
            output = sb.toString().replace("******APP_NAME_HERE********", appName );

        } catch ( Exception e) { }
        finally {
            // Each close is tried on its own and its failure ignored, so a failing reader close
            // still lets the stream close.
            try { if ( reader != null ) reader.close(); } catch ( Exception e ) {}

            // Close streams
            try { if ( is != null ) is.close(); } catch (Exception e) {}
        }

        return output;
    }

    /**
     * The framework uses this constructor when it recreates the fragment; the listener then comes
     * from onAttach and the mode from the restored arguments.
     */
    public EULADialogFragment()
    {

    }

    /**
     * The mode goes into the arguments rather than a field so that it survives recreation of the
     * fragment.
     */
    public EULADialogFragment( boolean isInVeiwMode, EULADialogListener listener ) {

        this.listener = listener;

        Bundle bundle = new Bundle();
        bundle.putBoolean( "IS_VIEW_MODE",isInVeiwMode);

        setArguments( bundle );
    }

    @Override
    public void onAttach(Activity activity ) {

        super.onAttach(activity);

        // Throws ClassCastException if the activity does not implement the listener interface.
        listener = (EULADialogListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {

        // Needs arguments, which only the two-argument constructor sets here.
        final boolean viewMode = getArguments().getBoolean("IS_VIEW_MODE");
        final String buttonLabel = getActivity().getString( viewMode ?
                ResourceIds2.eulaViewModeButtonLabel : ResourceIds2.eulaConfirmButtonLabel );

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(ResourceIds2.eulaDialogTitle );

        TextView tv = new TextView( getActivity());
        tv.setAutoLinkMask(Linkify.WEB_URLS);
        tv.setText( readEulaText( getActivity() ));

        ScrollView sv = new ScrollView( getActivity() );
        sv.addView( tv);

        builder.setView(sv);

        builder.setPositiveButton( buttonLabel , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // A null listener makes the click do nothing, since the NullPointerException is
                // caught.
                try {
                    listener.onClickEULADialogButton( viewMode, getTag());
                } catch ( NullPointerException e ) {}
            }
        });

        // Cancel is not allowed
        setCancelable( false );

        // Retain instance after the rotation
        setRetainInstance( true );

        AlertDialog dialog = builder.create();

        return dialog;
    }
}
