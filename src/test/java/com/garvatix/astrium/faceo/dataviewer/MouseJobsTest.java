/*
 * Drives the shared applet page through AWT mouse events dispatched to the World Wind canvas,
 * drawing frames so that picking and editing run. Each test then checks the selection, the edited
 * shape's coordinates and the callback strings recorded in page.calls. The helpers turn a latitude
 * and longitude into a canvas point through the current view, so every test depends on the view
 * that open fixes once. Each test gets a fresh "objs" layer, and clear empties the selection, the
 * layer and the recorded calls, so no state carries over from one test to the next.
 */
package com.garvatix.astrium.faceo.dataviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import browser.BrowserStandIn;

import com.garvatix.astrium.faceo.carto.applet.AppletPage;
import com.garvatix.astrium.faceo.carto.applet.ShownApplet;
import com.garvatix.astrium.faceo.dataviewer.editor.WWJObjectEditor;
import com.garvatix.astrium.faceo.object.FaceoObject;
import com.garvatix.astrium.faceo.object.Polygon;
import com.garvatix.astrium.faceo.object.Rectangle;
import com.garvatix.astrium.faceo.renderable.FaceoObjectRenderable;

import gov.nasa.worldwind.awt.WorldWindowGLCanvas;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Vec4;
import gov.nasa.worldwind.view.orbit.BasicOrbitView;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Mouse jobs: mouse events dispatched to the shown canvas of WWJApplet. */
public class MouseJobsTest extends ShownApplet {

	/**
	 * The canvas the helpers project onto and dispatch to; multiTouchRollOverSelects swaps it for
	 * a while, so the helpers follow whichever page it holds.
	 */
	static WorldWindowGLCanvas wwd;
	static WWJCartoProvider provider;

	@BeforeClass
	public static void open() throws Exception {
		wwd = page.wwd;
		// The cast holds because the shared page opens without the multiTouch parameter, which
		// yields the default handler.
		provider = ((WWJInputHandlerDefault) wwd.getInputHandler()).provider;
		BrowserStandIn.onPage(() -> {
			BasicOrbitView view = (BasicOrbitView) wwd.getView();
			// The tests pick places around this centre, so the points that at and icon return
			// depend on this view staying fixed.
			view.setCenterPosition(Position.fromDegrees(45, 5, 0));
			view.setZoom(8e6);
			return null;
		});
		frame();
	}

	@Before
	public void layer() {
		facade.createObjectLayer("objs", 1.0, true);
	}

	@After
	public void clear() throws Exception {
		// The selection is emptied before the layer goes, so no removed shape stays selected or
		// edited; the calls are cleared last, so callbacks raised by this clean-up don't reach the
		// next test's last().
		provider.setSelection(Collections.emptyList());
		facade.removeObjectLayer("objs");
		frame();
		page.calls.clear();
	}

	/** Draws a frame, then lets the events that it posted run. */
	static void frame() throws Exception {
		BrowserStandIn.onPage(() -> {
			wwd.redrawNow();
			return null;
		});
		// This empty job is queued behind whatever the redraw posted to the event queue, so by the
		// time it returns those events have run.
		BrowserStandIn.onPage(() -> null);
	}

	/** The canvas point that shows this place. */
	static Point at(final double _lat, final double _lon) throws Exception {
		return BrowserStandIn.onPage(() -> {
			Vec4 screen = wwd.getView().project(wwd.getModel().getGlobe().computePointFromPosition(Position.fromDegrees(_lat, _lon, 0)));
			// World Wind's screen y grows upward from the bottom while AWT's grows downward, so y
			// is flipped: on a 700-pixel canvas, screen.y 0 becomes 699.
			return new Point((int) Math.round(screen.x), (int) Math.round(wwd.getHeight() - screen.y - 1));
		});
	}

	/** The canvas point at the middle of the control-point icon of this place, drawn above it. */
	static Point icon(final double _lat, final double _lon) throws Exception {
		Point point = at(_lat, _lon);
		point.translate(0, -4);
		return point;
	}

	static void mouse(final int _id, final Point _point, final int _modifiers, final int _clicks) throws Exception {
		BrowserStandIn.onPage(() -> {
			// Moves and drags carry no button, as AWT reports them; presses, releases and clicks
			// use button 1, and the callers pass the held button through _modifiers.
			int button = _id == MouseEvent.MOUSE_MOVED || _id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
			wwd.dispatchEvent(new MouseEvent(wwd, _id, System.currentTimeMillis(), _modifiers, _point.x, _point.y, _clicks, false, button));
			return null;
		});
	}

