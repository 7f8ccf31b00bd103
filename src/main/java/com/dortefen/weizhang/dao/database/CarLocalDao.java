/*
 * Maps car, violation, city and car-model beans to rows of five provider tables and reads them
 * back: car detail, violation list, per-city summary, city and car model. Query results come in
 * through the saveIllegalQuery overloads. These update or insert a car's totals and then rewrite
 * its summaries and violation rows. Readers rebuild beans from a Cursor, and readCarDetail links a
 * car to the car-model table through its carlibid to fill in the car name. City and car-model
 * lists are replaced wholesale after their data version is stored in PersistentPrefs, and the
 * per-violation status column ties hasKey and saveSetting to getIllegalCount and getOrderIllegals.
 */
package com.dortefen.weizhang.dao.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.PersistentPrefs;
import com.dortefen.wbche.utils.LogUtil;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.CarsFirstPageSortBean;
import com.dortefen.weizhang.beans.CarsFirstPageSortBean.CarsBean;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.CityFirstPageBean.CitysBean;
import com.dortefen.weizhang.beans.IllegalInfo;
import com.dortefen.weizhang.beans.IllegalQueryListBean;
import com.dortefen.weizhang.beans.IllegalQueryListItemBean;
import com.dortefen.weizhang.beans.OrderIllegalInfo;
import com.dortefen.weizhang.beans.QueryResultBean;
import com.dortefen.weizhang.beans.UserCarsListBean;
import com.dortefen.weizhang.dao.LocalDataDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store for cars, illegal records, per-city summaries, cities and car models. Every read and
 * write goes through the com.dortefen.weizhang.provider content provider.
 */
public class CarLocalDao implements LocalDataDao {

    /**
     * Captured once when the DAO is constructed; every resolver call in the class goes through
     * this one context.
     */
    private Context context = Application.getAppContext();

    /**
     * Stores a full query result for one car. Items of type 2 carry an IllegalInfo, items of type
     * 1 are per-city summaries, and any other type is dropped. The car's totals are updated first,
     * then its summaries and its violation rows are each deleted and rewritten. A null bean or an
     * empty item list returns before anything is touched, so the stored totals stay as they were.
     * Example: items of types 1, 2, 2, 3 give one summary row, two violation rows and nothing for
     * the type 3 item.
     */
    @Override
    public void saveIllegalQuery(IllegalQueryListBean bean) {
        if (bean == null) {
            return;
        }
        List<IllegalQueryListItemBean> list = bean.getQueryListItemBeen();
        if (list == null || list.size() == 0) {
            return;
        }
        //更新车辆状态
        updateCarDetailStatus(bean);

        //添加查询结果
        List<IllegalQueryListItemBean> illegalSimpleDesc = new ArrayList<IllegalQueryListItemBean>();

        List<IllegalInfo> illegalInfos = new ArrayList<IllegalInfo>();
        for (IllegalQueryListItemBean illegalQueryListItemBean : list) {
            if (2 == illegalQueryListItemBean.getItemType()) {
                /*更新查询结果*/
                IllegalInfo illegalInfo = illegalQueryListItemBean.getIllegalInfo();
                illegalInfos.add(illegalInfo);
            } else if (1 == illegalQueryListItemBean.getItemType()) {
                /*更新查询简要信息*/
                illegalSimpleDesc.add(illegalQueryListItemBean);
            }
        }
        LogUtil.logInfo("简要信息个数：" + illegalSimpleDesc.size());
        LogUtil.logInfo("违章信息个数：" + illegalInfos.size());
        // Summaries are written before violation rows, and both take the car id from the bean
        // rather than from the items.
        saveIllegalSimpleDescList(bean.getCarid(), illegalSimpleDesc);
        replaceIllegalQueryList(bean.getCarid(), illegalInfos);
    }


    /**
     * Refreshes the car's totals only when querytype is 1. Summaries are not replaced here: each
     * type 1 item updates the existing row with the same car and city. A city with no stored
     * summary therefore gains none, and its islocal column keeps its old value. Violation rows are
     * still deleted and rewritten in full, as in the single-argument overload.
     */
    @Override
    public void saveIllegalQuery(IllegalQueryListBean bean, int querytype) {
        if (bean == null) {
            return;
        }
        List<IllegalQueryListItemBean> list = bean.getQueryListItemBeen();
        if (list == null || list.size() == 0) {
            return;
        }
        //querytype为1时更新车辆状态
        if (querytype == 1) {
            updateCarDetailStatus(bean);
        }

        List<IllegalInfo> illegalInfos = new ArrayList<IllegalInfo>();
        for (IllegalQueryListItemBean illegalQueryListItemBean : list) {
            if (2 == illegalQueryListItemBean.getItemType()) {
                /*更新查询结果*/
                IllegalInfo illegalInfo = illegalQueryListItemBean.getIllegalInfo();
                illegalInfos.add(illegalInfo);
            } else if (1 == illegalQueryListItemBean.getItemType()) {
                // One update call per summary item inside the loop, so n summaries cost n provider
                // calls.
                updateIllegalSimpleDesc(bean.getCarid(), illegalQueryListItemBean);
            }
        }
        replaceIllegalQueryList(bean.getCarid(), illegalInfos);
    }


    /**
     * Overwrites the summary row keyed by car id and city id with the item's digest and status. It
     * never inserts; when no row matches, the update changes nothing and the item is not stored.
     */
    private void updateIllegalSimpleDesc(long carId, IllegalQueryListItemBean incompleBean) {
        ContentValues values = new ContentValues();
        values.put("carid", carId);
        values.put("cityid", incompleBean.getCityid());
        values.put("digest122", incompleBean.getDigest122());
        values.put("statuscode", incompleBean.getStatus());
        values.put("statusmsg", incompleBean.getStatusMsg());
        context.getContentResolver().update(Uri.parse("content://com.dortefen.weizhang.provider/table_illegal_simple_desc"), values,
                "carid = ? AND cityid = ? ",
                new String[]{String.valueOf(carId), String.valueOf(incompleBean.getCityid())});
    }

    /**
     * Replaces all of a car's summaries. Every stored row of the car is deleted first, then one
     * row per item is bulk-inserted, including islocal. An empty list therefore leaves the car
     * with no summaries; the bulkInsert then runs with a zero-length array.
     */
    private void saveIllegalSimpleDescList(long carId, List<IllegalQueryListItemBean> illegalSimpleDesc) {
        LogUtil.logInfo("saveIllegalSimpleDesc -> start");
        deleteIllegalSimpleDesc(carId);

        //添加新数据
        List<ContentValues> lstQueryList = new ArrayList<ContentValues>();
        for (IllegalQueryListItemBean illegalQueryListItemBean : illegalSimpleDesc) {
            ContentValues values = new ContentValues();
            values.put("carid", carId);
            values.put("cityid", illegalQueryListItemBean.getCityid());
            values.put("digest122", illegalQueryListItemBean.getDigest122());
            values.put("statuscode", illegalQueryListItemBean.getStatus());
            values.put("statusmsg", illegalQueryListItemBean.getStatusMsg());
            values.put("islocal", illegalQueryListItemBean.getIslocal());
            lstQueryList.add(values);
        }
        ContentValues[] arrQueryList = lstQueryList
                .toArray(new ContentValues[lstQueryList.size()]);
        context.getContentResolver().bulkInsert(Uri.parse("content://com.dortefen.weizhang.provider/table_illegal_simple_desc"), arrQueryList);
        LogUtil.logInfo("saveIllegalSimpleDesc -> end");
    }

