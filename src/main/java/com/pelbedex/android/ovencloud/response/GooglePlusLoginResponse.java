/*
 * Same parsing as LoginResponse, including its null-safe access token getter.
 */
package com.pelbedex.android.ovencloud.response;

public class GooglePlusLoginResponse extends LoginResponse {
}
