/*
 * Supplies pages to a looping banner pager. getCount reports a large fixed count once there are
 * two or more items, and getView maps each position back onto dataList with a modulo, reusing a
 * ViewHolder kept in the view's tag. Each page shows either an HTML5 ad in a CommonWebView or an
 * image in a CommonDraweeView. Web pages report touches through itemClickListener; image pages go
 * through clickListener, then route the item's action and log the click. After either listener
 * fires, the item's click_notice_url is cleared unless its type is "quameto", and setDataList
 * swaps the list and refreshes the pager.
 */
package com.bj58.android.ad.banner.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.widget.TextView;

import com.bj58.android.ad.R;
import com.bj58.android.ad.banner.AdWebViewClient;
import com.bj58.android.ad.banner.bean.BannerData;
import com.bj58.android.ad.guide.CallbackHolder;
import com.bj58.android.commonaction.ActionRouter;
import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.bj58.android.common.utils.UtilsIntent;
import com.bj58.android.common.utils.UtilsString;
import com.facebook.common.util.UriUtil;
import com.jalledex.view.CommonDraweeView;
import com.jalledex.view.galleryEffectsViewPager.adapter.RecyclingPagerAdapter;
import com.jalledex.view.widget.webview.CommonWebView;

import java.util.List;

/**
 *
 * 无限滚动Banner适配器
 */
public class ScollBannerAdapter extends RecyclingPagerAdapter {

    /**
     * Shared with the click handlers, which write into its entries (click_notice_url), so a list
     * passed in is changed in place.
     */
    private List<BannerData> dataList;
    private View.OnClickListener clickListener;
    //外部click回调监听
    private OnItemClickListener itemClickListener;
    private Context context;

