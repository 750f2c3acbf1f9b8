/*
 * Holds one country entry: a numeric id, Chinese and English names, pinyin, a picture URL and
 * integer flags for internal, capital and status. It is a plain value holder with a setter and
 * getter for each field and a toString that lists all eight. internal is set to 0 at declaration,
 * which equals the int default, so every int field that was never set reports 0.
 */
package com.jalvino.smapp.bean.response;

public class CountryEntity {

	private int internal = 0;
	private int areaId; // 国家的id
	private String pinyin; // 该国家拼音
	private int is_capital;
	private String areaName;// 国家中文名称
	private String enName; // 国家英文名称
	private String pic_url;
	private int status;

	public void setInternal(int internal) {
		this.internal = internal;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setIs_capital(int is_capital) {
		this.is_capital = is_capital;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getInternal() {
		return internal;
	}

	public int getAreaId() {
		return areaId;
	}

	public String getPinyin() {
		return pinyin;
	}

	public int getIs_capital() {
		return is_capital;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getEnName() {
		return enName;
	}

	public String getPic_url() {
		return pic_url;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "CountryEntity{" +
				"internal=" + internal +
				", areaId=" + areaId +
				", pinyin='" + pinyin + '\'' +
				", is_capital=" + is_capital +
				", areaName='" + areaName + '\'' +
				", enName='" + enName + '\'' +
				", pic_url='" + pic_url + '\'' +
				", status=" + status +
				'}';
	}
}
