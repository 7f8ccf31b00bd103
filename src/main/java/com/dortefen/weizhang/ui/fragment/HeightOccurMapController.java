/*
 * Shows map points fetched for the visible area of a Baidu map, with one icon per point type and a
 * detail panel for the tapped point. start() sets the camera and either redraws the cached list or
 * asks for a fresh one. After each camera move a new query runs if the view has changed enough;
 * otherwise the results already waiting are drawn. PoiQueryTask queries in the background, and its
 * result is handed to the handler through pendingPois and message 110, so markers appear no sooner
 * than 1000 ms after the move ended. Each marker's title holds its index in pois, which is how
 * clicks, selection reset and feedback find the point's data.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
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
import com.baidu.mapapi.model.LatLng;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ViewBitmapUtil;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.StringUtils2;
import com.dortefen.android.lib.commons.ThrottledExecutor;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.android.lib.network.HttpRequestExecutor;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.Location;
import com.dortefen.weizhang.beans.PoiContentResult;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.anim.BaseAnimationListener;

import java.util.List;

/**
 * 易发生地图controller。
 */
public class HeightOccurMapController implements View.OnClickListener, BaiduMap.OnMapClickListener,
        BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

    private static final String TAG = "HeightOccurFragment";

    private Activity activity;

    private MapViewFragment fragment;

    private BaiduMap baiduMap;

    private MapView mapView;

    /**
     * Set true by start(). It gates locating on map load, handling of camera moves and drawing of
     * query results.
     */
    private boolean active;

    /**
     * The list the markers were drawn from. Marker titles index into it, so it must stay in step
     * with what is on the map. Each draw replaces it, and it is set to null when the server
     * answers status "1".
     */
    private List<PoiContentResult.PoiContent> pois;

    /**
     * Cache of rendered selected-marker bitmaps keyed by point type. Entries are built on first
     * use and recycled by releaseBitmaps().
     */
    private SparseArray<Bitmap> largeIcons = new SparseArray<Bitmap>();

    private SparseArray<Bitmap> smallIcons = new SparseArray<Bitmap>();

    /**
     * The camera target and zoom seen at the last move that started a query. A lastZoom of 0 means
     * none yet, and initMap() then uses zoom 15.
     */
    private LatLng lastTarget;

    private float lastZoom;

    private Animation showAnimation, hideAnimation;

    private PoiQueryTask queryTask;

    private View infoLayout;

    private TextView addressView, descView, typeView, countView;

    private ViewGroup starLayout;

    private Marker selectedMarker;

    /**
     * Time the last qualifying camera move finished. onPostExecute uses it to hold drawing until
     * 1000 ms after that moment.
     */
    private long requestStartTime = 0;

    // 定时显示marker
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Only code 110 is handled. Clearing pendingPois after drawing makes a repeated
            // message do nothing rather than draw the same list twice.
            if (msg.what == 110 && pendingPois != null) {
                Logger2.debug(TAG, "makerPoi.....");
                addMarkers(pendingPois);
                pendingPois = null;
            }
        }

        ;
    };

    /**
     * Query results waiting for the delayed message: written by onPostExecute and consumed by the
     * handler.
     */
    private List<PoiContentResult.PoiContent> pendingPois;

    /**
     * Looks up the detail panel views in the activity, so they must already be in its layout when
     * this runs. Also makes this object the feedback button's click listener.
     */
    public HeightOccurMapController(MapViewFragment fragment, MapView mapView, BaiduMap baiduMap) {
        super();
        this.activity = fragment.getActivity();
        this.mapView = mapView;
        this.fragment = fragment;
        this.baiduMap = baiduMap;

        // Show slides the panel down from one own height above into place; hide is the reverse.
        // Both last 300 ms.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        showAnimation.setDuration(300);
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        hideAnimation.setDuration(300);

        infoLayout = activity.findViewById(R.id.height_info_layout);
        addressView = (TextView) activity.findViewById(R.id.height_address);
        descView = (TextView) activity.findViewById(R.id.height_dec);
        typeView = (TextView) activity.findViewById(R.id.height_type);
        countView = (TextView) activity.findViewById(R.id.height_count);
        starLayout = (ViewGroup) activity.findViewById(R.id.height_star_layout);
        activity.findViewById(R.id.height_feedback_btn).setOnClickListener(this);
    }

    /**
     * Inflates map_mark_item, sets the icon for the type and snapshots the view as a bitmap. Types
     * 0–7 get their own drawable. Any other type falls back to icon 0 but is cached under its own
     * key, e.g. type 9 stores the icon-0 bitmap at key 9.
     */
    private Bitmap getLargeMarkerIcon(int type) {
        Bitmap smallIcon = largeIcons.get(type);
        if (smallIcon == null) {
            View viewItem = LayoutInflater.from(activity).inflate(R.layout.map_mark_item, null);
            ImageView imageViewItem = (ImageView) viewItem.findViewById(R.id.map_mark_icon);
            int drawable = R.drawable.height_mark_icon_0;
            switch (type) {
                case 0:
                    drawable = R.drawable.height_mark_icon_0;
                    break;
                case 1:
                    drawable = R.drawable.height_mark_icon_1;
                    break;
                case 2:
                    drawable = R.drawable.height_mark_icon_2;
                    break;
                case 3:
                    drawable = R.drawable.height_mark_icon_3;
                    break;
                case 4:
                    drawable = R.drawable.height_mark_icon_4;
                    break;
                case 5:
                    drawable = R.drawable.height_mark_icon_5;
                    break;
                case 6:
                    drawable = R.drawable.height_mark_icon_6;
                    break;
                case 7:
                    drawable = R.drawable.height_mark_icon_7;
                    break;
                default:
                    break;
            }
            imageViewItem.setImageResource(drawable);
            smallIcon = ViewBitmapUtil.getBitmapFromView(viewItem);
            largeIcons.put(type, smallIcon);
        }
        return smallIcon;
    }

    /**
     * Call after construction. The camera is set first so that requestPois() reads the restored
     * zoom. A non-empty cached list is redrawn without any network call.
     */
    public void start() {
        active = true;
        initMap();
        if (pois != null && pois.size() > 0) {
            addMarkers(pois);
        } else {
            requestPois();
        }
    }

    /**
     * Fills the detail panel. The first probability stars are shown and the rest hidden, e.g.
     * probability 3 with five stars shows stars 0–2; zero or less hides all. Road, description and
     * violation text views are hidden when empty, while the count is always set.
     */
    private void showPoiDetail(PoiContentResult.PoiContent poiData) {
        int childCount = starLayout.getChildCount();
        int probability = poiData.getProbability();
        for (int i = 0; i < childCount; i++) {
            View star = starLayout.getChildAt(i);
            if (i < probability) {
                star.setVisibility(View.VISIBLE);
            } else {
                star.setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty(poiData.getRoadName())) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(poiData.getRoadName());
        }
        if (TextUtils.isEmpty(poiData.getContext())) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(poiData.getContext());
        }
        if (TextUtils.isEmpty(poiData.getIllegalact())) {
            typeView.setVisibility(View.GONE);
        } else {
            typeView.setVisibility(View.VISIBLE);
            typeView.setText(poiData.getIllegalact());
        }
        countView.setText(poiData.getCount() + "");
    }

    /**
     * Replaces pois and adds one marker per entry, each titled with its index. A point whose
     * coordinates equal the current selection's gets the large icon, z-index 2, and becomes
     * selectedMarker again, so a selection survives a redraw. The inner catch skips a single bad
     * entry; the outer one covers a null list.
     */
    private void addMarkers(List<PoiContentResult.PoiContent> changedPois) {
        try {
            pois = changedPois;
            fragment.restoreMyLocationMarker();

            int size = changedPois.size();
            for (int i = 0; i < size; i++) {
                try {
                PoiContentResult.PoiContent poiData = changedPois.get(i);
                MarkerOptions markerOptions = null;
                Location location = poiData.getLocation();
                double lat = StringUtils2.toDouble(location.getLat());
                double lng = StringUtils2.toDouble(location.getLng());
                LatLng latLng = new LatLng(lat, lng);

                // Exact double comparison: only a point at identical coordinates counts as the
                // selected one.
                if (selectedMarker != null && lat == selectedMarker.getPosition().latitude
                        && lng == selectedMarker.getPosition().longitude) {
                    Bitmap markerIcon = getLargeMarkerIcon(poiData.getIllegalType());
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromBitmap(markerIcon);
                    if (bitmap != null && latLng != null) {
                        markerOptions = new MarkerOptions().position(latLng).icon(bitmap);
                    }

                    Marker marker = null;
                    if (markerOptions != null && baiduMap != null) {
                        marker = (Marker) baiduMap
                                .addOverlay(markerOptions);
                    }
                    if (marker != null) {
                        // The title stores the list index as text; other methods parse it back
                        // with Integer.valueOf to reach pois.
                        marker.setTitle(i + "");
                        marker.setZIndex(2);
                        selectedMarker = marker;
                    }
                } else {
                    Bitmap markerIcon = getSmallMarkerIcon(poiData.getIllegalType());
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromBitmap(markerIcon);
                    if (bitmap != null && latLng != null) {
                        markerOptions = new MarkerOptions().position(latLng).icon(bitmap);
                    }

                    Marker marker = null;
                    if (markerOptions != null && baiduMap != null) {
                        marker = (Marker) baiduMap
                                .addOverlay(markerOptions);
                    }
                    if (marker != null) {
                        // Unselected markers sit at z-index 1, below the selected one at 2.
                        marker.setTitle(i + "");
                        marker.setZIndex(1);
                    }
                }
                } catch (Exception e) {
                    Logger2.warn(TAG, "skip poi " + i, e);
                }
            }
        } catch (Exception e) {
            Logger2.warn(TAG, e.toString(), e);
        }
    }

    /**
     * Same as getLargeMarkerIcon but uses the map_mark_small_item layout and its own cache; the
     * same fallback to icon 0 applies.
     */
    private Bitmap getSmallMarkerIcon(int type) {
        Bitmap smallIcon = smallIcons.get(type);
        if (smallIcon == null) {
            View viewItem = LayoutInflater.from(activity).inflate(R.layout.map_mark_small_item,
                    null);
            ImageView imageViewItem = (ImageView) viewItem.findViewById(R.id.map_mark_icon);
            int drawable = R.drawable.height_mark_icon_0;
            switch (type) {
                case 0:
                    drawable = R.drawable.height_mark_icon_0;
                    break;
                case 1:
                    drawable = R.drawable.height_mark_icon_1;
                    break;
                case 2:
                    drawable = R.drawable.height_mark_icon_2;
                    break;
                case 3:
                    drawable = R.drawable.height_mark_icon_3;
                    break;
                case 4:
                    drawable = R.drawable.height_mark_icon_4;
                    break;
                case 5:
                    drawable = R.drawable.height_mark_icon_5;
                    break;
                case 6:
                    drawable = R.drawable.height_mark_icon_6;
                    break;
                case 7:
                    drawable = R.drawable.height_mark_icon_7;
                    break;
                default:
                    break;
            }
            imageViewItem.setImageResource(drawable);
            smallIcon = ViewBitmapUtil.getBitmapFromView(viewItem);
            smallIcons.put(type, smallIcon);
        }
        return smallIcon;
    }

    /**
     * Recycles every cached bitmap and empties both caches. Later icon requests render new bitmaps
     * on demand.
     */
    public void releaseBitmaps() {
        // 释放bitmap
        for (int i = 0; i < largeIcons.size(); i++) {
            Bitmap bitmap = largeIcons.valueAt(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        largeIcons.clear();
        for (int i = 0; i < smallIcons.size(); i++) {
            Bitmap bitmap = smallIcons.valueAt(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        smallIcons.clear();
    }

    /**
     * Restores the last zoom, or 15 when lastZoom is 0. With a known last target the camera
     * animates back to it; on first use the status is set at once and the fragment is asked to
     * locate. Then this object is registered for map click, load, status-change and marker-click
     * callbacks.
     */
    private void initMap() {
        MapStatus.Builder builder = new MapStatus.Builder(baiduMap.getMapStatus());
        builder.zoom(lastZoom == 0 ? 15 : lastZoom);
        if (lastTarget != null) {
            builder.target(lastTarget);
            MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
            baiduMap.animateMapStatus(mapUpdate);
        } else {
            MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
            baiduMap.setMapStatus(mapUpdate);
            fragment.locate(false);
        }

        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setOnMarkerClickListener(this);
    }

    /**
     * Queries only at zoom 13.5 or more; e.g. zoom 13 shows the zoom alert and sends nothing. A
     * null projection returns early, because the task needs it to convert screen corners to
     * coordinates.
     */
    private void requestPois() {
        final float getZoomLevel = baiduMap.getMapStatus().zoom;
        Logger2.info(TAG, "getZoomLevel=" + getZoomLevel);
        if (getZoomLevel < 13.5) {
            ToastUtils.showToast(activity, R.string.map_zoom_alert);
        } else {
            if (baiduMap.getProjection() == null) {
                return;
            }
            final boolean netOk = HttpRequestExecutor.isNetworkAvailable();
            if (!netOk) {
                ToastUtils.showToast(activity, R.string.public_nonetwork_tips);
            } else {
                // Cancels the previous task so its result is dropped in onPostExecute; only the
                // newest query applies.
                AsyncTaskUtil.cancel(queryTask);
                queryTask = new PoiQueryTask();
                queryTask.execute();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.height_feedback_btn:
                // 反馈
                PoiContentResult.PoiContent poiData = null;
                String roadId = null;
                String roadName = null;
                String isHeight = null;
                if (selectedMarker != null) {
                    // Read on the UI thread; only the call runs on another thread. With nothing
                    // selected, all three arguments are sent as null; isHeight is "1" only when a
                    // POI is attached.
                    int index = Integer.valueOf(selectedMarker.getTitle());
                    // Guards against a title from an earlier, longer list.
                    if (index < pois.size()) {
                        poiData = pois.get(index);
                        roadId = poiData.getRoadid();
                        roadName = poiData.getRoadName();
                        isHeight = "1";
                    }
                }
                final String feedbackRoadId = roadId;
                final String feedbackRoadName = roadName;
                final String feedbackIsHeight = isHeight;
                // Only the API call runs on ThrottledExecutor. The toast is shown at once,
                // whatever the call's outcome.
                ThrottledExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DataAccess.getUserApi(activity).isApkUpdateIgnored(feedbackRoadId, feedbackRoadName, feedbackIsHeight);
                    }
                });
                ToastUtils.showToast(activity, R.string.map_error_feedback);
                break;
        }
    }

    @Override
    public void onMapClick(LatLng arg0) {
        // A tap on empty map clears the selection and hides the panel.
        resetSelectedMarker();
    }

    /**
     * Hides the panel with the slide-up animation if it is visible, then returns the selected
     * marker to its small icon and z-index 1. If the title index is out of range, selectedMarker
     * is kept. A non-numeric title or null pois is caught and logged.
     */
    private void resetSelectedMarker() {
        if (infoLayout.getVisibility() == View.VISIBLE) {
            infoLayout.setVisibility(View.INVISIBLE);
            // Clears any listener set by onMarkerClick, so hiding here does not re-show the panel
            // when the animation ends.
            hideAnimation.setAnimationListener(null);
            infoLayout.startAnimation(hideAnimation);
        }
        if (selectedMarker != null) {
            try {
                int index = Integer.valueOf(selectedMarker.getTitle());
                if (index < pois.size()) {
                    BitmapDescriptor smallIcon = BitmapDescriptorFactory
                            .fromBitmap(getSmallMarkerIcon(pois.get(index).getIllegalType()));
                    selectedMarker.setIcon(smallIcon);
                    selectedMarker.setZIndex(1);
                    selectedMarker = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.info(TAG, e.toString());
            }
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi arg0) {
        // Taps on the map's built-in points are left alone.
        return false;
    }

    @Override
    public void onMapLoaded() {
        // Locating on load happens only after start() has run.
        if (active) {
            fragment.locate(false);
        }
        Logger2.info(TAG, "onMapLoadFinish .......");
    }

    @Override
    public void onMapStatusChange(MapStatus arg0) {
    }

    /**
     * Ignored until start(). Any move first clears the selection, then decides between a new query
     * and drawing the results already waiting.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus arg0) {
        Logger2.info(TAG, "onMapStatusChangeFinish .......");
        if (!active) {
            return;
        }
        resetSelectedMarker();
        final float getZoomLevel = baiduMap.getMapStatus().zoom;
        LatLng target = baiduMap.getMapStatus().target;
        // A new query runs when there is no earlier target, either coordinate moved by more than
        // 0.00002 degrees, or zoom changed. E.g. latitude changes by 0.00001 at the same zoom: no
        // query. Zoom going from 15 to 16: query.
        if (lastTarget == null
                || Math.abs(lastTarget.latitude - target.latitude) > 0.00002
                || Math.abs(lastTarget.longitude - target.longitude) > 0.00002 || lastZoom != getZoomLevel) {
            lastTarget = target;
            lastZoom = getZoomLevel;
            // Recorded so onPostExecute can delay drawing to 1000 ms after this point.
            requestStartTime = System.currentTimeMillis();
            requestPois();
        } else {
            // Small move: reposts message 110 so that any waiting results are drawn after one
            // second.
            handler.sendEmptyMessageDelayed(110, 1000);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus arg0) {
        Logger2.info(TAG, "onMapStatusChangeStart .......");
        // Drops a scheduled draw when a new move starts, so markers are not drawn mid-gesture.
        handler.removeMessages(110);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker == selectedMarker) {
            return true;
        }
        String title = marker.getTitle();
        try {
            int index = Integer.valueOf(title);
            if (pois == null || index >= pois.size()) {
                return true;
            }
            final PoiContentResult.PoiContent poiData = pois.get(index);
            LegoLogManager.logActionWithParam(activity, "warning", "detail",
                    poiData.getIllegalType() + "");
            // Hidden panel: fill it and slide it in. Visible panel: slide it out first, then
            // refill and slide it in when that animation ends.
            if (infoLayout.getVisibility() != View.VISIBLE) {
                infoLayout.setVisibility(View.VISIBLE);
                infoLayout.startAnimation(showAnimation);
                showPoiDetail(poiData);
            } else {
                // Details are replaced only after the hide animation ends, so the old text stays
                // while it slides out.
                hideAnimation.setAnimationListener(new BaseAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showPoiDetail(poiData);
                        infoLayout.startAnimation(showAnimation);
                    }
                });
                infoLayout.startAnimation(hideAnimation);
            }
            // The previous selection shrinks back before the tapped marker takes the large icon
            // and z-index 2.
            if (selectedMarker != null) {
                int oldIndex = Integer.valueOf(selectedMarker.getTitle());
                BitmapDescriptor smallIcon = BitmapDescriptorFactory
                        .fromBitmap(getSmallMarkerIcon(pois.get(oldIndex).getIllegalType()));
                selectedMarker.setIcon(smallIcon);
                selectedMarker.setZIndex(1);
            }
            BitmapDescriptor largeIcon = BitmapDescriptorFactory
                    .fromBitmap(getLargeMarkerIcon(poiData.getIllegalType()));
            marker.setIcon(largeIcon);
            marker.setZIndex(2);
            selectedMarker = marker;
        } catch (Exception e) {
            Logger2.warn(TAG, "", e);
        }
        return true;
    }

    /**
     * Background query for the visible area. Any exception returns null, which onPostExecute
     * reports as a network error.
     */
    class PoiQueryTask extends AsyncTask<Void, Void, PoiContentResult> {
        long startTime;

        @Override
        protected PoiContentResult doInBackground(Void... params) {
            try {
                // Screen point (0, height) is the lower-left corner and (width, 0) the
                // upper-right, so the two values bound the visible area.
                LatLng llLeft = baiduMap.getProjection().fromScreenLocation(
                        new Point(0, mapView.getHeight()));
                LatLng llRight = baiduMap.getProjection().fromScreenLocation(
                        new Point(mapView.getWidth(), 0));
                // The center sent is the device's own location as "lat,lon", not the map's center.
                String centerPoint = Application.getLocationManager().getLocationData().getLat() + ","
                        + Application.getLocationManager().getLocationData().getLon();
                PoiContentResult contentResult = DataAccess.getMapApi(activity).searchPoi(
                        PoiContentResult.PoiType.HEIGHT_POI, llLeft.latitude, llLeft.longitude, llRight.latitude,
                        llRight.longitude, centerPoint);
                return contentResult;
            } catch (Exception e) {
                Logger2.warn(TAG, e.toString(), e);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            LegoLogManager.logActionWithParam(activity, "warning", "load", "0");
            // Start time for the response-time log written in onPostExecute.
            startTime = System.currentTimeMillis();
        };

        /**
         * Logs load 1, 2 or 3 for success, status "1" or failure. Status "1" clears pois and shows
         * the toast even when inactive.
         */
        @Override
        protected void onPostExecute(PoiContentResult result) {
            LegoLogManager.logActionWithParam(activity, "warning", "responsetime",
                    String.valueOf(System.currentTimeMillis() - startTime));

            // Results of a cancelled task are dropped.
            if (!isCancelled()) {
                if (result != null && "0".equals(result.getStatus()) && active) {
                    LegoLogManager.logActionWithParam(activity, "warning", "load", "1");
                    pendingPois = result.getContents();
                    // E.g. the result arrives 400 ms after the move ended: delay 600. After 1500
                    // ms: delay 0. When the query came from start() and no move has been recorded,
                    // requestStartTime is 0, so the elapsed value is large and the delay is 0.
                    long delay = System.currentTimeMillis() - requestStartTime;
                    if (delay > 1000) {
                        delay = 0;
                    } else {
                        delay = 1000 - delay;
                    }
                    handler.sendEmptyMessageDelayed(110, delay);
                } else if (result != null && "1".equals(result.getStatus())) {
                    LegoLogManager.logActionWithParam(activity, "warning", "load", "2");
                    pois = null;
                    fragment.restoreMyLocationMarker();
                    ToastUtils.showToast(activity, "哎呦不错哦，这里貌似很安全");
                } else {
                    LegoLogManager.logActionWithParam(activity, "warning", "load", "3");
                    ToastUtils.showToast(activity, R.string.public_error_network);
                }
            } else {
                Logger2.debug(TAG, "isCancelled.....");
            }
        }
    }
}
