/*
 * Manages the pictures attached to a post: existing server pictures (GeoItem) and newly picked
 * local images (PickedImage), each shown as a thumbnail inserted just before the add button.
 * Tapping a thumbnail opens PictureViewDialogFragment as a child fragment. Its delete callback,
 * onDelete, removes the thumbnail and then either deletes the local files or flags the server
 * item. Code building an upload request calls putPictureUris and putRemovedPictureIds to copy the
 * current state into a form map. Across recreation the server list and the source URIs of local
 * picks are saved, and the URIs are read back into new PickedImage objects.
 */
package com.lanrelia.geoobjectmap;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PicturePostFragment extends Fragment implements PictureViewDialogFragment.LocalPictureViewDialogListener {

    private String serverDir;
    private String localDir;

    /**
     * Holds GeoItem objects. An item whose visible flag is false still has a thumbnail; true marks
     * it as deleted by the user, so its code goes into picture_ids_to_remove.
     */
    private List serverPictures = new ArrayList();
    /**
     * PickedImage objects picked on this device; their files are deleted when the user removes
     * them or when the fragment is destroyed.
     */
    private List localPictures = new ArrayList();

    private TextView limitText;
    private LinearLayout pictureContainer;
    private ImageButton addButton;

    /**
     * Five-thread pool that loads server thumbnails off the main thread; created in onCreate and
     * shut down in onDestroy.
     */
    private ExecutorService executor;

    /**
     * Builds a thumbnail for a PickedImage or a GeoItem; any other type gets an empty view. When
     * delay is true, a server image load waits 1500 ms before starting; onCreateView passes true
     * only when restoring saved state.
     */
    private void addPictureView(final BaseSerializable item, boolean delay) {

        final ImageView view = new ImageView(getActivity());

        // Reusing the add button's params and index puts each thumbnail directly before the
        // button, so the button stays last.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addButton.getLayoutParams();
        int index = pictureContainer.indexOfChild(addButton);
        pictureContainer.addView(view, index, params);

        // Callers add the item to its list before calling here, so the count already includes the
        // new picture.
        updateLimitViews();

        pictureContainer.requestLayout();
        view.invalidate();

        if (item instanceof PickedImage) {
            final PickedImage pickedImage = (PickedImage) item;
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setImageBitmap(BitmapFactory.decodeFile(pickedImage.getThumbnailFile().getPath()));
            // The tag is the key onDelete uses to find this view. For local picks it is the
            // resized file path, which is also the filePath onDelete compares against
            // localPictures.
            view.setTag(pickedImage.getResizedFile().getPath());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PictureViewDialogFragment.newInstance(PicturePostFragment.this
                            , pickedImage.getResizedFile().toString()
                            , (String) view.getTag())
                            .show(getChildFragmentManager(), "");
                }
            });

        } else if (item instanceof GeoItem) {
            final GeoItem geoItem = (GeoItem) item;
            // Server thumbnails are tagged with the localDir path, while the dialog is given
            // serverDir plus the icon; onDelete finds the GeoItem by recomputing this tag through
            // getPicturePath.
            final String picturePath = getPicturePath(geoItem);
            view.setTag(picturePath);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PictureViewDialogFragment.newInstance(PicturePostFragment.this
                            , serverDir + "/" + geoItem.icon
                            , (String) view.getTag())
                            .show(getChildFragmentManager(), "");
                }
            });

            final ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
            view.setScaleType(scaleType);

            // Loading animation shown until ImageLoadTask replaces it with the downloaded image.
            GeoItem.setAnimatedImageResource(view, getActivity(), R.drawable.loading_thumbnail);

            ImageLoadTask imageLoadTask = new ImageLoadTask(picturePath, view, scaleType);
            if (delay) {
                imageLoadTask.setDelay(1500L);
            }
            executor.submit(imageLoadTask);
        }
    }

    /**
     * The single place the server-thumbnail tag is built; both the view tag and the lookup in
     * onDelete depend on it matching.
     */
    private String getPicturePath(GeoItem geoItem) {
        return localDir + "/" + geoItem.icon;
    }

    private void releaseLocalPictures() {
        for (Object pictureObject : localPictures) {
            PickedImage pictureFiles = (PickedImage) pictureObject;
            pictureFiles.deleteFiles();
        }
        localPictures.clear();
    }

    /**
     * Counts the pictures still shown: server items whose visible flag is false plus every local
     * pick. Example: 3 server items with one flagged for removal, plus 2 local picks, gives 4.
     */
    private int countPictures() {
        int total = 0;
        for (Object geoItemObject : serverPictures) {
            GeoItem geoItem = (GeoItem) geoItemObject;
            if (geoItem.visible == false) {
                total++;
            }
        }
        total += localPictures.size();
        return total;
    }

    /**
     * At 5 or more pictures the add button turns INVISIBLE (it keeps its place) and the limit text
     * appears; below 5 the reverse happens and the text is GONE.
     */
    private void updateLimitViews() {
        if (countPictures() >= 5) {
            addButton.setVisibility(View.INVISIBLE);
            limitText.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            limitText.setVisibility(View.GONE);
        }
    }

    /**
     * Puts each local pick's resized file under picture_0, picture_1, and so on, in the order the
     * pictures were picked.
     */
    public void putPictureUris(Map data) {
        int i = 0;
        for (Object pictureObject : localPictures) {
            PickedImage pictureFiles = (PickedImage) pictureObject;
            data.put("picture_" + i, pictureFiles.getResizedFile());
            i++;
        }
    }

    public void addLocalPicture(PickedImage pictureFiles) {
        localPictures.add(pictureFiles);
        addPictureView(pictureFiles, false);
    }

    /**
     * Joins the codes of server items flagged visible with commas; for example, codes 12 and 40
     * give "12,40". Nothing is put when no item is flagged.
     */
    public void putRemovedPictureIds(Map data) {
        StringBuilder s = new StringBuilder();
        for (Object geoItemObject : serverPictures) {
            GeoItem geoItem = (GeoItem) geoItemObject;
            if (geoItem.visible == true) {
                if (s.length() > 0) {
                    s.append(",");
                }
                s.append(geoItem.code);
            }
        }
        if (s.length() > 0) {
            data.put("picture_ids_to_remove", s.toString());
        }
    }

    /**
     * A null list is ignored and the previous list is kept. Before onCreateView has run, the list
     * is only stored, and onCreateView builds its views later.
     */
    public void setServerPictures(List serverPictures, boolean delay) {
        if (serverPictures == null) {
            return;
        }
        this.serverPictures = serverPictures;
        if (pictureContainer == null) {
            return;
        }
        for (Object o : serverPictures) {
            GeoItem geoItem = (GeoItem) o;
            if (!geoItem.visible) {
                addPictureView(geoItem, delay);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serverDir = ApiUrls.getFeedUrl(getActivity());
        localDir = ApiUrls.getFeedItemUrl(getActivity());
        executor = Executors.newFixedThreadPool(5);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View layoutView = inflater.inflate(R.layout.fragment_picture_post, null, false);

        limitText = (TextView) layoutView.findViewById(R.id.picture_limit_text);
        pictureContainer = (LinearLayout) layoutView.findViewById(R.id.picture_container);
        addButton = (ImageButton) layoutView.findViewById(R.id.add_picture_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionUtils.hasStoragePermissions(getContext())) {
                    ToastHelper toaster = new ToastHelper(getContext());
                    toaster.showToast(StringRes.permission_required, Toast.LENGTH_LONG);
                } else {
                    SelectPictureSourceDialogFragment.newInstance().show(getFragmentManager(), "");
                }
            }
        });

        // On a fresh start, leftover local picks are dropped from the list (their files are not
        // deleted here), and any stored server pictures are shown without delay.
        if (savedInstanceState == null) {
            localPictures.clear();
            setServerPictures(serverPictures, false);
        } else {
            // On recreation the server thumbnails load with the 1500 ms delay. Each saved URI is
            // re-read into a new PickedImage; a URI that throws IOException is skipped silently.
            serverPictures = (List) savedInstanceState.getSerializable("server_picture_list");
            List localPictureUris = savedInstanceState.getParcelableArrayList("org_picture_uri_list");
            setServerPictures(serverPictures, true);
            for (Object uriObject : localPictureUris) {
                Uri uri = (Uri) uriObject;
                try {
                    addLocalPicture(new PickedImage(getActivity(), uri));
                } catch (IOException e) {

                }
            }
        }

        return layoutView;
    }

    /**
     * Called by the dialog with the displayed path and the thumbnail tag. It removes the first
     * child whose tag matches, deletes a local pick whose resized path equals filePath, flags the
     * first server item whose path equals the tag, then refreshes the limit views.
     */
    @Override
    public void onDelete(String filePath, String tag) {

        // delete view
        int count = pictureContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View imageView = pictureContainer.getChildAt(i);
            if (imageView.getTag().equals(tag)) {
                pictureContainer.removeView(imageView);
                break;
            }
        }

        // delete local file reference
        for (Object pictureFilesObject : localPictures) {
            PickedImage pictureFiles = (PickedImage) pictureFilesObject;
            if (pictureFiles.getResizedFile().getPath().equals(filePath)) {
                pictureFiles.deleteFiles();
                // The break right after the removal stops the for-each from advancing its iterator
                // past the modification.
                localPictures.remove(pictureFiles);
                break;
            }
        }

        // update server picture list
        for (Object geoItemObject : serverPictures) {
            GeoItem geoItem = (GeoItem) geoItemObject;
            if (getPicturePath(geoItem).equals(tag)) {
                // The item is flagged rather than removed, so putRemovedPictureIds can still
                // report its code.
                geoItem.visible = true;
                break;
            }
        }

        updateLimitViews();
        pictureContainer.requestLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
        executor.shutdownNow();
        // Deletes the generated files of every pick still held.
        releaseLocalPictures();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The cast requires the list to be Serializable, as ArrayList is.
        outState.putSerializable("server_picture_list", (Serializable) serverPictures);

        // Only the source URIs are saved, not the generated files; onCreateView rebuilds
        // PickedImage objects from them.
        ArrayList pictureUris = new ArrayList(localPictures.size());
        for (Object pictureFilesObject : localPictures) {
            PickedImage pictureFiles = (PickedImage) pictureFilesObject;
            pictureUris.add(pictureFiles.getUri());
        }
        outState.putParcelableArrayList("org_picture_uri_list", pictureUris);
    }
}
