/*
 * Exercises the facade's object jobs on a live applet: object layers, rectangles, polygons, GML
 * primitives and polylines, plus removal, label colours, selection, editing and drawing settings.
 * Each test creates objects through the facade, fetches them back by the returned id with
 * getObject, and inspects what World Wind draws through the object's renderer. The helpers line,
 * drawn and label reach into the renderables list; they take the first entry as the outline and
 * the last as the label annotation. The objs layer and the provider are set up once for the class
 * and shared by every test.
 */
package com.garvatix.astrium.faceo.carto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garvatix.astrium.faceo.carto.applet.ShownApplet;
import com.garvatix.astrium.faceo.dataviewer.RenderableData;
import com.garvatix.astrium.faceo.dataviewer.WWJCartoProvider;
import com.garvatix.astrium.faceo.dataviewer.WWJObject;
import com.garvatix.astrium.faceo.object.FaceoObject;
import com.garvatix.astrium.faceo.object.MultiPolygon;
import com.garvatix.astrium.faceo.object.Polygon;
import com.garvatix.astrium.faceo.object.Polyline;
import com.garvatix.astrium.faceo.object.Rectangle;

import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.layers.IconLayer;
import gov.nasa.worldwind.layers.Layer;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.render.GlobeAnnotation;
import gov.nasa.worldwind.render.Renderable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The page's object jobs on the facade of a shown WWJApplet. */
public class ObjectJobsTest extends ShownApplet {

	/**
	 * The facade's provider cast to its concrete class, to reach calls such as startEditing,
	 * removeLayer, addCartoObject and getSelection.
	 */
	static WWJCartoProvider provider;

	@BeforeClass
	public static void open() {
		// Set once before any test, together with the shared objs layer that most tests draw into.
		provider = (WWJCartoProvider) facade.provider;
		facade.createObjectLayer("objs", 1.0, true);
	}

	/** The World Wind line that draws an object. */
	static gov.nasa.worldwind.render.Polyline line(final FaceoObject _object) {
		// Takes the first renderable of the object's renderer as the outline line; the cast fails
		// for an object drawn some other way.
		return (gov.nasa.worldwind.render.Polyline) ((RenderableData) _object.getRenderer().getRenderables().get(0)).getRenderable();
	}

	/** The lat, lon pairs that the object's line draws. */
	static List<Double> drawn(final FaceoObject _object) {
		List<Double> result = new ArrayList<Double>();
		for (Position position : line(_object).getPositions()) {
			// Rounded to six decimals so that small floating-point errors from angle conversion do
			// not break equality with the literals; 40.0000000001, for example, becomes 40.0.
			result.add(Math.rint(position.getLatitude().degrees * 1e6) / 1e6);
			result.add(Math.rint(position.getLongitude().degrees * 1e6) / 1e6);
		}
		return result;
	}

	static GlobeAnnotation label(final FaceoObject _object) {
		List<Renderable> renderables = _object.getRenderer().getRenderables();
		// The last renderable is taken as the label, so the tests rely on the label being added
		// after the shapes.
		return (GlobeAnnotation) ((RenderableData) renderables.get(renderables.size() - 1)).getRenderable();
	}

	@Test
	public void objectLayersTakeOpacityAndPicking() {
		// Opacity and the pick flag pass straight through to the new layer.
		facade.createObjectLayer("pickless", 0.5, false);
		Layer pickless = layers.getLayerByName("pickless");
		assertEquals(0.5, pickless.getOpacity(), 0);
		assertFalse(pickless.isPickEnabled());

		// Annotation layers take an opacity only.
		facade.createObjectLayerAnnotation("notes", 0.7);
		assertEquals(0.7, layers.getLayerByName("notes").getOpacity(), 0);
	}

	@Test
	public void removingAnObjectLayerRemovesItsObjects() {
		facade.createObjectLayer("doomed", 1.0, true);
		// Both objects have the same geometry, one in each layer, so only the layer decides which
		// one survives.
		int doomed = facade.createRectangle("doomed", true, 1, 2, 3, 4, "D", 0.1f, 1f, 1f);
		int kept = facade.createRectangle("objs", true, 1, 2, 3, 4, "K", 0.1f, 1f, 1f);

		facade.removeObjectLayer("doomed");
		assertNull(layers.getLayerByName("doomed"));
		// Removing the layer also drops its objects, so their ids now resolve to null, while
		// objects in other layers remain.
		assertNull(facade.getObject(doomed));
		assertNotNull(facade.getObject(kept));
	}

