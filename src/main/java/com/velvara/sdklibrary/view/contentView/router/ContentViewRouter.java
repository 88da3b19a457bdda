/*
 * Routes page changes to a callback chosen by tag, through one shared router created on first use.
 * Builder.attach registers a callback under a tag and replaces any earlier one for that tag. show
 * and reset then look the tag up and hand its callback a page, or null. A tag must be attached
 * before either is called.
 */
package com.velvara.sdklibrary.view.contentView.router;

import com.velvara.sdklibrary.view.base.BaseContentView;

import java.util.HashMap;

public class ContentViewRouter
{

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built router to other
	 * threads.
	 */
	private volatile static ContentViewRouter instance = null;
	private HashMap<String , ViewCallback> callbacks = new HashMap<String , ViewCallback>();

	public interface ViewCallback
	{
		void onViewChanged(BaseContentView baseContentView);
	}

	public static ContentViewRouter getInstance()
	{
		if (instance == null)
		{
			synchronized (ContentViewRouter.class)
			{
				if (instance == null)
				{
					instance = new ContentViewRouter();
				}
			}
		}
		return instance;
	}

	private void register(String tag , ViewCallback callback)
	{
		callbacks.put(tag , callback);
	}

	public void show(String tag , BaseContentView baseContentView)
	{
		callbacks.get(tag).onViewChanged(baseContentView);
	}

	public void reset(String tag)
	{
		callbacks.get(tag).onViewChanged(null);
	}


	public static class Builder
	{

		private ContentViewRouter router = ContentViewRouter.getInstance();
		private ContentViewRouter.ViewCallback callback;

		public Builder setCallback(ContentViewRouter.ViewCallback callback)
		{
			this.callback = callback;
			return this;
		}

		public ContentViewRouter attach(String tag)
		{
			router.register(tag , callback);
			return router;
		}
	}

}
