/*
 * Parses SAMI subtitle text into a BaseContents of timed cues. parse detects the charset, checks
 * that the first line is <sami>, skips to the <body> tag, then hands any leftover text and the
 * rest of the reader to parseInnerBody. parseInnerBody gathers the lines of each SYNC block into a
 * shared buffer, and at each boundary parseInnerSYNC splits that buffer into P paragraphs, which
 * parseInnerP strips of tags and entities. Each inner parser empties the buffer it was given, and
 * the outer loop relies on that so that the next block starts fresh. A cue's end time is only set
 * when the next SYNC start is seen, or at </BODY>.
 */
package com.pelbedex.converter.subtitles.parser;

import com.pelbedex.converter.subtitles.converter.SubtitlesType;
import com.pelbedex.converter.subtitles.utils.SubtitlesBufferedReader;
import com.pelbedex.converter.subtitles.vo.BaseContents;
import com.pelbedex.converter.subtitles.vo.BaseCueLine;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The detected charset is stored in the superclass field by getUnicodeReader, so each call to
 * parse on the same instance overwrites it.
 */
public class SamiParser extends AbstractSubtitlesParser {

	/**
	 * duration given to the last cue, which has no following start time
	 */
	private final static long SUBTITLE_DURING_TIME_OF_LAST_LINE = 3000; // 3초
	
	@Override
	public BaseContents parse(InputStream fis) throws IOException {
		BaseContents baseContents = null;
		if(fis != null){
			baseContents = new BaseContents();
			baseContents.setSrcType(SubtitlesType.SAMI);
			
			Reader is = null;
			SubtitlesBufferedReader subtitlesBufferedReader = null;
			try{
				String bodyTag;
				is = getUnicodeReader(fis);				
				// getDetectedCharset only has a value after getUnicodeReader has run, so these two
				// steps must stay in this order.
				subtitlesBufferedReader = new SubtitlesBufferedReader(is, getDetectedCharset());
				
				String line = subtitlesBufferedReader.readLine();
				if (line == null) return null;
				else if(!line.trim().equalsIgnoreCase("<sami>")) return null;
				bodyTag = "<body>"; 
				String preReadLine = null;
				while((line = subtitlesBufferedReader.readLine()) != null){
					String lowerCaseLine = line.toLowerCase();
                    // Only the exact text "<body>" is found, so a body tag with attributes is
                    // never matched; every line before it, header included, is discarded.
                    int bodyIndex = lowerCaseLine.indexOf(bodyTag);
                    if(bodyIndex>=0) {
                    	// Text after the tag on the same line is kept for parseInnerBody: for
                    	// "<BODY><SYNC Start=0>", bodyIndex is 0 and the tag length is 6, so
                    	// preReadLine is "<SYNC Start=0>".
                    	if (!(lowerCaseLine.length() == bodyTag.length() + bodyIndex)) {
                    		preReadLine = line.substring(bodyTag.length() + bodyIndex);
                            if(preReadLine.trim().equals("")) preReadLine = null;
                    	}
                    	break;
                    }
				}
				
				List<BaseCueLine> sentenceList = parseInnerBody(preReadLine, subtitlesBufferedReader);
				baseContents.setCue(sentenceList);
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
				// The IOException propagates to the caller after the finally block has tried to
				// close the readers, and any error while closing is dropped.
				throw e;
			}finally{			
				try{
					if(subtitlesBufferedReader != null) subtitlesBufferedReader.close();
					if(is != null) is.close(); 
					if(fis != null) fis.close();
				}catch(IOException ioex){				
				}
			}
		}//if
		return baseContents;
	}
	
