/*
 * Describes one broadcast point: a named place with a radius and an icon, ids linking it to a
 * scenic spot and a scenic area, timestamps and a version as strings, a list of PicBean pictures
 * and a list of AudioBean tracks. Each field has a plain getter and setter, except the audio list.
 * For that list, getAudios creates and stores an empty ArrayList when none is set, and setAudios
 * ignores null. The picture list has no such guard, so getPics can return null. toString prints
 * every field for logging.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BroadCastPointBean implements Serializable{
	private int id;
	private String name;
	private String intro;
	/**
	 * A float, while most other values here are kept as String; toString quotes it, e.g.
	 * radius='50.0'.
	 */
	private float radius;

	private String icon_url;
	private String scenic_spot_id;
	private String scenic_id;
	private String create_time;
	private String update_time;
	private String version_id;

	/**
	 * TTS支持语言
	 */
	private String language;
	/**
	 * status, sort and audio_time stay strings as received; this class does no conversion.
	 */
	private String status;
	private String audio_time;

	private List<PicBean> pics;
	
	private String sort;

	private List<AudioBean> audios;
	
	private String pic_url;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}

	public float getRadius() {
		return radius;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getScenic_spot_id() {
		return scenic_spot_id;
	}

	public String getScenic_id() {
		return scenic_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getVersion_id() {
		return version_id;
	}

	public String getLanguage() {
		return language;
	}

	public String getStatus() {
		return status;
	}

	public String getAudio_time() {
		return audio_time;
	}
	public List<PicBean> getPics() {
		return pics;
	}
	public String getSort() {
		return sort;
	}
	/**
	 * The created list is stored, so items added to the returned list stay with this object.
	 */
	public List<AudioBean> getAudios() {
		if(audios == null){
			audios = new ArrayList<>();
		}
		return audios;
	}
	public String getPic_url() {
		return pic_url;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public void setScenic_spot_id(String scenic_spot_id) {
		this.scenic_spot_id = scenic_spot_id;
	}

	public void setScenic_id(String scenic_id) {
		this.scenic_id = scenic_id;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public void setVersion_id(String version_id) {
		this.version_id = version_id;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setAudio_time(String audio_time) {
		this.audio_time = audio_time;
	}
	public void setPics(List<PicBean> pics) {
		this.pics = pics;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	/**
	 * Null is ignored, so an existing list is kept; use an empty list to clear it.
	 */
	public void setAudios(List<AudioBean> audios) {
		if(audios != null){
			this.audios = audios;
		}
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	@Override
	public String toString() {
		return "BroadCastPointBean{" +
				"id=" + id +
				", name='" + name + '\'' +
				", intro='" + intro + '\'' +
				", radius='" + radius + '\'' +
				", icon_url='" + icon_url + '\'' +
				", scenic_spot_id='" + scenic_spot_id + '\'' +
				", scenic_id='" + scenic_id + '\'' +
				", create_time='" + create_time + '\'' +
				", update_time='" + update_time + '\'' +
				", version_id='" + version_id + '\'' +
				", language='" + language + '\'' +
				", status='" + status + '\'' +
				", audio_time='" + audio_time + '\'' +
				", pics='" + pics + '\'' +
				", sort='" + sort + '\'' +
				", audios=" + audios +
				", pic_url='" + pic_url + '\'' +
				'}';
	}
}
