/*
 * Renders a MultiPolygon as one closed, terrain-following outline per polygon, plus a centered
 * label. updateRenderables builds these once, when the list is empty and the object exists, then
 * hands the list to the layer. setState then recolors and highlights every outline. The center
 * falls back to the inherited one when the object supplies none.
 */
package com.garvatix.astrium.faceo.renderable;

import com.garvatix.astrium.faceo.dataviewer.RenderableData;
import com.garvatix.astrium.faceo.dataviewer.WWJObject;
import com.garvatix.astrium.faceo.object.FaceoObject;
import com.garvatix.astrium.faceo.object.MultiPolygon;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Sector;
import gov.nasa.worldwind.layers.SurfaceImageLayer;
import gov.nasa.worldwind.render.Polyline;
import gov.nasa.worldwind.render.SurfacePolygon;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MultiPolyRenderable extends FaceoObjectRenderable {

	protected List<SurfacePolygon> surfaces;
	protected List<Polyline> polys;
	protected Color colorTransparent;

	public MultiPolyRenderable(FaceoObject object, SurfaceImageLayer layer) {
		super(object, layer);
	}

	@Override
	public Sector getBoundingBox() {
		// Only polygon 0 defines the box, so other polygons can lie outside it.
		return Sector.boundingSector(getPoints(0));
	}

	// The points of a polygon are stored as alternating latitude and longitude values in degrees.
	protected List<LatLon> getPoints(int index) {
		List<LatLon> result = new LinkedList<>();
		for (Iterator<Double> it = ((MultiPolygon) object).getPoints(index).iterator(); it
				.hasNext();) {
			// Each pass reads two values. For example [10.0, 20.0, 11.0, 21.0] yields (10°, 20°)
			// and (11°, 21°), and an odd count makes the second next() throw.
			Angle lat = Angle.fromDegreesLatitude(it.next());
			Angle lon = Angle.fromDegreesLongitude(it.next());
			result.add(new LatLon(lat, lon));
		}
		return result;
	}

	@Override
	public void setState(State state) {
		super.setState(state);
		// polys is assigned only in updateRenderables, so this loop needs that call to have run
		// for an existing object.
		for (Polyline poly : polys) {
			if (state == State.SELECTED) {
				poly.setColor(SELECTION_COLOR);
				poly.setLineWidth(SELECTED_LINE_SIZE);
				poly.setPathType(Polyline.LINEAR);
			} else {
				poly.setColor(color);
				poly.setLineWidth(LINE_SIZE);
				poly.setPathType(Polyline.LINEAR);
			}
		}
		// HOVER highlights a line without changing its color or width.
		for (Polyline poly : polys) {
			poly.setHighlighted(state == State.SELECTED
					|| state == State.HOVER);
		}
	}

	@Override
	public LatLon getCenter() {
		LatLon center = ((MultiPolygon) object).getCenter();
		if (center == null){
			center = super.getCenter();
		}
		return center;
	}

	@Override
	public void updateRenderables() {
		MultiPolygon multiPoly = (MultiPolygon) object;
		if (renderables.size() == 0){
			if (multiPoly.isExist()) {
					// The object's R, G and B values are passed to getHSBColor as hue, saturation
					// and brightness.
					color = Color.getHSBColor(multiPoly.getR(), multiPoly.getG(),
								multiPoly.getB());
					surfaces = new LinkedList<SurfacePolygon>();
					polys = new LinkedList<Polyline>();
					for (int i = 0; i < multiPoly.getNbPoly(); i++) {
						Polyline poly = new Polyline(
								getPoints(i), 0);
						poly.setFollowTerrain(true);
						poly.setLineWidth(LINE_SIZE);
						poly.setColor(color);
						poly.setClosed(true);
						polys.add(poly);
						RenderableData data = new RenderableData(this, poly);
						poly.setDelegateOwner(data);
						renderables.add(data);
					}
					// Comes after the outlines so the following setState styles both the lines and
					// the label.
					addAnnotation();
					setState(state);
				}
			// Runs even when the object does not exist, handing the layer an empty list.
			layer.addRenderables(renderables);
			}
	}

}
