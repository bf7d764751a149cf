/*
 * A FragmentStatePagerAdapter that serves catalogue pages as PagerFragment instances, with the
 * page count taken from FreeScrollView's cell lists for the current orientation. setPrimaryItem
 * records the newly shown position and attaches a click handler to the page image. finishUpdate
 * then checks that position against CataloguePager's switched position, or honours a pending
 * reset, and walks the pager's children so ensureImage gives the primary page HIGH quality and the
 * others LOW. State saving returns null and every item reports POSITION_NONE.
 */
package com.ec.rpc.core.view;

import android.content.res.Configuration;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ec.rpc.bitmap.util.ImageFetcher;
import com.ec.rpc.core.log.Logger;
import com.polites.android.GestureImageView;
import com.syrezo.coromant.catalogues.FreeScrollView;

public class CatalogueAdapter extends FragmentStatePagerAdapter  {

    private static final int ITEM_NONE = -1;
    
    /**
     * The page that was last promoted to HIGH quality, which stays ITEM_NONE until the first
     * confirmed switch.
     */
    private int mPrimaryItem = ITEM_NONE;

	/**
	 * The position from setPrimaryItem waits here until finishUpdate consumes it and sets it back
	 * to ITEM_NONE.
	 */
	private int mNewPrimaryItem=0;

    /**
     * While true, finishUpdate reapplies the qualities even without a confirmed switch, and
     * ensureImage clears it once a quality actually changes.
     */
    boolean resetPositions = false;
    
    public CatalogueAdapter() {
        super(null);
    }
    
    
    public CatalogueAdapter(FragmentManager fm) {
        super(fm);
    }

    public CatalogueAdapter(FragmentManager fm, ImageFetcher imageFetcher) {
        super(fm);
    }

	/**
	 * Forgets the promoted page so that the next finishUpdate with a pending position walks every
	 * page again.
	 */
	public void resetPositions()
	{
		this.resetPositions = true;
		mPrimaryItem = ITEM_NONE;
		mNewPrimaryItem = 0;
	}
	
    public static enum Quality
    {
        HIGH,LOW
    }

    
    
    /**
     * The tag on each page view and the input to ZoomLayout.setView, where position is the adapter
     * index.
     */
    public class PageInfo 
    {
        int position;
        public Quality imageQuality = Quality.LOW;
    }
    
  
    
    private  void ensureImage( View view, Quality quality  )
    {
        PageInfo pageInfo = (PageInfo) view.getTag();
        // Only a real change of quality reloads the page through its parent ZoomLayout, while an
        // equal quality is just logged.
        if ( pageInfo != null && pageInfo.imageQuality != quality  )
        {
            resetPositions = false;;
            ZoomLayout zoomLayout = (ZoomLayout)view.getParent();
            Logger.log( "Pager : OffScreen pos - " + pageInfo.position + " Quality changed from " + pageInfo.imageQuality  + " to " + quality  );
            
        	pageInfo.imageQuality = quality ;
            zoomLayout.setView( pageInfo );
        }
        else
        	Logger.log( "Pager : OffScreen pos - " + pageInfo.position + " Quality Not changed from " + pageInfo.imageQuality  + " to " + quality  );
    }

    

