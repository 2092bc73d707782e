/*
 * Stand-in for the ad service's request (com.google.android.gms.ads.AdRequest). The ad service
 * can't be had here: a request carries nothing and the stand-in AdView never sends it.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
