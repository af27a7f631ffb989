/*
 * Shows the service agreement page in a WebView, with a progress bar visible while each page
 * loads; tapping agree pushes the signup screen, and tapping back finishes the host activity. The
 * views are injected before onAfterViews runs, which is where the WebView is configured and the
 * load is started.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.event.PushSegue;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_service_agreement)
public class ServiceAgreementFragment extends BaseFragment {

	/**
	 * Creates the generated subclass so that view injection and click binding take effect; when
	 * arguments are null, none are set on the fragment.
	 */
	public static Fragment newInstance(Bundle arguments) {
		Fragment fragment = new ServiceAgreementFragment_();
		
		if (arguments != null) {
			fragment.setArguments(arguments);
		}
		
		return fragment;
	}

	@ViewById(R.id.mProgressBar)	ProgressBar mProgressBar;
	@ViewById(R.id.mWebView)		WebView 	mWebView;

	@AfterViews
	public void onAfterViews() {
		// The client has to be set before loadUrl so that the progress bar callbacks also fire for
		// the first page.
		mWebView.setWebViewClient(new MyWebClient());

		WebSettings set = mWebView.getSettings();
		set.setLoadWithOverviewMode(true);
		set.setUseWideViewPort(true);
		// The page is loaded with JavaScript on and scaled to the view width through the overview
		// and wide viewport settings.
		set.setJavaScriptEnabled(true);

		mWebView.loadUrl(WebViewFragment.SERVICE_USE_AGREEMENT_URL());
	}
	
	@Click(R.id.mAgreeButton)
	public void onClickAgreeButton() {
		performSegue(new PushSegue(SignupFragment.class, null));
	}	
	
	@Click(R.id.mBackButton)
	public void onClickBackButton() {
		getActivity().finish();
	}
	
	private class MyWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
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
