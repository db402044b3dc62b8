/*
 * Checks how the applet page starts: the layers and input handler chosen from its parameters,
 * where image resources are looked up for a file page, and that callbacks go only through the
 * window handed to the applet. Each test that opens a page closes it in finally, so a failed
 * assertion still releases it.
 */
package com.garvatix.astrium.faceo.carto.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import browser.BrowserStandIn;

import com.garvatix.astrium.faceo.carto.WWJInputHandlerMultiTouch;
import com.garvatix.astrium.faceo.carto.applet.Utils.Utils;
import com.garvatix.astrium.faceo.dataviewer.WWJInputHandlerDefault;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class WWJAppletTest {

	@Test
	public void startShowsTheGlobeWithViewControlsAndTheDefaultHandler() throws Exception {
		AppletPage page = AppletPage.open();
		try {
			assertNotNull(page.wwd.getModel().getLayers().getLayerByName("View Controls"));
			assertEquals(WWJInputHandlerDefault.class, page.wwd.getInputHandler().getClass());
			assertTrue(Arrays.asList(page.applet.getFacade().getWWJLayers()).contains("StarsLayer"));
		} finally {
			page.close();
		}
	}

	@Test
	public void imagesOfAFilePageLessThanFiveFoldersDeepLieBesideIt() {
		// Only the document base is overridden, giving a file: page two folders below the drive
		// root.
		AppletPage page = new AppletPage() {
			public URL getDocumentBase() {
				try {
					return new URL("file:/C:/faceo/page.html");
				} catch (MalformedURLException e) {
					throw new IllegalStateException(e);
				}
			}
		};
		page.applet.setStub(page);
		// Constructed for its effect on the static state that getAppletDirectory reads next.
		new Utils(page.applet);
		assertEquals("C:/faceo/ressources/", Utils.getAppletDirectory());
	}

	@Test
	public void multiTouchParameterChoosesTheMultiTouchHandler() throws Exception {
		AppletPage page = AppletPage.open("multiTouch", "true");
		try {
			assertEquals(WWJInputHandlerMultiTouch.class, page.wwd.getInputHandler().getClass());
		} finally {
			page.close();
		}
	}

	@Test
	public void callbacksReachTheHandedInWindowOnly() throws Exception {
		final AppletPage page = AppletPage.open();
		try {
			BrowserStandIn.onPage(() -> {
				page.facade.createObjectLayer("objs", 1.0, true);
				int id = page.facade.createRectangle("objs", true, 40, -5, 50, 10, "R1", 0.1f, 1f, 1f);
				page.facade.startObjectEdition(id);
				page.facade.updateRectangle();
				// Callback format: the name, the object id, the four bounds as doubles in
				// lower-lat, lower-lon, upper-lat, upper-lon order, then 0.
				assertEquals(Collections.singletonList("updateRectangle " + id + " 40.0 -5.0 50.0 10.0 0"), page.calls);

				// With no window, the second update records nothing, so the list keeps its single
				// entry.
				page.applet.setWindow(null);
				page.facade.updateRectangle();
				assertEquals(1, page.calls.size());
				return null;
			});
		} finally {
			page.close();
		}
	}
}