	@Test
	public void dataOfARemovedLayerOrGraphicIsDrawnAgainElsewhere() {
		facade.createObjectLayer("a", 1.0, true);
		facade.createObjectLayer("b", 1.0, true);
		FaceoObject shape = facade.getObject(facade.createRectangle("a", true, 1, 2, 3, 4, "A", 0.1f, 1f, 1f));
		List<Object> data = Collections.singletonList((Object) shape);
		// Editing starts before the layer goes, to check that removing the layer ends it.
		provider.startEditing(shape, null);

		provider.removeLayer("a");
		assertFalse(provider.isEditing(shape));
		// Adding the same data to another layer draws it there, and getWWJObject reports that new
		// layer.
		provider.addCartoObject(data, "b");
		assertSame(layers.getLayerByName("b"), provider.getWWJObject(shape).getLayer());

		// This time the object is moved to objs first and only then is b removed, so it must stay
		// on objs.
		provider.removeCartoObject(data, "b");
		provider.addCartoObject(data, "objs");
		provider.removeLayer("b");
		assertSame(layers.getLayerByName("objs"), provider.getWWJObject(shape).getLayer());
	}

	@Test
	public void rectanglesAreDrawnUpdatedAndMoved() {
		int id = facade.createRectangle("objs", true, 40, -5, 50, 10, "R1", 0.1f, 1f, 1f);
		Rectangle rectangle = (Rectangle) facade.getObject(id);
		// The outline is a closed ring of five lat, lon pairs: (lowerLat, lowerLon), (upperLat,
		// lowerLon), (upperLat, upperLon), (lowerLat, upperLon), then the first pair again.
		assertEquals(Arrays.asList(40.0, -5.0, 50.0, -5.0, 50.0, 10.0, 40.0, 10.0, 40.0, -5.0), drawn(rectangle));
		assertSame(layers.getLayerByName("objs"), rectangle.getRenderer().getLayer());

		// updateRectangle changes the corners, label and colour in one call, and the annotation
		// text follows the label.
		facade.updateRectangle(id, 41, -4, 51, 11, "R2", 0.2f, 1f, 1f);
		assertEquals("R2", rectangle.getLabel());
		assertEquals(Arrays.asList(41.0, -4.0, 51.0, -4.0), drawn(rectangle).subList(0, 4));
		assertEquals("R2", label(rectangle).getText());

		// moveRectangle changes only the corners; the first two points now start at 30, 0.
		facade.moveRectangle(id, 30, 0, 35, 5);
		assertEquals(Arrays.asList(30.0, 0.0, 35.0, 0.0), drawn(rectangle).subList(0, 4));
	}

	@Test
	public void rectangleChangesIgnoreUnknownIdsAndOtherKinds() {
		int poly = facade.createPoly("objs", true, "10 20 11 21 12 20 10 20", "P", 0.5f, 1f, 1f);
		// Rectangle jobs on a polygon's id and on an unknown id must change nothing and throw
		// nothing.
		facade.updateRectangle(poly, 1, 1, 2, 2, "X", 0f, 0f, 0f);
		facade.moveRectangle(poly, 1, 1, 2, 2);
		facade.updateRectangle(-5, 1, 1, 2, 2, "X", 0f, 0f, 0f);
		facade.moveRectangle(-5, 1, 1, 2, 2);
		assertEquals("P", facade.getObject(poly).getLabel());
		assertEquals(Arrays.asList(10.0, 20.0, 11.0, 21.0, 12.0, 20.0, 10.0, 20.0), drawn(facade.getObject(poly)));
	}

	@Test
	public void polygonsAreDrawnAndUpdated() {
		int id = facade.createPoly("objs", true, "10 20 11 21 12 20 10 20", "P", 0.5f, 1f, 1f);
		Polygon polygon = (Polygon) facade.getObject(id);
		assertEquals(Arrays.asList(10.0, 20.0, 11.0, 21.0, 12.0, 20.0, 10.0, 20.0), drawn(polygon));

		facade.updatePoly(id, "1 2 3 4 5 2 1 2", "P2", 0.5f, 1f, 1f);
		assertEquals("P2", polygon.getLabel());
		// The stored position string is rebuilt from the parsed numbers, each printed as a double
		// and followed by a space, including after the last.
		assertEquals("1.0 2.0 3.0 4.0 5.0 2.0 1.0 2.0 ", polygon.getPosString());
		assertEquals(Arrays.asList(1.0, 2.0, 3.0, 4.0, 5.0, 2.0, 1.0, 2.0), drawn(polygon));

		int rectangle = facade.createRectangle("objs", true, 1, 2, 3, 4, "R", 0.1f, 1f, 1f);
		// updatePoly on a rectangle id is ignored, so the label stays R.
		facade.updatePoly(rectangle, "1 2 3 4 5 2 1 2", "X", 0.5f, 1f, 1f);
		assertEquals("R", facade.getObject(rectangle).getLabel());
	}

