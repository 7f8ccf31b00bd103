/*
 * Turns server JSON into app models: Gson-backed generic parsing, plus hand-written readers for
 * the sign-in calendar, prize list and user cars, each reading a top-level "result" array.
 * buildSignCalendar does the most: it builds this month's days, marks signed days from the result
 * timestamps, marks the streak ending yesterday, then pads both ends so the list fills whole
 * Sunday-to-Saturday weeks. Failure handling differs per method: null, a list as built so far, or
 * a bean with no list.
 */
package com.dortefen.wbche.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortefen.wbche.mode.MarkDate;
import com.dortefen.wbche.mode.PrizeBean;
import com.dortefen.wbche.util.DateUtils;
import com.dortefen.wbche.util.Logger2;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.UserCarsListBean;
import com.dortefen.weizhang.business.plate.PlateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * One shared Gson instance reused by every method here.
     */
    private static Gson gson = new Gson();

    /**
     * Expects an envelope with an integer code and an entity object whose data field holds the
     * payload as a JSON string. Only code 0 is decoded into c; any other code or a malformed
     * envelope gives null. Gson syntax errors are not caught and reach the caller.
     */
    public static <T> T parseEntity(String json, Class<T> c) {
        try {
            final JSONObject jobj = new JSONObject(json);
            if (jobj.getInt("code") == 0) {
                jobj.getString("message");
                JSONObject entityObj = jobj.getJSONObject("entity");
                Object o = entityObj.getString("data");
                // data is itself a JSON string, so Gson parses it a second time instead of mapping
                // the JSONObject.
                return gson.fromJson((String) o, c);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    /**
     * Returns the current month's day list. Without a "result" key, or after a JSON or date-parse
     * failure partway through, the list comes back as built so far, possibly unmarked or unpadded.
     */
    public static List<MarkDate> buildSignCalendar(String json) {
        Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH) + 1;
        // curMonth is 1-based after the +1, matching what getDaysInMonth and getWeekdayIndex
        // expect.
        int days = DateUtils.getDaysInMonth(curYear, curMonth);
        int today = cal.get(Calendar.DAY_OF_MONTH);

        List<MarkDate> list = MarkDate.getMouthData(curYear, curMonth, days);
        try {
            JSONObject jobj = new JSONObject(json);
            if(jobj.has("result")){
                List<Long> signList = new ArrayList<>();

                JSONArray arr = jobj.getJSONArray("result");
                for(int i = 0; i < arr.length(); i++) {
                    signList.add(arr.getLong(i));
                }

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                //当前月份的第一天
                Calendar strCalendar = Calendar.getInstance();
                strCalendar.add(Calendar.MONTH, 0);
                strCalendar.set(Calendar.DAY_OF_MONTH,1);
                String dateStr = format.format(strCalendar.getTime());
                Logger2.logInfo("当前月第一天："+dateStr);
                // Formatting and re-parsing drops the time of day, leaving local midnight of the
                // 1st as epoch millis to compare with the result values.
                long curMonthFirstTime = format.parse(dateStr).getTime();

                //下月第一天
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.add(Calendar.MONTH, 1);
                endCalendar.set(Calendar.DAY_OF_MONTH,1);
                String endStr = format.format(endCalendar.getTime());
                Logger2.logInfo("下个月第一天："+endStr);
                long nextMonthFirstTime = format.parse(endStr).getTime();

                //当前月的签到
                Collections.sort(signList);
                List<Long> curMonthTimesList = new ArrayList<>();
                // Walks from the largest timestamp down and stops at the first one outside [first
                // of this month, first of next month), so only the newest run of in-month entries
                // is collected. The earlier sort is what makes this early break valid.
                for(int i = signList.size()-1; i >= 0; i--) {
                    Long time = signList.get(i);
                    if(time < curMonthFirstTime || time >= nextMonthFirstTime) {
                        break;
                    }

                    curMonthTimesList.add(time);
                }

                Collections.sort(curMonthTimesList);
                Logger2.logDebug("满足的签到："+curMonthTimesList);

                // Days are matched on year, month and day of each timestamp in the device time
                // zone. The inner break stops at the first hit, so several timestamps on one day
                // mark it once.
                for(MarkDate date : list) {
                    for(Long time : curMonthTimesList) {
                        cal = Calendar.getInstance();
                        cal.setTimeInMillis(time);

                        int tmpYear = cal.get(Calendar.YEAR);
                        int tmpMonth = cal.get(Calendar.MONTH) + 1;
                        int tmpDay = cal.get(Calendar.DAY_OF_MONTH);

                        if(date.getYear() == tmpYear
                                && date.getMouth() == tmpMonth
                                && date.getDay() == tmpDay) {
                            date.setSign(true);

                            Logger2.logDebug(tmpYear + "-" + tmpMonth + "-" + tmpDay);
                            break;
                        }
                    }
                }

                // Runs before any padding is inserted, so index i-1 is day i. It starts at
                // yesterday and marks back to the first unsigned day. Example: today 10 with days
                // 7, 8 and 9 signed and day 6 not gives linked marks on 9, 8 and 7. Today itself
                // is never marked here.
                for(int i = today -1; i > 0; i--) {
                    MarkDate date = list.get(i -1);
                    if(!date.isSign()) {
                        break;
                    }

                    date.setLinkedSign(true);
                }

                // Weekday index runs Monday 1 to Sunday 7. Inserting that many padding cells
                // before day 1 starts the grid on Sunday: a month beginning on Wednesday (3) gets
                // three leading cells, one beginning on Sunday gets none.
                int firstIndex = DateUtils.getWeekdayIndex(curYear, curMonth, 1);
                if(firstIndex != 7) {
                    for(int i = 0; i < firstIndex; i++) {
                        MarkDate md = new MarkDate(true);
                        list.add(0, md);
                    }
                }

                // Trailing cells fill the last row up to Saturday (6). Sunday is mapped to 0 so it
                // gets six cells, and Thursday (4) gets two.
                int lastIndex = DateUtils.getWeekdayIndex(curYear, curMonth, days);
                if(lastIndex != 6) {
                    if(lastIndex == 7) {
                        lastIndex = 0;
                    }

                    for(int i = lastIndex; i < 6; i++) {
                        MarkDate md = new MarkDate(true);
                        list.add(md);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return list;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * Every entry must have phone, goods and date strings. One missing field fails the whole parse
     * and yields null, as does a missing "result".
     */
    public static List<PrizeBean> parsePrizeList(String json) {
        try {
            JSONObject jobj = new JSONObject(json);
            if(jobj.has("result")){
                List<PrizeBean> list = new ArrayList<>();

                JSONArray arr = jobj.getJSONArray("result");
                for(int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);

                    String phone = obj.getString("phone");
                    String goods = obj.getString("goods");
                    String date = obj.getString("date");

                    PrizeBean bean = new PrizeBean(phone, goods, date);
                    list.add(bean);
                }

               return list;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Never returns null. A missing "result" or any exception, including a non-numeric cartype
     * from parseInt, returns a bean that was never given a list here, because setUserCarsList runs
     * only after the loop completes.
     */
    public static UserCarsListBean parseUserCars(String json) {
        UserCarsListBean uc = new UserCarsListBean();
        try {
            JSONObject jobj = new JSONObject(json);
            if(jobj.has("result")) {
                List<CarDetailBean> list = new ArrayList<>();
                JSONArray arr = jobj.getJSONArray("result");
                for(int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);

                    CarDetailBean bean = fromJson(obj.toString(), CarDetailBean.class);
                    // An empty cartype leaves the derived type name unset. Otherwise the numeric
                    // code is mapped to a name through PlateUtils.
                    if(!TextUtils.isEmpty(bean.getCartype())) {
                        bean.setCarChoosedCarType(PlateUtils.getPlateTypeName(Integer.parseInt(bean.getCartype())));
                    }

                    list.add(bean);
                }

                uc.setUserCarsList(list);

                return uc;
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return uc;
    }
}