	static void move(final Point _point) throws Exception {
		mouse(MouseEvent.MOUSE_MOVED, _point, 0, 0);
		frame();
	}

	static void click(final Point _point, final int _modifiers, final int _clicks) throws Exception {
		move(_point);
		mouse(MouseEvent.MOUSE_PRESSED, _point, _modifiers | InputEvent.BUTTON1_DOWN_MASK, _clicks);
		mouse(MouseEvent.MOUSE_RELEASED, _point, _modifiers, _clicks);
		mouse(MouseEvent.MOUSE_CLICKED, _point, _modifiers, _clicks);
		frame();
	}

	static void drag(final Point _from, final Point _to) throws Exception {
		move(_from);
		mouse(MouseEvent.MOUSE_PRESSED, _from, InputEvent.BUTTON1_DOWN_MASK, 1);
		// Four drag events, each followed by a frame. Integer division places them: from (0,0) to
		// (10,6) they fall at (2,1), (5,3), (7,4) and (10,6), so the last lands on _to.
		for (int step = 1; step <= 4; step++) {
			Point point = new Point(_from.x + (_to.x - _from.x) * step / 4, _from.y + (_to.y - _from.y) * step / 4);
			mouse(MouseEvent.MOUSE_DRAGGED, point, InputEvent.BUTTON1_DOWN_MASK, 0);
			frame();
		}
		mouse(MouseEvent.MOUSE_RELEASED, _to, 0, 1);
		frame();
	}

	static String last() {
		return page.calls.get(page.calls.size() - 1);
	}

	static Rectangle rectangle(final boolean _editable) {
		// Spans latitudes 40 to 50 and longitudes -5 to 10, so at(45, -5) lies on its western edge
		// and at(30, 0) on empty ground.
		return (Rectangle) facade.getObject(facade.createRectangle("objs", _editable, 40, -5, 50, 10, "R", 0.1f, 1f, 1f));
	}

	static gov.nasa.worldwind.render.Polyline line(final FaceoObject _object) {
		// The object's first renderable is taken as its outline polyline, which the tests use to
		// check colour, highlight and positions.
		return (gov.nasa.worldwind.render.Polyline) ((RenderableData) _object.getRenderer().getRenderables().get(0)).getRenderable();
	}

	@Test
	public void clickSelectsAndEditsAShapeAndGroundClearsIt() throws Exception {
		Rectangle rectangle = rectangle(true);
		click(at(45, -5), 0, 1);
		assertEquals(Collections.singletonList(rectangle), provider.getSelection());
		assertEquals("selectionChange [] [" + rectangle + "]", last());
		// Selection recolours the outline and makes the last renderable visible, and because the
		// shape was created editable, the provider starts editing it.
		assertEquals(FaceoObjectRenderable.SELECTION_COLOR, line(rectangle).getColor());
		List<?> renderables = rectangle.getRenderer().getRenderables();
		assertTrue(((RenderableData) renderables.get(renderables.size() - 1)).isVisible());
		assertTrue(provider.isEditing(rectangle));

		click(at(30, 0), 0, 1);
		assertTrue(provider.getSelection().isEmpty());
		assertEquals("selectionChange [" + rectangle + "] []", last());
		assertFalse(provider.isEditing(rectangle));

		// The GML ring has a vertex at 30, 10, so the click there lands on its outline.
		FaceoObject gml = facade.getObject(facade.addGMLPrimitive("objs", "<gml:posList>25 5 30 10 25 15 25 5</gml:posList>",
				null, "G", 0.3f, 1f, 1f, true, true));
		click(at(30, 10), 0, 1);
		assertEquals(Collections.singletonList(gml), provider.getSelection());
	}

	@Test
	public void clickSelectsAShapeOverASurfaceShape() throws Exception {
		facade.addSurfaceShapeLayer("under", 1.0, true);
		try {
			// The surface polygon covers the click point at 45, -5, yet the rectangle above it
			// must still win the pick.
			facade.addSurfacePolygon("under", new ArrayList<Position>(Arrays.asList(Position.fromDegrees(35, -10, 0),
					Position.fromDegrees(55, -10, 0), Position.fromDegrees(55, 0, 0), Position.fromDegrees(35, 0, 0))), "#00FF00");
			Rectangle rectangle = rectangle(false);
			click(at(45, -5), 0, 1);
			assertEquals(Collections.singletonList(rectangle), provider.getSelection());
		} finally {
			facade.removeLayer("under");
		}
	}

