/*
 * Displays one feed advertisement. The constructor inflates a single item layout and caches its
 * child views, and setAdData later binds an ad object into them. Binding loads the main image with
 * animation autoplay, sets the icon, title and content, and shows the ad tag only when the tips'
 * ad field is the string "true". A tap reports the click URLs, then tries the deeplink, and
 * dispatches the detail action only if the deeplink was not handled. Notice URLs are reported once
 * per ad object, guarded by a flag read from and set on that object.
 */
package com.bj58.android.ad.banner;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bj58.android.ad.R;
import com.bj58.android.ad.guide.AdRequests;
import com.bj58.android.common.ad.Adprops;
import com.bj58.android.common.ad.Tips;
import com.bj58.android.common.utils.L;
import com.bj58.android.common.utils.UtilsIntent;
import com.bj58.android.commonaction.ActionRouter;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalledex.view.CommonDraweeView;
import com.jalledex.view.widget.QuametoDraweeView;

public class AdFeedView extends FrameLayout {

  private Context context;
  private View itemView;
  private QuametoDraweeView avatarView;
  private CommonDraweeView imageView;
  private TextView titleView, contentView, tagView;
  private View dividerView;
  private Adprops adData;

  private boolean hasNightMode = false;

  public AdFeedView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AdFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initViews();
  }

  private void initViews() {
    // Inflated with attachToRoot false and added explicitly at the end, so the layout's root
    // becomes this view's single child.
    itemView = LayoutInflater.from(context).inflate(R.layout.item_ad_feed, this, false);
    tagView = (TextView) itemView.findViewById(R.id.tv_ad_tag);
    imageView = (CommonDraweeView) itemView.findViewById(R.id.sdv_ad);
    contentView = (TextView) itemView.findViewById(R.id.tv_ad_content);
    titleView = (TextView) itemView.findViewById(R.id.tv_ad_title);
    avatarView = (QuametoDraweeView) itemView.findViewById(R.id.sdv_avatar);
    dividerView = itemView.findViewById(R.id.divider_ad_feed);
    addView(itemView);
  }

  public void setAdData(final Adprops adprops) {
    // A null ad leaves the previously bound content and click listener in place; only a debug log
    // is written.
    if (adprops == null) {
      L.d("Feed_Ad", "feed广告数据错误");
      return;
    }
    adData = adprops;
    // A controller is built, rather than calling setImageURI, so that animated images play
    // automatically. An unparsable URL gives a null URI.
    com.facebook.drawee.controller.AbstractDraweeController imgController = Fresco.newDraweeControllerBuilder()
        .setAutoPlayAnimations(true)
        .setUri(UriUtil.parseUriOrNull(adprops.getImageurl()))
        .build();
    imageView.setController(imgController);

    Uri uri = UriUtil.parseUriOrNull(adprops.getIconurl());
    avatarView.setImageURI(uri);
    titleView.setText(adprops.getTitle());
    contentView.setText(adprops.getContent());
    Tips btips = adprops.getTips();
    // The constant comes first in the comparison, so a null tips object or null ad field hides the
    // tag instead of throwing.
    int visibility =
        (btips != null && "true".equals(btips.getAd())) ? View.VISIBLE : View.GONE;
    tagView.setVisibility(visibility);

    // The listener captures this call's adprops, so each bind replaces the listener and later taps
    // act on the latest ad.
    itemView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        AdRequests.reportUrls(context, adprops.getClickurls());
        String deeplink = adprops.getDeeplink();
        if (!UtilsIntent.isHandleDeepLink(context, deeplink)) {
          ActionRouter.dispatch(context, adprops.getDetailaction());
        }
      }
    });
    // Because the flag lives on the ad object, binding the same object again, for example into a
    // reused view, does not resend its notice URLs.
    if (!adprops.isReportedNoticeUrls()) {
      AdRequests.reportUrls(context, adprops.getNoticeurls());
      adprops.setReportedNoticeUrls(true);
    }
  }

  public void setHasNightModel(boolean hasNightModel) {
    this.hasNightMode = hasNightModel;
  }
}
