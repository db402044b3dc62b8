/*
 * Opens one applet page before the first test of a subclass and closes it after the last, keeping
 * the page, its facade and its globe's layer list in static fields that all of that class's tests
 * share.
 */
package com.garvatix.astrium.faceo.carto.applet;

import com.garvatix.astrium.faceo.carto.WWJObjectFacade;

import gov.nasa.worldwind.layers.LayerList;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Base of the tests that share one shown WWJApplet page. */
public abstract class ShownApplet {

	protected static AppletPage page;
	protected static WWJObjectFacade facade;
	protected static LayerList layers;

	@BeforeClass
	public static void openPage() throws Exception {
		page = AppletPage.open();
		facade = page.facade;
		layers = page.wwd.getModel().getLayers();
	}

	@AfterClass
	public static void closePage() throws Exception {
		page.close();
	}
}
