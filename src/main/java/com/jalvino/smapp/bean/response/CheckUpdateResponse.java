/*
 * Update-check response: the nested Result holds a version code, an upgrade URL and a note, all as
 * strings. The outer class pairs it with the errorCode and errorMsg passed to the base
 * constructor, and its toString prints only the Result.
 */
package com.jalvino.smapp.bean.response;

public class CheckUpdateResponse extends BaseResponseBean {

	private Result result;

	/**
	 * errorCode and errorMsg go to BaseResponseBean; result is stored as given and may be null.
	 */
	public CheckUpdateResponse(String errorCode, String errorMsg, Result result) {
		super(errorCode, errorMsg);
		this.result = result;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	@Override public String toString() {
		return "CheckUpdateResponse{" +
				"result=" + result +
				'}';
	}

	public static class Result {

		private String version_code;
		private String upgrade_url;
		private String note;

		public Result(String version_code, String upgrade_url, String note) {
			this.version_code = version_code;
			this.upgrade_url = upgrade_url;
			this.note = note;
		}

		public String getVersion_code() {
			return version_code;
		}

		public void setVersion_code(String version_code) {
			this.version_code = version_code;
		}

		public String getUpgrade_url() {
			return upgrade_url;
		}

		public void setUpgrade_url(String upgrade_url) {
			this.upgrade_url = upgrade_url;
		}

		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}

		@Override public String toString() {
			return "Result{" +
					"version_code='" + version_code + '\'' +
					", upgrade_url='" + upgrade_url + '\'' +
					", note='" + note + '\'' +
					'}';
		}
	}
}
