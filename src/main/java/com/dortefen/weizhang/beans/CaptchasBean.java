/*
 * Carries a captcha exchange as a request result: picture, entered captcha, prompt, city id,
 * request type and statuuid, with the status fields inherited.
 */
package com.dortefen.weizhang.beans;

public class CaptchasBean extends BaseRequestResultBean {
	/** 更换验证码 */
	public static final int CAPTCHA_CHANGE = 3;
	/** 取消 */
	public static final int CAPTCHA_CANCEL = 4;
	/** 提交验证码 */
	public static final int CAPTCHA_SUBMIT = 2;
	/**
	 * Captcha text and picture are both plain Strings; this class applies no conversion to them.
	 */
	private String captcha;
	private String captchapic;
	private String cityid;
	private String prompt;
	/**
	 * The request-type constants above are plain ints; setRequesttype accepts any int, and nothing
	 * in this class checks it against 2, 3 or 4.
	 */
	private int requesttype;
	private String statuuid;

	public String getCaptcha() {
		return captcha;
	}

	public String getCaptchapic() {
		return captchapic;
	}

	public String getCityid() {
		return cityid;
	}

	public String getPrompt() {
		return prompt;
	}

	public int getRequesttype() {
		return requesttype;
	}

	public String getStatuuid() {
		return statuuid;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public void setCaptchapic(String captchapic) {
		this.captchapic = captchapic;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setRequesttype(int requesttype) {
		this.requesttype = requesttype;
	}

	public void setStatuuid(String statuuid) {
		this.statuuid = statuuid;
	}

}
