/*
 * Runs a comment form with a user name, comment text, a drawable icon, a one-to-five rating and up
 * to five attached pictures. Each picture is kept twice: as a PickedImage in pictures, and as a
 * thumbnail view inserted before the add button in pictureLayout and tagged with its resized file
 * path. addPicture, onDelete and clearForm keep the two in step and delete a picture's files when
 * it leaves the form. Submitting fills a CommentItem, stores the name and icon in the "map"
 * preferences and hands the comment and pictures to the host GeoInfoActivity. The form and the
 * picture URIs are saved in the instance state and rebuilt in onCreateView.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import res.DrawableRes;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WriteCommentFragment extends Fragment implements PictureViewDialogFragment.LocalPictureViewDialogListener{

    private SharedPreferences prefs;
    private ToastHelper2 toaster;

    private EditText nameEdit;
    private EditText commentEdit;
    private ImageView iconView;
    private LinearLayout pictureLayout;
    private ImageButton addPictureButton;
    private Spinner reputationSpinner;
    private Button submitButton;

    private String iconName;
    /**
     * Raw list that only ever holds PickedImage objects; its order matches the thumbnail order in
     * pictureLayout.
     */
    private List pictures = new ArrayList();

    private void addPictureView(final PickedImage pickedImage)
    {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The thumbnail file is decoded for display, while the tag holds the resized file path;
        // onDelete later finds this view by comparing tags with that path.
        imageView.setImageBitmap(BitmapFactory.decodeFile(pickedImage.getThumbnailFile().getPath()));
        imageView.setTag(pickedImage.getResizedFile().getPath());
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog gets this fragment as its listener, so a delete there calls onDelete
                // with the resized path and this view's tag.
                PictureViewDialogFragment.newInstance(
                        WriteCommentFragment.this, pickedImage.getResizedFile().toString(), (String)view.getTag())
                    .show(getChildFragmentManager(), "");
            }
        });

        // Inserting at the add button's index with its layout params keeps the button last and
        // gives each thumbnail the same size settings.
        ViewGroup.LayoutParams params = addPictureButton.getLayoutParams();
        int index = pictureLayout.indexOfChild(addPictureButton);
        pictureLayout.addView(imageView, index, (LinearLayout.LayoutParams) params);

        pictureLayout.requestLayout();
        imageView.requestLayout();
    }

    public void addPicture(final PickedImage pickedImage) {

        pictures.add(pickedImage);
        addPictureView(pickedImage);

        // At five pictures the button is made invisible rather than gone, so it keeps its place in
        // the row; onDelete and clearForm show it again.
        if (pictures.size() >= 5)
            addPictureButton.setVisibility(View.INVISIBLE);
    }

    public void clearForm(){

        if (commentEdit != null)
            commentEdit.setText("");

        // Deletes each picture's files, then removes every child that is not an ImageButton, which
        // leaves only the add button.
        for (PickedImage image : (List<PickedImage>)pictures) {
            image.deleteFiles();
        }
        pictures.clear();

        // Views are collected first and removed afterwards, because removing inside the index loop
        // would shift later children and skip some of them.
        List<View> removeViews = new ArrayList<View>();
        for (int i = 0, z = pictureLayout.getChildCount(); i < z; i++){
            View view = pictureLayout.getChildAt(i);
            if (!(view instanceof ImageButton))
            {
                removeViews.add(view);
            }
        }
        for (View view : removeViews){
            pictureLayout.removeView(view);
        }
        addPictureButton.setVisibility(View.VISIBLE);
        pictureLayout.requestLayout();
    }

    protected CommentItem newPost(){
        return new CommentItem();
    }

    protected CommentItem fillPost(CommentItem comment) {

        // Spinner position 0 shows "5", so the stored rating is 5 minus the position; the default
        // position 2 gives "3".
        comment.reputation = String.valueOf(5 - reputationSpinner.getSelectedItemPosition());
        comment.comment = commentEdit.getText().toString();
        comment.userName = nameEdit.getText().toString();
        // iconName is null when setIcon fell back to the default icon.
        comment.userIconName = iconName;

        return comment;
    }

    public void setIcon(String iconName){

        // getIdentifier returns 0 for an unknown name, and a null name is treated the same way:
        // the default icon is shown and iconName is cleared, so the preference key is removed on
        // submit.
        int iconResId = iconName == null ? 0 : getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName());
        if (iconResId == 0)
        {
            iconResId = DrawableRes.user_icon_default;
            this.iconName = null;
            iconView.setImageResource(iconResId);
        }
        else
        {
            this.iconName = iconName;
            iconView.setImageResource(iconResId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toaster = new ToastHelper2(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Preferences are loaded here, before the submit handler and the initial values below use
        // them.
        prefs = getActivity().getSharedPreferences("map", Context.MODE_PRIVATE);

        View layout = inflater.inflate(LayoutRes.fragment_write_comment, null, false);

        nameEdit = (EditText)layout.findViewById(IdRes.user_name_edit);
        commentEdit = (EditText)layout.findViewById(IdRes.comment_edit);

        reputationSpinner = (Spinner) layout.findViewById(IdRes.reputation_spinner);
        String[] spinnerStrings = new String[]{"5", "4", "3", "2", "1"};
        RatingAdapter spinnerAdapter = new RatingAdapter(getActivity(), spinnerStrings);
        reputationSpinner.setAdapter(spinnerAdapter);

        iconView = (ImageView)layout.findViewById(IdRes.user_icon_view);
        iconView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new IconPickerDialogFragment()
                        .show(getChildFragmentManager(), "");
            }
        });

        pictureLayout = (LinearLayout)layout.findViewById(IdRes.picture_layout);
        addPictureButton = (ImageButton)layout.findViewById(IdRes.add_picture_button);
        addPictureButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {

                // On Q and later this check always passes, so the picture source dialog opens
                // directly.
                if(!PermissionUtils.hasStoragePermissions(getContext())) {
                    ToastHelper2 toaster = new ToastHelper2(getContext());
                    toaster.showToastRes(StringRes.storage_permission_required, Toast.LENGTH_LONG);
                }
                else {
                    // Shown with the parent fragment manager, unlike the icon and picture dialogs,
                    // which use the child manager.
                    SelectPictureSourceDialogFragment.newInstance()
                            .show(getFragmentManager(), "");
                }
            }
        });

        submitButton = (Button)layout.findViewById(IdRes.post_comment_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommentItem comment = fillPost(newPost());
                try {
                    // write user info
                    SharedPreferences.Editor editor = prefs.edit();
                    // Name and icon are saved before posting, so they are kept even when
                    // startCommentPosting throws.
                    editor.putString("user_name", comment.userName);
                    if (iconName == null)
                        editor.remove("user_icon_name");
                    else
                        editor.putString("user_icon_name", iconName);
                    editor.commit();

                    ((GeoInfoActivity)getActivity()).startCommentPosting(comment, pictures);
                }
                catch(Exception error) {
                    // Any exception here, including a host activity that is not a GeoInfoActivity,
                    // only shows a short toast, and the form keeps its contents.
                    toaster.showToastRes(StringRes.comment_posting_failed, Toast.LENGTH_SHORT);
                }
            }
        });

        // init controllers
        if (savedInstanceState == null) {
            nameEdit.setText(prefs.getString("user_name", ""));
            commentEdit.setText("");
            // A fresh form takes the name and icon from the preferences, with a built-in icon name
            // as fallback, and starts the rating at position 2, i.e. "3".
            setIcon(prefs.getString("user_icon_name", "user_icon_young_man_01"));
            reputationSpinner.setSelection(2);


            pictures.clear();
        }
        else {
            nameEdit.setText(savedInstanceState.getString("user_name"));
            commentEdit.setText(savedInstanceState.getString("comment"));
            setIcon(savedInstanceState.getString("user_icon_name"));
            // Restores the form from the keys written in onSaveInstanceState; a missing rating
            // index falls back to position 2.
            reputationSpinner.setSelection(savedInstanceState.getInt("reputation_index", 2));

            // restore attached pictures
            List<Uri> list = savedInstanceState.getParcelableArrayList("org_picture_uri_list");
            for (Uri uri : list){
                try{
                    // Each saved URI becomes a PickedImage again and is re-added through
                    // addPicture; a picture that fails with IOException is silently left out.
                    PickedImage picture = new PickedImage(getActivity(), uri);
                    addPicture(picture);
                }
                catch(IOException e) {}
            }
        }

        return layout;
    }

    @Override
    public void onDelete(String resizedFileName, String view_id) {

        // find a view in picture layout and remove it
        for (int i = 0, z = pictureLayout.getChildCount(); i < z; i++){
            View view = pictureLayout.getChildAt(i);
            // Only the first child whose tag matches is removed; stopping right after the removal
            // also avoids walking past the reduced child count.
            if (view.getTag().equals(view_id))
            {
                pictureLayout.removeView(view);
                break;
            }
        }

        // remove a picture object from a list
        for (PickedImage image : (List<PickedImage>)pictures) {
            // Breaks right after removing, because continuing the for-each over the modified list
            // would throw ConcurrentModificationException.
            if (image.getResizedFile().getPath().equals(resizedFileName))
            {
                image.deleteFiles();
                pictures.remove(image);
                break;
            }
        }

        // add button enabling
        if (addPictureButton.getVisibility() != View.VISIBLE && pictures.size() < 5)
            addPictureButton.setVisibility(View.VISIBLE);

        pictureLayout.requestLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroying the fragment deletes all attached picture files and empties the picture row.
        clearForm();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // close soft keyboard
        try {
            // The keyboard is closed only when hiding. Any exception, such as from a missing
            // focused view, is swallowed.
            Activity activity = getActivity();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (hidden)
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception error) {}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("user_name", nameEdit.getText().toString());
        outState.putString("comment", commentEdit.getText().toString());
        // iconName may be null; setIcon then restores the default icon.
        outState.putString("user_icon_name", iconName);
        outState.putInt("reputation_index", reputationSpinner.getSelectedItemPosition());

        // save attached pictures
        ArrayList<Uri> list = new ArrayList<Uri>(pictures.size());
        for (PickedImage image : (List<PickedImage>)pictures){
            list.add(image.getUri());
        }
        outState.putParcelableArrayList("org_picture_uri_list", list);
    }
}
