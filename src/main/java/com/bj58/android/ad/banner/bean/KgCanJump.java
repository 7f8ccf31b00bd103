/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.bj58.android.ad.banner.bean;

public class KgCanJump {
}
