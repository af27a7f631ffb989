/*
 * newInstance creates the generated subclass, with optional arguments. Once its views are
 * injected, the fragment sets up the WebView and loads the "url" argument, if one is given. The
 * private client shows the progress bar when each page starts loading and hides it when the page
 * finishes. The static helpers build the service's page addresses from one root.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the web page named by the "url" argument, with a progress bar while a page loads. Also
 * names the service's own pages (terms of use, privacy, service notices).
 */
@EFragment(R.layout.fragment_web_view)
public class WebViewFragment extends BaseFragment {

	private static final String PAGE_ROOT_URL = "https://www.media.example";

	/**
	 * Each page helper appends a fixed path to the result of OvenCloudRestClient.root, which is
	 * built from PAGE_ROOT_URL.
	 */
	public static String SERVICE_USE_AGREEMENT_URL() {
		return OvenCloudRestClient.root(PAGE_ROOT_URL, "") + "/pages/terms";
	}

	public static String PRIVATE_INFO_AGREEMENT_URL() {
		return OvenCloudRestClient.root(PAGE_ROOT_URL, "") + "/pages/privacy";
	}

	public static String SERVICE_NOTICE_URL() {
		return OvenCloudRestClient.root(PAGE_ROOT_URL, "") + "/pages/notice";
	}

	public static WebViewFragment newInstance(Bundle arguments) {
		// The generated subclass is the one that injects the views and runs onAfterViews. With
		// null arguments nothing is set, and onAfterViews then finds no url.
		WebViewFragment fragment = new WebViewFragment_();
		if (arguments != null) {
			fragment.setArguments(arguments);
		}
		return fragment;
	}

	@ViewById(R.id.mProgressBar)	ProgressBar mProgressBar;
	@ViewById(R.id.mWebView)		WebView 	mWebView;

	@AfterViews
	public void onAfterViews() {
		mWebView.setWebViewClient(new MyWebClient());

		WebSettings set = mWebView.getSettings();
		// The page is laid out at its own width and zoomed out to fit the screen.
		set.setLoadWithOverviewMode(true);
		set.setUseWideViewPort(true);
		set.setJavaScriptEnabled(true);

		String url = getArguments() == null ? null : getArguments().getString("url");
		if (url != null) {
			mWebView.loadUrl(url);
		} else {
			// With no url nothing loads, so the progress bar is hidden at once.
			mProgressBar.setVisibility(View.GONE);
		}
	}

	private class MyWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// This runs for each page start, including links tapped inside the page, and
			// onPageFinished hides the bar again.
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
	}
}
