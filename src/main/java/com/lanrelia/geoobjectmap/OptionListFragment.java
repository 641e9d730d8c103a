/*
 * Shows a titled list of labelled items, each row with two mutually exclusive check boxes. When a
 * subclass asks for it, a row of three exclusive style boxes appears as well, and all choices are
 * turned into request parameters. Subclasses provide the title, the two box labels, the default
 * items and whether the style row shows. Items live in one list that is shared with the row
 * adapter; row clicks write status 1, -1 or 0 straight into those items, and the style boxes write
 * smokingStyle. Data given before the view exists waits in the pending fields until onCreateView
 * applies it.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

// リスト項目を表示するオプションフラグメント.
public abstract class OptionListFragment extends Fragment {

    protected ExpandableHeightListView listView;
    protected CheckBox styleOneBox;
    protected CheckBox styleTwoBox;
    protected CheckBox styleThreeBox;
    /**
     * 0 means no style box is checked; 1, 2 and 3 mean the first, second or third box.
     * appendParams sends this value as "smoking".
     */
    protected int smokingStyle;
    /**
     * Used only while pendingItems is non-null; cleared to 0 once the pending data has been
     * applied.
     */
    private int pendingStyle;

    /**
     * This exact list object is given to OptionAdapter, so it must be changed in place and never
     * reassigned.
     */
    protected List items = new ArrayList<>();

    /**
     * Non-null only between a setItemsAndStyle call that came before onCreateView and the moment
     * that view is built.
     */
    private List pendingItems = null;

    // 三種のチェックボックスの状態をセットする
    public void updateCheckBoxes() {
        ((OptionAdapter)listView.getAdapter()).notifyDataSetChanged();
        // The boxes are null when showsStyleOptions() is false. The list above is still refreshed,
        // so listView must already exist. Style 0 clears all three boxes.
        if (styleOneBox == null || styleTwoBox == null || styleThreeBox == null) {
            return;
        }
        // Any style outside 0 to 3 leaves the boxes as they are.
        switch (smokingStyle) {
            case 0:
                styleOneBox.setChecked(false);
                styleTwoBox.setChecked(false);
                styleThreeBox.setChecked(false);
                break;
            case 1:
                styleOneBox.setChecked(true);
                styleTwoBox.setChecked(false);
                styleThreeBox.setChecked(false);
                break;
            case 2:
                styleOneBox.setChecked(false);
                styleTwoBox.setChecked(true);
                styleThreeBox.setChecked(false);
                break;
            case 3:
                styleOneBox.setChecked(false);
                styleTwoBox.setChecked(false);
                styleThreeBox.setChecked(true);
                break;
        }
    }


    // 項目を置き換える
    protected void setItems(List items) {
        // clear plus addAll keeps the list object that the adapter holds. It does not notify the
        // adapter; updateCheckBoxes does that.
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Adds one pair per item, made from its key and its status as text; status -1 gives "-1". A
     * "smoking" pair follows only when the style row is shown. Pairs are appended to whatever the
     * caller's list already holds.
     */
    public void appendParams(List nameValuePairs) {
        for (Object item : items) {
            LabeledStatus labeledStatus = (LabeledStatus)item ;
            nameValuePairs.add(new BasicNameValuePair(labeledStatus.key, String.valueOf(labeledStatus.status)));
        }
        if (showsStyleOptions()) {
            nameValuePairs.add(new BasicNameValuePair("smoking", String.valueOf(smokingStyle)));
        }
    }

    protected abstract String getTitle();

    protected abstract String getFirstLabel();

    protected abstract String getSecondLabel();

    protected abstract List getDefaultItems();

    /**
     * True makes onCreateView show and wire the style row and makes appendParams send "smoking".
     * False leaves the three boxes null.
     */
    protected abstract boolean showsStyleOptions();

    protected void setupCheckBoxes(View view) {
        // The style row becomes visible only here; without style options it keeps the visibility
        // set by the layout.
        View optionStyleLayout = view.findViewById(IdRes.t1);
        optionStyleLayout.setVisibility(View.VISIBLE);
        styleOneBox = (CheckBox)view.findViewById(IdRes.q1);
        styleOneBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox)view;
                // A click has already toggled the box. Checked selects style 1 and unchecked
                // resets to 0; the other two boxes are then cleared, so at most one is ever
                // checked.
                if (checkBox.isChecked()) {
                    smokingStyle = 1;
                } else {
                    checkBox.setChecked(false);
                    smokingStyle = 0;
                }
                styleTwoBox.setChecked(false);
                styleThreeBox.setChecked(false);
            }

        });
        styleTwoBox = (CheckBox)view.findViewById(IdRes.r1);
        styleTwoBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox)view;
                // Same rule as the first box, for style 2.
                if (checkBox.isChecked()) {
                    smokingStyle = 2;
                } else {
                    checkBox.setChecked(false);
                    smokingStyle = 0;
                }
                styleOneBox.setChecked(false);
                styleThreeBox.setChecked(false);
            }

        });
        styleThreeBox = (CheckBox)view.findViewById(IdRes.s1);
        styleThreeBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox)view;
                // Same rule again, for style 3.
                if (checkBox.isChecked()) {
                    smokingStyle = 3;
                } else {
                    checkBox.setChecked(false);
                    smokingStyle = 0;
                }
                styleOneBox.setChecked(false);
                styleTwoBox.setChecked(false);
            }

        });
    }

    /**
     * null is ignored and leaves the current state alone. Before onCreateView, listView is null,
     * so the data is parked; after it, the data is applied and the list and boxes are refreshed at
     * once.
     */
    public void setItemsAndStyle(List items, int style) {
        if (items == null) {
            return;
        }
        if (listView == null) {
            pendingItems = items;
            pendingStyle = style;
        } else {
            setItems(items);
            smokingStyle = style;
            pendingItems = null;
            pendingStyle = 0;
            updateCheckBoxes();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(LayoutRes.q, container, false);

        TextView title = (TextView) inflatedView.findViewById(IdRes.u1);
        title.setText(getTitle());
        // The boxes are set up before listView is assigned; updateCheckBoxes later needs both.
        if (showsStyleOptions()) {
            setupCheckBoxes(inflatedView);
        }
        listView = (ExpandableHeightListView) inflatedView.findViewById(IdRes.k0);
        listView.setExpanded(true);
        // The adapter receives the items list itself, so later in-place changes show after
        // notifyDataSetChanged.
        listView.setAdapter(new OptionAdapter(getActivity(), items,
                getFirstLabel(), getSecondLabel()));
        listView.invalidate();
        listView.requestLayout();

        // On a fresh start, parked data wins over the defaults, and the defaults start with style
        // 0. When state is restored, the saved list and style are used and any parked data is
        // ignored.
        if (savedInstanceState == null) {
            if (pendingItems != null) {
                // listView is already assigned at this point, so the call applies the data
                // immediately and clears the pending fields.
                setItemsAndStyle(pendingItems, pendingStyle);
            } else {
                setItems(getDefaultItems());
                smokingStyle = 0;
            }
        } else {
            setItems((List)savedInstanceState.getSerializable("item_list"));
            smokingStyle = savedInstanceState.getInt("smoking_style");
        }
        return inflatedView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the boxes in line with smokingStyle, which onCreateView may have set after the
        // boxes were built, and refreshes the list.
        updateCheckBoxes();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // items is an ArrayList and so Serializable, but the bundle can only be written if its
        // elements are Serializable too.
        outState.putSerializable("item_list", (Serializable)items);
        outState.putInt("smoking_style", smokingStyle);
    }

    /**
     * Row adapter: each row shows an item's label with two boxes, and clicks write the item's
     * status directly.
     */
    private class OptionAdapter extends ArrayAdapter {

        private LayoutInflater inflater;
        private String firstLabel;
        private String secondLabel;

        public OptionAdapter(Context context, List items, String firstLabel, String secondLabel) {

            super(context, 0, items);

            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.firstLabel = firstLabel;
            this.secondLabel = secondLabel;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(LayoutRes.G, null);
            }
            final LabeledStatus item = (LabeledStatus)getItem(position);

            TextView labelText = (TextView)v.findViewById(IdRes.h2);
            final CheckBox oneBox = (CheckBox)v.findViewById(IdRes.g2);
            final CheckBox twoBox = (CheckBox)v.findViewById(IdRes.f2);
            labelText.setText(item.label);
            // -1 checks the second box, 1 checks the first, and every other value, including 0,
            // leaves both unchecked.
            switch (item.status) {
                case -1:
                    oneBox.setChecked(false);
                    twoBox.setChecked(true);
                    break;
                default:
                    oneBox.setChecked(false);
                    twoBox.setChecked(false);
                    break;
                case 1:
                    oneBox.setChecked(true);
                    twoBox.setChecked(false);
                    break;
            }
            oneBox.setText(firstLabel);
            twoBox.setText(secondLabel);

            // Listeners are attached again on every bind, so a recycled row's boxes act on the
            // item it shows now rather than on the earlier one.
            oneBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox box = (CheckBox)view;
                    // Checking one box clears the other, which keeps the status at a single value;
                    // unchecking gives 0.
                    if (box.isChecked()) {
                        item.status = 1;
                        twoBox.setChecked(false);
                    } else {
                        item.status = 0;
                    }
                }
            });
            twoBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox box = (CheckBox)view;
                    if (box.isChecked()) {
                        item.status = -1;
                        oneBox.setChecked(false);
                    } else {
                        item.status = 0;
                    }
                }
            });
            return v;
        }
    }
}
