/*
 * Builds a WEBVTT off the main thread with AsyncTask, which downloads and parses the subtitle URL
 * given as the first execute argument. The result then goes to the optional callback on the UI
 * thread. A download or parse failure is only printed, so the callback receives null.
 */
package com.pelbedex.android.ovencloud.libs.smi;

import android.content.Context;
import android.os.AsyncTask;

public class AsyncSmiParser extends AsyncTask<String, Void, WEBVTT> {

	public static interface AsyncSmiParserCallback {
		void onFinished(WEBVTT webvtt);
	}

	public AsyncSmiParser(Context context, AsyncSmiParserCallback callback) {
		mContext = context;
		mAsyncSmiParserCallback = callback;
	}

	Context mContext = null;
	WEBVTT webvtt = null;
	AsyncSmiParserCallback mAsyncSmiParserCallback = null;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected WEBVTT doInBackground(String... smiURL) {

		try {
			// Only smiURL[0] is read, so calling execute with no arguments throws
			// ArrayIndexOutOfBoundsException here.
			webvtt = new WEBVTT(mContext, smiURL[0]);
		} catch (WEBVTT.DownloadException e) {
			e.printStackTrace();
		} catch (WEBVTT.ParsingException e) {
			e.printStackTrace();
		}

		return webvtt;
	}

	@Override
	protected void onPostExecute(WEBVTT webvtt) {
		if(mAsyncSmiParserCallback != null) {
			mAsyncSmiParserCallback.onFinished(webvtt);
		}
	}

}
