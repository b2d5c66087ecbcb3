/*
 * Holds camera markers for a map. Items are added to a list, and pop then makes the overlay read
 * them back through size and createItem. If items are added without a later call to pop, the map
 * keeps showing the earlier set.
 */
package speed.camerasdemo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class RadarOverlays extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	public Context cont;
	public MapView map;
	public RadarOverlays(Drawable defaultMarker, Context context, MapView theMap) {
		// boundCenter anchors the centre of the marker image on its point.
		super(boundCenter(defaultMarker));
		this.cont = context;
		this.map = theMap;
	}
    public void addOverlay(OverlayItem overlay){
        mOverlays.add(overlay);
    }
   public void pop(){
     this.populate();
    
   }

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		 return mOverlays.size();
	}
	
}
