/*
 * Shows one picture full size in an AlertDialog, with a delete button in the top-right corner. The
 * path decides the source: http and https paths are fetched by ImageLoadTask on a single
 * background thread, and any other path is decoded from a local file. Pressing delete hands the
 * path and the thumbnail tag to a LocalPictureViewDialogListener, found on the parent fragment
 * first and the activity second, then dismisses the dialog.
 */
package com.lanrelia.geoobjectmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PictureViewDialogFragment extends DialogFragment {

    /**
     * Only the path and the tag go into the arguments, so they survive recreation; the listener is
     * looked up at click time by getListener.
     */
    public static final PictureViewDialogFragment newInstance(LocalPictureViewDialogListener listener, String filePath, String tag) {
        PictureViewDialogFragment fragment = new PictureViewDialogFragment();
        Bundle args = new Bundle();
        args.putString("file_path", filePath);
        args.putString("imageview_tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    public interface LocalPictureViewDialogListener {
        void onDelete(String filePath, String tag);
    }

    /**
     * Returns the parent fragment if it implements the interface, otherwise the activity if that
     * does, otherwise null; an exception during the lookup also yields null.
     */
    public LocalPictureViewDialogListener getListener() {
        try {
            Fragment fragment = getParentFragment();
            if (fragment != null && fragment instanceof LocalPictureViewDialogListener) {
                return (LocalPictureViewDialogListener) fragment;
            }

            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof LocalPictureViewDialogListener) {
                return (LocalPictureViewDialogListener) activity;
            }
        } catch (Exception e) {

        }

        return null;
    }

    private ExecutorService executor;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final String filePath = getArguments().getString("file_path");
        final String imageViewTag = getArguments().getString("imageview_tag");

        RelativeLayout layout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        fullParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts 50 dp to pixels; for example, density 2.0 gives a 100-pixel square button.
        float buttonSizePixel = 50 * displayMetrics.density;
        int buttonSize = Math.round(buttonSizePixel);

        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // These margins are raw pixels, not dp.
        topParams.topMargin = 5;
        topParams.rightMargin = 5;

        ImageView imageView = new ImageView(getActivity());
        imageView.setBackgroundColor(android.graphics.Color.BLACK);

        if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            GeoItem.setAnimatedImageResource(imageView, getActivity(), R.drawable.loading_picture);
            imageView.setTag(filePath);

            // The executor exists only for remote images, which is why onDestroy checks it for
            // null.
            executor = Executors.newSingleThreadExecutor();
            executor.execute(new ImageLoadTask(filePath, imageView, ImageView.ScaleType.FIT_CENTER));
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            // decodeFile returns null when the file cannot be decoded; the toast appears and the
            // dialog still opens with an empty black area.
            if (bitmap == null) {
                Toast.makeText(getActivity(), StringRes.picture_error, Toast.LENGTH_SHORT).show();
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageBitmap(bitmap);
            }
        }

        ImageButton imageButton = new ImageButton(getActivity());
        imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageButton.setImageResource(R.drawable.delete_picture);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no listener is found, the call throws NullPointerException; the toast
                // reports it and the dialog stays open.
                try {
                    getListener().onDelete(filePath, imageViewTag);
                    dismiss();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), StringRes.picture_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        layout.addView(imageView, fullParams);
        layout.addView(imageButton, topParams);

        builder.setView(layout);

        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            // Interrupts a download that is still running when the dialog goes away.
            executor.shutdownNow();
        }
    }
}
