/*
 * Reuses LoginResponse unchanged, so the access token getter comes from there.
 */
package com.pelbedex.android.ovencloud.response;

public class FacebookLoginResponse extends LoginResponse {

}
