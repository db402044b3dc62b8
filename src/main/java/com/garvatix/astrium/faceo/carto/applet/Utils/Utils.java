package com.garvatix.astrium.faceo.carto.applet.Utils;

import com.garvatix.astrium.faceo.carto.applet.WWJApplet;

import java.util.Arrays;

/*
 * This defines some useful functions
 */
public class Utils {
	static WWJApplet wWJApplet = null;
	
	public Utils(WWJApplet _wWJApplet) {
		wWJApplet = _wWJApplet;
	}
	
	/**
	 * Returns "" until a Utils has been constructed, or when the page is not a file URL.
	 */
	public static String getAppletDirectory() {
		if (wWJApplet != null) {
			String urlApplet = wWJApplet.getDocumentBase().toString();
			
			if (urlApplet.contains("file:")) {
				// Remove file:/ from the url
				urlApplet = urlApplet.replace("file:/", "");
				String[] directoryTab = urlApplet.split("/");
				
				// Keeps the first five path segments, or the page's folders when it lies less deep.
				// E.g. file:/C:/a/b/c/d/page.html gives C:/a/b/c/d/ressources/, and
				// file:/C:/a/page.html gives C:/a/ressources/.
				return String.join("/", Arrays.copyOf(directoryTab, Math.min(5, directoryTab.length - 1))) + "/ressources/" ;
			}
			
		}
		return "";
	}
}
