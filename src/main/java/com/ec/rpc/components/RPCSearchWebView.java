/*
 * Hosts a full-screen WebView that loads the search page URL supplied by SearchController and
 * exposes an AndroidInterface to its JavaScript as "SearchHTMLWidget". The page pulls its initial
 * query data, results, suggestions and translations through that bridge, and pushes back
 * navigation, loading-spinner, stats and close requests. The activity calls into the page with
 * setOrientation, onNativeReady and onBackPressed. isPageFinished, set when the first page
 * finishes loading, decides whether Back closes the activity or is handed to the page. Links to
 * other origins open in a separate ChromeWebview activity instead of this WebView.
 */
package com.ec.rpc.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.BaseFragmentActivity;
import com.ec.rpc.common.RPCWebInterface;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.SearchController;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.ViewManager;
import com.syrezo.coromant.catalogues.ChromeWebview;
import com.syrezo.coromant.catalogues.ECAnimation;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RPCSearchWebView extends BaseFragmentActivity implements View.OnClickListener
{
	Context mContext;
	WebView mWebView;
	RelativeLayout webLayout;
	RelativeLayout emptyLayout;
	Bundle bundle = null;
	public ImageView loadingImage;
	AnimationDrawable animation;
	SearchController searchController;
	int width;
	int height;
	String currentContext;
	String searchWebUrl;
	boolean isPageFinished = false;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// The views are built only when the matching canOpen check passes: the dashboard check
		// when no catalogue pager exists, otherwise the check for the pager's catalogue id. If the
		// check fails, no layout or WebView is set up.
		if ( FreeScrollView.pager == null )
		{
			if ( canOpenDashboardSearch())
			{
				inflateIds();
			}
		}
		else
		{
			if ( canOpenSubActivity( FreeScrollView.getPager().catalougeId))
			{
				inflateIds();
			}
		}

		try
		{
			// Any progress indicator left showing by the screen that launched this one is
			// dismissed here; a failure to dismiss is ignored.
			BaseApp.dismissProgress();
		}
		catch ( Exception e )
		{

		}
	}

	private void inflateIds()
	{
		setContentView( R.layout.search_web_layout );

		try
		{
			if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
			{
				// Hardware acceleration is only available from Honeycomb on
				getWindow().setFlags( WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED );
			}
		}
		catch ( Exception e )
		{
			Logger.log( "Hardware Accelration error" );
		}

		mContext = RPCSearchWebView.this;
		bundle = getIntent().getExtras();
		// The launching intent must carry extras, since getExtras() is dereferenced directly; its
		// "mode" string selects how the controller builds the search URL and data.
		searchController = new SearchController( mContext, bundle.getString( "mode" ) );

		webLayout = (RelativeLayout) findViewById( R.id.weblayout );
		// A tap on the surrounding layout closes the search, as onClick shows.
		webLayout.setOnClickListener( this );

		mWebView = (WebView) findViewById( R.id.webview );

		loadingImage = (ImageView) findViewById( R.id.searchloading );

		animation = ECAnimation.startAnimation( this );
		animation.setOneShot( false );
		loadingImage.setBackgroundDrawable( animation );
		// start the animation!
		loadingImage.post( new Starter() );
		mWebView.getSettings().setJavaScriptEnabled( true );

		if(Build.VERSION.SDK_INT >= 16)
		mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);

		mWebView.setWebChromeClient( new customWebChromeClient() );
		mWebView.setWebViewClient( new MyCustomWebViewClient() );
		mWebView.clearCache( true );
		mWebView.clearHistory();
		mWebView.clearView();
		mWebView.requestFocus( View.FOCUS_DOWN );

		// The bridge is registered before loadUrl so the page's scripts can find SearchHTMLWidget
		// as soon as they run.
		mWebView.addJavascriptInterface( new AndroidInterface( mContext ), "SearchHTMLWidget" );
		searchWebUrl = searchController.getSearchWebURL();
		mWebView.loadUrl( searchWebUrl );

		InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );

		imm.showSoftInput( mWebView, InputMethodManager.SHOW_IMPLICIT );

		mWebView.setOnTouchListener( new View.OnTouchListener()
		{

			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
				// Requesting focus on touch down/up lets form fields in the page receive keyboard
				// input; returning false leaves the touch for the WebView to handle.
				switch ( event.getAction() )
				{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if ( !v.hasFocus() )
					{
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		} );
	}

	/**
	 * Any value other than "true", compared without case, hides the spinner.
	 */
	public void showProcessing( final String visible )
	{
		if ( visible.equalsIgnoreCase( "true" ) )
		{
			loadingImage.setVisibility( View.VISIBLE );
		}
		else
		{
			loadingImage.setVisibility( View.GONE );
		}
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged( newConfig );
		// Orientation value 1 is Configuration.ORIENTATION_PORTRAIT; every other value, including
		// undefined, is reported to the page as "landscape".
		mWebView
				.loadUrl( "javascript:setOrientation('" + ( newConfig.orientation == 1 ? "portrait" : "landscape" ) + "')" );
	}

	@Override
	public void onClick( final View v )
	{
		switch ( v.getId() )
		{
		case R.id.weblayout:
			finish();
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if ( !SystemUtils.isNetworkConected() )
		{
			// With no network, the no-network alert, which finishes the activity, is shown only
			// when opened from the dashboard (no catalogue pager).
			if ( FreeScrollView.pager == null )
			{
				ViewManager.alertNoNetworkAndFinish( mContext );
			}
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Logger.log( "SearchView onStop" );
	}

	protected void onPause()
	{
		super.onPause();
	}

	protected void onDestroy()
	{
		if ( mWebView != null )
		{
			// The bridge is removed before destroy() so the page can no longer call into an
			// activity that is being torn down.
			mWebView.removeJavascriptInterface( "SearchHTMLWidget" );
			mWebView.destroy();
		}
		mContext = null;
		bundle = null;
		searchController = null;
		mWebView = null;
		webLayout = null;
		emptyLayout = null;
		loadingImage = null;
		animation = null;
		super.onDestroy();
		Logger.log( "SearchView onDestroy" );
	}

	private boolean isSearchPageOrigin( String url )
	{
		if ( url == null || searchWebUrl == null )
		{
			return false;
		}
		Uri base = Uri.parse( searchWebUrl );
		Uri target = Uri.parse( url );
		String baseScheme = base.getScheme();
		String targetScheme = target.getScheme();
		if ( baseScheme == null || targetScheme == null || !baseScheme.equalsIgnoreCase( targetScheme ) )
		{
			return false;
		}
		String baseHost = base.getHost();
		String targetHost = target.getHost();
		if ( baseHost == null || targetHost == null )
		{
			return baseHost == null && targetHost == null;
		}
		return baseHost.equalsIgnoreCase( targetHost ) && base.getPort() == target.getPort();
	}

	private void setShareStats( String channel )
	{
		// Only the logged text is trimmed; the raw channel value is passed to the stats handler.
		Logger.log( "Stats " + channel.trim() );
		if ( FreeScrollView.pager != null )
		{
			ClientSettings.getStatsHandler().trackGlobalSearch( channel );
		}
		else
		{
			ClientSettings.getStatsHandler().trackGlobalSearchDashboard( channel );
		}
	}

	public class customWebChromeClient extends WebChromeClient
	{
		public boolean onJsAlert( WebView view, String url, String message, final JsResult result )
		{
			Logger.log( "inside webchrome Alert" + message );
			return super.onJsAlert( view, url, message, result );
		}

		@Override
		public boolean onCreateWindow( WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg )
		{

			return super.onCreateWindow( view, isDialog, isUserGesture, resultMsg );
		}
	}

	public class MyCustomWebViewClient extends WebViewClient
	{
		public int count = 0;

		/**
		 * Shows the spinner for every page load; the page hides it through enableLoading.
		 */
		public void onPageStarted( WebView view, String url, Bitmap favicon )
		{
			Logger.log( "PTV : onPageStarted - " + url );
			loadingImage.setVisibility( View.VISIBLE );
		}

		@Override
		public boolean shouldOverrideUrlLoading( WebView webview, String url )
		{
			Logger.log( "PTV : shouldOverrideUrlLoading - " + url );
			// Any URL containing the fixed host string, or outside the search page's origin, opens
			// in ChromeWebview with the URL in the "data" extra. Returning true in both branches
			// means the WebView never follows the link by itself.
			if ( url.contains( "www.vendor.example" ) || !isSearchPageOrigin( url ) )
			{
				Intent browserIntent = new Intent( RPCSearchWebView.this, ChromeWebview.class );
				browserIntent.putExtra( "data", url );
				startActivity( browserIntent );
			}
			else
			{
				webview.loadUrl( url );
			}
			return true;
		}
		
		public void onPageFinished( WebView view, String url )
		{
			Logger.log( "PTV : onPageFinished - " + url );
			// Tells the page the native side is ready. From here on, Back is routed to the page's
			// script.
			mWebView.loadUrl( "javascript:onNativeReady()" );

			isPageFinished = true; 

		}
	}

	/**
	 * Bridge methods run on a WebView background thread, not the UI thread, so any view or
	 * activity work is posted with runOnUiThread.
	 */
	public class AndroidInterface implements RPCWebInterface
	{

		Context mContext;

		// Instantiate the interface and set the context
		public AndroidInterface( Context c )
		{
			mContext = c;
		}

		@JavascriptInterface
		public String getInitialData()
		{

			Logger.log( "getInitialData " + searchController.getQueryParams() );
			return searchController.getQueryParams().toString();

		}

		@JavascriptInterface
		public String getResults( final String query )
		{
			String resultData = null;
			// The controller is queried only when isNetworkConected reports no connection;
			// otherwise null is returned to the page. A JSONException also leaves null.
			if ( !SystemUtils.isNetworkConected() )
			{
				try
				{
					resultData = searchController.getSearchResult( query ).toString();
				}
				catch ( JSONException e )
				{
					
				}
				Logger.log("Result Data "+ resultData);
			}
			return resultData;

		}

		@JavascriptInterface
		public String getSuggestion( final String query )
		{
			String suggestData = null;
			// As in getResults, suggestion data is built only when no connection is reported;
			// otherwise the page receives null.
			if ( !SystemUtils.isNetworkConected() )
			{
				suggestData = searchController.getSearchSuggestData( query ).toString();

			}
			return suggestData;

		}

		@JavascriptInterface
		public String getContextImage()
		{
			Logger.log( "getContextImage" );
			return "";

		}

		@JavascriptInterface
		public void catalogNavigation( final String catalogueNavDetail )
		{
			Activity mActivity = (Activity) mContext;
			mActivity.runOnUiThread( new Runnable()
			{

				@Override
				public void run()
				{
					try
					{
						// Navigation JSON is parsed on the UI thread. Malformed JSON is silently
						// ignored and nothing happens.
						searchController.parseSearchJSON( new JSONObject( catalogueNavDetail ) );
					}
					catch ( JSONException e )
					{
						
					}

				}
			} );

		}

		@JavascriptInterface
		public void onCloseSearch( final String sJson )
		{
			Logger.log( "onCloseSearchView is Called " + sJson );

			// The page's search state is saved before the activity finishes. mContext must be the
			// activity passed in at construction.
			searchController.saveSearchData( sJson );

			BaseFragmentActivity mActivity = (BaseFragmentActivity) mContext;
			mActivity.finish();

		}

		@JavascriptInterface
		public void closeSearchView( final String sString )
		{

			Logger.log( "closeSearchCalled " );

			// Only "true", ignoring case, triggers the no-network alert and finish; other values
			// just log.
			if ( sString.equalsIgnoreCase( "true" ) )
			{
				ViewManager.alertNoNetworkAndFinish( mContext );
			}
		}

		@JavascriptInterface
		public void enableLoading( final String sString )
		{
			Logger.log( "enableLoading : " + sString );
			// The Thread object is used only as a Runnable: runOnUiThread calls its run() on the
			// UI thread, and the thread itself is never started.
			runOnUiThread( new Thread( new Runnable()
			{
				public void run()
				{
					try
					{
						( (RPCSearchWebView) mContext ).showProcessing( sString );
					}
					catch ( Exception e )
					{

					}
				}
			} ) );
		}

		@Override
		@JavascriptInterface
		public String getShareInfo()
		{
			Logger.log( "getContextImage" );
			return "";

		}

		@Override
		@JavascriptInterface
		public void trackStats( final String value )
		{

			Logger.log( "TrackStats " + value );
			setShareStats( value );

		}

		@Override
		@JavascriptInterface
		public String getImagePath( int cellId )
		{
			// Looks up the source URL stored for the given cell id.
			return DbUtil.getCellSourceUrl( cellId );
		}

		@Override
		@JavascriptInterface
		public String getShareList()
		{
			Logger.log( "getShareList" );
			return "";

		}

		@Override
		@JavascriptInterface
		public String getLiveUrl()
		{
			Logger.log( "getLiveUrl" );
			return "";

		}

		@Override
		@JavascriptInterface
		public String getTranslation( String[] key )
		{
			Logger.log( "Get Tranlsation " );
			return searchController.getTranslationForKeys( key );
		}

		@Override
		@JavascriptInterface
		public void shareToChannel( String string )
		{

		}

		@Override
		@JavascriptInterface
		public void shareToChannel( String channelName, String shareInfo )
		{
			Logger.log("ShareTOChannel :"+channelName+ "  "+shareInfo);
			
		}

		@Override
		@JavascriptInterface
		public void closeAssetView()
		{
			
		}

	}

	class Starter implements Runnable
	{
		public void run()
		{
			animation.start();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Before the first page has finished loading, Back closes the activity normally. After
		// that, it is handed to the page's onBackPressed script, which decides what happens.
		if(!isPageFinished)
		{
		super.onBackPressed();
		finish();
		}
		else
		{
			mWebView.loadUrl( "javascript:onBackPressed()" );
		}
	}

}
