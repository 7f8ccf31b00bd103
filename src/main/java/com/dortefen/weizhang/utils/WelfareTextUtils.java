/*
 * Builds SpannableStrings that style parts of welfare texts with TextAppearanceSpan styles loaded
 * through the application context, and sets a random avatar image. The fixed-text builders
 * hard-code each part's offsets from the lengths of their literal prefix and suffix. The two
 * generic builders instead find parts by searching the text or by joining segments.
 */
package com.dortefen.weizhang.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.ImageView;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;

public class WelfareTextUtils {
	public static SpannableString buildContinuousDaysSpan(String continuousDays) {
		// The prefix is four characters, so for "12" the text is 7 long: the number gets
		// welfareCountStyle at 4..6, the prefix 0..4 and the one-character suffix 6..7.
		int continuousDaysLength = continuousDays.length();
		SpannableString sp = new SpannableString("连续报名" + continuousDays + "天");
		sp.setSpan(new TextAppearanceSpan(Application.getAppContext(),
				R.style.welfareCountStyle), 4, 4 + continuousDaysLength,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new TextAppearanceSpan(Application.getAppContext(),
				R.style.welfareTextStyle), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new TextAppearanceSpan(Application.getAppContext(),
				R.style.welfareTextStyle), 4 + continuousDaysLength, 5 + continuousDaysLength,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}
	public static SpannableString applyStyledSpans(String strText,String[] spanText, int[] resIds) {
		SpannableString ss = new SpannableString(strText);
		try {
			// Each span text is searched from a point past earlier span texts that contain it, so
			// repeats land on later occurrences. For "ab ab" with two "ab" entries, the first
			// spans 0..2 and the second, searched from 2, spans 3..5.
			for (int i = 0; i < spanText.length; i++) {
				String str = spanText[i];
				/* 找出该字符串(含该字符串)前所有的匹配字符串长度sum */
				int preStringLength = 0;
				for (int j = 0; j < i; j++) {
					if (spanText[j].contains(str)) {
						preStringLength = strText.indexOf(str, preStringLength)
								+ spanText[j].length();
					}
				}
				int start = strText.indexOf(str, preStringLength);
				ss.setSpan(new TextAppearanceSpan(Application.getAppContext(), resIds[i]),
						start, start + spanText[i].length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			// A span text missing from strText gives start -1 and setSpan throws. The exception is
			// logged, later spans are skipped, and spans already set are kept.
			Logger2.error(e.getMessage(), e);
		}
		return ss;
	}
	/**
	 * 分段设置样式
	 * @param strings 分段
	 * @param resIds 每段相应的资源ID
	 */
	public static SpannableString buildSegmentedSpan(String[] strings,int[] resIds){
		// points holds cumulative end offsets: for {"ab", "cde"} they are 2 and 5, so the spans
		// cover 0..2 and 2..5.
		int[] points = new int[strings.length];//结束点
		String result = "";
		for(int i = 0 ; i < strings.length ; i++){
			String string = strings[i];
			points[i] = (i == 0 ? 0 : points[i-1]) + string.length();
			result += string;
		}
		SpannableString tnSp = new SpannableString(result);
		for(int i = 0 ; i < strings.length ; i++){											
			int point = i == 0 ? 0 : points[i-1];
			// resIds must be at least as long as strings, or indexing throws here.
			tnSp.setSpan(new TextAppearanceSpan(Application.getAppContext(), resIds[i]),
					point, points[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);				
		}
		return tnSp;
	}
	public static void setRandomAvatar(ImageView img){
		int rand = NumberUtils.randomInt(4);
		// Results 0 to 2 pick the first three avatars; any other value picks the fourth.
		img.setImageResource(rand==0?R.drawable.icon_avatar_1:
							 rand==1?R.drawable.icon_avatar_2:
							 rand==2?R.drawable.icon_avatar_3:
							 R.drawable.icon_avatar_4);
	}
	public static SpannableString buildTotalWelfareSpan(String count){
		int len = count.length();
		SpannableString sp = new SpannableString("累计抢到" + count + "次福利");
		// The prefix is 4 characters and the suffix 3, so count "5" styles the number at 4..5 and
		// the suffix at 5..8.
		sp.setSpan(new TextAppearanceSpan(Application.getAppContext(),R.style.welfareCountStyle), 4, 4+len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new TextAppearanceSpan(Application.getAppContext(),R.style.welfareTextStyle), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new TextAppearanceSpan(Application.getAppContext(),R.style.welfareTextStyle), 4+len, 7+len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
		return sp;
	}
	public static SpannableString buildRankSpan(String rank){
		int len = rank.length();		
		String src = rank + " 位车主入榜";
		SpannableString sp = new SpannableString(src);
		// The number takes welfareRankTextNumberStyle, and everything from the space after it
		// takes welfareRankStaticTextNumberStyle.
		sp.setSpan(new TextAppearanceSpan(Application.getAppContext(),R.style.welfareRankTextNumberStyle), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new TextAppearanceSpan(Application.getAppContext(),R.style.welfareRankStaticTextNumberStyle), len, src.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
		return sp;
	}
}