    public ScollBannerAdapter(Context context,List<BannerData> dataList) {
        this.dataList = dataList;
        this.context=context;
    }
    /**
     * True only when tips is present and getAd() is exactly the string "true"; a null or any other
     * value hides the ad flag.
     */
    private boolean isAdBanner(BannerData data){
        if(data.tips==null){
            return false;
        }else if(!"true".equals(data.tips.getAd())){
            return false;
        }
        return true;
    }
    @Override
    public int getItemCount() {
        // Real item count, unlike getCount below, which reports the inflated pager range.
        if (dataList == null)return 0;
        return dataList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        // Maps the virtual pager position onto a real item, e.g. 3 items and position 7 give index
        // 1. The modulo needs a non-empty list; getCount reports 0 for a null or empty list, so
        // the pager has no positions to ask for.
        final int index = position % dataList.size();
        final BannerData data = dataList.get(index);
        ViewHolder holder;
        View curView=convertView;
        // A recycled view already carries its ViewHolder in the tag, so the lookups are done only
        // when a new view is inflated.
        if (curView == null) {
            holder = new ViewHolder();
            curView = LayoutInflater.from(context).inflate(R.layout.custom_normal_banner, container, false);
            holder.imageView = (CommonDraweeView) curView.findViewById(R.id.sdv_normal_banner);
            holder.adFlagView = (TextView) curView.findViewById(R.id.tv_ad_flag);
            holder.webView = (CommonWebView) curView.findViewById(R.id.sdv_normal_web);
            curView.setTag(holder);
        } else {
            holder = (ViewHolder) curView.getTag();
        }

        // Set on every bind because a recycled view keeps the flag state of the item it showed
        // before.
        holder.adFlagView.setVisibility(isAdBanner(data)?View.VISIBLE:View.GONE);
        // Both views are toggled on each bind, since a recycled page may last have shown the other
        // kind of banner.
        if (!UtilsString.isEmpty(data.adType) && "html5".equals(data.adType)) {//html方式显示
            holder.imageView.setVisibility(View.GONE);
            holder.webView.setVisibility(View.VISIBLE);
            // The HTML string is loaded with no base URL, as UTF-8 text/html.
            holder.webView.loadDataWithBaseUrl(null, data.html, "text/html","utf-8" , null);
            // Downloads are handed to an ACTION_VIEW intent, and only when some activity can
            // resolve it; otherwise the download is silently dropped.
            holder.webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
                    Uri uri = UriUtil.parseUriOrNull(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (UtilsIntent.isIntentAvailable(context, intent)) {
                        context.startActivity(intent);
                    }
                }
            });
            // A new client is built on each bind with this item's title and requestid, and it
            // serves as both the touch listener and the web client of the view.
            AdWebViewClient adWebViewClient = new AdWebViewClient(context,data.title,data.requestid);
            adWebViewClient.setTouchCallback(new AdWebViewClient.TouchCallback() {
                @Override
                public void onViewTouched(View v, MotionEvent event) {
                    // Nothing happens on touch without an itemClickListener, and then
                    // click_notice_url is not cleared either.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, data);
                        if (!UtilsString.isEmpty(data.type) && !data.type.equals("quameto")) {
                            // Cleared after the listener has seen it, so for types other than
                            // "quameto" the click notice URLs are present only on the first click. A
                            // null or empty type leaves them in place.
                            dataList.get(index).click_notice_url=null;
                        }
                    }
                }
            });
            holder.webView.setOnTouchListener(adWebViewClient);
            holder.webView.setCommonWebViewClient(adWebViewClient);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.webView.setVisibility(View.GONE);
            holder.imageView.setImageURISized(UriUtil.parseUriOrNull(data.imageurl), CommonDraweeView.VIEW_WIDTH_LARGE);
            // The tag carries the bound item to onClick, which returns at once if the tag is null.
            holder.imageView.setTag(data);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    // As on the web path, click_notice_url is cleared only when a clickListener is
                    // set, and only after it has run.
                    if (clickListener != null) {
                        clickListener.onClick(v);
                        if (!UtilsString.isEmpty(data.type) && !data.type.equals("quameto")) {
                            dataList.get(index).click_notice_url=null;
                        }
                    }
                    BannerData bean = (BannerData)v.getTag();
                    if(bean==null){
                        return;
                    }
                    //Action点击跳转
                    if(bean.action==null){
                        return;
                    }
                    // A "registervip" page type fires callback "34" instead of routing the action,
                    // and no click is logged for it.
                    if(!UtilsString.isEmpty(bean.action.getPagetype()) && bean.action.getPagetype().equals("registervip")){
                        CallbackHolder.dispatch("34");
                        return;
                    }
                    //打开页面
                    ActionRouter.dispatch(context, bean.action);
                    //点击打点
                    if(bean.clientlog==null){
                        return;
                    }
                    // The click is logged only when clientlog has a non-empty key and value and
                    // requestid is non-empty; requestid goes as a one-element array.
                    if(UtilsString.isEmpty(bean.clientlog.getKey()) || UtilsString.isEmpty(bean.clientlog.getValue())){
                        return;
                    }
                    if(UtilsString.isEmpty(bean.requestid)){
                        return;
                    }
                    AnalyticsUtils.reportEventWithValue(bean.clientlog.getKey(), bean.clientlog.getValue(), new String[]{bean.requestid});
                }
            });
        }
        return curView;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Notifies the pager so that both counts and the bound pages are refreshed from the new list.
     */
    public void setDataList(List<BannerData> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    static class ViewHolder {
        public CommonDraweeView imageView;
        public CommonWebView webView;
        public TextView adFlagView;
    }

    /**
     * One item gives 1, so it does not loop; two or more give 100000 positions, e.g. 5 items each
     * repeat 20000 times through the modulo in getView.
     */
    @Override
    public int getCount() {
        if (dataList==null || dataList.isEmpty())return 0;
        if (dataList.size() == 1) return 1;
        return 100000;
    }

    /**
     * Receives the touched web view and the item bound to it, for HTML5 pages only.
     */
    public interface OnItemClickListener{
        void onItemClick(View v, BannerData bannerData);
    }
}
