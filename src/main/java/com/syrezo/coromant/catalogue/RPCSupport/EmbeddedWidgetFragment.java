/*
 * Shows one image file in a fragment: newInstance stores the file path in the arguments bundle,
 * and onCreateView reads it back to load the drawable into a new ImageView.
 */
package com.syrezo.coromant.catalogue.RPCSupport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ec.rpc.core.IO.FileManager;

import java.io.File;

/**
 * One item of a gallery widget attached over a page: the image stored at its path.
 */
public class EmbeddedWidgetFragment extends Fragment {

	public static EmbeddedWidgetFragment newInstance(String path) {
		EmbeddedWidgetFragment fragment = new EmbeddedWidgetFragment();
		Bundle args = new Bundle();
		// Keeping the path in the arguments lets it survive the system recreating the fragment.
		args.putString("path", path);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		image.setImageDrawable(FileManager.getImageDrawable(new File(getArguments().getString("path")), false));
		return image;
	}
}