	@Test
	public void gmlPosListsAreBoundariesAndPosesOneBoundary() {
		// Each gml:posList becomes one boundary, read as lat, lon pairs, and the centre comes from
		// the gml:pos of the point.
		int lists = facade.addGMLPrimitive("objs", "<gml:MultiPolygon>"
				+ "<gml:posList>10 20 11 21 12 20 10 20</gml:posList>"
				+ "<gml:posList>30 40 31 41 32 40 30 40</gml:posList></gml:MultiPolygon>",
				"<gml:Point><gml:pos>11 20.5</gml:pos></gml:Point>", "G1", 0.3f, 1f, 1f, true, true);
		MultiPolygon multi = (MultiPolygon) facade.getObject(lists);
		assertEquals(2, multi.getNbPoly());
		assertEquals(Arrays.asList(30.0, 40.0, 31.0, 41.0, 32.0, 40.0, 30.0, 40.0), multi.getPoints(1));
		assertEquals(LatLon.fromDegrees(11, 20.5), multi.getCenter());
		// The two boundaries draw as three renderables.
		assertEquals(3, multi.getRenderer().getRenderables().size());

		// With no posList, the gml:pos elements together form one boundary. The third value of the
		// first pos, 5, is dropped, leaving (10,20),(11,21),(12,20) unclosed, and the centre is
		// read from the comma-separated gml:coordinates.
		int poses = facade.addGMLPrimitive("objs", "<gml:Polygon><gml:pos>10 20 5</gml:pos>"
				+ "<gml:pos>11 21</gml:pos><gml:pos>12 20</gml:pos></gml:Polygon>",
				"<gml:coordinates>11.5,20.5</gml:coordinates>", "G2", 0.3f, 1f, 1f, true, true);
		MultiPolygon single = (MultiPolygon) facade.getObject(poses);
		// A later creation gets a larger id.
		assertTrue(poses > lists);
		assertEquals(1, single.getNbPoly());
		assertEquals(Arrays.asList(10.0, 20.0, 11.0, 21.0, 12.0, 20.0), single.getPoints(0));
		assertEquals(LatLon.fromDegrees(11.5, 20.5), single.getCenter());

		// A null centre argument leaves the centre null.
		int centreless = facade.addGMLPrimitive("objs", "<gml:posList>1 2 3 4 5 2</gml:posList>",
				null, "G3", 0.3f, 1f, 1f, true, true);
		assertNull(((MultiPolygon) facade.getObject(centreless)).getCenter());
	}

	@Test
	public void polylinesAreCreatedExtendedAndRecoloured() {
		// The altitudes are given, but drawn() reads only latitude and longitude.
		ArrayList<Position> positions = new ArrayList<Position>(Arrays.asList(
				Position.fromDegrees(0, 0, 1000), Position.fromDegrees(10, 10, 1000)));
		int id = facade.createPolyline("objs", "SAT", positions, 0.6f, 1f, 1f);
		Polyline polyline = (Polyline) facade.getObject(id);
		assertEquals(Arrays.asList(0.0, 0.0, 10.0, 10.0), drawn(polyline));

		// updatePolyline appends one position to the end of the line.
		facade.updatePolyline(id, Position.fromDegrees(20, 20, 1000));
		assertEquals(Arrays.asList(0.0, 0.0, 10.0, 10.0, 20.0, 20.0), drawn(polyline));

		facade.updateColorPolyline(id, "SAT2", 0.1f, 1f, 1f);
		assertEquals("SAT2", polyline.getLabel());
		// Shape colours are hue, saturation and brightness, so the line colour equals
		// Color.getHSBColor of the same three floats.
		assertEquals(Color.getHSBColor(0.1f, 1f, 1f), line(polyline).getColor());

		int rectangle = facade.createRectangle("objs", true, 1, 2, 3, 4, "R", 0.1f, 1f, 1f);
		// Polyline jobs on a rectangle id leave it unchanged.
		facade.updatePolyline(rectangle, Position.fromDegrees(20, 20, 1000));
		facade.updateColorPolyline(rectangle, "X", 0f, 0f, 0f);
		assertEquals("R", facade.getObject(rectangle).getLabel());
	}