	/**
	 * Each finished cue waits in prevCueLine until the next boundary supplies its end time, and is
	 * only then added to cueList; cueLine is the cue parsed most recently.
	 */
	private List<BaseCueLine> parseInnerBody(String preReadLine, BufferedReader bufferedReader) throws IOException {
		// read the rest of the content
		BaseCueLine cueLine = null;
		BaseCueLine prevCueLine = null;		
		List<BaseCueLine> cueList = new ArrayList<BaseCueLine>();
		
		long prevStartTime = 0;
		long startTime = 0;
		String line = null;
		boolean startedComment = false;
		
		StringBuffer innerContentOfSync = new StringBuffer(64); 
		
		while (true) {
			if(preReadLine == null){
				line = bufferedReader.readLine();
				if(line == null){
					break;
				}
			}
			// A line held over from the body tag is handled before anything more is read from the
			// reader.
			if(preReadLine != null){
				line = preReadLine;
				preReadLine = null;
			}
			
			// Only truly empty lines are skipped; a line of spaces reaches the buffer as text.
			if(!line.equals("")){				
				// A line this pattern matches is dropped, and when it has no closing --> every
				// later line is skipped up to one that ends in -->.
				Pattern pattern = Pattern.compile("^(\\s)*<!--([^(-->)]*)?(-->)?$", Pattern.CASE_INSENSITIVE); // 1번
				Matcher matcher = pattern.matcher(line);
				
				if(matcher.find()){
					if(matcher.group(3) == null){
						startedComment = true;
					}
					continue;
				}
				
				if(startedComment){
					pattern = Pattern.compile("^(.*)-->$", Pattern.CASE_INSENSITIVE);
					matcher = pattern.matcher(line);
					if(matcher.find()){
						startedComment = false;
					}
					continue;
				}
				
				// At a standalone </SYNC> the buffered text belongs to the current SYNC, so its
				// cue starts at startTime and the pending cue ends there.
				pattern = Pattern.compile("^(\\s)*</SYNC>(\\s)*$", Pattern.CASE_INSENSITIVE); // 2번
				matcher = pattern.matcher(line);
				if(matcher.find()){
					if(innerContentOfSync.length() > 0 ){
						cueLine = parseInnerSYNC(innerContentOfSync);
						
						cueLine.setStartTime(startTime);
						if(prevCueLine != null){
							prevCueLine.setEndTime(startTime);
							cueList.add(prevCueLine);
						}
						
						prevCueLine = cueLine;
					}
					continue;
				} 
				
				// At </BODY> the last cue has no later start, so it ends a fixed 3000 ms after
				// startTime: a final SYNC at 5000 ends at 8000.
				pattern = Pattern.compile("^(\\s)*</BODY>(\\s)*$", Pattern.CASE_INSENSITIVE); // 3번
				matcher = pattern.matcher(line);
				if(matcher.find()){
					if(innerContentOfSync.length() > 0 ){
						cueLine = parseInnerSYNC(innerContentOfSync);
						
						cueLine.setStartTime(startTime);
						if(prevCueLine != null){
							prevCueLine.setEndTime(startTime);
							cueList.add(prevCueLine);
						}
						
						cueLine.setEndTime(startTime + SUBTITLE_DURING_TIME_OF_LAST_LINE);
						cueList.add(cueLine);
					}else{
						// When nothing is buffered, the last parsed cue is added only if
						// lastIndexOf reports it is not already in the list.
						if(cueLine != null && cueList.lastIndexOf(cueLine) == -1){
							cueLine.setEndTime(startTime + SUBTITLE_DURING_TIME_OF_LAST_LINE);
							cueList.add(cueLine);
						}
					}
					continue;
				} 
				
				pattern = Pattern.compile("^(\\s)*<SYNC Start=(\\d+)>(.*)$", Pattern.CASE_INSENSITIVE); // 4번
				matcher = pattern.matcher(line);
				
				if (matcher.find()) {
					// A digit run beyond the long range throws NumberFormatException, which leaves
					// parse uncaught.
					startTime = Long.parseLong(matcher.group(2));
					String strMatchedInnserSync = matcher.group(3);
					
					// Buffered text here belongs to the previous SYNC. For example, with <SYNC
					// Start=1000> followed by <SYNC Start=2500>, the text becomes a cue starting
					// at 1000, and that cue later ends at 2500 when prevStartTime is applied at
					// the next boundary.
					if(innerContentOfSync.length() > 0 ){
						cueLine = parseInnerSYNC(innerContentOfSync);
						
						cueLine.setStartTime(prevStartTime);
						if(prevCueLine != null){
							prevCueLine.setEndTime(prevStartTime);
							cueList.add(prevCueLine);
						}
						
						prevCueLine = cueLine;
						
						if(strMatchedInnserSync != null){
							// When the rest of the line closes with </SYNC> (at least one
							// character before it), it forms a complete cue starting at startTime
							// at once; otherwise it stays buffered.
							pattern = Pattern.compile("^(.+)</SYNC>(\\s)*$", Pattern.CASE_INSENSITIVE);
							matcher = pattern.matcher(strMatchedInnserSync);								
							if(matcher.find()){
								innerContentOfSync.append(matcher.group(1));
								
								cueLine = parseInnerSYNC(innerContentOfSync);
								
								cueLine.setStartTime(startTime);
								prevCueLine.setEndTime(startTime);
								cueList.add(prevCueLine);
								
								prevCueLine = cueLine;
							}else{
								innerContentOfSync.append(strMatchedInnserSync);
							}
						}
					}else{
						if(strMatchedInnserSync != null){
							pattern = Pattern.compile("^(.+)</SYNC>(\\s)*$", Pattern.CASE_INSENSITIVE);
							matcher = pattern.matcher(strMatchedInnserSync);
														
							if(matcher.find()){
								innerContentOfSync.append(matcher.group(1));
																					
								cueLine = parseInnerSYNC(innerContentOfSync);									
								cueLine.setStartTime(startTime);
								
								if(prevCueLine != null){
									prevCueLine.setEndTime(startTime);
									cueList.add(prevCueLine);
								}
															
								prevCueLine = cueLine;
							}else{
								innerContentOfSync.append(strMatchedInnserSync);
							}
						}
					}					
					prevStartTime = startTime;
					
					continue;
				}
				

				// Buffered lines are joined with a newline so that parseInnerSYNC can read them
				// back one by one.
				if(innerContentOfSync.length() > 0){
					innerContentOfSync.append("\n"); 						
				}	
				innerContentOfSync.append(line);
			}
		}//while 
						
		return cueList;
	}
		
