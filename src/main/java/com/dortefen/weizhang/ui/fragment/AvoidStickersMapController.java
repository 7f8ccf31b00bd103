/*
 * Draws road segments and their markers, fetched for the visible area of a Baidu map, and slides
 * an info panel in for the selected marker. When a map move changes the center or zoom, a
 * background task loads the area bounded by the screen corners. A good result waits in pendingPois
 * until handler message 110 recycles the old bitmaps and draws the new list. Each marker's title
 * holds the index of its PathPois, and the same index keys polylines, so selection, highlighting
 * and feedback all find a segment through it. show() must run first, because the callbacks only
 * act once started is set.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.PersistentPrefs;
import com.dortefen.android.lib.commons.StringUtils2;
import com.dortefen.android.lib.commons.ThrottledExecutor;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.android.lib.network.HttpRequestExecutor;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.Location;
import com.dortefen.weizhang.beans.StickersResult;
import com.dortefen.weizhang.beans.StickersResult.PathPois;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.anim.BaseAnimationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the map's click, load, status and marker listener, plus the click listener for the guide
 * and feedback views; updateMapStatus registers it with the map.
 */
public class AvoidStickersMapController implements OnMapClickListener, OnMapLoadedCallback, OnMapStatusChangeListener,OnClickListener, OnMarkerClickListener{

	private BaiduMap baiduMap;
	private MapView mapView;
	private Activity activity;
	private Animation showAnimation;
	private Animation hideAnimation;
	/**
	 * Set only by show() and never reset here; map callbacks and load results are ignored until it
	 * is true.
	 */
	private boolean started = false;
	private View infoLayout;
	private View bottomDesc;
	/**
	 * Enlarged marker whose title parses to an index into pathPois; null when nothing is selected.
	 */
	private Marker selectedMarker;
	private MapViewFragment mapFragment;
	private RelativeLayout guideItem;
	private TextView addressView;
	private TextView descView;
	/**
	 * Keyed by index into pathPois; an index has no entry when its segment has no path locations
	 * or its overlay failed.
	 */
	private SparseArray<Polyline> polylines = new SparseArray<Polyline>();
	private int selectedWidth;
	private int lineWidth;
	/**
	 * Time the last load was triggered; drawing is delayed until at least one second after it.
	 */
	private long requestTime;
	private List<PathPois> pathPois;
	/**
	 * Successful result waiting for message 110; cleared once drawn.
	 */
	private List<PathPois> pendingPois;
	/**
	 * Center and zoom that triggered the last load; a zero zoom means none was recorded yet.
	 */
	private LatLng lastTarget;
	private float lastZoom;