	@Test
	public void hoverHighlightsAnUnselectedShapeUntilTheNextEvent() throws Exception {
		Rectangle rectangle = rectangle(false);
		move(at(45, -5));
		assertEquals(WWJObject.State.HOVER, rectangle.getRenderer().getState());
		assertTrue(line(rectangle).isHighlighted());

		move(at(30, 0));
		assertEquals(WWJObject.State.NONE, rectangle.getRenderer().getState());
		assertFalse(line(rectangle).isHighlighted());
	}

	@Test
	public void draggingAnEditedShapeMovesIt() throws Exception {
		Rectangle rectangle = rectangle(true);
		click(at(45, -5), 0, 1);
		page.calls.clear();

		Position center = ((BasicOrbitView) wwd.getView()).getCenterPosition();
		// Dragging the western edge 5 degrees east must move the shape, not the globe. So the view
		// centre stays put, the lower longitude passes -2, and the 15-degree width (10 minus -5)
		// is kept.
		drag(at(45, -5), at(42, 0));
		assertEquals(center, ((BasicOrbitView) wwd.getView()).getCenterPosition());
		assertTrue(rectangle.getLowerlon() > -5 + 3);
		assertEquals(15, rectangle.getUpperLon() - rectangle.getLowerlon(), 1e-6);
		assertEquals("updateRectangle " + rectangle.getId() + " " + rectangle.getLowerlat() + " " + rectangle.getLowerlon()
				+ " " + rectangle.getUpperLat() + " " + rectangle.getUpperLon() + " 0", last());
	}

	@Test
	public void draggingControlPointsReshapes() throws Exception {
		Rectangle rectangle = rectangle(true);
		click(at(45, -5), 0, 1);
		// icon(40, -5) is the control point of the lower-left corner; moving it changes only that
		// corner, so the upper latitude stays exactly 50.
		drag(icon(40, -5), icon(38, -8));
		assertEquals(38, rectangle.getLowerlat(), 0.5);
		assertEquals(-8, rectangle.getLowerlon(), 0.5);
		assertEquals(50, rectangle.getUpperLat(), 0);
		assertEquals("updateRectangle " + rectangle.getId() + " " + rectangle.getLowerlat() + " " + rectangle.getLowerlon()
				+ " 50.0 10.0 0", last());

		drag(icon(50, 10), icon(52, 12));
		assertEquals(52, rectangle.getUpperLat(), 0.5);
		assertEquals(12, rectangle.getUpperLon(), 0.5);

		// Points hold lat/lon pairs, so indices 2 and 3 are the second vertex, 50, 25; at(45,
		// 22.5) is the middle of the first edge, and clicking there selects the triangle.
		Polygon polygon = (Polygon) facade.getObject(facade.createPoly("objs", true, "40 20 50 25 40 30 40 20", "P", 0.5f, 1f, 1f));
		click(at(45, 22.5), 0, 1);
		page.calls.clear();
		drag(icon(50, 25), icon(52, 26));
		assertEquals(52, polygon.getPoints().get(2), 0.5);
		assertEquals(26, polygon.getPoints().get(3), 0.5);
		assertEquals("updatePoly " + polygon.getId() + " " + polygon.getPosString() + " 0", last());
	}

	@Test
	public void newRectangleFollowsThePressDragAndRelease() throws Exception {
		Rectangle rectangle = (Rectangle) facade.getObject(facade.newRectangle("objs", "N", 0.1f, 1f, 1f, 7));
		mouse(MouseEvent.MOUSE_PRESSED, new Point(0, 0), InputEvent.BUTTON1_DOWN_MASK, 1);
		mouse(MouseEvent.MOUSE_RELEASED, new Point(0, 0), 0, 1);
		drag(at(40, 20), at(44, 26));
		assertEquals(40, rectangle.getLowerlat(), 0.3);
		assertEquals(20, rectangle.getLowerlon(), 0.3);
		assertEquals(44, rectangle.getUpperLat(), 0.3);
		assertEquals(26, rectangle.getUpperLon(), 0.3);
		// The third outline position sits on the upper corner, so the drawn line follows the
		// stored bounds.
		assertEquals(rectangle.getUpperLat(), ((List<Position>) line(rectangle).getPositions()).get(2).getLatitude().degrees, 1e-9);
		assertEquals("createNewRectangle " + rectangle.getId() + " " + rectangle.getLowerlat() + " " + rectangle.getLowerlon()
				+ " " + rectangle.getUpperLat() + " " + rectangle.getUpperLon() + " 7", last());
	}

