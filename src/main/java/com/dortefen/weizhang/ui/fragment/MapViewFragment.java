/*
 * Shows a Baidu map and, based on the "action" argument, starts one overlay controller on it:
 * avoid-violation stickers, height warnings, nearby 4S POIs, nearby places, or live traffic.
 * onAttach stores the host activity; onActivityCreated then finds the map view through that
 * activity, configures it and builds the controllers, all sharing the same MapView and BaiduMap.
 * locate places or moves a my-location marker and recentres the map. restoreMyLocationMarker
 * re-adds that marker after all overlays are cleared. Pause, resume and destroy are forwarded to
 * the MapView, and onDestroy also releases the controllers' bitmaps.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.StringUtils2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.ViewBitmapUtil;
import com.dortefen.android.lib.network.HttpRequestExecutor;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.common.MapUtils;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.common.location.LocationUtil;

public class MapViewFragment extends BaseFragment {

    private static final String TAG = "MapViewFragment";
    /**
     * 父Activity
     */
    private Activity mHostActivity;
    //百度地图mapView
    private MapView mMapView;
    /**
     * Shared with every controller built in onActivityCreated; it stays null until initMap runs.
     */
    private BaiduMap mMapBaiduMap;
    //避开违章
    private AvoidStickersMapController mTicketMapController;
    //周边信息
    private AroundMapController mAroundMaoController;
    //限高信息
    private HeightOccurMapController mWarningMapController;
    //4s信息
    private AroundPoiOverlay mPoiOverlay;
    //路况信息
    private TrafficMapLoader mTrafficMapLoader;

    /**
     * The marker's options are kept alongside it, so restoreMyLocationMarker can add the marker
     * again after clear() removes it.
     */
    private Marker mMyLocationMarker;
    private OverlayOptions mMyLocationMarkerOptions;

    /**
     * Page name used in the relocate logs; it is set from the action, and the TRAFFIC action
     * leaves the default "ticket".
     */
    private String statsPage="ticket";

    /**
     * init
     */
    private void initMap() {
        // Found through the host activity rather than this fragment's own view, so the layout
        // holding avoid_mapview must be attached to the activity by then.
        mMapView = (MapView) mHostActivity.findViewById(R.id.avoid_mapview);
        mMapBaiduMap = mMapView.getMap();
        // Starts at zoom 15, with overlook and rotate gestures turned off so the map stays flat
        // and north-up.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
        mMapBaiduMap.setMapStatus(msu);
        mMapBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        mMapBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mMapBaiduMap.setMyLocationEnabled(true);

        MapUtils.setupMapView(mMapView);
    }

    /**
     * When fromAction is true, the relocate log records "0" at start, then "3" with no network,
     * "1" on success or "2" on failure.
     */
    public void locate(final boolean fromAction) {
        if (fromAction) {
            LegoLogManager.logActionWithParam(mHostActivity, statsPage, "relocate", "0");
        }
        if (!HttpRequestExecutor.isNetworkAvailable()) {
            ToastUtils.showToast(mHostActivity, R.string.public_nonetwork_tips);
            if (fromAction) {
                LegoLogManager.logActionWithParam(mHostActivity, statsPage, "relocate", "3");
            }
            return;
        }

        LocationUtil.locate(mHostActivity, fromAction, new LocationUtil.LocationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(LocationData locationData) {
                if (fromAction) {
                    LegoLogManager.logActionWithParam(mHostActivity, statsPage, "relocate", "1");
                }
                String locationLat = locationData.getLat();
                String locationLon = locationData.getLon();
                Projection projection = mMapBaiduMap.getProjection();
                // A null projection means the map is not ready to take overlays, so the fix is
                // dropped.
                if (projection == null) {
                    return;
                }
                double geoMyLocationLatitude = StringUtils2.toDouble(locationLat);
                double geoMyLocationLongitude = StringUtils2.toDouble(locationLon);
                // A latitude or longitude of exactly 0 is treated as no usable position and
                // ignored.
                if (geoMyLocationLatitude == 0 || geoMyLocationLongitude == 0) {
                    return;
                }
                LatLng latlng = new LatLng(geoMyLocationLatitude, geoMyLocationLongitude);
                // On the first fix the icon is made by rendering the map_mylocation layout to a
                // bitmap, but only while the host is alive. If addOverlay fails the marker stays
                // null, so the next fix tries again.
                if (mMyLocationMarker == null) {
                    if (mHostActivity != null && !mHostActivity.isFinishing()) {
                        BitmapDescriptor mMyLocationMarkerIcon = BitmapDescriptorFactory
                                .fromBitmap(ViewBitmapUtil.viewToBitmap(LayoutInflater.from(mHostActivity).inflate(
                                        R.layout.map_mylocation, null)));
                        mMyLocationMarkerOptions = new MarkerOptions().position(latlng).icon(
                                mMyLocationMarkerIcon);
                        try {
                            mMyLocationMarker = (Marker) mMapBaiduMap.addOverlay(mMyLocationMarkerOptions);
                            mMyLocationMarker.setZIndex(0);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    try {
                        // The stored options are moved too, so a later restore puts the marker at
                        // the newest position.
                        mMyLocationMarker.setPosition(latlng);
                        ((MarkerOptions) mMyLocationMarkerOptions).position(latlng);
                    } catch (Exception e) {
                        Logger2.warn(TAG, "mMyLocationMarker.setPosition", e);
                    }
                }

                try {
                    // Copies the current map status and changes only the target, so zoom is kept
                    // while the map pans to the fix.
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder(
                            mMapBaiduMap.getMapStatus()).target(latlng).build());

                    mMapBaiduMap.animateMapStatus(mapStatusUpdate);

                } catch (Exception e) {
                    Logger2.warn(TAG, "mMyLocationMarker.setPosition", e);
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast(mHostActivity, R.string.public_error_network);
                if (fromAction) {
                    LegoLogManager.logActionWithParam(mHostActivity, statsPage, "relocate", "2");
                }
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.debug(TAG, "initContentView....");
        // Inflated with no parent, so the view carries no layout params from the container.
        return inflater.inflate(R.layout.fragment_map_view, null);
    }

    /**
     * Clears all overlays and puts the my-location marker back on the map.
     */
    public void restoreMyLocationMarker() {
        // clear() removes every overlay, including the marker. The marker is added back only if a
        // fix has ever been made, since its options are otherwise null. Failures are logged at
        // info level.
        try {
            //noinspection StatementWithEmptyBody
            if (null == mMapBaiduMap) {
            } else {
                mMapBaiduMap.clear();
            }
            if (mMyLocationMarkerOptions != null) {
                mMyLocationMarker = (Marker) mMapBaiduMap.addOverlay(mMyLocationMarkerOptions);
            }
        } catch (Exception e) {
            Logger2.info(TAG, e.toString());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The map_redirect button triggers a user-initiated relocate through onClick.
        mHostActivity.findViewById(R.id.map_redirect).setOnClickListener(this);
        initMap();

        String action = getArguments().getString("action");
        // All four controllers are built for every action, but at most one is started below. Each
        // start runs inside its own try, so a failure is logged instead of crashing.
        mAroundMaoController = new AroundMapController(this, mMapView, mMapBaiduMap,action);
        mWarningMapController = new HeightOccurMapController(this, mMapView, mMapBaiduMap);
        mTicketMapController = new AvoidStickersMapController(this, mMapView, mMapBaiduMap);
        mPoiOverlay = new AroundPoiOverlay(this, mMapView, mMapBaiduMap);
        if ("TICKET".equals(action)) {
            statsPage = "ticket";
            try {
                mTicketMapController.show();
            } catch (Exception e) {
                Logger2.debug(TAG, e.toString(), e);
            }
        } else if ("HEIGHT".equals(action)) {
            statsPage = "warning";
            try {
                mWarningMapController.start();
            } catch (Exception e) {
                Logger2.debug(TAG, e.toString(), e);
            }
        } else if ("SSSS".equals(action)) {
            statsPage = "4Sdian";
            try {
                mPoiOverlay.loadAround();
            } catch (Exception e) {
                Logger2.debug(TAG, e.toString(), e);
            }
        } else if ("AROUNT".equals(action)) {
            statsPage = "around";
            try {
                mAroundMaoController.show();
            } catch (Exception e) {
                Logger2.debug(TAG, e.toString(), e);
            }
        } else if ("VEHICLEPARK".equals(action)
                || "GASSTATION".equals(action)
                || "TRAFFICTEAM".equals(action)) {
            statsPage = "around";
            try {
                mAroundMaoController.show();
            } catch (Exception e) {
                Logger2.debug(TAG, e.toString(), e);
            }
        } else if ("TRAFFIC".equals(action)) {
            // The traffic loader exists only for TRAFFIC, so the field stays null for every other
            // action.
            mTrafficMapLoader = new TrafficMapLoader(this, mMapBaiduMap);
            mTrafficMapLoader.enableTraffic();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here so that onActivityCreated and the location callbacks have a context before
        // the map is set up.
        mHostActivity = activity;
        Logger2.debug(TAG, "onAttach....");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.map_redirect:
                // Relocates only once the map has a projection, matching the readiness check
                // inside locate.
                if (mMapBaiduMap.getProjection() != null) {
                    locate(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        Logger2.info(TAG, "onDestroy");
        // Each release is null-checked because the fields are set only after onActivityCreated.
        // All of them share one try, so an exception skips the remaining releases, but
        // super.onDestroy still runs.
        try {
            if (mMapView != null) {
                mMapView.onDestroy();
            }
            if (mTicketMapController != null) {
                mTicketMapController.release();
            }
            if (mAroundMaoController != null) {
                mAroundMaoController.recycleBitmaps();
            }
            if (mWarningMapController != null) {
                mWarningMapController.releaseBitmaps();
            }
            if (mPoiOverlay != null) {
                mPoiOverlay.recycleBitmaps();
            }
        } catch (Exception e) {
            Logger2.warn(TAG, "onDestroy", e);
        }
        super.onDestroy();
    }

    /**
     * Does nothing, and does not call the superclass.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    @Override
    public void onPause() {
        Logger2.info(TAG, "onPause");
        super.onPause();
        // The MapView must receive pause and resume; mMapView is set only in onActivityCreated,
        // which has run by the time these callbacks arrive.
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        Logger2.info(TAG, "onResume");
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.debug(TAG, "onStart....");
    }

    @Override
    protected void setupTitle() {
        // The title comes from the "title" fragment argument.
        setTitle(getArguments().getString("title"));
    }
}
