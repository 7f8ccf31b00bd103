/*
 * Static shortcuts that read dimensions, colors, strings and raw streams from the resources of the
 * context returned by UtilsToolsParam.getParamContext().
 */
package com.bj58.android.common.utils;

import android.content.res.ColorStateList;

import com.bj58.android.common.UtilsToolsParam;

import java.io.InputStream;

public class ResourcesUtils {
    
    public static int getDimenSize(int dimenId ){
        // getDimensionPixelOffset converts the dimension to pixels and truncates the fraction, so
        // 10.7px becomes 10.
        return UtilsToolsParam.getParamContext().getResources().getDimensionPixelOffset(dimenId);
    }
    
    public static int getColor(int id){
        return UtilsToolsParam.getParamContext().getResources().getColor(id);
    }
    
    public static ColorStateList getColorStateList(int id){
        return UtilsToolsParam.getParamContext().getResources().getColorStateList(id);
    }
    
    public static String getFormatString(int id, String format){
        // Fills the resource string's placeholders with the single argument format; a string that
        // expects more arguments throws MissingFormatArgumentException.
        return String.format(UtilsToolsParam.getParamContext().getResources().getString(id), format);
    }

    public static String getString(int id) {
        return UtilsToolsParam.getParamContext().getResources().getString(id);
    }

    public static String getString(int resId, Object... formatArgs) {
        return String.format(UtilsToolsParam.getParamContext().getResources().getString(resId), formatArgs);
    }

    public static InputStream openRawResource(final int id) {
        // The caller owns the returned stream and must close it.
        return UtilsToolsParam.getParamContext().getResources().openRawResource(id);
    }
}
