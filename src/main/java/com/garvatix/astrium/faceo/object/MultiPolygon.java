/*
 * Several polygons, each a flat List<Double> of coordinates, added one at a time through
 * addPosString, plus a center set separately. The object exists once at least one polygon has been
 * added.
 */
package com.garvatix.astrium.faceo.object;

import gov.nasa.worldwind.geom.LatLon;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

public class MultiPolygon extends FaceoObject {
	protected List<List<Double>> points;
	protected LatLon center;
	
	public MultiPolygon(String label, float r, float g, float b) {
		super(false, label, r, g, b, Color.WHITE);
		
		points = new LinkedList<List<Double>>();
	}

	public void addPosString(List<Double> pos) {
		points.add(pos);
	}
	
	public boolean isExist() {
		return points.size() > 0;
	}
	
	public int getNbPoly() {
		return points.size();
	}
	
	public List<Double> getPoints(int index) {
		// Follows insertion order. An index outside 0 to getNbPoly()-1 makes the LinkedList throw
		// IndexOutOfBoundsException.
		return points.get(index);
	}
	
	public void addCenter(double centerLat, double centerLon) {
		// Latitude comes first, then longitude. center stays null until this is called.
		this.center = LatLon.fromDegrees(centerLat, centerLon);
	}
	
	public LatLon getCenter() {
		return center;
	}
}
