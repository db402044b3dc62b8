/*
 * Hosts a WWJApplet in an AWT frame and acts as its stub, so the applet's getParameter reads from
 * the parameters map. open builds everything on the page thread through BrowserStandIn.onPage,
 * then blocks until the canvas finishes a frame, so callers get a globe that has drawn at least
 * once. The RecordingWindow handed to the applet turns each page callback into a line of text in
 * calls, and its other JSObject members throw.
 */
package com.garvatix.astrium.faceo.carto.applet;

import browser.BrowserStandIn;

import com.garvatix.astrium.faceo.carto.WWJObjectFacade;

import gov.nasa.worldwind.awt.WorldWindowGLCanvas;
import gov.nasa.worldwind.event.RenderingEvent;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import netscape.javascript.JSObject;

/**
 * Test page: WWJApplet shown in a frame, as the browser stand-in shows it, with the stand-in's
 * http: page but parameters of its own, and a window that records the callbacks as
 * "name arg arg ...".
 */
public class AppletPage extends BrowserStandIn.PageStub {

	public final Map<String, String> parameters = new HashMap<String, String>();
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public final WWJApplet applet = new WWJApplet();
	public final Frame frame = new Frame();
	public WorldWindowGLCanvas wwd;
	public WWJObjectFacade facade;

	/** Opens the page with these applet parameters (name, value, ...) once a frame is drawn. */
	public static AppletPage open(final String... _parameters) throws Exception {
		final AppletPage page = new AppletPage();
		// Arguments come in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// at the last name.
		for (int i = 0; i < _parameters.length; i += 2) {
			page.parameters.put(_parameters[i], _parameters[i + 1]);
		}
		final CountDownLatch drawn = new CountDownLatch(1);
		BrowserStandIn.onPage(() -> {
			// The stub is set before init, because init reads the multiTouch parameter through it.
			page.applet.setStub(page);
			page.frame.add(page.applet);
			page.frame.setSize(800, 600);
			page.applet.init();
			page.applet.start();
			// Read only after init, which creates the canvas and the facade.
			page.wwd = page.applet.wwd;
			page.facade = page.applet.facade;
			// Registered before the frame is shown, so the first finished frame is not missed.
			page.wwd.addRenderingListener(e -> {
				if (e.getStage().equals(RenderingEvent.AFTER_BUFFER_SWAP)) {
					drawn.countDown();
				}
			});
			page.frame.setVisible(true);
			// The window is set last, so callbacks fired before this point are dropped by the
			// applet's null check.
			page.applet.setWindow(page.new RecordingWindow());
			return null;
		});
		// Gives up after 60 seconds without a finished frame.
		if (!drawn.await(60, TimeUnit.SECONDS)) {
			throw new IllegalStateException("the globe was never drawn");
		}
		return page;
	}

	public void close() throws Exception {
		BrowserStandIn.onPage(() -> {
			frame.dispose();
			return null;
		});
	}

	@Override
	public String getParameter(final String _name) {
		// An unknown name gives null, which Boolean.parseBoolean reads as false.
		return parameters.get(_name);
	}

	/** Records each call; the page has no other member. */
	public class RecordingWindow extends JSObject {
		public Object call(final String _name, final Object... _args) {
			StringBuilder call = new StringBuilder(_name);
			for (Object arg : _args) {
				// Each argument is appended with its toString after a space: createNewCircle
				// called with 3, 1.0, 2.0, 5.0, 0 is recorded as "createNewCircle 3 1.0 2.0 5.0
				// 0".
				call.append(' ').append(arg);
			}
			calls.add(call.toString());
			return null;
		}

		public Object eval(final String _code) {
			throw new UnsupportedOperationException();
		}

		public Object getMember(final String _name) {
			throw new UnsupportedOperationException();
		}

		public void setMember(final String _name, final Object _value) {
			throw new UnsupportedOperationException();
		}

		public void removeMember(final String _name) {
			throw new UnsupportedOperationException();
		}

		public Object getSlot(final int _index) {
			throw new UnsupportedOperationException();
		}

		public void setSlot(final int _index, final Object _value) {
			throw new UnsupportedOperationException();
		}
	}
}
