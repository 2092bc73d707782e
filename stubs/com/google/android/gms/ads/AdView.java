/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView). The ad service
 * can't be had here: this view shows nothing and loads nothing; it only lets the screens' layouts
 * hold it and their lifecycle calls run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
