/*
 * Shows a Baidu map with road segments (PathPois) fetched from getStickers for the visible area,
 * drawn as coloured polylines plus small markers. initData builds the views and calls initMap,
 * which sets the camera, registers the map listeners and then calls refreshRoutes. refreshRoutes
 * marks the map ready and either redraws cached routes or calls requestStickers. Each finished
 * camera move that changes the position or zoom starts a StickersLoadTask for the screen's bounds,
 * and its result is drawn through delayHandler no sooner than one second after the move. The
 * user's location marker survives every overlay clear because its options are kept in
 * myLocationOptions.
 */
package com.dortefen.weizhang.ui.activitys;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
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
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.PersistentPrefs;
import com.dortefen.android.lib.commons.StringUtils2;
import com.dortefen.android.lib.commons.ThrottledExecutor;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.ViewBitmapUtil;
import com.dortefen.android.lib.network.NetworkUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.Location;
import com.dortefen.weizhang.beans.StickersResult;
import com.dortefen.weizhang.beans.StickersResult.PathPois;
import com.dortefen.weizhang.common.MapUtils;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.common.location.LocationUtil;
import com.dortefen.weizhang.common.location.LocationUtil.LocationCallback;
import com.dortefen.weizhang.dao.DataAccess;

import java.util.ArrayList;
import java.util.List;

/**
 * 防贴条地图
 */
