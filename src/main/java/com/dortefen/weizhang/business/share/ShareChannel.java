/*
 * Defines the fixed set of share targets that ShareBusiness looks up by key. The map is built
 * once, on the first getAll, and then reused. A LinkedHashMap keeps insertion order, so iterating
 * it yields WEIXIN before FRIENDS. Both channels name the same app package, so one installed check
 * serves either.
 */
package com.dortefen.weizhang.business.share;

import com.dortefen.weizhang.R;

import java.util.LinkedHashMap;

/**
 * A target of the share dialog, keyed as in ShareInfoBean.extshareto ("WEIXIN,FRIENDS"). The grey
 * icon is shown when the channel's app is not installed.
 */
public class ShareChannel {

	public static final String WEIXIN = "WEIXIN";
	public static final String FRIENDS = "FRIENDS";

	private static LinkedHashMap<String, ShareChannel> all;

	public final String key;
	public final String title;
	public final String packageName;
	public final int iconRes;
	public final int disabledIconRes;

	private ShareChannel(String key, String title, String packageName, int iconRes, int disabledIconRes) {
		this.key = key;
		this.title = title;
		this.packageName = packageName;
		this.iconRes = iconRes;
		this.disabledIconRes = disabledIconRes;
	}

	/**
	 * Synchronized so that two first callers cannot each build a separate map. Every call returns
	 * the same map object.
	 */
	public static synchronized LinkedHashMap<String, ShareChannel> getAll() {
		if (all == null) {
			all = new LinkedHashMap<String, ShareChannel>();
			all.put(WEIXIN, new ShareChannel(WEIXIN, "微信好友", "com.tencent.mm", R.drawable.share_weixin_icon,
					R.drawable.share_weixin_icon_disabled));
			all.put(FRIENDS, new ShareChannel(FRIENDS, "朋友圈", "com.tencent.mm", R.drawable.share_friends_icon,
					R.drawable.share_friends_icon_disabled));
		}
		return all;
	}
}
