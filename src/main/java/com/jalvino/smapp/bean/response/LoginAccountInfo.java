/*
 * Holds the account data returned on a successful login as seven public String fields.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

public class LoginAccountInfo implements Serializable{
	//登录成功 返回的信息
	public String uid,overageMoney,account,mark,registerTime,nickName,thirdImg;

	public String getUid() {
		// Returns "" for both a null and an empty uid, so callers never receive null from it.
		return (uid == null || "".equals(uid))?"":uid;
	}
	
	@Override
	public String toString() {
		return "LoginAccountInfo{" +
				"uid='" + uid + '\'' +
				", overageMoney='" + overageMoney + '\'' +
				", account='" + account + '\'' +
				", mark='" + mark + '\'' +
				", registerTime='" + registerTime + '\'' +
				", nickName='" + nickName + '\'' +
				", thirdImg='" + thirdImg + '\'' +
				'}';
	}
}
