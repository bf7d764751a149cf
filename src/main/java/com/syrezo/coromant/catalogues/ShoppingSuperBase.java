/*
 * Declares click callbacks, each given the clicked view, for hyperlink, clipboard and
 * add-to-shopping actions.
 */
package com.syrezo.coromant.catalogues;

import android.view.View;

public interface ShoppingSuperBase {
    void onHyperLinkClicked(View view);

    void onClipBoardClick(View view);

	void addToShoppingClick(View view);
}
