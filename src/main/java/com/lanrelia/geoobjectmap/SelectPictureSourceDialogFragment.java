package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

/** An "Select Picture Source Dialog" to let user select a source for adding a picture to the geo object.
 */
public class SelectPictureSourceDialogFragment extends DialogFragment {


	/** Interface of the listener to user selection.
	 */
	public interface SelectPictureSourceDialogFragmentListener {
		/** Returns a URI to save image from Camera App.
		 * @param saveImageUri Input - Uri to save image from Camera App; null when the gallery is chosen instead.
		 */
		void onUriToSaveCameraImageGenerated(Uri saveImageUri);
	}

	
	/**
	 * Set only from the host activity in onAttach, and only when it implements the listener. It
	 * stays null otherwise; the intents still start, but no URI is reported.
	 */
	private SelectPictureSourceDialogFragmentListener listener = null;
	

	/** Constructor.
	 */
	public SelectPictureSourceDialogFragment() {
		super();
	}
	
	
	/** Deletes a content URI if possible.
	 * @param context Current context.
	 * @param uri The content URI to delete.
	 * @return True if URI is deleted; False if not.
	 */
	public static boolean deleteContentUri(@NonNull Context context, Uri uri) {
		// Only "content" URIs are deleted. Null or "file" URIs return false without touching
		// storage.
		if (uri != null && "content".equals(uri.getScheme())) {
			final int count = context.getContentResolver().delete(uri, null, null);
			// True only when exactly one row was removed; zero or several rows both count as
			// failure.
			if (count == 1) {
				return true;
			}
		}
		return false;
	}


	/** Creates a new instance of Select Picture Source Dialog Fragment.
	 * @return An instance of SelectPictureSourceDialogFragment.
	 */
	public static SelectPictureSourceDialogFragment newInstance() {
		return new SelectPictureSourceDialogFragment();
	}


	/** Checks if the "Request Code" is related to an image.
	 * @param requestCode Input - the "Request Code" to check.
	 * @return True if the "Request Code" is related to an image; False if not.
	 */
	public static boolean isImageRequestCode(int requestCode) {
		// Only the low 16 bits are compared, so bits above them are ignored; for example 0x10002 &
		// 0xFFFF = 2 still matches. The 2 must stay equal to the request code passed to
		// startActivityForResult below.
		return (requestCode & 0xFFFF) == 2;
	}


	/** Tells the media scanner to scan the given file and add it to the media database.
	 * @param context The context to use.
	 * @param path The path to the file media to be added to the media database.
	 * @param mimetype The mimetype of the file specified by path.
	 */
	public static void scanFile(@NonNull Context context, @NonNull String path, @NonNull String mimetype) {
		String[] paths = {path};
		String[] mimetypes = {mimetype};
		// The application context is used so the scan connection does not hold this fragment's
		// context. The scan result is ignored.
		MediaScannerConnection.scanFile(context.getApplicationContext(), paths, mimetypes, new MediaScannerConnection.OnScanCompletedListener() {
			@Override
			public void onScanCompleted(String path, Uri uri) {
			}
		});
	}


	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof SelectPictureSourceDialogFragmentListener) {
			listener = (SelectPictureSourceDialogFragmentListener)activity;
		}
	}


	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(ResourceIds.selectPictureSourceTitle);

		String[] menuItems = new String[] {
		    getString(ResourceIds.takePhoto),
		    getString(ResourceIds.chooseFromGallery)
		};

		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Checked before either choice, so neither the camera nor the gallery starts
				// without storage permission.
				if (!PermissionUtils.hasStoragePermissions(SelectPictureSourceDialogFragment.this.getContext())) { // Lacks needed permissions.
					new ToastHelper(SelectPictureSourceDialogFragment.this.getContext()).showToast(ResourceIds.permissionRequired, Toast.LENGTH_LONG);
					return;
				}

				switch (which) {
				case 0: { // Camera App
					// The name is the current time in milliseconds, so two captures in the same
					// millisecond get the same name.
					String imageFileName = String.valueOf(System.currentTimeMillis());
					Uri saveImageUri = null;
					Uri saveImageContentUri = null;
					final String saveImageFolderName = getString(ResourceIds.cameraImageFolderName);
					// On Q and later a MediaStore row is inserted up front, and its content URI is
					// both the camera target and the reported URI.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // For Android Q and later.
						ContentValues contentValues = new ContentValues();
						contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName + ".jpg");
						contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
						contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + saveImageFolderName);

						Uri vcl = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
						saveImageUri = SelectPictureSourceDialogFragment.this.getContext().getContentResolver().insert(vcl, contentValues);
						saveImageContentUri = saveImageUri;
					} else {
						// Before Q the listener receives a "file" URI, while the camera app
						// receives a FileProvider content URI for the same file. Its authority
						// must match "<package>.fileprovider" as declared for this app.
						File saveImageFolderPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), saveImageFolderName);
						File saveImageFilePath = new File(saveImageFolderPath, imageFileName + ".jpg");
						if (saveImageFilePath.getParentFile() != null) {
							saveImageFilePath.getParentFile().mkdirs(); // Makes sure parent directories exist.
						}
						saveImageUri = Uri.fromFile(saveImageFilePath);
						saveImageContentUri = FileProvider.getUriForFile(SelectPictureSourceDialogFragment.this.getContext(), SelectPictureSourceDialogFragment.this.getContext().getApplicationContext().getPackageName() + ".fileprovider", saveImageFilePath);
					}

					// The listener is told before the camera starts, so it already holds the
					// target URI when the result comes back with request code 2.
					if (listener != null) {
						listener.onUriToSaveCameraImageGenerated(saveImageUri);
					}

					try {
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, saveImageContentUri);
						SelectPictureSourceDialogFragment.this.getActivity().startActivityForResult(cameraIntent, 2);
					} catch (Exception e) { // Cannot start the "Camera Intent".
						// Only the Q path inserts a MediaStore row before launching. Before Q no
						// image file exists yet, so nothing is deleted.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // For Android Q and later.
							deleteContentUri(SelectPictureSourceDialogFragment.this.getContext(), saveImageContentUri);
						}
						new ToastHelper(SelectPictureSourceDialogFragment.this.getActivity()).showToast(ResourceIds.cannotStartApp, Toast.LENGTH_SHORT);
					}
					break;
				}
				case 1: { // Gallery Image
					try {
						if (listener != null) {
							// Null tells the listener that the coming result with request code 2
							// is a gallery pick, not a saved camera image.
							listener.onUriToSaveCameraImageGenerated(null);
						}
						Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
				        galleryIntent.setType("image/*");
				        SelectPictureSourceDialogFragment.this.getActivity().startActivityForResult(galleryIntent, 2);
					} catch (Exception e) { // Cannot start the "Gallery Intent".
						new ToastHelper(SelectPictureSourceDialogFragment.this.getActivity()).showToast(ResourceIds.cannotStartApp, Toast.LENGTH_SHORT);
					}
					break;
				}
				}
			}
		};

		builder.setItems(menuItems, onClickListener);

		return builder.create();
	}


	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity != null && activity instanceof SelectPictureSourceDialogFragmentListener) {
			listener = (SelectPictureSourceDialogFragmentListener)activity;
		}
	}
}
