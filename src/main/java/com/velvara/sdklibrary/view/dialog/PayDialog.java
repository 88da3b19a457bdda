/*
 * Runs a payment page in a WebView. The constructor keeps the request parameters. initViews
 * enables JavaScript, exposes HjJavaScriptInterface as androidPayJSPlug and POSTs the encoded
 * parameters to ApiUrls.payUrl. The client installed in initListeners hands payment-app schemes to
 * outside activities and reloads web links with a Referer header. The close button, the JavaScript
 * backGame call and the confirmation on back all end in dismiss.
 */
package com.velvara.sdklibrary.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velvara.sdklibrary.ApiUrls;
import com.velvara.sdklibrary.util2.Base64Encoder;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.http.request.RequestParams;
import com.velvara.sdklibrary.view.base.BaseDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class PayDialog extends BaseDialog
{

	private WebView webView;
	private ImageView closeButton;
	private ProgressBar progressBar;

	private String payUrl;


	private RequestParams paymentRequest;

	/**
	 * Moves dismiss onto the thread that created this handler, because backGame is called from the
	 * WebView's JavaScript thread. Only what == 1 is acted on.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				dismiss();
			}
		}
	};

	public PayDialog(Context context , RequestParams params)
	{
		super(context , 4);
		paymentRequest = params;
	}

	@Override
	protected String getLayoutName()
	{
		return "dialog_pay";
	}

	@Override
	protected void initData()
	{

	}

	@Override
	protected void initViews()
	{
		webView = (WebView) findView("webView");
		progressBar = (ProgressBar) findView("progress");
		closeButton = (ImageView) findView("ivw_close");

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The interface is added before the page is posted, so the page's script can reach
		// androidPayJSPlug from the first load.
		webView.addJavascriptInterface(new HjJavaScriptInterface(getContext()) , "androidPayJSPlug");
		// Resize mode lets the page shrink to make room for the soft keyboard, and the keyboard
		// starts hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// initListeners installs a second client on this same WebView. Whichever setWebViewClient call
		// runs last handles navigation.
		webView.setWebViewClient(webViewClient);

		payUrl = ApiUrls.payUrl;
		// The body is one form field: data= followed by Base64Encoder's encoding of the trimmed
		// parameter string, taken as bytes in the platform's default charset. For example, "
		// amount=6 " is trimmed to "amount=6" before encoding.
		String paramString = "data" + "=" + Base64Encoder.encode(paymentRequest.getParams().trim().getBytes());


		// postUrl sends these bytes as the POST body of the first page load.
		webView.postUrl(payUrl , EncodingUtils.getBytes(paramString , "UTF-8"));
	}

	@Override
	protected void initListeners()
	{
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view , String url)
			{
				// This branch returns true, so the WebView never loads these URLs itself; a failed
				// start, such as no app for the scheme, only shows a toast.
				if (url.startsWith("alipays:") || url.startsWith("alipay"))
				{
					try
					{
						getContext().startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse(url)));
					} catch (Exception e)
					{
						Toast.makeText(getContext() , "未安装支付宝，请点击继续支付使用网页版支付" , Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				//微信支付需要的代码
				if (url.startsWith("weixin://wap/pay?"))
				{
					try
					{
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						getContext().startActivity(intent);

					} catch (Exception e)
					{
						e.printStackTrace();
						if (url.startsWith("weixin://"))
						{
							Toast.makeText(getContext() , "未安装微信，请选择其他支付方式" , Toast.LENGTH_SHORT).show();
						}
					}
				} else
				{   //qq支付需要的代码
					if (url.startsWith("mqqapi://"))
					{
						try
						{
							Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
							getContext().startActivity(intent);
						} catch (Exception e)
						{
							e.printStackTrace();
							if (url.startsWith("mqqapi://"))
							{
								Toast.makeText(getContext() , "未安装手机QQ，请选择其他支付方式" , Toast.LENGTH_SHORT).show();
							}
						}
					}
					// Any other http or https link reloads in this WebView with a fixed Referer
					// header. A URL that matches no branch is neither loaded nor opened, since the
					// method still returns true.
					if (url.startsWith("http") || url.startsWith("https"))
					{
						Map<String , String> extraHeaders = new HashMap<>();
						extraHeaders.put("Referer" , "https://pay-api.sdk.example");
						webView.loadUrl(url , extraHeaders);
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView webView , String url)
			{
				super.onPageFinished(webView , url);
				// Finish hides the progress bar and start shows it, so it tracks each page this
				// client loads.
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view , String url , Bitmap favicon)
			{

				super.onPageStarted(view , url , favicon);
				progressBar.setVisibility(View.VISIBLE);
			}
		});
		closeButton.setOnClickListener(this);
		setOnKeyListener(keyListener);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == ResourceUtils.getResourceId(context , "id" , "ivw_close"))
		{
			dismiss();
		}
	}

	/**
	 * Unlike the client in initListeners, this one reloads http(s) links without the Referer header and
	 * never touches the progress bar.
	 */
	private WebViewClient webViewClient = new WebViewClient()
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view , String url)
		{
			if (url.startsWith("alipays:") || url.startsWith("alipay"))
			{
				try
				{
					context.startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse(url)));
				} catch (Exception e)
				{
					Toast.makeText(context , "未安装支付宝，请点击继续支付使用网页版支付" , Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			//微信支付需要的代码
			if (url.startsWith("weixin://wap/pay?"))
			{
				try
				{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					context.startActivity(intent);

				} catch (Exception e)
				{
					e.printStackTrace();
					if (url.startsWith("weixin://"))
					{
						Toast.makeText(context , "未安装微信，请选择其他支付方式" , Toast.LENGTH_SHORT).show();
					}
				}
			} else
			{   //qq支付需要的代码
				if (url.startsWith("mqqapi://"))
				{
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
						context.startActivity(intent);
					} catch (Exception e)
					{
						e.printStackTrace();
						if (url.startsWith("mqqapi://"))
						{
							Toast.makeText(context , "未安装手机QQ，请选择其他支付方式" , Toast.LENGTH_SHORT).show();
						}
					}
				}
				if (url.startsWith("http") || url.startsWith("https"))
				{
					webView.loadUrl(url);
				}
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView webView , String url)
		{
			super.onPageFinished(webView , url);
		}

		@Override
		public void onPageStarted(WebView view , String url , Bitmap favicon)
		{
			super.onPageStarted(view , url , favicon);
		}
	};

	// 按下返回键时弹出退出支付的确认框
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey(DialogInterface dialog , int keyCode , KeyEvent event)
		{
			// Reacts only to the first down event of the back key, so holding or releasing the key
			// opens no further confirmation dialogs. Returning true for every key marks each one
			// as handled by this listener.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP && event.getRepeatCount() == 0)
			{
				AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
				alertDialog.setTitle("退出支付");
				alertDialog.setMessage("是否真的要退出当前支付？");
				// Cancel does nothing and leaves the payment page open.
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE , "取消" , new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface , int which)
					{
					}
				});
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE , "退出" , new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface , int which)
					{
						// This dismiss is PayDialog's, so it closes the payment dialog itself once
						// the user confirms.
						dismiss();
					}
				});
				alertDialog.show();
			}
			return true;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode , KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode , event);
	}

	final class HjJavaScriptInterface
	{
		HjJavaScriptInterface(Context c)
		{
		}

		@JavascriptInterface
		public boolean wxPay()
		{
			// Page scripts call this and get true if the app check passes; on false a toast is
			// shown as well.
			if (isWeChatInstalled(getContext()))
			{
				return true;
			}
			Toast.makeText(getContext() , "您还没有安装微信，请先安装微信客户端" , Toast.LENGTH_SHORT).show();
			return false;
		}

		@JavascriptInterface
		public boolean qqPay()
		{
			if (isQqInstalled(getContext()))
			{
				return true;
			}
			Toast.makeText(getContext() , "您还没有安装qq，请先安装qq客户端" , Toast.LENGTH_SHORT).show();
			return false;
		}

		@JavascriptInterface
		public void backGame()
		{
			// Sends message 1, so the handler dismisses the dialog on its own thread.
			handler.sendEmptyMessage(1);
		}
	}

	public static boolean isQqInstalled(Context context)
	{
		PackageManager pm = context.getPackageManager();
		// Scans the installed packages and returns true on the first one whose name matches either
		// listed package, ignoring case; a null or empty list gives false.
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		if (packages != null)
		{
			for (int i = 0; i < packages.size(); i++)
			{
				String name = packages.get(i).packageName;

				if (name.equalsIgnoreCase("com.tencent.qqlite") || name.equalsIgnoreCase("com.tencent.mobileqq"))
				{
					return true;
				}
			}
		}
		return false;
	}


	public static boolean isWeChatInstalled(Context context)
	{
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfo = pm.getInstalledPackages(0);

		if (packageInfo != null)
		{
			for (int i = 0; i < packageInfo.size(); i++)
			{
				String packageName = packageInfo.get(i).packageName;

				// Unlike isQqInstalled, this match is exact and case-sensitive.
				if (packageName.equals("com.tencent.mm"))
				{
					return true;
				}
			}
		}

		return false;
	}
}
