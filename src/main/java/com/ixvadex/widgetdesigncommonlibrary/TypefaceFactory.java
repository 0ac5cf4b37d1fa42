/*
 * Caches Typeface objects by font path. Each font is loaded from app assets first, then from a
 * file under HelperWidgetDesignCommonLibrary.pathForFiles if the asset load fails. getInstance
 * returns one shared cache, though the public constructor also allows separate ones.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.Typeface;

import com.ixvadex.mobilerisecommonlibrary.Log;

import java.util.HashMap;

public class TypefaceFactory {

	private static TypefaceFactory instance = new TypefaceFactory();

	private HashMap<String, Typeface> fontMap;

	public TypefaceFactory() {
		fontMap = new HashMap<String, Typeface>();
	}

	public static TypefaceFactory getInstance() {
		return instance;
	}

	public Typeface getFont(Context context, String font) {

		// Collapsing "//" makes "fonts//a.ttf" and "fonts/a.ttf" share one cache entry. A null
		// font throws here.
		font=font.replace("//","/");
		Typeface typeface = fontMap.get(font);

		if (typeface == null) {

			Log.d("WidgetDesignCommonLibrary", "TypeFaceFactory getFont() font= " + font);

			typeface = getFontFromAssets(context, font);

			if (typeface == null) {
				typeface = getFontFromFile(HelperWidgetDesignCommonLibrary.pathForFiles + font);
			}

			// Failures are not cached, so a missing font is searched for again on every call.
			if (typeface == null) {
				return null;
			} else {
				fontMap.put(font, typeface);
			}
		}

		return typeface;
	}

	public Typeface getFontFromAssets(Context context, String font) {

		Log.d("WidgetDesignCommonLibrary", "TypeFaceFactory getFontFromAssets font= " + font);

		try {

			// A missing or unreadable asset raises a RuntimeException, which becomes null so
			// getFont goes on to the file path.
			return Typeface.createFromAsset(context.getResources().getAssets(), font);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public Typeface getFontFromFile(String font) {

		Log.d("WidgetDesignCommonLibrary", "TypeFaceFactory getFontFromFile font= " + font);

		try {

			return Typeface.createFromFile(font);
		} catch (RuntimeException e) {
			return null;
		}
	}

}
