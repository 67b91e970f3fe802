/*
 * Stand-in for Google Mobile Ads' AdSize (an ad service, not rebuilt): the one size the app names.
 */
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * No width or height here; Google's AdSize carries both.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