    /**
     * The car's illegal rows are deleted and then rewritten from illegalInfos. They are never
     * merged with what was stored before, so an empty list leaves the car with none.
     */
    private void replaceIllegalQueryList(long carId, List<IllegalInfo> illegalInfos) {
        LogUtil.logInfo("deleteAndInsertIllQueryList -> start");
        if (illegalInfos == null && illegalInfos.size() == 0) {
            return;
        }
        // Deleting first means a violation no longer returned by the query disappears, and one
        // returned again is written once by this method rather than added beside its old row.
        deleteIllegalQueryList(carId);
        //添加新数据
        LogUtil.logInfo("添加新违章信息 -> start");
        List<ContentValues> lstQueryList = new ArrayList<ContentValues>();
        for (IllegalInfo illegalInfo : illegalInfos) {
            ContentValues values = new ContentValues();
            values.put("carid", carId);
            values.put("id", illegalInfo.getId());
            values.put("ciytid", illegalInfo.getCiytid());
            values.put("city", illegalInfo.getCity());
            values.put("address", illegalInfo.getAddress());
            values.put("illegalact", illegalInfo.getIllegalact());
            values.put("illegalactid", illegalInfo.getIllegalactid());
            values.put("points", illegalInfo.getPoints());
            values.put("breakdate", illegalInfo.getBreakdate());
            values.put("isdeal", illegalInfo.getIsdeal());
            values.put("dealdate", illegalInfo.getDealdate());
            values.put("cartype", illegalInfo.getCartype());
            values.put("carnum", illegalInfo.getCarnum());
            values.put("identification", illegalInfo.getIdentification());
            values.put("enginenumber", illegalInfo.getEnginenumber());

            values.put("organization", illegalInfo.getOrganization());
            values.put("organizationid", illegalInfo.getOrganizationid());
            values.put("orderid", illegalInfo.getOrderid());
            values.put("parties", illegalInfo.getParties());
            values.put("dealgov", illegalInfo.getDealGov());
            values.put("license", illegalInfo.getLicense());
            values.put("money", illegalInfo.getMoney());
            values.put("ispay", illegalInfo.getIspay());
            values.put("paydate", illegalInfo.getPaydate());
            values.put("device", illegalInfo.getDevice());
            values.put("pic", illegalInfo.getPic());
            values.put("monitorid", illegalInfo.getMonitorid());
            values.put("illegalshortact", illegalInfo.getIllegalshortact());
            // illegalnumber is stored as text by appending an empty string to whatever the getter
            // returns.
            values.put("illegalnumber", illegalInfo.getIllegalnumber() + "");
            values.put("punishid", illegalInfo.getPunishid());
            // daibanzhuangtai holds the per-violation status: getIllegalCount and getOrderIllegals
            // select values 1 and 2, and hasKey sets it to 3.
            values.put("daibanzhuangtai", illegalInfo.getDaibanstatus());
            // Without a location both coordinates are stored as 0, so a reader cannot tell a
            // missing location from one at 0,0.
            if (illegalInfo.getDirlocation() != null) {
                values.put("lng", illegalInfo.getDirlocation().getLng());
                values.put("lat", illegalInfo.getDirlocation().getLat());
            } else {
                values.put("lng", 0);
                values.put("lat", 0);
            }
            lstQueryList.add(values);
            LogUtil.logInfo("添加新违章信息 -> add ");
        }
        ContentValues[] arrQueryList = lstQueryList
                .toArray(new ContentValues[lstQueryList.size()]);
        context.getContentResolver().bulkInsert(Uri.parse("content://com.dortefen.weizhang.provider/table_query_list"), arrQueryList);
        LogUtil.logInfo("添加新违章信息 -> end");
        LogUtil.logInfo("deleteAndInsertIllQueryList -> end");
    }

    /**
     * Writes only the four totals into the car's detail row and leaves the rest of the row as
     * stored. When no row has this car id nothing changes, since update does not insert.
     */
    private void updateCarDetailStatus(IllegalQueryListBean list) {
        LogUtil.logInfo("updateCarDetailQuerySimple -> status");
        ContentValues values = new ContentValues();
        values.put("carid", list.getCarid());
        values.put("illegalcount", list.getCount());// 违章次数
        values.put("untreatedcount", list.getUntreatedCount());// 未处理违章次数
        values.put("illegalpoints", list.getIllegalpoints());// 扣分汇总
        values.put("illegalmoney", list.getIllegalmoney());// 罚款汇总
        context.getContentResolver().update(Uri.parse("content://com.dortefen.weizhang.provider/table_car_detail"), values, "carid = ?",
                new String[]{String.valueOf(list.getCarid())});
        LogUtil.logInfo("updateCarDetailQuerySimple -> end");
    }

    /**
     * Builds a full car-detail row from the bean, including its totals, dataversion and daiban
     * value. countCars bulk-inserts these rows and hasCar uses them to overwrite an existing row.
     * Unlike insertCarDetail, it copies the bean's totals instead of zeroing them and does not
     * default an empty dataversion.
     */
    private ContentValues toContentValues(CarDetailBean bean) {
        ContentValues values = new ContentValues();
        values.put("carid", bean.getCarid());
        values.put("illegalcount", bean.getIllegalcount());// 违章次数
        values.put("untreatedcount", bean.getUntreatillegalcount());// 未处理违章次数
        values.put("illegalpoints", bean.getIllegalpoints());// 扣分汇总
        values.put("illegalmoney", bean.getIllegalmoney());// 罚款汇总
        values.put("comment", bean.getRemarks());
        values.put("carlibpic", bean.getCarlibPic());
        values.put("vin", bean.getVin());
        values.put("enginenum", bean.getEngineNum());
        values.put("platenum", bean.getPlateNum());
        values.put("carlibid", bean.getCarlibId());
        values.put("car_type", bean.getCarCitysCarType());
        values.put("choosed_car_type", bean.getCarChoosedCarType());
        values.put("car_cities_id", bean.getCarCitysID());
        values.put("car_cities_name", bean.getCarCityNames());
        values.put("type", bean.getType());
        values.put("car_city_blongkeys", bean.getCarCityBlongKeys());
        values.put("username", bean.getUsername());
        values.put("password", bean.getPassword());
        values.put("appendtype", bean.getAppendtype());
        values.put("dataversion", bean.getDataversion());
        values.put("carclassid", bean.getCarclassid());
        values.put("carclassname", bean.getCarclassname());
        values.put("daiban", bean.getShowdaiban());
        return values;
    }


