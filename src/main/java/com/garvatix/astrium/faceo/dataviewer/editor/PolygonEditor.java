/*
 * Provides an abstract vertex editor that subclasses tie to a concrete shape through the index
 * accessors getPoint, setPoint, addPoint, removePoint and getNbPoint. Clicks during creation
 * append vertices, each with an icon in controlPointLayer whose index is its vertex index, and
 * stopCreation then adds a center icon whose index is getNbPoint(). Later clicks insert a vertex
 * into the nearest edge, and drags move one vertex or, through the center icon, every vertex. When
 * withLastPoint is true the stored list repeats vertex 0 as its last entry, and the code keeps
 * that copy equal to the first vertex without giving it an icon of its own.
 */
package com.garvatix.astrium.faceo.dataviewer.editor;

import com.garvatix.astrium.faceo.dataviewer.WWJObject;

import gov.nasa.worldwind.Model;
import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.layers.IconLayer;
import gov.nasa.worldwind.render.WWIcon;

public abstract class PolygonEditor extends WWJObjectEditor {

	protected ControlPoint centerControlPoint;
	/**
	 * True when the point list stores a closing copy of vertex 0 at its end; it changes which
	 * indices get icons, which points feed getCenter and the minimum count for removal.
	 */
	protected boolean withLastPoint;
	
	public PolygonEditor(WWJObject wwjObj, Model model, boolean i_withLastPoint) {
		super(wwjObj, model);
		withLastPoint = i_withLastPoint;
	}
	
	protected abstract LatLon getPoint(int index);
	
	protected abstract void addPoint(int index, LatLon point);

	protected abstract void addPoint(LatLon point);
	
	protected abstract void setPoint(int index, LatLon point);
	
	protected abstract void removePoint(int index);
	
	protected abstract int getNbPoint();
	
	protected void createPolyline(){}
	
	protected void updatePoly(){
		this.wwjObject.updateRenderables();
	}
	
	@Override
	public void startCreation() {
		// Creation starts with an empty icon layer that is added to the model; addControlPoint
		// fills it while isCreation is set.
		controlPointLayer = new IconLayer();
		this.model.getLayers().add(controlPointLayer);	
	}

	@Override
	public void startEdition() {
		super.startEdition();
		int nbPoint = getNbPoint();
		// The closing copy gets no icon; dragging the icon of vertex 0 updates both entries in
		// moveControlPoint.
		if(withLastPoint)
			nbPoint = getNbPoint()-1;
		for(int i=0;i<nbPoint;i++){			
			ControlPoint icon = new ControlPoint(iconPath,createPosition(getPoint(i)),i);
			controlPointLayer.addIcon(icon);
		}
		//add center point
		LatLon center  = getCenter();
		// The center icon takes index getNbPoint(), one past the last vertex, so it never collides
		// with a vertex index and the index shifts on insert and remove keep it there.
		centerControlPoint = new ControlPoint(iconPath,createPosition(center), getNbPoint());
		controlPointLayer.addIcon(centerControlPoint);
	}

	/**
	 * Returns the middle of the points' bounding box, not their mean; with withLastPoint index 0
	 * is skipped because its copy sits at the end. With no points the start bounds 180 and -180
	 * average to 0,0.
	 */
	protected LatLon getCenter(){
		double minLon=180;
		double maxLon=-180;
		double minLat = 180;
		double maxLat= -180;
		int startIndex = 0;
		if(withLastPoint)
			startIndex = 1;
		for (int i=startIndex; i<getNbPoint();i++){
			double currentLat = getPoint(i).getLatitude().degrees;
			if(currentLat>maxLat){
				maxLat=currentLat;
			}
			if(currentLat<minLat){
				minLat=currentLat;
			}
			double currentLon = getPoint(i).getLongitude().degrees;
			if(currentLon>maxLon){
				maxLon=currentLon;
			}
			if(currentLon<minLon){
				minLon=currentLon;
			}
		}
		double lat = (maxLat+minLat)/2.0;
		double lon = (maxLon+minLon)/2.0;
		// A longitude span over 180 degrees is taken as crossing the antimeridian, so the center
		// moves half a turn: points at 170 and -170 give span 340 and mean 0, which becomes 180.
		if((maxLon-minLon)>180){
			if(lon>0)
				lon=lon-180;
			else
				lon=lon+180;
		}
		return new LatLon(Angle.fromDegreesLatitude(lat),Angle.fromDegreesLongitude(lon));
	}

