/*
 * Holds one TTS audio track with its id, label, URL and duration text, plus three client-side
 * flags for playing, played and alert. The label field is spelled lable, and setLabel and setLable
 * both write it. getAudio_url replaces a null URL with an empty string before returning it.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

public class AudioBean implements Serializable{

	
	/**
	 * TTS音频id
	 */
	public int getAudio_id() {
		return audio_id;
	}

	public void setAudio_id(int audio_id) {
		this.audio_id = audio_id;
	}
	private int audio_id;

	/**
	* 类别标签名称
	*/
	private String lable;
	
	/**
	 * TTS音频地址
	 */
	private String audio_url = "";
	
	/**
	 * 音频TTS时长
	 */
	private String audio_count;
	
	/**
	 * 是否在播放
	 */
	private boolean is_playing;
	
	/**
	 * Starts false. toString prints none of the three flags.
	 */
	private boolean is_played = false;
	
	/**
	 * 标志是否要弹出款提醒用户连接wifi
	 */
	private boolean is_alert = false;

	public String getLabel() {
		return lable;
	}

	public boolean is_alert() {
		return is_alert;
	}
	
	

	public void setLable(String lable) {
		this.lable = lable;
	}

	public void setIs_alert(boolean is_alert) {
		this.is_alert = is_alert;
	}

	public String getAudio_url() {
		// setAudio_url can store null, so this check writes "" back into the field, and toString
		// shows "" after the first call.
		if(audio_url == null){
			audio_url = "";
		}
		return audio_url;
	}

	public String getAudio_count() {
		return audio_count;
	}

	public void setLabel(String label) {
		this.lable = label;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public void setAudio_count(String audio_count) {
		this.audio_count = audio_count;
	}

	public boolean is_playing() {
		return is_playing;
	}

	public void setIs_played(boolean is_played) {
		this.is_played = is_played;
	}
	
	public boolean is_played(){
		return is_played;
	}
	
	public void setIs_playing(boolean is_playing) {
		this.is_playing = is_playing;
	}

	@Override
	public String toString() {
		return "AudioBean{" +
				"label='" + lable + '\'' +
				", audio_url='" + audio_url + '\'' +
				", audio_count='" + audio_count + '\'' +
				'}';
	}
}
