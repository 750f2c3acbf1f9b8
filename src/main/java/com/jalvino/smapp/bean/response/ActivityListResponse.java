/*
 * Response holding a list of ActivityEntity items in result, alongside the errorCode and errorMsg
 * inherited from BaseResponseBean; toString prints all three.
 */
package com.jalvino.smapp.bean.response;

import java.util.List;

public class ActivityListResponse extends BaseResponseBean {

	private List<ActivityEntity> result;

	public void setResult(List<ActivityEntity> result) {
		this.result = result;
	}

	public List<ActivityEntity> getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "errorCode=" + errorCode + " errorMsg=" + errorMsg + " ActivityListResponse{" +
				"result=" + result +
				'}';
	}
}
