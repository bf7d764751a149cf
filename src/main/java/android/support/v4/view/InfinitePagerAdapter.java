/*
 * Lets a fragment pager appear to loop by exposing a virtual page range over a small real page
 * count. When infinite mode is on, getCount reports the real count times LOOPS, getStartScreen
 * starts mid-range and getVirtualPosition folds a position back onto a real page. setRealCount
 * must run first, since PAGES starts at 0 and the modulo would then throw.
 */
package android.support.v4.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ec.rpc.widget.Logger;

public abstract class InfinitePagerAdapter extends FragmentStatePagerAdapter {

  public static final int LOOPS = 1000;
  public static final int FIRST_PAGE = 0;
  public int PAGES = 0;
  
private boolean isInfinitePager = true;

public InfinitePagerAdapter(FragmentManager fm) {
	super(fm);
  }
  
public void setAsInfinitePager(boolean canSetInfinitePager) {
	isInfinitePager = canSetInfinitePager;
}

public boolean isInfinitePager(){
	return isInfinitePager;
}

  public int getVirtualPosition(int position) {
	Logger.log("infinitPagerAdapter virtual Position : " + PAGES + "  " + position);
    // With PAGES 5, position 2503 maps to real page 3.
    return isInfinitePager ? position % PAGES : position;
  }
  
  @Override
  public int getCount() {
    return isInfinitePager ? getRealCount() * LOOPS : getRealCount();
  }

  public void setRealCount(int realCount) {
	PAGES = realCount;
  }
  
  public int getRealCount() {
	return PAGES;
  }
  public int getStartScreen() {
    // With PAGES 5 this gives 2500, which folds to real page 0 and leaves room to swipe either
    // way.
    return isInfinitePager ? getRealCount() * LOOPS / 2 : FIRST_PAGE;
  }
  
  public abstract void setImageSrc(Object strSrc ,int position);
  public abstract void clearCache();
  public abstract void onNextNavClickDelegate();
  public abstract void onPrevNavClickDelegate();
  public abstract void onSwipeDelegate();
  public abstract void onLoadDelegate();
  public abstract void onPageIndicatorClickDelegate();
  public abstract void resetPositions();

}
