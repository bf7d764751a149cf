/*
 * Static helpers that switch the catalogue screen's panels between modes and build the slide and
 * loading animations used on it. The mode methods (search results, table of contents, bookmark
 * list, search bar) change the visibility of layouts held in static fields of FreeScrollView.
 * Opening a mode hides the breadcrumb and the other panels, and closing it brings the breadcrumb
 * back. They also keep FreeScrollView's isTocEnable, isSearchEnable and isSearchResultEnable flags
 * in step. The animation builders return new TranslateAnimation or AnimationDrawable objects for
 * callers to attach and start.
 */
package com.syrezo.coromant.catalogues;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.ec.rpc.core.log.Logger;

public class ECAnimation {
/**
 * Set to true or false by showHideMasking to record whether masking was last asked to show.
 */
public static Boolean isMaskEnable=false;
/**
 * Holds the loading animation built by the latest startAnimation call; each call replaces it with
 * a new AnimationDrawable.
 */
static AnimationDrawable animation;
	public static void showHideActionOverlayPlusBtn(Boolean isOpen){
	}
	
	public static void showHideProductActionOverlayPlusBtn(Boolean isOpen){
	}
	public static void showHideBookmarkDetailOuterLayout(Boolean isOpen){
	}
	public static void showHideExtendedContentBtn(Boolean isOpen){
	}
	
	/**
	 * Opening calls toggleFooter1(false) and clears the mask before raising isSearchResultEnable;
	 * closing lowers the flag and restores the breadcrumb.
	 */
	public static void toggleSearchResults(Boolean isOpen){
		
		if(isOpen){
		
			toggleBreadcrumb(false);
			toggleTOC(false);
		    toggleContent1(true);
			toggleContent2(false);
			toggleContent3(false);
			toggleGlobalNav(true);
			toggleFooter1(false);
			showHideMasking(false);
			FreeScrollView.isSearchResultEnable=true;
			
		}else if(!isOpen){
			FreeScrollView.isSearchResultEnable=false;
			toggleGlobalNav(true);
            toggleBreadcrumb(true);
			showHideMasking(false);
			// The footer is asked back only when pager.isProductAvailable is exactly the string
			// "true", so "TRUE" or any other value leaves it alone.
			if(	FreeScrollView.pager.isProductAvailable.equals("true"))toggleFooter1(true);
		}
	}
	
	/**
	 * When tableOfContentLayout is null the method does nothing, so isTocEnable also keeps its old
	 * value. Opening shows the table of contents and hides the breadcrumb and search bar. Closing
	 * hides it and restores only the breadcrumb, not the search bar.
	 */
	public static void openTOC(Boolean isOpen){
		if(FreeScrollView.tableOfContentLayout!=null){
			 if(isOpen){
				 FreeScrollView.tableOfContentLayout.setVisibility(View.VISIBLE);
				 toggleBreadcrumb(false);
				 toggleSearchDetailBar(false);
				 toggleContent1(true);
				 toggleContent2(false);
				 toggleContent3(false);
				 FreeScrollView.isTocEnable=true;
			 }
			 else{
				 FreeScrollView.tableOfContentLayout.setVisibility(View.GONE);
				 toggleBreadcrumb(true);
				 FreeScrollView.isTocEnable=false;
			 }
		}
	}
	/**
	 * Unlike openTOC, this clears isTocEnable on close even when the layout is null, and it leaves
	 * the flag unchanged on open.
	 */
	public static void toggleTOC(Boolean isOpen){
		if(FreeScrollView.tableOfContentLayout!=null){
			 FreeScrollView.tableOfContentLayout.setVisibility(isOpen? View.VISIBLE:View.GONE);
		}
	        if(!isOpen)
		   FreeScrollView.isTocEnable=false;
	}
	/**
	 * When opening, content1 is hidden whenever it exists. The follow-up calls that hide the table
	 * of contents, breadcrumb and search bar run only if viewAllBookmarkLayout exists. Closing
	 * hides the bookmark list and restores the breadcrumb, again only when that layout exists.
	 */
	public static void openContent2(Boolean isOpen){
		if(isOpen){
			if(FreeScrollView.content1!=null) FreeScrollView.content1.setVisibility(View.GONE);
			if(FreeScrollView.viewAllBookmarkLayout!=null){
				FreeScrollView.viewAllBookmarkLayout.setVisibility(View.VISIBLE);
				toggleTOC(false);
				toggleGlobalNav(true);
				toggleBreadcrumb(false);
				toggleSearchDetailBar(false);
	        }
		}else if(!isOpen){
			if(FreeScrollView.viewAllBookmarkLayout!=null){
				FreeScrollView.viewAllBookmarkLayout.setVisibility(View.GONE);
				toggleContent1(true);
				toggleBreadcrumb(true);
			}
		}
	}
	/**
	 * The whole method is skipped when searchDetailBarLayout is null, leaving isSearchEnable as it
	 * was. Opening hides the breadcrumb and table of contents and clears the mask before showing
	 * the bar and setting the flag. Closing hides the bar and restores the breadcrumb. As in
	 * toggleSearchResults, the footer is asked back only when isProductAvailable equals "true".
	 */
	public static void openSearchDetailBar(Boolean isOpen){
		
		if(FreeScrollView.searchDetailBarLayout!=null){
				 if(isOpen){
					 toggleBreadcrumb(false);
					 toggleTOC(false);
					 toggleContent1(true);
					 toggleContent2(false);
					 toggleContent3(false);
					 toggleGlobalNav(true);
					 showHideMasking(false);
					 FreeScrollView.searchDetailBarLayout.setVisibility(View.VISIBLE);
					 toggleFooter1(false);
					 FreeScrollView.isSearchEnable = true;
			      }
			 
				 else{
					 toggleGlobalNav(true);
					 toggleBreadcrumb(true);
					 FreeScrollView.searchDetailBarLayout.setVisibility(View.GONE);
					 FreeScrollView.isSearchEnable = false;
					 showHideMasking(false);
					 if(	FreeScrollView.pager.isProductAvailable.equals("true"))toggleFooter1(true);
				 }
			 
		}
	}
	/**
	 * Changes visibility only and leaves isSearchEnable alone; openSearchDetailBar is the path
	 * that also updates the flag.
	 */
	public static void toggleSearchDetailBar(Boolean isOpen){
		if(FreeScrollView.searchDetailBarLayout!=null){
			FreeScrollView.searchDetailBarLayout.setVisibility(isOpen? View.VISIBLE:View.GONE);
		}
	}
	