    @Override
    public void destroyItem( View collection, int position, Object view)
    {
    	Logger.log( "Pager : Destroy ViewPager Item - " + position );

    	// Pending work on the page's ZoomLayout is cancelled, and any exception is swallowed so
    	// that the removal below still runs.
    	try {
    		((ZoomLayout)(((PagerFragment)view).getCurrentView())).cancelPotentialWork();
		} catch (Exception e) {
		}
    	// The fragment is removed through both its child and its parent FragmentManager, ignoring
    	// failures.
    	try {
		     ((Fragment) view).getChildFragmentManager().beginTransaction().remove((Fragment)view).commit();
		     ((Fragment)view).getFragmentManager().beginTransaction().remove((Fragment)view).commit();
		} catch (Exception e) {
		}
	     System.gc();
    }

    
    @Override
    public void finishUpdate( ViewGroup container)
    {
    	Logger.log( "Pager G :  finishUpdate - " + mPrimaryItem + ", " + mNewPrimaryItem + ", "+ ((CataloguePager)(container)).getSwitchedScreenPosition() );

        // Example: a swipe from page 3 to page 4 leaves mPrimaryItem at 3 and mNewPrimaryItem at
        // 4, and if CataloguePager reports 4 as the switched screen, page 4 becomes HIGH and the
        // rest LOW.
        if ( mNewPrimaryItem != ITEM_NONE)
        {
            // this means we have switched and mPrimaryItem is not part of the update
            // we check is mNewPrimaryItem is the current item raised iff then we have a definite switch
            if (( mNewPrimaryItem != mPrimaryItem 
            		&& mNewPrimaryItem == ((CataloguePager)(container)).getSwitchedScreenPosition()  ) || resetPositions )
            {
            	 // First check whether the viewGroup is available
                int count = container.getChildCount();
                Logger.log( "Pager G :  finishUpdate - count - " +  count);
                // Each pager child is a page container whose first child carries the PageInfo tag.
                for ( int ii = 0 ; ii < count ; ii++ )
                {
                    ViewGroup li = (ViewGroup)container.getChildAt(ii);
                    if ( li != null && li.getChildCount() > 0 )
                    {
                        // Fine, we can reset the resolutions
                        // First get the tags
                        View view = (ViewGroup)li.getChildAt( 0 );
                        int position = ((PageInfo) view.getTag()).position;
                        Quality quality;
                        if ( position == mNewPrimaryItem )
                        {
                            quality = Quality.HIGH;
                            Logger.log( "Pager G :  finishUpdate High - " +  mNewPrimaryItem );
                        }
                        else
                        {
                            quality = Quality.LOW;
                            Logger.log( "Pager G :  finishUpdate Low - " +  mNewPrimaryItem );
                        }
                        ensureImage( view, quality );
                        
                    }
                }
                // The promoted page is remembered, so the same position arriving again doesn't
                // repeat the walk unless a reset is pending.
                mPrimaryItem = mNewPrimaryItem;
            }
            // The pending position is cleared even when the switch wasn't confirmed, so an
            // unconfirmed position is dropped.
            mNewPrimaryItem = ITEM_NONE;;
        }
        // The superclass commits the pending fragment transaction.
        super.finishUpdate( container );
    }

    @Override
    public int getCount() {
  	
    // The count follows the landscape cell list or the portrait cell list, depending on
    // FreeScrollView's orientation.
    return (FreeScrollView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)?FreeScrollView.pager.cell.size():FreeScrollView.pager.portraitCells.size();
    }

    @Override
    public Fragment getItem(int position) {
    	
        PageInfo pageInfo = new PageInfo();
        pageInfo.position = position;
        // Pages start at LOW quality, and finishUpdate raises only the primary page to HIGH.
        pageInfo.imageQuality = Quality.LOW;
        return ( PagerFragment.newInstance(pageInfo ));
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager drop and recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }
    
    @Override
    public float getPageWidth(int position) 
    {
        return 1;
    }

    @Override
    public Object instantiateItem( View collection, int position )
    {
    	   
    	return PagerFragment.newInstance(new PageInfo());
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page view belongs to the fragment whose root view it is.
        return ( ( Fragment)object ).getView() == view;
    }
    
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
      
    }
    
    @Override
    public Parcelable saveState() {
       
        // Returning null means no page fragment state is kept for restoreState.
        return null;
    }
        
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) 
    {  
		super.setPrimaryItem( container, position, object );
		// Any exception from the casts or calls below is swallowed, so setPrimaryItem still
		// records the position.
		try {
			
				// The handler is attached only when the fragment already has its current view.
				if (((ZoomLayout)(((PagerFragment) object).getCurrentView())) != null) {
					((CataloguePager) container).mCurrentView = ((ZoomLayout) (((PagerFragment) object).getCurrentView()))
							.getImageView();
					// handle clicks on the page image
					((CataloguePager) container).mCurrentView .setOnClickListener( new View.OnClickListener() {
		
								@Override
								public void onClick(View v) {
									
									Logger.log("Pager - Ges : Clicked Hotspot Id - "
											+ ((GestureImageView) v).getClickedHotspotId());
		
									// Open the clicked hotspot, if any
									if (((GestureImageView) v).getClickedHotspotId() != -1) {
										FreeScrollView.hotspots.onClickHotspot(((GestureImageView) v).getClickedHotspotId());
									}

									// Toggle toolbar
									CataloguePager.flipFlipToolbar();
								}
							});
				}
			} catch (Exception e) {
			}
		
		// The position is recorded after the superclass call, and finishUpdate later decides
		// whether it counts as a confirmed switch.
		mNewPrimaryItem = position;
    }
    
    @Override
    public void startUpdate(View container) 
    {
        
    }

}
