/*
 * A Handler that stores its constructor's Context and overrides no message handling.
 */
package com.nortaza.vcms.fragment;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler{
	Context context;
	public CycleViewPagerHandler(Context context){
		this.context = context;
	}
}