	public static void toggleBreadcrumb(Boolean isOpen){
		if(FreeScrollView.breadcrumbLayout!=null){
			FreeScrollView.breadcrumbLayout.setVisibility(isOpen? View.VISIBLE:View.GONE);
		}
	}
	
	public static void openContent3(Boolean isOpen){
	}
	public static void toggleContent1(Boolean isOpen){
	}
	public static void toggleContent2(Boolean isOpen){
	}
	public static void toggleContent3(Boolean isOpen){
	}
	
	
	public static void toggleAddonViews(Boolean isShow){
	}
	
	public static void toogleGlobalNav(){
	}
	
	
	public static void toggleGlobalNav(Boolean isView){
	}
	
	/**
	 * Always puts the icon set in its on state, the same result as the four-argument form with
	 * isOpen true.
	 */
	public static void toggleGlobalIcon(ImageView offIconImage,ImageView onIconImage,ImageView onBg) {
		offIconImage.setVisibility(View.GONE);
		onIconImage.setVisibility(View.VISIBLE);
		onBg.setVisibility(View.VISIBLE);
	}

	/**
	 * With isOpen false, the off icon shows and both the on icon and its background are GONE; with
	 * true, it is the reverse.
	 */
	public static void toggleGlobalIcon(ImageView offIconImage,ImageView onIconImage,ImageView onBg,boolean isOpen) {
		offIconImage.setVisibility(!isOpen? View.VISIBLE:View.GONE);
		onIconImage.setVisibility(isOpen? View.VISIBLE:View.GONE);
		onBg.setVisibility(!isOpen? View.GONE:View.VISIBLE);
	}

