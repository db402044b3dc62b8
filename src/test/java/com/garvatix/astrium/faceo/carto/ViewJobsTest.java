/*
 * Checks the facade's view jobs on a live applet: projection changes between round and flat
 * globes, red-blue stereo, surface polygons and camera flights. Assertions read the canvas through
 * page.wwd and the layer list, and expect the sky layer at index 1, where a projection change
 * swaps gradient and colour skies. eye forces a frame through BrowserStandIn.onPage, so the camera
 * tests can read the eye after rendering. selectListeners counts the input handler's listeners by
 * reflection, to show that a projection round trip leaves no extra listener behind.
 */
package com.garvatix.astrium.faceo.carto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import browser.BrowserStandIn;

import com.garvatix.astrium.faceo.carto.applet.ShownApplet;
import com.garvatix.astrium.faceo.dataviewer.WWJCartoProvider;

import gov.nasa.worldwind.StereoOptionSceneController;
import gov.nasa.worldwind.View;
import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.awt.AWTInputHandler;
import gov.nasa.worldwind.event.SelectListener;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.globes.EarthFlat;
import gov.nasa.worldwind.globes.FlatGlobe;
import gov.nasa.worldwind.layers.Layer;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.layers.SkyColorLayer;
import gov.nasa.worldwind.layers.SkyGradientLayer;
import gov.nasa.worldwind.render.Renderable;
import gov.nasa.worldwind.render.ShapeAttributes;
import gov.nasa.worldwind.render.SurfacePolygon;
import gov.nasa.worldwind.view.orbit.BasicOrbitView;
import gov.nasa.worldwind.view.orbit.FlatOrbitView;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.event.EventListenerList;

import org.junit.Test;

/** Projection, stereo, surface shapes and the camera, through the facade of a shown WWJApplet. */
public class ViewJobsTest extends ShownApplet {

	/**
	 * The projection test expects the sky layer at index 1.
	 */
	static Layer sky() {
		return layers.get(1);
	}

	/** The select listeners of the canvas's input handler. */
	static int selectListeners() throws Exception {
		// eventListeners is read by reflection from AWTInputHandler, so this only works while the
		// canvas's input handler is one.
		Field listeners = AWTInputHandler.class.getDeclaredField("eventListeners");
		listeners.setAccessible(true);
		return ((EventListenerList) listeners.get(page.wwd.getInputHandler())).getListenerCount(SelectListener.class);
	}

	@Test
	public void projectionsFlattenTheGlobeAndZeroRoundsItAgain() throws Exception {
		// Counted before any change, so the test can show that switching projections back and
		// forth adds no select listeners.
		int listeners = selectListeners();
		String[] projections = {FlatGlobe.PROJECTION_MERCATOR, FlatGlobe.PROJECTION_LAT_LON,
				FlatGlobe.PROJECTION_MODIFIED_SINUSOIDAL, FlatGlobe.PROJECTION_SINUSOIDAL};
		// Codes 1 to 4 map in order onto Mercator, lat-lon, modified sinusoidal and sinusoidal;
		// each gives an EarthFlat globe, a FlatOrbitView and a SkyColorLayer.
		for (int projection = 1; projection <= 4; projection++) {
			facade.changeProjection(projection);
			assertEquals(projections[projection - 1], ((EarthFlat) page.wwd.getModel().getGlobe()).getProjection());
			assertTrue(page.wwd.getView() instanceof FlatOrbitView);
			assertTrue(sky() instanceof SkyColorLayer);
		}

		View flat = page.wwd.getView();
		// Codes outside 0 to 4 are ignored, and the same view object stays in place.
		facade.changeProjection(5);
		facade.changeProjection(-1);
		assertSame(flat, page.wwd.getView());

		// Code 0 restores the round globe, an orbit view that is not flat, and a gradient sky.
		facade.changeProjection(0);
		assertFalse(page.wwd.getModel().getGlobe() instanceof EarthFlat);
		assertTrue(page.wwd.getView() instanceof BasicOrbitView);
		assertFalse(page.wwd.getView() instanceof FlatOrbitView);
		assertTrue(sky() instanceof SkyGradientLayer);
		// The count matches the start, so each change replaced the view-controls listener instead
		// of adding another.
		assertEquals(listeners, selectListeners());
	}

