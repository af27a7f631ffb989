/*
 * Holds the cue list of one WebVTT subtitle and returns the caption text for a playback time. The
 * URI constructor downloads the file into a temp file in the app cache, parses it with
 * WebvttParser and deletes the file; parse can also be called directly on a path or a stream.
 * getCaption scans forward from a remembered index, so a time before the last matched cue finds
 * nothing until reset or a new parse rewinds that index.
 */
package com.pelbedex.android.ovencloud.libs.smi;

import android.content.Context;

import com.pelbedex.converter.subtitles.parser.BaseSubtitlesParser;
import com.pelbedex.converter.subtitles.parser.WebvttParser;
import com.pelbedex.converter.subtitles.vo.BaseCueLine;

import freemarker.template.utility.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class WEBVTT {

	public class DownloadException extends Exception {
	}

	public class ParsingException extends Exception {
	}

	private Context mContext = null;
	private List<BaseCueLine> mCueLineList = null;
	private int currentIndex = 0;

	public WEBVTT(Context context) {
		mContext = context;
	}

	public WEBVTT(Context context, String uri) throws DownloadException, ParsingException {
		mContext = context;

		String filePath = downloadWebVttFile(uri);
		if (filePath == null)
			throw new DownloadException();

		boolean isParsed = parse(filePath);
		if (!isParsed)
			throw new ParsingException();

		new File(filePath).delete();
	}

	public boolean parse(String filepath) {
		boolean parsed = false;

		FileInputStream fis;
		try {
			fis = new FileInputStream(filepath);
		} catch (FileNotFoundException e) {
			// A missing file yields false rather than an exception.
			return parsed;
		}

		parsed = parse(fis);
		try {
			fis.close();
		} catch (IOException e) {
		}

		return parsed;
	}

	public boolean parse(InputStream is) {
		boolean parsed = false;

		BaseSubtitlesParser parser = new WebvttParser();
		try {
			// Replaces any earlier cue list and rewinds the scan index, so the next getCaption
			// starts from the first cue.
			mCueLineList = parser.parse(is).getCue();
			currentIndex = 0;

			parsed = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return parsed;
	}

	private String downloadWebVttFile(String uri) {
		String result = null;
		File cacheDir = null;
		File vttFile = null;

		boolean success = true;
		try {
			cacheDir = mContext.getCacheDir();
			vttFile = File.createTempFile("OvenCloud", ".vtt", cacheDir);

			HttpURLConnection httpConn = (HttpURLConnection) new URL(uri).openConnection();
			httpConn.setDoOutput(false);

			int resCode = httpConn.getResponseCode();
			// on 505, retry with the "file" parameter URL-encoded
			if (resCode == 505) {
				StringBuilder sb = new StringBuilder();
				// Splits the whole URL on '&'. In each component starting with "file", only the
				// segment after the first '=' is URL-encoded, with '+' turned into %20: "file=a
				// b.vtt" becomes "file=a%20b.vtt". A "file" component without '=' throws here, and
				// the method returns null.
				String[] components = StringUtil.split(uri, '&');
				for (String component : components) {
					if (component.startsWith("file")) {
						String[] params = StringUtil.split(component, '=');

						String value = URLEncoder.encode(params[1], "UTF-8");
						value = value.replace("+", "%20");

						sb.append(params[0] + "=" + value);
						sb.append("&");
					} else {
						sb.append(component);
						sb.append("&");
					}
				}
				sb.deleteCharAt(sb.length() - 1);

				httpConn = (HttpURLConnection) new URL(sb.toString()).openConnection();
				httpConn.setDoOutput(false);
			}

			InputStream is = httpConn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			OutputStream outStream = new FileOutputStream(vttFile);

			int bufferLength = 0;
			byte[] buffer = new byte[1024];
			while ((bufferLength = bis.read(buffer)) > 0) {
				outStream.write(buffer, 0, bufferLength);
			}

			outStream.close();

		} catch (Exception e) {
			// Any exception, including HTTP or I/O errors, yields a null path, and the temp file
			// goes.
			success = false;
		}

		if (success) {
			// vttFile is non-null here, because success stays true only if createTempFile
			// returned.
			result = vttFile.getAbsolutePath();
		} else if (vttFile != null) {
			vttFile.delete();
		}

		return result;
	}

	public void reset() {
		this.currentIndex = 0;
	}

	public String getCaption(int time) {
		String caption = "";

		// No cues, or a negative time, give the empty string.
		if (mCueLineList == null || mCueLineList.size() == 0) {
			return caption;
		}

		if (time < 0) {
			return caption;
		}

		for (int i = currentIndex; i < mCueLineList.size(); i++) {
			BaseCueLine line = mCueLineList.get(i);

			// At time 0 the scan stops at the first cue that does not start at 0, so only cues
			// starting exactly at 0 can match.
			if (time == 0) {
				if (line.getStartTime() != 0) {
					break;
				}
			}

			// Both ends are inclusive, and the match index is kept. With cues 0-2000 and
			// 2500-4000, time 3000 matches the second cue and sets currentIndex to 1. A later call
			// with 1000 then returns empty.
			if (line.getStartTime() <= time && time <= line.getEndTime()) {
				currentIndex = i;
				caption = line.getText();
				break;
			}
		}

		return caption;
	}

}
