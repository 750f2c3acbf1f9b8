/*
 * Offline-download list response whose Result wraps the AreaZip list; getArea_zips returns an
 * empty list instead of null, and setArea_zips ignores null.
 */
package com.jalvino.smapp.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线下载数据列表
 * 
 */

public class DownloadListBean extends BaseResponseBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		List<AreaZip> area_zips;

		public List<AreaZip> getArea_zips() {
			if (area_zips == null) {
				area_zips = new ArrayList<>();
			}
			return area_zips;
		}

		public void setArea_zips(List<AreaZip> area_zips) {
			if (area_zips != null) {
				this.area_zips = area_zips;
			}
		}
	}
}
