/*
 * Holds a list of road spots, each with a risk grade from 1 to 4, and turns every spot into marker
 * bitmaps. setGrade maps a grade to a color, a label, a default text and drawable ids. The marker
 * methods then inflate a layout, fill in the count and label, draw it to a Bitmap and cache the
 * result. Spots with entries in locations get path-style markers and spots without get point-style
 * ones. Big markers are cached per spot; small ones go in a static map shared by every spot of the
 * same grade and kind.
 */
package com.dortefen.weizhang.beans;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortefen.android.lib.commons.ViewBitmapUtil;
import com.dortefen.weizhang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickersResult extends BaseRequestResultBean {
    private static final long serialVersionUID = 1L;

    /**
     * Created lazily by getPathPois, so the getter never returns null even when no list was
     * deserialized.
     */
    private List<PathPois> pathPoiList;
    /**
     * Static and shared by every instance and every spot. Keys are "pathsmall" or "pointsmall"
     * followed by the grade, so all grade 3 path spots reuse the bitmap stored under "pathsmall3".
     * Entries are never removed in this class.
     */
    public static final Map<String, Bitmap> drawableMap = new HashMap<String, Bitmap>();

    public List<PathPois> getPathPois() {

        if (pathPoiList == null) {
            pathPoiList = new ArrayList<StickersResult.PathPois>();
        }
        return pathPoiList;
    }

    /**
     * One spot. The grade-derived display fields are filled by setGrade, while count, text and
     * road fields come from their own setters.
     */
    public static class PathPois {
        /**
         * Despite the name, this holds a color int parsed from an ARGB hex string in setGrade, not
         * a resource id; it is 0 until setGrade runs.
         */
        private int     backgroundResource;
        private String  context;
        private int     count;
        private int     grade;
        private String  gradeName;

        /**
         * 标注点的坐标集合
         */
        private List<Location>  locations;

        /**
         * Built on the first getMarkerBigIconDrawable call for a spot with locations, then
         * returned as is afterwards.
         */
        private Bitmap  pathBigIconDrawable;
        
        private int     pathBigIconResourceid;
        
        /**
         * Hex color without a leading '#', e.g. "EB3D32" for grade 3.
         */
        private String  pathColor;

        private Bitmap  pointBigIconDrawable;
        private int     pointBigIconResourceid;

        private int     pointSmaillIconResourceid;

        private String  roadid;
        private String  roadname;
        private int     pathSmallIconResourceid;

        /**
         * A second coordinate list kept apart from locations; only locations decides between path
         * and point markers.
         */
        private List<Location> markLocations;

        public int getBackgroundResource() {
            return backgroundResource;
        }

        public String getContext() {
            return context;
        }

        public int getCount() {
            return count;
        }

        public int getGrade() {
            return grade;
        }

        /**
         * Creates the list lazily. Its size is what the marker methods test to choose path or
         * point styling.
         */
        public List<Location> getLocations() {

            if (locations == null) {
                locations = new ArrayList<Location>();
            }
            return locations;
        }

        public List<Location> getMarkLocations(){
            if(markLocations == null){
                markLocations = new ArrayList<Location>();
            }
            return markLocations;
        }

        /**
         * A spot with at least one location gets the path layout and pathBigIconResourceid, and
         * one with none gets the point layout and pointBigIconResourceid. Each bitmap is built
         * only once per spot, and later changes to count or grade don't rebuild it, so setCount
         * and setGrade have to come before the first call.
         */
        public Bitmap getMarkerBigIconDrawable(Context context) {
            if (getLocations().size() > 0) {
                if (pathBigIconDrawable == null){
                    View view = LayoutInflater.from(context).inflate(R.layout.avoid_mark_item, null);
                    TextView textView = (TextView) view.findViewById(R.id.avoid_mark_count);
                    textView.setText(count + "");
                    TextView textView2 = (TextView) view.findViewById(R.id.avoid_mark_text);
                    textView2.setText(gradeName);
                    view.setBackgroundResource(pathBigIconResourceid);
                    pathBigIconDrawable = ViewBitmapUtil.viewToBitmap(view);
                }

                return pathBigIconDrawable;
            }else{
                if (pointBigIconDrawable == null){
                    View view = LayoutInflater.from(context).inflate(R.layout.avoid_point_mark_item, null);
                    TextView textView = (TextView) view.findViewById(R.id.avoid_mark_count);
                    textView.setText(count + "");
                    TextView textView2 = (TextView) view.findViewById(R.id.avoid_mark_text);
                    textView2.setText(gradeName);
                    view.setBackgroundResource(pointBigIconResourceid);
                    pointBigIconDrawable = ViewBitmapUtil.viewToBitmap(view);
                }

                return pointBigIconDrawable;
            }
        }
        
        /**
         * Small markers show only the grade label. The cache lookup uses the grade alone, so two
         * spots of the same grade and kind share one bitmap even if their other fields differ. For
         * example, a grade 2 spot with no locations reads and fills "pointsmall2".
         */
        public Bitmap getMarkerSmallIconDrawable(Context context) {
            if (getLocations().size() > 0) {
                Bitmap smallBitmap = drawableMap.get("pathsmall"+grade);
                if (smallBitmap == null){
                    View view = LayoutInflater.from(context).inflate(
                            R.layout.avoid_mark_small_item, null);
                    TextView textView = (TextView) view
                            .findViewById(R.id.avoid_mark_text);
                    textView.setText(gradeName);
                    view.setBackgroundResource(pathSmallIconResourceid);
                    smallBitmap = ViewBitmapUtil.viewToBitmap(view);
                    // Stored in the static map so the next spot with this grade skips inflation.
                    drawableMap.put("pathsmall"+grade, smallBitmap);
                }
                
                return smallBitmap;
            } else {
                Bitmap smallBitmap = drawableMap.get("pointsmall"+grade);
                if (smallBitmap == null){
                    View view = LayoutInflater.from(context).inflate(
                            R.layout.avoid_point_mark_small_item, null);
                    TextView textView = (TextView) view
                            .findViewById(R.id.avoid_mark_text);
                    textView.setText(gradeName);
                    view.setBackgroundResource(pointSmaillIconResourceid);
                    smallBitmap =  ViewBitmapUtil.viewToBitmap(view);
                    drawableMap.put("pointsmall"+grade, smallBitmap);
                }
                
                return smallBitmap;
            }
        }

        /**
         * Returns only what getMarkerBigIconDrawable cached: null before that call, or for a spot
         * that took the point branch.
         */
        public Bitmap getPathBitmap() {
            return pathBigIconDrawable;
        }
        
        public String getPathColor(){
            return pathColor;
        }

        public Bitmap getPoitBitmap() {
            return pointBigIconDrawable;
        }

        public String getRoadid() {
            return roadid;
        }

        public String getRoadname() {
            return roadname;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Sets every grade-derived field, then stores grade unchanged. Grade 4 reuses the grade 3
         * drawables with its own color and label. Grade 1 and the default use the grade 1 path
         * drawables and the grade 2 point drawables. A value outside 1 to 4 gets grade 1's display
         * values but keeps its own number, so 0 shows the grade 1 label while its small-marker
         * cache key becomes "pathsmall0".
         */
        public void setGrade(int grade) {
            switch (grade) {
                case 1:
                    // 安全
                    backgroundResource = Color.parseColor("#DDFD9426");
                    pathColor = "FD9426";
                    pathSmallIconResourceid = R.drawable.avoid_mark_1_icon_small;
                    gradeName = "安全";
                    pathBigIconResourceid = R.drawable.avoid_mark_1_icon_big;
                    pointSmaillIconResourceid = R.drawable.avoid_point_2_icon_small;
                    pointBigIconResourceid = R.drawable.avoid_point_2_icon_big;
                    // The default text is applied only when context is empty at this moment. A
                    // text set earlier by setContext or by deserialization is kept, while a
                    // setContext call made afterwards replaces the default.
                    if (TextUtils.isEmpty(context)) {
                        context = "警察蜀黍好久没来了，要不就在这里停车吧";
                    }
                    break;
                case 2:
                    // 危险
                    backgroundResource = Color.parseColor("#DDFD9426");
                    pathColor = "FD9426";
                    pathSmallIconResourceid = R.drawable.avoid_mark_2_icon_small;
                    pathBigIconResourceid = R.drawable.avoid_mark_2_icon_big;
                    pointSmaillIconResourceid = R.drawable.avoid_point_2_icon_small;
                    pointBigIconResourceid = R.drawable.avoid_point_2_icon_big;
                    gradeName = "危险";
                    if (TextUtils.isEmpty(context)) {
                        context = "警察蜀黍偶尔过来报到，停车要小心哦";
                    }
                    break;
                case 3:
                    // 高危
                    backgroundResource = Color.parseColor("#DDEB3D32");
                    pathColor = "EB3D32";
                    pathSmallIconResourceid = R.drawable.avoid_mark_3_icon_small;
                    pathBigIconResourceid = R.drawable.avoid_mark_3_icon_big;
                    pointSmaillIconResourceid = R.drawable.avoid_point_3_icon_small;
                    pointBigIconResourceid = R.drawable.avoid_point_3_icon_big;
                    gradeName = "高危";
                    if (TextUtils.isEmpty(context)) {
                        context = "警察蜀黍常年驻守，有种你就停";
                    }
                    break;
                case 4:
                    // 禁停
                    backgroundResource = Color.parseColor("#DDD510DD");
                    pathColor = "D510DD";
                    pathSmallIconResourceid = R.drawable.avoid_mark_3_icon_small;
                    pathBigIconResourceid = R.drawable.avoid_mark_3_icon_big;
                    pointSmaillIconResourceid = R.drawable.avoid_point_3_icon_small;
                    pointBigIconResourceid = R.drawable.avoid_point_3_icon_big;
                    gradeName = "禁停";
                    if (TextUtils.isEmpty(context)) {
                        context = "这条路上停车有点不(sang)太(xin)合(bing)适(kuang)了吧！";
                    }
                    break;
                default:
                    //默认给安全
                    backgroundResource = Color.parseColor("#DDFD9426");
                    pathColor = "FD9426";
                    pathSmallIconResourceid = R.drawable.avoid_mark_1_icon_small;
                    gradeName = "安全";
                    pathBigIconResourceid = R.drawable.avoid_mark_1_icon_big;
                    pointSmaillIconResourceid = R.drawable.avoid_point_2_icon_small;
                    pointBigIconResourceid = R.drawable.avoid_point_2_icon_big;
                    if (TextUtils.isEmpty(context)) {
                        context = "警察蜀黍好久没来了，要不就在这里停车吧";
                    }
                    break;
            }
            // Assigned after the switch, so getGrade and the cache keys see the raw input, not the
            // grade whose display values were chosen.
            this.grade = grade;
        }

        public void setRoadid(String roadid) {
            this.roadid = roadid;
        }

        public void setRoadname(String roadname) {
            this.roadname = roadname;
        }

    }
}
