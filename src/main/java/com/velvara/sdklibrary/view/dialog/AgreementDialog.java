/*
 * Shows a fixed agreement page in a WebView, with a close button that dismisses the dialog.
 * initData sets the address, and initViews finds the views, starts loading and lays them out for
 * the current orientation. initListeners installs a client that keeps every link inside the
 * WebView and toggles the progress bar when a page starts and finishes.
 */
package com.velvara.sdklibrary.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velvara.sdklibrary.view.base.BaseDialog;

public class AgreementDialog extends BaseDialog
{
	private WebView webView;
	private ProgressBar progressBar;
	private ImageView closeButton;

	private String url;


	public AgreementDialog(Context context)
	{
		super(context , 4);
	}

	@Override
	protected String getLayoutName()
	{
		return "dialog_agreement";
	}

	@Override
	protected void initData()
	{
		url = "https://api.sdk.example/reg.html";
	}

	@Override
	protected void initViews()
	{
		webView = (WebView) findView("webView");
		progressBar = (ProgressBar) findView("progressBar");
		closeButton = (ImageView) findView("ivw_close");

		// Loading starts here; the client that drives the progress bar is installed separately, in
		// initListeners.
		webView.loadUrl(url);

		layoutForOrientation();
	}

	@Override
	protected void initListeners()
	{
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view , String url)
			{
				// Every link, whatever its scheme, loads in this same WebView, and returning true
				// stops the system from also handling it.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view , String url)
			{
				super.onPageFinished(view , url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view , String url , Bitmap favicon)
			{
				super.onPageStarted(view , url , favicon);
				progressBar.setVisibility(View.VISIBLE);
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v)
	{

	}

	private void layoutForOrientation()
	{
		// The orientation is read only once, when the views are built.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// Landscape only pins the close button to the right edge; the WebView keeps its
			// existing layout params.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE);
			closeButton.setLayoutParams(layoutParams);
		} else
		{
			// Portrait makes the WebView fill the parent but end above the close button, which
			// sits centred at the bottom.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ABOVE , closeButton.getId());
			webView.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE);
			layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL , RelativeLayout.TRUE);
			closeButton.setLayoutParams(layoutParams2);
		}
	}
}
