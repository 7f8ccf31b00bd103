/*
 * Bottom-stuck banner for video ads that builds its layout once and lets a presenter drive it. The
 * constructor inflates the image, web view, countdown and VIP container, configures the web view,
 * hides the banner and creates a BannerPresenterImpl bound to this view. setBannerType must run
 * next: it passes the type and its slot number to the presenter and decides what tapping the VIP
 * container does. For post-roll ads that tap resets the presenter; onReset, the ResetListener
 * callback, hides the banner and passes the type to the close listener.
 */
package com.bj58.android.ad.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.bj58.android.ad.R;
import com.jalledex.view.CommonDraweeView;
import com.jalledex.view.widget.webview.CommonWebView;

/**
 * 视频下栏置底大banner
 */
public class ComVedioStickAdBanner extends BaseBannerLayout implements BannerCallbacks.ResetListener {
    private Context context;
    private ViewGroup vipContainer;
    private TextView adTimeView;    //广告倒计时
    private CommonDraweeView imageView;
    private CommonWebView webView;
    private String bannerType;
    private BannerCallbacks.BannerPresenter loader;
    private MixAdClickListener mixAdClickListener;
    private int bannerCode = -1;
    private boolean ready = false;

    public ComVedioStickAdBanner(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ComVedioStickAdBanner(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    //初始化视图数据
    public void initViews(Context context) {
        this.context = context;
        // Inflated against this view so its layout attributes are resolved, but attached only at
        // addView, after the web view is set up.
        View root = LayoutInflater.from(context).inflate(R.layout.custom_vedio_stick_banner, this, false);
        imageView = (CommonDraweeView) root.findViewById(R.id.sdv_stick_banner);
        webView = (CommonWebView) root.findViewById(R.id.cwv_stick_banner);
        adTimeView = (TextView) root.findViewById(R.id.tv_ad_time);
        vipContainer = (ViewGroup) root.findViewById(R.id.ll_ad_vip);

        configureWebView();
        addView(root);
        // Starts GONE; the banner stays hidden until something calls setBannerVisibility(true).
        setBannerVisibility(false);

        // Created in the constructor, so setBannerType can use loader right away.
        loader = new BannerPresenterImpl(this);
    }

    //设置广告类型
    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
        loader.setSelection(bannerType, resolveSlot(bannerType));
        setClickListener(bannerType);
    }

    public void setBannerVisibility(boolean b) {
        setVisibility(b ? VISIBLE : GONE);
    }

    private CloseListener closeListener;
    private ReadyListener readyListener;

    //关闭监听
    public void setOnBannerCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    //准备就绪监听
    public void setOnBannerReadyListener(ReadyListener listener) {
        this.readyListener = listener;
    }

    public void setOnMixAdClickListener(MixAdClickListener listener) {
        this.mixAdClickListener = listener;
    }

    private int resolveSlot(String bannerType) {
        // Slot number per ad type: vediopasterpostad gives 15, while vediopasterpread and unknown
        // types give 3; a null type throws NullPointerException in the string switch.
        int slot = 3;
        switch (bannerType) {
            case "vediopasterpostad":
                slot = 15;
                break;
            case "vediopasterpread":
                slot = 3;
                break;
            default:
                break;
        }
        return slot;
    }

    private void configureWebView() {
        webView.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebHorizontalScrollBarEnabled(false);
        webView.setWebVerticalScrollBarEnabled(false);
        webView.setIsShowLoading(false);
    }

    private String getAdPromotion() {
        // Uses the same string switch as resolveSlot, so bannerType must be set before this is
        // called.
        String text = "VIP去广告";
        switch (bannerType) {
            case "vediopasterpostad":
                text = "关闭广告";
                break;
            case "vediopasterpread":
                text = "VIP去广告";
                break;
            default:
                break;
        }
        return text;
    }

    private void setClickListener(String bannerType) {
        OnClickListener listener = null;
        switch (bannerType) {
            case "vediopasterpread":
                break;
            case "vediopasterpostad":
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loader.reset();
                    }
                };
                break;
        }
        // For vediopasterpread and unknown types the listener is null, which removes any click
        // handler set by an earlier call.
        vipContainer.setOnClickListener(listener);
    }

    @Override
    public void onReset() {
        setBannerVisibility(false);
        if (closeListener != null) {
            closeListener.onClose(bannerType);
        }
    }

    public interface MixAdClickListener {

    }

    public interface CloseListener {
        void onClose(String type);
    }

    public interface ReadyListener {
    }
}
