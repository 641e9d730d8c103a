/*
 * List adapter that shows each LabeledStatus as a label and a status text, inflating a row layout
 * only when no recycled view is given. The status text comes from the item's status value.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ItemListAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    public ItemListAdapter(Context context, List items) {
        super(context, 0, items);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(LayoutRes.y, null);
        }
        LabeledStatus item = (LabeledStatus)getItem(position);

        TextView labelText = (TextView)v.findViewById(IdRes.v1);
        TextView statusText = (TextView)v.findViewById(IdRes.w1);
        labelText.setText(item.label);
        // Status -1 and 1 each map to a string resource and 0 to a single space; any other value
        // leaves statusText as it already is.
        switch (item.status) {
            case -1:
                statusText.setText(StringRes.z);
                break;
            case 0:
                statusText.setText(" ");
                break;
            case 1:
                statusText.setText(StringRes.s1);
                break;
        }
        return v;
    }
}
