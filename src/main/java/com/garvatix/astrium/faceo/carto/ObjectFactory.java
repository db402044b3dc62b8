/*
 * Builds, for a domain shape, the drawable object and the interactive editor, choosing by the
 * shape's runtime class. createWWJObject wraps a Rectangle, Polygon or Polyline in a
 * PolylineRenderable whose getPoints turns the shape's coordinates into LatLon vertices, and wraps
 * a MultiPolygon in a MultiPolyRenderable. createWWJObjectEditor gives rectangles and polygons an
 * editor whose hooks read and write the shape's own coordinate fields and report finished
 * creations and updates to the facade given at construction. Any other type gets null from either
 * method.
 */
package com.garvatix.astrium.faceo.carto;

import com.garvatix.astrium.faceo.carto.applet.common.GeneralConstant;
import com.garvatix.astrium.faceo.dataviewer.IWWJObjectFactory;
import com.garvatix.astrium.faceo.dataviewer.WWJObject;
import com.garvatix.astrium.faceo.dataviewer.editor.PolygonStringEditor;
import com.garvatix.astrium.faceo.dataviewer.editor.RectangleEditor;
import com.garvatix.astrium.faceo.dataviewer.editor.WWJObjectEditor;
import com.garvatix.astrium.faceo.dataviewer.editor.direct.RectangleEditorWithDirectCreation;
import com.garvatix.astrium.faceo.object.MultiPolygon;
import com.garvatix.astrium.faceo.object.Polygon;
import com.garvatix.astrium.faceo.object.Polyline;
import com.garvatix.astrium.faceo.object.Rectangle;
import com.garvatix.astrium.faceo.renderable.MultiPolyRenderable;
import com.garvatix.astrium.faceo.renderable.PolylineRenderable;

import gov.nasa.worldwind.Model;
import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.layers.SurfaceImageLayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/*
 * This defines the functions to create the objects.
 */
public class ObjectFactory implements IWWJObjectFactory {
	/**
	 * Fixed once when the class loads; if Utils has no applet by then, IMG_REPERTORY is just
	 * "images" and this path is relative.
	 */
	final static public String IMG_PATH_CONTROL_POINT = GeneralConstant.IMG_REPERTORY + "/" + "crosshairSimple8x8.png";

	protected WWJObjectFacade objectFacade;
	
	public ObjectFactory(WWJObjectFacade objectFacade)
	{
		this.objectFacade = objectFacade;
	}
	
	public WWJObject createWWJObject(Object object, SurfaceImageLayer layer) {
		if(object instanceof Rectangle){
			return new PolylineRenderable((Rectangle)object, layer)
			{
				@Override
				protected List<LatLon> getPoints()
				{
					Rectangle rec = (Rectangle) this.object;
					List<LatLon> points = new LinkedList<LatLon>();
					
					// Traces a closed ring of five points, with the last repeating the first:
					// lower-left, upper-left, upper-right, lower-right, back to lower-left; e.g.
					// lower (10, 20) and upper (11, 22) give (10,20) (11,20) (11,22) (10,22)
					// (10,20).
					double minLat = rec.getLowerlat();
					double minLon = rec.getLowerlon();
					double maxLat = rec.getUpperLat();
					double maxLon = rec.getUpperLon();
					
					points.add(new LatLon(Angle.fromDegreesLatitude(minLat), Angle.fromDegreesLongitude(minLon)));
					points.add(new LatLon(Angle.fromDegreesLatitude(maxLat), Angle.fromDegreesLongitude(minLon)));
					points.add(new LatLon(Angle.fromDegreesLatitude(maxLat), Angle.fromDegreesLongitude(maxLon)));
					points.add(new LatLon(Angle.fromDegreesLatitude(minLat), Angle.fromDegreesLongitude(maxLon)));
					points.add(new LatLon(Angle.fromDegreesLatitude(minLat), Angle.fromDegreesLongitude(minLon)));
					
					return points;
				}

			};
		}else if (object instanceof Polygon) {
			return new PolylineRenderable((Polygon)object, layer)
			{
				@Override
				protected List<LatLon> getPoints()
				{
					List<LatLon> result = new LinkedList<LatLon>();
					Angle angleLat, angleLon;
					
					// The polygon's points are a flat list alternating latitude and longitude, and
					// each pass takes two; e.g. [45.0, 2.0, 46.0, 3.0] gives (45,2) and (46,3),
					// while an odd-length list makes the second next() throw
					// NoSuchElementException.
					Iterator<Double> it = ((Polygon)this.object).getPoints().iterator();
					
					while (it.hasNext())
					{
						angleLat = Angle.fromDegreesLatitude(it.next().doubleValue());
						angleLon = Angle.fromDegreesLongitude(it.next().doubleValue());
						
						result.add(new LatLon(angleLat, angleLon));
					}
					
					return result;
				}
			};
		} else if(object instanceof Polyline){
			
			return new PolylineRenderable((Polyline)object, layer)
			{
				@Override
				protected ArrayList<Position> getPositions(){ 
					return ((Polyline)this.object).getPosition();
				}
				
				@Override
				protected List<LatLon> getPoints()
				{
					List<LatLon> result = new LinkedList<LatLon>();
					
					// Each Position is a LatLon in World Wind, so it is added as a vertex with no
					// conversion.
					Iterator<Position> it = ((Polyline)this.object).getPoints().iterator();
					
					while (it.hasNext())
					{
						result.add(it.next());
					}
					
					return result;
				}
			};
		} else if (object instanceof MultiPolygon) {
			return  new MultiPolyRenderable((MultiPolygon)object, layer);
		}
		
		// Callers must handle null for any shape class not matched above.
		return null;
	}
	
