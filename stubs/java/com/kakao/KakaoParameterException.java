/*
 * Stand-in for the Kakao SDK's com.kakao.KakaoParameterException (not served): a link message
 * part that is missing or malformed.
 */
package com.kakao;

public class KakaoParameterException extends Exception {
    public KakaoParameterException(String message) {
        super(message);
    }
}
