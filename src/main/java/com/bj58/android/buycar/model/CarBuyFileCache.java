/*
 * Static helpers that read and write the buy-car beans stored as JSON files in app storage. The
 * brand list and quick-find readers fall back to JSON files bundled under the assets folder
 * "buycar/" when no stored file can be read. readCarBrandList reads the file that
 * CarBrandListModel writes after a successful fetch.
 */
package com.bj58.android.buycar.model;

import com.bj58.android.buycar.bean.AdDownloadItem;
import com.bj58.android.buycar.bean.ApiCarBrandList;
import com.bj58.android.buycar.bean.CarBuyHeaderBean;
import com.bj58.android.buycar.bean.GroupCarBrand;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.UtilsFile;
import com.bj58.android.common.utils.UtilsString;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * buycar的所有文件读取缓存
 */
public class CarBuyFileCache {
    /**
     * Tries the stored file first, then the bundled asset. An IOException from the asset is
     * swallowed and leaves the value null. The method returns null when both sources fail or the
     * result list is empty, and the result list otherwise.
     */
    public static List<GroupCarBrand> readCarBrandList() {
        ApiCarBrandList apiCarBrandList = UtilsFile.readBeanFromFile(UtilsToolsParam.getParamContext(), "sort_car_brand_list.json", ApiCarBrandList.class);
        if (apiCarBrandList == null) {
            try {
                InputStream is = UtilsToolsParam.getParamContext().getResources().getAssets().open("buycar/sort_car_brand_list.json");
                apiCarBrandList = UtilsFile.readBeanFromInputStream(UtilsToolsParam.getParamContext(), is, ApiCarBrandList.class);
            } catch (IOException e) {

            }
        }
        return apiCarBrandList == null || UtilsString.isEmpty(apiCarBrandList.getResult()) ? null : apiCarBrandList.getResult();
    }

    /**
     * Returns the success flag from UtilsFile.writeBeanToFile; this is the file that readQuickFind
     * reads first.
     */
    public static boolean writeQuickFind(CarBuyHeaderBean apiCarQuickFindList) {
        return UtilsFile.writeBeanToFile(UtilsToolsParam.getParamContext(), "car_quick_find.json", apiCarQuickFindList);
    }

    /**
     * Same file-then-asset order as readCarBrandList, but with no emptiness check. It returns null
     * only when both the stored file and the asset fail.
     */
    public static CarBuyHeaderBean readQuickFind() {
        CarBuyHeaderBean carBuyHeaderBean = UtilsFile.readBeanFromFile(UtilsToolsParam.getParamContext(), "car_quick_find.json", CarBuyHeaderBean.class);
        if (carBuyHeaderBean == null) {
            try {
                InputStream is = UtilsToolsParam.getParamContext().getResources().getAssets().open("buycar/car_qiuck_find.json");
                carBuyHeaderBean = UtilsFile.readBeanFromInputStream(UtilsToolsParam.getParamContext(), is, CarBuyHeaderBean.class);
            } catch (IOException e) {

            }
        }
        return carBuyHeaderBean;
    }

    /**
     * The TypeToken keeps the generic element type for deserializing the list. There is no asset
     * fallback, so the caller gets whatever readBeanFromFile returns for a missing file.
     */
    public static List<AdDownloadItem> readBusyBoxList() {
        List<AdDownloadItem> businessCardDownloadItems = UtilsFile.readBeanFromFile(UtilsToolsParam.getParamContext(), "car_busybox", new TypeToken<List<AdDownloadItem>>() {
        });
        return businessCardDownloadItems;
    }

}
