package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages horizontally or vertically over an {@link InfinitePagerAdapter}, with
 * next/previous stepping, paging that can be switched off and a page-transition effect.
 * Vertical paging keeps the horizontal ViewPager underneath: each page is moved from its
 * horizontal slot onto the vertical axis, and touch events have x and y swapped.
 */
public class DirectionalViewPager extends ViewPager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int mOrientation = HORIZONTAL;
	private boolean mPagingEnabled = true;
	private AnimateHelper.TransitionEffect mTransitionEffect = AnimateHelper.TransitionEffect.STANDARD;

	private final PageTransformer mPageTransformer = new PageTransformer() {
		@Override
		public void transformPage(View page, float position) {
			if (mOrientation == VERTICAL) {
				// Undo the horizontal slide and place the page the same number of pages down.
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(page.getHeight() * position);
			} else {
				page.setTranslationX(0f);
				page.setTranslationY(0f);
			}
			mTransitionEffect.transformPage(page, position);
		}
	};

	public DirectionalViewPager(Context context) {
		this(context, null);
	}

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(false, mPageTransformer);
	}

	public void setOrientation(int orientation) {
		mOrientation = orientation;
		// The edge glow is drawn on the horizontal edges only, so it is left out when vertical.
		setOverScrollMode(orientation == VERTICAL ? OVER_SCROLL_NEVER : OVER_SCROLL_IF_CONTENT_SCROLLS);
		// Pages already laid out are moved onto the new axis at once (the transformer runs from
		// onPageScrolled).
		onPageScrolled(getCurrentItem(), 0f, 0);
	}

	public int getOrientation() {
		return mOrientation;
	}

	public InfinitePagerAdapter getInfiniteAdapter() {
		return (InfinitePagerAdapter) getAdapter();
	}

	/**
	 * Returns the object the adapter instantiated for the current item, or null while that item
	 * has not been instantiated yet.
	 */
	public Object getCurrentObject() {
		ItemInfo info = infoForPosition(getCurrentItem());
		return info == null ? null : info.object;
	}

	public void setNextItem() {
		setNextItem(true);
	}

	/**
	 * Moves one item forward. At the last item an infinite adapter wraps to its start screen (the
	 * first real page) and a finite one stays put.
	 */
	public void setNextItem(boolean smoothScroll) {
		InfinitePagerAdapter adapter = getInfiniteAdapter();
		int next = getCurrentItem() + 1;
		if (next < adapter.getCount()) {
			setCurrentItem(next, smoothScroll);
		} else if (adapter.isInfinitePager()) {
			setCurrentItem(adapter.getStartScreen(), false);
		}
	}

	public void setPrevItem() {
		setPrevItem(true);
	}

	/**
	 * Moves one item back. At the first item an infinite adapter wraps to the item before its
	 * start screen (the last real page) and a finite one stays put.
	 */
	public void setPrevItem(boolean smoothScroll) {
		InfinitePagerAdapter adapter = getInfiniteAdapter();
		int previous = getCurrentItem() - 1;
		if (previous >= 0) {
			setCurrentItem(previous, smoothScroll);
		} else if (adapter.isInfinitePager()) {
			setCurrentItem(adapter.getStartScreen() - 1, false);
		}
	}

	/** Turns swiping on or off; setCurrentItem, next and previous still move the pager. */
	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	public void setTransitionEffect(AnimateHelper.TransitionEffect effect) {
		mTransitionEffect = effect;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mPagingEnabled) {
			return false;
		}
		if (mOrientation == HORIZONTAL) {
			return super.onInterceptTouchEvent(ev);
		}
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPagingEnabled) {
			return false;
		}
		if (mOrientation == HORIZONTAL) {
			return super.onTouchEvent(ev);
		}
		boolean handled = super.onTouchEvent(swapXY(ev));
		swapXY(ev);
		return handled;
	}

	/**
	 * Swaps the event's axes, scaled so that a drag over the full height reads as one over the
	 * full width. Applying it twice gives the event back.
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		return ev;
	}
}
