/*
 * Serializable holder for a user's coupon totals: coupon count, coupon value and flash-sale coupon
 * count, each a string read and written through plain accessors.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class UserCouponStats implements Serializable {
	private static final long serialVersionUID = 4817418620958563368L;
	private String couponcount;// 卡券数量
	/**
	 * Kept as a string like the counts; no unit or format is enforced here.
	 */
	private String couponvalue;// 卡券价值
	private String seckillcount;// 秒杀卡券数量
	
	public String getCouponcount() {
		return couponcount;
	}
	public String getCouponvalue() {
		return couponvalue;
	}
	public String getSeckillcount() {
		return seckillcount;
	}
	public void setCouponcount(String couponcount) {
		this.couponcount = couponcount;
	}
	public void setCouponvalue(String couponvalue) {
		this.couponvalue = couponvalue;
	}
	public void setSeckillcount(String seckillcount) {
		this.seckillcount = seckillcount;
	}	
}
