/*
 * Provides a pull-to-refresh header for PtrFrameLayout that draws a three-lamp traffic light and a
 * random tip line. While the user pulls, onUIPositionChange lights lamps by comparing the offset
 * against dp-based thresholds, and past the largest one it shows a tip. When a refresh begins, a
 * Runnable posts to the Handler every 500 ms, and each message advances the lit lamp red, yellow,
 * green, red. Refresh completion or detaching sets stopped so the Runnable stops reposting. The
 * refreshing and completed flags make position updates a no-op during and after a refresh, until
 * onUIReset or onUIRefreshPrepare calls reset.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.Logger;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.utils.ResourceUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.Random;

/**
 * A traffic light header for {@link PtrFrameLayout}.
 */
public class TrafficLightHeader extends FrameLayout implements PtrUIHandler {


	/*Data*/
	private static final String[] tipTexts = new String[] { "没事来查个违章？",
			"秒杀又有好东西，来瞅瞅呗", "签到好礼送不停", "一键缴罚款，太给力了", "优惠券那么多，去抢下呗",
			"加油加油，加油打折哦！", "一万元能买车，你不信？" ,"宁停三分,不抢一秒", "红灯停，绿灯行", "开车不喝酒,出行很顺溜",
			"多等一时，安全一事", "一路畅通，路路顺风", "让一让，海阔天空", "不与速度赛跑，不拿交规玩笑",
			"再快也不要超越道德底线", "珍爱生病，莫闯红灯", "我礼让，我平安", "请善待女司机",
			"注意啦，红灯啦！", "新手上路，请多关照","滴.滴.滴.就要出来啦","疯狂加载中....",
			"距离不是问题，是美哦！","你再拉宝宝要晕了","拼网速的时候到了","开发欧巴跪求好评",
			"爱你哦！么么哒","你再拉，我就，就给你笑一个","再拉，裤子掉嘞！",
			"据说高颜值才能看到此条哈！","好内容值得等待","看到此条的人今天最好运！","请让让，我打个广告！",
			"不开心就拉一拉","快看，路边有个美女撒","等一下，再等一下嘛！","你今天最漂亮","等待，只为与你相遇",
			"等待，是一种美德","哥等的不是寂寞，是安全","今天天气好晴朗..." };