	@Override
	public void stopCreation() {
		if(withLastPoint){
			//in case of polygone we have to add the last point
			this.addPoint(getPoint(0));
			this.wwjObject.updateRenderables();
		}
		this.isCreation=false;
		//add center point
		LatLon center  = getCenter();
		centerControlPoint = new ControlPoint(iconPath,createPosition(center), getNbPoint());
		controlPointLayer.addIcon(centerControlPoint);		
		createPolyline();
	}

	@Override
	public void addControlPoint(LatLon point) {
		if(this.isCreation){
			addPoint(point);
			// The new vertex was appended, so its index is the last one.
			ControlPoint icon = new ControlPoint(iconPath,createPosition(point), getNbPoint()-1);
			controlPointLayer.addIcon(icon);
		}
		else{
			// compute distance
			double lat = point.getLatitude().degrees;
			double lon = point.getLongitude().degrees;
			double min = Double.MAX_VALUE;
			// Without a stored closing copy, the edge from the last vertex back to the first is
			// scored first; if it stays nearest, index stays 0 and the point goes before vertex 0.
			// With the copy, that edge is already the last pair in the loop below.
			if(!withLastPoint){
				min = distToLine(lat, lon, getPoint(0).getLatitude().degrees,
										getPoint(0).getLongitude().degrees,
										getPoint(getNbPoint()-1).getLatitude().degrees,
										getPoint(getNbPoint()-1).getLongitude().degrees);
			}
			int index = 0;
			// Distances are planar in degrees; edge i to i+1 wins by inserting at i+1, and only a
			// strictly smaller distance replaces the best, so ties keep the earlier edge.
			for(int i=0; i< getNbPoint()-1;i++){
				double dist = distToLine(lat, lon, getPoint(i).getLatitude().degrees, 
												   getPoint(i).getLongitude().degrees, 
												   getPoint(i+1).getLatitude().degrees, 
												   getPoint(i+1).getLongitude().degrees);
				if(dist<min){
					min=dist;
					index=i+1;
				}				
			}
			//reallocate index
			for(WWIcon icon:this.controlPointLayer.getIcons()){
				ControlPoint controlPoint = (ControlPoint)icon;
				// Icons at or after the insert position, the center icon included, move up by one
				// so each still names its vertex; the new icon is added afterwards and keeps its
				// index.
				if(controlPoint.getIndex()>=index){
					controlPoint.setIndex(controlPoint.getIndex()+1);
				}
			}
			//add
			addPoint(index,point);
			ControlPoint icon = new ControlPoint(iconPath,createPosition(point), index);
			controlPointLayer.addIcon(icon);		
		}
	}

	@Override
	public void updateControlPoint(){
		super.updateControlPoint();
		if(this.centerControlPoint!=null){
			//ignore if centerControlPoint == null : not finished yet
			centerControlPoint.setPosition(createPosition(getCenter()));
			// Each vertex icon is re-read from the point list by its index, so this relies on add
			// and remove having kept the indices in step.
			for(WWIcon icon:this.controlPointLayer.getIcons()){
				if(icon!=centerControlPoint)
					icon.setPosition(createPosition(getPoint(((ControlPoint)icon).getIndex())));
			}
		}
	}

