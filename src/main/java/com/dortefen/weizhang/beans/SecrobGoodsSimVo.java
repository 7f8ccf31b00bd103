/*
 * Serializable value object for one goods item's display data: a name, picture, id, day index,
 * activation date, a begin time and a remaining time as longs, and a surplus value, each read and
 * written through a plain getter and setter pair.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class SecrobGoodsSimVo implements Serializable {
	private static final long serialVersionUID = 4817418620958563368L;
	private String activedate;// 日期
	/**
	 * Begin and remaining times are longs, while the date, index and surplus are kept as strings,
	 * so callers convert those strings themselves.
	 */
	private long begintime;// 开始时间
	private String dayindex;// 索引
	private String id;
	private long lefttime;// 剩余时间
	private String name;// 商品名称
	private String pic;// 图片
	private String surplus;
	public String getActivedate() {
		return activedate;
	}
	public long getBegintime() {
		return begintime;
	}
	public String getDayindex() {
		return dayindex;
	}
	public String getId() {
		return id;
	}
	public long getLefttime() {
		return lefttime;
	}
	public String getName() {
		return name;
	}
	public String getPic() {
		return pic;
	}
	public String getSurplus() {
		return surplus;
	}
	public void setActivedate(String activedate) {
		this.activedate = activedate;
	}
	public void setBegintime(long begintime) {
		this.begintime = begintime;
	}
	public void setDayindex(String dayindex) {
		this.dayindex = dayindex;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLefttime(long lefttime) {
		this.lefttime = lefttime;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}
}
