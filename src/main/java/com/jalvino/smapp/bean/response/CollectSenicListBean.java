package com.jalvino.smapp.bean.response;

/**
 * 收藏/取消收藏的景点
 *
 */

public class CollectSenicListBean extends BaseResponseBean {
}