	@Test
	public void stereoIsRedBlueWithTheFocusAngleInTenths() {
		StereoOptionSceneController controller = (StereoOptionSceneController) page.wwd.getSceneController();
		// The second argument is the focus angle in tenths of a degree: 15 gives 1.5 degrees.
		facade.setSceneView3D(true, 15);
		assertEquals(AVKey.STEREO_MODE_RED_BLUE, controller.getStereoMode());
		assertEquals(1.5, controller.getFocusAngle().degrees, 1e-9);

		// The angle is ignored when stereo is turned off.
		facade.setSceneView3D(false, 15);
		assertEquals(AVKey.STEREO_MODE_NONE, controller.getStereoMode());
	}

	@Test
	public void surfacePolygonsAreOutlinedAndFilledInTheirColour() {
		facade.addSurfaceShapeLayer("shapes", 0.8, true);
		RenderableLayer shapes = (RenderableLayer) layers.getLayerByName("shapes");
		assertEquals(0.8, shapes.getOpacity(), 0);
		assertTrue(shapes.isPickEnabled());

		// The colour is a hex string: #FF8000 gives red 255, green 128 and blue 0 for both outline
		// and interior.
		facade.addSurfacePolygon("shapes", new ArrayList<Position>(Arrays.asList(Position.fromDegrees(0, 0, 0),
				Position.fromDegrees(10, 0, 0), Position.fromDegrees(10, 10, 0))), "#FF8000");
		Renderable renderable = shapes.getRenderables().iterator().next();
		ShapeAttributes attributes = ((SurfacePolygon) renderable).getAttributes();
		assertEquals(new Color(255, 128, 0), attributes.getOutlineMaterial().getDiffuse());
		assertEquals(new Color(255, 128, 0), attributes.getInteriorMaterial().getDiffuse());
		// The outline takes the layer opacity, 0.8, and the interior half of it, 0.4.
		assertEquals(0.8, attributes.getOutlineOpacity(), 0);
		assertEquals(0.4, attributes.getInteriorOpacity(), 0);
		assertTrue(attributes.isDrawInterior() && attributes.isDrawOutline());
	}

	@Test
	public void flyToPansToThePoint() throws Exception {
		((WWJCartoProvider) facade.provider).flyTo(30f, 60f);
		BasicOrbitView view = (BasicOrbitView) page.wwd.getView();
		// A flight moves the view over many frames, so frames are drawn until the centre is within
		// 1e-4 degrees of the target or 30 seconds pass.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end && LatLon.greatCircleDistance(LatLon.fromDegrees(30, 60), view.getCenterPosition()).degrees > 1e-4) {
			eye();
		}
		assertEquals(30, view.getCenterPosition().getLatitude().degrees, 1e-3);
		assertEquals(60, view.getCenterPosition().getLongitude().degrees, 1e-3);
		// Stops any animation still running so it cannot move the view during later tests.
		view.stopAnimations();
	}

	/** The eye position after the next frame. */
	static Position eye() throws Exception {
		// The frame is drawn and the eye read in one call on the page thread, so the eye comes
		// from the frame just drawn.
		return BrowserStandIn.onPage(() -> {
			page.wwd.redrawNow();
			return page.wwd.getView().getEyePosition();
		});
	}

	@Test
	public void flyToAnObjectPutsTheEyeHigherOverALargerBox() throws Exception {
		facade.createObjectLayer("objs", 1.0, true);
		WWJCartoProvider provider = (WWJCartoProvider) facade.provider;

		// flyTo on an object centres on its box: corners 44,2 and 46,3 give 45, 2.5. The eye is
		// read after a single frame, so this move must land at once.
		provider.flyTo((Object) facade.getObject(facade.createRectangle("objs", true, 44, 2, 46, 3, "S", 0.1f, 1f, 1f)));
		Position small = eye();
		assertEquals(45, small.getLatitude().degrees, 1e-3);
		assertEquals(2.5, small.getLongitude().degrees, 1e-3);

		// The box from 40,-5 to 50,10 has the same centre but is larger, so the eye must end up
		// higher.
		provider.flyTo((Object) facade.getObject(facade.createRectangle("objs", true, 40, -5, 50, 10, "L", 0.1f, 1f, 1f)));
		Position large = eye();
		assertEquals(45, large.getLatitude().degrees, 1e-3);
		assertEquals(2.5, large.getLongitude().degrees, 1e-3);
		assertTrue(large.getElevation() > small.getElevation());

		// A value that is not a drawn object leaves the camera where it was.
		provider.flyTo((Object) "no graphic");
		assertEquals(large, eye());
	}
}
