/*
 * Empty subclass whose parsed data is limited to the inherited BaseResponse fields.
 */
package com.pelbedex.android.ovencloud.response;

public class CertifyEmailResponse extends BaseResponse{
}
