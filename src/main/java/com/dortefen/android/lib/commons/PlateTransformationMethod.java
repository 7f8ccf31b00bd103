package com.dortefen.android.lib.commons;

/**
 * 车牌号输入: 小写字母显示为大写
 */
public class PlateTransformationMethod extends InputTransformationMethod {
}
