/*
 * Describes one car as a request result: plate, engine number and VIN, car library ids and
 * picture, the illegalcount, illegalpoints and illegalmoney totals, username and password, and
 * city and car-type settings. Most accessors share their field's name, but several are renamed, so
 * callers see names that differ from the stored fields. toString reports only carid.
 */
package com.dortefen.weizhang.beans;

public class CarDetailBean extends BaseRequestResultBean {
	private String appendtype;
	/**
	 * Read and written through getCarCitysID and setCarCitysID; there is no cityid accessor.
	 */
	private String cityid;
	/**
	 * Exposed as getRemarks and setRemarks.
	 */
	private String comment;
	/**
	 * Exposed as getPlateNum and setPlateNum.
	 */
	private String platenum;
	private String carlibid;
	/**
	 * Exposed as getCarclassid and setCarclassid; carlibid and carlibpic use getCarlibId and
	 * getCarlibPic.
	 */
	private String carlibclassesid;
	private String carlibpic;
	private String carclassname;
	private String carprefix;
	/**
	 * A long that defaults to 0 when not set, and the only field toString prints.
	 */
	private long carid;
	private String carName;
	private String cartype;
	/**
	 * Exposed as getEngineNum and setEngineNum.
	 */
	private String enginenum;
	/**
	 * These totals are ints that default to 0; the setters store any value, negatives included.
	 */
	private int illegalpoints;
	private int illegalmoney;
	private int illegalcount;
	/**
	 * toString leaves username and password out, since it prints only carid.
	 */
	private String password;
	private String username;
	private String type;
	/**
	 * Exposed as getUntreatillegalcount and setUntreatillegalcount.
	 */
	private int untreatedcount;
	private String vin;
	/**
	 * An int rather than a boolean, defaulting to 0.
	 */
	private int showdaiban;

	/**
	 * These four city and car-type fields are Strings with plain accessors; nothing here keeps
	 * them consistent with cityid or cartype.
	 */
	private String carCityNames;
	private String carCitysCarType;
	private String carCityBlongKeys;
	private String carChoosedCarType;

	public String getAppendtype() {
		return appendtype;
	}

	public String getCarChoosedCarType() {
		return carChoosedCarType;
	}

	public String getCarCityBlongKeys() {
		return carCityBlongKeys;
	}

	public String getCarCityNames() {
		return carCityNames;
	}

	public String getCarCitysCarType() {
		return carCitysCarType;
	}

	public String getCarCitysID() {
		return cityid;
	}

	public String getCarName() {
		return carName;
	}

	public String getCarclassid() {
		return carlibclassesid;
	}

	public String getCarclassname() {
		return carclassname;
	}

	public long getCarid() {
		return carid;
	}

	public String getCarlibId() {
		return carlibid;
	}

	public String getCarlibPic() {
		return carlibpic;
	}

	public String getCarprefix() {
		return carprefix;
	}

	public String getCartype() {
		return cartype;
	}

	public String getEngineNum() {
		return enginenum;
	}

	public int getIllegalcount() {
		return illegalcount;
	}

	public int getIllegalmoney() {
		return illegalmoney;
	}

	public int getIllegalpoints() {
		return illegalpoints;
	}

	public String getPassword() {
		return password;
	}

	public String getPlateNum() {
		return platenum;
	}

	public String getRemarks() {
		return comment;
	}

	public int getShowdaiban() {
		return showdaiban;
	}

	public String getType() {
		return type;
	}

	public int getUntreatillegalcount() {
		return untreatedcount;
	}

	public String getUsername() {
		return username;
	}

	public String getVin() {
		return vin;
	}

	public void setAppendtype(String appendtype) {
		this.appendtype = appendtype;
	}

	public void setCarChoosedCarType(String carChoosedCarType) {
		this.carChoosedCarType = carChoosedCarType;
	}

	public void setCarCityBlongKeys(String carCityBlongKeys) {
		this.carCityBlongKeys = carCityBlongKeys;
	}

	public void setCarCityNames(String carCityNames) {
		this.carCityNames = carCityNames;
	}

	public void setCarCitysCarType(String carCitysCarType) {
		this.carCitysCarType = carCitysCarType;
	}

	public void setCarCitysID(String carCitysID) {
		this.cityid = carCitysID;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public void setCarclassid(String carclassid) {
		this.carlibclassesid = carclassid;
	}

	public void setCarclassname(String carclassname) {
		this.carclassname = carclassname;
	}

	public void setCarid(long carid) {
		this.carid = carid;
	}

	public void setCarlibId(String carlibId) {
		this.carlibid = carlibId;
	}

	public void setCarlibPic(String carlibPic) {
		this.carlibpic = carlibPic;
	}

	public void setCarprefix(String carprefix) {
		this.carprefix = carprefix;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public void setEngineNum(String engineNum) {
		this.enginenum = engineNum;
	}

	public void setIllegalcount(int illegalcount) {
		this.illegalcount = illegalcount;
	}

	public void setIllegalmoney(int illegalmoney) {
		this.illegalmoney = illegalmoney;
	}

	public void setIllegalpoints(int illegalpoints) {
		this.illegalpoints = illegalpoints;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPlateNum(String plateNum) {
		this.platenum = plateNum;
	}

	public void setRemarks(String remarks) {
		this.comment = remarks;
	}

	public void setShowdaiban(int showdaiban) {
		this.showdaiban = showdaiban;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUntreatillegalcount(int untreatillegalcount) {
		this.untreatedcount = untreatillegalcount;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	/**
	 * Omits every field but carid, so two beans with the same id print the same text.
	 */
	@Override
	public String toString() {
		return "CarDetailBean{" +
				"carid=" + carid +
                '}';
	}
}