	public static void toggleFooter1(){
	}
	public static void toggleFooter1(Boolean isOpen){
	}
	/**
	 * Showing only records isMaskEnable as true and does not touch the masking view. Hiding sets
	 * masking to GONE with no null check, so FreeScrollView.masking must be set before a hide
	 * call.
	 */
	public static void showHideMasking(Boolean isView){
		if(isView){
		     isMaskEnable=true;
		}else if(!isView){
			 FreeScrollView.masking.setVisibility(View.GONE);
			 isMaskEnable=false; 
			 
		}
	}
	/**
	 * The direction is chosen by substring, tested in the order top_down, top_up, bottom_down,
	 * bottom_up, so a string holding more than one key takes the first match. Offsets are 100
	 * absolute pixels: "top_down" moves the view from 100 px above into place, while "bottom_down"
	 * moves it from its place to 100 px lower. The slide lasts 300 ms; when isFinish is true, its
	 * end finishes the activity with no exit transition.
	 */
	public static Animation slideAnimation(String anim,Activity me,boolean isFinish){
		
		AnimationSet set=new AnimationSet(true);
		Animation animation = null;
		if(anim.contains("top_down")){
			animation = new TranslateAnimation(0.0f, 0.0f, -100f,0.0f);
		}else if(anim.contains("top_up")){
			animation = new TranslateAnimation(0.0f,0.0f ,  0.0f, -100f);
		}else if(anim.contains("bottom_down")){
			
			animation = new TranslateAnimation(0.0f, 0.0f, 0.0f ,100);}
		else if(anim.contains("bottom_up")){
			animation = new TranslateAnimation(0.0f, 0.0f,100 ,0.0f);
		}
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
			if(isFinish){
			me.finish();
			me.overridePendingTransition(0, 0);
			}
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}});
		set.addAnimation(animation)	;	
		return animation;
	}
	
	/**
	 * Same matching order as the Activity form but with 300 px offsets, so "bottom_up" starts 300
	 * px below and ends in place. Its listener is empty, so the end of the slide triggers nothing.
	 */
	public static Animation slideAnimation(String anim){
		
		AnimationSet set=new AnimationSet(true);
		Animation  animation  = null;
		
		if(anim.contains("top_down")){
			animation = new TranslateAnimation(0.0f, 0.0f, -300f,0.0f);
		}else if(anim.contains("top_up")){
			animation = new TranslateAnimation(0.0f,0.0f ,  0.0f, -300f);
		}else if(anim.contains("bottom_down")){
			animation = new TranslateAnimation(0.0f, 0.0f, 0.0f ,300);
		}
		else if(anim.contains("bottom_up")){
			animation = new TranslateAnimation(0.0f, 0.0f,300 ,0.0f);
		}
		
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
			
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}});
		set.addAnimation(animation)	;	
		return animation;
	}
	
	/**
	 * Offsets are relative to the view's own size. A Y start of -1.0 places the view one full
	 * height above its position, so it slides down into place over 800 ms and logs when done.
	 */
	public static Animation  setLayoutAnimSlidedown(){
		  AnimationSet set = new AnimationSet(true);

		  Animation animation = new TranslateAnimation(
		           Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
		           0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
		           Animation.RELATIVE_TO_SELF, 0.0f);
		  animation.setDuration(800);
		  animation.setAnimationListener(new Animation.AnimationListener(){

			    @Override
			    public void onAnimationStart(Animation animation) {
			    }

			    @Override
			    public void onAnimationRepeat(Animation animation) {
			    }

			    @Override
			    public void onAnimationEnd(Animation animation) {
			    	Log.d("LA", "sliding down ended");
			       }
			});
		  set.addAnimation(animation);

		  LayoutAnimationController controller =
		            new LayoutAnimationController(set, 0.25f);
		  return animation;
	}
	
	/**
	 * Mirrors setLayoutAnimSlidedown: the view moves from its position to one full height above
	 * over 800 ms, with no end action.
	 */
	public static Animation  setLayoutAnimSlideup(){
		  AnimationSet set = new AnimationSet(true);

		  Animation animation = new TranslateAnimation(
		           Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
		           0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
		           Animation.RELATIVE_TO_SELF, -1.0f);
		  animation.setDuration(800);
		  animation.setAnimationListener(new Animation.AnimationListener(){

			    @Override
			    public void onAnimationStart(Animation animation) {
			    }

			    @Override
			    public void onAnimationRepeat(Animation animation) {
			    }

			    @Override
			    public void onAnimationEnd(Animation animation) {
			    	}
			});
		  set.addAnimation(animation);

		  LayoutAnimationController controller =
		            new LayoutAnimationController(set, 0.25f);
		  return animation;	
	}
	/**
	 * Builds a looping frame animation of the twelve loading_flower drawables at 100 ms each, a
	 * 1200 ms cycle. It stores the animation in the static field and returns it without starting
	 * it, so the caller must attach it to a view and call start. setOneShot(false) sits between
	 * the frames but applies to the whole drawable.
	 */
	public static AnimationDrawable startAnimation(Activity  activity){
		
		animation=new AnimationDrawable();
		 animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower1),100);  
		 animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower2),100); 
		 animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower3),100); 
		 animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower4),100); 
		 animation.setOneShot(false);
		  animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower5),100);  
		 animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower6),100); 
		 animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower7),100); 
		 animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower8),100); 
		 animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower9),100);  
		 animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower10),100); 
		 animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower11),100); 
		 animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower12),100); 
		 return animation;
	}
	
	/**
	 * Flips the breadcrumb between VISIBLE and GONE; an INVISIBLE breadcrumb matches neither
	 * branch and stays as it is. Every call logs at error level.
	 */
	public static  void toggleBreadcrumb() {
		Logger.error("Insite Breadcrum Hide & show");
		if(FreeScrollView.breadcrumbLayout!=null){
			if(FreeScrollView.breadcrumbLayout.getVisibility()==View.VISIBLE){
				FreeScrollView.breadcrumbLayout.setVisibility(View.GONE);
			}else if(FreeScrollView.breadcrumbLayout.getVisibility()==View.GONE){
				FreeScrollView.breadcrumbLayout.setVisibility(View.VISIBLE);
			}
		}
			}
	
}
