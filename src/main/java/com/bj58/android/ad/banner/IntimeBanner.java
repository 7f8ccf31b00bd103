/*
 * Frame layout that ties itself to the shared BannerDataManager. It subscribes resultCallback
 * while attached to a window; on detach it unsubscribes, pauses the manager and refreshes its
 * banner source. The banner sign set here is stored on the manager, and the banner type is read
 * back from it.
 */
package com.bj58.android.ad.banner;

import android.widget.FrameLayout;

import com.bj58.android.ad.banner.bean.AllBannerResult;
import com.bj58.android.http.volley.NetworkModelContract;

public class IntimeBanner extends FrameLayout {

    GuideListener guideListener;
    ClosedListener closedListener;
    private int carType;

    private NetworkModelContract.Listener<AllBannerResult> resultCallback;

    private String getBannerType()
    {
        return BannerDataManager.getInstance().getBannerKey();
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        BannerDataManager.getInstance().addListener(resultCallback);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        BannerDataManager.getInstance().removeListener(resultCallback);
        BannerDataManager.getInstance().pause();
        BannerDataManager.getInstance().refreshBannerSource();
    }

    /**
     * 设置广告位标识
     */
    public void setBannerSign(int sign)
    {
        // Stored on the singleton manager, so the sign applies to every view that uses it, not
        // just this one.
        BannerDataManager.getInstance().setBannerType(sign);
    }

    /**
     * 设置车型
     */
    public void setCarType(int carType)
    {
        this.carType = carType;
    }

    /**
     * 关闭banner图监听
     */
    public void setOnClosedListener(ClosedListener closedListener) {
        this.closedListener = closedListener;
    }

    /**
     * 立即跳转监听
     */
    public void setOnGuideListener(GuideListener guideListener) {
        this.guideListener = guideListener;
    }

    protected IntimeBanner() {
        super(null);
    }


    public interface ClosedListener {

    }


    public interface GuideListener
    {

    }

}
