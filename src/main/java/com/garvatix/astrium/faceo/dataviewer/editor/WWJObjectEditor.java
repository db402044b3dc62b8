/*
 * Manages editing of one WWJObject on a World Wind Model. start() picks creation mode when the
 * object has no renderables yet, and edition mode otherwise. Edition adds an IconLayer of control
 * points to the model's layers, and stopEdition takes it off again. Control points are icons that
 * call back into their editor when dragged, and moveControlPoint and moveTo shift every icon in
 * that layer by one latitude/longitude offset. Both move methods read controlPointLayer, so
 * startEdition must run before them.
 */
package com.garvatix.astrium.faceo.dataviewer.editor;

import com.garvatix.astrium.faceo.dataviewer.WWJObject;

import gov.nasa.worldwind.Model;
import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.layers.IconLayer;
import gov.nasa.worldwind.render.UserFacingIcon;
import gov.nasa.worldwind.render.WWIcon;

public class WWJObjectEditor {
	/**
	 * Shared default that the constructor copies into iconPath; changing it later leaves editors
	 * that already exist unchanged.
	 */
	public static String communIconPath = null;

	protected WWJObject wwjObject;
	protected Model model;
	protected String iconPath;

	protected boolean isCreation;
	
	/**
	 * Non-null only between startEdition and stopEdition.
	 */
	protected IconLayer controlPointLayer;

	public WWJObjectEditor(WWJObject wwjObject, Model model) {
		this.wwjObject = wwjObject;
		this.model = model;
		this.iconPath = communIconPath;
	}

	public void setIconPath(String path) {
		iconPath = path;
	}

	public boolean isCreation() {
		return isCreation;
	}

	public Object getObject() {
		return wwjObject.getObject();
	}

	public WWJObject getWWJObject() {
		return wwjObject;
	}

	public void start() {
		// No renderables means the shape has not been drawn yet, so the editor starts in creation
		// mode.
		if (wwjObject.getRenderables().size() == 0) {
			isCreation = true;
			startCreation();
		} else {
			isCreation = false;
			startEdition();
		}
	}

	public void startCreation() {

	}
	public void stopCreation() {
		isCreation = false;
		// Going straight to edition makes sure the control-point layer exists once creation ends.
		startEdition();
	}

	public void startEdition() {
		// The null check stops repeated calls from adding a second layer to the model.
		if (controlPointLayer == null) {
			controlPointLayer = new IconLayer();
			model.getLayers().add(controlPointLayer);
		}
	}

	public void stopEdition() {
		if (controlPointLayer != null) {
			model.getLayers().remove(controlPointLayer);
			// Clearing the field lets a later startEdition build and add a fresh layer.
			controlPointLayer = null;
		}
	}

	protected Position createPosition(LatLon point) {
		return new Position(point, 0d);
	}

	protected Position createPosition(double lat, double lon) {
		return new Position(Angle.fromDegrees(lat), Angle.fromDegrees(lon), 0d);
	}

	/**
	 * Inner class, so each control point is bound to the editor that made it. Its index is handed
	 * back to moveControlPoint and can be renumbered with setIndex.
	 */
	public class ControlPoint extends UserFacingIcon {
		protected int index;

		public ControlPoint(Object imageSource, Position iconPosition, int index) {
			super(imageSource, iconPosition);
			this.index = index;
			// The shape's line is ordered among the icons by eye distance; on top, the point can
			// still be picked where the line runs under it.
			setAlwaysOnTop(true);
		}

		public void moveControl(Position position) {
			// Routes the drag through the editor, so a subclass that overrides moveControlPoint
			// changes what dragging does.
			WWJObjectEditor.this.moveControlPoint(this, index, position);
		}

		public int getIndex() {
			return index;
		}
		
		public void setIndex(int index) {
			this.index = index;
		}
	}

	/**
	 * Every icon in the layer is shifted by the dragged point's offset, so the whole set
	 * translates. For example, dragging a point from (10, 20) to (12, 19) gives dLat 2 and dLon -1
	 * for all icons. Needs startEdition first.
	 */
	public void moveControlPoint(ControlPoint controlPoint, int index, Position position) {
		// The offset is taken from the dragged point's position before the loop. This order
		// matters because the loop also moves that same icon.
		double dLat = position.getLatitude().degrees - controlPoint.getPosition().getLatitude().degrees;
		double dLon = position.getLongitude().degrees - controlPoint.getPosition().getLongitude().degrees;
		
		for (WWIcon icon : controlPointLayer.getIcons()) {
			double lat = icon.getPosition().getLatitude().degrees + dLat;
			double lon = icon.getPosition().getLongitude().degrees + dLon;
			// Keeps each icon's own elevation.
			icon.setPosition(new Position(Angle.fromDegreesLatitude(lat), Angle.fromDegreesLongitude(lon),
					icon.getPosition().getElevation()));
		}
	}
	
	public void addControlPoint(LatLon point) {
		
	}
	
	public void removeControlPoint(ControlPoint controlPoint) {
		
	}
	
	public void updateControlPoint() {
		
	}
	
	public void moveTo(Position position) {
		// The offset is measured from the object's center. For example, center (45, 5) and target
		// (46, 3) give dLat 1 and dLon -2.
		double dLat = position.getLatitude().degrees - wwjObject.getCenter().getLatitude().degrees;
		double dLon = position.getLongitude().degrees - wwjObject.getCenter().getLongitude().degrees;
		
		for (WWIcon icon : controlPointLayer.getIcons()) {
			double lat = icon.getPosition().getLatitude().degrees + dLat;
			double lon = icon.getPosition().getLongitude().degrees + dLon;
			// createPosition puts the icons at elevation 0, whatever elevation they had before.
			icon.setPosition(createPosition(lat, lon));
		}
		
		// Redraws the object after its control points have moved.
		wwjObject.updateRenderables();
	}
}
