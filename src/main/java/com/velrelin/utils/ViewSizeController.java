/*
 * Lazily created shared instance that resizes a TextView used as a red dot to a fixed square,
 * converting a size in sp to pixels through ScreenTools.
 */
package com.velrelin.utils;

import android.view.ViewGroup;
import android.widget.TextView;

public class ViewSizeController {
	public static ViewSizeController viewSizeController;
	 
	public static ViewSizeController getInstance() {
		if (viewSizeController == null) {
			viewSizeController = new ViewSizeController();
		}
		return viewSizeController;
	}
	
	public void setSmallRedDotSize(TextView tv) { 
		// Width and height both get this value, which gives a square; the view must already have
		// layout params attached.
		int pxValue=ScreenTools.sp2px(10.0F);  
		ViewGroup.LayoutParams params = tv.getLayoutParams(); 
		params.width=pxValue;
		params.height=pxValue;
		tv.setLayoutParams(params);
	}
	
	public void setBigRedDotSize(TextView tv) {
		int pxValue=ScreenTools.sp2px(15.0F);  
		ViewGroup.LayoutParams params = tv.getLayoutParams(); 
		params.width=pxValue;
		params.height=pxValue;
		tv.setLayoutParams(params);
	}
 
}