    /**
     * Removes every summary row of the car; saveIllegalSimpleDescList calls it before rewriting,
     * and deleteCar calls it when removing a car.
     */
    private void deleteIllegalSimpleDesc(long carId) {
        context.getContentResolver().delete(Uri.parse("content://com.dortefen.weizhang.provider/table_illegal_simple_desc"),
                "carid = ?",
                new String[]{String.valueOf(carId)});
    }

    /**
     * Removes every violation row of the car; replaceIllegalQueryList calls it before rewriting,
     * and deleteCar calls it when removing a car.
     */
    private void deleteIllegalQueryList(long carId) {
        LogUtil.logInfo("先删除之前的违章信息 - start");
        context.getContentResolver().delete(Uri.parse("content://com.dortefen.weizhang.provider/table_query_list"),
                "carid = ?",
                new String[]{String.valueOf(carId)});
        LogUtil.logInfo("先删除之前的违章信息 - end");
    }

    /**
     * Bulk-inserts one car-detail row per bean, built by toContentValues, and returns the count
     * the provider reports. A null list returns -1 without touching the table. An empty list still
     * reaches bulkInsert with no rows. Nothing is deleted first, so inserting a car id that is
     * already present depends on how the provider handles that conflict.
     */
    @Override
    public int countCars(List<CarDetailBean> list) {
        if (list == null) {
            return -1;
        }
        List<ContentValues> lstCarDetail = new ArrayList<ContentValues>();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = toContentValues(list.get(i));
            lstCarDetail.add(values);
        }
        ContentValues[] arrCarDetail = lstCarDetail
                .toArray(new ContentValues[lstCarDetail.size()]);
        return context.getContentResolver().bulkInsert(Uri.parse("content://com.dortefen.weizhang.provider/table_car_detail"),
                arrCarDetail);
    }

    /**
     * Removes a car with everything stored for it: summaries first, then violation rows, then the
     * detail row. Only the count from the final delete is returned, so a car with no detail row
     * returns 0 even when child rows were removed.
     */
    @Override
    public int deleteCar(long carId) {
        deleteIllegalSimpleDesc(carId);
        deleteIllegalQueryList(carId);
        Logger2.debug("deleteCarDetailToLocal " + carId);

        return context.getContentResolver().delete(Uri.parse("content://com.dortefen.weizhang.provider/table_car_detail"),
                "carid = ?",
                new String[]{String.valueOf(carId)});
    }

    /**
     * Returns the picture of the car-library entry with this remote id, or null.
     */
    @Override
    public String queryCarlibPic(String carlibId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.dortefen.weizhang.provider/table_car"),
                    new String[]{"car_pic"}, "remote_id = ?", new String[]{carlibId}, null);
            // Only the first matching row is read; an exception is logged and ends in the null
            // return below.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Logger2.error(e.toString(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Looks up the car-model row whose remote_id equals type and returns its car_name. It returns
     * null when type is null, when nothing matches or when the query throws. readCarDetail calls
     * this with a car's carlibid to fill in its display name.
     */
    @Override
    public String getStringValue(String type) {
        String result = null;
        if (type == null) {
            return result;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.dortefen.weizhang.provider/table_car"),
                    new String[]{"remote_id", "car_name",
                            "car_pic", "car_parent_id"},
                    "remote_id = ?", new String[]{type}, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor
                        .getString(cursor.getColumnIndex("car_name"));
            }
        } catch (Exception e) {
            Logger2.error(e.toString(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return result;
    }

    /**
     * Reads the cursor's current row into a CarDetailBean without moving the cursor, so callers
     * must position it first. Besides copying columns, it makes one more provider query through
     * getStringValue to resolve the car name from carlibid. Listing n cars therefore costs n extra
     * queries.
     */
    private CarDetailBean readCarDetail(Cursor cursor) {
        CarDetailBean car = new CarDetailBean();
        car.setDataversion(cursor.getString(cursor
                .getColumnIndex("dataversion")));
        car.setCarid(cursor.getInt(cursor.getColumnIndex("carid")));
        car.setCarCitysID(cursor.getString(cursor.getColumnIndex("car_cities_id")));
        car.setCarCityNames(cursor.getString(cursor.getColumnIndex("car_cities_name")));
        car.setCarCityBlongKeys(cursor.getString(cursor.getColumnIndex("car_city_blongkeys")));
        car.setCarCitysCarType(cursor.getString(cursor.getColumnIndex("car_type")));
        car.setCarChoosedCarType(cursor.getString(cursor.getColumnIndex("choosed_car_type")));
        car.setPlateNum(cursor.getString(cursor.getColumnIndex("platenum")));
        car.setEngineNum(cursor.getString(cursor.getColumnIndex("enginenum")));
        car.setVin(cursor.getString(cursor.getColumnIndex("vin")));
        car.setCarlibId(cursor.getString(cursor.getColumnIndex("carlibid")));
        car.setCarlibPic(cursor.getString(cursor.getColumnIndex("carlibpic")));
        car.setIllegalcount(cursor.getInt(cursor.getColumnIndex("illegalcount")));
        car.setUntreatillegalcount(cursor.getInt(cursor.getColumnIndex("untreatedcount")));
        car.setIllegalmoney(cursor.getInt(cursor.getColumnIndex("illegalmoney")));
        car.setIllegalpoints(cursor.getInt(cursor.getColumnIndex("illegalpoints")));
        car.setRemarks(cursor.getString(cursor.getColumnIndex("comment")));
        car.setType(cursor.getString(cursor.getColumnIndex("type")));
        car.setUsername(cursor.getString(cursor.getColumnIndex("username")));
        car.setPassword(cursor.getString(cursor.getColumnIndex("password")));
        car.setCarclassid(cursor.getString(cursor.getColumnIndex("carclassid")));
        car.setCarclassname(cursor.getString(cursor.getColumnIndex("carclassname")));
        String appendtype = cursor.getString(cursor.getColumnIndex("appendtype"));
        car.setShowdaiban(cursor.getInt(cursor.getColumnIndex("daiban")));
        // appendtype为空时默认为-1
        car.setAppendtype(TextUtils.isEmpty(appendtype) ? "-1" : appendtype);
        car.setCarName(this.getStringValue(car.getCarlibId()));
        return car;
    }

    /**
     * Returns the first detail row for the car id. It returns null when no row exists or the query
     * throws; exceptions are logged and never rethrown.
     */
    @Override
    public CarDetailBean getCarById(long carId) {
        if (carId + "" == null) {
            return null;
        }

        Cursor cursor = null;
        CarDetailBean car = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.dortefen.weizhang.provider/table_car_detail"), null,
                    "carid = ?",
                    new String[]{String.valueOf(carId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                car = readCarDetail(cursor);
            }
        } catch (Exception e) {
            Logger2.error(e.toString(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return car;
    }

    /**
     * Collects every city row whose belongcity equals type into a CityFirstPageBean, in the order
     * the provider returns them. The bean's dataversion comes from the first row only. With no
     * matching rows the method returns null, not an empty bean.
     */
    @Override
    public CityFirstPageBean getCityFirstPage(int type) {
        if (type + "" == null) {
            return null;
        }

        Cursor cursor = null;
        CityFirstPageBean cityFirstPage = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.dortefen.weizhang.provider/table_city"), null,
                    "belongcity = ?",
                    new String[]{String.valueOf(type)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                cityFirstPage = new CityFirstPageBean();
                cityFirstPage.setDataversion(cursor.getString(cursor
                        .getColumnIndex("dataversion")));
                List<CitysBean> citysbeans = new ArrayList<CitysBean>();
                // A do-while loop, because moveToFirst has already placed the cursor on the first
                // row; a plain while loop on moveToNext would skip that row.
                do {
                    CitysBean cityCitysBean = new CitysBean();
                    cityCitysBean.setCityid(cursor.getInt(cursor
                            .getColumnIndex("cityid")));
                    cityCitysBean.setCityname(cursor.getString(cursor
                            .getColumnIndex("cityname")));
                    cityCitysBean.setType(cursor.getString(cursor
                            .getColumnIndex("type")));
                    cityCitysBean.setAppendtype(cursor.getString(cursor
                            .getColumnIndex("appendtype")));
                    cityCitysBean.setCartype(cursor.getString(cursor
                            .getColumnIndex("cartype")));
                    cityCitysBean.setAbbreviation(cursor.getString(cursor
                            .getColumnIndex("abbreviation")));
                    cityCitysBean.setIsopen(cursor.getString(cursor
                            .getColumnIndex("isopen")));
                    cityCitysBean.setBelongcity(cursor.getString(cursor
                            .getColumnIndex("belongcity")));
                    cityCitysBean.setShortname(cursor.getString(cursor
                            .getColumnIndex("shortname")));
                    cityCitysBean.setIsprovince(cursor.getInt(cursor
                            .getColumnIndex("isprovince")));
                    citysbeans.add(cityCitysBean);
                } while (cursor.moveToNext());
                cityFirstPage.setCitysBean(citysbeans);
            }
        } catch (Exception e) {
            Logger2.error(e.toString(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return cityFirstPage;
    }

    /**
     * Returns every stored car, ordered by dataversion descending as the query requests. The
     * returned bean is never null: when the table is empty or the query fails, its car list is
     * left unset. Each row goes through readCarDetail, which adds one car-name lookup per car.
     */
    @Override
    public UserCarsListBean getUserCars() {
        UserCarsListBean mLocalDataBean = new UserCarsListBean();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.dortefen.weizhang.provider/table_car_detail"), null,
                    null, null, "dataversion DESC");
            if (cursor != null && cursor.moveToFirst()) {
                List<CarDetailBean> carDetails = new ArrayList<CarDetailBean>();
                do {
                    carDetails.add(readCarDetail(cursor));
                } while (cursor.moveToNext());
                mLocalDataBean.setUserCarsList(carDetails);
            }
        } catch (Exception e) {
            Logger2.error(e.toString(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return mLocalDataBean;
    }


    /**
     * Exact match on cityname. Only the first row is read, and null comes back when nothing
     * matches or the query fails.
     */
    @Override
    public CitysBean getCityByName(String name) {
        Cursor cursor = null;
        CitysBean bean = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.dortefen.weizhang.provider/table_city"), null,
                    "cityname = ?",
                    new String[]{name}, null);
            if (cursor != null && cursor.moveToFirst()) {
                bean = new CitysBean();
                bean.setCityid(cursor.getInt(cursor
                        .getColumnIndex("cityid")));
                bean.setCityname(cursor.getString(cursor
                        .getColumnIndex("cityname")));
                bean.setAbbreviation(cursor.getString(cursor.getColumnIndex("abbreviation")));
                bean.setType(cursor.getString(cursor.getColumnIndex("type")));
                bean.setCartype(cursor.getString(cursor.getColumnIndex("cartype")));
                bean.setAppendtype(cursor.getString(cursor.getColumnIndex("appendtype")));
                bean.setIsopen(cursor.getString(cursor.getColumnIndex("isopen")));
                bean.setBelongcity(cursor.getString(cursor.getColumnIndex("belongcity")));
                bean.setShortname(cursor.getString(cursor.getColumnIndex("shortname")));
                bean.setIsprovince(cursor.getInt(cursor.getColumnIndex("isprovince")));
            }
        } catch (Exception e) {
            Logger2.error("isExistCity error", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return bean;
    }

    /**
     * Counts the car's violation rows whose status is 1 or 2, using the cursor's row count without
     * reading any columns. The filter is the same as in getOrderIllegals, so for unchanged data
     * the result equals the size of that list. Example: rows with statuses 1, 2 and 3 for one car
     * give 2, because a row marked 3 by hasKey no longer counts. A null cursor or an exception
     * gives 0.
     */
    @Override
    public int getIllegalCount(long carId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.dortefen.weizhang.provider/table_query_list"), null,
                    "carid = ? AND (daibanzhuangtai = ? OR daibanzhuangtai = ? )",
                    new String[]{String.valueOf(carId), "1", "2"}, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            Logger2.error(e.toString(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return 0;
    }


    /**
     * Sets only the car's daiban column, which readCarDetail exposes through setShowdaiban; all
     * other columns are left untouched.
     */
    @Override
    public void updateCarStatus(long carId, int isdaiban) {
        ContentValues cv = new ContentValues();
        cv.put("daiban", isdaiban);
        context.getContentResolver().update(Uri.parse("content://com.dortefen.weizhang.provider/table_car_detail"), cv,
                "carid = ?",
                new String[]{String.valueOf(carId)});
    }

    /**
     * Insert-or-update by car id. An existing detail row is overwritten through hasCar with the
     * bean's values, including its totals. A new car goes through insertCarDetail, which starts
     * the totals at 0 and defaults an empty dataversion to the current time. The existence check
     * and the write are separate provider calls.
     */
    @Override
    public void deleteCar(CarDetailBean cars) {
        if (hasCarDetail(String.valueOf(cars.getCarid()))) {
            hasCar(cars);
        } else {
            insertCarDetail(cars);
        }
    }

    /**
     * True when at least one detail row has this car id. A failing query is logged as a warning
     * and reported as false, which deleteCar(CarDetailBean) then treats as a new car.
     */
    public boolean hasCarDetail(String carId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.dortefen.weizhang.provider/table_car_detail"), null,
                    "carid = ?",
                    new String[]{carId}, null);
            // getCount is used instead of moveToFirst, so no row data is read.
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger2.warn(e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return false;
    }


    /**
     * Inserts a fresh detail row with all four totals at 0, so a later query result has to fill
     * them in. The daiban column is not written here, so it holds whatever the provider's table
     * supplies for a missing column.
     */
    @Override
    public void insertCarDetail(CarDetailBean car) {
        ContentValues values = new ContentValues();
        values.put("illegalcount", 0);// 违章次数
        values.put("untreatedcount", 0);// 未处理违章次数
        values.put("illegalpoints", 0);// 扣分汇总
        values.put("illegalmoney", 0);// 罚款汇总
        values.put("carid", car.getCarid());
        values.put("comment", car.getRemarks());
        values.put("carlibpic", car.getCarlibPic());
        values.put("vin", car.getVin());
        values.put("enginenum", car.getEngineNum());
        values.put("platenum", car.getPlateNum());
        values.put("carlibid", car.getCarlibId());
        values.put("car_cities_id", car.getCarCitysID());
        values.put("car_cities_name", car.getCarCityNames());
        values.put("car_type", car.getCarCitysCarType());
        values.put("choosed_car_type", car.getCarChoosedCarType());
        values.put("type", car.getType());
        values.put("car_city_blongkeys", car.getCarCityBlongKeys());
        values.put("username", car.getUsername());
        values.put("password", car.getPassword());
        values.put("appendtype", car.getAppendtype());
        values.put("carclassid", car.getCarclassid());
        values.put("carclassname", car.getCarclassname());
        // dataversion falls back to System.currentTimeMillis() as a decimal string when the bean
        // has none. getUserCars orders rows by this column.
        String tmpString = car.getDataversion();
        if (!TextUtils.isEmpty(car.getDataversion())) {
            tmpString = car.getDataversion();
        } else {
            tmpString = String.valueOf(System.currentTimeMillis());
        }
        values.put("dataversion", tmpString);
        context.getContentResolver().insert(Uri.parse("content://com.dortefen.weizhang.provider/table_car_detail"), values);
    }


    /**
     * Overwrites the car's detail row with the full toContentValues mapping and returns true when
     * at least one row changed. An unknown car id updates nothing and returns false; this method
     * never inserts.
     */
    @Override
    public boolean hasCar(CarDetailBean car) {
        ContentValues values = toContentValues(car);
        if (context.getContentResolver().update(Uri.parse("content://com.dortefen.weizhang.provider/table_car_detail"), values,
                "carid = ?",
                new String[]{String.valueOf(car.getCarid())}) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the whole city table with the given list, writing each city and each of its
     * contained cities as its own row. A top-level city gets isprovince 1 when it has no contained
     * cities and 0 when it has some; contained cities get 2 and also carry carprefix. Example: one
     * city with three contained cities followed by one city without any yields five rows with
     * isprovince 0, 2, 2, 2, 1. Returns true only when bulkInsert reports more than zero rows.
     */
    @Override
    public boolean saveCityList(CityFirstPageBean cityFirstPageBean) {
        if (cityFirstPageBean != null) {
            try {
                // The version is stored before the table write and independently of it, so it is
                // saved even when the city list is null or the insert writes nothing.
                PersistentPrefs.putString(context, "cityversion",
                        cityFirstPageBean.getDataversion());
                if (cityFirstPageBean.getCitysBean() != null) {
                    List<ContentValues> lstCar = new ArrayList<ContentValues>();
                    for (int i = 0; i < cityFirstPageBean.getCitysBean().size(); i++) {
                        ContentValues values = new ContentValues();
                        values.put("cityid", cityFirstPageBean
                                .getCitysBean().get(i).getCityid());
                        values.put("cityname", cityFirstPageBean
                                .getCitysBean().get(i).getCityname());
                        values.put("abbreviation",
                                cityFirstPageBean.getCitysBean().get(i)
                                        .getAbbreviation());
                        values.put("type", cityFirstPageBean
                                .getCitysBean().get(i).getType());
                        values.put("cartype", cityFirstPageBean
                                .getCitysBean().get(i).getCartype());
                        values.put("appendtype", cityFirstPageBean
                                .getCitysBean().get(i).getAppendtype());
                        values.put("isopen", cityFirstPageBean
                                .getCitysBean().get(i).getIsopen());
                        values.put("belongcity", cityFirstPageBean
                                .getCitysBean().get(i).getBelongcity());
                        values.put("shortname", cityFirstPageBean
                                .getCitysBean().get(i).getShortname());
                        values.put("isprovince",
                                !(cityFirstPageBean.getCitysBean().get(i)
                                        .getContainCitys() != null && cityFirstPageBean
                                        .getCitysBean().get(i).getContainCitys().size() > 0) ? 1
                                        : 0);
                        lstCar.add(values);
                        // Contained cities follow their parent directly in the row list, and only
                        // one level deep: cities nested inside a contained city are not read.
                        if (cityFirstPageBean.getCitysBean().get(i)
                                .getContainCitys() != null
                                && cityFirstPageBean.getCitysBean().get(i)
                                .getContainCitys().size() > 0) {
                            for (int j = 0; j < cityFirstPageBean.getCitysBean()
                                    .get(i).getContainCitys().size(); j++) {
                                ContentValues values2 = new ContentValues();
                                values2.put("cityid",
                                        cityFirstPageBean.getCitysBean().get(i)
                                                .getContainCitys().get(j)
                                                .getCityid());
                                values2.put("cityname",
                                        cityFirstPageBean.getCitysBean().get(i)
                                                .getContainCitys().get(j)
                                                .getCityname());
                                values2.put("isopen", cityFirstPageBean
                                        .getCitysBean().get(i)
                                        .getContainCitys().get(j).getIsopen());
                                values2.put(
                                        "abbreviation",
                                        cityFirstPageBean.getCitysBean().get(i)
                                                .getContainCitys().get(j)
                                                .getAbbreviation());
                                values2.put("type",
                                        cityFirstPageBean.getCitysBean().get(i)
                                                .getContainCitys().get(j)
                                                .getType());
                                values2.put("appendtype",
                                        cityFirstPageBean.getCitysBean().get(i)
                                                .getContainCitys().get(j)
                                                .getAppendtype());
                                values2.put("cartype",
                                        cityFirstPageBean.getCitysBean().get(i)
                                                .getContainCitys().get(j)
                                                .getCartype());

                                values2.put(
                                        "belongcity",
                                        cityFirstPageBean.getCitysBean().get(i)
                                                .getContainCitys().get(j)
                                                .getBelongcity());
                                values2.put(
                                        "shortname",
                                        cityFirstPageBean.getCitysBean().get(i)
                                                .getContainCitys().get(j)
                                                .getShortname());
                                values2.put(
                                        "carprefix",
                                        cityFirstPageBean.getCitysBean().get(i)
                                                .getContainCitys().get(j)
                                                .getCarprefix());
                                values2.put("isprovince", 2);
                                lstCar.add(values2);
                            }
                        }
                    }
                    ContentValues[] arrCar = lstCar
                            .toArray(new ContentValues[lstCar.size()]);
                    // Every city row is deleted first, and the insert runs only when delete does
                    // not return -1. An exception from either call is caught below and turns into
                    // false.
                    if (context.getContentResolver().delete(
                            Uri.parse("content://com.dortefen.weizhang.provider/table_city"), null, null) != -1) {
                        if (context.getContentResolver().bulkInsert(
                                Uri.parse("content://com.dortefen.weizhang.provider/table_city"), arrCar) > 0) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.error(e.getMessage(), e);
            }
        }
        return false;
    }


    /**
     * Replaces the whole car-model table after storing the list's dataversion under carversion,
     * which is saved even if the list is null or nothing gets inserted. Each entry becomes one
     * row, with its hot state stored as 1 or 0; getCarsPage turns it back into a boolean by
     * comparing with 1. Returns true only when bulkInsert reports more than zero rows. An empty
     * list therefore returns false after the table has already been cleared.
     */
    @Override
    public boolean saveCarsSort(CarsFirstPageSortBean carsFirstPageSortBean) {
        if (carsFirstPageSortBean != null) {
            try {
                PersistentPrefs.putString(context, "carversion",
                        carsFirstPageSortBean.getDataversion());
                if (carsFirstPageSortBean.getCarsBean() != null) {
                    List<ContentValues> lstCar = new ArrayList<ContentValues>();
                    for (int i = 0; i < carsFirstPageSortBean.getCarsBean()
                            .size(); i++) {
                        ContentValues values = new ContentValues();
                        values.put("remote_id", carsFirstPageSortBean
                                .getCarsBean().get(i).getId());
                        values.put("car_initials",
                                carsFirstPageSortBean.getCarsBean().get(i)
                                        .getInitials());
                        values.put("car_name", carsFirstPageSortBean
                                .getCarsBean().get(i).getName());
                        values.put("car_pic", carsFirstPageSortBean
                                .getCarsBean().get(i).getPic());
                        values.put("car_parent_id",
                                carsFirstPageSortBean.getCarsBean().get(i)
                                        .getParentid());
                        values.put("car_blong_type", carsFirstPageSortBean
                                .getCarsBean().get(i).getType());
                        values.put("car_is_hot",
                                carsFirstPageSortBean.getCarsBean().get(i).isHot() ? 1
                                        : 0);
                        lstCar.add(values);
                    }
                    Logger2.debug("SaveCarsToLocal count = " + carsFirstPageSortBean.getCarsBean().size());
                    // 删除车型数据
                    if (context.getContentResolver().delete(
                            Uri.parse("content://com.dortefen.weizhang.provider/table_car"), null, null) != -1) {
                        // 当删除成功时再重新写入
                        // 批量插入
                        ContentValues[] arrCar = lstCar
                                .toArray(new ContentValues[lstCar.size()]);
                        int countS = context.getContentResolver().bulkInsert(
                                Uri.parse("content://com.dortefen.weizhang.provider/table_car"), arrCar);
                        // Both log lines report the size of the input list, not countS.
                        Logger2.debug("SaveCarsToLocal count save = " + carsFirstPageSortBean.getCarsBean().size());
                        if (countS > 0) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.error(e.getMessage(), e);
            }
        }
        return false;
    }

    /**
     * Returns the car-model entries whose car_parent_id equals remoteId and whose car_blong_type
     * equals blongid, in provider order. When nothing matches the result is null, not an empty
     * list. Example: getCarsPage(5, 1) returns the rows stored with car_parent_id 5 and
     * car_blong_type 1.
     */
    @Override
    public List<CarsBean> getCarsPage(int remoteId, int blongid) {
        Cursor cursor = null;
        List<CarsBean> carsBeans = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.parse("content://com.dortefen.weizhang.provider/table_car"),
                    new String[]{"remote_id",
                            "car_initials", "car_name",
                            "car_pic", "car_parent_id",
                            "car_blong_type", "car_is_hot"},
                    "car_parent_id = ? and car_blong_type = ? ",
                    new String[]{String.valueOf(remoteId),
                            String.valueOf(blongid)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                carsBeans = new ArrayList<CarsBean>();
                do {
                    CarsBean bean = new CarsBean();
                    bean.setId(cursor.getInt(cursor
                            .getColumnIndex("remote_id")));
                    bean.setInitials(cursor.getString(cursor
                            .getColumnIndex("car_initials")));
                    bean.setName(cursor.getString(cursor
                            .getColumnIndex("car_name")));
                    bean.setPic(cursor.getString(cursor
                            .getColumnIndex("car_pic")));
                    bean.setType(cursor.getInt(cursor
                            .getColumnIndex("car_blong_type")));
                    bean.setParentid(cursor.getInt(cursor
                            .getColumnIndex("car_parent_id")));
                    bean.setIsHot(cursor.getInt(cursor
                            .getColumnIndex("car_is_hot")) == 1);
                    carsBeans.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger2.error(e.toString(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return carsBeans;
    }

    /**
     * Saves a query result together with its car. A full detail row is inserted with the result's
     * totals and the car's other fields, and then the result's violation rows are bulk-inserted.
     * Unlike the other overloads it inserts rather than updates, and it does not delete the car's
     * earlier violation rows first. cars must not be null, since its id is read in the opening log
     * line even when bean is null.
     */
    @Override
    public void saveIllegalQuery(QueryResultBean bean, CarDetailBean cars) {
        Logger2.debug("saveQueryLocalList " + (bean != null ? bean.getCarid() : 0) + "  "
                + cars.getCarid());

        if (bean != null) {
            ContentValues values = new ContentValues();
            long carid;
            // The result's car id is used when it is non-zero, otherwise the car's id; if both are
            // 0 nothing is written. Example: result id 0 and car id 57 store every row under 57.
            if (bean.getCarid() != 0) {
                carid = bean.getCarid();
            } else {
                carid = cars.getCarid();
            }
            if (carid == 0) {
                return;
            }
            values.put("carid", carid);
            values.put("illegalcount", bean.getCount());// 违章次数
            values.put("untreatedcount", bean.getUntreatedCount());// 未处理违章次数
            values.put("illegalpoints", bean.getIllegalpoints());// 扣分汇总
            values.put("illegalmoney", bean.getIllegalmoney());// 罚款汇总
            values.put("comment", cars.getRemarks());
            values.put("carlibpic", cars.getCarlibPic());
            values.put("vin", cars.getVin());
            values.put("enginenum", cars.getEngineNum());
            values.put("platenum", cars.getPlateNum());
            values.put("carlibid", cars.getCarlibId());
            values.put("car_cities_id", cars.getCarCitysID());
            values.put("car_cities_name",
                    cars.getCarCityNames());
            values.put("car_type",
                    cars.getCarCitysCarType());
            values.put("choosed_car_type",
                    cars.getCarChoosedCarType());
            values.put("type", cars.getType());
            values.put("car_city_blongkeys",
                    cars.getCarCityBlongKeys());
            values.put("username", cars.getUsername());
            values.put("password", cars.getPassword());
            values.put("appendtype", cars.getAppendtype());
            values.put("carclassid", cars.getCarclassid());
            values.put("carclassname",
                    cars.getCarclassname());
            String datatime;
            // A null or empty dataversion falls back to the current time in milliseconds, as in
            // insertCarDetail.
            if (cars.getDataversion() == null
                    || "".equals(cars.getDataversion())) {
                datatime = System.currentTimeMillis() + "";
            } else {
                datatime = cars.getDataversion();
            }
            values.put("dataversion", datatime);
            context.getContentResolver().insert(Uri.parse("content://com.dortefen.weizhang.provider/table_car_detail"),
                    values);

            List<ContentValues> lstQueryList = new ArrayList<ContentValues>();
            // A null violation list still reaches the bulkInsert below, with an empty array.
            if (bean.getIllegalinfos() != null) {
                for (int i = 0; i < bean.getIllegalinfos().size(); i++) {
                    ContentValues values2 = new ContentValues();
                    values2.put("carid", carid);
                    values2.put("id", bean.getIllegalinfos()
                            .get(i).getId());
                    values2.put("ciytid", bean
                            .getIllegalinfos().get(i).getCiytid());
                    values2.put("city", bean
                            .getIllegalinfos().get(i).getCity());
                    values2.put("address", bean
                            .getIllegalinfos().get(i).getAddress());
                    values2.put("illegalact", bean
                            .getIllegalinfos().get(i).getIllegalact());
                    values2.put("illegalactid", bean
                            .getIllegalinfos().get(i).getIllegalactid());
                    values2.put("points", bean
                            .getIllegalinfos().get(i).getPoints());
                    values2.put("breakdate", bean
                            .getIllegalinfos().get(i).getBreakdate());
                    values2.put("isdeal", bean
                            .getIllegalinfos().get(i).getIsdeal());
                    values2.put("dealdate", bean
                            .getIllegalinfos().get(i).getDealdate());
                    values2.put("cartype", bean
                            .getIllegalinfos().get(i).getCartype());
                    values2.put("carnum", bean
                            .getIllegalinfos().get(i).getCarnum());
                    values2.put("identification", bean
                            .getIllegalinfos().get(i).getIdentification());
                    values2.put("enginenumber", bean
                            .getIllegalinfos().get(i).getEnginenumber());

                    values2.put("organization", bean
                            .getIllegalinfos().get(i).getOrganization());
                    values2.put("organizationid", bean
                            .getIllegalinfos().get(i).getOrganizationid());
                    values2.put("orderid", bean
                            .getIllegalinfos().get(i).getOrderid());
                    values2.put("parties", bean
                            .getIllegalinfos().get(i).getParties());
                    values2.put("dealgov", bean
                            .getIllegalinfos().get(i).getDealGov());
                    values2.put("license", bean
                            .getIllegalinfos().get(i).getLicense());
                    values2.put("money", bean
                            .getIllegalinfos().get(i).getMoney());
                    values2.put("ispay", bean
                            .getIllegalinfos().get(i).getIspay());
                    values2.put("paydate", bean
                            .getIllegalinfos().get(i).getPaydate());
                    values2.put("device", bean
                            .getIllegalinfos().get(i).getDevice());
                    values2.put("pic", bean.getIllegalinfos()
                            .get(i).getPic());
                    values2.put("monitorid", bean
                            .getIllegalinfos().get(i).getMonitorid());
                    values2.put("illegalshortact", bean
                            .getIllegalinfos().get(i).getIllegalshortact());
                    values2.put("illegalnumber", bean
                            .getIllegalinfos().get(i).getIllegalnumber() + "");
                    values2.put("punishid", bean
                            .getIllegalinfos().get(i).getPunishid());
                    values2.put("daibanzhuangtai", bean
                            .getIllegalinfos().get(i).getDaibanstatus());
                    // Same 0,0 fallback for a missing location as in replaceIllegalQueryList.
                    if (bean.getIllegalinfos().get(i).getDirlocation() != null) {
                        values2.put("lng", bean
                                .getIllegalinfos().get(i).getDirlocation()
                                .getLng());
                        values2.put("lat", bean
                                .getIllegalinfos().get(i).getDirlocation()
                                .getLat());
                    } else {
                        values2.put("lng", 0);
                        values2.put("lat", 0);
                    }
                    lstQueryList.add(values2);
                }
            }
            ContentValues[] arrQueryList = lstQueryList
                    .toArray(new ContentValues[lstQueryList.size()]);
            // The method is void, so neither the detail insert nor this bulk insert reports its
            // result to the caller.
            context.getContentResolver().bulkInsert(
                    Uri.parse("content://com.dortefen.weizhang.provider/table_query_list"), arrQueryList);
        }
    }


    /**
     * Deletes every car-detail row and returns how many were removed. The violation and summary
     * tables are left as they are.
     */
    @Override
    public int countCitiesTotal() {
        return context
                .getContentResolver()
                .delete(Uri.parse("content://com.dortefen.weizhang.provider/table_car_detail"), null,
                        null);
    }

    /**
     * Deletes the violation rows of every car at once and returns how many were removed. Summaries
     * and car totals are not touched.
     */
    @Override
    public int deleteAllQueryList() {
        return context.getContentResolver().delete(
                Uri.parse("content://com.dortefen.weizhang.provider/table_query_list"), null, null);
    }

    /**
     * Treats id as a comma-separated list of violation ids and sets each matching row's status to
     * 3, with one update per id. Returns true when the updates changed at least one row in total.
     * Example: "12,34" where only 34 exists adds 0 and then 1, so effect is 1 and the result is
     * true. Status 3 takes the rows out of getIllegalCount and getOrderIllegals.
     */
    @Override
    public boolean hasKey(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        String[] keys = id.split(",");
        int effect = 0;
        for (String key : keys) {
            ContentValues values = new ContentValues();
            values.put("daibanzhuangtai", "3");
            effect += context.getContentResolver().update(Uri.parse("content://com.dortefen.weizhang.provider/table_query_list"), values,
                    "id = ?", new String[]{key});
        }
        if (effect > 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets the status of the violation row with this id to the given value and reports whether a
     * row changed. Writing 1 or 2 makes the row count in getIllegalCount and getOrderIllegals; any
     * other value drops it from both.
     */
    @Override
    public boolean saveSetting(String id, String discount) {
        ContentValues values = new ContentValues();
        values.put("daibanzhuangtai", discount);
        if (context
                .getContentResolver()
                .update(Uri.parse("content://com.dortefen.weizhang.provider/table_query_list"), values,
                        "id = ?",
                        new String[]{id}) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes every car-model row. Afterwards getStringValue, queryCarlibPic and getCarsPage
     * return null until saveCarsSort refills the table. A failure is only logged as a warning.
     */
    @Override
    public void clearAll() {
        try {
            context.getContentResolver().delete(
                    Uri.parse("content://com.dortefen.weizhang.provider/table_car"), null, null);
        } catch (Exception e) {
            Logger2.warn("deleteLocalCarData error", e);
        }
    }

    /**
     * Blanks username and password on every car-detail row and returns true when at least one row
     * changed, so an empty table gives false.
     */
    @Override
    public boolean isEmpty() {
        ContentValues values = new ContentValues();
        values.put("username", "");
        values.put("password", "");
        if (context.getContentResolver().update(Uri.parse("content://com.dortefen.weizhang.provider/table_car_detail"),
                values, null,
                null) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Deletes every car-detail row and returns the count, the same effect as countCitiesTotal;
     * violation and summary rows stay.
     */
    @Override
    public int countIllegalRecords() {
        return context.getContentResolver().delete(
                Uri.parse("content://com.dortefen.weizhang.provider/table_car_detail"), null, null);
    }

    /**
     * Finds the first city with isopen 0 whose abbreviation contains keyString, lowest cityid
     * first. The key is wrapped in % for a substring LIKE, so any % or _ inside it also acts as a
     * wildcard. A null key becomes the text null through string concatenation. Example: two
     * matching rows with cityid 12 and 30 return city 12.
     */
    @Override
    public CitysBean getCityByKey(String keyString) {
        Cursor cursor = null;
        CitysBean bean = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.parse("content://com.dortefen.weizhang.provider/table_city"), null,
                    "abbreviation LIKE ? and isopen=0", new String[]{"%" + keyString + "%"},
                    "cityid ASC");
            if (cursor != null && cursor.moveToFirst()) {
                bean = new CitysBean();
                bean.setCityid(cursor.getInt(cursor
                        .getColumnIndex("cityid")));
                bean.setCityname(cursor.getString(cursor
                        .getColumnIndex("cityname")));
                bean.setAbbreviation(cursor.getString(cursor
                        .getColumnIndex("abbreviation")));
                bean.setType(cursor.getString(cursor
                        .getColumnIndex("type")));
                bean.setCartype(cursor.getString(cursor
                        .getColumnIndex("cartype")));
                bean.setAppendtype(cursor.getString(cursor
                        .getColumnIndex("appendtype")));
                bean.setIsopen(cursor.getString(cursor
                        .getColumnIndex("isopen")));
                bean.setBelongcity(cursor.getString(cursor
                        .getColumnIndex("belongcity")));
                bean.setShortname(cursor.getString(cursor
                        .getColumnIndex("shortname")));
                bean.setIsprovince(cursor.getInt(cursor
                        .getColumnIndex("isprovince")));
            }
        } catch (Exception e) {
            Logger2.error("isExistCity error", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return bean;
    }

    /**
     * Same lookup as getCityByKey, but on carprefix. saveCityList fills carprefix only on
     * contained-city rows, so those are the rows this can match from that source.
     */
    @Override
    public CitysBean getCityByCode(String codeString) {
        Cursor cursor = null;
        CitysBean bean = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.parse("content://com.dortefen.weizhang.provider/table_city"), null,
                    "carprefix LIKE ? and isopen=0", new String[]{"%" + codeString + "%"},
                    "cityid ASC");
            if (cursor != null && cursor.moveToFirst()) {
                bean = new CitysBean();
                bean.setCityid(cursor.getInt(cursor
                        .getColumnIndex("cityid")));
                bean.setCityname(cursor.getString(cursor
                        .getColumnIndex("cityname")));
                bean.setAbbreviation(cursor.getString(cursor
                        .getColumnIndex("abbreviation")));
                bean.setType(cursor.getString(cursor
                        .getColumnIndex("type")));
                bean.setCartype(cursor.getString(cursor
                        .getColumnIndex("cartype")));
                bean.setAppendtype(cursor.getString(cursor
                        .getColumnIndex("appendtype")));
                bean.setIsopen(cursor.getString(cursor
                        .getColumnIndex("isopen")));
                bean.setBelongcity(cursor.getString(cursor
                        .getColumnIndex("belongcity")));
                bean.setShortname(cursor.getString(cursor
                        .getColumnIndex("shortname")));
                bean.setIsprovince(cursor.getInt(cursor
                        .getColumnIndex("isprovince")));
            }
        } catch (Exception e) {
            Logger2.error("isExistCity error", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return bean;
    }

    /**
     * Builds the violations whose status is 1 or 2, the same set getIllegalCount counts, reading
     * only id, address, act, short act, points, money and date. The list is never null: no rows or
     * a failed query give an empty list. Each item is added before its fields are set, so an
     * exception partway through a row leaves a partly filled item at the end.
     */
    @Override
    public List<OrderIllegalInfo> getOrderIllegals(long carId) {
        Cursor cursor = null;
        List<OrderIllegalInfo> list = new ArrayList<OrderIllegalInfo>();
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.dortefen.weizhang.provider/table_query_list"), null,
                    "carid = ? AND (daibanzhuangtai = ? OR daibanzhuangtai = ? )",
                    new String[]{String.valueOf(carId), "1", "2"}, null);
            new ArrayList<Object>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrderIllegalInfo illegal = new OrderIllegalInfo();
                    list.add(illegal);
                    illegal.setId(cursor.getLong(cursor
                            .getColumnIndex("id")));
                    illegal.setAddress(cursor.getString(cursor
                            .getColumnIndex("address")));
                    illegal.setIllegalact(cursor.getString(cursor
                            .getColumnIndex("illegalact")));
                    illegal.setIllegalshortact(cursor.getString(cursor
                            .getColumnIndex("illegalshortact")));
                    illegal.setPoints(cursor.getString(cursor
                            .getColumnIndex("points")));
                    illegal.setMoney(cursor.getString(cursor
                            .getColumnIndex("money")));
                    illegal.setBreakdate(cursor.getString(cursor
                            .getColumnIndex("breakdate")));

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            Logger2.error(e.toString(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return list;
    }

    /**
     * Looks up each string in the cityid column and returns one entry per string, in input order.
     * A string with no match repeats the previous hit, or adds null when nothing has matched yet.
     * Example: {"10", "99", "20"} with no city 99 gives city 10, city 10, city 20. When a query
     * throws, nothing is added for that string. A null array returns null, and an empty array
     * returns an empty list.
     */
    @Override
    public List<CitysBean> getCitiesByNames(String[] names) {
        Cursor cursor = null;
        if (names != null) {
            List<CitysBean> lst = new ArrayList<CitysBean>();
            // 未查到时仍加入上一次的结果
            CitysBean bean = null;
            for (String name : names) {
                try {
                    // A new query and cursor for each string; the finally block closes each cursor
                    // before the next iteration.
                    cursor = context.getContentResolver().query(Uri.parse("content://com.dortefen.weizhang.provider/table_city"), null,
                            "cityid = ?",
                            new String[]{name}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        bean = new CitysBean();
                        bean.setCityid(cursor.getInt(cursor
                                .getColumnIndex("cityid")));
                        bean.setCityname(cursor.getString(cursor
                                .getColumnIndex("cityname")));
                        bean.setType(cursor.getString(cursor
                                .getColumnIndex("type")));
                        bean.setCartype(cursor.getString(cursor
                                .getColumnIndex("cartype")));
                        bean.setAppendtype(cursor.getString(cursor
                                .getColumnIndex("appendtype")));
                        bean.setAbbreviation(cursor.getString(cursor
                                .getColumnIndex("abbreviation")));
                        bean.setIsopen(cursor.getString(cursor
                                .getColumnIndex("isopen")));
                        bean.setBelongcity(cursor.getString(cursor
                                .getColumnIndex("belongcity")));
                        bean.setShortname(cursor.getString(cursor
                                .getColumnIndex("shortname")));
                        bean.setIsprovince(cursor.getInt(cursor
                                .getColumnIndex("isprovince")));
                    }
                    // Runs whether or not this query matched, which is what carries the previous
                    // hit forward.
                    lst.add(bean);
                } catch (Exception e) {
                    Logger2.error(e.toString(), e);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
            return lst;
        }
        return null;

    }

}
