/*
 * Holds one activity item as received, with every field typed as String. Setters store values
 * unchanged. getRead_count is the only getter that substitutes a value: it turns a null count into
 * "0", so callers can display or parse it without a null check. toString lists all eleven fields
 * for logging.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

/**
 * One activity item. Ids, status and counts are all kept as strings.
 */
public class ActivityEntity implements Serializable {
	/**
	 * 是否是关注
	 */
	private String is_fav;

	/**
	 * TTS地址url
	 */
	private String audio;
	private String id;
	private String name;
	private String about;
	private String main_pic;
	private String country_id;
	private String city_id;
	private String status;
	/**
	 * Starts as "0", but setRead_count can still store null, which getRead_count then replaces.
	 */
	private String read_count = "0";
	private String page_url;

	public String getIs_fav() {
		return is_fav;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setIs_fav(String is_fav) {
		this.is_fav = is_fav;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public void setMain_pic(String main_pic) {
		this.main_pic = main_pic;
	}

	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setRead_count(String read_count) {
		this.read_count = read_count;
	}

	public void setPage_url(String page_url) {
		this.page_url = page_url;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAbout() {
		return about;
	}

	public String getMain_pic() {
		return main_pic;
	}

	public String getCountry_id() {
		return country_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getStatus() {
		return status;
	}

	public String getRead_count() {
		// Writes "0" back into the field, so after the first call toString also shows "0" instead
		// of null.
		if (read_count == null) read_count="0";
		return read_count;
	}

	public String getPage_url() {
		return page_url;
	}

	@Override
	public String toString() {
		return "ActivityEntity{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", about='" + about + '\'' +
				", main_pic='" + main_pic + '\'' +
				", country_id='" + country_id + '\'' +
				", city_id='" + city_id + '\'' +
				", status='" + status + '\'' +
				", read_count='" + read_count + '\'' +
				", page_url='" + page_url + '\'' +
				", is_fav='" + is_fav + '\'' +
				", audio='" + audio + '\'' +
				'}';
	}
}