	@Test
	public void removedObjectsLeaveTheirLayer() {
		int id = facade.createRectangle("objs", true, 1, 2, 3, 4, "R", 0.1f, 1f, 1f);
		// The renderables are captured before removal so the layer can be searched for anything
		// left behind.
		List<Renderable> drawn = facade.getObject(id).getRenderer().getRenderables();
		facade.removeObject(id, "objs");
		assertNull(facade.getObject(id));
		for (Renderable renderable : ((RenderableLayer) layers.getLayerByName("objs")).getRenderables()) {
			assertFalse(drawn.contains(renderable));
		}
	}

	@Test
	public void labelColoursReachTheLabel() {
		int id = facade.createRectangle("objs", true, 1, 2, 3, 4, "R", 0.1f, 1f, 1f);
		FaceoObject rectangle = facade.getObject(id);
		// Unlike shape colours, these three floats are red, green and blue: 0, 1, 0 gives
		// Color.GREEN and 0, 0, 1 gives Color.BLUE.
		facade.setLabelColor(id, 0f, 1f, 0f);
		facade.setLabelBackgroundColor(id, 0f, 0f, 1f);
		assertEquals(Color.GREEN, rectangle.getLabelColor());
		assertEquals(Color.GREEN, label(rectangle).getAttributes().getTextColor());
		assertEquals(Color.BLUE, label(rectangle).getAttributes().getBackgroundColor());
	}

	@Test
	public void selectionAndEditionOfEditableObjectsOnly() {
		int editable = facade.createRectangle("objs", true, 1, 2, 3, 4, "E", 0.1f, 1f, 1f);
		// Same geometry as the first rectangle; only the editable flag differs.
		int fixed = facade.createRectangle("objs", false, 1, 2, 3, 4, "F", 0.1f, 1f, 1f);
		FaceoObject object = facade.getObject(editable);

		facade.selectObject(editable);
		assertEquals(Collections.singletonList(object), provider.getSelection());
		assertEquals(WWJObject.State.SELECTED, object.getRenderer().getState());
		// Selecting an unknown id keeps the current selection.
		facade.selectObject(-5);
		assertEquals(Collections.singletonList(object), provider.getSelection());

		facade.startObjectEdition(editable);
		assertSame(object, facade.getCurrentEditingObject());
		assertTrue(provider.isEditing(object));
		// Editing appends a control-point layer at the end of the list, and a rectangle gets four
		// control points.
		IconLayer controlPoints = (IconLayer) layers.get(layers.size() - 1);
		int icons = 0;
		// getIcons is walked to count the icons.
		for (Object icon : controlPoints.getIcons()) {
			icons++;
		}
		assertEquals(4, icons);

		// Starting edition on a non-editable object ends the current edition, removes its
		// control-point layer and leaves no object being edited.
		facade.startObjectEdition(fixed);
		assertNull(facade.getCurrentEditingObject());
		assertFalse(provider.isEditing(object));
		assertFalse(layers.contains(controlPoints));

		facade.startObjectEdition(editable);
		facade.stopObjectEditing();
		assertNull(facade.getCurrentEditingObject());
		assertFalse(provider.isEditing(object));
	}

	@Test
	public void drawConfigSetsLineSizesAndSelectionColour() {
		// The arguments are the line width, the selected line width and an RGB selection colour,
		// so 0, 1, 0 gives green.
		facade.setConfigDrawPrimitive(6, 9, 0f, 1f, 0f);
		try {
			int id = facade.createRectangle("objs", true, 1, 2, 3, 4, "R", 0.1f, 1f, 1f);
			FaceoObject rectangle = facade.getObject(id);
			assertEquals(6, line(rectangle).getLineWidth(), 0);
			facade.selectObject(id);
			assertEquals(9, line(rectangle).getLineWidth(), 0);
			assertEquals(Color.GREEN, line(rectangle).getColor());
		} finally {
			// Puts back width 4, selected width 2 and red, so rectangles created by later tests
			// are drawn with these settings.
			facade.setConfigDrawPrimitive(4, 2, 1f, 0f, 0f);
		}
	}
}