	/**
	 * Builds one cue from the buffered SYNC text, handling comments the same way as parseInnerBody
	 * and appending each paragraph's text through appendText; an IOException while reading the
	 * in-memory text is only printed.
	 */
	private BaseCueLine parseInnerSYNC(StringBuffer innerContentOfSync) {
		InputStream bs = null;
		InputStreamReader isr = null;
		String line = null;
		BufferedReader bufferedReader =  null;
		
		BaseCueLine cueLine = new BaseCueLine();
		boolean startedComment = false;
		
		StringBuffer innerContentOfP = new StringBuffer(64); 
		
		try{
			// The text is re-read line by line; encoding and decoding both use UTF-8, which holds
			// every character.
			bs = new ByteArrayInputStream(innerContentOfSync. toString().getBytes(Charset.forName("UTF-8")));
			isr = new InputStreamReader(bs, Charset.forName("UTF-8"));
			bufferedReader = new BufferedReader(isr);
			while ((line = bufferedReader.readLine()) != null) {
				Pattern pattern = Pattern.compile("^(\\s)*<!--([^(-->)]*)?(-->)?$", Pattern.CASE_INSENSITIVE); // 1번
				Matcher matcher = pattern.matcher(line);
				
				if(matcher.find()){
					if(matcher.group(3) == null){
						startedComment = true;
					}
					continue;
				}
				
				if(startedComment){
					pattern = Pattern.compile("^(.*)-->$", Pattern.CASE_INSENSITIVE);
					matcher = pattern.matcher(line);
					if(matcher.find()){
						startedComment = false;
					}
					continue;
				}
				
				// A standalone </P> flushes the paragraph collected so far.
				pattern = Pattern.compile("^(\\s)*</P>(\\s)*$", Pattern.CASE_INSENSITIVE); // 5번
				matcher = pattern.matcher(line);
								
				if(matcher.find()){
					if(innerContentOfP.length() > 0 ){
						cueLine.appendText(parseInnerP(innerContentOfP));
					}
					continue;
				}
				
				// The class value must be letters only, so a quoted class like class="KRCC" fails
				// this pattern and the line is treated as paragraph text.
				pattern = Pattern.compile("^(\\s)*<P class=([a-zA-Z]+)( ID=([^>]+))?>(.*)$", Pattern.CASE_INSENSITIVE); // 6번
				matcher = pattern.matcher(line);
								
				if (matcher.find()) {
					String strMatchedInnserP = matcher.group(5);
					
					if(innerContentOfP.length() > 0 ){
						cueLine.appendText(parseInnerP(innerContentOfP));
							
						if(strMatchedInnserP != null){
							pattern = Pattern.compile("^(.+)</P>(\\s)*$", Pattern.CASE_INSENSITIVE);
							matcher = pattern.matcher(strMatchedInnserP);								
							if(matcher.find()){
								innerContentOfP.append(matcher.group(1));
								cueLine.appendText(parseInnerP(innerContentOfP));
							}else{
								innerContentOfP.append(strMatchedInnserP);
							}
						}
					}else{
						if(strMatchedInnserP != null){
							pattern = Pattern.compile("^(.+)</P>(\\s)*$", Pattern.CASE_INSENSITIVE);
							matcher = pattern.matcher(strMatchedInnserP);
							if(matcher.find()){
								innerContentOfP.append(matcher.group(1));																												
								cueLine.appendText(parseInnerP(innerContentOfP));	
							}else{
								innerContentOfP.append(strMatchedInnserP);
							}
						}
					}
					continue;
				}
				

				// Lines outside any P tag join the current paragraph, separated by a newline.
				if(innerContentOfP.length() > 0){
					innerContentOfP.append("\n"); 						
				}	
				innerContentOfP.append(line);				
			}//while
			
			// flush a paragraph left open at the end of the sync block
			if(innerContentOfP.length() > 0){
				cueLine.appendText(parseInnerP(innerContentOfP));
			}
		}catch(IOException e){
			e.printStackTrace();
		}finally{			
			try{
				if(bufferedReader != null) bufferedReader.close();
				if(isr != null) isr.close(); 
				if(bs != null) bs.close();
			}catch(IOException ioex){				
			}
		}
		
		// Clearing the caller's buffer here is what lets parseInnerBody start the next SYNC block
		// empty; without it, text would pile up across cues.
		innerContentOfSync.setLength(0); // erase
		return cueLine;
	}	
		
