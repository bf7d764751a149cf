package android.support.v4.view;

import android.view.View;

public class DirectionalPagerAdapter extends PagerAdapter {
	  private DataSetObserver mObserver;
	  
	  /**
	   * Register an observer to listen for data set changes.
	   * @param observer An observer to listen for data set changes.
	   */
	  void setDataSetObserver(DataSetObserver observer) {
		// Holds a single observer; each call replaces the one set before, and passing null clears
		// it.
		mObserver = observer;
	  }

	  public int getCount() {
		return 0;
	}

	public boolean isViewFromObject(View view, Object object) {
		return false;
	}
	  
	interface DataSetObserver {
      void onDataSetChanged();
	  }
}
