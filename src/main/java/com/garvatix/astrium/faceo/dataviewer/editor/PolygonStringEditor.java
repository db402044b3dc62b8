/*
 * Edits a closed polygon whose coordinates live in one flat list of alternating latitude and
 * longitude degrees, read and replaced through getPos and setPos. Each control icon's index is the
 * list offset of its latitude, and stopCreation appends a copy of the first pair so the list ends
 * where it starts. startEdition gives icons to every pair but the first, so the icon on the
 * closing pair stands for vertex 0 and moves both copies. Edits end in updatePoly, which refreshes
 * the object's renderables.
 */
package com.garvatix.astrium.faceo.dataviewer.editor;

import com.garvatix.astrium.faceo.dataviewer.WWJObject;

import gov.nasa.worldwind.Model;
import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.render.WWIcon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PolygonStringEditor extends WWJObjectEditor {
	
	public PolygonStringEditor(WWJObject wwjObj, Model model) {
		super(wwjObj, model);
	}
	
	protected abstract List<Double> getPos();
	
	protected abstract void setPos(List<Double> pos);
	
	protected void createPolyline(){}
	
	protected void updatePoly(){
		this.wwjObject.updateRenderables();
	}

	@Override
	public void stopCreation() {
		//in case of polygone we have to add the last point
		this.getPos().add(this.getPos().get(0));
		this.getPos().add(this.getPos().get(1));
		this.wwjObject.updateRenderables();
		this.isCreation=false;
		this.startEdition();		
		createPolyline();
	}

	@Override
	public void startEdition(){
		super.startEdition();
		Iterator<Double> it = this.getPos().iterator();
		//skip first point
		it.next();
		it.next();
		int i=2;
		while(it.hasNext()){			
			// Arguments are evaluated left to right, so the two next() calls read latitude then
			// longitude.
			ControlPoint icon = new ControlPoint(iconPath,createPosition(it.next(),it.next()),i);
			controlPointLayer.addIcon(icon);
			i=i+2;
		}
	}
	
	/**
	 * Returns the mean of all pairs, not a bounding-box middle, so a closing pair counts vertex 0
	 * twice: for [0,0, 2,0, 2,2, 0,0] the four pairs give lat 4/4=1 and lon 2/4=0.5. An empty list
	 * gives NaN.
	 */
	protected LatLon getCenter(List<Double> positions){
		double lat  = 0;
		double lon  = 0;
		Iterator<Double> it = positions.iterator();
		while(it.hasNext()){
			lat = lat + it.next();
			lon = lon + it.next();
		}
		lat = lat/(positions.size()/2);
		lon = lon/(positions.size()/2);
		return new LatLon(Angle.fromDegreesLatitude(lat),Angle.fromDegreesLongitude(lon));
	}
	
	@Override
	public void addControlPoint(LatLon point) {
		if(this.isCreation){
			if (this.getPos()==null){
				List<Double> list = new ArrayList<Double>();
				list.add(point.getLatitude().degrees);
				list.add(point.getLongitude().degrees);
				this.setPos(list);
			}
			else{
				this.getPos().add(point.getLatitude().degrees);
				this.getPos().add(point.getLongitude().degrees);
			}			
		}
		else{
			// compute distance
			double lat = point.getLatitude().degrees;
			double lon = point.getLongitude().degrees;
			List<Double> pos = this.getPos();
			double min = Double.MAX_VALUE;
			int index = 0;
			// Each step scores the edge from the pair at i to the pair at i+2, the closing edge
			// included through the stored duplicate, and keeps i+2 as the insert offset between
			// them.
			for(int i=0; i<pos.size()-2;i=i+2){		
				double dist = PolygonEditor.distToLine(	lat, lon, pos.get(i), pos.get(i+1),pos.get(i+2),pos.get(i+3));
				if(dist<min){
					min=dist;
					index=i+2;
				}
			}
			pos.add(index,lat);
			pos.add(index+1,lon);
			//reallocate index
			for(WWIcon icon:this.controlPointLayer.getIcons()){
				ControlPoint controlPoint = (ControlPoint)icon;
				// Icons at or past the insert offset shift by 2 so each keeps its pair; the new
				// icon is added afterwards with the insert offset.
				if(controlPoint.getIndex()>=index){
					controlPoint.setIndex(controlPoint.getIndex()+2);
				}
			}
			ControlPoint icon = new ControlPoint(iconPath,createPosition(point), index);
			controlPointLayer.addIcon(icon);
		}
		updatePoly();
	}
	
	@Override
	public void moveControlPoint(ControlPoint controlPoint, int index, Position newPosition) {
		this.getPos().set(index,newPosition.getLatitude().degrees);
		this.getPos().set(index+1,newPosition.getLongitude().degrees);		
		// The last pair duplicates the first, so moving its icon also rewrites offsets 0 and 1;
		// with 8 values the icon at offset 6 mirrors into 0 and 1.
		if((this.getPos().size()-2)==index){
			this.getPos().set(0,newPosition.getLatitude().degrees);
			this.getPos().set(1,newPosition.getLongitude().degrees);
		}		
		controlPoint.setPosition(newPosition);
		updatePoly();		
	}	

	@Override
	public void moveTo(Position position) {
		// The shift runs from the object's bounding-box centroid to the target; longitudes are not
		// wrapped here.
		double dLat = position.getLatitude().degrees - this.wwjObject.getCenter().getLatitude().degrees;
		double dLon = position.getLongitude().degrees - this.wwjObject.getCenter().getLongitude().degrees;
		List<Double> positions = this.getPos();
		for(int i=0;i<positions.size();){
			positions.set(i,positions.get(i)+dLat);
			i++;
			positions.set(i,positions.get(i)+dLon);
			i++;
		}
		for(WWIcon i:controlPointLayer.getIcons()){
			ControlPoint point = (ControlPoint)i;
			LatLon pos = new LatLon(Angle.fromDegreesLatitude(point.getPosition().getLatitude().degrees+dLat),
					    			Angle.fromDegreesLongitude(point.getPosition().getLongitude().degrees+dLon));
			point.setPosition(createPosition(pos));
		}
		updatePoly();
		wwjObject.updateRenderables();
	}
	
	@Override
	public void removeControlPoint(ControlPoint controlPoint) {
		List<Double> pos = this.getPos();
		//min 3 point + last point
		int nbMin = 3+1;
		// Removal needs more than 8 values, i.e. at least 4 distinct vertices plus the closing
		// pair, so 3 remain afterwards.
		if(pos.size()>(2*nbMin)){
			controlPointLayer.removeIcon(controlPoint);
			//move index
			int index = controlPoint.getIndex();			
			// Both remove calls use the same offset because the first removal shifts the longitude
			// down into it.
			pos.remove(index);
			pos.remove(index);
			// An offset equal to the new size means the closing pair was removed; the new last
			// pair becomes the closing one and its values are copied to the front. With 10 values,
			// removing offset 8 leaves 8 and copies the pair at 6 into 0 and 1.
			if (index==pos.size()){
				pos.set(0,pos.get(pos.size()-2));
				pos.set(1,pos.get(pos.size()-1));
			}
			updatePoly();
			for(WWIcon icon:this.controlPointLayer.getIcons()){
				ControlPoint itPoint = (ControlPoint)icon;
				if(itPoint.getIndex()>index)
					itPoint.setIndex(itPoint.getIndex()-2);
			}
		}		
	}

}
