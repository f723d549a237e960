// Stand-in for the fxlib asset properties helper (not available here): one key of an asset read as java.util.Properties (UTF-8).
package com.fxlib.util.android;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FAProperty {

	/** The value of key in the asset at assetPath, def when the asset or the key is missing. */
	public static String getString(Context context, String assetPath, String key, String def) {
		Properties p = new Properties();
		try (InputStream in = context.getAssets().open(assetPath)) {
			p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			return def;
		}
		return p.getProperty(key, def);
	}
}
