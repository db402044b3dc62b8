/*
 * Runs the facade's WMS jobs against a local server started from stubs/wms on a free port, once
 * for the whole class. A daemon thread collects every line the server prints into requests, and
 * the tile test scans those lines for a successful GetMap of the zones layer. start waits until
 * the port accepts connections before any test runs, and stop ends the process after all of them.
 */
package com.garvatix.astrium.faceo.carto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import browser.BrowserStandIn;

import com.garvatix.astrium.faceo.carto.applet.ShownApplet;

import gov.nasa.worldwind.wms.WMSTiledImageLayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The WMS jobs against the WMS stand-in of stubs/wms, started for these tests. */
public class WmsJobsTest extends ShownApplet {

	static Process server;
	/**
	 * Written by the log thread and read by the tests, so gotTiles iterates it only while holding
	 * its lock, as a synchronized list requires.
	 */
	static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	static String url;

	static int freePort() throws IOException {
		// Port 0 lets the system choose a free port; closing the socket releases it for the caller
		// to use.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		int port = freePort();
		url = "http://127.0.0.1:" + port + "/cgi-bin/mapserv?";
		// Standard error is merged into standard output so a single reader gets all of the
		// server's lines.
		server = new ProcessBuilder("stubs/wms/start", String.valueOf(port)).redirectErrorStream(true).start();
		Thread log = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					requests.add(line);
				}
			} catch (IOException e) {
				// the server has stopped
			}
		});
		// Made a daemon so that a blocked read cannot keep the JVM running.
		log.setDaemon(true);
		log.start();
		long end = System.currentTimeMillis() + 20000;
		// Tries to connect every 100 ms and rethrows the last failure once 20 seconds have passed.
		while (true) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				break;
			} catch (IOException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		server.destroy();
		// Waits for the process to exit before the class is done.
		server.waitFor();
	}

	@Test
	public void wmsLayersAreTheServersNamedLayers() throws Exception {
		JSONArray layers = (JSONArray) new JSONParser().parse(facade.getWMSLayers(url));
		assertEquals(new HashSet<Object>(Arrays.asList(
				new JSONParser().parse("{\"layerName\": \"zones\", \"layerTitle\": \"Zones\"}"),
				new JSONParser().parse("{\"layerName\": \"routes\", \"layerTitle\": \"Routes\"}"),
				new JSONParser().parse("{\"layerName\": \"standin\", \"layerTitle\": \"WMS stand-in\"}"))),
				new HashSet<Object>(layers));

		// A newly chosen free port has no server on it, so the failure comes back as an empty
		// string.
		assertEquals("", facade.getWMSLayers("http://127.0.0.1:" + freePort() + "/cgi-bin/mapserv?"));
	}

	@Test
	public void addedWmsLayerDrawsTilesFromTheServer() throws Exception {
		int count = layers.size();
		// A malformed URL gives the string "0" and adds no layer.
		assertEquals("0", facade.addWMSLayer("http://[malformed", "zones"));
		assertEquals(count, layers.size());

		// On success the result is a JSON object with the name, title, bounds and legendURL, and
		// the new layer sits at the old count's index. It is parsed with org.json here rather than
		// json-simple.
		JSONObject info = new JSONObject(facade.addWMSLayer(url, "zones"));
		assertEquals("zones", info.get("name"));
		assertEquals("Zones", info.get("title"));
		assertEquals(-180, info.getDouble("minX"), 0);
		assertEquals(90, info.getDouble("maxY"), 0);
		assertTrue(info.has("legendURL"));
		assertTrue(layers.get(count) instanceof WMSTiledImageLayer);

		long end = System.currentTimeMillis() + 60000;
		// Frames are forced every 200 ms for up to a minute, so the layer keeps drawing and
		// requesting tiles until one is served.
		while (System.currentTimeMillis() < end && !gotTiles()) {
			BrowserStandIn.onPage(() -> {
				page.wwd.redrawNow();
				return null;
			});
			Thread.sleep(200);
		}
		// The collected lines become the failure message, showing what the server received.
		assertTrue(requests.toString(), gotTiles());
	}

	static boolean gotTiles() {
		synchronized (requests) {
			for (String request : requests) {
				// A line counts only when it holds a GetMap request for zones together with status
				// 200 between spaces.
				if (request.contains("request=GetMap") && request.contains("layers=zones") && request.contains(" 200 ")) {
					return true;
				}
			}
			return false;
		}
	}
}
