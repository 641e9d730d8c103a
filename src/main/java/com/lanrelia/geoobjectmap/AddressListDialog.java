/*
 * Shows a picker that lists saved geo objects first and geocoded addresses after them, and moves
 * the map of the host GeoMapActivity to the tapped entry. newInstance turns the objects into
 * serializable MarkerSnapshot copies and stores both lists in the fragment arguments.
 * onCreateDialog rebuilds the list from those arguments alone, so it also works after the fragment
 * is recreated.
 */
package com.lanrelia.geoobjectmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Address;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.model.LatLng;
import com.lanrelia.geoobjectmap.GeoObject.MarkerSnapshot;

import java.util.ArrayList;
import java.util.List;

public class AddressListDialog extends DialogFragment {

	/**
	 * Null lists are stored as empty lists, so onCreateDialog can read both sizes without null
	 * checks.
	 */
	public static AddressListDialog newInstance(List<GeoObject> gioList, List<Address> addressList) {
		ArrayList<MarkerSnapshot> geoInfoList = new ArrayList<MarkerSnapshot>();
		if (gioList != null) {
			final int count = gioList.size();
			for (int i = 0; i < count; i++) {
				geoInfoList.add(gioList.get(i).toSnapshot());
			}
		}
		if (addressList == null) {
			addressList = new ArrayList<Address>();
		}
		AddressListDialog instance = new AddressListDialog();
		Bundle args = new Bundle();
		args.putSerializable("geo_info_list", geoInfoList);
		args.putParcelableArrayList("address_list", (ArrayList<Address>) addressList);
		instance.setArguments(args);
		return instance;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(ResourceIds2.resLowerJ2);
		final ArrayList<MarkerSnapshot> gioList = (ArrayList<MarkerSnapshot>) getArguments().getSerializable("geo_info_list");
		final List<Address> addressList = getArguments().getParcelableArrayList("address_list");
		final int geoObjectCount = gioList.size();
		final int totalCount = geoObjectCount + addressList.size();
		// With nothing to show, a plain message with one button replaces the list.
		if (totalCount <= 0) {
			builder.setMessage("\n" + getString(ResourceIds2.resLowerY1) + "\n");
			builder.setPositiveButton(ResourceIds2.resJ1, null);
		}
		else {
			String[] items = new String[totalCount];
			for (int i = 0; i < geoObjectCount; i++) {
				items[i] = gioList.get(i).description;
			}
			// Items after the geo objects are addresses: with 2 objects and 3 addresses,
			// totalCount is 5 and item 3 reads address 1.
			for (int i = geoObjectCount; i < totalCount; i++) {
				Address addr = addressList.get(i - geoObjectCount);
				StringBuilder text = new StringBuilder();
				int last = addr.getMaxAddressLineIndex();
				// Address lines are joined with line breaks; an address whose max line index is -1
				// yields an empty item.
				for (int j = 0; j <= last; j++) {
					if (j != 0) {
						text.append("\n");
					}
					text.append(addr.getAddressLine(j));
				}
				items[i] = text.toString();
			}
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This uses the same split as the item array: indices below geoObjectCount are
					// snapshots, and the rest map to addresses after subtracting it. Only geo
					// objects pass a name to jumpTo; addresses pass null.
					if (which < geoObjectCount) {
						MarkerSnapshot gio = gioList.get(which);
						((GeoMapActivity) getActivity()).jumpTo(new LatLng(gio.latitude, gio.longitude), gio.name);
					}
					else {
						Address addr = addressList.get(which - geoObjectCount);
						((GeoMapActivity) getActivity()).jumpTo(new LatLng(addr.getLatitude(), addr.getLongitude()), null);
					}
				}
			});
		}
		return builder.create();
	}
}