	@Test
	public void newRectangleEndsCreationAtItsSecondCorner() {
		Rectangle rectangle = (Rectangle) facade.getObject(facade.newRectangle("objs", "N", 0.1f, 1f, 1f, 7));
		WWJObjectEditor editor = provider.getObjectEditor();
		// The corners are given upper first, yet the rectangle still ends with lower latitude 40
		// and upper longitude 26, and creation ends after the second point.
		editor.addControlPoint(LatLon.fromDegrees(44, 26));
		editor.addControlPoint(LatLon.fromDegrees(40, 20));
		assertFalse(editor.isCreation());
		assertEquals(40, rectangle.getLowerlat(), 0);
		assertEquals(26, rectangle.getUpperLon(), 0);
	}

	@Test
	public void newPolyTakesAVertexAClickAndCloses() throws Exception {
		Polygon polygon = (Polygon) facade.getObject(facade.newPoly("objs", "NP", 0.5f, 1f, 1f, 5));
		int id = polygon.getId();
		// Three single clicks add the vertices 45,25, 40,20 and 40,30, each reported as updatePoly
		// with the trailing 5; the double click on the last one closes the ring.
		click(at(45, 25), 0, 1);
		click(at(40, 20), 0, 1);
		assertEquals("updatePoly " + id + " " + polygon.getPosString() + " 5", last());
		click(at(40, 30), 0, 1);
		click(at(40, 30), 0, 2);

		List<Double> points = polygon.getPoints();
		// The 8 values are the three vertices plus the closing copy of the first, as the subList
		// check shows.
		assertEquals(8, points.size());
		assertEquals(40, points.get(2), 0.3);
		assertEquals(20, points.get(3), 0.3);
		assertEquals(points.subList(0, 2), points.subList(6, 8));
		assertEquals(3, page.calls.stream().filter(call -> call.startsWith("updatePoly")).count());
		assertTrue(page.calls.contains("createNewPoly " + polygon.getId() + " " + polygon.getPosString() + " 5"));
		assertNotEquals(id, polygon.getId());
	}

	@Test
	public void ctrlClickInsertsAndAltClickRemovesVertices() throws Exception {
		int id = facade.createPoly("objs", true, "40 20 50 25 40 30 40 20", "P", 0.5f, 1f, 1f);
		Polygon polygon = (Polygon) facade.getObject(id);
		click(at(45, 22.5), 0, 1);
		assertTrue(provider.isEditing(polygon));

		// A ctrl-click at the middle of the edge from 50,25 to 40,30 inserts a vertex there,
		// taking the list from 8 to 10 values, with the new vertex at indices 4 and 5.
		click(at(45, 27.5), InputEvent.CTRL_DOWN_MASK, 1);
		List<Double> points = polygon.getPoints();
		assertEquals(10, points.size());
		assertEquals(45, points.get(4), 0.3);
		assertEquals(27.5, points.get(5), 0.3);
		assertTrue(page.calls.contains("updatePoly " + id + " " + polygon.getPosString() + " 0"));

		page.calls.clear();
		// An alt-click on the inserted vertex's icon removes it and restores the original ring.
		click(icon(points.get(4), points.get(5)), InputEvent.ALT_DOWN_MASK, 1);
		assertEquals(Arrays.asList(40.0, 20.0, 50.0, 25.0, 40.0, 30.0, 40.0, 20.0), polygon.getPoints());
		assertEquals("updatePoly " + id + " " + polygon.getPosString() + " 0", last());

		page.calls.clear();
		// With three vertices left, an alt-click removes nothing and sends no callback.
		click(icon(50, 25), InputEvent.ALT_DOWN_MASK, 1);
		assertEquals(8, polygon.getPoints().size());
		assertTrue(page.calls.isEmpty());
	}

	@Test
	public void multiTouchRollOverSelects() throws Exception {
		AppletPage touch = AppletPage.open("multiTouch", "true");
		try {
			// The static canvas is swapped so that move and at target the touch page, then
			// restored in finally so that later tests still use the shared page.
			WorldWindowGLCanvas saved = wwd;
			wwd = touch.wwd;
			try {
				touch.facade.createObjectLayer("touch", 1.0, true);
				FaceoObject rectangle = touch.facade.getObject(touch.facade.createRectangle("touch", false, 40, -5, 50, 10, "T", 0.1f, 1f, 1f));
				move(at(45, -5));
				assertEquals(Collections.singletonList(rectangle),
						((WWJInputHandlerDefault) wwd.getInputHandler()).provider.getSelection());
				assertEquals("selectionChange [] [" + rectangle + "]", touch.calls.get(touch.calls.size() - 1));
			} finally {
				wwd = saved;
			}
		} finally {
			touch.close();
		}
	}
}