	public WWJObjectEditor createWWJObjectEditor(WWJObject wwjObject, Model model, Object data) {
		if(wwjObject.getObject() instanceof Rectangle){
			// Corner getters and setters convert between LatLon and the Rectangle's degree fields,
			// so a drag writes straight into the shared domain object that the renderable's
			// getPoints reads.
			RectangleEditor editor = new RectangleEditorWithDirectCreation(wwjObject, model) {
				
				@Override
				protected void createRectangle()
				{
					// Called when direct creation finishes, so the facade can close out its
					// pending new rectangle.
					ObjectFactory.this.objectFacade.stopNewRectangle();
				}

				@Override
				protected void updateRectangle()
				{
					ObjectFactory.this.objectFacade.updateRectangle();
				}

				@Override
				protected LatLon getLowerCorner()
				{
					Rectangle rec = (Rectangle) getObject();
					return new LatLon(Angle.fromDegreesLatitude(rec.getLowerlat()), Angle.fromDegreesLongitude(rec.getLowerlon()));
				}

				@Override
				protected LatLon getUpperCorner()
				{
					Rectangle rec = (Rectangle) getObject();
					return new LatLon(Angle.fromDegreesLatitude(rec.getUpperLat()), Angle.fromDegreesLongitude(rec.getUpperLon()));
				}

				@Override
				protected void setLowerCorner(LatLon corner)
				{
					Rectangle rec = (Rectangle) getObject();
					rec.setLowerlat(corner.getLatitude().degrees);
					rec.setLowerlon(corner.getLongitude().degrees);
				}

				@Override
				protected void setUpperCorner(LatLon corner)
				{
					Rectangle rec = (Rectangle) getObject();
					rec.setUpperLat(corner.getLatitude().degrees);
					rec.setUpperLon(corner.getLongitude().degrees);
				}
			};
			editor.setIconPath(IMG_PATH_CONTROL_POINT);
			return editor;
		} else if (wwjObject.getObject() instanceof Polygon) {
			PolygonStringEditor editor = new PolygonStringEditor(wwjObject, model){

				@Override
				protected void createPolyline()
				{
					ObjectFactory.this.objectFacade.stopNewPoly();
				}

				@Override
				protected void updatePoly()
				{
					// The editor's own update runs first, so the facade is told only after it.
					super.updatePoly();
					ObjectFactory.this.objectFacade.updatePoly();
				}

				@Override
				protected List<Double> getPos()
				{
					// Same flat latitude/longitude list that the renderable's getPoints reads.
					return ((Polygon)getObject()).getPoints();
				}

				@Override
				protected void setPos(List<Double> list)
				{
					((Polygon)getObject()).setPoints(list);
				}
			};
			
			editor.setIconPath(IMG_PATH_CONTROL_POINT);
			return editor;
		}
		// Only rectangles and polygons are editable; any other shape gets no editor.
		return null;
	}
}
