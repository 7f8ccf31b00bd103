/*
 * Shows traffic police team locations on a Baidu map for the area on screen, plus a sliding info
 * panel for the tapped one. When the map stops moving, searchPois checks zoom, map readiness and
 * network, then runs PoiSearchTask, which converts screen corners to coordinates and fetches
 * results. showPois redraws the markers, each titled with its index in pois so selectMarker can
 * map a tap back to its entry. onActivityCreated must run before any map callback, since it builds
 * the map, animations, panel views and marker bitmaps.
 */
package com.dortefen.weizhang.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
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
import com.baidu.mapapi.model.LatLng;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.StringUtils2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.ViewBitmapUtil;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.android.lib.network.HttpRequestExecutor;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.Location;
import com.dortefen.weizhang.beans.PoiContentResult;
import com.dortefen.weizhang.common.MapUtils;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.common.location.LocationUtil;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.anim.BaseAnimationListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrafficTeamMapFragment extends BaseFragment implements BaiduMap.OnMapClickListener,
        BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener,
        View.OnClickListener {

    private MapView mapView;

    private BaiduMap baiduMap;

    /**
     * Last successful results, null until the first one. Marker titles are indexes into this list,
     * so it and markers are always replaced together.
     */
    private List<PoiContentResult.PoiContent> pois;

    private Animation showAnimation;

    private Animation hideAnimation;

    /**
     * Markers drawn for pois, in the same order; focusOnLocation searches it by coordinates.
     */
    private List<Marker> markers = new ArrayList<Marker>();

    /**
     * The one marker shown with the big icon at z-index 2; other result markers use the small icon
     * at 1, and the own-location marker sits at 0.
     */
    private Marker selectedMarker;

    private TextView nameView;

    private TextView addressView;

    private TextView telView;

    private TextView distanceView;

    private TextView distanceUnitView;

    private View telLayout;

    private View infoLayout;

    private PoiSearchTask poiTask;

    private Bitmap bigMarkBitmap;

    private Bitmap smallMarkBitmap;

    private Marker myLocationMarker;

    /**
     * Kept so clearOverlays can re-add the own-location marker after baiduMap.clear(); locateMe
     * moves its position on each new fix.
     */
    private OverlayOptions myLocationOptions;

    /**
     * True from PoiSearchTask.onPreExecute until its onPostExecute runs with a live activity;
     * hosts read it through isLoading.
     */
    private boolean loading = false;

    /**
     * Set false by focusOnLocation so the map move it starts does not clear the selection and
     * search again; onMapStatusChangeFinish sets it back after skipping one search.
     */
    private boolean searchEnabled = true;

    /**
     * The title holds the marker's index in pois, e.g. title "3" selects pois.get(3). The
     * own-location marker is never given a title, so tapping it makes Integer.valueOf throw and
     * ends in the catch with nothing changed.
     */
    private void selectMarker(Marker marker) {
        String position = marker.getTitle();
        try {
            int index = Integer.valueOf(position);
            // No results, or an index past the current list: ignore the tap instead of reading out
            // of range.
            if (pois == null) {
                return;
            }
            if (index >= pois.size()) {
                return;
            }
            final PoiContentResult.PoiContent poi = pois.get(index);
            // Hidden panel: show it with the new text at once. Visible panel: slide it out first
            // and swap the text only when that ends, so old details are not replaced mid-slide.
            if (infoLayout.getVisibility() != View.VISIBLE) {
                infoLayout.setVisibility(View.VISIBLE);
                infoLayout.startAnimation(showAnimation);
                showPoiInfo(poi);
            } else {
                // This listener is replaced on every selection; clearSelection sets it to null so
                // a plain hide does not reopen the panel.
                hideAnimation.setAnimationListener(new BaseAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showPoiInfo(poi);
                        infoLayout.startAnimation(showAnimation);
                    }
                });
                infoLayout.startAnimation(hideAnimation);
            }
            // Demote the previous choice before promoting the new one, so only one marker carries
            // the big icon.
            if (selectedMarker != null) {
                BitmapDescriptor descriptor = BitmapDescriptorFactory
                        .fromBitmap(smallMarkBitmap);
                selectedMarker.setIcon(descriptor);
                selectedMarker.setZIndex(1);
            }
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bigMarkBitmap));
            marker.setZIndex(2);
            selectedMarker = marker;
        } catch (Exception e) {
            Logger2.warn("TrafficTeamMapFragment", "", e);
        }
    }

    /**
     * Distances over 1000 m are shown in km with one decimal, e.g. 2340 becomes "2.3" km, while
     * exactly 1000 stays "1000" m.
     */
    private void showPoiInfo(PoiContentResult.PoiContent content) {
        nameView.setText(content.getName());
        addressView.setText(getString(R.string.around_address, content.getAddress()));
        int distance = content.getDistance();
        if (distance > 1000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            distanceView.setText(decimalFormat.format(distance / 1000f));
            distanceUnitView.setText("km");
        } else {
            distanceUnitView.setText("m");
            distanceView.setText("" + distance);
        }

        // Without a telephone the whole dial row is hidden, so its click handler cannot be
        // reached.
        if (TextUtils.isEmpty(content.getTelephone())) {
            telLayout.setVisibility(View.GONE);
            telView.setVisibility(View.GONE);
        } else {
            telLayout.setVisibility(View.VISIBLE);
            telView.setVisibility(View.VISIBLE);
            telView.setText(getString(R.string.around_tel, content.getTelephone()));
        }
    }

    /**
     * Clears every overlay, then adds one marker per result, titled with its index. A result at
     * exactly the same coordinates as the previously selected marker is redrawn big and becomes
     * the selection, keeping the highlight across a refresh.
     */
    private void showPois(List<PoiContentResult.PoiContent> pois) {
        this.pois = pois;

        clearOverlays();
        // Empties the list as well as the map, so indexes stay aligned with the new pois.
        markers.clear();

        int size = pois.size();
        for (int index = 0; index < size; ++index) {
            Location loc = pois.get(index).getLocation();
            double lat = StringUtils2.toDouble(loc.getLat());
            double lng = StringUtils2.toDouble(loc.getLng());
            LatLng position = new LatLng(lat, lng);
            Marker marker = null;
            if (selectedMarker != null && lat == selectedMarker.getPosition().latitude
                    && lng == selectedMarker.getPosition().longitude) {
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bigMarkBitmap);
                MarkerOptions options = new MarkerOptions().position(position).icon(descriptor);
                marker = (Marker) baiduMap.addOverlay(options);
                marker.setTitle("" + index);
                marker.setZIndex(2);
                selectedMarker = marker;
            } else {
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(smallMarkBitmap);
                MarkerOptions options = new MarkerOptions().position(position).icon(descriptor);
                marker = (Marker) baiduMap.addOverlay(options);
                marker.setTitle("" + index);
                marker.setZIndex(1);
            }
            markers.add(marker);
        }
    }

    /**
     * Centres the map on the device position and draws or moves the own-location marker;
     * adjustLevel goes straight to LocationUtil.locate. Called with false when the map loads and
     * with true from the redirect button.
     */
    private void locateMe(final boolean adjustLevel) {
        if (!HttpRequestExecutor.isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), R.string.public_nonetwork_tips);
            return;
        }
        LocationUtil.locate(getActivity(), adjustLevel, new LocationUtil.LocationCallback() {

            @Override
            public void onSuccess(LocationData location) {
                try {
                    String lat = location.getLat();
                    String lon = location.getLon();
                    // A null projection means the map cannot place overlays yet, so this fix is
                    // dropped.
                    if (baiduMap.getProjection() != null) {
                        double latitude = StringUtils2.toDouble(lat);
                        double longitude = StringUtils2.toDouble(lon);
                        // A zero for either coordinate is treated as no usable fix.
                        if (latitude == 0 || longitude == 0) {
                            return;
                        }
                        LatLng latLng = new LatLng(latitude, longitude);
                        // First fix: render the map_mylocation layout to a bitmap and add it as a
                        // marker. Later fixes move both the marker and the saved options, so a
                        // re-add in clearOverlays lands at the newest place.
                        if (myLocationMarker == null) {
                            View myLocationView = LayoutInflater.from(getActivity()).inflate(
                                    R.layout.map_mylocation, null);
                            BitmapDescriptor descriptor = BitmapDescriptorFactory
                                    .fromBitmap(ViewBitmapUtil
                                            .getBitmapFromView(myLocationView));
                            myLocationOptions = new MarkerOptions().position(latLng).icon(
                                    descriptor);
                            myLocationMarker = (Marker) baiduMap.addOverlay(myLocationOptions);
                            myLocationMarker.setZIndex(0);
                        } else {
                            myLocationMarker.setPosition(latLng);
                            ((MarkerOptions) myLocationOptions).position(latLng);
                        }

                        // Copies the current status, so the zoom stays the same and only the
                        // target changes.
                        MapStatusUpdate status = MapStatusUpdateFactory
                                .newMapStatus(new MapStatus.Builder(baiduMap.getMapStatus())
                                        .target(latLng).build());
                        baiduMap.animateMapStatus(status);
                    }
                } catch (Exception e) {
                    Logger2.warn("TrafficTeamMapFragment", "successLocation error", e);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure() {
                ToastUtils.showToast(getActivity(), R.string.public_error_network);
            }
        });
    }

    /**
     * Searches the visible area. Zoom below 13.5 only shows a hint; the starting zoom of 14
     * passes. It also stops when the map has no projection yet or there is no network.
     */
    private void searchPois() {
        float zoomLevel = baiduMap.getMapStatus().zoom;
        Logger2.info("TrafficTeamMapFragment", "getZoomLevel=" + zoomLevel);
        if (zoomLevel < 13.5) {
            ToastUtils.showToast(getActivity(), R.string.map_zoom_alert);
            return;
        }
        if (baiduMap.getProjection() == null) {
            return;
        }
        if (!HttpRequestExecutor.isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), R.string.public_nonetwork_tips);
            return;
        }
        // Cancels any running search so it is not left in flight next to the new one.
        AsyncTaskUtil.cancelTask(poiTask);
        poiTask = new PoiSearchTask();
        poiTask.execute();
    }

    private void clearSelection() {
        if (infoLayout.getVisibility() == View.VISIBLE) {
            // The panel is set INVISIBLE before the slide-out starts, and the null listener keeps
            // the end of the animation from reopening it.
            infoLayout.setVisibility(View.INVISIBLE);
            hideAnimation.setAnimationListener(null);
            infoLayout.startAnimation(hideAnimation);
        }
        if (selectedMarker != null) {
            BitmapDescriptor descriptor = BitmapDescriptorFactory
                    .fromBitmap(smallMarkBitmap);
            selectedMarker.setIcon(descriptor);
            selectedMarker.setZIndex(1);
            selectedMarker = null;
        }
    }

    /**
     * Removes every overlay, then re-adds the own-location marker from its saved options so it
     * survives each marker refresh. An exception from clear is ignored and the re-add still runs.
     */
    private void clearOverlays() {
        try {
            baiduMap.clear();
        } catch (Exception e) {
            // nothing to do
        }
        if (myLocationOptions != null) {
            myLocationMarker = (Marker) baiduMap.addOverlay(myLocationOptions);
        }
    }

    /**
     * 聚焦到某个坐标点
     */
    public void focusOnLocation(Location location) {
        double lat = StringUtils2.toDouble(location.getLat());
        double lng = StringUtils2.toDouble(location.getLng());
        // Matching needs exact equality with a drawn marker's coordinates; with no match nothing
        // is selected or moved.
        int size = markers.size();
        for (int index = 0; index < size; ++index) {
            Marker marker = markers.get(index);
            if (lat == marker.getPosition().latitude && lng == marker.getPosition().longitude) {
                selectMarker(marker);
                // The move animated below ends in onMapStatusChangeFinish; this flag makes that
                // one call skip clearing the selection and searching again.
                searchEnabled = false;
                MapStatusUpdate status = MapStatusUpdateFactory
                        .newMapStatus(new MapStatus.Builder(baiduMap.getMapStatus())
                                .target(marker.getPosition()).build());
                baiduMap.animateMapStatus(status);
                break;
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.debug("TrafficTeamMapFragment", "initContentView.....");
        return inflater.inflate(R.layout.traffic_team_map, null);
    }

    /**
     * Latest results for the host; null before the first successful search.
     */
    public List<PoiContentResult.PoiContent> getPois() {
        return pois;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger2.debug("TrafficTeamMapFragment", "onActivityCreated.....");

        // Slides the panel down from one own height above into place over 300 ms; hideAnimation
        // below does the reverse.
        showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(300);

        hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        hideAnimation.setDuration(300);

        // Views are looked up through the activity, so the fragment's layout must already be
        // attached to it here.
        infoLayout = getActivity().findViewById(R.id.traffic_team_info_layout);
        nameView = (TextView) getActivity().findViewById(R.id.traffic_team_name);
        addressView = (TextView) getActivity().findViewById(R.id.traffic_team_address);
        distanceView = (TextView) getActivity().findViewById(R.id.traffic_team_distance);
        distanceUnitView = (TextView) getActivity().findViewById(R.id.traffic_team_distance_unit);
        telView = (TextView) getActivity().findViewById(R.id.traffic_team_tel);
        telLayout = getActivity().findViewById(R.id.traffic_team_tel_layout);
        telLayout.setOnClickListener(this);

        // If this runs again on the same instance, the earlier MapView is destroyed before the
        // field is replaced.
        if (mapView != null) {
            mapView.onDestroy();
        }
        // 地图初始化
        mapView = (MapView) getActivity().findViewById(R.id.traffic_team_mapview);
        baiduMap = mapView.getMap();
        // Starts at zoom 14, above the 13.5 minimum that searchPois requires.
        MapStatusUpdate status = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder(baiduMap.getMapStatus())
                        .zoom(14).build());
        baiduMap.setMapStatus(status);
        baiduMap.setMyLocationEnabled(true);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        MapUtils.hideZoomControl(mapView);
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setOnMarkerClickListener(this);

        // Both marker icons are rendered once from layouts into bitmaps and reused for every
        // marker.
        View bigMarkView = LayoutInflater.from(getActivity()).inflate(R.layout.map_mark_item, null);
        ((ImageView) bigMarkView.findViewById(R.id.map_mark_icon))
                .setImageResource(R.drawable.around_traffic_big_mark);
        bigMarkBitmap = ViewBitmapUtil.getBitmapFromView(bigMarkView);

        View smallMarkView = LayoutInflater.from(getActivity()).inflate(
                R.layout.map_mark_small_item, null);
        ((ImageView) smallMarkView.findViewById(R.id.map_mark_icon))
                .setImageResource(R.drawable.around_traffic_normal);
        smallMarkBitmap = ViewBitmapUtil.getBitmapFromView(smallMarkView);

        getActivity().findViewById(R.id.map_redirect).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.map_redirect:
                locateMe(true);
                break;

            case R.id.traffic_team_tel_layout:
                LegoLogManager.logAction(getActivity(), "detail", "trafficdial");
                // 如果有多个电话，拨打第一个
                String tels = telView.getText().toString();
                // Reads the panel's displayed text, not the result entry. ACTION_DIAL opens the
                // dialer with the number filled in; it does not place the call.
                if (!TextUtils.isEmpty(tels)) {
                    String[] tel = tels.split(",");
                    if (tel.length > 0) {
                        Intent action = new Intent();
                        action.setAction(Intent.ACTION_DIAL);
                        action.setData(Uri.parse("tel:" + tel[0]));
                        startActivity(action);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        Logger2.debug("TrafficTeamMapFragment", "onDestroy.....");
        // Cancels the search before destroying the map; failures are swallowed so super.onDestroy
        // still runs.
        try {
            AsyncTaskUtil.cancelTask(poiTask);
            mapView.onDestroy();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        clearSelection();
    }

    @Override
    public void onMapLoaded() {
        // The first location fix waits until the map has loaded, so the projection check in
        // locateMe can pass.
        locateMe(false);
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Every finished move, whether a drag or a recentre from locateMe, clears the selection
        // and searches the new area; only the one move started by focusOnLocation is skipped.
        if (searchEnabled) {
            clearSelection();
            searchPois();
        } else {
            searchEnabled = true;
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes every marker tap; tapping the marker already selected changes
        // nothing.
        if (marker == selectedMarker) {
            return true;
        }
        selectMarker(marker);
        return true;
    }

    @Override
    public void onPause() {
        Logger2.debug("TrafficTeamMapFragment", "onPause.....");
        // The Baidu MapView needs the fragment's pause and resume forwarded to it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger2.debug("TrafficTeamMapFragment", "onResume.....");
        mapView.onResume();
        super.onResume();
    }

    /**
     * Fetches traffic POIs for the area on screen in the background and hands successful results
     * to showPois.
     */
    class PoiSearchTask extends AsyncTask<Void, Void, PoiContentResult> {

        @Override
        protected void onPreExecute() {
            loading = true;
        }

        @Override
        protected PoiContentResult doInBackground(Void... params) {
            try {
                // Screen points (0, height) and (width, 0) become the leftUpper and rightLower
                // bounds; the current location is sent as "lat,lon" text.
                LatLng leftUpper = baiduMap.getProjection().fromScreenLocation(new Point(0, mapView.getHeight()));
                LatLng rightLower = baiduMap.getProjection().fromScreenLocation(new Point(mapView.getWidth(), 0));
                String location = "" + Application.getLocationManager().getLocationData().getLat()
                        + "," + Application.getLocationManager().getLocationData().getLon();
                return DataAccess.getMapApi(getActivity()).searchPoi(PoiContentResult.PoiType.TRAFFIC_POI,
                        leftUpper.latitude, leftUpper.longitude,
                        rightLower.latitude, rightLower.longitude, location);
            } catch (Exception e) {
                // Any failure, including a null projection, returns null and is handled in
                // onPostExecute as a failed search.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(PoiContentResult result) {
            // With the activity gone or finishing there is no UI to update, and loading is left
            // unchanged.
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            loading = false;
            // Status "0" counts as success. On failure the toast appears only if no earlier
            // results exist; otherwise the old markers stay.
            if (result != null && "0".equals(result.getStatus())) {
                showPois(result.getContents());
            } else {
                if (pois == null) {
                    ToastUtils.showToast(getActivity(), "附近没有交通队，拖动地图找找看");
                }
            }
        }
    }


}
