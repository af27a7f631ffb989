package com.pelbedex.converter.subtitles.parser;

import com.pelbedex.converter.subtitles.vo.BaseContents;
import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Keeps the charset found by the last getUnicodeReader call, so it reflects only the most recent
 * stream read through this instance.
 */
public abstract class AbstractSubtitlesParser implements BaseSubtitlesParser { 
	
	private String detectedCharset = null;

	public abstract BaseContents parse(InputStream fis) throws IOException;
	
	 /**	 
	 * InputStream을 참고하여 문자셋 감지
	 * 
	 * @param InputStream의 객체
	 * @return 감지된 문자셋으로 읽는 Reader 객체 리턴
	 */
    protected Reader getUnicodeReader( InputStream is ) throws IOException { 
        // The ICU detector marks and resets the stream while sampling it, and the buffered wrapper
        // provides that support.
        BufferedInputStream bis = new BufferedInputStream(is);
        
        CharsetDetector detector = new CharsetDetector();        
        detector.setText(bis);
                
        CharsetMatch match = detector.detect();
        
        detectedCharset = match.getName();        
                
        return match.getReader();
    }     
    
    /**    
	 * 탐지 된 문자셋 리턴
	 * 
	 * @return String 값을 반환
	 */
	protected String getDetectedCharset() {
		return detectedCharset;
	}

	/**    
	 * 탐지 된 문자셋 변경
	 * 
	 * @param detectedCharset정보를 꼭 참고해야 한다면 해당 값을 설정하면 됨.   ex)  "EUC-KR", "MS949"
	 */
	protected void setDetectedCharset(String detectedCharset) {
		this.detectedCharset = detectedCharset;
	}
	
	
}
