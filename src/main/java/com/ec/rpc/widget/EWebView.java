package com.ec.rpc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * A web view that relayouts its enclosing view on input events.
 *
 */
public class EWebView extends WebView {
  /** The progress bar. */
  ProgressBar progressBar;

  /** The web view. */
  WebView mWebView = null;

  /** The RelativeLayout layout. */
  RelativeLayout webViewLayout;

  /**
   * Instantiates a new web view.
   * 
   * @param webContext the web context
   */
  public EWebView(Context webContext) {
    super(webContext);
    initWebView();
  }

  /**
   * Instantiates a new web view.
   * 
   * @param webContext the web context
   * @param attribs the attribs
   */
  public EWebView(Context webContext, AttributeSet attribs) {
    super(webContext, attribs);
    initWebView();
  }

  /**
   * Instantiates a new web view.
   * 
   * @param context the context
   * @param uri unused
   */
  public EWebView(Context context, String uri) {
    // uri is not used; this behaves like the single-argument constructor.
    super(context);
    initWebView();
  }

  /**
   * Inits the web view.
   */
  @SuppressWarnings("deprecation")
  private void initWebView() {
    // Every instance enables JavaScript, script-opened windows and file access.
    setVerticalScrollBarEnabled(false);
    setWebViewClient(new MyCustomWebViewClient());
    setWebChromeClient(new WebChromeClient());
    setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    getSettings().setJavaScriptEnabled(true);
    requestFocus(View.FOCUS_DOWN);
    getSettings().setPluginState(WebSettings.PluginState.ON);
    getSettings().setBuiltInZoomControls(false);
    getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    getSettings().setAllowFileAccess(true);
    getSettings().setLoadsImagesAutomatically(true);
    getSettings().setUseWideViewPort(false);
    getSettings().setNeedInitialFocus(false);
    setFocusable(true);
    getSettings().setPluginState(WebSettings.PluginState.ON);

    // WebView's cache is per application, so clearCache(true) also empties it, disk files
    // included, for every other web view in the process. History and the current view are wiped on
    // each construction.
    clearCache(true);
    clearHistory();
    clearView();
  }

  /**
   * Revalidate.
   */
  public void revalidate() {
    // Both parent and grandparent must exist, and the grandparent must be a ViewGroup or the cast
    // throws ClassCastException.
    if (getParent() != null && getParent().getParent() != null) {
      ((ViewGroup) getParent().getParent()).requestLayout();
      ((ViewGroup) getParent().getParent()).postInvalidate();
      Logger.log("EWebView : revalidate - " + getParent().getParent());
    }
  }

  /**
   * Will revalidate when touched.
   * 
   * @see android.webkit.WebView#onTouchEvent(android.view.MotionEvent)
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // A single touch passes through both dispatchTouchEvent and onTouchEvent, so one gesture can
    // request layout of the grandparent more than once.
    revalidate();

    return super.onTouchEvent(event);
  }

  /**
   * Will revalidate when onKey UP event is triggered.
   * 
   * @see android.webkit.WebView#onKeyUp(int, android.view.KeyEvent)
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    revalidate();
    return super.onKeyUp(keyCode, event);
  }

  /**
   * Will revalidate when onKeyDown event is triggered.
   * 
   * @see android.webkit.WebView#onKeyDown(int, android.view.KeyEvent)
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    revalidate();
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Will revalidate when the View dispatchKeyEventPreIme is triggered.
   * 
   * @see android.webkit.WebView#dispatchKeyEventPreIme(android.view.KeyEvent)
   */
  @Override
  public boolean dispatchKeyEventPreIme(KeyEvent event) {
    revalidate();
    return super.dispatchKeyEventPreIme(event);
  }

  /**
   * Will revalidate when the View dispatchTouchEvent is triggered.
   * 
   * @see android.view.View#dispatchTouchEvent(android.view.MotionEvent)
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    revalidate();
    return super.dispatchTouchEvent(ev);
  }

  /**
   * Will revalidate when the View dispatchKeyEvent is triggered.
   * 
   * @see android.view.View#dispatchKeyEvent(android.view.KeyEvent)
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    revalidate();

    return super.dispatchKeyEvent(event);
  }

  /**
   * This is a customized WebViewClient.
   */
  public class MyCustomWebViewClient extends WebViewClient {
    /*
     * (non-Javadoc)
     * 
     * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String,
     * android.graphics.Bitmap)
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // progressBar is only set here, so onPageFinished depends on this having run first for the
      // same instance.
      progressBar = new ProgressBar(getContext());
      progressBar.setVisibility(View.VISIBLE);
      Logger.log("onPageStarted: " + url);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView,
     * java.lang.String)
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
      Logger.log("shouldOverrideUrlLoading: " + url);
      // Every link loads inside this view. Returning true tells WebView the URL was handled here.
      webView.loadUrl(url);
      // Invalidate the enclosing view, not just the web view
      revalidate();
      return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
     */
    @Override
    public void onPageFinished(final WebView view, String url) {
      Logger.log(":onPageFinished: " + url);
      // Throws NullPointerException if a page finishes without onPageStarted having run first.
      progressBar.setVisibility(View.GONE);
      revalidate();

    }
  }
}
