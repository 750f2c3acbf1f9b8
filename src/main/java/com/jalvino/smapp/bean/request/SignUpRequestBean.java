/*
 * Carries sign-up input in a nested Param held in the public param field: a verification code,
 * account and password, and optionally a device id and model.
 */
package com.jalvino.smapp.bean.request;

import com.jalvino.smapp.utils.TextUtil;

import java.util.HashMap;

public class SignUpRequestBean extends BaseRequestBean{
	public Param param;

	public static class Param {
		
		// 验证码
		private String verification;

		// 用户名
		private String account;

		// 密码
		private String password;
		//设备唯一标示
		private String IMEI;
		//机型
		private String platfrom;

		/**
		 * The three-argument form leaves IMEI and platfrom null.
		 */
		public Param(String verification, String account, String password) {
			super();
			this.verification = verification;
			this.account = account;
			this.password = password;
		}

		public Param(String verification, String account, String password,
				String IMEI, String platfrom) {
			super();
			this.verification = verification;
			this.account = account;
			this.password = password;
			this.IMEI = IMEI;
			this.platfrom = platfrom;
		}
		
		
	}

	/**
	 * Only stores the Param; the base class is set up through its no-argument constructor.
	 */
	public SignUpRequestBean(Param param) {
		this.param = param;
	}
	
	@Override
	public String toParams() {
		HashMap<String, String> params = new HashMap<>();
		return TextUtil.mapToString(params);
	}
}
