/*
 * Result object for a sign action. It carries a numeric code, its message, a title, a description,
 * a picture and a count string on top of the inherited request-result fields.
 */
package com.dortefen.weizhang.beans;

public class SignVo extends BaseRequestResultBean {
	private static final long serialVersionUID = 4817418620958563368L;
    /**
     * Four state values, 0 to 3, are declared for callers; nothing in this class reads or checks
     * them.
     */
    public static final int STATE_NO_SING = 0;
    public static final int STATE_SING = 1;
    public static final int STATE_CLEAR = 2;
    public static final int STATE_SETTLE = 3;//已结算
	private int code;
	private String codemsg;
	private String desc;
	private String num;
	private String pic;
	private String title;
	public int getCode() {
		return code;
	}
	public String getCodemsg() {
		return codemsg;
	}
	public String getDesc() {
		return desc;
	}
	public String getNum() {
		return num;
	}
	public String getPic() {
		return pic;
	}
	public String getTitle() {
		return title;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setCodemsg(String codemsg) {
		this.codemsg = codemsg;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
