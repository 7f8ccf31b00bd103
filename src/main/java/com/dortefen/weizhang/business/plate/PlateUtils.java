/*
 * Static helpers for plate-related screens. They convert between numeric plate-type codes and
 * their display names, and they choose hint text for the frame and engine number inputs from a
 * two-digit rule code. They also show a two-button result dialog and provide a few small string
 * helpers. getPlateTypeCode reverses getPlateTypeName and returns two-digit zero-padded strings.
 * getPlateTypeNames parses its inputs as integers, so padded and unpadded codes both work. The
 * class has no fields, so no call depends on an earlier one.
 */
package com.dortefen.weizhang.business.plate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.DelayedRunner;
import com.dortefen.weizhang.ui.views.CustomDialog;

public class PlateUtils {

    /**
     * Any code not in the switch, such as 0, 28 or 50, returns null, so callers that display the
     * result must handle null.
     */
    public static String getPlateTypeName(int plateType) {
        switch (plateType) {
            case 1:
                return "大型汽车";
            case 2:
                return "小型汽车";
            case 3:
                return "使馆汽车";
            case 4:
                return "领馆汽车";
            case 5:
                return "境外汽车";
            case 6:
                return "外籍汽车";
            case 7:
                return "普通摩托车";
            case 8:
                return "轻便摩托车";
            case 9:
                return "使馆摩托车";
            case 10:
                return "领馆摩托车";
            case 11:
                return "境外摩托车";
            case 12:
                return "外籍摩托车";
            case 13:
                return "低速车";
            case 14:
                return "拖拉机";
            case 15:
                return "挂车";
            case 16:
                return "教练汽车";
            case 17:
                return "教练摩托车";
            case 18:
                return "试验汽车";
            case 19:
                return "试验摩托车";
            case 20:
                return "临时入境汽车";
            case 21:
                return "临时入境摩托车";
            case 22:
                return "临时行驶车";
            case 23:
                return "警用汽车";
            case 24:
                return "警用摩托";
            case 25:
                return "原农机号牌";
            case 26:
                return "香港入出境车";
            case 27:
                return "澳门入出境车";
            case 31:
                return "武警号牌";
            case 32:
                return "军队号牌";
            case 41:
                return "无号牌";
            case 42:
                return "假号牌";
            case 43:
                return "挪用号牌";
            case 51:
                return "新能源大型汽车";
            case 52:
                return "新能源小型汽车";
            case 99:
                return "其他号牌";
            default:
                return null;
        }
    }

