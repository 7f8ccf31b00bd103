/*
 * Shows the notices from the home sign data as a row that scrolls from right to left without end.
 * loadNotices subscribes to noticeObservable, which fetches on an io thread and delivers on the
 * main thread. A result is kept in signData and drawn by showNotices. An error redraws the last
 * kept data or, before any success, one default notice. showNotices rebuilds the text views and,
 * once they are laid out, replaces any running animator with a new one. Loading runs in onCreate
 * and on each onResume, and onDestroy drops the subscription and the animator.
 */
package com.dortefen.wbche.page;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alnolin.clientlog.LegoLogManager;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.HomeSignDataBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.utils.HtmlUtils;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.RxUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeNoticePage extends BasePage {
    /**
     * Last data shown; null until the first success or fallback, and from then on failures redraw
     * it instead of building the default notice.
     */
    private HomeSignDataBean signData;
    /**
     * The current load, unsubscribed before each new load and on destroy.
     */
    private Subscription subscription;
    /**
     * Each subscription asks for the home sign data again. An answer without a notice list (a
     * refused login, for example) becomes an error, so loadNotices shows the last or the default
     * notice.
     */
    private Observable<HomeSignDataBean> noticeObservable = Observable.create(new Observable.OnSubscribe<HomeSignDataBean>() {
        @Override
        public void call(Subscriber<? super HomeSignDataBean> subscriber) {
            try {
                HomeSignDataBean bean = DataAccess.getWeizhangApi(getContext()).getSignData();
                if (bean == null || bean.getNoticeBeanList() == null) {
                    throw new IllegalStateException("no notices");
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    /**
     * The running ticker animation, cancelled before a new one starts so that two animators never
     * move the same container.
     */
    private ObjectAnimator noticeAnimator;
    @Bind(R.id.home_sign_notice_container)
    LinearLayout mNoticeContainer;
    @Bind(R.id.home_notice_scrollview)
    HorizontalScrollView mNoticeScrollView;

    protected HomeNoticePage(Context context) {
        super(context);
    }

    /**
     * Builds one clickable notice. Every item except the last gets HtmlUtils.buildNbspIndent(20)
     * appended, which spaces it from the next item in the row. The text is parsed with
     * Html.fromHtml, so markup in a message is rendered.
     */
    private View createNoticeView(final HomeSignDataBean.NoticeBean notice, boolean isLast) {
        TextView item = new TextView(getContext());
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StringBuilder content = new StringBuilder();
        content.append(notice.getNoticeMsg());
        if (!isLast) {
            content.append(HtmlUtils.buildNbspIndent(20));
        }
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setText(Html.fromHtml(content.toString()));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setTextColor(getContext().getResources().getColor(R.color.text_666));
        // A tap logs the notice id under "qiandaopmd" and then jumps using the notice itself.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegoLogManager.logActionWithParam(getContext(), "qiandaopmd", "click", notice.getNoticeId());
                JumpActionUtils.jump(getContext(), notice);
            }
        });
        return item;
    }

    private void showSignData(HomeSignDataBean signData) {
        showNotices(signData.getNoticeBeanList());
    }

    /**
     * Replaces every item; an empty list leaves the container empty but still starts an animator.
     */
    private void showNotices(final List<HomeSignDataBean.NoticeBean> noticeBeans) {
        mNoticeContainer.removeAllViews();
        int count = noticeBeans.size();
        for (int i = 0; i < count; i++) {
            boolean isLast = (i == count - 1);
            mNoticeContainer.addView(createNoticeView(noticeBeans.get(i), isLast));
        }
        // Posted so the widths are read after the new children have been laid out; read at once,
        // they could still be the old or zero widths.
        mNoticeContainer.post(new Runnable() {
            @Override
            public void run() {
                if (noticeAnimator != null) {
                    noticeAnimator.cancel();
                }
                // Moves the row from just past the right edge of the scroll view (translationX
                // equal to its width) to fully off the left (minus the row's own width).
                ObjectAnimator animation = ObjectAnimator.ofFloat(mNoticeContainer, "translationX",
                        mNoticeScrollView.getWidth(), -mNoticeContainer.getWidth());
                // Distance over a speed of 0.15 px per ms. For example, a 600 px view and a 900 px
                // row travel 1500 px, so one pass takes 1500 / 0.15 = 10000 ms.
                long duration = (long) ((mNoticeScrollView.getWidth() + mNoticeContainer.getWidth()) / 0.15F);
                animation.setDuration(duration);
                LinearInterpolator interpolator = new LinearInterpolator();
                animation.setInterpolator(interpolator);
                animation.setRepeatMode(ValueAnimator.RESTART);
                animation.setRepeatCount(ValueAnimator.INFINITE);
                animation.start();
                noticeAnimator = animation;
            }
        });

    }

    /**
     * Unsubscribing first keeps an older request from drawing after a newer one.
     */
    private void loadNotices() {
        RxUtils.unsubscribeQuietly(subscription);
        subscription = noticeObservable.subscribe(new Action1<HomeSignDataBean>() {
            @Override
            public void call(HomeSignDataBean signData) {
                HomeNoticePage.this.signData = signData;
                showSignData(signData);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The fallback is built only while nothing has been shown; later failures keep
                // showing whatever signData holds, including the last successful list.
                if (HomeNoticePage.this.signData == null) {
                    HomeSignDataBean.NoticeBean defaultNoticeBean = new HomeSignDataBean.NoticeBean();
                    defaultNoticeBean.setNoticeMsg(getContext().getString(R.string.default_notice_msg));
                    HomeNoticePage.this.signData = new HomeSignDataBean();
                    List<HomeSignDataBean.NoticeBean> datas = new ArrayList<>();
                    datas.add(defaultNoticeBean);
                    HomeNoticePage.this.signData.setNoticeBeanList(datas);
                }
                showSignData(HomeNoticePage.this.signData);
            }
        });
    }

    /**
     * Consumes every touch on the scroll view so the user cannot drag the row; only the animator
     * moves it.
     */
    private void disableScrollTouch() {
        mNoticeScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.page_home_notice, null);
        ButterKnife.bind(this, view);
        // Must come after bind, since mNoticeScrollView is set by it.
        disableScrollTouch();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadNotices();
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so the notices are fetched again whenever the page returns.
        loadNotices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending load from drawing into a destroyed page and halts the endless animation.
        RxUtils.unsubscribeQuietly(subscription);
        if (noticeAnimator != null) {
            noticeAnimator.cancel();
        }
    }
}
