/*
 * Shows the current catalogue's pages as a grid of thumbnails the user can tick, plus a panel of
 * mail and social icons that send a link to the ticked pages. init builds the views, preselects
 * the page the pager is on, and wires grid taps to toggle shareState, count and
 * cellSourceIdsToShare together. An icon tap checks that the target app is installed (and, for the
 * three social targets, that the network is up). It then calls shareUrlToSocialMedia or
 * shareUrlToSocialMediaViaOnClick, which hand a link from getShareUrl to a SharingComponent. Much
 * state is read from static FreeScrollView fields (pager, id, mContext), so the pager must be set
 * before onCreate runs.
 */
package com.syrezo.coromant.catalogues;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.bitmap.util.ImageCache;
import com.ec.rpc.bitmap.util.ImageFetcher;
import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.components.CustomDialog;
import com.ec.rpc.components.RPCActionSettings;
import com.ec.rpc.components.SharingComponent;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.core.configuration.PackageNames;
import com.ec.rpc.core.data.DBSettings;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.UIUtils;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.ViewManager;
import com.ec.rpc.image.lazylist.ImageLoader;
import com.ec.rpc.preference.PreferenceValue;
import com.ec.rpc.urlshortener.URLShortener;

import it.sephiroth.android.quickactiondemo.widget.ActionItemText;
import it.sephiroth.android.quickactiondemo.widget.QuickActionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ShareActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Grid position of the page the pager showed on entry; init marks it checked and scrolls the
	 * grid to it.
	 */
	int cellSelectedPos;
	GridView grid;
	ImageView emailImg, facebookImg, twitterImg, share_Image, linkedinImg;
	ActionBar actionBar;
	Activity activity;
	LinearLayout social_item_layout;
	Context mContext;
	ProgressDialog dProgressDialog;
	/**
	 * Created once by initBitmapCache, used by ShareGridAdapter.getView to load thumbnails by grid
	 * position, and shut down in onDestroy.
	 */
	private ImageFetcher mImageFetcher;
	ShareGridAdapter adapter;
	/**
	 * One GridState per pager cell, indexed by grid position and filled in init; getView and the
	 * grid click listener read and toggle it.
	 */
	public ArrayList<GridState> shareState;
	/**
	 * Filled in init in the order mail, "facebook", "twitter", "linkedin"; quickActionListView's
	 * popup index and shareUrlToSocialMedia's viewCount both index this list.
	 */
	ArrayList<SocialMediaItems> shareListTitle;
	LinearLayout topbar_share_layout;
	RelativeLayout header, actionBarLayout, gridLayoutView, shadowTop,
			shadowBottom, shareHeaderLayout, transparentArea,
			sharebt_layout;
	TextView shareText, selectedCount;
	Button sharebt;
	/**
	 * Number of ticked cells: 1 right after init's preselection, then up or down by one per grid
	 * tap; at 0 the share button stops taking taps.
	 */
	private int count = 0;
	/**
	 * SharedPreferences file read by getSavedImage, with one entry per catalogue id.
	 */
	private String PRE_NAME = "SELECTEDIMAGE";
	/**
	 * Rebuilt on each link build from the keys of cellSourceIdsToShare, comma-joined.
	 */
	StringBuilder cellSourceIdsToBeShared = null;

	/**
	 * Keys are the source id strings of ticked cells and values the count at the moment each was
	 * ticked. Only the keys reach the link, and TreeMap orders them as strings, so "12" is joined
	 * before "3".
	 */
	TreeMap<String, Integer> cellSourceIdsToShare;
	SharingComponent component;

	/**
	 * Each helper below replaces the view's whole layout params with new ones, so rules or margins
	 * set earlier on that view are dropped. This one sizes the view and places it left of share,
	 * which must have an id for the rule to resolve.
	 */
	public static void setAlightLeftOf(LinearLayout view, Button share, int width, int height)
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.LEFT_OF, share.getId());
        view.setLayoutParams(layoutParams);
    }

    /**
     * Pins the view to the parent's left edge, centred, with a 20 px left margin given in raw
     * pixels.
     */
    public static void setAlightParentLeft(View view, int width, int height)
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.leftMargin = 20;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Same as setAlightParentLeft but on the right edge with a 20 px right margin.
     */
    public static void setAlightParentRight(View view, int width, int height)
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.rightMargin = 20;

        view.setLayoutParams(layoutParams);
    }

	/**
	 * Method to set the bottom margin of a layout
	 * @param layout
	 * @param paddingBottom
	 */
	public static void setPaddingBottom(RelativeLayout layout, int paddingBottom)
	{
		// Both sizes become wrap_content, so a fixed size set earlier is lost along with the old
		// rules.
		RelativeLayout.LayoutParams paramsNavigations = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsNavigations.bottomMargin = paddingBottom;
		layout.setLayoutParams(paramsNavigations);
	}

	/**
	 * Places set_layout directly above layout at full parent width and the given height, centred
	 * horizontally; layout needs an id.
	 */
	public static void setReletiveLayoutFillparentBelow(RelativeLayout layout,
			RelativeLayout set_layout, int height)
	{
		RelativeLayout.LayoutParams paramsNavigations = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		paramsNavigations.addRule(RelativeLayout.ABOVE, layout.getId());
		paramsNavigations.addRule(RelativeLayout.CENTER_HORIZONTAL);
		set_layout.setLayoutParams(paramsNavigations);
	}

	/**
	 * Places set_layout directly below layout, with the same width, height and centring as the
	 * helper above.
	 */
	public static void setReletiveLayoutFillparentTop(RelativeLayout layout,
			RelativeLayout set_layout, int height)
	{
		RelativeLayout.LayoutParams paramsNavigations = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		paramsNavigations.addRule(RelativeLayout.BELOW, layout.getId());
		paramsNavigations.addRule(RelativeLayout.CENTER_HORIZONTAL);
		set_layout.setLayoutParams(paramsNavigations);
	}
	
	/**
	 * Method to set the opacity effect for the disabled social media icons
	 */
	private void SetSocialIconVisibility()
	{
		// Installed apps get full alpha 255. The dimmed value is 160 on tablets, otherwise 130 at
		// density 2 or more and 100 below; e.g. density 1.5 gives 100.
		int enableAlpha = 255, disableAlpha;
		if (SystemUtils.isTablet)
		{
			disableAlpha = 160;
		}
		else
		{
			disableAlpha =SystemUtils.getDensity() >= 2 ? (int) 130 : (int) 100;
		}
		// A missing app only dims its icon; the click listener stays, and onClick repeats the
		// install check and shows a toast instead of sharing.
		if (SystemUtils.isAppInstalled("gmail&.gm"))
		{
			emailImg.setAlpha(enableAlpha);
			emailImg.setClickable(true);
		}
		else
		{
			emailImg.setAlpha(disableAlpha);
		}

		if (SystemUtils.isAppInstalled("com.facebook.katana&com.facebook.composer"))
		{
			facebookImg.setAlpha(enableAlpha);
			facebookImg.setClickable(true);
		}
		else
		{
			facebookImg.setAlpha(disableAlpha);
		}

		if (SystemUtils.isAppInstalled("com.twitter"))
		{
			twitterImg.setAlpha(enableAlpha);
			twitterImg.setClickable(true);
		}
		else
		{
			twitterImg.setAlpha(disableAlpha);
		}

		if (SystemUtils.isAppInstalled("com.linkedin"))
		{
			linkedinImg.setAlpha(enableAlpha);
			linkedinImg.setClickable(true);
		}
		else
		{
			linkedinImg.setAlpha(disableAlpha);
		}
	}

	/**
	 * Method for Positioning the Share_Layout Action_Bar and Share Button etc!
	 */
	private void setUpShareDeisgn()
	{
		// Only a gravity containing "top" changes anything. The share button is then 80 by 33 on
		// tablets and 120 by 63 otherwise, pinned right.
		if (PreferenceValue.getGravity().toLowerCase().contains("top"))
		{
			setAlightParentRight(
					sharebt,
					SystemUtils.isTablet() ? 80
							: 120,
					SystemUtils.isTablet() ? 33
							: 63);
			Utils.setReltiveLayoutPositionTop(actionBarLayout);
			Utils.setReltiveLayoutBelowWithBottomMargin(
					shareHeaderLayout,
					gridLayoutView,
					SystemUtils.isTablet() ? 25
							: 45);
			social_item_layout.setPadding(0, 0, 15, 0);
			// The header takes the height of 60 passed through UIUtils.toPix, and the grid below
			// gets that same value less 10 as bottom padding.
			setReletiveLayoutFillparentTop(actionBarLayout, shareHeaderLayout,
					(int) UIUtils.toPix(60, ShareActivity.this));
			grid.setPadding(
					0,
					0,
					0,
					(int) UIUtils.toPix(60, ShareActivity.this) - 10);
		}
	}

	private String IMAGE_CACHE_DIR = "thumbs";

	private void initBitmapCache()
	{
		// The null check makes repeat calls do nothing, so one fetcher and cache serve the whole
		// activity until onDestroy closes them.
		if (mImageFetcher == null)
		{
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					this, IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to
														// 25% of app memory
			mImageFetcher = new ImageFetcher(this, 500,500);
			mImageFetcher.setImageType(ImageFetcher.Type.THUMBVIEW);
			mImageFetcher.setImageFadeIn(true);
			mImageFetcher.addImageCache(this, cacheParams);
		}
	}

	/**
	 * Shows msg under the catalogue title with only the confirm action; the cancel button is
	 * hidden once the dialog is shown.
	 */
	private void showAlertDialog(String msg) {
		final CustomDialog alertDialog = new CustomDialog(this, Dictionary.getWord("TITLE_CATALOGUE"), msg,false);
		alertDialog.show();
		alertDialog.setCancelButtonVisible(View.INVISIBLE);
	}

	/**
	 * Chooses the target by comparing the label at shareListTitle[viewCount] with the dictionary
	 * labels, and requires that entry to be enabled; anything not matched goes to mail. With
	 * nothing ticked it only shows the no-pages alert.
	 */
	protected void shareUrlToSocialMedia(int viewCount) {
		if (cellSourceIdsToShare.size() > 0) {
			// This local hides the field of the same name, and it is the instance the shortener
			// callback below captures.
			SharingComponent component = new SharingComponent();
			if (shareListTitle.get(viewCount).socialItems
					.equals(Dictionary.getWord("LABEL_SHARE_FACEBOOK_BUTTON"))
					&& shareListTitle.get(viewCount).enabled) {
				// Each branch logs "opens" before the hand-off and "performs" right after the
				// sharing call returns.
				ClientSettings.getStatsHandler().trackSharePage("facebook>opens");
				component.sharing("com.facebook.katana",
						PackageNames.getPackageName("com.facebook.katana&com.facebook.composer"),
						getShareUrl(false), "facebook", ShareActivity.this);
				ClientSettings.getStatsHandler().trackSharePage("facebook>performs");
			} else if (shareListTitle.get(viewCount).socialItems
					.equals(Dictionary.getWord("LABEL_SHARE_TWITTER_BUTTON"))
					&& shareListTitle.get(viewCount).enabled) {
				ClientSettings.getStatsHandler().trackSharePage("twitter>opens");
				component.sharing("com.twitter.android", PackageNames.getPackageName("com.twitter"),
						getShareUrl(false), "twitter", ShareActivity.this);
				ClientSettings.getStatsHandler().trackSharePage("twitter>performs");
			} else if (shareListTitle.get(viewCount ).socialItems.equals(Dictionary.getWord("LABEL_SHARE_LINKEDIN_BUTTON"))&&shareListTitle.get(viewCount).enabled) {
				ClientSettings.getStatsHandler().trackSharePage("linkedin>opens");
				component.sharing("com.linkedin.android", PackageNames.getPackageName("com.linkedin"),
						getShareUrl(false), "linkedin", ShareActivity.this);
				ClientSettings.getStatsHandler().trackSharePage("linkedin>performs");
			} else {
				ClientSettings.getStatsHandler().trackSharePageEmail("opens");
				// On SDK 19 and above mail gets a shortened link; the long URL is built here the
				// same way as in getShareUrl, then passed to URLShortener.
				if (Build.VERSION.SDK_INT >= 19) {
					cellSourceIdsToBeShared = new StringBuilder();
					for (Map.Entry<String, Integer> entry : cellSourceIdsToShare
							.entrySet()) {
						cellSourceIdsToBeShared
								.append(cellSourceIdsToBeShared.length() > 0 ? ","
										: "");
						cellSourceIdsToBeShared.append(entry.getKey());
					}
					// Example: shareLink "...c=[CATALOGUE_ID]&p=[CELLSOURCE_IDS]",
					// FreeScrollView.id 42 and keys "5" and "9" give "...c=42&p=5,9" after
					// nonCacheUrl. replace accepts the StringBuilder because it is a CharSequence.
					String emailUrl = ClientSettings.nonCacheUrl + ClientSettings.shareLink.replace(
							"[CATALOGUE_ID]", String.valueOf(FreeScrollView.id))
							.replace("[CELLSOURCE_IDS]", cellSourceIdsToBeShared);
					Logger.log("TINY URL 0: " + emailUrl);
					URLShortener.shortUrl(emailUrl,
							new URLShortener.LoadingCallback() {
								@Override
								public void startedLoading() {
								}

								@Override
								public void finishedLoading(String tinyUrl) {
									// With a null result nothing is sent and nothing is shown;
									// mail goes out only once shortening yields a URL.
									if (tinyUrl != null) {
										Logger.log("TINY URL: " + tinyUrl);
										component.sendMail(
												"com.google.android.gm",
												PackageNames.getPackageName("gmail&.gm"),
												getTinyShareUrl(tinyUrl, true),
												"gmail", ShareActivity.this,
												ShareActivity.this);
									}
								}
							});
				} else {
					// Below SDK 19 the full link goes into the body, built by getShareUrl(true) as
					// an HTML anchor.
					Logger.log("TINY URL: " + "NO");
					component.sendMail("com.google.android.gm",
							PackageNames.getPackageName("gmail&.gm"),
							getShareUrl(true), "gmail", ShareActivity.this,
							ShareActivity.this);
				}
				// Runs as soon as shortUrl returns, whether or not finishedLoading has been called
				// by then.
				ClientSettings.getStatsHandler().trackSharePageEmail("peforms");
			}
		} else {
			showAlertDialog(Dictionary.getWord("LABEL_NO_PAGES_SELECTED"));
		}
	}
	
	
	/**
	 * On SDK 19 and above the body is the mail header, two <br> tags and tinyURL; with needHeader
	 * false the result is tinyURL alone.
	 */
	@Override
	public String getTinyShareUrl(String tinyURL, boolean needHeader)
	{
		String subBody = null;
		String header = Dictionary.getWord("SHARE_MAIL_HYPERLINK");
		if (Build.VERSION.SDK_INT >= 19)
		{
			subBody = header + "<br>" + "<br>" + tinyURL;
		}
		if (!needHeader)
		{
			subBody = tinyURL;
		}
		return subBody;
	}

	/**
	 * Uses a fixed index for each target and, unlike shareUrlToSocialMedia, ignores the enabled
	 * flags, because onClick has already done the install check. Mail here never uses the
	 * shortener and always takes getShareUrl(true).
	 */
	@Override
	protected void shareUrlToSocialMediaViaOnClick(int viewCount) {
		if (cellSourceIdsToShare.size() > 0) {
			SharingComponent component = new SharingComponent();
			// Index mapping here is 0 facebook, 1 twitter, 2 linkedin, and anything else mail. It
			// differs from the shareListTitle order.
			if (viewCount == 0) {
				ClientSettings.getStatsHandler().trackSharePage("facebook>opens");
				component.sharing("com.facebook.katana", PackageNames.getPackageName("com.facebook.katana&com.facebook.composer"),
						getShareUrl(false), "facebook",
						ShareActivity.this);
				ClientSettings.getStatsHandler().trackSharePage("facebook>performs");

			} else if (viewCount == 1) {
				ClientSettings.getStatsHandler().trackSharePage("twitter>opens");
				component.sharing( "com.twitter.android",PackageNames.getPackageName("com.twitter"),
						getShareUrl(false), "twitter",ShareActivity.this);
				ClientSettings.getStatsHandler().trackSharePage("twitter>performs");

			} else if (viewCount == 2) {
				ClientSettings.getStatsHandler().trackSharePage("linkedin>opens");
				component.sharing("com.linkedin.android", PackageNames.getPackageName("com.linkedin"),
						getShareUrl(false), "linkedin", ShareActivity.this);
				ClientSettings.getStatsHandler().trackSharePage("linkedin>performs");

			} else {
				ClientSettings.getStatsHandler().trackSharePageEmail("opens");
				component.sendMail("com.google.android.gm", PackageNames.getPackageName("gmail&.gm"),
						getShareUrl(true), "gmail", ShareActivity.this,
						ShareActivity.this);
				ClientSettings.getStatsHandler().trackSharePageEmail("peforms");
			}
		} else {
			showAlertDialog(Dictionary.getWord("LABEL_NO_PAGES_SELECTED"));
		}
	}

	/**
	 * Joins the map keys in TreeMap order with commas, with no leading or trailing comma, and
	 * fills both placeholders in shareLink behind nonCacheUrl. The social branches pass needHeader
	 * false and get only the bare URL.
	 */
	@Override
	public String getShareUrl(boolean needHeader)
	{
		String subBody = null;
		cellSourceIdsToBeShared = new StringBuilder();

		for (Map.Entry<String, Integer> entry : cellSourceIdsToShare.entrySet())
		{
			cellSourceIdsToBeShared.append(
					cellSourceIdsToBeShared.length() > 0 ? "," : "");
			cellSourceIdsToBeShared.append(entry.getKey());
		}

		String stringToShare = ClientSettings.nonCacheUrl + ClientSettings.shareLink
				.replace("[CATALOGUE_ID]", String.valueOf(FreeScrollView.id))
				.replace("[CELLSOURCE_IDS]", cellSourceIdsToBeShared);

		String header = Dictionary.getWord("SHARE_MAIL_HYPERLINK");
		// SDK 19 and above puts the raw URL after the header; older versions wrap it in an anchor
		// whose text is the catalogue name from ViewManager.
		if (Build.VERSION.SDK_INT >= 19)
		{
			subBody = header + "<br>" + "<br>" + stringToShare;
		}
		else
		{
			String catLinkName = ViewManager
					.getAddonGalleryCatalogueName(FreeScrollView.id);
			subBody = header + "<br>" + "<br>"
					+ "<a href="
					+ stringToShare
					+ ">"
					+ catLinkName
					+ "</a>";
		}

		if (!needHeader)
		{
			subBody = stringToShare;
		}

		return subBody;
	}

	/**
	 * Collects the saved value of every downloaded catalogue except the one the pager shows, each
	 * preceded by a comma, so a non-empty result starts with ",". E.g. ids 4 and 7 with 7 current
	 * and an entry under "4" give "," plus that entry; no match gives an empty builder.
	 */
	@Override
	public StringBuilder getSavedImage()
	{
		StringBuilder saveimageid = new StringBuilder();
		// Mode 0 is Context.MODE_PRIVATE; mContext is set in init, so this needs init to have run.
		SharedPreferences test = mContext.getSharedPreferences(PRE_NAME, 0);
		ArrayList<Integer> catalogueId = DbUtil.getDownloadedCatalogueId();
		for (int i = 0; i < catalogueId.size(); i++)
		{
			if (test.contains(catalogueId.get(i).toString())
					&& !catalogueId.get(i).equals(
							FreeScrollView.pager.catalougeId))
			{
				saveimageid.append(",");
				saveimageid.append(test.getString(
						String.valueOf(catalogueId.get(i)), null));
			}
		}
		return saveimageid;
	}

	@Override
	public void onBackPressed()
	{
		// Both branches finish, turn the action bar refresh off and mark the main activity; only
		// the exit animation differs. With the toolbar setting containing "disable" it slides by
		// gravity, otherwise there is none.
		if (PreferenceValue.getContentWithToolbar().toLowerCase()
				.contains("disable"))
		{
			finish();
			refreshActionBar(false);
			setMainActivity(true);

			if (PreferenceValue.getGravity().toLowerCase().contains("top"))
			{
				overridePendingTransition(0, R.anim.ec_top_bottom_top);
			}
			else
			{
				overridePendingTransition(0, R.anim.ec_bottom_top_bottom);
			}
		}
		else
		{
			finish();
			refreshActionBar(false);
			setMainActivity(true);
			overridePendingTransition(0, 0);
		}

	}
	
	@Override
	public void onClick(View view) {
        // Dispatches on the tags set in init, so getTag() is non-null for all four icons. Mail
        // skips the network check the other three apply.
        if (view.getTag().equals("gmail"))
        {
            if (!(SystemUtils.isAppInstalled("gmail&.gm")))
            {
                Toast.makeText(getApplicationContext(), Dictionary.getWord("LABEL_SHARE_MAIL_BUTTON") + " - " + Dictionary.getWord("LABEL_NOT_INSTALLED"),
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Mail goes out with the link shortened (entry 0 of shareListTitle is mail).
                shareUrlToSocialMedia(0);
            }
        }
        else if (view.getTag().equals("facebook"))
        {
            if (!(SystemUtils.isAppInstalled("com.facebook.katana&com.facebook.composer")))
            {
                Toast.makeText(getApplicationContext(), Dictionary.getWord("LABEL_SHARE_FACEBOOK_BUTTON") + " - " + Dictionary.getWord("LABEL_NOT_INSTALLED"),
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (SystemUtils.isNetworkConected())
                {
                    shareUrlToSocialMediaViaOnClick(0);
                }
                else
                    ((BaseActivity) mContext).alertNoNetwork(mContext);
            }
        }
        else if (view.getTag().equals("twitter"))
        {
            if (!(SystemUtils.isAppInstalled("com.twitter")))
            {
                Toast.makeText(getApplicationContext(), Dictionary.getWord("LABEL_SHARE_TWITTER_BUTTON") + " - " + Dictionary.getWord("LABEL_NOT_INSTALLED"),
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (SystemUtils.isNetworkConected())
                {
                    shareUrlToSocialMediaViaOnClick(1);
                }
                else
                    ((BaseActivity) mContext).alertNoNetwork(mContext);
            }
        }
        else
        {
            // Any tag other than the three above lands here, which in init is only "linkedin".
            if (!(SystemUtils.isAppInstalled("com.linkedin")))
            {
                Toast.makeText(getApplicationContext(), Dictionary.getWord("LABEL_SHARE_LINKEDIN_BUTTON") + " - " + Dictionary.getWord("LABEL_NOT_INSTALLED"),
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (SystemUtils.isNetworkConected())
                {
                    shareUrlToSocialMediaViaOnClick(2);
                }
                else
                    ((BaseActivity) mContext).alertNoNetwork(mContext);
            }
        }
	}
	
	/**
	 * Only the orientation setting and the action bar are redone here; the grid, the ticks and
	 * count keep their values.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		ViewManager.setOrientation(getApplicationContext());
		buildShareActionBar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Must come before setContentView, which runs in init; the platform rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// When canOpenSubActivity refuses the current catalogue, init is skipped, so no views are
		// bound and fields such as shareState stay null.
		if (canOpenSubActivity(FreeScrollView.pager.catalougeId))
		{
			init();
		}
		// Any failure from dismissProgress is swallowed so it cannot abort creation.
		try
		{
			BaseApp.dismissProgress();
		}
		catch (Exception e)
		{
		}
	}

	private void buildShareActionBar()
	{

		// Old actions are cleared first so a rebuild after rotation does not stack duplicates.
		if (actionBar != null)
			actionBar.removeAllActions();
		setActionListIndex(RPCActionSettings.ActionGroup.CATALOGUE);
		refreshActionBar(true);
		buildActionBar(this, false, 3);
		// Re-read after buildActionBar so the field always points at the newest bar.
		actionBar = getRPCActionBar();
		actionBar.setShadowVisibility(View.GONE);
		// The cast needs FreeScrollView.mContext to be a FreeScrollView; only large tablets take
		// this path.
		if (SystemUtils.isLargeTablet())
		{
			((FreeScrollView) FreeScrollView.mContext).initCustomActionbar(
					mContext, actionBar);
		}
		ViewManager.overrideActionbar(actionBar, mContext);
	}
	
	/**
	 * Method to initialize the GridView activity
	 */
    void init()
    {        	
    	// Sets up the whole screen in one pass: window flags, layout, views and state, then the
    	// click listeners.
    	getWindow().setFlags(
    			WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	overridePendingTransition(0, 0);
		// Every findViewById below depends on this layout being set first.
		setContentView(R.layout.share_imagegrid);     	
		// Must run before the adapter is attached, since getView calls mImageFetcher.loadImage.
		initBitmapCache();
		ClientSettings.getStatsHandler().trackSharePage("opens");
		mContext = this;		
		// Turns the pager's currentPosition into a navigation id and back into a grid position.
		cellSelectedPos = FreeScrollView.pager.getSelectionPositionByNavigationId(FreeScrollView.pager.getNavigationIdBySelection(FreeScrollView.pager.currentPosition));		
		// The +1 only pre-sizes the backing array; the list stays empty until the fill loop below.
		shareState = new ArrayList<GridState>(FreeScrollView.pager.getCellSize()+1);
		component = new SharingComponent();
		cellSourceIdsToShare = new TreeMap<String, Integer>();
		shareListTitle = new ArrayList<SocialMediaItems>();
		grid = (GridView) findViewById(R.id.imggrid);
		selectedCount = (TextView) findViewById(R.id.selectedtext);
		sharebt = (Button) findViewById(R.id.sharebutton);
		actionBarLayout = (RelativeLayout) findViewById(R.id.action_tool);
		shareHeaderLayout = (RelativeLayout) findViewById(R.id.sharebg);
		topbar_share_layout = (LinearLayout) findViewById(R.id.share_text_layout);
		shareText = (TextView) findViewById(R.id.share_text);
		share_Image = (ImageView) findViewById(R.id.share_image);
		if (SystemUtils.isLargeTablet())
			share_Image.setImageResource(R.drawable.share);
		transparentArea = (RelativeLayout) findViewById(R.id.empty_layout);
		sharebt_layout = (RelativeLayout) findViewById(R.id.sharebtlay);
		social_item_layout = (LinearLayout) findViewById(R.id.social_items_lay);
		// The icon panel starts hidden; the share button's listener fades it in and out.
		social_item_layout.setVisibility(View.INVISIBLE);
		emailImg = (ImageView) findViewById(R.id.email_image);
		facebookImg = (ImageView) findViewById(R.id.fb_image);
		twitterImg = (ImageView) findViewById(R.id.tw_image);
		linkedinImg = (ImageView) findViewById(R.id.linkedin_image);
		emailImg.setTag("gmail");
		facebookImg.setTag("facebook");
		twitterImg.setTag("twitter");
		linkedinImg.setTag("linkedin");
		emailImg.setOnClickListener(this);
		facebookImg.setOnClickListener(this);
		twitterImg.setOnClickListener(this);
		linkedinImg.setOnClickListener(this);
		// Runs only after the four icons are bound, because it sets their alpha.
		SetSocialIconVisibility();
		shareHeaderLayout.setBackgroundResource(R.drawable.addon_background);

		shareText.setText(Dictionary.getWord("SHARE_DIALOGUEBOX_TITLE"));
		shareText.setTextColor(android.graphics.Color.WHITE);
		shareText.setTextSize(SystemUtils.isTablet() ? getResources()
				.getDimension(R.dimen.addon_holder_header) : 16);
		sharebt.setText(Dictionary.getWord("SHARE_DIALOGUEBOX_TITLE"));
		buildShareActionBar();
		// Columns take 90% of the computed thumbnail width, truncated by the int cast; e.g. 200 px
		// gives 180.
		int width = ViewManager
				.calculateThumbImageSizeForShare(getApplicationContext(),
						ClientSettings.isTreatAsSingle)[0];
		grid.setColumnWidth((int) (width * 0.9));
		try
		{
			// Deletes the file at that path before any sharing; a failure is only logged as
			// missing storage.
			SharingComponent
					.deleteFile("sdcard/download/Syrezo.jpg");
		}
		catch (Exception e)
		{
			Logger.error("Share : Sd Card Not Present");
		}
		// The adapter is attached before shareState is filled, and getView's size check keeps an
		// early layout pass from indexing past the list.
		adapter = new ShareGridAdapter(this);
		grid.setAdapter(adapter);
		// Insertion order fixes the indexes 0 mail, 1 "facebook", 2 "twitter", 3 "linkedin". Each
		// enabled flag is the install result at this moment; onResume re-dims icons but does not
		// update these flags.
		shareListTitle.add(new SocialMediaItems(Dictionary
				.getWord("LABEL_SHARE_MAIL_BUTTON"), R.drawable.email_new,
				SystemUtils.isAppInstalled("gmail&.gm")));
		shareListTitle.add(new SocialMediaItems(Dictionary
				.getWord("LABEL_SHARE_FACEBOOK_BUTTON"), R.drawable.facebook_new,
				SystemUtils.isAppInstalled("com.facebook.katana&com.facebook.composer")));
		shareListTitle.add(new SocialMediaItems(Dictionary
				.getWord("LABEL_SHARE_TWITTER_BUTTON"), R.drawable.twitter_new,
				SystemUtils.isAppInstalled("com.twitter")));
		shareListTitle.add(new SocialMediaItems(Dictionary
				.getWord("LABEL_SHARE_LINKEDIN_BUTTON"), R.drawable.linkedin_new,
				SystemUtils.isAppInstalled("com.linkedin")));

		if (Utils.isTablet(getApplicationContext()))
		{
			selectedCount.setVisibility(View.VISIBLE);
		}
		else
		{
			selectedCount.setVisibility(View.GONE);
		}

		// 0 = unchecked, 1 = checked
		for (int i = 0; i < FreeScrollView.pager.getCellSize(); i++)
		{
			shareState.add(new GridState(0));
		}
		// Preselects the current page: state 1, count 1, grid scrolled there, and its source ids
		// put in the map with value 1. cellSelectedPos must fall within 0 to getCellSize()-1 or
		// this get throws.
		shareState.get(cellSelectedPos).setState(1);
		count = count + 1;
		grid.setSelection(cellSelectedPos);
		selectedCount.setText(count + " "
						+ Dictionary.getWord("SHARE_SELECTED"));
		cellSourceIdsToShare.put(
				FreeScrollView.pager.getCellSourceIds(cellSelectedPos, ","),
				count);
		// Tapping the empty area closes the screen like back, but with no animation and no action
		// bar refresh.
		transparentArea.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				ShareActivity.this.finish();
				ShareActivity.this.setMainActivity(true);
				ShareActivity.this.overridePendingTransition(0, 0);
			}
		});
		// Toggles the icon panel with a fade; the button label switches between the share title
		// while hidden and the done label while shown.
		sharebt.setOnClickListener(new View.OnClickListener()
		{
			@Override
		public void onClick(View view)
			{
				if (social_item_layout.getVisibility() ==  View.VISIBLE)
				{
					Animation logoMoveAnimation = AnimationUtils.loadAnimation(
							view.getContext(), R.anim.fade_out);
					social_item_layout.startAnimation(logoMoveAnimation);
					social_item_layout.setVisibility(View.INVISIBLE);
					sharebt.setText(Dictionary.getWord("SHARE_DIALOGUEBOX_TITLE"));
				}
				else
				{
					sharebt.setText(Dictionary.getWord("BUTTON_DONE_FAVOURITES"));
					Animation logoMoveAnimation = AnimationUtils.loadAnimation(
							view.getContext(), R.anim.fade_in);
					social_item_layout.startAnimation(logoMoveAnimation);
					social_item_layout.setVisibility(View.VISIBLE);
				}
			}
		});

		// The key comes from the thumbnail's tag, set in getView, so it matches what getShareUrl
		// later joins. Ticking adds the key with the new count, unticking removes it; two cells
		// with the same ids share one key, so unticking either drops it.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> aView, View v, int pos, long arg3)
            {
                ShareGridAdapter.ViewHolder vh = (ShareGridAdapter.ViewHolder) v.getTag();
                String tag = vh.shareImage.getTag().toString();

                if (shareState.get(pos).getState() == 0)
                {
                    shareState.get(pos).setState(1);
                    count = count + 1;
                    cellSourceIdsToShare.put(tag, count);
                }
                else
                {
                    shareState.get(pos).setState(0);
                    count = count - 1;
                    cellSourceIdsToShare.remove(tag);
                }
                selectedCount.setText(count + " " + Dictionary.getWord("SHARE_SELECTED"));
                adapter.notifyDataSetChanged();

                // Both branches set the same background; only clickability changes, so with
                // nothing ticked the share button ignores taps.
                if (count == 0)
                {
                    sharebt.setBackgroundResource(R.drawable.button);
                    sharebt.setClickable(false);
                }
                else
                {
                    sharebt.setBackgroundResource(R.drawable.button);
                    sharebt.setClickable(true);
                }
            }
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Both PackageNames caches are cleared before the icons are re-dimmed, so apps installed
		// or removed while away show the right alpha on return.
		PackageNames.clearStatus();
		PackageNames.clearPackageNames();
		SetSocialIconVisibility();
	}
    
    /**
     * Shows a one-column popup anchored to v that lists shareListTitle with labels; rows follow
     * that list's order, so which indexes it directly.
     */
    public void quickActionListView(View v)
    {
    	QuickActionView qa = QuickActionView.builder(v);        
        
        qa.setAdapter(new SocialMediaAdapter(v.getContext(),shareListTitle, true));
        qa.setNumColumns(1);		
		qa.show(true);
		qa.onClick(v);
			
		qa.setOnClickListener(new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Taps on disabled entries do nothing and leave the popup open; enabled ones close
				// it and share through shareUrlToSocialMedia.
				if (shareListTitle.get(which).enabled)
				{
					dialog.dismiss();
					shareUrlToSocialMedia(which);
				}
			}
		});
    }
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		shareState = null; actionBar = null; activity = null; adapter = null;
        cellSourceIdsToShare = null; component = null;
        emailImg = null; facebookImg = null; twitterImg = null; linkedinImg = null;
        grid= null;         header = null; actionBarLayout = null; gridLayoutView = null;
        shareHeaderLayout = null; shadowTop = null; shadowBottom = null;
        transparentArea = null; sharebt_layout = null; selectedCount = null;
        shareText = null; share_Image = null; sharebt = null;
        shareListTitle = null;topbar_share_layout = null; social_item_layout = null;
        
		if (mImageFetcher != null)
		{
			// Shutdown order: clear the memory cache, unpause waiting work, tell running tasks to
			// exit early, then flush and close the cache.
			mImageFetcher.clearCache();
			mImageFetcher.setPauseWork(false);
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.flushCache();
			mImageFetcher.closeCache();
		}
	}

    /**
     * Mutable 0/1 tick flag for one grid cell; a change made through shareState is what the next
     * getView draws.
     */
    class GridState
    {
        private int state;

        public GridState(final int state)
        {
            this.state = state;
        }

        public int getState()
        {
            return state;
        }

        public void setState(final int state)
        {
            this.state = state;
        }

    }

    /**
     * Adapter over the pager's cells; the position is both the mImageFetcher key and the
     * shareState index.
     */
    class ShareGridAdapter extends BaseAdapter
    {
        int count;
        LayoutInflater li;
        Context cntx;
        ViewHolder holder = null;
        GridState state = null;
        ImageLoader loader;

        public ShareGridAdapter(Context imageGridShare)
        {
            li = (LayoutInflater) imageGridShare.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cntx = imageGridShare;
            loader = new ImageLoader(cntx);
        }

        @Override
        public int getCount()
        {
            // The count comes straight from the pager, not from shareState's size.
            return FreeScrollView.pager.getCellSize();
        }

        @Override
        public Object getItem(int arg0)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int pos, View view, ViewGroup arg2)
        {
            // Bounds check so a bind before shareState is filled cannot throw.
            if (shareState.size() > pos)
            {
                state = shareState.get(pos);
            }

            // Child views are looked up once per new row and kept in a ViewHolder on the row's
            // tag; recycled rows take the holder back from the tag.
            if (view == null)
            {
                view = li.inflate(R.layout.share_imagegrid_adapater, null);
                holder = new ViewHolder();
                holder.adapLayout = (RelativeLayout) view.findViewById(R.id.gridadap);
                holder.shareImage = (ImageView) view.findViewById(R.id.imageViewgrid);
                holder.imageCheck = (ImageView) view.findViewById(R.id.imagecheck);
                holder.imageProgress = (ProgressBar) findViewById(R.id.image_progress);
                holder.pageNo = (TextView) view.findViewById(R.id.pageno);
                holder.shareImage.setBackgroundResource(R.drawable.fav_background);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) view.getTag();
            }

            // The thumbnail size is recomputed on each bind: index 0 of the result is the width,
            // index 1 the height.
            RelativeLayout.LayoutParams shareImageParam = new RelativeLayout.LayoutParams(
                    ViewManager.calculateThumbImageSizeForShare(
                            cntx.getApplicationContext(),
                            Boolean.valueOf(ClientSettings.isTreatAsSingle))[0],
                    ViewManager.calculateThumbImageSizeForShare(
                            cntx.getApplicationContext(),
                            Boolean.valueOf(ClientSettings.isTreatAsSingle))[1]);
                holder.adapLayout.setLayoutParams(shareImageParam);
                holder.shareImage.setAdjustViewBounds(true);
                mImageFetcher.loadImage(pos, holder.shareImage);
                // This tag carries the cell's source ids, which the grid click listener reads as
                // the map key.
                holder.shareImage.setTag(FreeScrollView.pager.getCellSourceIds(pos, ","));
                holder.pageNo.setText(FreeScrollView.pager.getPageNo(pos));
                Utils.setAlignParentCenter(holder.pageNo);
                // Ticked cells show the check mark and fade the thumbnail to 0.3; unticked ones
                // hide it and restore 1.0. Both branches set both, since a recycled row may arrive
                // in the other state.
                if (state != null && state.getState() == 1)
                {
                    holder.imageCheck.setVisibility(View.VISIBLE);
                    holder.shareImage.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    holder.shareImage.setAlpha(0.3f);
                }
                else
                {
                    holder.imageCheck.setVisibility(View.GONE);
                    holder.shareImage.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    holder.shareImage.setAlpha(1.0f);
                }

            return view;
        }

        class ViewHolder
        {
            public RelativeLayout adapLayout = null;
            public ImageView shareImage = null;
            public ImageView imageCheck = null;
            public ProgressBar imageProgress = null;
            public TextView pageNo = null;
        }

    }

    public int getBookmark()
    {
        int numRows = 0;
        try
        {
            // Counts Bookmark rows for the pager's catalogue through a bound parameter; any
            // exception is printed and 0 is returned.
            String selectQuery = "SELECT catalogue_id FROM Bookmark WHERE catalogue_id=?";
            String[] cid = { Integer.toString(FreeScrollView.pager.catalougeId) };
            Cursor c = DBSettings.getInstance().db.rawQuery(selectQuery, cid);
            numRows = c.getCount();
            Logger.log("Bookmark numRows >>>>" + numRows);
            c.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return numRows;
    }

	/**
	 * One dialog is kept and reused; progressMessage is only logged, and the dialog always shows
	 * its own fixed text. show is skipped while it is already visible, so repeat calls do not
	 * stack dialogs.
	 */
	@Override
	public void showProgress(String progressMessage)
	{
		Logger.log("Download Progress Message " + progressMessage);
		try
		{
			if (dProgressDialog == null)
			{
				// Built on mContext, which init sets, so this needs init to have run.
				dProgressDialog = new ProgressDialog(mContext);
			}
			dProgressDialog.setMessage("Processing....");			
			dProgressDialog.setProgressDrawable(mContext.getResources()
					.getDrawable(R.drawable.progress_horizontal_holo_light));
			dProgressDialog.setCancelable(false);
			Logger.log("Progress Dialog " + dProgressDialog + "  "
					+ !dProgressDialog.isShowing() + "  " + mContext);
			if (!dProgressDialog.isShowing())
			{
				dProgressDialog.show();
			}
		}
		catch (Exception e)
		{
			Logger.error(e.getMessage());
		}
	}
	

	public class SocialMediaAdapter extends BaseAdapter
	{
		List<ActionItemText> mItems;
		LayoutInflater mLayoutInflater;
		int[] mIcons;
		ArrayList<Boolean> shareCheckAvailabilty;
		boolean visibility = false;

		public SocialMediaAdapter(Context context,
				ArrayList<SocialMediaItems> socialShareList, boolean visible)
		{
			// Each ActionItemText row has its enabled flag stored at the same index in
			// shareCheckAvailabilty.
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			shareCheckAvailabilty = new ArrayList<Boolean>();

			mItems = new ArrayList<ActionItemText>();
			visibility = visible;
			for (int i = 0; i < socialShareList.size(); i++)
			{
				ActionItemText item = new ActionItemText(context,
						socialShareList.get(i).socialItems,
						socialShareList.get(i).socialIcons_id);
				shareCheckAvailabilty.add(socialShareList.get(i).enabled);
				mItems.add(item);
			}

		}

		public int getCount()
		{
			return mItems.size();
		}

		public Object getItem(int index)
		{
			return mItems.get(index);
		}

		public long getItemId(int index)
		{
			return index;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A fresh row is inflated on every call; convertView is never reused.
			View view = mLayoutInflater.inflate(R.layout.action_item, parent,
					false);
			ActionItemText item = (ActionItemText) getItem(position);

			LinearLayout itemsLayout = (LinearLayout) view
					.findViewById(R.id.actionitems_layout);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			TextView text = (TextView) view.findViewById(R.id.title);

			// With visibility true, rows show icon and bold label side by side; otherwise only the
			// icon shows.
			if (visibility)
			{
				text.setVisibility(View.VISIBLE);
				itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
				text.setGravity(Gravity.CENTER_VERTICAL);
				image.setImageDrawable(item.getIcon());
				text.setTypeface(null, Typeface.BOLD);
				text.setTextColor(android.graphics.Color.WHITE);
				// Disabled entries get grey, disabled text, but a tap on the row still reaches the
				// popup listener, which checks enabled itself.
				if (!shareCheckAvailabilty.get(position))
				{
					text.setTextColor(android.graphics.Color.GRAY);
					text.setClickable(false);
					text.setEnabled(false);
				}
				text.setPadding(5, 0, 0, 0);

			}
			else
			{
				text.setVisibility(View.GONE);
				image.setImageDrawable(item.getIcon());
			}
			text.setText(item.getTitle());
			return view;

		}

	}


	/**
	 * One share target: its label, drawable id, and whether its app was installed when the entry
	 * was built.
	 */
	public class SocialMediaItems
	{
		public String socialItems;
		public int socialIcons_id;
		public boolean enabled = false;

		public SocialMediaItems(String items, int icon_id, boolean value)
		{
			socialItems = items;
			socialIcons_id = icon_id;
			enabled = value;
		}

	}

}
