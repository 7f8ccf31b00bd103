// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap (the SDK is not served).
// It keeps the status, overlays and settings the code sets and calls the code's listeners the
// way the SDK does: status changes (set, animated or dragged) report start, change and finish on
// the main thread; a tap reports the marker under it or the map point; the map reports itself
// loaded once its view has a size, and status changes set before then are reported once it has
// loaded. Nothing is rendered but a plain view (MapView).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
    /** Tiananmen, Beijing, at city zoom: where the SDK's map opens before the code moves it. */
    static final MapStatus DEFAULT_STATUS = new MapStatus(new LatLng(39.915119, 116.403963), 12f);

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = DEFAULT_STATUS;
    private boolean loaded;
    private boolean statusUnreported;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    static float clampZoom(float zoom) {
        return Math.max(3f, Math.min(21f, zoom));
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        overlaysChanged();
        return overlay;
    }

    public final void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        overlaysChanged();
    }

    void overlaysChanged() {
        view.postInvalidate();
    }

    /** The overlays in drawing order: lowest z-index first, then in the order they were added. */
    List<Overlay> sortedOverlays() {
        List<Overlay> sorted = new ArrayList<Overlay>(overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return sorted;
    }

    public final MapStatus getMapStatus() {
        return status;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        changeStatus(update.applyTo(status));
    }

    public final void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update.applyTo(status));
    }

    private void changeStatus(final MapStatus next) {
        status = next;
        view.postInvalidate();
        if (!loaded) {
            statusUnreported = true;
            return;
        }
        reportStatus(next);
    }

    private void reportStatus(final MapStatus next) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusChangeListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(next);
                    listener.onMapStatusChange(next);
                    listener.onMapStatusChangeFinish(next);
                }
            }
        });
    }

    /** A drag on the view moves the target by the dragged pixels. */
    void drag(int dx, int dy, boolean first, boolean last) {
        Projection projection = getProjection();
        if (projection == null) {
            return;
        }
        if (first && statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
        }
        LatLng target = projection.fromScreenLocation(new Point(view.getWidth() / 2 - dx, view.getHeight() / 2 - dy));
        status = new MapStatus(target, status.zoom);
        view.invalidate();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
            if (last) {
                statusChangeListener.onMapStatusChangeFinish(status);
            }
        }
    }

    /** A tap: the topmost marker whose icon covers the point, else a click on the map. */
    void tap(int x, int y) {
        Projection projection = getProjection();
        if (projection == null) {
            return;
        }
        List<Overlay> sorted = sortedOverlays();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            if (!(sorted.get(i) instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) sorted.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            int w = marker.icon.bitmap.getWidth();
            int h = marker.icon.bitmap.getHeight();
            int left = p.x - (int) (w * marker.anchorX);
            int top = p.y - (int) (h * marker.anchorY);
            if (x >= left && x < left + w && y >= top && y < top + h) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    void viewLaidOut() {
        if (loaded) {
            return;
        }
        loaded = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedCallback != null) {
                    mapLoadedCallback.onMapLoaded();
                }
                if (statusUnreported) {
                    statusUnreported = false;
                    reportStatus(status);
                }
            }
        });
    }

    /** Null until the map has loaded, as in the SDK. */
    public final Projection getProjection() {
        if (!loaded) {
            return null;
        }
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }
}
