/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView). The ad service
 * can't be had here: this view shows nothing and loads nothing; it only lets the screens' layouts
 * hold it and their lifecycle calls run. Like a banner, it measures to the width its parent gives
 * and 50dp high, so it stays an empty strip where the banner goes.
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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				Math.round(50 * getResources().getDisplayMetrics().density));
	}

	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	/**
	 * An empty body, where the ad library's destroy releases the banner and its resources; pause
	 * and resume above are likewise empty here.
	 */
	public void destroy() {
	}
}