    /**
     * Reverse of getPlateTypeName, but the result is a zero-padded two-digit string, for example
     * the name for 2 gives "02". A null or unrecognised name falls through to null. Calling equals
     * on the literal means a null input needs no extra check.
     */
    public static String getPlateTypeCode(String mPlateType) {
        if("大型汽车".equals(mPlateType)){
            return "01";
        }else if("小型汽车".equals(mPlateType)){
            return "02";
        }else if("使馆汽车".equals(mPlateType)){
            return "03";
        }else if("领馆汽车".equals(mPlateType)){
            return "04";
        }else if("境外汽车".equals(mPlateType)){
            return "05";
        }else if("外籍汽车".equals(mPlateType)){
            return "06";
        }else if("普通摩托车".equals(mPlateType)){
            return "07";
        }else if("轻便摩托车".equals(mPlateType)){
            return "08";
        }else if("使馆摩托车".equals(mPlateType)){
            return "09";
        }else if("领馆摩托车".equals(mPlateType)){
            return "10";
        }else if("境外摩托车".equals(mPlateType)){
            return "11";
        }else if("外籍摩托车".equals(mPlateType)){
            return "12";
        }else if("低速车".equals(mPlateType)){
            return "13";
        }else if("拖拉机".equals(mPlateType)){
            return "14";
        }else if("挂车".equals(mPlateType)){
            return "15";
        }else if("教练汽车".equals(mPlateType)){
            return "16";
        }else if("教练摩托车".equals(mPlateType)){
            return "17";
        }else if("试验汽车".equals(mPlateType)){
            return "18";
        }else if("试验摩托车".equals(mPlateType)){
            return "19";
        }else if("临时入境汽车".equals(mPlateType)){
            return "20";
        }else if("临时入境摩托车".equals(mPlateType)){
            return "21";
        }else if("临时行驶车".equals(mPlateType)){
            return "22";
        }else if("警用汽车".equals(mPlateType)){
            return "23";
        }else if("警用摩托".equals(mPlateType)){
            return "24";
        }else if("原农机号牌".equals(mPlateType)){
            return "25";
        }else if("香港入出境车".equals(mPlateType)){
            return "26";
        }else if("澳门入出境车".equals(mPlateType)){
            return "27";
        }else if("武警号牌".equals(mPlateType)){
            return "31";
        }else if("军队号牌".equals(mPlateType)){
            return "32";
        }else if("无号牌".equals(mPlateType)){
            return "41";
        }else if("假号牌".equals(mPlateType)){
            return "42";
        }else if("挪用号牌".equals(mPlateType)){
            return "43";
        }else if("其他号牌".equals(mPlateType)){
            return "99";
        }else if("新能源小型汽车".equals(mPlateType)){
            return "52";
        }else if("新能源大型汽车".equals(mPlateType)){
            return "51";
        }else{
            return null;
        }
    }
    /**
     * The output array matches the input by index, and the picker relies on this to map a clicked
     * row back to its code. A code with no case leaves its slot null. A non-numeric string throws
     * NumberFormatException from parseInt. Leading zeros are accepted, so "02" and "2" both give
     * the same name.
     */
    public static String[] getPlateTypeNames(String[] plateTypes) {
        String[] typesString = new String[plateTypes.length];
        int type;
        for (int i = 0; i < plateTypes.length; i++) {
            type = Integer.parseInt(plateTypes[i]);
            switch (type) {
                case 1:
                    typesString[i] = "大型汽车";
                    break;
                case 2:
                    typesString[i] = "小型汽车";
                    break;
                case 3:
                    typesString[i] = "使馆汽车";
                    break;
                case 4:
                    typesString[i] = "领馆汽车";
                    break;
                case 5:
                    typesString[i] = "境外汽车";
                    break;
                case 6:
                    typesString[i] = "外籍汽车";
                    break;
                case 7:
                    typesString[i] = "普通摩托车";
                    break;
                case 8:
                    typesString[i] = "轻便摩托车";
                    break;
                case 9:
                    typesString[i] = "使馆摩托车";
                    break;
                case 10:
                    typesString[i] = "领馆摩托车";
                    break;
                case 11:
                    typesString[i] = "境外摩托车";
                    break;
                case 12:
                    typesString[i] = "外籍摩托车";
                    break;
                case 13:
                    typesString[i] = "低速车";
                    break;
                case 14:
                    typesString[i] = "拖拉机";
                    break;
                case 15:
                    typesString[i] = "挂车";
                    break;
                case 16:
                    typesString[i] = "教练汽车";
                    break;
                case 17:
                    typesString[i] = "教练摩托车";
                    break;
                case 18:
                    typesString[i] = "试验汽车";
                    break;
                case 19:
                    typesString[i] = "试验摩托车";
                    break;
                case 20:
                    typesString[i] = "临时入境汽车";
                    break;
                case 21:
                    typesString[i] = "临时入境摩托车";
                    break;
                case 22:
                    typesString[i] = "临时行驶车";
                    break;
                case 23:
                    typesString[i] = "警用汽车";
                    break;
                case 24:
                    typesString[i] = "警用摩托";
                    break;
                case 25:
                    typesString[i] = "原农机号牌";
                    break;
                case 26:
                    typesString[i] = "香港入出境车";
                    break;
                case 27:
                    typesString[i] = "澳门入出境车";
                    break;
                case 31:
                    typesString[i] = "武警号牌";
                    break;
                case 32:
                    typesString[i] = "军队号牌";
                    break;
                case 41:
                    typesString[i] = "无号牌";
                    break;
                case 42:
                    typesString[i] = "假号牌";
                    break;
                case 43:
                    typesString[i] = "挪用号牌";
                    break;
                case 51:
                    typesString[i] = "新能源大型汽车";
                    break;
                case 52:
                    typesString[i] = "新能源小型汽车";
                    break;
                case 99:
                    typesString[i] = "其他号牌";
                    break;
                default:
                    break;
            }
        }
        return typesString;
    }

