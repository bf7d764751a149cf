package android.support.v4.view;

import android.view.View;

/**
 * Page-transition effects for {@link DirectionalViewPager}.
 */
public class AnimateHelper {

	/**
	 * An effect applied to each page as it scrolls; position is the page's offset from the
	 * current page in pages (0 centred, -1 one page before, 1 one page after).
	 */
	public enum TransitionEffect implements ViewPager.PageTransformer {
		/** Pages slide without any other change. */
		STANDARD {
			@Override
			public void transformPage(View page, float position) {
				page.setAlpha(1f);
				page.setScaleX(1f);
				page.setScaleY(1f);
			}
		},
		/** Pages fade out as they leave and fade in as they arrive. */
		FADE {
			@Override
			public void transformPage(View page, float position) {
				page.setAlpha(1f - Math.min(1f, Math.abs(position)));
				page.setScaleX(1f);
				page.setScaleY(1f);
			}
		},
		/** Pages shrink as they leave and grow as they arrive, down to 85 %. */
		ZOOM {
			@Override
			public void transformPage(View page, float position) {
				float scale = Math.max(0.85f, 1f - Math.abs(position));
				page.setAlpha(1f);
				page.setScaleX(scale);
				page.setScaleY(scale);
			}
		}
	}
}
