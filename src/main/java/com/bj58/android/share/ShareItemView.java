/*
 * A four-button share panel for WeChat, Moments, QQ and Qzone, inflated from share_view_layout
 * with a header image, a footer image and middle text. A click first notifies the optional
 * ItemClickListener. It then shares the ShareInfo given to setShareInfo, with its platform set
 * from the button, or, when none was given, ShareManager's default title, content, link and image
 * resource through shareQuick with no callback.
 */
package com.bj58.android.share;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bj58.android.commonshare.R;

public class ShareItemView extends LinearLayout implements View.OnClickListener {
    public ShareInfo shareInfo;
    public TextView wxButton;
    public TextView wxFriendButton;
    public TextView qqButton;
    public TextView qqZoneButton;
    public ImageView headImage;
    public ImageView footImage;
    public TextView middleText;
    private View contentView;
    private Context context;
    public ItemClickListener listener;

    public ShareItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With a null context nothing is inflated or added, and every view field stays null.
     */
    public ShareItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context != null) {
            this.context = context;
            contentView = View.inflate(this.context, R.layout.share_view_layout, null);
            initViews(contentView);
            addView(contentView);
        }

    }

    /**
     * All seven ids must exist in share_view_layout. The four buttons use this view as their click
     * handler.
     */
    private void initViews(View itemView) {
        wxButton = (TextView) itemView.findViewById(R.id.share_wx);
        wxFriendButton = (TextView) itemView.findViewById(R.id.share_wxfriend);
        qqButton = (TextView) itemView.findViewById(R.id.share_qq);
        qqZoneButton = (TextView) itemView.findViewById(R.id.share_qqzone);

        headImage = (ImageView) itemView.findViewById(R.id.shareView_headImage);
        middleText = (TextView) itemView.findViewById(R.id.shareView_middleText);
        footImage = (ImageView) itemView.findViewById(R.id.shareView_foot_text);

        wxButton.setOnClickListener(this);
        wxFriendButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
    }

    /**
     * The item listener is notified before any share, even when the clicked view is not one of the
     * four buttons.
     */
    @Override
    public void onClick(View v) {

        if (listener != null) {
            listener.onItemClick();
        }

        //没有传递具体分享信息，从ShareManager中取默认值
        ShareInfo info = shareInfo;
        // Defaults are read at click time, so configuration changed after inflation still applies.
        Context shareContext = context;
        String shareTitle = ShareManager.defaultTitle;
        String shareContent = ShareManager.defaultContent;
        String shareUrl = ShareManager.defaultUrl;
        int imageRes = ShareManager.defaultImageRes;

        // Setting the platform changes the caller's ShareInfo, which keeps the last clicked
        // platform. The context must be an Activity for this cast.
        if (info != null) {
            int viewId = v.getId();

            if (viewId == R.id.share_qq) {
                info.setPlatform(ShareInfo.SHARE_PLATFORM_QQ);
            } else if (viewId == R.id.share_qqzone) {
                info.setPlatform(ShareInfo.SHARE_PLATFORM_QZONE);
            } else if (viewId == R.id.share_wx) {
                info.setPlatform(ShareInfo.SHARE_PLATFORM_WX);
            } else if (viewId == R.id.share_wxfriend) {
                info.setPlatform(ShareInfo.SHARE_PLATFORM_PYQ);
            } else {
                // An unrecognised view id shares nothing.
                return;
            }

            ShareManager.share((Activity) context, info);
        } else {
            // imageRes is boxed to an Integer here, so shareQuick passes it on through
            // setImageRes.
            int viewId = v.getId();
            if (viewId == R.id.share_qq) {
                ShareManager.shareQuick(shareContext, ShareInfo.SHARE_PLATFORM_QQ, shareTitle, shareContent, shareUrl, imageRes, null);
            } else if (viewId == R.id.share_qqzone) {
                ShareManager.shareQuick(shareContext, ShareInfo.SHARE_PLATFORM_QZONE, shareTitle, shareContent, shareUrl, imageRes, null);
            } else if (viewId == R.id.share_wx) {
                ShareManager.shareQuick(shareContext, ShareInfo.SHARE_PLATFORM_WX, shareTitle, shareContent, shareUrl, imageRes, null);
            } else if (viewId == R.id.share_wxfriend) {
                ShareManager.shareQuick(shareContext, ShareInfo.SHARE_PLATFORM_PYQ, shareTitle, shareContent, shareUrl, imageRes, null);
            }
        }
    }

    public void setMiddle_text(String text) {
        this.middleText.setText(text);
    }

    /**
     * This overloads, not overrides, View.setOnClickListener: it only stores an ItemClickListener,
     * and the buttons keep this view as their handler.
     */
    public void setOnClickListener(ItemClickListener listener) {
        this.listener = listener;
    }


    public interface ItemClickListener {
        void onItemClick();
    }

    public void setShareInfo(ShareInfo info) {
        shareInfo = info;
    }
}
