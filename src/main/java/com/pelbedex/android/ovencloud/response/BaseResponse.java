package com.pelbedex.android.ovencloud.response;

/**
 * Gson target shared by every response; field names must match the JSON keys exactly.
 */
public class BaseResponse {
    /**
     * Read only when result_code is absent, because the handler prefers result_code.
     */
    public String resultCode;

    //현재 두개의 결과코드가 내려오므로, 모두 결과코드로 사용한다.
    public String result_code;
    public String message;

    /**
     * When present, the handler posts an upgrade event before it looks at the result code.
     */
    public AppInfo app_info;
    public NoticeInfo notice_info;
}
