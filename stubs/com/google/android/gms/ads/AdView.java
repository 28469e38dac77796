// Stand-in for the ad service's banner view, which no registry serves: it loads no ad and shows
// a plain grey strip once a request is loaded, so that the layout and the activities run.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView here, whereas the library's banner view is a ViewGroup.
 */
public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}
}
