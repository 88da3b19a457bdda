/*
 * Shows a notice with a plain-text title and HTML content whose images are fetched over the
 * network. Callers set the title and content, and initViews puts the title in and parses the
 * content on a new thread, where the ImageGetter opens each image URL. The parsed result is posted
 * back to the text view, and the close button dismisses the dialog.
 */
package com.velvara.sdklibrary.view.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.sdklibrary.util2.AppUtils;
import com.velvara.sdklibrary.view.base.BaseDialog;

import java.io.InputStream;
import java.net.URL;

public class GameNotificationDialog extends BaseDialog
{
	private TextView titleView;
	private TextView contentText;
	private ImageView closeButton;

	String title;
	String content;
	public GameNotificationDialog(@NonNull Context context)
	{
		super(context , 0);
	}

	/**
	 * A String argument picks this overload rather than Dialog.setTitle(CharSequence). Title and
	 * content are read once in initViews, so set them before the views are built.
	 */
	public void setTitle(String str){
		title = str;
	}

	public void setContent(String str){
		content = str;
	}

	@Override
	protected String getLayoutName()
	{
		return "dialog_game_notification";
	}

	@Override
	protected void initData()
	{
	}

	@Override
	protected void initViews()
	{
		titleView = (TextView) findView("tvw_notify_title");
		contentText = (TextView) findView("tvw_notice_content");
		closeButton = (ImageView) findView("ivw_close");

		titleView.setText(title);

		// Html.fromHtml calls the ImageGetter for each img tag while it parses, so parsing off the
		// main thread keeps the downloads off it. post brings setText back to the view's thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final Spanned htmlStr = Html.fromHtml(content, imageGetter, null);
				contentText.post(new Runnable()
				{
					@Override
					public void run()
					{
						contentText.setText(htmlStr);
					}
				});
			}
		}).start();
	}

	Html.ImageGetter imageGetter = new Html.ImageGetter()
	{

		@Override
		public Drawable getDrawable(String source)
		{
			InputStream is = null;
			Drawable drawable = null;
			try {
				// 在这个地方利用 network iamge url 来创建 drawable
				is = new URL(source).openStream();
				drawable = Drawable.createFromStream(is, "");
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, such as a bad URL or a network error, yields null.
				return null;
			} finally {
				try {
					if (is != null) is.close();
				} catch (Exception ignored) {
				}
			}
			if (drawable == null) {
				return null;
			}

			// The image's intrinsic width and height go through AppUtils.dpToPx as if they were dp
			// values, and the results become its bounds.
			drawable.setBounds(0, 0, AppUtils.dpToPx(getContext() ,drawable.getIntrinsicWidth()),
					AppUtils.dpToPx(getContext() ,drawable.getIntrinsicHeight()));
			return drawable;
		}
	};


	@Override
	protected void initListeners()
	{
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
}
