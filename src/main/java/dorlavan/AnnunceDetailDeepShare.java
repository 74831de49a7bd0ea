/*
 * Shows one announcement in a WebView when only its id arrives through the "noticeid" extra. Setup
 * first builds the views and configures the WebView, then chains two list requests, unread then
 * read, that collect entries into one shared list. Each request moves on to the next step whether
 * it succeeds, fails or throws while parsing. The last step looks up the id, takes that entry's
 * url and title and loads the page, or shows a toast and opens the announcement list when nothing
 * matches. The progress bar climbs through fixed steps during the requests and then follows page
 * loading.
 */
package dorlavan;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.velrelin.activity.AnnouncementActivity;
import com.velrelin.base.BaseActivity;
import com.velrelin.entity.Announcement;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.utils.MsgEventBus;
import com.velrelin.utils.ToastUtils;
import com.velrelin.yournextcar.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：公告详情(WebView)
 */
public class AnnunceDetailDeepShare extends BaseActivity
{
	private ImageView img_back;

	private TextView tv_title;

	private WebView mWebView;

	private Button btn_read, btn_unread;
	
	/**
	 * Defaults to -1 when the intent has no "noticeid" extra.
	 */
	private int annId;

	private String url = null;

	private LinearLayout lin_bottom;

	/**
	 * The read/unread bottom bar is shown only when this equals 1.
	 */
	private int from;

	private String title;
	
	private ProgressBar web_progressbar_line;

	@Override
	public void initContentView()
	{
		setContentView(R.layout.activity_announcement_detail);
	}

	@Override
	public void initViews()
	{
		// The url and title from the intent are provisional; getJumpAnnDet replaces them when the
		// id is found in the fetched lists.
		annId = getIntent().getIntExtra("noticeid", -1);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		initView();
		initWebView();
		// Views and the WebView must exist before this call, because the callback chain it starts
		// writes to the progress bar and title and loads the page.
		getUnRead(annId);
		// Progress steps are 5 here, 25 and 45 after the two list replies, 50 when the url loads,
		// then 50 to 100 while the page renders.
		web_progressbar_line.setProgress(5);
	}

	@Override
	public void initData()
	{

	}

	@Override
	protected void getIntentData(Bundle savedInstanceState)
	{
	}

	@Override
	protected void setListener()
	{

	}

