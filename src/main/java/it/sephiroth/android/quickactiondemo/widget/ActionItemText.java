package it.sephiroth.android.quickactiondemo.widget;

import android.content.Context;
import android.text.SpannedString;

import com.syrezo.catalogue.android.ListAdapter.ActionItem;

/**
 * An action item with a plain title and an icon taken from a drawable resource.
 */
public class ActionItemText extends ActionItem {

	public ActionItemText(Context context, String title, int iconRes) {
		super(context.getResources().getDrawable(iconRes));
		setTitle(new SpannedString(title));
	}
}
