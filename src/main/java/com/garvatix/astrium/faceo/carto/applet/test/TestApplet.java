/*
 * Offers a static test hook taking a facade and an applet; its body is empty.
 */
package com.garvatix.astrium.faceo.carto.applet.test;

import com.garvatix.astrium.faceo.carto.ICartoFacade;
import com.garvatix.astrium.faceo.carto.applet.WWJApplet;

public class TestApplet {
	
	public static void testApplet(ICartoFacade _facade,WWJApplet _applet) {
	}
}
