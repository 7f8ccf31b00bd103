/*
 * Shows one roll item at a time in a cyclic WheelView that the user cannot drag, and advances it
 * on a timer. onData formats each item as a two-part span of username and action, installs a
 * NoticeAdapter and starts the timer. Visibility, pause and reselect callbacks stop or restart it.
 * The timer is an Rx interval kept in rollSubscription so stopRolling can cancel it. A tap stops
 * rolling, finds the item at the wheel's current index in rollItems, logs its type and opens the
 * rank list on that type's tab.
 */
package com.dortefen.weizhang.home.welfare;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.RollItemVo;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.ui.activitys.RankListActivity;
import com.dortefen.weizhang.ui.adapters.NoticeAdapter;
import com.dortefen.weizhang.utils.WelfareTextUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kankan.wheel.widget.WheelView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RollPage extends BasePage<ArrayList<RollItemVo>> {

    private static String TAG6 = "RollBasepage";
    private WheelView wheelView;
    /**
     * Holds the current timer; null until the first startRolling, and replaced on every later
     * start.
     */
    private Subscription rollSubscription;
    /**
     * Kept in the same order as the adapter's entries, so a wheel index maps back to its item in
     * onClick.
     */
    private ArrayList<RollItemVo> rollItems;
    private View rootView;

    public RollPage(Context context, Fragment fragment) {
        super(fragment);
    }

    /**
     * The two arrays pair up by position: the username gets the nickname style and the action the
     * news style.
     */
    private SpannableString formatItem(RollItemVo item) {
        return WelfareTextUtils.buildSegmentedSpan(
                new String[]{item.getUsername(), item.getAction()},
                new int[]{R.style.welfareNewsflashNicknameStyle,
                        R.style.welfareNewsflashNewsStyle});
    }

    /**
     * The guard makes repeated calls harmless. wheelView.stopScrolling() runs only when a live
     * subscription was actually cancelled.
     */
    private void stopRolling() {
        if (rollSubscription != null && !rollSubscription.isUnsubscribed()) {
            rollSubscription.unsubscribe();
            wheelView.stopScrolling();
        }
    }

    private void startRolling() {
        // With no adapter, or an adapter whose getItemsCount() is not positive, there is nothing to
        // roll, so no timer is started.
        if (wheelView.getViewAdapter() == null || wheelView.getViewAdapter().getItemsCount() <= 0) {
            return;
        }
        // Cancelling first keeps at most one timer alive, so repeated starts from onData,
        // onReselect and visibility changes do not stack scroll calls.
        stopRolling();
        // First tick after 1 second, then one every 2 seconds, so ticks land near 1 s, 3 s, 5 s
        // and so on; observeOn delivers each tick on the main thread, where the wheel is scrolled.
        rollSubscription = Observable.interval(1, 2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<Long>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Moves one item over 600 ms, which leaves about 1400 ms of each 2 s
                        // period with the item at rest.
                        wheelView.scroll(1, 600);
                    }
                });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.welfare_newsflash_page, container, false);
        wheelView = (WheelView) rootView.findViewById(R.id.welfare_newsflash_wv);
        // Cyclic, so the wheel wraps from the last item back to the first and rolling never runs
        // out of items.
        wheelView.setCyclic(true);
        wheelView.setInterpolator(new LinearInterpolator());
        // Disabled, so the user cannot drag the wheel and only the timer moves it.
        wheelView.setEnabled(false);
        // One visible item means the wheel shows a single line at a time.
        wheelView.setVisibleItems(1);
        rootView.findViewById(R.id.welfare_newsflash_view).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onData(ArrayList<RollItemVo> result) {
        // A null list keeps the previous adapter and timer.
        if (result == null) {
            return;
        }
        rollItems = result;
        ArrayList<SpannableString> news = new ArrayList<SpannableString>();
        // An empty list gives an adapter with no items, and startRolling then returns without
        // starting a timer.
        for (RollItemVo item : result) {
            news.add(formatItem(item));
        }
        Logger2.info(TAG6, "news.size():" + news.size());
        wheelView.setViewAdapter(new NoticeAdapter(getContext(), news));
        startRolling();
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        if (hidden) {
            stopRolling();
        } else {
            startRolling();
        }
    }

    @Override
    public void onPause() {
        stopRolling();
    }

    @Override
    public void onReselect() {
        startRolling();
    }

    @Override
    public void onClick(View v) {
        int pos;
        switch (v.getId()) {
            case R.id.welfare_newsflash_view:
                stopRolling();
                // Rolling is stopped before this check, so a tap on an empty wheel still leaves it
                // stopped.
                if (wheelView.getViewAdapter() == null || wheelView.getViewAdapter().getItemsCount() <= 0) {
                    return;
                }
                int type;
                // When the current index is not below rollItems.size(), nothing is logged and tab
                // 0 is opened.
                if ((pos = wheelView.getCurrentItem()) < rollItems.size()) {
                    final RollItemVo item = rollItems.get(pos);
                    // Types 0, 1 and 2 are logged as "1", "2" and "3"; any other type is not
                    // logged but is still passed on as the tab.
                    switch (item.getType()) {
                        case 0:
                            LegoLogManager.logActionWithParam(getContext(), "welfare", "clickxxkb", "1");
                            break;
                        case 1:
                            LegoLogManager.logActionWithParam(getContext(), "welfare", "clickxxkb", "2");
                            break;
                        case 2:
                            LegoLogManager.logActionWithParam(getContext(), "welfare", "clickxxkb", "3");
                            break;
                    }
                    type = item.getType();
                } else {
                    type = 0;
                }
                // The list id is "0" for every entry from this page, while the rank page passes
                // "1" to "3" per row.
                RankListActivity.startRankList(type, getContext(), "0");
                break;
        }
    }
}
