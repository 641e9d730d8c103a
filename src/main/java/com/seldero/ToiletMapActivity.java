/*
 * Runs the restroom map on top of GeoMapActivity. It parses server XML into RestroomInfo objects,
 * picks a pin image for each marker from that object's flags, and supplies the intents, dialogs,
 * ad selector and info window the base map uses. Two sub-menu fragments, found in onCreate, append
 * business-hour and facility filters to every object request. A time picked in the dialog is
 * passed to the hour fragment and flags the objects for re-download. The fragment fields are used
 * without null checks, so onCreate must have run before requests, time picks or focus changes
 * arrive.
 */
package com.seldero;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.MarkerOptions;
import com.lanrelia.geoobjectmap.AdSelector;
import com.lanrelia.geoobjectmap.DescriptionDialogFragment;
import com.lanrelia.geoobjectmap.GeoInfoWindowAdapter;
import com.lanrelia.geoobjectmap.GeoMapActivity;
import com.lanrelia.geoobjectmap.GeoObject;
import com.lanrelia.geoobjectmap.LaunchDialogLoader;
import com.lanrelia.geoobjectmap.MapBounds;
import com.lanrelia.geoobjectmap.ServerErrors;
import com.lanrelia.geoobjectmap.TimePickDialogFragment;

import java.io.InputStream;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

public class ToiletMapActivity extends GeoMapActivity implements TimePickDialogFragment.TimePickListener {
	/*** Fields ***/
	// Fragment
  private ToiletBusinessHourSearchFragment bhSearchFragment;
  /**
   * Both fragments are looked up by id in onCreate. They are read by the request builder and by
   * the time and focus callbacks.
   */
  private ToiletTwoStateANDSearchFragment twoChoiceFragment;

	@Override
	protected List<GeoObject> analyzeGeoObjectsXML(InputStream xml) throws XmlPullParserException, InterruptedException, ServerErrors.TooManyGeoObjectsException, ServerErrors.ServerException {
		// A too-many-objects error is not caught here and reaches the base map activity.
		return ToiletXmlParser.parseGeoObjects(xml);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void buildMarkerOptions(GeoObject geoObject, MarkerOptions markerOptions) {
		super.buildMarkerOptions(geoObject, markerOptions);
		//ピンの種類毎にピンの画像を切り替える
    RestroomInfo toilet = (RestroomInfo)geoObject;
		// Each flag counts only when it equals exactly 1. The first matching case wins, in this
		// order: store or facility, wheelchair, public toilet, parking alone, tip, then the
		// default pin. Parking changes the image only in the store, public and plain cases. For
		// example, a public toilet with wheelchair access gets the wheelchair pin.
		boolean isEnableParking = toilet.parking == 1;
		boolean isPublicToilet = toilet.publicToilet == 1;
		boolean isStore = toilet.storeOrFacility == 1;
		boolean isWheelChair = toilet.wheelChair == 1;
		boolean isTapEnable = toilet.tapCount == 1;

		if(isStore){
			if(isEnableParking){
				this.setMarkerPinImageWithNumOfStarsLabel(markerOptions, R.drawable.pin_store_and_parking, 0.9202F, geoObject);
			}else{
				this.setMarkerPinImageWithNumOfStarsLabel(markerOptions, R.drawable.pin_store_2_red, 0.9202F, geoObject);
			}
		}else if(isWheelChair) {
			this.setMarkerPinImageWithNumOfStarsLabel(markerOptions, R.drawable.pin_wheelchair, 0.9202F, geoObject);
		}else if(isPublicToilet){
			if(isEnableParking){
				this.setMarkerPinImageWithNumOfStarsLabel(markerOptions, R.drawable.pin_public_and_parking, 0.9202F, geoObject);
			}else{
				this.setMarkerPinImageWithNumOfStarsLabel(markerOptions, R.drawable.pin_public, 0.9202F, geoObject);
			}
		}else{
			if(isEnableParking){
				this.setMarkerPinImageWithNumOfStarsLabel(markerOptions, R.drawable.pin_parking, 0.9202F, geoObject);
			}else{
				if(isTapEnable){
					// The tip pin is the only image set with a different anchor value.
					this.setMarkerPinImageWithNumOfStarsLabel(markerOptions, R.drawable.pin_tip, 0.93828125F, geoObject);
				}else{
					this.setMarkerPinImageWithNumOfStarsLabel(markerOptions, R.drawable.pin_default, 0.9202F, geoObject);
				}
			}
		}
	}

	@Override
	public DescriptionDialogFragment createAboutMarkerPinDialogFragment() {
		return new RestroomPinStyles();
	}
	
	@Override
	protected GeoObject createNewGeoObject() {
		// New map objects are RestroomInfo, so buildMarkerOptions can cast every object it
		// receives.
		return new RestroomInfo();
	}

	@Override
	protected Integer getClusteringIconColor() {
	  return Color.parseColor("#C0f08100");
	}

	@Override
	protected GeoInfoWindowAdapter getInfoWindowAdapter() {
		return new RestroomInfoWindowAdapter(this, this);
	}

	@Override
	protected Intent getIntentToShowEditGeoObjectActivity() {
	  return new Intent(this, EditToiletActivity.class);
	}

	@Override
	protected Intent getIntentToShowInfoActivity() {
		return new Intent(this, ToiletInfoActivity.class);
	}

	@Override
	protected Intent getIntentToShowMyStampListActivity() {
		return new Intent(this, ToiletStampListActivity.class);
	}
	
	@Override
	protected Intent getIntentToShowRankingActivity() {
		return new Intent(this, ToiletRankingActivity.class);
	}
	
	@Override
	protected List<BasicNameValuePair> getPostListOfGetGeoObjects(MapBounds mapBounds) throws ServerErrors.ApiException {
		// The base parameters come first. The hour fragment then adds its time parameters and the
		// facility fragment its checked items, so both filters go into every object download.
		List<BasicNameValuePair> postList = super.getPostListOfGetGeoObjects(mapBounds);
		this.bhSearchFragment.addTimeParams(postList);
    this.twoChoiceFragment.addCheckedParams(postList);
		return postList;
	}

	@Override
	protected boolean isMarkerClusteringEnabled() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  FragmentManager fragmentManager = this.getSupportFragmentManager();
	  this.bhSearchFragment = (ToiletBusinessHourSearchFragment)fragmentManager.findFragmentById(R.id.view_mapSubMenu_fragment_businessHourSearch);
	  this.twoChoiceFragment = (ToiletTwoStateANDSearchFragment)fragmentManager.findFragmentById(R.id.view_mapSubMenu_fragment_twoState);
	}

	@Override
	protected LaunchDialogLoader onCreateLaunchDialogLoader() {
		return new LaunchDialogLoader(this, this);
	}

	@Override
	public AdSelector onCreateAdSelector() {
		return new AdFetcher(this, this);
	}

	/*** TimepickDialogListener ***/
	@Override
	public void onTimeSet(String tag, TimePicker view, int hour, int minute) {
	  this.bhSearchFragment.onTimeSet(tag, view, hour, minute);
		// The object list is flagged for download again because the hour filter has changed.
		setIsNeedToReDownload(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The hour fragment is told each time the window gains or loses focus.
		this.bhSearchFragment.onVisibilityChanged(hasFocus);
	}
	
}