	/*Variable*/
	private boolean stopped = false;
	/**
	 * Each message, whatever its what value, advances one step: lightIndex 0 lights red and moves
	 * to 1, 1 lights yellow and moves to 2, and 2 lights green and goes back to 0.
	 */
	private Handler lightHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (lightIndex == 0) {
				redLight.setBackgroundResource(R.drawable.sp_traffic_light_red_lighted);
				yellowLight.setBackgroundResource(R.drawable.sp_traffic_light_yellow_default);
				greenLight.setBackgroundResource(R.drawable.sp_traffic_light_green_default);
				lightIndex = 1;
			} else if (lightIndex == 1) {
				redLight.setBackgroundResource(R.drawable.sp_traffic_light_red_default);
				yellowLight.setBackgroundResource(R.drawable.sp_traffic_light_yellow_lighted);
				greenLight.setBackgroundResource(R.drawable.sp_traffic_light_green_default);
				lightIndex = 2;
			} else {
				redLight.setBackgroundResource(R.drawable.sp_traffic_light_red_default);
				yellowLight.setBackgroundResource(R.drawable.sp_traffic_light_yellow_default);
				greenLight.setBackgroundResource(R.drawable.sp_traffic_light_green_lighted);
				lightIndex = 0;
			}
		}
	};
	/**
	 * reset never clears this value, so a new refresh cycle picks up at the lamp where the last
	 * one stopped.
	 */
	private int lightIndex = 0;
	private Runnable lightRunnable = new Runnable() {
		@Override
		public void run() {
			lightHandler.sendEmptyMessage(0);

			// stopped is read after the message is sent, so a run that finds it set still advances
			// the light one last step and then stops reposting.
			if (!stopped) {
				lightHandler.postDelayed(lightRunnable, 500);
			}
		}
	};


	/*Resource*/
	private View redLight, yellowLight, greenLight;
	private TextView tipView;


	/*Integer Parameter*/
	private int thresholdSmall = -1, thresholdMedium = -1, thresholdLarge = -1;
	private int currentOffset = -1;


	/*Boolean Parameter*/
	private boolean refreshing = false, completed = false, tipShown = false;


	/*Other Parameter*/
	private Random random = new Random();
	private String currentTip = "";
	/**
	 * While empty, the refreshing tip falls back to a random text; setRefreshText fills it.
	 */
	private String refreshText = "";
	private View rootView;


	public TrafficLightHeader(Context context) {
		super(context);
		initView(context);
	}

	public TrafficLightHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TrafficLightHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Only flags are set here; a pending Runnable still runs once and then stops reposting because
	 * stopped is true.
	 */
	private void destroy() {
		completed = true;
		refreshing = false;
		stopped = true;
		Logger.info("onDestory");
	}

	private void initView(Context context) {
		rootView = LayoutInflater.from(context).inflate(R.layout.header_traffic_light, this);
		tipView = (TextView) rootView.findViewById(R.id.header_traffic_light_tip_tv);
		greenLight = rootView.findViewById(R.id.header_traffic_light_green_tv);
		yellowLight = rootView.findViewById(R.id.header_traffic_light_yellow_tv);
		redLight = rootView.findViewById(R.id.header_traffic_light_red_tv);

		// thresholdMedium and thresholdLarge bound the three lamp bands in onUIPositionChange and
		// are converted from dp to pixels once, at construction.
		thresholdSmall = PtrLocalDisplay.dp2px(35.0F);
		thresholdMedium = PtrLocalDisplay.dp2px(85.0F);
		thresholdLarge = PtrLocalDisplay.dp2px(135.0F);
	}

	/**
	 * tipShown is left as it is; the next pull clears it as soon as the offset drops below
	 * thresholdLarge.
	 */
	private void reset() {
		currentTip = "";
		completed = false;
		refreshing = false;
		refreshing = false;
		tipView.setVisibility(View.INVISIBLE);
	}

	private String getRandomText() {
		return tipTexts[random.nextInt(tipTexts.length)];
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		reset();
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
		// Position changes are ignored during a refresh, so the cycling lamps are not overwritten,
		// and after completion, until reset clears completed.
		if (refreshing) {
		} else if (!completed) {
			currentOffset = indicator.getCurrentPosY();

			// Green is lit in every band. For example, with thresholdMedium 170 and thresholdLarge
			// 270, an offset of 100 lights only green, 200 lights yellow and green, and 300 lights
			// all three and shows a tip.
			if (currentOffset < thresholdMedium) {
				redLight.setBackgroundResource(R.drawable.sp_traffic_light_red_default);
				yellowLight.setBackgroundResource(R.drawable.sp_traffic_light_yellow_default);
			} else if (currentOffset >= thresholdMedium && currentOffset < thresholdLarge) {
				redLight.setBackgroundResource(R.drawable.sp_traffic_light_red_default);
				yellowLight.setBackgroundResource(R.drawable.sp_traffic_light_yellow_lighted);
			} else {
				redLight.setBackgroundResource(R.drawable.sp_traffic_light_red_lighted);
				yellowLight.setBackgroundResource(R.drawable.sp_traffic_light_yellow_lighted);
				greenLight.setBackgroundResource(R.drawable.sp_traffic_light_green_lighted);

				// One tip is picked per crossing of thresholdLarge, and it stays while the pull
				// remains past that line; the return skips the hiding code below.
				if (!tipShown) {
					tipShown = true;
					tipView.setVisibility(View.VISIBLE);
					currentTip = getRandomText();
					tipView.setText(currentTip);
				}
				return;
			}
			// Dropping back below thresholdLarge hides the tip and clears tipShown, so the next
			// crossing picks a fresh tip.
			greenLight.setBackgroundResource(R.drawable.sp_traffic_light_green_lighted);
			tipView.setVisibility(View.INVISIBLE);
			tipShown = false;
		}
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		reset();
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		tipView.setVisibility(View.VISIBLE);
		// A non-empty refreshText wins. Otherwise the tip already shown while pulling is kept, or,
		// if there was none, a random one is picked and stored in currentTip.
		tipView.setText(refreshText.equals("") ?
							(currentTip.equals("") ? (currentTip = getRandomText()) : currentTip)
								: refreshText);
		refreshing = true;
		completed = false;
		stopped = false;
		// Removing before posting keeps a repeated refresh start from running two cycles at once,
		// which would double the rate.
		lightHandler.removeCallbacks(lightRunnable);
		lightHandler.post(lightRunnable);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		destroy();
	}

	@Override
	protected void onDetachedFromWindow() {
		lightHandler.removeCallbacks(lightRunnable);
		destroy();
		super.onDetachedFromWindow();
	}

	public void setConvertViewBackgroundColor(int color) {
		rootView.setBackgroundColor(color);
	}

	public void setRefreshText(int stringResId) {
		// The string is resolved once here, so later changes to the resource take effect only
		// through another call.
		refreshText = ResourceUtils.getStringById(stringResId);
	}

	public void setTipTextColor(int color) {
		tipView.setTextColor(color);
	}
}
