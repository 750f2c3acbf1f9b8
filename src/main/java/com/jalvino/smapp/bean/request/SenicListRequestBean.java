/*
 * Holds the query for a scenic-spot list and turns it into a parameter string through toParams,
 * which copies country, city, request type, banner, keyword and category into a HashMap and hands
 * it to TextUtil.mapToString. Callers build it with one of the constructors, adjust fields with
 * the setters, then call toParams. Each call rebuilds the map from the current field values, so
 * setters called earlier are reflected in the next call. Int fields that were never set go out as
 * "0", except request_type, which starts as REQUEST_TYPE_NORMAL.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

/**
 * 景点列表数据
 *
 */

public class SenicListRequestBean extends BaseRequestBean {
	/**
	 * Stored and returned by its getter and setter; toParams does not read it.
	 */
	private String package_name;

	/**
	 * Values for the banner field; toParams sends the chosen one as its decimal text, so
	 * STRATEGY_BANNER goes out as "2".
	 */
	public static final int NO_BANNER = 0;
	public static final int FIRST_PAGE_BANNER = 1;
	public static final int STRATEGY_BANNER = 2;

	/**
	 * Values for request_type; the field defaults to REQUEST_TYPE_NORMAL (3) when a constructor
	 * does not set it.
	 */
	public static final int REQUEST_TYPE_HOT = 1;
	public static final int REQUEST_TYPE_NEWEST = 2;
	public static final int REQUEST_TYPE_NORMAL = 3;

	private int country_id;
	private int city_id;
	private int request_type = REQUEST_TYPE_NORMAL;
	private int banner;
	private int page;
	private int page_size;
	private String keyword;
	private int cate; // 景点分类

	public SenicListRequestBean() {
		super();
	}

	public SenicListRequestBean(int cate) {
		super();
		this.cate = cate;
	}

	/**
	 * Leaves country_id, city_id and cate at 0 and keyword at null.
	 */
	public SenicListRequestBean(int request_type,
			int banner, int page, int page_size) {
		super();
		this.request_type = request_type;
		this.banner = banner;
		this.page = page;
		this.page_size = page_size;
	}

	public SenicListRequestBean(int page,
			int page_size, String keyword) {
		super();
		this.page = page;
		this.page_size = page_size;
		this.keyword = keyword;
	}

	/**
	 * The first four arguments go to the base constructor; city_id, keyword and cate keep their
	 * defaults of 0, null and 0.
	 */
	public SenicListRequestBean(String platformType,
			String platformVersion, String appVersion,
			String accessToken, int country_id,int request_type,
			int banner, int page, int page_size) {
		super(platformType, platformVersion, appVersion, accessToken);
		this.country_id = country_id;
		this.request_type = request_type;
		this.banner = banner;
		this.page = page;
		this.page_size = page_size;
	}

	public SenicListRequestBean(String platformType, String platformVersion,
			String appVersion, String accessToken, int country_id, int city_id, int request_type,
			int banner, int page, int page_size, String keyword, int cate) {
		super(platformType, platformVersion, appVersion, accessToken);
		this.country_id = country_id;
		this.city_id = city_id;
		this.request_type = request_type;
		this.banner = banner;
		this.page = page;
		this.page_size = page_size;
		this.keyword = keyword;
		this.cate = cate;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	
	public void setCountry_id(int country_id) {
		this.country_id = country_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public void setRequest_type(int request_type) {
		this.request_type = request_type;
	}

	public void setBanner(int banner) {
		this.banner = banner;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setCate(int cate) {
		this.cate = cate;
	}

	/**
	 * keyword is put in unchanged and may be null, since HashMap accepts null values. The int
	 * fields pass through String.valueOf, so a city_id of 0 becomes "0".
	 */
	@Override
	public String toParams() {
		HashMap<String, String> params = new HashMap<>();
		params.put("country_id", String.valueOf(country_id));
		params.put("city_id", String.valueOf(city_id));
		params.put("request_type", String.valueOf(request_type));
		params.put("banner", String.valueOf(banner));
		params.put("keyword", keyword);
		params.put("cate", String.valueOf(cate));
		return TextUtil.mapToString(params);
	}
}