	/**
	 * isComplete chooses between a full input prompt and a short label for the same rule code. In
	 * each mode "01" means the whole frame number and "03" to "06" mean the last three to six
	 * characters. "00" and any other code, including null, return null.
	 */
	public static String getFrameNumberHint(String code, boolean isComplete) {

		if (isComplete) {
			if ("00".equals(code)) {
				return null;
			} else if ("01".equals(code)) {
				return "请输入完整车架号";
			} else if ("03".equals(code)) {
				return "请输入车架号后三位";
			} else if ("04".equals(code)) {
				return "请输入车架号后四位";
			} else if ("05".equals(code)) {
				return "请输入车架号后五位";
			} else if ("06".equals(code)) {
				return "请输入车架号后六位";
			}
		} else {
			if ("00".equals(code)) {
				return null;
			} else if ("01".equals(code)) {
				return "车架号";
			} else if ("03".equals(code)) {
				return "车架号后三位";
			} else if ("04".equals(code)) {
				return "车架号后四位";
			} else if ("05".equals(code)) {
				return "车架号后五位";
			} else if ("06".equals(code)) {
				return "车架号后六位";
			}
		}
		return null;
	}

    /**
     * Uses the same rule codes as getFrameNumberHint but has only the prompt form. "00", unknown
     * codes and null all give null.
     */
    public static String getEngineNumberHint(String code) {

        if ("00".equals(code)) {
            return null;
        } else if ("01".equals(code)) {
            return "请输入完整发动机号";
        } else if ("03".equals(code)) {
            return "请输入发动机号后三位";
        } else if ("04".equals(code)) {
            return "请输入发动机号后四位";
        } else if ("05".equals(code)) {
            return "请输入发动机号后五位";
        } else if ("06".equals(code)) {
            return "请输入发动机号后六位";
        }
        return null;
    }

	public static void showResultDialog(final Activity activity,
			String bodyText, int leftId, int rightId) {
		// Passing a null listener makes the right button finish the activity instead of calling
		// back.
		showResultDialog(activity, bodyText, leftId, rightId, null);
	}

	/**
	 * The right button dismisses the dialog first and runs its action later through DelayedRunner
	 * with a delay of 500. The action is either the listener, called with a null View, or
	 * finishing the activity. The "back" action is logged in both cases. The left button only
	 * dismisses the dialog.
	 */
	public static void showResultDialog(final Activity activity,
			String bodyText, int leftId, int rightId,
			final View.OnClickListener listener) {
		final CustomDialog dialog = new CustomDialog(activity, bodyText, leftId,
				rightId);
		dialog.show();
		dialog.setButtonListener(new CustomDialog.DialogButtonListener() {

			@Override
			public void onRightClick() {
				dialog.dismiss();
				DelayedRunner.postDelayed(new DelayedRunner.Task() {
					
					@Override
					public void run() {
						if (listener != null) {
							// The listener gets null rather than a View, so its onClick must not
							// use the view argument.
							listener.onClick(null);
						} else {
							activity.finish();
						}
						LegoLogManager.logAction(activity, "all", "back");
					}
				}, 500);
			}

			@Override
			public void onLeftClick() {
				dialog.dismiss();
			}
		});
	}
    /*
	 *将数字转换为中文
	 */
    public static String toChineseNumeral(int num) {
        // Only 1 to 9 are mapped, each to index num - 1, for example 3 reads chineseNumeral[2].
        // Any other value, including 0 and 10, leaves numberStr null.
        String[] chineseNumeral = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String numberStr = null;
        switch (num) {
            case 1:
                numberStr = chineseNumeral[0];
                break;
            case 2:
                numberStr = chineseNumeral[1];
                break;
            case 3:
                numberStr = chineseNumeral[2];
                break;
            case 4:
                numberStr = chineseNumeral[3];
                break;
            case 5:
                numberStr = chineseNumeral[4];
                break;
            case 6:
                numberStr = chineseNumeral[5];
                break;
            case 7:
                numberStr = chineseNumeral[6];
                break;
            case 8:
                numberStr = chineseNumeral[7];
                break;
            case 9:
                numberStr = chineseNumeral[8];
                break;
        }
        return numberStr;
    }

