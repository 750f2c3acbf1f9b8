/*
 * Requests weather for one city by name: toParams sends the name as the single "city_name" entry
 * through TextUtil.mapToString.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

public class WeatherRequest extends BaseRequestBean {

	private String city_name;

	public WeatherRequest(String cityName) {
		this.city_name = cityName;
	}

	public String getCityName() {
		return city_name;
	}

	public void setCityName(String cityName) {
		this.city_name = cityName;
	}

	@Override
	public String toParams() {
		HashMap<String, String> params = new HashMap<>();
		params.put("city_name", city_name);
		return TextUtil.mapToString(params);
	}
}
