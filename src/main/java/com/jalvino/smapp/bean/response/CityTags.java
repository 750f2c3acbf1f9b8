/*
 * Pairs a city id with its name, both public strings, and prints them in toString.
 */
package com.jalvino.smapp.bean.response;

/**
 * 国家所有城市名称
 *
 */
public class CityTags {

	public String id;
	public String name;

	@Override
	public String toString() {
		return "CityTags{" +
				"id=" + id +
				", name=" + name +
				'}';
	}
}
