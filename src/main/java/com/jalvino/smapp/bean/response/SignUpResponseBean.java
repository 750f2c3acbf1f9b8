/*
 * Adds no fields, so a sign-up reply carries only what BaseResponseBean holds.
 */
package com.jalvino.smapp.bean.response;

public class SignUpResponseBean extends BaseResponseBean {
}
