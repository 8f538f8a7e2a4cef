/*
 * Keeps each typeface loaded from assets in a static map keyed by asset path, so later calls for
 * the same name return the stored instance instead of loading it again.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

class TypefaceCache {

	private static final Map<String, Typeface> mTypefacesMap = new HashMap<>();

	public static Typeface getFont(Context context, String fontName) {

		final Typeface typeface;
		if (mTypefacesMap.containsKey(fontName))
			typeface = mTypefacesMap.get(fontName);
		else {
			typeface = Typeface.createFromAsset(context.getAssets(), fontName);
			mTypefacesMap.put(fontName, typeface);
		}

		return typeface;
	}

}