	public AvoidStickersMapController(MapViewFragment fragment, MapView mapView, BaiduMap baiduMap){
		this.mapView = mapView;
		this.activity = fragment.getActivity();
		this.mapFragment = fragment;
		this.baiduMap = baiduMap;
		// Show slides the panel down from one own-height above into place; hide does the reverse;
		// both take 300 ms.
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,Animation.RELATIVE_TO_SELF, 0);
		showAnimation.setDuration(300);
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		hideAnimation.setDuration(300);
		infoLayout = activity.findViewById(R.id.avoid_info_layout);
		bottomDesc = activity.findViewById(R.id.avoid_bottom_desc);
		guideItem = (RelativeLayout) activity.findViewById(R.id.guide_item2);
		guideItem.setOnClickListener(this);
		View feedbackView = activity.findViewById(R.id.avoid_feedback_btn);
		feedbackView.setOnClickListener(this);
		addressView = (TextView) activity.findViewById(R.id.avoid_address);
		descView = (TextView) activity.findViewById(R.id.avoid_dec);
		// Highlighted and normal line widths in pixels, from 10 dp and 3 dp.
		selectedWidth = CommonUtils.dipToPx(activity, 10);
		lineWidth = CommonUtils.dipToPx(activity, 3);
	}

	/**
	 * Latitude and longitude arrive as strings and are parsed per point; the "#AA" prefix gives a
	 * translucent line, e.g. color "FF0000" becomes "#AAFF0000", and a malformed color throws from
	 * parseColor, which showPois catches and logs.
	 */
	private PolylineOptions buildPolylineOptions(List<Location> loations, String colorString){
		List<LatLng> points = new ArrayList<LatLng>();
		int count = loations.size();
		for(int i = 0; i < count; i++){
			Location location = loations.get(i);
			LatLng latLng = new LatLng(StringUtils2.toDouble(location.getLat()), StringUtils2.toDouble(location.getLng()));
			points.add(latLng);
		}
		return new PolylineOptions().width(lineWidth).color(Color.parseColor("#AA" + colorString)).points(points);
	}

	/**
	 * Recycles both bitmaps of every entry and then empties the given list itself, so passing the
	 * held pathPois leaves this controller with an empty list.
	 */
	private void recycleBitmaps(List<PathPois> pathPois){
		if(pathPois != null && pathPois.size() > 0){
			for(PathPois pp : pathPois){
				if(pp.getPathBitmap() != null && !pp.getPathBitmap().isRecycled()){
					pp.getPathBitmap().recycle();
				}
				if(pp.getPoitBitmap() != null && !pp.getPoitBitmap().isRecycled()){
					pp.getPoitBitmap().recycle();
				}
			}
			pathPois.clear();
		}
	}
	
	/**
	 * Every marker gets the segment index as its title, which is how clicks find their segment
	 * later.
	 */
	private void addMarkers(List<Location> locations, int position, PathPois pathPois){
		int count;
		count = locations.size();
		for (int j = 0; j < count; j++) {
			Location location = locations.get(j);
			double lat = StringUtils2.toDouble(location.getLat());
			double lng = StringUtils2.toDouble(location.getLng());
			LatLng latLng = new LatLng(lat, lng);
			// A segment with no path is anchored at its bottom center, like a pin; one with a path
			// is anchored at its middle.
			float anchorY = pathPois.getLocations().size() == 0 ? 1: 0.5f;
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(pathPois.getMarkerSmallIconDrawable(activity));
			OverlayOptions options = new MarkerOptions().position(latLng).icon(bitmapDescriptor).anchor(.5f, anchorY);
			try {
				// A failed overlay is logged and only that marker is skipped.
				Marker marker = (Marker) baiduMap.addOverlay(options);
				marker.setTitle(position + "");
				marker.setZIndex(1);
			} catch (Exception e) {
				Logger2.warn("AvoidStickersFragment", e.toString(), e);
			}
		}
	}
	
	/**
	 * An empty list changes nothing, not even the held pathPois, so the previous list stays in
	 * place.
	 */
	private void showPois(List<PathPois> pathPois) {
		if (pathPois.size() > 0) {
			mapFragment.restoreMyLocationMarker();
			// Cleared before redrawing so that polyline indices match the new list.
			polylines.clear();
			this.pathPois = pathPois;
			int count = pathPois.size();
			for (int i = 0; i < count; i++) {
				PathPois pp = pathPois.get(i);
				List<Location> loations = pp.getLocations();
				if (loations != null && loations.size() > 0) {
					try {
						PolylineOptions polylineOptions = buildPolylineOptions(pp.getLocations(), pp.getPathColor());
						Polyline polyline = (Polyline) baiduMap.addOverlay(polylineOptions);
						polylines.put(i, polyline);
					} catch (Exception e) {
						Logger2.warn("AvoidStickersFragment", e.toString(), e);
					}
				}
				List<Location> locations = pp.getMarkLocations();
				int size = locations.size();
				if (size > 0) {
					addMarkers(locations, i, pp);
				}
			}
		}
	}

	/**
	 * Zoom falls back to 15 when none is recorded. With a saved center the map animates back to
	 * it; without one it jumps and asks the fragment to locate the user.
	 */
	private void updateMapStatus(){
		MapStatus mapStatus = baiduMap.getMapStatus();
		MapStatus.Builder builder = new MapStatus.Builder(mapStatus);
		builder.zoom(lastZoom == 0 ? 15f : lastZoom);
		if(lastTarget != null){
			builder.target(lastTarget);
			MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
			baiduMap.animateMapStatus(update);
		}else{
			MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
			baiduMap.setMapStatus(update);
			mapFragment.locate(false);
		}
		baiduMap.setOnMapClickListener(this);
		baiduMap.setOnMapLoadedCallback(this);
		baiduMap.setOnMapStatusChangeListener(this);
		baiduMap.setOnMarkerClickListener(this);
	}

	/**
	 * Loads nothing below zoom 13.5. Any running task is cancelled first so only the newest load
	 * can deliver, because onPostExecute drops cancelled results; with no projection the call does
	 * nothing.
	 */
	private void requestStickers(){
		float getZoomLevel = baiduMap.getMapStatus().zoom;
		
		Logger2.info("AvoidStickersFragment", "getZoomLevel=" + getZoomLevel);
		
		if (getZoomLevel < 13.5) {
			ToastUtils.showToast(activity, R.string.map_zoom_alert);
			return;
		}
		if (baiduMap.getProjection() != null) {
			if(HttpRequestExecutor.isNetworkAvailable()){
				AsyncTaskUtil.cancelTask(loadTask);
				loadTask = new AvoidStickersLoadTask();
				loadTask.execute(new String[0]);
			}else{
				ToastUtils.showToast(activity, R.string.public_nonetwork_tips);
			}
		}
	}
	
	/**
	 * Hides the panel and puts the selected marker and its line back to their normal look; if its
	 * index no longer fits the current list, selectedMarker is left set.
	 */
	private void clearSelection(){
		if (infoLayout.getVisibility() == View.VISIBLE) {
			infoLayout.setVisibility(View.INVISIBLE);
			// Drops any listener left by a marker switch so this hide does not slide the panel
			// back in.
			hideAnimation.setAnimationListener(null);
			infoLayout.startAnimation(hideAnimation);
		}
		if(selectedMarker != null){
			int index = Integer.valueOf(selectedMarker.getTitle());
			if(index < pathPois.size()){
				PathPois pp = pathPois.get(index);
				Polyline polyline = polylines.get(index);
				if(polyline != null){
					polyline.setColor(Color.parseColor("#AA" + pp.getPathColor()));
					polyline.setWidth(lineWidth);
				}
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(pp.getMarkerSmallIconDrawable(activity));
				selectedMarker.setIcon(bitmapDescriptor);
				selectedMarker.setZIndex(1);
				selectedMarker = null;
			}
		}
	}
	
	// 消息 110：用新获取的路段替换当前路段并绘制
	private Handler handler = new Handler(){
		// Message 110 is sent after a load or after a map move that needed no new load; it only
		// draws when a result is pending.
		public void handleMessage(Message msg) {
			if(msg.what == 110){
				if(pendingPois != null){
					Logger2.debug("AvoidStickersFragment", "makerPoi.....");
					recycleBitmaps(pathPois);
					showPois(pendingPois);
					pendingPois = null;
				}
			}
		}
	};

	/**
	 * Reuses segments already held instead of loading again; the load otherwise waits for the zoom
	 * check in requestStickers.
	 */
	public void show(){
		started = true;
		updateMapStatus();
		bottomDesc.setVisibility(View.VISIBLE);
		if(pathPois != null && pathPois.size() > 0){
			showPois(pathPois);
		}else{
			requestStickers();
		}
	}
	
	/**
	 * Besides this list, recycles every bitmap in the static StickersResult.drawableMap cache and
	 * empties it.
	 */
	public void release(){
		recycleBitmaps(pathPois);
		Map<String, Bitmap> drawableMap = StickersResult.drawableMap;
		if(drawableMap.size() > 0){
			for(String key : drawableMap.keySet()){
				Bitmap bitmap = drawableMap.get(key);
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
		}
		drawableMap.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_item2:
			// Dismisses the guide for good by storing the "avoid_used" flag.
			PersistentPrefs.putBoolean(activity, "avoid_used", true);
			guideItem.setVisibility(View.GONE);
			break;
		case R.id.avoid_feedback_btn:
			// With nothing selected, the three values stay null; with a segment selected, grade is
			// fixed at "2".
			String roadId = null;
			String roadName = null;
			String grade = null;
			if (selectedMarker != null) {
				int index = Integer.valueOf(selectedMarker.getTitle());
				if(index < pathPois.size()){
					PathPois pp = pathPois.get(index);
					roadId = pp.getRoadid();
					roadName = pp.getRoadname();
					grade = "2";
				}
			}
			final String feedbackRoadId = roadId;
			final String feedbackRoadName = roadName;
			final String feedbackGrade = grade;
			ThrottledExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					DataAccess.getUserApi(activity).isApkUpdateIgnored(feedbackRoadId, feedbackRoadName, feedbackGrade);
				}
			});
			// The toast is shown at once and does not wait for the background call.
			ToastUtils.showToast(activity,R.string.map_error_feedback);
			break;
		}
	}

	@Override
	public void onMapClick(LatLng arg0) {
		clearSelection();
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	public void onMapLoaded() {
		// Locating on load only happens once show() has run.
		if(started){
			mapFragment.locate(false);
		}
		Logger2.info("AvoidStickersFragment", "onMapLoadFinish .......");
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
		// A new gesture cancels a delayed draw so segments are not redrawn mid-move.
		handler.removeMessages(110);
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		// Fires after every move; a new load starts only when the center moved more than 0.00002
		// degrees on either axis or the zoom changed.
		Logger2.info("AvoidStickersFragment", "onMapStatusChangeFinish .......");
		if(started){
			clearSelection();
			float zoom = baiduMap.getMapStatus().zoom;
			LatLng center = baiduMap.getMapStatus().target;
			if(lastTarget == null || Math.abs(lastTarget.latitude - center.latitude) > 0.00002
					|| Math.abs(lastTarget.longitude - center.longitude) > 0.00002 || lastZoom != zoom){
				lastTarget = center;
				lastZoom = zoom;
				requestTime = System.currentTimeMillis();
				requestStickers();
			}else{
				// Example: the center moves 0.00001 degrees at the same zoom, so nothing is loaded
				// and any pending result is drawn one second later.
				handler.sendEmptyMessageDelayed(110, 1000);
			}
		}
	}

	/**
	 * Tapping the selected marker again returns true to consume it; other taps return false so the
	 * map's own handling still runs.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		if (marker == selectedMarker) {
			return true;
		}
		String indexStr = marker.getTitle();
		
        try {
			int index = Integer.valueOf(indexStr);
			// Markers without a usable index, such as ones from a replaced list, are not selected.
			if(pathPois == null || index >= pathPois.size()){
				return false;
			}
			final PathPois pp = pathPois.get(index);
			infoLayout.setBackgroundColor(pp.getBackgroundResource());
			if(infoLayout.getVisibility() != View.VISIBLE){
				infoLayout.setVisibility(View.VISIBLE);
				infoLayout.startAnimation(showAnimation);	
				addressView.setText(pp.getRoadname());
				descView.setText(pp.getContext());
			}else{
				// When the panel is already shown it slides out first, and the new text is set and
				// the panel slid back in only when that ends.
				hideAnimation.setAnimationListener(new BaseAnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
						addressView.setText(pp.getRoadname());
						descView.setText(pp.getContext());
						infoLayout.startAnimation(showAnimation);
					}
				});
				infoLayout.startAnimation(hideAnimation);
			}
			
			// Resets the previous selection's icon, z-index, color and width before highlighting
			// the new one.
			if (selectedMarker != null) {
				int oldIndex = Integer.valueOf(selectedMarker.getTitle());
				if (oldIndex < pathPois.size()) {
				PathPois oldpp = pathPois.get(oldIndex);
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(oldpp.getMarkerSmallIconDrawable(activity));
				selectedMarker.setIcon(bitmapDescriptor);
				selectedMarker.setZIndex(1);
				Polyline oldPolyline = polylines.get(oldIndex);
				if (oldPolyline != null) {
					oldPolyline.setColor(Color.parseColor("#AA" + oldpp.getPathColor()));
					oldPolyline.setWidth(lineWidth);
				}
				}
			}
			
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(pp.getMarkerBigIconDrawable(activity));
			marker.setIcon(bitmapDescriptor);
			// Raised above the normal z-index of 1 so the big icon draws over other markers.
			marker.setZIndex(10);
			Polyline polyline = polylines.get(index);
			if (polyline != null) {
				// The "#FF" prefix makes the selected line opaque, against the translucent "#AA"
				// of normal lines.
				polyline.setColor(Color.parseColor("#FF" + pp.getPathColor()));
				polyline.setWidth(selectedWidth);
			}
			selectedMarker = marker;
			
			Map<String, String> map = new HashMap<String, String>();
			// Logs "1" for a segment drawn as a path and "2" for a marker-only one.
			map.put("path", pp.getLocations().size() > 0 ? "1" : "2");
			map.put("type", pp.getGrade() + "");
			LegoLogManager.logActionWithMap(activity, "ticket", "detail", map);
        } catch (Exception e) {
        	// Any failure, for example a non-numeric title, leaves no marker selected.
        	selectedMarker = null;
        	Logger2.warn("AvoidStickersFragment", "", e);
		}
		return false;
	}

	private AvoidStickersLoadTask loadTask;
	
	public class AvoidStickersLoadTask extends AsyncTask<String, Void, StickersResult> {

		/**
		 * Start of the request, used to log how long the response took.
		 */
		long startTime;

		@Override
		protected void onPreExecute() {
			LegoLogManager.logActionWithParam(activity, "ticket", "load", "0");
			startTime = System.currentTimeMillis();
		}

		@Override
		protected StickersResult doInBackground(String... params) {
			StickersResult avoidRedlightResult = null;
			// The bottom-left and top-right screen corners give the south-west and north-east
			// bounds of the request.
			try {
				// 获取左下角经纬度
				LatLng left = baiduMap.getProjection().fromScreenLocation(new Point(0, mapView.getHeight()));
				// 获取右上角经纬度
				LatLng right = baiduMap.getProjection().fromScreenLocation(new Point(mapView.getWidth(), 0));
				avoidRedlightResult = DataAccess.getMapApi(activity).getStickers(left.latitude, left.longitude, right.latitude, right.longitude);
			} catch (Exception e) {
				Logger2.warn("AvoidStickersFragment", "getAvoidStickersResult error", e);
			}
			// Null on any failure; onPostExecute shows it as a network error.
			return avoidRedlightResult;
		}

		@Override
		protected void onPostExecute(StickersResult result) {
			// Response time is logged even for cancelled tasks, before the cancel check.
			LegoLogManager.logActionWithParam(activity, "ticket", "responsetime", String.valueOf(System.currentTimeMillis() - startTime));
			if (isCancelled()) {
				return;
			}
			// Status "0" is success, and is only used when started; the result is held until
			// message 110.
			if (result != null && String.valueOf(0).equals(result.getStatus()) && started) {
				LegoLogManager.logActionWithParam(activity, "ticket", "load", "1");
				pendingPois = result.getPathPois();
				long deltaTime = System.currentTimeMillis() - requestTime;
				// Example: a result arriving 300 ms after the trigger is drawn 700 ms later; one
				// arriving after 1500 ms is drawn at once.
				deltaTime = deltaTime > 1000 ? 0 : 1000 - deltaTime;
				handler.sendEmptyMessageDelayed(110, deltaTime);
			}else if(result != null && "1".equals(result.getStatus())){
				LegoLogManager.logActionWithParam(activity, "ticket", "load", "2");
				mapFragment.restoreMyLocationMarker();
				polylines.clear();
				ToastUtils.showToast(activity, "哎呦不错哦，这里貌似很安全");
			}else {
				// Null results and any other status end up here.
				LegoLogManager.logActionWithParam(activity, "ticket", "load", "3");
				ToastUtils.showToast(activity, R.string.public_error_network);
			}
		}
	}
}
