/*
 * Robolectric tests that drive a DirectionalViewPager on a plain FragmentActivity. Each test first
 * calls attach, which gives the pager a fresh Pages adapter and lays it out at 400x400, so pixel
 * drags map onto a known page size. The test then moves between pages in code or with synthetic
 * drags from drag, and checks the current item. Pages makes one Page fragment per position, tagged
 * with its virtual position, and leaves the InfinitePagerAdapter hooks empty.
 */
package android.support.v4.view;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectionalViewPagerTest {

	private FragmentActivity activity;
	private DirectionalViewPager pager;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(FragmentActivity.class);
		pager = new DirectionalViewPager(activity);
		// A fragment adapter places its pages by the container's view id, so the pager gets a
		// generated id before any adapter is set.
		pager.setId(View.generateViewId());
		activity.setContentView(pager);
	}

	@Test
	public void nextAndPreviousWrapOnInfiniteAdapterAndStopAtFiniteEnds() {
		Pages infinite = attach(3, true);
		// The infinite adapter's getCount covers more than the 3 real pages. Going next from its
		// last position lands on getStartScreen, which holds virtual page 0.
		pager.setCurrentItem(infinite.getCount() - 1, false);
		pager.setNextItem(false);
		assertEquals(infinite.getStartScreen(), pager.getCurrentItem());
		assertEquals(0, ((Page) pager.getCurrentObject()).getArguments().getInt("page"));
		pager.setCurrentItem(0, false);
		// Going back from position 0 wraps to a position whose virtual page is 2, the last of the
		// 3 real pages.
		pager.setPrevItem(false);
		assertEquals(2, infinite.getVirtualPosition(pager.getCurrentItem()));

		// A finite adapter of 3 pages has no wrap: next at item 2 and previous at item 0 both
		// leave the item unchanged.
		attach(3, false);
		pager.setCurrentItem(2, false);
		pager.setNextItem(false);
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(0, false);
		pager.setPrevItem(false);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void swipePagesOnlyWhenPagingIsEnabled() {
		attach(3, false);
		pager.setPagingEnabled(false);
		// A horizontal drag of 300 px to the left, three quarters of the 400 px width. It must be
		// ignored while paging is off and move to item 1 once paging is on.
		drag(350, 200, 50, 200);
		assertEquals(0, pager.getCurrentItem());

		pager.setPagingEnabled(true);
		drag(350, 200, 50, 200);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void verticalPagerPagesOnVerticalDragOnly() {
		attach(3, false);
		// Once the pager is vertical, the same horizontal drag leaves item 0. A 300 px upward drag
		// moves it to item 1.
		pager.setOrientation(DirectionalViewPager.VERTICAL);
		drag(350, 200, 50, 200);
		assertEquals(0, pager.getCurrentItem());

		drag(200, 350, 200, 50);
		assertEquals(1, pager.getCurrentItem());
	}

	private Pages attach(int realCount, boolean infinite) {
		Pages pages = new Pages(activity.getSupportFragmentManager());
		pages.setRealCount(realCount);
		pages.setAsInfinitePager(infinite);
		pager.setAdapter(pages);
		// Measured and laid out by hand, so the pager has an exact 400x400 size that drag
		// distances and page offsets are computed against.
		pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 400, 400);
		return pages;
	}

	/**
	 * Sends DOWN at the start point, then ten MOVE events 10 ms apart, each a tenth further along,
	 * then UP at 110 ms on the end point. For 350 to 50, the moves run 320, 290, down to 50, so
	 * the gesture builds distance and velocity gradually.
	 */
	private void drag(float fromX, float fromY, float toX, float toY) {
		long start = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int step = 1; step <= 10; step++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/**
	 * Public and static, so the fragment manager can re-create it through a no-argument
	 * constructor. Its view is an empty View.
	 */
	public static class Page extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			return new View(getContext());
		}
	}

	private static class Pages extends InfinitePagerAdapter {
		Pages(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Bundle args = new Bundle();
			// Stores the virtual position, not the adapter position, so the tests can read back
			// pages 0 to 2 even on the infinite adapter.
			args.putInt("page", getVirtualPosition(position));
			Page page = new Page();
			page.setArguments(args);
			return page;
		}

		/**
		 * The remaining InfinitePagerAdapter hooks are not used by these tests and are left empty.
		 */
		@Override
		public void setImageSrc(Object strSrc, int position) {
		}

		@Override
		public void clearCache() {
		}

		@Override
		public void onNextNavClickDelegate() {
		}

		@Override
		public void onPrevNavClickDelegate() {
		}

		@Override
		public void onSwipeDelegate() {
		}

		@Override
		public void onLoadDelegate() {
		}

		@Override
		public void onPageIndicatorClickDelegate() {
		}

		@Override
		public void resetPositions() {
		}
	}
}
