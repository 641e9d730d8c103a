/*
 * Builds a dialog whose list starts with a header of description text, followed by one
 * icon-and-title row per item a subclass supplies, with a single close button. Subclasses provide
 * the items and an id. The id selects a per-dialog boolean in the "map" shared preferences, which
 * onResume sets to true once the dialog is visible, so callers can use isDescriptionShown to
 * decide whether to show it again.
 */
package com.lanrelia.geoobjectmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.io.Serializable;

public abstract class DescriptionDialogFragment extends DialogFragment {

    public static class IconItem implements Serializable {
        public int iconRes;
        public String title;

        public IconItem(int iconRes, String title)
        {
            this.iconRes = iconRes;
            this.title = title;
        }
    }

    /**
     * Called once per onCreateDialog; the array goes straight to the adapter, so its order is the
     * row order under the header.
     */
    protected abstract IconItem[] getItems();
    protected abstract String getDialogId();
    protected String getDescriptionText()
    {
        return this.getString(StringRes.description_default);
    }

    public String getPrefKey()
    {
        // Each dialog id gets its own key, e.g. id "pins" gives
        // "is_marker_pins_description_dialog_shown_pins"; two subclasses returning the same id
        // share one flag.
        return "is_marker_pins_description_dialog_shown_" + this.getDialogId();
    }

    public boolean isDescriptionShown(Context context)
    {
        return context.getSharedPreferences("map", Context.MODE_PRIVATE)
                .getBoolean(this.getPrefKey(), false);
    }

    public boolean setDescriptionShown(Context context, boolean shown)
    {
        // commit writes synchronously and returns whether the write succeeded.
        return context.getSharedPreferences("map", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(this.getPrefKey(), shown)
                .commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(LayoutRes.dialog_description, null, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);

        IconItem[] data = this.getItems();

        ListView listView = (ListView)layout.findViewById(IdRes.list_view);
        IconAdapter adapter = new IconAdapter(this.getContext(), data);
        listView.setAdapter(adapter);

        View headerView = inflater.inflate(LayoutRes.description_header, null, false);
        // The header becomes list position 0; ListView wraps the adapter, so IconAdapter still
        // sees its own positions starting at 0.
        listView.addHeaderView(headerView);
        TextView descriptionTextView = (TextView)headerView.findViewById(IdRes.description_text);
        descriptionTextView.setText(this.getDescriptionText());

        builder.setPositiveButton(StringRes.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Dismissing while allowing state loss avoids an exception when the button is
                // pressed after the host's state was saved.
                DescriptionDialogFragment.this.dismissAllowingStateLoss();
            }
        });

        Dialog dialog = builder.create();

        return dialog;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Context context = getContext();
        // getContext is null once detached, so the flag is written only while attached, only when
        // not yet true, and never reset here.
        if (context != null && !this.isDescriptionShown(context))
            this.setDescriptionShown(context, true);
    }

    protected static class IconAdapter extends ArrayAdapter<IconItem> {

        private LayoutInflater inflater;

        public IconAdapter(Context context, IconItem[] data) {

            // Resource 0 is passed because getView inflates the rows itself.
            super(context, 0, data);
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            IconItem item = this.getItem(position);
            View row = convertView;
            // A recycled row is reused; both its views are overwritten below, so nothing of the
            // previous item remains.
            if (row == null)
                row = inflater.inflate(LayoutRes.description_item, parent, false);

            ImageView iconView = (ImageView)row.findViewById(IdRes.item_icon);
            TextView textView = (TextView)row.findViewById(IdRes.item_title);

            iconView.setImageResource(item.iconRes);
            textView.setText(item.title);

            return row;
        }
    }
}
