/*
 * Renders a FaceoObject as a single polyline with a label. A Polyline model object is built from
 * 3D positions; any other object uses flat points at zero elevation. getPoints and getPositions
 * return null here, so subclasses supply the geometry. The first updateRenderables call for an
 * existing object builds the line and label and adds them to the layer. Later calls reuse them,
 * refreshing colors, geometry and label placement.
 */
package com.garvatix.astrium.faceo.renderable;

import com.garvatix.astrium.faceo.dataviewer.RenderableData;
import com.garvatix.astrium.faceo.dataviewer.WWJObject;
import com.garvatix.astrium.faceo.object.FaceoObject;

import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Sector;
import gov.nasa.worldwind.layers.SurfaceImageLayer;
import gov.nasa.worldwind.render.Polyline;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class PolylineRenderable extends FaceoObjectRenderable {

	protected Polyline poly;

	public PolylineRenderable(FaceoObject object, SurfaceImageLayer layer) {
		super(object, layer);
	}

	@Override
	public Sector getBoundingBox() {
		// Uses the subclass's getPoints, since this class returns null.
		return Sector.boundingSector(getPoints());
	}

	protected List<LatLon> getPoints() {
		return null;
	}
	
	protected ArrayList<Position> getPositions() {
		return null;
	}


	@Override
	public void setState(State state) {
		super.setState(state);
		if (poly != null) {
			if (state == State.SELECTED) {
				poly.setColor(SELECTION_COLOR);
				poly.setLineWidth(SELECTED_LINE_SIZE);
			} else {
				poly.setColor(color);
				poly.setLineWidth(LINE_SIZE);
			}
			poly.setHighlighted(state == State.SELECTED
					|| state == State.HOVER);
		}
	}

	@Override
	public void updateRenderables() {
		FaceoObject faceoObject = (FaceoObject) object;
		// Recomputed on every call so later calls pick up color changes; the values are used as
		// hue, saturation and brightness.
		color = Color.getHSBColor(faceoObject.getR(), faceoObject.getG(), faceoObject.getB());
		if (renderables.size() == 0){
			if (faceoObject.isExist()) {
				if (object instanceof com.garvatix.astrium.faceo.object.Polyline) {
					poly = new Polyline(getPositions());
					poly.setFollowTerrain(faceoObject.isFollowTerrain());
					// The setState call below overwrites this width with LINE_SIZE or
					// SELECTED_LINE_SIZE.
					poly.setLineWidth(5);
					poly.setAntiAliasHint(Polyline.ANTIALIAS_NICEST);
					poly.setPathType(Polyline.LINEAR);
				} else {
					poly = new Polyline(getPoints(), 0);
					poly.setFollowTerrain(faceoObject.isFollowTerrain());
					poly.setAntiAliasHint(Polyline.ANTIALIAS_NICEST);
					poly.setPathType(Polyline.LINEAR);
				}
				RenderableData polyData = new RenderableData(this, poly);
				// Picks on the line then report polyData, as they do for the annotation.
				poly.setDelegateOwner(polyData);
				renderables.add(polyData);
				addAnnotation();
				setState(state);
				layer.addRenderables(renderables);
			}
		} else {
			// Reached only after a first call built the line and label, so poly and annotation are
			// set.
			poly.setColor(color);
			// Using the line color as the highlight color keeps the hue the same when the line is
			// selected or hovered.
			poly.setHighlightColor(color);
			annotation.getAttributes().setTextColor(faceoObject.getLabelColor());
			annotation.getAttributes().setBackgroundColor(faceoObject.getLabelBackgroundColor());
			if (object instanceof com.garvatix.astrium.faceo.object.Polyline) {
				poly.setPositions(getPositions());
				// With two positions, the label sits over the first point at half the second
				// point's elevation; for example, a second elevation of 2000 puts it at 1000.
				if (getPositions().size() == 2) {
					annotation.setPosition(new Position(getPositions().get(0),
							getPositions().get(1).getElevation() / 2));	
				} else {
					// Otherwise the label goes to the center, at the first position's elevation.
					annotation.setPosition(new Position(getCenter(),
							getPositions().get(0).getElevation()));
				}
			} else {
				// Flat objects are redrawn at zero elevation with the label at 1000; only this
				// branch refreshes the label text.
				poly.setPositions(getPoints(), 0);
				annotation.setPosition(new Position(getCenter(), 1000));
				annotation.setText(faceoObject.getLabel());
			}
		}
	}
}
