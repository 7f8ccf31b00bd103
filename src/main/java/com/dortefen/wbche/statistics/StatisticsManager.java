/*
 * Forwards statistics commands to WBCheStatisticsService as intents carrying an integer
 * "wbche_cmd" extra: 1 starts and 2 stops the repeating send timer, 3 records a page visit, 4
 * sends the stored page log, and 5 sends a web log at once. One shared instance fetches the
 * application context through prepare() at the start of each public call. Every call returns
 * silently while that context is null. startPage also keeps the visit timestamp in a field and in
 * PersistentPrefs under "pagetime", so getPageTime can answer later from either place.
 */
package com.dortefen.wbche.statistics;

import android.content.Context;
import android.content.Intent;

import com.dortefen.android.lib.commons.PersistentPrefs;
import com.dortefen.weizhang.Application;

public class StatisticsManager {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static StatisticsManager instance;
    private Context context;
    /**
     * Milliseconds of the last startPage call on this instance; it stays 0 until then.
     */
    private long pageTime;


    private StatisticsManager() {

    }

    /**
     * The null check is repeated inside the lock so that two threads passing the outer check
     * together do not both construct an instance.
     */
    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    synchronized (StatisticsManager.class) {
                        instance = new StatisticsManager();
                    }

                }
            }
        }
        return instance;
    }

    /**
     * The context is fetched only once it is non-null; calls that find it null try again next
     * time.
     */
    private void prepare() {
        if (context == null) {
            context = Application.getAppContext();
        }
    }

    /**
     * HTTP类命令日志发送
     *
     * @param json 日志内容
     */
    public void sendWebLog(String json) {
        prepare();
        // Every public call returns without doing anything while no context is held (before the
        // Application has started).
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, WBCheStatisticsService.class);
        intent.putExtra("wbche_cmd", 5);
        intent.putExtra("action", json);
        context.startService(intent);
    }

    /**
     * 发送页面日志
     */
    public void sendPageLogs() {
        prepare();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WBCheStatisticsService.class);
        intent.putExtra("wbche_cmd", 4);
        context.startService(intent);
    }

    /**
     * 开启(true)或关闭(false)页面日志发送时钟
     */
    public void setLogTimer(boolean start) {
        prepare();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WBCheStatisticsService.class);
        intent.putExtra("wbche_cmd", start ? 1 : 2);
        context.startService(intent);
    }

    /**
     * 启动页面
     */
    public void startPage(String pageName) {
        prepare();
        if (context == null) {
            return;
        }

        // The same millisecond value is stored and sent, so the saved time matches the logged
        // entry; for example, page "Home" at 1000 becomes the action "Home|1000".
        pageTime = System.currentTimeMillis();
        PersistentPrefs.putLong(context, "pagetime", pageTime);
        String action = pageName + "|" + pageTime;

        Intent intent = new Intent(context, WBCheStatisticsService.class);
        intent.putExtra("wbche_cmd", 3);
        intent.putExtra("action", action);
        context.startService(intent);
    }

    public long getPageTime() {
        prepare();
        // 0 means no page was started through this instance, so the stored value is read instead;
        // with no context held (before the Application has started) there is none to read.
        if (pageTime == 0 && context != null) {
            return PersistentPrefs.getLong(context, "pagetime");
        } else {
            return pageTime;
        }
    }
}