	@Override
	public void moveControlPoint(ControlPoint controlPoint, int index, Position newPosition) {
		// Dragging the center icon translates the whole shape by the difference between its new
		// and old position.
		if(controlPoint==centerControlPoint){
			double dLat = newPosition.getLatitude().degrees - controlPoint.getPosition().getLatitude().degrees;
			double dLon = newPosition.getLongitude().degrees - controlPoint.getPosition().getLongitude().degrees;					
			//move every point
			for(int i=0;i<getNbPoint();i++){
				double lon = dLon+getPoint(i).getLongitude().degrees;
				// Longitude is wrapped once back into -180..180, e.g. 175 shifted by 10 gives 185
				// and then -175; latitude is shifted with no clamp.
				if(lon>180){
					lon=lon-360;
				}
				if(lon<-180){
					lon=lon+360;
				}
				LatLon point = LatLon.fromDegrees(dLat+getPoint(i).getLatitude().degrees,
												  lon);
				setPoint(i, point);			
			}
			//move every icon points.
			for(WWIcon icon:this.controlPointLayer.getIcons()){
				ControlPoint point = (ControlPoint)icon;
				double lon = point.getPosition().getLongitude().degrees+dLon;
				if(lon>180){
					lon=lon-360;
				}
				if(lon<-180){
					lon=lon+360;
				}
				LatLon pos = LatLon.fromDegrees(point.getPosition().getLatitude().degrees+dLat,
						                        lon);
				point.setPosition(createPosition(pos));
			}
		}
		else{
			setPoint(index,newPosition);
			if(withLastPoint && 0 == index){
				//case where the displayed poly is duplicated.
				setPoint(getNbPoint()-1,newPosition);
			}
			// Moving one vertex can change the bounding box, so the center icon is recomputed.
			LatLon center  = getCenter();
			centerControlPoint.setPosition(createPosition(center));
		}
		
		controlPoint.setPosition(newPosition);
		// updatePoly calls wwjObject.updateRenderables, which calls this editor's
		// updateControlPoint when it is the editor set on the object, realigning icons to the
		// points.
		updatePoly();
		
	}

	@Override
	public void removeControlPoint(ControlPoint controlPoint) {
		//min 3 point
		int nbMinPoint = 3;
		if(withLastPoint)
			nbMinPoint = 4;
		
		// Removal is refused at the minimum: 3 vertices, or 4 stored points when the closing
		// duplicate is present. The center point is no vertex and is never removed.
		if(getNbPoint()>nbMinPoint && controlPoint!=centerControlPoint){
			controlPointLayer.removeIcon(controlPoint);
			//move index
			int index = controlPoint.getIndex();
			// Indices above the removed one drop by one, the center icon included, so it stays one
			// past the last vertex.
			for(WWIcon icon:this.controlPointLayer.getIcons()){
				ControlPoint itPoint = (ControlPoint)icon;
				if(itPoint.getIndex()>index)
					itPoint.setIndex(itPoint.getIndex()-1);
			}
			removePoint(index);
			// Removing vertex 0 makes old vertex 1 the first, so the closing copy is overwritten
			// to match it.
			if(withLastPoint && 0 == index){
				//case where the displayed poly is duplicated.
				setPoint(getNbPoint()-1,getPoint(0));
			}
		}		
	}

    public static double dist(double ax, double ay, double bx, double by){
           double dx = ax-bx;
           double dy = ay-by;
           return(Math.sqrt(dx*dx+dy*dy));
    }

    /**
     * Distance from p to segment p0-p1, projecting p onto the line and clamping to the ends: c1 <=
     * 0 means p lies before p0, c2 <= c1 means beyond p1. For p=(1,1) on (0,0)-(2,0): c1=2, c2=4,
     * b=0.5, projection (1,0), distance 1. A zero-length segment gives c1=0 and returns the
     * distance to p0.
     */
    public static double distToLine(double px, double py,
    								double p0x, double p0y, double p1x, double p1y)
    {
           double vx = p1x-p0x;
           double vy = p1y-p0y;
           double wx = px-p0x;
           double wy = py-p0y;

           double c1 = wx*vx + wy*vy;
           double c2 = vx*vx + vy*vy;     

           if ( c1 <= 0 )   
                  return dist(px,py,p0x,p0y);

           if ( c2 <= c1 )  
                  return dist(px,py,p1x,p1y);

           double b = c1/c2; 

           double rx = p0x+b*vx; 
           double ry = p0y+b*vy;
        
           return dist(px,py,rx,ry);
    }
	
}
