/*
 * Edits an axis-aligned latitude/longitude rectangle that a subclass holds as a lower (minimum)
 * and an upper (maximum) corner. Creation takes two clicks: the first records a start point and
 * creates the icon layer, the second derives both corners from the two points and switches to
 * edition. In edition there are four corner icons, told apart by reference rather than index, and
 * dragging one rewrites the corner values it depends on. updateControlPoint then places all four
 * icons again from the corners.
 */
package com.garvatix.astrium.faceo.dataviewer.editor;

import com.garvatix.astrium.faceo.dataviewer.WWJObject;

import gov.nasa.worldwind.Model;
import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.layers.IconLayer;

public abstract class RectangleEditor extends WWJObjectEditor {
	
	/**
	 * First click of creation, kept until the second click turns the two points into corners.
	 */
	protected LatLon startPoint;
	protected ControlPoint upperControlPoint;
	protected ControlPoint lowerControlPoint;
	protected ControlPoint upLatlowLonControlPoint;
	protected ControlPoint upLonlowLatControlPoint;
	
	public RectangleEditor(WWJObject wwjObj, Model model) {
		super(wwjObj, model);
	}
	
	protected abstract LatLon getLowerCorner();
	
	protected abstract LatLon getUpperCorner();
	
	protected abstract void setLowerCorner(LatLon corner);
	
	protected abstract void setUpperCorner(LatLon corner);
	
	protected void createRectangle(){}
	
	protected void updateRectangle() {}
	
	@Override
	public void startEdition() {
		super.startEdition();
		
		// Within this class icons are matched by reference in moveControlPoint, so the shared
		// index 1 on three of them does not pick which corner moves.
		lowerControlPoint = new ControlPoint(iconPath,createPosition(getLowerCorner()),0);
		controlPointLayer.addIcon(lowerControlPoint);
		
		upperControlPoint = new ControlPoint(iconPath,createPosition(getUpperCorner()),1);
		controlPointLayer.addIcon(upperControlPoint);

		// Mixed corner: upper latitude with lower longitude; the next icon is the opposite mixed
		// corner.
		upLatlowLonControlPoint = new ControlPoint(iconPath,createPosition(LatLon.fromDegrees(getUpperCorner().getLatitude().degrees, getLowerCorner().getLongitude().degrees)),1);
		controlPointLayer.addIcon(upLatlowLonControlPoint);
		
		upLonlowLatControlPoint = new ControlPoint(iconPath,createPosition(LatLon.fromDegrees(getLowerCorner().getLatitude().degrees, getUpperCorner().getLongitude().degrees)),1);
		controlPointLayer.addIcon(upLonlowLatControlPoint);
		
	}

	@Override
	public void addControlPoint(LatLon point) {
		if(this.isCreation){
			// A null layer marks the first click of creation.
			if (this.controlPointLayer == null){
				startPoint = point;
				controlPointLayer = new IconLayer();
				ControlPoint icon = new ControlPoint(iconPath,createPosition(point),0);
				controlPointLayer.addIcon(icon);
				this.model.getLayers().add(controlPointLayer);
			}
			else{
				//compute corner				
				double minLat = Math.min(startPoint.getLatitude().degrees, point.getLatitude().degrees);
				double minLon = Math.min(startPoint.getLongitude().degrees, point.getLongitude().degrees);
				setLowerCorner(new LatLon(Angle.fromDegreesLatitude(minLat),Angle.fromDegreesLongitude(minLon)));
				double maxLat = Math.max(startPoint.getLatitude().degrees, point.getLatitude().degrees);
				double maxLon = Math.max(startPoint.getLongitude().degrees, point.getLongitude().degrees);
				setUpperCorner(new LatLon(Angle.fromDegreesLatitude(maxLat),Angle.fromDegreesLongitude(maxLon)));
				
				// Drops the start icon before startEdition adds the four corner icons. The second
				// click ends creation, as the release of a direct creation does.
				controlPointLayer.removeAllIcons();
				this.wwjObject.updateRenderables();
				this.isCreation = false;
				this.startEdition();
				createRectangle();
			}
		}
	}

	@Override
	public void moveControlPoint(ControlPoint controlPoint, int index, Position newPosition) {
		if(controlPoint==lowerControlPoint){
			setLowerCorner(newPosition);	
		}
		else if (controlPoint==upperControlPoint){			
			setUpperCorner(newPosition);	
		}
		else if (controlPoint==upLatlowLonControlPoint){
			// Dragging the upper-lat/lower-lon corner changes the lower longitude and the upper
			// latitude while the other two values stay; corners are not reordered here, unlike
			// during creation.
			LatLon lowerPos = getLowerCorner();
			LatLon upperPos = getUpperCorner();
			setLowerCorner(LatLon.fromDegrees(lowerPos.getLatitude().degrees, newPosition.getLongitude().degrees));
			setUpperCorner(LatLon.fromDegrees(newPosition.getLatitude().degrees, upperPos.getLongitude().degrees));
		}
		else if (controlPoint==upLonlowLatControlPoint){
			// Mirror case: the new latitude goes to the lower corner, the new longitude to the
			// upper.
			LatLon lowerPos = getLowerCorner();
			LatLon upperPos = getUpperCorner();
			setLowerCorner(LatLon.fromDegrees(newPosition.getLatitude().degrees, lowerPos.getLongitude().degrees));
			setUpperCorner(LatLon.fromDegrees(upperPos.getLatitude().degrees, newPosition.getLongitude().degrees));
		}
		updateRectangle();
		// Places all four icons again from the new corners, which also moves the mixed corners
		// that were not dragged.
		updateControlPoint();
		this.wwjObject.updateRenderables();	
	}

	@Override
	public void moveTo(Position position) {
		// Both corners shift by the delta from the bounding-box centroid to the target, so the
		// size is kept; no longitude wrap is applied.
		double dLat = position.getLatitude().degrees - this.wwjObject.getCenter().getLatitude().degrees;
		double dLon = position.getLongitude().degrees - this.wwjObject.getCenter().getLongitude().degrees;

		LatLon upperPos = LatLon.fromDegrees(getUpperCorner().getLatitude().degrees+dLat, getUpperCorner().getLongitude().degrees+dLon);
		setUpperCorner(upperPos);
		
		LatLon lowerPos = LatLon.fromDegrees(getLowerCorner().getLatitude().degrees+dLat, getLowerCorner().getLongitude().degrees+dLon);
		setLowerCorner(lowerPos);

		updateControlPoint();
		updateRectangle();
		this.wwjObject.updateRenderables();
		
	}
	
	@Override
	public void updateControlPoint(){
		
		LatLon upperPos = getUpperCorner();
		LatLon lowerPos = getLowerCorner();
		// The icons exist only after startEdition, so before that the corners are read but nothing
		// is placed; the base updateControlPoint is not called.
		if(upperControlPoint!=null && lowerControlPoint!=null){
			upperControlPoint.setPosition(createPosition(upperPos));
			lowerControlPoint.setPosition(createPosition(lowerPos));
			LatLon point1 = LatLon.fromDegrees(upperPos.getLatitude().degrees, lowerPos.getLongitude().degrees);
			upLatlowLonControlPoint.setPosition(createPosition(point1));
			LatLon point2 = LatLon.fromDegrees(lowerPos.getLatitude().degrees, upperPos.getLongitude().degrees);
			upLonlowLatControlPoint.setPosition(createPosition(point2));
		}	
	}
}
