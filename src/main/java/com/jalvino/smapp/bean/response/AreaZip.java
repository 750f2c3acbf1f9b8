/*
 * Describes one area together with the ScenicZip entries under it in zips. All other fields are
 * plain values with direct getters and setters. zips alone is guarded against null: getZips
 * creates an empty ArrayList on first access, and setZips ignores a null argument. Callers can
 * therefore iterate getZips() without a null check, and items they add to the returned list stay
 * with this object.
 */
package com.jalvino.smapp.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家中的城市 包含国家与国家下宝的所有景点信息.
 * 
 */
public class AreaZip {

	private int id;
	private String name; // 城市名称
	private String enName; // 城市英文名称
	private String pingyin; // 城市拼写
	/**
	 * Longitude and latitude as doubles; both are 0.0 until set.
	 */
	private double lng;
	private double lat;
	private String intro;
	private int pid; // 上级城市id
	private int level; // 城市级。
	private int code;
	private int hot;
	private int status;
	private int internal;
	private int pic_key;
	private int is_capital;
	private int sort;
	private List<ScenicZip> zips;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEnName() {
		return enName;
	}

	public String getPingyin() {
		return pingyin;
	}

	public double getLng() {
		return lng;
	}

	public double getLat() {
		return lat;
	}

	public String getIntro() {
		return intro;
	}

	public int getPid() {
		return pid;
	}

	public int getLevel() {
		return level;
	}

	public int getCode() {
		return code;
	}

	public int getHot() {
		return hot;
	}

	public int getStatus() {
		return status;
	}

	public int getInternal() {
		return internal;
	}

	public int getPic_key() {
		return pic_key;
	}

	public int getIs_capital() {
		return is_capital;
	}

	public int getSort() {
		return sort;
	}

	/**
	 * The list is created and stored, so repeated calls return the same instance. toString before
	 * any call to this getter can still print zips=null.
	 */
	public List<ScenicZip> getZips() {
		if (zips == null) {
			zips = new ArrayList<>();
		}
		return zips;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public void setPingyin(String pingyin) {
		this.pingyin = pingyin;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setInternal(int internal) {
		this.internal = internal;
	}

	public void setPic_key(int pic_key) {
		this.pic_key = pic_key;
	}

	public void setIs_capital(int is_capital) {
		this.is_capital = is_capital;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * A null argument leaves the current list in place, so setZips(null) cannot clear it; pass an
	 * empty list instead.
	 */
	public void setZips(List<ScenicZip> zips) {
		if (zips != null) {
			this.zips = zips;
		}
	}

	@Override
	public String toString() {

		return "AreaZip{" + "id=" + id + ", name='" + name + '\''
				+ ", enName='" + enName + '\'' + ", pingyin='" + pingyin + '\''
				+ ", lng=" + lng + ", lat=" + lat + ", intro='" + intro + '\''
				+ ", pid=" + pid + ", level=" + level + ", code=" + code
				+ ", hot=" + hot + ", status=" + status + ", internal="
				+ internal + ", pic_key=" + pic_key + ", is_capital="
				+ is_capital + ", sort=" + sort + ", zips=" + zips + '}';
	}
}
