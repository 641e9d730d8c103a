/*
 * Base fragment that shows checkbox rows and turns the ticked ones into request parameters.
 * Subclasses only supply the first list through createItems. Each click writes straight into the
 * row's ListItem.checked flag. The whole list is kept in the instance-state bundle under
 * "item_list", so ticks survive recreation. addCheckedParams then reads those flags when a request
 * is built.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * チェックボックスのリストを持つFragmentの抽象クラス
 */
public abstract class CheckableListFragment extends Fragment {
		
	/** リスト */
	protected ExpandableHeightListView listView;
		
	/** アイテムのリスト */
	protected List items = new ArrayList ();
	
	/**
	* 引数で渡されたリストにチェックされているアイテムを追加します。
	* @param params 追加先のリスト
	*/
	public void addCheckedParams (List params) {
		// Every entry must be a ListItem or the cast throws. For items a (checked) and b
		// (unchecked), only the pair (a.paramName, "1") is added.
		for (Object item : items) {
			ListItem checkboxItem = (ListItem)item;
			if (checkboxItem.checked) {
				params.add(new BasicNameValuePair(checkboxItem.paramName, "1"));
			}
		}
	}

	/**
	 * アダプターのリフレッシュ
	 */
	protected void refreshAdapter () {
		((CheckItemAdapter)listView.getAdapter()).notifyDataSetChanged();
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			// New items are built only on first creation. After recreation the saved list is used,
			// so earlier ticks are kept.
			items = createItems ();
		}
		else {
			items = (List)savedInstanceState.getSerializable("item_list");
		}
		final View view = inflater.inflate(LayoutIds.checkListFragment, container, false);
		// リストを表示
		listView = (ExpandableHeightListView)view.findViewById(ResourceIds.checkList);
		listView.setExpanded(true);
		listView.setAdapter(new CheckItemAdapter (getActivity(), items));
		return view;
	}
	
	/**
	 * アイテムのリストを新規作成
	 * @return リスト
	 */
	protected abstract List createItems ();
	
	@Override
	public void onResume () {
		super.onResume();
		// アダプターをリフレッシュ
		refreshAdapter();
	}
	
	@Override
	public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list createItems returns, and every item in it, must be Serializable for this bundle
		// entry to be written.
		outState.putSerializable("item_list", (Serializable)items);
	}

	/**
	 * チェックボックスリストのアダプター
	 */
	private class CheckItemAdapter extends ArrayAdapter {
		
		private LayoutInflater inflater;
		
		public CheckItemAdapter (Context context, List objects) {
			super(context, 0, objects);
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView (int position, View convertView, ViewGroup parent) {
			View viewToUse = convertView;
			// A recycled row view is rebound here. Its click listener is replaced on every call,
			// so it always updates the item at the current position.
			if (viewToUse == null) {
				viewToUse = inflater.inflate(LayoutIds.checkListRow, null);
			}
			final ListItem item = (ListItem)getItem(position);
			final CheckBox checkBox = (CheckBox)viewToUse.findViewById(ResourceIds.checkListCheckBox);
			checkBox.setText(item.label);
			checkBox.setChecked(item.checked);
			checkBox.setOnClickListener(new View.OnClickListener () {
				@Override
				public void onClick (View v) {
					// Besides storing the tick, the listener flags the host activity for a
					// re-download. The cast requires the fragment to be attached to a
					// GeoMapActivity.
					item.checked = ((CheckBox)v).isChecked();
					((GeoMapActivity)getActivity()).setIsNeedToReDownload(true);
				}		
			});
			return viewToUse;
		}
	}
}
