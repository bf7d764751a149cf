/*
 * Provides a FrameLayout that, once initHeader runs, inflates a logo layout into itself and sizes
 * the logo container from the screen size and density. The constructors only keep the context, so
 * logoLayout and logo stay null until initHeader inflates them and sets the size.
 */
package com.ec.rpc.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.core.view.ViewManager;
import com.syrezo.coromant.catalogues.R;

public class RPCHeader extends FrameLayout{
	
	public static final String TAG = RPCHeader.class.getSimpleName();
	protected FrameLayout logoLayout;
	protected ImageView logo;
	private Context context;
	
	public RPCHeader(Context context) {
		super(context);
		this.context = context;
	}
	
	public RPCHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RPCHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	
	/**
	 * Inflates the layout as a child of this frame, then looks up the views; setParams needs
	 * logoLayout to be set, so this must run first.
	 */
	private void inflateHeader()
	{
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.logo_header,this);
		
		logoLayout = findViewById(R.id.logo_layout);
		logo = findViewById(R.id.RPCClient_logo);
		
	}
	
	/**
	 * On a phone at 1080x1920 and density 3, the shorter side 1080 divided by 7.5 gives 144 for
	 * both sides, which is capped to 105x105. Padding is then 20 on the left and 10 on the other
	 * sides. On a tablet at 1200x1920 and density 2, 160 gives a height of 144, capped to 88x72,
	 * with padding 15 and 7.
	 */
	private void setParams()
	{
		
		float density = SystemUtils.getDensity();
		int defaultWidth = 0;
		int defaultHeight = 0;
		int width = ViewManager.getScreenWidth(context);
		int height = ViewManager.getScreenHeight(context);
		
		if(SystemUtils.isTablet)
		{
			if(height < width)
				width = height;
			
			width = (int)(width/7.5);
			
			double deviation = 1.1;
			
			if(density == 1)
				deviation = 1.03;
			else if(density == 1.5)
				deviation = 1.2;
			
			// Shortens the height by the deviation's excess over 1: 10% by default, 3% at density
			// 1 and 20% at density 1.5; for example, 160 becomes 144.
			height = width - (int)((width * deviation) - width);
			
			if(density > 1)
				defaultWidth = 88;
			else
				defaultWidth = 67;
			
			if(density > 1)
				defaultHeight = 72;
			else
				defaultHeight = 53;
			
			if(width > defaultWidth)
				width = defaultWidth;
			
			if(height > defaultHeight)
				height = defaultHeight;
			
		}
		else
		{
			if(height < width)
				width = height;
			
			width = (int)(width/7.5);
			height = width;
			
			
			if(density > 2)
				defaultWidth = 105;
			else if(density > 1)
				defaultWidth = 88;
			else
				defaultWidth = 67;
			
			if(density > 2)
				defaultHeight = 105; 
			else if(density > 1)
				defaultHeight = 88;
			else
				defaultHeight = 67;
			
			if(width > defaultWidth)
				width = defaultWidth;
			
			if(height > defaultHeight)
				height = defaultHeight;
			
		}
		
		int padding = 0;
		if(SystemUtils.isTablet)
			padding = 15;
		else
			padding  = (int)((density > 1.5) ? 20:15);
		
		// The container gets twice the computed width.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(2*width, height);
		logoLayout.setLayoutParams(params);
		
		logoLayout.setPadding(padding , (int)(padding/((density > 1.5) ? 2:1.5)), (int)(padding/((density > 1.5) ? 2:1.5)), (int)(padding/((density > 1.5) ? 2:1.5)));
	}
	
	public void initHeader(Context mcontext)
	{
		this.context = mcontext;
		inflateHeader();
		setParams();
	}
}
