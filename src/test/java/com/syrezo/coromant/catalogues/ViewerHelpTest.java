package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.ec.rpc.controller.Dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job: help from the viewer's action bar, and its logo back to the catalogue's first page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class ViewerHelpTest {
	@Test
	public void helpOfACatalogueWithProductsAndTheLogoBack() throws Exception {
		AppHost host = new AppHost();
		host.toViewer();
		FreeScrollView.mViewPager.setCurrentScreen(FreeScrollView.pager.getScreenPositionByNavigationId(1003), false);
		host.clickAction(R.drawable.ic_action_publications_icon_help);
		assertTrue(host.runUntil(HelpActivity.class, 10000));
		HelpActivity help = (HelpActivity) host.current;

		// the topics, with the shopping list's as the catalogue has products
		GridView grid = help.findViewById(R.id.help_grid);
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals(Dictionary.getWord("HELP_SHOPPINGLIST_TITLE"),
				((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.help_header_text)).getText().toString());

		// the logo closes help and turns the viewer to the first page
		help.getRPCActionBar().logoContainer.performClick();
		assertTrue(host.runUntilBack(5000) instanceof FreeScrollView);
		assertEquals(0, FreeScrollView.pager.currentPosition);
	}
}
