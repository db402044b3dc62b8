/*
 * Drives the facade's layer jobs against a live applet and checks the results through the
 * inherited layers list, which every test shares. Tests that add layers remove them again, by hand
 * or in a finally block, so later tests see the same names and order; the up/down test depends on
 * this most. names() takes a snapshot of the layer names in list order, and the order and
 * reporting checks compare against it.
 */
package com.garvatix.astrium.faceo.carto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvatix.astrium.faceo.carto.applet.ShownApplet;

import gov.nasa.worldwind.layers.AbstractLayer;
import gov.nasa.worldwind.layers.CrosshairLayer;
import gov.nasa.worldwind.layers.Layer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Test;

/** The page's layer jobs on the facade of a shown WWJApplet. */
public class LayerJobsTest extends ShownApplet {

	/**
	 * Builds a new, editable list of the shared layers' names in list order, so callers may add or
	 * remove entries without touching the layers.
	 */
	static List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Layer layer : layers) {
			names.add(layer.getName());
		}
		return names;
	}

	@Test
	public void wwjLayersNameTheLayerClassesThatExist() throws Exception {
		// getWWJLayers must hold at least these three names; extra entries do not fail the test.
		List<String> names = Arrays.asList(facade.getWWJLayers());
		assertTrue(names.containsAll(Arrays.asList("StarsLayer", "ScalebarLayer", "OpenStreetMapLayer")));
		for (String name : new String[] {"BMNGSurfaceLayer", "EarthNASAPlaceNameLayer", "LandsatI3",
				"OpenStreetMapLayer", "NAIPCalifornia", "NAIPCaliforniaWMS", "VirtualEarthLayer"}) {
			// Each key must map, after trimming, to a class that loads. Class.forName throws for a
			// bad name, and a missing key fails with a NullPointerException from get.
			Class.forName(facade.layersName.get(name).trim());
		}
	}

	@Test
	public void setLayerListAddsEachLayerUntilAnUnknownName() {
		// The second entry names no known layer. The first entry is added with its settings, but
		// the third is never reached, so processing stops at the first unknown name instead of
		// skipping it.
		facade.setLayerList("[{\"name\": \"ScalebarLayer\", \"enabled\": false, \"opacity\": 0.5,"
				+ " \"minActiveAltitude\": 10, \"maxActiveAltitude\": 1000},"
				+ " {\"name\": \"NoSuchLayer\", \"enabled\": true, \"opacity\": 1,"
				+ " \"minActiveAltitude\": 0, \"maxActiveAltitude\": 1},"
				+ " {\"name\": \"CrosshairLayer\", \"enabled\": true, \"opacity\": 1,"
				+ " \"minActiveAltitude\": 0, \"maxActiveAltitude\": 1}]");

		AbstractLayer added = (AbstractLayer) layers.getLayerByName("ScalebarLayer");
		assertEquals("gov.nasa.worldwind.layers.ScalebarLayer", added.getClass().getName());
		assertFalse(added.isEnabled());
		assertEquals(0.5, added.getOpacity(), 0);
		assertEquals(10, added.getMinActiveAltitude(), 0);
		assertEquals(1000, added.getMaxActiveAltitude(), 0);
		// CrosshairLayer comes after the unknown name, so it must be absent.
		assertNull(layers.getLayerByName("CrosshairLayer"));
		// Removed so that later tests see the starting list.
		layers.remove(added);
	}

	@Test
	public void layerListReportsEveryLayerButLensFlareThenTheSun() throws Exception {
		// Any layer class will do here; only the name Lens Flare matters, because getLayerList is
		// expected to leave it out.
		Layer flare = new CrosshairLayer();
		flare.setName("Lens Flare");
		layers.add(flare);
		try {
			// Only Stars has a type in this map; layers without an entry report 0.
			Map<String, Integer> types = Collections.singletonMap("Stars", 3);
			JSONArray list = (JSONArray) new JSONParser().parse(facade.getLayerList(types));

			List<String> expected = names();
			expected.remove("Lens Flare");
			// A Sun entry is expected at the end even though no layer of that name was added; its
			// enabled flag must be false.
			expected.add("Sun");
			List<String> reported = new ArrayList<String>();
			for (Object entry : list) {
				reported.add((String) ((JSONObject) entry).get("name"));
			}
			assertEquals(expected, reported);
			// json-simple parses numbers as Long, hence 3L. Stars is first in the list, and the
			// second layer has no mapped type, so it reports 0.
			assertEquals(3L, ((JSONObject) list.get(0)).get("type"));
			assertEquals(0L, ((JSONObject) list.get(1)).get("type"));
			assertEquals(Boolean.FALSE, ((JSONObject) list.get(list.size() - 1)).get("enabled"));
		} finally {
			// The finally block keeps the extra layer from leaking into later tests even when an
			// assertion fails.
			layers.remove(flare);
		}
	}

	@Test
	public void layerPropertiesOfANameOrNull() throws Exception {
		JSONObject stars = (JSONObject) new JSONParser().parse(
				facade.getLayerProperties("Stars", Collections.singletonMap("Stars", 2)));
		assertEquals("Stars", stars.get("name"));
		assertEquals(2L, stars.get("type"));
		// An unknown name gives null, and a null type map is accepted in that case.
		assertNull(facade.getLayerProperties("No such layer", null));
	}

	@Test
	public void addLayerByClassNameGivesItsNameOrNull() {
		// addLayer creates a layer from a fully qualified class name, appends it at the end of the
		// list and returns its name.
		String name = facade.addLayer("gov.nasa.worldwind.layers.CrosshairLayer");
		Layer added = layers.get(layers.size() - 1);
		assertTrue(added instanceof CrosshairLayer);
		assertEquals(added.getName(), name);
		layers.remove(added);

		int count = layers.size();
		// A class that does not exist and a class that is not a layer both give the string "null",
		// not a null reference, and the count stays the same.
		assertEquals("null", facade.addLayer("no.such.Layer"));
		assertEquals("null", facade.addLayer("java.lang.String"));
		assertEquals(count, layers.size());
	}

	@Test
	public void showHideOpacityUpdateAndRemove() {
		facade.addLayer("gov.nasa.worldwind.layers.CrosshairLayer");
		AbstractLayer layer = (AbstractLayer) layers.get(layers.size() - 1);
		// Renamed so that the name-based calls below find it without relying on its default name.
		layer.setName("cross");

		facade.showHideLayer("cross", false);
		assertFalse(layer.isEnabled());
		facade.modifyLayerOpacity("cross", 0.25);
		assertEquals(0.25, layer.getOpacity(), 0);

		// updateLayer looks the layer up by its old name and sets the name, enabled flag, opacity
		// and both altitudes in one call.
		facade.updateLayer("cross", "cross2", true, 0.75, 100, 2000, "");
		assertEquals("cross2", layer.getName());
		assertTrue(layer.isEnabled());
		assertEquals(0.75, layer.getOpacity(), 0);
		assertEquals(100, layer.getMinActiveAltitude(), 0);
		assertEquals(2000, layer.getMaxActiveAltitude(), 0);

		// The layer is found by its new name, which shows that the rename took effect.
		facade.removeLayer("cross2");
		assertFalse(layers.contains(layer));
	}

	@Test
	public void upAndDownSwapWithTheNeighbourExceptAtTheEnds() {
		List<String> before = names();
		String last = before.get(before.size() - 1);

		// Stars starts first and Atmosphere second. up swaps a layer with the next one towards the
		// end of the list, and down swaps it back.
		facade.upLayer("Stars");
		assertEquals(Arrays.asList("Atmosphere", "Stars"), names().subList(0, 2));
		facade.downLayer("Stars");
		assertEquals(before, names());

		// down on the first layer, up on the last, and either call on an unknown name must each
		// leave the order unchanged.
		facade.downLayer("Stars");
		facade.upLayer(last);
		facade.upLayer("No such layer");
		facade.downLayer("No such layer");
		assertEquals(before, names());
	}
}
