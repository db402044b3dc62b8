package com.garvatix.astrium.faceo.carto.applet;

import com.garvatix.astrium.faceo.carto.ICartoFacade;
import com.garvatix.astrium.faceo.carto.WWJInputHandlerMultiTouch;
import com.garvatix.astrium.faceo.carto.WWJObjectFacade;
import com.garvatix.astrium.faceo.carto.applet.Utils.Utils;
import com.garvatix.astrium.faceo.carto.applet.test.TestApplet;
import com.garvatix.astrium.faceo.dataviewer.WWJCartoProvider;
import com.garvatix.astrium.faceo.dataviewer.WWJInputHandlerDefault;

import gov.nasa.worldwind.BasicModel;
import gov.nasa.worldwind.Configuration;
import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.awt.WorldWindowGLCanvas;
import gov.nasa.worldwind.layers.ViewControlsLayer;
import gov.nasa.worldwind.layers.ViewControlsSelectListener;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.util.Collection;

import netscape.javascript.JSObject;

/*
 * The applet: shows the World Wind globe and hands its facade to the page's JavaScript.
 */
public class WWJApplet extends Applet implements WWJObjectFacade.IObjectFacadeListener {

	private static final long serialVersionUID = 1L;

	/** World Wind canvas. */
	protected WorldWindowGLCanvas wwd;
	/** Facade called by the page. */
	protected WWJObjectFacade facade;
	/** Page window; the callbacks are dropped while it is null. */
	protected JSObject window;

	/**
	 * Builds the globe and its facade. The applet parameter multiTouch set to "true" selects the
	 * multi-touch input handler.
	 */
	@Override
	public void init() {
		// Utils must know the applet before GeneralConstant computes the image folder.
		new Utils(this);

		if (Boolean.parseBoolean(getParameter("multiTouch"))) {
			Configuration.setValue(AVKey.INPUT_HANDLER_CLASS_NAME, WWJInputHandlerMultiTouch.class.getName());
		} else {
			Configuration.setValue(AVKey.INPUT_HANDLER_CLASS_NAME, WWJInputHandlerDefault.class.getName());
		}

		wwd = new WorldWindowGLCanvas();
		wwd.setModel(new BasicModel());

		ViewControlsLayer viewControlsLayer = new ViewControlsLayer();
		wwd.getModel().getLayers().add(viewControlsLayer);
		ViewControlsSelectListener viewControlsListener = new ViewControlsSelectListener(wwd, viewControlsLayer);
		// Kept on the canvas, where a projection change finds it and puts its own in its place.
		wwd.setValue(WWJCartoProvider.VIEW_CONTROLS_LISTENER, viewControlsListener);
		wwd.addSelectListener(viewControlsListener);

		setLayout(new BorderLayout());
		add(wwd, BorderLayout.CENTER);

		facade = new WWJObjectFacade(wwd, this);
		TestApplet.testApplet(facade, this);
	}

	/**
	 * @return the facade called by the page's JavaScript.
	 */
	public ICartoFacade getFacade() {
		return facade;
	}

	/**
	 * The page hands in its window, through which the callbacks reach its functions.
	 * 
	 * @param _window
	 *            page window.
	 */
	public void setWindow(final JSObject _window) {
		window = _window;
	}

	/**
	 * Calls the page's function of this name, unless no window was handed in.
	 */
	protected void callPage(final String _function, final Object... _args) {
		if (window != null) {
			window.call(_function, _args);
		}
	}

	public void selectionChange(final Collection<Object> oldSelection,
			final Collection<Object> newSelection) {
		callPage("selectionChange", oldSelection, newSelection);
	}

	public void createNewLabel(final int id, final int type, final double centerLat, final double centerLon) {
		callPage("createNewLabel", id, type, centerLat, centerLon);
	}

	public void createNewRectangle(final int id, final double lowerlat,
			final double lowerlon, final double upperLat,
			final double upperLon, final int _type) {
		callPage("createNewRectangle", id, lowerlat, lowerlon, upperLat, upperLon, _type);
	}

	public void updateRectangle(final int id, final double lowerlat,
			final double lowerlon, final double upperLat,
			final double upperLon, final int _type) {
		callPage("updateRectangle", id, lowerlat, lowerlon, upperLat, upperLon, _type);
	}

	public void createNewPoly(final int id, final String posString, final int _type) {
		callPage("createNewPoly", id, posString, _type);
	}

	public void updatePoly(final int id, final String posString, final int _type) {
		callPage("updatePoly", id, posString, _type);
	}

	public void createNewCircle(final int id, final double lat, final double lon,
			final double radius, final int _type) {
		callPage("createNewCircle", id, lat, lon, radius, _type);
	}

	public void updateCircle(final int id, final double lat, final double lon,
			final double radius, final int _type) {
		callPage("updateCircle", id, lat, lon, radius, _type);
	}
}