    /**
     * 拼接两个规则代码：首位不同时取"1"，后两段各按规则取值
     */
    public static String mergeCodes(String s1, String s2) {
        // s1 and a non-empty s2 must each have at least five characters, and characters 1–4 must
        // parse as integers, or substring or parseInt throws. An empty or null s1 returns s2
        // unchanged. When only s2 is empty, the result is the first five characters of s1.
        if (!TextUtils.isEmpty(s1)) {
            String prefix = s1.substring(0, 1);
            String middle = s1.substring(1, 3);
            String end = s1.substring(3, 5);
            if (!TextUtils.isEmpty(s2)) {
                String prefix2 = s2.substring(0, 1);
                String middle2 = s2.substring(1, 3);
                String end2 = s2.substring(3, 5);
                // If the first characters differ, the merged first character becomes "1". If they
                // are equal, s1's character is kept.
                if (!prefix.equals(prefix2)) {
                    prefix = "1";
                }
                int middleInteger = Integer.parseInt(middle);
                int middleInteger2 = Integer.parseInt(middle2);
                // The middle pair is merged by these rules. A zero gives way to the other value,
                // and both zero gives "00". When both are non-zero, a 1 on either side wins, and
                // otherwise the larger value is kept. Each result is written back as "0" followed
                // by the integer.
                if (middleInteger == 0 && middleInteger2 != 0) {
                    middle = "0" + middleInteger2;
                } else if (middleInteger2 == 0 && middleInteger != 0) {
                    middle = "0" + middleInteger;
                } else if (middleInteger2 == 0 && middleInteger == 0) {
                    middle = "0" + middleInteger;
                } else if (middleInteger2 != 0 && middleInteger != 0) {
                    if (middleInteger2 == 1 && middleInteger == 1) {
                        middle = "0" + middleInteger;
                    } else if (middleInteger == 1 && middleInteger2 != 1) {
                        middle = "0" + middleInteger;
                    } else if (middleInteger != 1 && middleInteger2 == 1) {
                        middle = "0" + middleInteger2;
                    } else if (middleInteger > middleInteger2 && middleInteger > 1 && middleInteger2 > 1) {
                        middle = "0" + middleInteger;
                    } else if (middleInteger <= middleInteger2 && middleInteger > 1 && middleInteger2 > 1) {
                        middle = "0" + middleInteger2;
                    }
                }
                int endInteger = Integer.parseInt(end);
                int endInteger2 = Integer.parseInt(end2);
                // The last pair uses the same rules as the middle pair. For example, s1 "10203"
                // and s2 "20105" give prefix "1", middle "01" because a 1 wins, and end "05"
                // because 5 beats 3, so the result is "10105".
                if (endInteger == 0 && endInteger2 != 0) {
                    end = "0" + endInteger2;
                } else if (endInteger2 == 0 && endInteger != 0) {
                    end = "0" + endInteger;
                } else if (endInteger2 == 0 && endInteger == 0) {
                    end = "0" + endInteger;
                } else if (endInteger2 != 0 && endInteger != 0) {
                    if (endInteger2 == 1 && endInteger == 1) {
                        end = "0" + endInteger;
                    } else if (endInteger == 1 && endInteger2 != 1) {
                        end = "0" + endInteger;
                    } else if (endInteger != 1 && endInteger2 == 1) {
                        end = "0" + endInteger2;
                    } else if (endInteger > endInteger2 && endInteger > 1 && endInteger2 > 1) {
                        end = "0" + endInteger;
                    } else if (endInteger <= endInteger2 && endInteger > 1 && endInteger2 > 1) {
                        end = "0" + endInteger2;
                    }
                }
            }
            // The merged value goes into s2, so the method returns either the merged code or the
            // original s2 when s1 is empty.
            s2 = prefix + middle + end;
        }
        return s2;
    }

	/**
	 * Only the ASCII letters a–z and A–Z count as letters, and digits or other scripts give false.
	 * An empty string throws from charAt(0).
	 */
	public static boolean startsWithLetter(String  number){
		char c = number.charAt(0);
		if (c >= 'a' && c <= 'z' || c >= 'A' && c <='Z') {
			return true;
		}
		return false;
	}
    /**
     * 取两个字符串中较长的一个
     */
	public static String longerOf(String s1,String s2){
		// A tie returns s2. A null argument throws NullPointerException.
		return s1.length() > s2.length() ? s1 : s2;
	}

}
