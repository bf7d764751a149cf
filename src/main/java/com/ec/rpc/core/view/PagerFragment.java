/*
 * Shows one catalogue page inside a pager. newInstance stores the page info, and onCreateView
 * wraps it in a ZoomLayout, which starts loading the page image and is tagged with the same info.
 * Every teardown callback (detach, view destruction, destruction, low memory) cancels the layout's
 * pending work and drops the reference. All of them except onDetach then ask the runtime to
 * collect garbage. onDetach also clears the support Fragment's private child fragment manager
 * through reflection. The page info lives only in a field and is never written to a Bundle, so it
 * exists only when the fragment was built with newInstance.
 */
package com.ec.rpc.core.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.ec.rpc.core.log.Logger;
import com.syrezo.coromant.catalogues.R;

import java.lang.reflect.Field;

/**
 * This fragment represents a page (single image) within a ViewPager.
 */
public final class PagerFragment extends Fragment {

	private static final String KEY_CONTENT = "PagerFragment";
	private static final String KEY_RES_ID = "PagerFragment";

	private CatalogueAdapter.PageInfo info;

	private ZoomLayout imgView = null;

	public PagerFragment() {

	}

	/**
	 * The info is kept as the same object reference and is not put into the fragment arguments.
	 */
	public static PagerFragment newInstance(CatalogueAdapter.PageInfo itemInfo) {
		PagerFragment fragment = new PagerFragment();
		fragment.info = itemInfo;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Any exception here, including one from a null info, is swallowed, and the method then
		// returns null with no view.
		try {
			Logger.log("Pager G : PagerFragment onCreateView " + info.position + " , " + info.imageQuality);

			ZoomLayout myImgView = new ZoomLayout(getActivity(), getChildFragmentManager());
			imgView = myImgView;

			// setView starts the background load of this page's bitmap into the layout.
			myImgView.setView(info);

			Gallery.LayoutParams param = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.WRAP_CONTENT);

			myImgView.setLayoutParams(param);

			// Tagging the view with its page info lets code holding only the view find out which
			// page it shows.
			myImgView.setTag(info);

			// Every page view gets the same id, R.id.layout_id.
			myImgView.setId(R.id.layout_id);
			return myImgView;
		} catch (Exception e) {

		}
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDetach() {
		try {
			Logger.log("PagerFragment : onDetach");
			if (imgView != null) {
				// cancelPotentialWork() also nulls the layout's internal views and context, so
				// that layout cannot load again.
				imgView.cancelPotentialWork();
				imgView = null;
			}
			// Drop the support library's child fragment manager so it is recreated on re-attach
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			// A missing or inaccessible field is rethrown unchecked, so super.onDetach is then
			// never reached.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		super.onDetach();
	}

	/**
	 * Returns null once any teardown callback has run.
	 */
	public View getCurrentView() {
		return imgView;
	}

	@Override
	public void onDestroy() {
		try {
			if (imgView != null) {
				Logger.log("PagerFragment : onDestroy");	
				imgView.cancelPotentialWork();
				imgView.removeAllViews();
				imgView = null;
				Logger.logMemory("PagerFragment");
			}

			// Collection is requested even when the view was already released by an earlier
			// callback.
			Runtime.getRuntime().gc();
			System.gc();
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		try {

			if (imgView != null) {
				Logger.log("PagerFragment : onDestroyView");
				imgView.cancelPotentialWork();
				imgView.removeAllViews();
				imgView = null;

				// Unlike onDestroy and onLowMemory, collection here is requested only when a view
				// was actually released.
				Runtime.getRuntime().gc();
				System.gc();

				Logger.logMemory("PagerFragment");
			}
		} catch (Exception e) {
		}

		super.onDestroyView();
	}

	@Override
	public void onLowMemory() {
		try {
			if (imgView != null) {
				Logger.log("PagerFragment : onLowMemory");
				imgView.cancelPotentialWork();
				imgView.removeAllViews();
				// Releasing the view in low memory leaves getCurrentView returning null while the
				// fragment is still attached.
				imgView = null;
				Logger.logMemory("PagerFragment");

			}
			
			Runtime.getRuntime().gc();
			System.gc();
		} catch (Exception e) {
		}
		super.onLowMemory();
	}

}
