package com.garvatix.astrium.faceo.carto.applet.Utils;

import com.garvatix.astrium.faceo.carto.applet.WWJApplet;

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
				
				// Keeps the first five path segments. E.g. file:/C:/a/b/c/d/page.html gives
				// C:/a/b/c/d/ressources/.
				return directoryTab[0] + "/" + directoryTab[1] + "/" + directoryTab[2] + "/" + directoryTab[3] + "/" + directoryTab[4] + "/ressources/" ;
			}
			
		}
		return "";
	}
}
