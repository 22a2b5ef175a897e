/*
 * Shows one URL, taken from the launching Intent's "URL" extra, in an X5WebView with back, close
 * and more-menu buttons. onCreate reads the extra, then initViews wires the buttons and
 * initWebView configures the WebView, installs JsBridge and the clients, and loads the page. Links
 * are filtered: server pages and pages from the start URL's host load inside, other web links and
 * some app schemes go to outside activities, and a link to mobile/index.html refreshes the main
 * WebView held in GlobarVar and closes this screen.
 */
package com.dalmetia.www;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmetia.common.GlobarVar;

public class StandAlonePageActivity extends Activity implements OnClickListener {

	private static final byte[] HEX_DIGITS = "0123456789ABCDEF".getBytes();
	private X5WebView webView = null;
	private TextView titleView = null;
	private StandAlonePageActivity self;

	private void initViews() {
		titleView = findViewById(R.id.myTitle);


		ImageView backBt = findViewById(R.id.iv_back);
		backBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Does nothing when there is no history, unlike the system back key handled in
				// onBackPressed.
				webView.goBack();
			}
		});

		ImageView close = findViewById(R.id.iv_close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Destroyed before finishing. onDestroy later calls destroyWebView again on the
				// same instance, and any error from that second pass is caught there.
				destroyWebView(webView);
				self.finish();
			}
		});

		final ImageView iv_more = findViewById(R.id.iv_more);
		iv_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				showMoreMenu(iv_more);
			}
		});

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(String url) {
		// Must run after setContentView, because the WebView comes from that layout.
		webView = findViewById(R.id.wv_browser);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Pages loaded over https may not load http resources.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Every page this WebView loads can call the JsBridge methods as window.dalmetia.
		webView.addJavascriptInterface(new JsBridge(this, this), "dalmetia");

		webView.setDownloadListener(new MamodDownloadListener());

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					// Once a page has fully loaded, url holds its address; before that it holds
					// the start URL.
					StandAlonePageActivity.this.url = webView.getUrl();
				}

			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

		});

		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (url.contains("s/ranking/info/map")) {
					fitImageToWidth();  //图片适应页面宽度
				}
			}


			// Every branch returns true, so the WebView never follows a link by itself. In-app
			// loads happen only through the explicit view.loadUrl below.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.contains("alipays://platformapi")) {
					//支付宝唤起
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					MainActivity.startOutsideActivity(self, intent);
					return true;
				}

				//处理Makeamap内部地址重定向
				if (url.contains("mobile/index.html")) { //返回地图页
					//如果是地图相关页面,刷新webview
					if (view.getUrl().contains("mobile/maps.html")
							|| view.getUrl().contains("mobile/login.html")
							|| view.getUrl().contains("mobile/signup.html")
							) {
						// When the page being left is a map, login or signup page, the main page
						// reloads completely. Otherwise only its data and annotation scripts run
						// again, which keeps its state.
						GlobarVar.webView.reload();
					} else {
						GlobarVar.webView.loadUrl("javascript:loadData()");
						GlobarVar.webView.loadUrl("javascript:plugins.anno_draw.refresh()");
						GlobarVar.webView.loadUrl("javascript:plugins.anno_ctrl.refresh()");
					}

					// Closes this screen so the user lands on the refreshed main page.
					self.finish();
					return true;
				}

				if (url.startsWith("http://") || url.startsWith("https://")) {
					// Only the server's pages and those of the opened page's site load here, where the
					// bridge is; other sites open in the browser.
					Uri uri = Uri.parse(url);
					// The host match ignores letter case and needs a non-null host. A link with a
					// different host loads here only if isServerUrl accepts it, and goes to an
					// outside activity otherwise.
					if (MainActivity.isServerUrl(uri)
							|| uri.getHost() != null && uri.getHost().equalsIgnoreCase(Uri.parse(initialUrl).getHost())) {
						view.loadUrl(url);
					} else {
						MainActivity.startOutsideActivity(self, new Intent(Intent.ACTION_VIEW, uri));
					}
					return true;
				} else {
					if (url.contains("bilibili://")) {
						Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse(url));
						MainActivity.startOutsideActivity(self, intent);
					}

					return true;
				}


			}
		});

		// Loads the url field rather than the parameter; onCreate passes the same value for both.
		webView.loadUrl(this.url);
	}

	private void fitImageToWidth() {
		// Only the first img element is stretched to full width. setInitialScale takes a
		// percentage, so 50 starts the page at half size.
		webView.loadUrl("javascript:(function(){document.getElementsByTagName('img')[0].style.width = '100%' })()");
		webView.setInitialScale(50);

	}

	private void showMoreMenu(View anchor) {
		PopupMenu popup = new PopupMenu(this,anchor);
		popup.getMenuInflater().inflate(R.menu.more_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Always returns false, so the popup treats the click as not consumed.
				boolean result = false;
				int id = item.getItemId();
				String currentUrl = webView.getUrl();

				if (id == R.id.refresh) {
					webView.reload();
				} else if (id == R.id.copy) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Label", currentUrl);
					cmb.setPrimaryClip(clip);
					Toast.makeText(StandAlonePageActivity.this.getApplication(), "链接已复制到剪切板", Toast.LENGTH_SHORT).show();
				} else if (id == R.id.browse) {
					Uri uri = Uri.parse(currentUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					Toast.makeText(StandAlonePageActivity.this.getApplication(), "在浏览器中打开当前网站", Toast.LENGTH_SHORT).show();
				}

				return result;
			}
		});

		popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu menu) {
			}
		});
		popup.show();
	}

	/**
	 * Listeners and clients are cleared and about:blank is loaded before destroy, so no page or
	 * callback stays live. Any Throwable, including one from a WebView that was already destroyed,
	 * is only printed.
	 */
	public void destroyWebView(WebView w) {
		if (w != null) {
			try {
				w.setOnTouchListener(null);
				w.setOnKeyListener(null);
				w.setOnFocusChangeListener(null);
				w.setWebChromeClient(null);
				w.setWebViewClient(null);
				w.loadUrl("about:blank");
				w.onPause();
				w.removeAllViews();
				w.destroyDrawingCache();
				w.destroy();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private Dialog dialog = null;
	private String url = "";
	private String initialUrl = "";
	private String pendingUrl = "";



	private class MamodDownloadListener implements DownloadListener {

		public MamodDownloadListener() {}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Downloads without ".mamod" in the URL are ignored.
			if(url.contains(".mamod")) {
				try {

					// The mod/download path becomes m/f. The code is the part after /m/f/ up to
					// the suffix. split takes a regex, so the '.' matches any character and the
					// 'd' before '?' is optional.
					String am_url = url.replace("mod/download", "m/f");
					String dlCodeName = am_url.split("/m/f/")[1].split(".mamod?")[0];

					//下载码字符两两互换还原
					String result = "";
					// Swaps each of the pairs a/c, b/e, g/p and l/m and keeps all other
					// characters. For example, "bag1" becomes "ecp1".
					for (int i = 0; i < dlCodeName.length(); i++) {

						if (dlCodeName.charAt(i) == 'a'){
							result = result + "c";
						} else if (dlCodeName.charAt(i) == 'c'){
							result = result + "a";
						} else if (dlCodeName.charAt(i) == 'b'){
							result = result + "e";
						} else if (dlCodeName.charAt(i) == 'e'){
							result = result + "b";
						} else if (dlCodeName.charAt(i) == 'g'){
							result = result + "p";
						} else if (dlCodeName.charAt(i) == 'p'){
							result = result + "g";
						} else if (dlCodeName.charAt(i) == 'l'){
							result = result + "m";
						} else if (dlCodeName.charAt(i) == 'm'){
							result = result + "l";
						}else {
							result = result + dlCodeName.charAt(i);
						}

					}

					// replace changes every occurrence of the code in the URL, not only the
					// segment it was taken from.
					am_url = am_url.replace(dlCodeName, result);

					//执行系统意图，启动浏览器下载
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The browser downloads the file outside the app. Any failure, such as a URL
					// without /m/f/ or no activity to handle the intent, shows the failure toast.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setData(Uri.parse(am_url));
					startActivity(intent);
				} catch (Exception ex) {
					Toast.makeText(self, "处理出错，下载失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}


	@Override
	public void onBackPressed() {

		if (webView != null) {
			// At the start URL, back leaves even when earlier pages are in the history.
			String curUrl = webView.getUrl();
			// With no history (the start URL redirected, or nothing loaded yet) back leaves too.
			if (curUrl == null || curUrl.equals(initialUrl) == true || !webView.canGoBack()) {
				super.onBackPressed();
			} else {
				webView.goBack();
			}

		} else {
			super.onBackPressed();
		}


	}

	public void onClick(View view) {

	}

	@Override
	protected void onDestroy() {
		// Also runs after the close button has already destroyed the WebView.
		destroyWebView(webView);
		super.onDestroy();
	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		self = this;


		setContentView(R.layout.activity_standalone);

		Intent launcher = this.getIntent();
		url = launcher.getStringExtra("URL");
		// url and initialUrl start equal. url later follows loaded pages, while initialUrl stays
		// fixed for the host check in shouldOverrideUrlLoading and for onBackPressed.
		this.initialUrl = launcher.getStringExtra("URL");

		LinearLayout layBackRefresh = findViewById(R.id.laybackRefresh);
		layBackRefresh.setVisibility(View.VISIBLE);

		initViews();

		// The title is chosen only from the start URL and never changes, because onReceivedTitle
		// does not set it. Other URLs keep the layout's title.
		if (url.contains("map_help.html")) {
			titleView.setText("帮助引导");
		} else if (url.contains("greatplanet.aspx")) {
			titleView.setText("星球视图");
		} else if (url.contains("mod_share.html")) {
			titleView.setText("用户素材mod分享站");
		}


		initWebView(url);




	}




}