	/**
	 * Lines are concatenated with no separator, so a line break in the source vanishes; only a
	 * <br> tag puts a newline in the result.
	 */
	private String parseInnerP(StringBuffer innerContentOfP){
		InputStream bs = null;
		InputStreamReader isr = null;
		String line = null;
		BufferedReader bufferedReader =  null;
		boolean startedComment = false;
		
		StringBuffer textBuffer = new StringBuffer(64);
		
		try{
			bs = new ByteArrayInputStream(innerContentOfP. toString().getBytes(Charset.forName("UTF-8")));
			isr = new InputStreamReader(bs, Charset.forName("UTF-8"));
			bufferedReader = new BufferedReader(isr);
			String tempText;
			while ((line = bufferedReader.readLine()) != null) {
				Pattern pattern = Pattern.compile("^(\\s)*<!--([^(-->)]*)?(-->)?$", Pattern.CASE_INSENSITIVE); // 1번
				Matcher matcher = pattern.matcher(line);
				if(matcher.find()){
					if(matcher.group(3) == null){
						startedComment = true;
					}
					continue;
				}
				
				if(startedComment){
					pattern = Pattern.compile("^(.*)-->$", Pattern.CASE_INSENSITIVE);
					matcher = pattern.matcher(line);
					if(matcher.find()){
						startedComment = false;
					}
					continue;
				}
			
				// Splitting on > leaves each tag without its closing bracket: "Hello<br>World"
				// gives "Hello<br" and "World", so the text is "Hello", the tag is "<br", and the
				// result is "Hello\nWorld".
				String[] splitText = line.split(">");
				for(int i=0; i<splitText.length; i++){
					tempText = splitText[i];
					String tag = null;
					
					// Pieces that are blank after trimming, such as spaces between two tags, add
					// nothing.
					if(tempText.trim().equals("")) continue;
					int tagStartIndex = tempText.indexOf("<");
					if(tagStartIndex != -1){
						tag = tempText.substring(tagStartIndex);
						tempText = tempText.substring(0, tagStartIndex);						
					}
					// Entities are decoded in the text before the tag. &amp; goes last, so
					// "&amp;lt;" yields the literal "&lt;" rather than "<".
					tempText = tempText.replaceAll("&nbsp;", " ");
					tempText = tempText.replaceAll("&lt;", "<");
					tempText = tempText.replaceAll("&gt;", ">");
					tempText = tempText.replaceAll("&quot;", "\"");
					tempText = tempText.replaceAll("&amp;", "&");
					textBuffer.append(tempText);
					// The match is exact apart from case, so "<br/" or "<br /" adds no newline.
					if(tag != null && tag.equalsIgnoreCase("<br")) textBuffer.append("\n");   
				}//for				
			}//while		
			
		}catch(IOException e){
			e.printStackTrace();
		}finally{			
			try{
				if(bufferedReader != null) bufferedReader.close();
				if(isr != null) isr.close(); 
				if(bs != null) bs.close();
			}catch(IOException ioex){				
			}
		}
		
		// Empties the caller's paragraph buffer so that the next P starts from nothing.
		innerContentOfP.setLength(0); // erase
		
		return textBuffer.toString();
	}
}//class