	private void initView()
	{
		web_progressbar_line = (ProgressBar) findViewById(R.id.web_progressbar_line);
		mWebView = (WebView) findViewById(R.id.webview);
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_back = (ImageView) findViewById(R.id.img_back);
		lin_bottom = (LinearLayout) findViewById(R.id.lin_bottom);
		tv_title.setText(title);
		img_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				backToList();

			}
		});
		lin_bottom.setVisibility(View.GONE);
		if (from == 1)
		{
			lin_bottom.setVisibility(View.VISIBLE);
			btn_read = (Button) findViewById(R.id.btn_read);
			btn_unread = (Button) findViewById(R.id.btn_unread);
			btn_read.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Clicking "read" records the view on the server before closing, while
					// "unread" only closes.
					updateItemHistory();
					finish();
				}
			});

			btn_unread.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
	}

	private void updateItemHistory()
	{
		HttpConnectionData.getInstance().updateAnnouncementHistory(annId,
				new NormalRequestCallBack()
				{

					@Override
					public void onSuccess(String ret)
					{
						// Subscribers to this event refresh unread counts; an error reply is
						// ignored, so no event is posted.
						EventBus.getDefault().post(new MsgEventBus("bus_update_ann_count"));
					}

					@Override
					public void onError(int errorCode, String msg)
					{

					}
				});
	}

	// 以下是WebView部分
	@SuppressWarnings("deprecation")
	private void initWebView()
	{
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setSaveFormData(false);

		// Zoom is configured before the clients are attached.
		setZoom(webSettings);

		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				// Maps page progress 0 to 100 onto the upper half of the bar; for example, 40
				// becomes 40 / 2 + 50 = 70, continuing after the 50 set in laodUrl.
				web_progressbar_line.setProgress(progress / 2 + 50);
				if (progress == 100)
				{
					web_progressbar_line.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, progress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result)
			{
				// 返回结果
				result.confirm();
				// The alert is confirmed and true is returned, so no dialog appears and the page
				// script continues at once.
				return true;
			}
		});
	}

	private void setZoom(WebSettings webSettings)
	{
		webSettings.setBuiltInZoomControls(true);
		try
		{
			// Pinch zoom stays on while the on-screen buttons are hidden: the setting is used from
			// HONEYCOMB on, and older releases reach the buttons through a reflected
			// getZoomButtonsController call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				webSettings.setDisplayZoomControls(false);
			} else
			{
				Class<?> webview = Class.forName("android.webkit.WebView");
				Method m = webview.getMethod("getZoomButtonsController");
				ZoomButtonsController zbc = (ZoomButtonsController) m.invoke(mWebView);
				zbc.getZoomControls().setVisibility(View.GONE);
			}
		} catch (Exception e)
		{
			// Any reflection failure is only printed, which leaves the zoom buttons visible.
			e.printStackTrace();
		}
	}

	private void loadWebview()
	{
		laodUrl();
	}

	private void laodUrl()
	{
		// mWebView is nulled in onDestroy, so a reply that arrives after the screen closes stops
		// here.
		if (mWebView == null)
		{
			return;
		}
		if (web_progressbar_line.getVisibility() != View.VISIBLE)
		{
			web_progressbar_line.setVisibility(View.VISIBLE);
		}
		// Resets the bar to 50 because the request steps may have left it at 25 or 45.
		web_progressbar_line.setProgress(50);
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isSupper = true;
		// Back first walks the WebView history, then leaves for the list; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack())
		{
			mWebView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack())
		{
			backToList();
		} else
		{
			isSupper = super.onKeyDown(keyCode, event);
		}
		return isSupper;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Destroying and nulling the WebView releases it and lets laodUrl detect the closed
		// screen.
		if (mWebView != null)
		{
			mWebView.destroy();
			mWebView = null;
		}
	}

	// 进入此类Check标题，再返回 以及 按，默认进入公告页面
	// ,并将此类finish掉
	private void backToList()
	{
		// Starts the list screen before finishing, so a screen opened from a link still leads to
		// the list rather than closing outright.
		Intent intent = new Intent(this, AnnouncementActivity.class);
		startActivity(intent);
		finish();
	}

	public void getUnRead(final int noticeId)
	{
		// One list that the unread and read replies both append to, then hands to getJumpAnnDet.
		final List<Announcement> allAnnouncement = new ArrayList<Announcement>();

		// Both requests pass 0 and 500, so an announcement found in neither reply leads to
		// noAnnuncement.
		HttpConnectionData.getInstance().getUnReadAnnouncement(0, 500, new NormalRequestCallBack()
		{

			@Override
			public void onSuccess(String ret)
			{
				try
				{
					web_progressbar_line.setProgress(25);
					List<Announcement> list = ParseJson.getInstance().parseAnnouncement(ret);
					allAnnouncement.addAll(list);
					getRead(allAnnouncement, noticeId);

				} catch (Exception e)
				{
					// A parse failure still continues the chain with what has been collected, so
					// the screen always reaches getJumpAnnDet.
					getRead(allAnnouncement, noticeId);
				}
			}

			@Override
			public void onError(int errorCode, String msg)
			{
				getRead(allAnnouncement, noticeId);
			}
		});
	}

	private void getRead(final List<Announcement> allAnnouncement, final int noticeId)
	{
		// Runs after the unread request and appends to the same list, so unread entries come
		// first.
		HttpConnectionData.getInstance().getReadAnnouncement(0, 500, new NormalRequestCallBack()
		{

			@Override
			public void onSuccess(String ret)
			{
				try
				{
					web_progressbar_line.setProgress(45);
					List<Announcement> list = ParseJson.getInstance().parseAnnouncement(ret);
					allAnnouncement.addAll(list);
					getJumpAnnDet(noticeId, allAnnouncement);

				} catch (Exception e)
				{
					getJumpAnnDet(noticeId, allAnnouncement);
				}
			}

			@Override
			public void onError(int errorCode, String msg)
			{
				getJumpAnnDet(noticeId, allAnnouncement);
			}
		});
	}

	private void getJumpAnnDet(int noticeId, List<Announcement> list)
	{
		if (list != null && list.size() > 0)
		{
			for (Announcement ann : list)
			{
				// The loop keeps going after a match, so when several entries share the id each
				// match reloads and the last one sets the page.
				if (ann.getId() == noticeId)
				{
					url = ann.getUrl();
					title = ann.getTitle();
					tv_title.setText(title);
					loadWebview();
				}
			}
			// The url taken from the intent counts as found here, so the toast only appears when
			// that extra was also absent.
			if (url == null)
			{
				noAnnuncement();
			}
		} else
		{
			noAnnuncement();
		}
	}

	private void noAnnuncement()
	{
		// Shows the "no such announcement" toast, then replaces this screen with the list.
		ToastUtils.shortToastPro("无此公告");
		Intent intent = new Intent(this, AnnouncementActivity.class);
		startActivity(intent);
		finish();
	}

}
