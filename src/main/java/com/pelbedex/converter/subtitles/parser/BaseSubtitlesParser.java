package com.pelbedex.converter.subtitles.parser;

import com.pelbedex.converter.subtitles.vo.BaseContents;

import java.io.IOException;
import java.io.InputStream;

/**
 * Common entry point implemented by each subtitle format's parser.
 */
public interface BaseSubtitlesParser {
	
	/**    
	 * 설정한 자막 파일을 파싱
	 * 
	 * @param InputStream의 객체
	 * @return BaseContents객체를 반환
	 */
	public BaseContents parse(InputStream fis) throws IOException; 
}