public class AvoidTicketActivity extends BaseActivity implements
        OnMapClickListener, OnMapLoadedCallback, OnMapStatusChangeListener,OnMarkerClickListener {
    /**
     * One-time guide, shown until tapped; onClick stores the dismissal as the "avoid_used"
     * preference, which refreshRoutes reads.
     */
    private RelativeLayout guideLayout;
    private MapView mapView;
    /**
     * Info panel that clearSelection slides out with hideAnimation, but only while it is VISIBLE.
     */
    private View infoLayout;
    private View descView;
    /**
     * Polyline width in pixels (3dp, converted in initData); clearSelection restores it on the
     * deselected route.
     */
    private int lineWidth;
    private BaiduMap baiduMap;
    /**
     * Created on the first successful location fix and replaced by initTitleView after each
     * baiduMap.clear().
     */
    private Marker myLocationMarker;

    /**
     * Lets initTitleView re-add the location marker after the overlays are cleared;
     * locateMyPosition moves its position on each later fix.
     */
    private OverlayOptions myLocationOptions;

    /**
     * Stays false until refreshRoutes runs; it gates onMapStatusChangeFinish, onMapLoaded and the
     * acceptance of task results.
     */
    private boolean mapReady = false;
    /**
     * Routes now on the map; an entry's index in this list is its marker title and its key in
     * routePolylines.
     */
    private List<PathPois> pathPois;
    /**
     * Keyed by route index; routes without locations get no entry, so get returns null for them.
     */
    private SparseArray<Polyline> routePolylines = new SparseArray<Polyline>();
    private TextView addressView;
    private TextView descriptionView;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * The latest request; it is cancelled before a new one starts and in onDestroy, so that only
     * the last result is drawn.
     */
    private StickersLoadTask loadTask;
    /**
     * Set when a camera move triggers a request; onPostExecute uses it to pad the draw delay up to
     * one second.
     */
    private long requestStartTime;
    private int smallPadding;
    /**
     * zoomLevel and targetLatLng record the camera of the last request, and
     * onMapStatusChangeFinish compares against them; a zoom of 0 means none was recorded, so
     * initMap falls back to 15.
     */
    private float zoomLevel;
    private LatLng targetLatLng;
    /**
     * The result waiting for message 110; it is set back to null once drawn.
     */
    private List<PathPois> pendingPois;
    
    private String logModule = "ticket";
    /**
     * The highlighted marker; its title is parsed back into a route index.
     */
    private Marker selectedMarker;
    

    private Handler delayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 110 comes from onPostExecute and onMapStatusChangeFinish;
            // onMapStatusChangeStart removes it, so no redraw happens while the camera moves.
            if(msg.what==110){
                // A 110 that arrives with nothing pending (already drawn, or no result yet) does
                // nothing.
                if(pendingPois==null){
                    return;
                }
                Logger2.debug("MapViewFragment","makerPoi.....");
                // Recycles the old routes' bitmaps and empties that list before drawRoutes
                // replaces the list with pendingPois.
                recycleBitmaps(pathPois);
                drawRoutes(pendingPois);
                pendingPois = null;
            }
        }
    };

    private PolylineOptions buildPolylineOptions(List<Location> ps,
            String pathColor) {
        List<LatLng> latLngs = new ArrayList<LatLng>();
        for (int i = 0, len = ps.size(); i < len; i++) {
            Location l = ps.get(i);
            LatLng latLng = new LatLng(StringUtils2.toDouble(l.getLat()),
                    StringUtils2.toDouble(l.getLng()));
            latLngs.add(latLng);
        }
        // Prepending "#AA" gives Color.parseColor the #AARRGGBB form, so pathColor must be six hex
        // digits; any other value throws IllegalArgumentException, which drawRoutes catches.
        return new PolylineOptions().width(lineWidth)
                .color(Color.parseColor("#AA" + pathColor)).points(latLngs);
    }

    private void recycleBitmaps(List<PathPois> pps) {
        if (pps != null && pps.size() > 0) {
            for (PathPois pp : pps) {
                if (pp.getPathBitmap() != null
                        && !pp.getPathBitmap().isRecycled()) {
                    pp.getPathBitmap().recycle();
                }
                if (pp.getPoitBitmap() != null
                        && !pp.getPoitBitmap().isRecycled()) {
                    pp.getPoitBitmap().recycle();
                }
            }
            pps.clear();
        }
    }

    private void addMarkers(List<Location> mls, int index, PathPois pp) {
        Marker marker;
        for (int i = 0, len = mls.size(); i < len; i++) {
            Location location2 = mls.get(i);
            double lat = StringUtils2.toDouble(location2.getLat());
            double lng = StringUtils2.toDouble(location2.getLng());
            LatLng ll = new LatLng(lat,
                    lng);
            float yOffset;
            // An entry with no route locations is a bare point, so its icon is anchored
            // bottom-centre and stands above the point; markers that belong to a route are centred
            // on it.
            if (pp.getLocations().size() == 0) {
                yOffset = 1.0f;
            } else {
                yOffset = 0.5f;
            }
            BitmapDescriptor iconDescriptor = BitmapDescriptorFactory
                    .fromBitmap(pp.getMarkerSmallIconDrawable(this));
            OverlayOptions mo = new MarkerOptions().position(ll)
                    .icon(iconDescriptor).anchor(0.5f, yOffset);
            try {
                marker = (Marker) baiduMap.addOverlay(mo);
                // The title holds the route index as a string; clearSelection and the feedback
                // handler read it back with Integer.valueOf.
                marker.setTitle(index + "");
                // zIndex 1 keeps route markers above the location marker, which uses zIndex 0.
                marker.setZIndex(1);
            } catch (Exception e) {
                Logger2.warn("MapViewFragment", e.toString(), e);
            }
        }
    }

    private void drawRoutes(List<PathPois> pathPois) {
        // An empty list leaves both the map and pathPois unchanged.
        if (pathPois.size() > 0) {
            // Removes every overlay and re-adds only the location marker, so old routes are gone
            // before new ones are drawn.
            initTitleView();
            PathPois pp;
            PolylineOptions pOptions;
            Polyline polyline;
            routePolylines.clear();
            this.pathPois=pathPois;
            for (int j = 0, leng = pathPois.size(); j < leng; j++) {
                pp = pathPois.get(j);
                List<Location> pl = pp.getLocations();
                // Only entries that have locations get a polyline. Example: of three entries where
                // entry 1 has none, routePolylines holds keys 0 and 2, yet markers titled "1" are
                // still added.
                if (pl != null && pl.size() > 0) {
                    try {
                        pOptions = buildPolylineOptions(pp.getLocations(),
                                pp.getPathColor());
                        polyline = (Polyline) baiduMap.addOverlay(pOptions);
                        routePolylines.put(j, polyline);
                    } catch (Exception e) {
                        Logger2.warn("MapViewFragment", e.toString(), e);
                    }
                }
                List<Location> mls = pp.getMarkLocations();
                // getMarkLocations must return a non-null list, because size() is called on it
                // directly.
                if (mls.size() > 0) {
                    addMarkers(mls, j, pp);
                }
            }
        }
    }

    private void initMap() {
        baiduMap = mapView.getMap();
        MapStatusUpdate u = MapStatusUpdateFactory
                .zoomTo(15.0f);
        // The first zoomTo(15) sets a base status, and the builder below copies it.
        baiduMap.setMapStatus(u);
        UiSettings uiSettings = baiduMap.getUiSettings();
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        baiduMap.setMyLocationEnabled(true);
        MapUtils.setupMapView(mapView);
        MapStatus.Builder builder = new MapStatus.Builder(
                baiduMap.getMapStatus());
        
        // Uses the last requested zoom if one was recorded; otherwise it uses 15.
        builder.zoom(zoomLevel!=0?zoomLevel:15.0f);
        // With a known target the camera animates there; without one it stays put and locates the
        // device without user-action logging.
        if (targetLatLng != null) {
            builder.target(targetLatLng);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(builder.build());
            baiduMap.animateMapStatus(mapStatusUpdate);
        } else {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(builder.build());
            baiduMap.setMapStatus(mapStatusUpdate);
            locateMyPosition(false);
        }
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setOnMarkerClickListener(this);
        // Runs last, after the listeners are registered, so mapReady turns true only once
        // callbacks can arrive.
        refreshRoutes();

    }
    
    private void requestStickers() {
        // This local hides the field and reads the live zoom, not the last requested one.
        float zoomLevel = baiduMap.getMapStatus().zoom;
        Logger2.info("MapViewFragment", "getZoomLevel=" + zoomLevel);
        // Below zoom 13.5 no request is made; the user only gets the zoom alert toast.
        if (zoomLevel < 13.5) {
            ToastUtils.showToast(AvoidTicketActivity.this,
                    R.string.map_zoom_alert);
            return;
        }
        // StickersLoadTask needs the projection to turn the screen corners into coordinates.
        if (baiduMap.getProjection() == null) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Cancels any request still running so that an older result cannot arrive after this
            // one.
            AsyncTaskUtil.cancel(loadTask);
            loadTask = new StickersLoadTask();
            loadTask.execute();
        } else {
            ToastUtils.showToast(AvoidTicketActivity.this,
                    R.string.public_nonetwork_tips);
        }

    }
    
    private void clearSelection() {
        if (infoLayout.getVisibility() == View.VISIBLE) {
            infoLayout.setVisibility(View.INVISIBLE);
            // Clears any listener on hideAnimation before starting it.
            hideAnimation.setAnimationListener(null);
            infoLayout.startAnimation(hideAnimation);
        }
        if (selectedMarker != null) {

            int pIndex = Integer.valueOf(selectedMarker
                    .getTitle());
            // If the index is beyond the current list, the highlight and selectedMarker are left
            // as they are.
            if (pIndex < pathPois.size()) {
                PathPois pathPois2 = pathPois.get(pIndex);
               
                Polyline polyline = routePolylines.get(pIndex);
                if (polyline != null) {
                    // Restores the route's normal colour and width, and the marker's small icon
                    // and zIndex.
                    polyline.setColor(Color.parseColor("#AA" + pathPois2.getPathColor()));
                    polyline.setWidth(lineWidth);
                }
                BitmapDescriptor markerIconDescriptor = BitmapDescriptorFactory
                        .fromBitmap(pathPois2.getMarkerSmallIconDrawable(this));
                selectedMarker.setIcon(markerIconDescriptor);
                selectedMarker.setZIndex(1);
                selectedMarker = null;
            }

        }
    }
    
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_map_view);
        findViewById(R.id.map_redirect).setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.avoid_mapview);
        infoLayout = findViewById(R.id.avoid_info_layout);
        descView = findViewById(R.id.avoid_bottom_desc);
        // showAnimation slides the view down from one of its own heights above into place;
        // hideAnimation does the reverse.
        showAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(300);
        hideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        hideAnimation.setDuration(300);
        guideLayout = (RelativeLayout) findViewById(R.id.guide_item2);
        guideLayout.setOnClickListener(this);
        findViewById(R.id.avoid_feedback_btn).setOnClickListener(this);
        addressView = (TextView) findViewById(R.id.avoid_address);
        descriptionView = (TextView) findViewById(R.id.avoid_dec);
        // Converts 10dp to pixels.
        smallPadding = CommonUtils.dip2px(this, 10);
        lineWidth = CommonUtils.dip2px(this, 3);
        // after the views refreshRoutes shows (the guide, the description)
        initMap();
    }
    
    public void locateMyPosition(final boolean userTrigger) {
        if (userTrigger) {
            // The "relocate" codes are logged only for user-triggered calls: "0" on start, "3"
            // with no network, "1" on success and "2" on failure.
            LegoLogManager.logActionWithParam(this, logModule, "relocate", "0");
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(AvoidTicketActivity.this, R.string.public_nonetwork_tips);
            if (userTrigger) {
                LegoLogManager.logActionWithParam(this, logModule, "relocate", "3");
            }
            return;
        }
        LocationUtil.locate(this,userTrigger, new LocationCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(LocationData locationData) {
                if (userTrigger) {
                    LegoLogManager.logActionWithParam(AvoidTicketActivity.this, logModule, "relocate", "1");
                }
                String lat = locationData.getLat();
                String lon = locationData.getLon();
              
                // A null projection means the map cannot place anything yet, so the fix is
                // dropped.
                if (baiduMap.getProjection() == null) {
                    return;
                }

                double latitude = StringUtils2.toDouble(lat);
                double longitude = StringUtils2.toDouble(lon);
                // A latitude or longitude of 0 is treated as no fix.
                if (latitude == 0 || longitude == 0) {
                    return;
                }
                LatLng myLatLng = new LatLng(latitude, longitude);

                // The first fix creates the marker from a bitmap of the inflated map_mylocation
                // layout.
                if (myLocationMarker == null) {
                    if (AvoidTicketActivity.this != null) {
                        View myLoactionView = LayoutInflater.from(AvoidTicketActivity.this)
                                .inflate(R.layout.map_mylocation, null);
                        BitmapDescriptor myLocationDescriptor = BitmapDescriptorFactory
                                .fromBitmap(ViewBitmapUtil
                                        .getBitmapFromView(myLoactionView));
                        myLocationOptions = new MarkerOptions()
                                .position(myLatLng).icon(myLocationDescriptor);
                        myLocationMarker = (Marker) baiduMap
                                .addOverlay(myLocationOptions);
                        myLocationMarker.setZIndex(0);

                    }

                } else {
                    // Later fixes move the marker and also update the saved options, so
                    // initTitleView re-adds it at the new spot; exceptions here are only logged.
                    try {
                        myLocationMarker.setPosition(myLatLng);
                        ((MarkerOptions) myLocationOptions).position(myLatLng);
                    } catch (Exception e) {
                        Logger2.warn("MapViewFragment",
                                "mMyLocationMarker.setPosition", e);
                    }
                }
                // Keeps the current zoom and moves only the centre. The resulting move ends in
                // onMapStatusChangeFinish, which requests stickers if the centre moved far enough.
                MapStatus.Builder builderLocation = new MapStatus.Builder(
                        baiduMap.getMapStatus());
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                        .newMapStatus(builderLocation.target(myLatLng)
                                .build());
                baiduMap.animateMapStatus(mapStatusUpdate);
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast(AvoidTicketActivity.this, R.string.public_error_network);
                if (userTrigger) {
                    LegoLogManager.logActionWithParam(AvoidTicketActivity.this, logModule, "relocate", "2");
                }
            }

        });
    }
    
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText("防贴条");
    }
    
    public void initTitleView() {
        try {
            // Removes every overlay, both routes and markers, before putting the location marker
            // back from its saved options.
            baiduMap.clear();
            if (myLocationOptions != null) {
                myLocationMarker = (Marker) baiduMap.addOverlay(myLocationOptions);
            }
        } catch (Exception e) {
            Logger2.warn("MapViewFragment", e.toString(), e);
        }
    }
    

    /** 刷新路径：已有数据时直接绘制，否则重新请求 */
    public void refreshRoutes() {
        // mapReady is set first so that the camera and load callbacks start acting from here on.
        mapReady = true;
        descView.setVisibility(View.VISIBLE);
        guideLayout.setVisibility(PersistentPrefs.getBoolean(this,
                "avoid_used") ? View.GONE : View.VISIBLE);
        // Cached routes are redrawn without a network call; a new request is made only when none
        // are cached.
        if (pathPois != null && pathPois.size() > 0) {
            drawRoutes(pathPois);
            return;
        }
        requestStickers();
    }
    
    /**
     * The three ids handled here are the guide dismissal, error feedback and re-centring on the
     * user.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.guide_item2:
            PersistentPrefs.putBoolean(this,
                    "avoid_used", true);
            guideLayout.setVisibility(View.GONE);
            break;
        case R.id.avoid_feedback_btn:
            // Runs on ThrottledExecutor, off the UI thread. With a selected marker it sends that
            // route's road id and name and type "2"; otherwise all three are null.
            ThrottledExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String roadId = null, roadName = null, type = null;
                    if (selectedMarker != null) {

                        int pIndex = Integer.valueOf(selectedMarker
                                .getTitle());
                        if (pIndex < pathPois.size()) {

                            PathPois pathPois2 = pathPois.get(pIndex);
                            roadId = pathPois2.getRoadid();
                            roadName = pathPois2.getRoadname();
                            type = "2";

                        }

                    }

                    DataAccess.getUserApi(AvoidTicketActivity.this).isApkUpdateIgnored(roadId, roadName, type);
                }
            });
            
            // The thank-you toast shows at once, without waiting for the request.
            ToastUtils.showToast(this, R.string.map_error_feedback);
            break;
        case R.id.map_redirect:
            // Re-locating needs the projection; a tap before the map is ready does nothing.
            if (baiduMap.getProjection() != null) {
                locateMyPosition(true);
            }
            break;
        default:
            break;
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    public void onDestroy() {
        Logger2.info("MapViewFragment","onDestroy");
        // Cancelling the task and dropping queued message 110 keeps anything from drawing on a
        // destroyed map.
        AsyncTaskUtil.cancel(loadTask);
        delayHandler.removeCallbacksAndMessages(null);
        try {
            if (mapView != null) {
                mapView.onDestroy();
            }
        } catch (Exception e) {
            Logger2.warn("MapViewFragment", "onDestroy", e);
        }
        super.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        clearSelection();
    }

    /**
     * Once the tiles load, the map re-centres on the user, but only if refreshRoutes has already
     * run.
     */
    @Override
    public void onMapLoaded() {
        if (mapReady ) {
            locateMyPosition(false);
        }
        Logger2.info("MapViewFragment","onMapLoadFinish .......");
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        return false;
    }

    @Override
    public void onMapStatusChange(MapStatus ms) {

    }

    /**
     * Reacts only after refreshRoutes has run, and every finished move clears the selection.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus ms) {
        Logger2.info("MapViewFragment","onMapStatusChangeFinish .......");
        if (!mapReady) {
            return;
        }

        clearSelection();
        float newZoomLevel = baiduMap.getMapStatus().zoom;
        LatLng target = baiduMap.getMapStatus().target;
        // Requests again when there is no recorded target, the centre moved more than 2e-05
        // degrees on either axis, or the zoom changed. Example: a nudge of 0.00001 on both axes at
        // the same zoom makes no request and instead re-sends message 110 after one second, so a
        // result held back by the drag still gets drawn.
        if (targetLatLng == null
                || (Math.abs(targetLatLng.latitude - target.latitude) > 2e-05)
                || (Math.abs(targetLatLng.longitude - target.longitude) > 2e-05)
                || (zoomLevel != newZoomLevel)) {
            
            targetLatLng = target;
            zoomLevel = newZoomLevel;
            requestStartTime = System.currentTimeMillis();
            requestStickers();

        } else {

            delayHandler.sendEmptyMessageDelayed(110, 1000L);
        }

    }

    @Override
    public void onMapStatusChangeStart(MapStatus ms) {

        // Cancels a scheduled draw while the camera moves; the matching finish event sends it
        // again or starts a new request.
        delayHandler.removeMessages(110);

    }
    
    @Override
    public boolean onMarkerClick(Marker clickedMarker) {
        return false;
    }

    @Override
    public void onPause() {
        Logger2.info("MapViewFragment","onPause");
        super.onPause();
        mapView.onPause();
    }
    
    @Override
    public void onResume() {
        Logger2.info("MapViewFragment","onResume");
        super.onResume();
        mapView.onResume();
    }
    
    
    /**
     * Loads the routes for the visible area. onPreExecute records the start time, doInBackground
     * queries the bounds, and onPostExecute decides between drawing, clearing or showing an error.
     */
    public class StickersLoadTask extends AsyncTask<String,Void,StickersResult>{
        long startTime;
        
        @Override
        protected StickersResult doInBackground(String... params) {
            try {
                // Screen pixels (0, height) and (width, 0) are the bottom-left and top-right
                // corners, giving the lat/lng bounding box of the visible map.
                LatLng bottomLeft = baiduMap.getProjection()
                        .fromScreenLocation(
                                new Point(0,
                                        mapView
                                                .getHeight()));
                LatLng topRight = baiduMap.getProjection()
                        .fromScreenLocation(
                                new Point(mapView.getWidth(),
                                        0));
                return DataAccess.getMapApi(AvoidTicketActivity.this).getStickers(
                        bottomLeft.latitude,
                        bottomLeft.longitude,
                        topRight.latitude,
                        topRight.longitude);
            } catch (Exception e) {
                // Any exception makes the task return null, which leads to the network-error toast
                // unless the task was cancelled.
                Logger2.warn("MapViewFragment",
                        "getAvoidStickersResult error", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(StickersResult result) {
            // Response time is logged even when the task was cancelled.
            long responseTime = System.currentTimeMillis() - startTime;
            LegoLogManager.logActionWithParam(AvoidTicketActivity.this, "ticket", "responsetime", String.valueOf(responseTime));
            if (!isCancelled()) {
                // A status of "0" is accepted only while mapReady; the routes are not drawn here
                // but handed to delayHandler.
                if (result != null
                        && String.valueOf(0).equals(result.getStatus())
                        && mapReady) {
                    LegoLogManager.logActionWithParam(AvoidTicketActivity.this, "ticket", "load", "1");
                    pendingPois = result.getPathPois();
                    // Pads to one second after the move. Example: rt = 300 ms gives a 700 ms
                    // delay, and rt = 1500 ms gives 0.
                    long rt = System.currentTimeMillis() - requestStartTime;
                    long lastTimeMillis = rt>1000 ? 0L : (1000L - rt);
                    delayHandler.sendEmptyMessageDelayed(110,
                            lastTimeMillis);
                } else if (result != null && "1".equals(result.getStatus())) {
                    LegoLogManager.logActionWithParam(AvoidTicketActivity.this, "ticket", "load", "2");
                    initTitleView();
                    routePolylines.clear();
                    ToastUtils.showToast(AvoidTicketActivity.this, "哎呦不错哦，这里貌似很安全");
                } else {
                    LegoLogManager.logActionWithParam(AvoidTicketActivity.this, "ticket", "load", "3");
                    ToastUtils.showToast(AvoidTicketActivity.this, R.string.public_error_network);
                }
            }

        }

        @Override
        protected void onPreExecute() {
            LegoLogManager.logActionWithParam(AvoidTicketActivity.this, "ticket", "load", "0");
            startTime = System.currentTimeMillis();
        }
        
    }

}
