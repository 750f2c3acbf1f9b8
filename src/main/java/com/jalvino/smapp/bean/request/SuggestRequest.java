/*
 * Wraps user feedback with an access token; the token is written into the inherited accessToken
 * field rather than passed to a base constructor.
 */
package com.jalvino.smapp.bean.request;

/**
 * 用户意见反馈
 *
 */

public class SuggestRequest extends BaseRequestBean {
	/**
	 * 反馈内容
	 */
	private Param param;
	
	
	/**
	 * The implicit no-argument base constructor runs first, so the accessToken assigned here is
	 * the value that stays on the object.
	 */
	public SuggestRequest(String token, Param param){
		this.param = param;
		super.accessToken = token;
	}
	
	@Override
	public String toParams() {
		return null;
	}
	
	public static class Param {
		// 反馈内容
        private String backContent;
        // 反馈标题
        private String backTitle;
        // 联系方式
        private String contact;
        
		/**
		 * contact is not a constructor argument; it stays null unless setContact is called.
		 */
		public Param(String backContent, String backTitle) {
			super();
			this.backContent = backContent;
			this.backTitle = backTitle;
		}
		
		public String getBackContent() {
			return backContent;
		}
		public void setBackContent(String backContent) {
			this.backContent = backContent;
		}
		public String getBackTitle() {
			return backTitle;
		}
		public void setBackTitle(String backTitle) {
			this.backTitle = backTitle;
		}
		public void setContact(String contact) {
			this.contact = contact;
		}
	}
}
