package com.garvatix.astrium.faceo.carto;

import com.garvatix.astrium.faceo.carto.applet.common.GeneralConstant;
import com.garvatix.astrium.faceo.dataviewer.ICartoProvider;
import com.garvatix.astrium.faceo.dataviewer.ISelectionListener;
import com.garvatix.astrium.faceo.dataviewer.WWJCartoProvider;
import com.garvatix.astrium.faceo.object.FaceoObject;
import com.garvatix.astrium.faceo.object.MultiPolygon;
import com.garvatix.astrium.faceo.object.Polygon;
import com.garvatix.astrium.faceo.object.Polyline;
import com.garvatix.astrium.faceo.object.Rectangle;
import com.garvatix.astrium.faceo.renderable.FaceoObjectRenderable;

import gov.nasa.worldwind.Model;
import gov.nasa.worldwind.StereoOptionSceneController;
import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.avlist.AVListImpl;
import gov.nasa.worldwind.awt.WorldWindowGLCanvas;
import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.globes.FlatGlobe;
import gov.nasa.worldwind.layers.AbstractLayer;
import gov.nasa.worldwind.layers.Layer;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.ogc.wms.WMSCapabilities;
import gov.nasa.worldwind.render.BasicShapeAttributes;
import gov.nasa.worldwind.render.Material;
import gov.nasa.worldwind.render.SurfacePolygon;
import gov.nasa.worldwind.render.UserFacingIcon;
import gov.nasa.worldwind.wms.BoundingBox;
import gov.nasa.worldwind.wms.Capabilities;
import gov.nasa.worldwind.wms.CapabilitiesRequest;
import gov.nasa.worldwind.wms.WMSTiledImageLayer;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Facade for cartography projection.
 * <p>
 * Implementation with WorldWindJava Cartography.
 * <p>
 * NB: also includes the gestion of the layers.
 * <p>
 */

public class WWJObjectFacade implements ICartoFacade {

	UserFacingIcon icon;
	/** Index to store objects. */
	protected static int index = 0;
	/** WorldWindJava cartography provider. */
	protected ICartoProvider provider;
	/** Objects stored on the current view. */
	protected Map<Integer, FaceoObject> objects;
	/** Listener behaviour. */
	protected IObjectFacadeListener facadeListener;
	/** Id currently edited. */
	protected FaceoObject currentEditingObject;

	/**
	 * Canvas whose model holds every layer; all name lookups in this class scan its layer list.
	 */
	protected WorldWindowGLCanvas wwd;
	// Possible WWJ layer. Key = layer name; Value = layer class name.
	protected Map<String, String> layersName;

	/**
	 * Listener definition.
	 */
	public interface IObjectFacadeListener {

		/**
		 * Notify any change of selection.
		 * 
		 * @param oldSelection
		 *            old selection.
		 * @param newSelection
		 *            new selection.
		 */
		void selectionChange(final Collection<Object> oldSelection,
				final Collection<Object> newSelection);
		
		/**
		 * The user has created a new label
		 * @param id id of the new label
		 * @param type type of label (1,2,3)
		 * @param centerLat
		 * @param centerLon
		 */
		void createNewLabel(final int id, final int type, final double centerLat, final double centerLon);

		/**
		 * The user has defined a new rectangle.
		 * 
		 * @param id
		 *            id of the rectangle
		 * @param lowerlat
		 *            latitude of the up left corner.
		 * @param lowerlon
		 *            longitude of the up left corner.
		 * @param upperLat
		 *            latitude of the bottom right corner.
		 * @param upperLon
		 *            longitude of the bottom right corner.
		 */
		void createNewRectangle(final int id, final double lowerlat,
				final double lowerlon, final double upperLat,
				final double upperLon, final int _type);

		/**
		 * The user has modified an existing rectangle.
		 * 
		 * @param id
		 */
		void updateRectangle(final int id, final double lowerlat,
				final double lowerlon, final double upperLat,
				final double upperLon, final int _type);

		/**
		 * The user has defined a new polygon.
		 * 
		 * @param id
		 *            id of the polygon
		 * @param posString
		 *            Format lattitude,longitude Latitude longitude ... .
		 * @param type
		 */
		void createNewPoly(final int id, final String posString,
				final int _type);

		/**
		 * The user has modified an existing polygon.
		 * 
		 * @param id
		 */
		void updatePoly(final int id, final String posString, final int _type);

		/**
		 * The user has defined a new circle.
		 * 
		 * @param id
		 *            id of the circle.
		 * @param lat
		 *            latitude of the center.
		 * @param lon
		 *            lontitude of the center.
		 * @param radius
		 *            radius of the circle.
		 * @param type
		 */
		void createNewCircle(final int id, final double lat, final double lon,
				final double radius, final int _type);

		/**
		 * The user has modified an existing circle.
		 * 
		 * @param lat
		 *            latitude of the center.
		 * @param lon
		 *            lontitude of the center.
		 * @param radius
		 *            radius of the circle.
		 * @param type
		 */
		void updateCircle(final int id, final double lat, final double lon,
				final double radius, final int _type);
	}

	/**
	 * Default constructor.
	 * 
	 * @param _wwd
	 *            World Wind canvas
	 * @param _listener
	 *            object facade listener.
	 */
	public WWJObjectFacade(final WorldWindowGLCanvas _wwd,
			final IObjectFacadeListener _listener) {
		provider = new WWJCartoProvider(_wwd, new ObjectFactory(this));
		objects = new HashMap<Integer, FaceoObject>();
		facadeListener = _listener;
		wwd = _wwd;

		provider.addSelectionListener(new ISelectionListener() {

			@SuppressWarnings("boxing")
			public void selectionChange(
					final Collection<Object> _oldSelection,
					final Collection<Object> _newSelection) {
				
				// The facade listener hears about the change before editing stops, while the
				// previous object is still the current one.
				facadeListener.selectionChange(_oldSelection, _newSelection);
				// Stops editing mode (if any).
				stopObjectEditing();
				// Only a selection of exactly one object enters edit mode. An empty, null or
				// multiple selection leaves no object being edited.
				if (null != _newSelection && _newSelection.size() == 1) {
					// Every selected element is expected to be a FaceoObject; any other type makes
					// this cast throw.
					currentEditingObject = ((FaceoObject) _newSelection
							.toArray()[0]);
					// Object is editable ?
					if (currentEditingObject.isEditable()) {
						provider.startEditing(currentEditingObject, null);
					} else {
						 // A non-editable selection is not kept as the current object, so later
						 // edit calls do not see it.
						 currentEditingObject = null;
					}
				}
			}

		});
	}

	/**
	 * Creates a new layer to receive objects.
	 * <p>
	 * This method is called when the user wants to add a new layer from javascript side.
	 * 
	 * @param _layerName
	 *            layer name
	 * @param _opacity
	 *            layer opacity.
	 * @param _pick
	 *            layer pickable
	 */
	@SuppressWarnings("boxing")
	public void createObjectLayer(final String _layerName,
			final double _opacity, final boolean _pick) {

		provider.addLayer(_layerName);

		Layer layer = null;
		// If several layers share this name, the last one in the model list wins, because the loop
		// does not stop at the first match. The other name lookups in this class behave the same
		// way.
		for (Layer itLayer : wwd.getModel().getLayers()) {
			if (itLayer.getName().equals(_layerName)) {
				layer = itLayer;
			}
		}

		// Opacity and picking are set only when the provider added the layer under exactly this
		// name.
		if (layer != null) {
			layer.setPickEnabled(_pick);
			layer.setOpacity(_opacity);
		}
	}

	/**
	 * Creates a new layer to receive annotations or navigation tools.
	 * <p>
	 * This method is called when a new layer with annotation is loaded by WWJ.
	 * 
	 * @param _layerName
	 *            layer name
	 * @param _opacity
	 *            layer opacity.
	 * 
	 */
	@SuppressWarnings("boxing")
	public void createObjectLayerAnnotation(final String _layerName,
			final double _opacity) {

		provider.addLayer(_layerName);

		Layer layer = null;
		for (Layer itLayer : wwd.getModel().getLayers()) {
			if (itLayer.getName().equals(_layerName)) {
				layer = itLayer;
			}
		}

		if (layer != null) {
			layer.setOpacity(_opacity);
		}
	}

	/**
	 * Removes an layer and the objects it contains.
	 * 
	 * @param layerName
	 */
	public void removeObjectLayer(final String layerName) {
		Layer layer = null;
		for (Layer itLayer : wwd.getModel().getLayers()) {
			if (itLayer.getName().equals(layerName)) {
				layer = itLayer;
			}
		}

		if (layer != null) {
			Collection<Object> removeObjects = new LinkedList<Object>();
			for (FaceoObject object : objects.values()) {
				// Only objects whose renderer sits on this very layer instance are removed.
				// Objects without a renderer stay in the map.
				if ((null != object.getRenderer())
						&& (object.getRenderer().getLayer() == layer)) {
					removeObjects.add(object);
				}
			}
			// The same collection is removed from the provider and from the map, so the two stay
			// in step.
			provider.removeCartoObject(removeObjects, layerName);
			objects.values().removeAll(removeObjects);
		}

		// The provider is asked to drop the layer even when the model had no layer with this name.
		provider.removeLayer(layerName);
	}

	/**
	 * Selects a object.
	 * 
	 * @param _id
	 *            object to select.
	 */
	public void selectObject(final int _id) {
		
		// Any edit in progress ends before the new selection, so at most one object is in edit
		// mode.
		if(currentEditingObject != null) {
			stopObjectEditing();
		}
						
		// Unknown ids are ignored and nothing is selected.
		FaceoObject object = this.objects.get(_id);
		
		if (object != null) {	
			// This local list hides the map field for the rest of the block.
			Collection<Object> objects = new LinkedList<Object>();		
			objects.add(object);
			provider.selectObject(objects);
		}
	}

	/**
	 * The user starts the editing of the object indicated by its id.
	 * 
	 * @param id
	 *            id of the object.
	 */
	public void startObjectEdition(final int id) {
				
		if(currentEditingObject != null) {
			stopObjectEditing();
		}
		
		FaceoObject object = this.objects.get(id);		
	
		// An unknown or non-editable id leaves no object in edit mode, since the previous edit was
		// already stopped.
		if ((object != null) && (object.isEditable())) {			
			currentEditingObject = object;
			provider.startEditing(object, null);
		}
	}

	/**
	 * The user stops the edition of the current object.
	 */
	public void stopObjectEditing() {		
		// Does nothing when no object is being edited.
		if (null != currentEditingObject) {
			provider.stopEditing(currentEditingObject);
			currentEditingObject = null;
		}
	}

	/**
	 * Creates a new rectangle and start editing.
	 * 
	 * @param _layerName
	 *            layer for receiving primitive.
	 * @param _label
	 *            label.
	 * @param _r
	 *            red color (0->1).
	 * @param _g
	 *            green color (0->1).
	 * @param _b
	 *            blue color (0->1).
	 * 
	 * @return rectangle id.
	 */
	public int newRectangle(final String _layerName, final String _label,
			final float _r, final float _g, final float _b, final int _type) {

		currentEditingObject = new Rectangle(true, _label, _r, _g, _b, _type);
		currentEditingObject.setFollowTerrain(true);
		// index is static, so ids are shared by every facade instance. Pre-incrementing makes the
		// first id 1, and ids only grow.
		index++;
		currentEditingObject.setId(index);

		// The map field is used here; the local list declared on the next line hides it from then
		// on.
		objects.put(index, currentEditingObject);
		Collection<Object> objects = new LinkedList<Object>();
		objects.add(currentEditingObject);
		provider.addCartoObject(objects, _layerName);

		// The new rectangle is selected and then put in edit mode, so the user can shape it
		// straight away.
		provider.selectObject(objects);
		provider.startEditing(currentEditingObject, null);
		
		return currentEditingObject.getId();
	}

	/**
	 * Creates a new rectangle.
	 * 
	 * @param _layerName
	 *            layer for receiving primitive.
	 * @param _editable
	 *            Mode editable or not editable.
	 * @param _lowerlat
	 *            lower left lat in degree.
	 * @param _lowerlon
	 *            lower left lon in degree.
	 * @param upperLat
	 *            upper right lat in degree.
	 * @param upperLon
	 *            upper right lon in degree.
	 * @param _label
	 *            label.
	 * @param _r
	 *            red color (0->1).
	 * @param _g
	 *            green color (0->1).
	 * @param _b
	 *            blue color (0->1).
	 * 
	 * @return id of the rectangle.
	 */
	public int createRectangle(final String _layerName, final boolean _editable,
			final double _lowerlat, final double _lowerlon,
			final double _upperLat, final double _upperLon, final String _label,
			final float _r, final float _g, final float _b) {

		// Unlike newRectangle, this one is neither selected nor edited, and its editability comes
		// from _editable.
		Rectangle rectangle = new Rectangle(_editable, _lowerlat, _lowerlon,
				_upperLat, _upperLon, _label, _r, _g, _b);
		rectangle.setFollowTerrain(true);
		index++;
		rectangle.setId(index);
		objects.put(index, rectangle);
		Collection<Object> objects = new LinkedList<Object>();
		objects.add(rectangle);
		provider.addCartoObject(objects, _layerName);

		return index;
	}

	/**
	 * Updates a rectangle .
	 * 
	 * @param _id
	 *            id of the rectangle
	 * @param _lowerlat
	 *            lower left lat in degree.
	 * @param _lowerlon
	 *            lower left lon in degree.
	 * @param _upperLat
	 *            upper right lat in degree.
	 * @param _upperLon
	 *            upper right lon in degree.
	 * @param _label
	 *            label.
	 * @param _r
	 *            red color (0->1).
	 * @param _g
	 *            green color (0->1).
	 * @param _b
	 *            blue color (0->1).
	 */
	public void updateRectangle(final int _id, final double _lowerlat,
			final double _lowerlon, final double _upperLat,
			final double _upperLon, final String _label, final float _r,
			final float _g, final float _b) {

		Object object = objects.get(_id);
		// Ids that are unknown or that belong to another kind of object are ignored, and no redraw
		// is requested.
		if ((null != object) && (object instanceof Rectangle)) {
			((Rectangle) object).update(_lowerlat, _lowerlon, _upperLat,
					_upperLon, _label, _r, _g, _b);
		}
	}

	/**
	 * Creates a new polygon and start editing.
	 * 
	 * @param _layerName
	 *            layer for receiving primitive.
	 * @param _label
	 *            label.
	 * @param _r
	 *            red color (0->1).
	 * @param _g
	 *            green color (0->1).
	 * @param _b
	 *            blue color (0->1).
	 * 
	 * @return polygon id.
	 */
	public int newPoly(final String _layerName, final String _label,
			final float _r, final float _g, final float _b, final int _type) {

		currentEditingObject = new Polygon(true, _label, _r, _g, _b, _type);
		currentEditingObject.setFollowTerrain(true);
		index++;
		currentEditingObject.setId(index);

		objects.put(index, currentEditingObject);
		Collection<Object> objects = new LinkedList<Object>();
		objects.add(currentEditingObject);
		provider.addCartoObject(objects, _layerName);

		provider.selectObject(objects);
		provider.startEditing(currentEditingObject, null);

		return index;
	}
	
	/**
	 * Creates a new polygon.
	 * 
	 * @param _layerName
	 *            layer for receiving primitive.
	 * @param _editable
	 *            Mode editable or not.
	 * @param _label
	 *            label.
	 * @param _r
	 *            red color (0->1).
	 * @param _g
	 *            green color (0->1).
	 * @param _b
	 *            blue color (0->1).
	 * 
	 * @return polygon id.
	 */
	public int createPoly(final String _layerName, final boolean _editable, final String _posString, final String _label,
			final float _r, final float _g, final float _b) {

		// Unlike the rectangles, polygons built here do not set follow-terrain.
		Polygon polygon = new Polygon(_editable, _posString, _label, _r, _g, _b);		
		index++;
		polygon.setId(index);

		objects.put(index, polygon);
		Collection<Object> objects = new LinkedList<Object>();
		objects.add(polygon);
		provider.addCartoObject(objects, _layerName);

		return index;
	}

	/**
	 * Updates a polygon .
	 * 
	 * @param _id
	 *            id of the rectangle
	 * @param _label
	 *            label.
	 * @param _r
	 *            red color (0->1).
	 * @param _g
	 *            green color (0->1).
	 * @param _b
	 *            blue color (0->1).
	 */
	public void updatePoly(final int _id, final String _posString,
			final String _label, final float _r, final float _g, final float _b) {

		Object object = objects.get(_id);
		if ((null != object) && (object instanceof Polygon)) {
			((Polygon) object).update(_posString, _label, _r, _g, _b);
		}
	}

	private static void copy(final InputStream _in, final OutputStream _out)
			throws IOException {
		final byte[] barr = new byte[1024];

		while (true) {
			int r = _in.read(barr);
			if (r <= 0) {
				break;
			}
			_out.write(barr, 0, r);
		}
	}

	/**
	 * removes an object from the list .
	 * 
	 * @param _id
	 *            id of the object to remove.
	 */
	public void removeObject(final int _id, final String _layerName) {
		Object object = objects.get(_id);
		if (null != object) {
			Collection<Object> objects = new LinkedList<Object>();
			objects.add(object);
			provider.removeCartoObject(objects, _layerName);
			// The field must be reached through "this" here, because the local list hides it.
			this.objects.remove(_id);
		}
	}
	
	/**
	 * Changes the color of the label .
	 * 
	 * @param _id
	 *            id of the rectangle
	 * @param _r
	 *            red color (0->1).
	 * @param _g
	 *            green color (0->1).
	 * @param _b
	 *            blue color (0->1).
	 */
	public void setLabelColor(final int _id, final float _r, final float _g, final float _b) {

		Object object = objects.get(_id);
		// Color(float, float, float) throws IllegalArgumentException for any component outside 0
		// to 1.
		if ((object != null) && (object instanceof FaceoObject)) {
			((FaceoObject) object).setLabelColor(new Color(_r, _g, _b));
		}
	}
	
	/**
	 * Sets the label background color of the object with this id. Components use the same 0 to 1
	 * range, and unknown ids are ignored.
	 */
	public void setLabelBackgroundColor(final int _id, final float _r, final float _g, final float _b) {

		Object object = objects.get(_id);
		if ((object != null) && (object instanceof FaceoObject)) {
			((FaceoObject) object).setLabelBackgroundColor(new Color(_r, _g, _b));
		}
	}

	/**
	 * Init layers
	 */
	protected void initLayers() {
		// Keys are the layer names offered to the client, and values are class names instantiated
		// by reflection in setLayerList. A key put twice keeps its last value.
		layersName = new HashMap<String, String>();
		layersName.put("CrosshairLayer",
				"gov.nasa.worldwind.layers.CrosshairLayer");
		layersName.put("FogLayer", "gov.nasa.worldwind.layers.FogLayer");
		layersName.put("ScalebarLayer",
				"gov.nasa.worldwind.layers.ScalebarLayer");
		layersName.put("SkyColorLayer",
				"gov.nasa.worldwind.layers.SkyColorLayer");
		layersName.put("SkyGradientLayer",
				"gov.nasa.worldwind.layers.SkyGradientLayer");
		layersName.put("StarsLayer", "gov.nasa.worldwind.layers.StarsLayer");
		layersName.put("TerrainProfileLayer",
				"gov.nasa.worldwind.layers.TerrainProfileLayer");
		layersName.put("WorldMapLayer",
				"gov.nasa.worldwind.layers.WorldMapLayer");

		layersName.put("BMNGOneImage",
				"gov.nasa.worldwind.layers.Earth.BMNGOneImage");
		layersName.put("BMNGSurfaceLayer",
				"gov.nasa.worldwind.layers.Earth.BMNGWMSLayer");
		layersName.put("BMNGWMSLayer",
				"gov.nasa.worldwind.layers.Earth.BMNGWMSLayer");
		layersName.put("CountryBoundariesLayer",
				"gov.nasa.worldwind.layers.Earth.CountryBoundariesLayer");
		layersName
				.put("EarthNASAPlaceNameLayer",
						"gov.nasa.worldwind.layers.Earth.NASAWFSPlaceNameLayer");
		layersName.put("LandsatI3", "gov.nasa.worldwind.layers.Earth.LandsatI3WMSLayer");
		layersName.put("LandsatI3WMSLayer",
				"gov.nasa.worldwind.layers.Earth.LandsatI3WMSLayer");
		layersName.put("MGRSGraticuleLayer",
				"gov.nasa.worldwind.layers.Earth.MGRSGraticuleLayer");
		layersName.put("UTMGraticuleLayer",
				"gov.nasa.worldwind.layers.Earth.UTMGraticuleLayer");
		layersName.put("NAIPCalifornia",
				"gov.nasa.worldwind.layers.Earth.USDANAIPWMSImageLayer");
		layersName.put("NAIPCaliforniaWMS",
				"gov.nasa.worldwind.layers.Earth.USDANAIPWMSImageLayer");
		layersName.put("NASAEarthObservatory",
				"gov.nasa.worldwind.layers.Earth.NASAEarthObservatory");
		layersName.put("NASAWFSPlaceNameLayer",
				"gov.nasa.worldwind.layers.Earth.NASAWFSPlaceNameLayer");
		layersName
				.put("OpenStreetMapLayer",
						"gov.nasa.worldwind.layers.Earth.OSMMapnikLayer");
		layersName.put("USGSDigitalOrtho",
				"gov.nasa.worldwind.layers.Earth.USGSDigitalOrtho");

		layersName.put("USGSTopographicMaps",
				"gov.nasa.worldwind.layers.Earth.USGSTopographicMaps");
		layersName.put("USGSTopoHighRes",
				"gov.nasa.worldwind.layers.Earth.USGSTopoHighRes");
		layersName.put("USGSTopoLowRes",
				"gov.nasa.worldwind.layers.Earth.USGSTopoLowRes");
		layersName.put("USGSTopoMedRes",
				"gov.nasa.worldwind.layers.Earth.USGSTopoMedRes");
		layersName.put("USGSUrbanAreaOrtho",
				"gov.nasa.worldwind.layers.Earth.USGSUrbanAreaOrtho");
		layersName
				.put("EarthNASAPlaceNameLayer",
						"gov.nasa.worldwind.layers.Earth.NASAWFSPlaceNameLayer");

		// The leading space in this class name is removed by trim() before the class is loaded.
		layersName.put("VirtualEarthLayer",
				" gov.nasa.worldwind.layers.Earth.MSVirtualEarthLayer");
		layersName.put("PositionLayer",
				"com.garvatix.astrium.faceo.contrib.PositionLayer");
	}

	/**
	 * Gets list of layers
	 * 
	 * @return layers name or type.
	 */
	public String[] getWWJLayers() {
		// The table is built lazily on first use.
		if (layersName == null) {
			initLayers();
		}
		// The order of the names follows the HashMap and is not stable.
		return layersName.keySet().toArray(new String[0]);
	}

	@SuppressWarnings("unchecked")
	public void setLayerList(final String _layerList) {

		if (layersName == null) {
			initLayers();
		}

		try {

			JSONParser jSONParser = new JSONParser();

			JSONArray jsonArray = (JSONArray) jSONParser
					.parse(new StringReader(_layerList));

			if (jsonArray != null) {

				for (int i = 0; i < jsonArray.size(); i++) {

					org.json.simple.JSONObject jsLayer = (org.json.simple.JSONObject) jsonArray.get(i);

					if (jsLayer != null) {
						String layerName = jsLayer.get("name").toString();
						boolean isEnable = Boolean
								.valueOf(jsLayer.get("enabled").toString());
						double opacity = Double.valueOf(jsLayer.get("opacity")
								.toString());
						double minActiveAltitude = Double.valueOf(jsLayer.get(
								"minActiveAltitude").toString());
						double maxActiveAltitude = Double.valueOf(jsLayer.get(
								"maxActiveAltitude").toString());

						// A name missing from layersName has no class name here and fails. Any
						// failure ends the loop, and layers added before it stay in the model.
						Class c = Class.forName(layersName.get(layerName)
								.trim());
						// Each entry creates a new layer through its no-argument constructor;
						// existing layers are not replaced.
						Layer layer = (Layer) c.newInstance();
						layer.setName(layerName);
						layer.setEnabled(isEnable);
						layer.setOpacity(opacity);
						layer.setMinActiveAltitude(minActiveAltitude);
						layer.setMaxActiveAltitude(maxActiveAltitude);

						// Appended at the end of the list, so it is drawn after the layers already
						// present.
						wwd.getModel().getLayers().add(layer);
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	


	/**
	 * Gets the list of layers and it properties.
	 * 
	 * @param _layersTypes
	 *            layers types
	 * @return list of layer component and property. Json format.
	 */
	public String getLayerList(final Map<String, Integer> _layersTypes) {
		StringBuffer result = new StringBuffer();
		result.append("[");

		boolean first = true;

		for (Layer layer : wwd.getModel().getLayers()) {

			// The "Lens Flare" layer is never reported to the client.
			if (!layer.getName().contentEquals("Lens Flare")) {

				if (first) {
					first = false;
				} else {
					result.append(", ");
				}

				// Every layer in the model must be an AbstractLayer, otherwise this cast throws.
				result.append(createLayerProperties((AbstractLayer) layer,
						_layersTypes));

			}
		}

		// Sun layer creation
		if (!first) {
			result.append(",");
		}
		// The Sun entry is always appended last with fixed values: disabled, opacity 1.0,
		// altitudes 0 to 1000000, and type 0.
		result.append("{\"name\": \"");
		result.append("Sun");
		result.append("\", \"enabled\": ");
		result.append(false);
		result.append(", \"opacity\": ");
		result.append(1.0);
		result.append(", \"minActiveAltitude\": ");
		result.append(0);
		result.append(", \"maxActiveAltitude\": ");
		result.append(1000000);
		result.append(", \"type\": ");
		result.append(GeneralConstant.CARTO_WWJ_LAYER_TYPE);
		result.append("}");

		result.append("]");

		return result.toString();
	}

	/**
	 * Gets a layer and it properties.
	 * 
	 * @param _layerName
	 *            layer name
	 * @return layer component and property. Json format.
	 */
	public String getLayerProperties(final String _layerName,
			final Map<String, Integer> _layersTypes) {

		Layer layer = null;
		for (Layer itLayer : wwd.getModel().getLayers()) {
			if (itLayer.getName().equals(_layerName)) {
				layer = itLayer;
			}
		}

		if (layer != null) {
			return createLayerProperties((AbstractLayer) layer, _layersTypes);
		}
		// Returns null, not an empty string, when no layer has this name.
		return null;
	}

	/**
	 * Create layer properties.
	 * 
	 * @param _layer
	 *            layer to use
	 * @param _layersTypes
	 *            layers type compare to WWJLayer
	 * @return properties. Json format
	 */
	@SuppressWarnings("boxing")
	private String createLayerProperties(final AbstractLayer _layer,
			final Map<String, Integer> _layersTypes) {

		// Builds one object such as {"name": "Stars", "enabled": true, "opacity": 1.0,
		// "minActiveAltitude": 0.0, "maxActiveAltitude": 1000.0, "type": 0}.
		StringBuffer result = new StringBuffer();

		// TO DO : trouver le moyen d'identifier les layers entre eux par autre
		// chose que leur label... au cas où y'en aurait aors qu'on a un layer
		// de replacement -1..2...

		result.append("{\"name\": \"");
		result.append(JSONValue.escape(_layer.getName()));
		result.append("\", \"enabled\": ");
		result.append(_layer.isEnabled());
		result.append(", \"opacity\": ");
		result.append(_layer.getOpacity());
		result.append(", \"minActiveAltitude\": ");
		result.append(_layer.getMinActiveAltitude());
		result.append(", \"maxActiveAltitude\": ");
		result.append(_layer.getMaxActiveAltitude());

		result.append(", \"type\": ");

		boolean layerType = false;
		// The type comes from _layersTypes, looked up by layer name. A null or empty map, or a
		// missing name, yields type 0.
		if (_layersTypes != null && _layersTypes.size() > 0
				&& _layersTypes.containsKey(_layer.getName())) {
			layerType = true;
			Integer type = _layersTypes.get(_layer.getName());
			result.append(type);
		}
		if (!layerType) {
			result.append(GeneralConstant.CARTO_WWJ_LAYER_TYPE);
		}

		result.append("}");

		return result.toString();
	}

	/**
	 * Add the specified layer (via a layer class name)
	 * 
	 * @param _layerClassName
	 *            layer class name
	 * @return name of the new layer : it is done definitly !
	 */
	public String addLayer(final String _layerClassName) {

		Layer result = null;

		try {
			// The class is loaded with this class's loader without running its static initializer.
			// asSubclass throws ClassCastException for a class that is not a Layer.
			Class<? extends Layer> c = Class.forName(_layerClassName.trim(),
					false, WWJObjectFacade.class.getClassLoader()).asSubclass(
					Layer.class);
			// newInstance needs a public no-argument constructor. The layer keeps the name its own
			// constructor gives it, and that name is returned.
			result = c.newInstance();
			wwd.getModel().getLayers().add(result);
			return result.getName();
		} catch (Exception e) {
			System.out.println("Cannot create layer : "
					+ _layerClassName.trim());
			// The failure value is the four-character string "null", not a null reference.
			return "null";
		}

	}

	/**
	 * Shows or hide the specified layer of the model.
	 * 
	 * @param layerName
	 *            layer component name.
	 * @param enabled
	 *            true to display it -- false to hide it
	 */
	public void showHideLayer(final String layerName, final boolean enabled) {
		Layer layer = null;
		for (Layer itLayer : wwd.getModel().getLayers()) {
			if (itLayer.getName().equals(layerName)) {
				layer = itLayer;
			}
		}

		if (layer != null) {
			layer.setEnabled(enabled);
			wwd.redraw();
		}
	}

	/**
	 * Change the opacity
	 * 
	 * @param layerName
	 *            layer component name.
	 * @param _opacity
	 *            new opacity value
	 */
	public void modifyLayerOpacity(final String layerName,
			final double _opacity) {
		Layer layer = null;
		for (Layer itLayer : wwd.getModel().getLayers()) {
			if (itLayer.getName().equals(layerName)) {
				layer = itLayer;
			}
		}

		if (layer != null) {
			layer.setOpacity(_opacity);
			wwd.redraw();
		}
	}

	/**
	 * Update the layer in the model .
	 * 
	 * @param layerName
	 *            layer component name.
	 * @param newName
	 *            new name of the layer
	 * @param enabled
	 *            if the layer is enabled
	 * @param opacity
	 *            new opacity value
	 * @param minActiveAltitude
	 *            layer activation altitude
	 * @param maxActiveAltitude
	 *            layer desactivation altitude
	 * @param _data
	 *            specific data to changes...
	 */
	public void updateLayer(final String layerName, final String newName,
			final boolean enabled, final double opacity,
			final double minActiveAltitude, final double maxActiveAltitude,
			final String _data) {
		Layer layer = null;
		for (Layer itLayer : wwd.getModel().getLayers()) {
			if (itLayer.getName().equals(layerName)) {
				layer = itLayer;
			}
		}

		if (layer != null) {
			// The layer is renamed first, so any later lookup must use newName.
			layer.setName(newName);
			layer.setEnabled(enabled);
			layer.setOpacity(opacity);
			layer.setMinActiveAltitude(minActiveAltitude);
			layer.setMaxActiveAltitude(maxActiveAltitude);
			wwd.redraw();
		}
	}

	/**
	 * Delete the layer of the model .
	 * 
	 * @param layerName
	 *            layer component name.
	 */
	public void removeLayer(final String layerName) {
		Layer layer = null;
		for (Layer itLayer : wwd.getModel().getLayers()) {
			if (itLayer.getName().equals(layerName)) {
				layer = itLayer;
			}
		}

		if (layer != null) {
			wwd.getModel().getLayers().remove(layer);
			wwd.redraw();
		}
	}

	/**
	 * Set the layer down in the list .
	 * 
	 * @param layerName
	 *            The layerName of the layer to change.
	 */
	public void downLayer(final String layerName) {
		Layer layerToDown = null;
		int pos = 0;
		int layerPos = 0;
		for (Layer itLayer : wwd.getModel().getLayers()) {
			if (itLayer.getName().equals(layerName)) {
				layerToDown = itLayer;
				layerPos = pos;
			}
			pos++;
		}

		// Moving down swaps the layer with the previous entry, toward position 0, where it is
		// drawn earlier. The first layer or an unknown name changes nothing.
		if (layerToDown != null && layerPos > 0) {
			Layer layerToUp = wwd.getModel().getLayers().get(layerPos - 1);
			if (layerToUp != null) {
				wwd.getModel().getLayers().set(layerPos - 1, layerToDown);
				wwd.getModel().getLayers().set(layerPos, layerToUp);

				wwd.redraw();
			}
		}
	}

	/**
	 * Set the layer up in the list .
	 * 
	 * @param layerName
	 *            The layerName of the layer to change.
	 */
	public void upLayer(final String layerName) {
		Layer layerToUp = null;
		int pos = 0;
		// -1 marks "not found"; the null check below keeps it from being used.
		int layerPos = -1;
		int nbLayers = wwd.getModel().getLayers().size();
		for (Layer itLayer : wwd.getModel().getLayers()) {
			if (itLayer.getName().equals(layerName)) {
				layerToUp = itLayer;
				layerPos = pos;
			}
			pos++;
		}

		// Moving up swaps the layer with the next entry. The last layer or an unknown name changes
		// nothing.
		if (layerToUp != null && layerPos < nbLayers - 1) {
			Layer layerToDown = wwd.getModel().getLayers()
					.get(layerPos + 1);
			if (layerToDown != null) {
				wwd.getModel().getLayers().set(layerPos + 1, layerToUp);
				wwd.getModel().getLayers().set(layerPos, layerToDown);

				wwd.redraw();
			}
		}
	}

	/**
	 * Gets the list of WMS layers available on the server.
	 * 
	 * @param serverName
	 *            server absolute url.
	 * @return list of WMS layer name and title. Json format.
	 */
	public String getWMSLayers(final String serverName) {

		try {
			URI serverURI = new URI(serverName.trim());

			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			docBuilderFactory.setNamespaceAware(true);
			// No external entities or external DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			docBuilderFactory.setExpandEntityReferences(false);

			CapabilitiesRequest req = new CapabilitiesRequest(serverURI);

			// The capabilities document is fetched and parsed directly from the request URL
			// string.
			Document doc = docBuilderFactory.newDocumentBuilder().parse(
					req.toString());
			Capabilities caps = Capabilities.parse(doc);

			StringBuffer result = new StringBuffer();
			result.append("[");

			boolean first = true;
			for (Element layerCaps : caps.getNamedLayers()) {
				if (first) {
					first = false;
				} else {
					result.append(", ");
				}

				// Each entry has the form {"layerName": "...", "layerTitle": "..."}.
				result.append(createWMSLayerProperties(caps, layerCaps));
			}

			result.append("]");

			// Empty string when the server has no named layer

			if (caps.getNamedLayers().length > 0) {
				return result.toString();
			} else {
				return "";
			}

		} catch (Exception exception) {
			// Any failure, such as a malformed URI or an unreachable server, also ends in "", the
			// same value as a server with no named layer.
			exception.printStackTrace();
		}

		return "";
	}

	/**
	 * Create layer properties.
	 * 
	 * @param _capabilities
	 *            Capabilities object
	 * @param _element
	 *            Element object
	 * @return layer_properties layer properties. Json format
	 */

	protected String createWMSLayerProperties(
			final Capabilities _capabilities, Element _element) {

		StringBuffer result = new StringBuffer();

		result.append("{\"layerName\": \"");
		result.append(JSONValue.escape(_capabilities.getLayerName(_element)));
		result.append("\", \"layerTitle\": \"");
		result.append(JSONValue.escape(_capabilities.getLayerTitle(_element)));
		result.append("\"");

		result.append("}");

		return result.toString();
	}

	/**
	 * Add the specified WMS layer (via a server url and a layer name)
	 * 
	 * @param serverName
	 *            server absolute url.
	 * @param layerName
	 *            WMS layer name to add in the wwj model
	 * @return layer properties. Json format
	 */
	public String addWMSLayer(final String serverName, final String layerName) {

		JSONObject jsonWmsInfo = new JSONObject();

		try {
			URI serverURI = new URI(serverName.trim());

			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			docBuilderFactory.setNamespaceAware(true);
			// No external entities or external DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			docBuilderFactory.setExpandEntityReferences(false);

			CapabilitiesRequest req = new CapabilitiesRequest(serverURI);

			Document doc = docBuilderFactory.newDocumentBuilder().parse(
					req.toString());

			Capabilities caps = Capabilities.parse(doc);

			AVListImpl params = new AVListImpl();

			for (Element layerCaps : caps.getNamedLayers()) {
				// Names are matched exactly and case-sensitively, and the matching layer fills the
				// params used for the tiled layer below.
				if (caps.getLayerName(layerCaps).equals(layerName)) {
					// Configuration param of the layer
					String legendURL = "";
					params.setValue(AVKey.LAYER_NAMES, caps
							.getLayerName(layerCaps));
					params.setValue(AVKey.TITLE, layerName);

					params.setValue(AVKey.STYLE_NAMES, "");
					// Get the capabilities of the selected layer.
					String layerTitle = caps.getLayerTitle(layerCaps);
					// A server that declares no geographic bounding box leaves bb null, and the
					// puts below then fall into the outer catch, which returns "0".
					BoundingBox bb = caps.getLayerGeographicBoundingBox(layerCaps);

					// In the case where the server does not declare legend url
					Element[] styles = caps.getLayerStyles(layerCaps);
					// When a layer has several styles, the legend of the last style wins.
					if (styles != null) {
						for (Element style : styles) {
							// Get the legend URL if it has one
							legendURL = caps.getStyleLegendURL(style);
						}
					}

					// Creation of the json object
					jsonWmsInfo = new JSONObject();
					try {
						jsonWmsInfo.put("name", layerName);
						jsonWmsInfo.put("title", layerTitle);
						jsonWmsInfo.put("legendURL", legendURL);
						jsonWmsInfo.put("maxX", bb.getMaxx());
						jsonWmsInfo.put("maxY", bb.getMaxy());
						jsonWmsInfo.put("minX", bb.getMinx());
						jsonWmsInfo.put("minY", bb.getMiny());
						jsonWmsInfo.put("resX", bb.getResx());
						jsonWmsInfo.put("resY", bb.getResy());
					} catch (JSONException e) {
						e.printStackTrace();
						// A JSON error also yields "0" instead of JSON.
						return GeneralConstant.ERROR_RESULT;
					}
				}
			}

			WMSTiledImageLayer layer = new WMSTiledImageLayer(new WMSCapabilities(req).parse(), params);
			layer.setEnabled(true);
			// These timeouts are in milliseconds: 30 s to connect and 30 s to read. Requests older
			// than 60 s are dropped as stale.
			layer.setValue(AVKey.URL_CONNECT_TIMEOUT, 30000);
			layer.setValue(AVKey.URL_READ_TIMEOUT, 30000);
			layer.setValue(AVKey.RETRIEVAL_QUEUE_STALE_REQUEST_LIMIT, 60000);

			wwd.getModel().getLayers().add(layer);

			wwd.redraw();

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns "0" rather than a JSON object.
			return GeneralConstant.ERROR_RESULT;
		}
		return jsonWmsInfo.toString();

	}

	/**
	 * The user has finished the edition of the rectangle.
	 */
		
	public void stopNewRectangle() {
		// The edited rectangle takes a fresh id from the shared counter and is stored under it
		// before the listener is told.
		index++;
		objects.put(index, currentEditingObject);
		// The current object must be a Rectangle, otherwise this throws ClassCastException; a null
		// current object throws when it is read.
		Rectangle rec = (Rectangle) currentEditingObject;
		rec.setId(index);
		facadeListener.createNewRectangle(index, rec.getLowerlat(),
				rec.getLowerlon(), rec.getUpperLat(), rec.getUpperLon(),rec.getType());
	}
	
	/**
	 * The user has finished the edition of the rectangle.
	 */
		
	public void updateRectangle() {		
		// Reports the current id; no new id is allocated.
		Rectangle rec = (Rectangle) currentEditingObject;
		facadeListener.updateRectangle(rec.getId(), rec.getLowerlat(),
				rec.getLowerlon(), rec.getUpperLat(), rec.getUpperLon(),rec.getType());
	}
	
	/**
	 * The user has finished the edition of the polygon.
	 */
	public void stopNewPoly() {
		// The edited polygon takes a fresh id from the shared counter. The current object must be
		// a Polygon.
		index++;
		objects.put(index, currentEditingObject);
		Polygon poly = (Polygon) currentEditingObject;
		poly.setId(index);
		facadeListener.createNewPoly(index, poly.getPosString(), poly.getType());
	}
	
	/**
	 * The user has finished the edition of the polygon.
	 */
		
	public void updatePoly() {		
		// Reports the current id and position string; no new id is allocated.
		Polygon poly = (Polygon) currentEditingObject;
		facadeListener.updatePoly(poly.getId(), poly.getPosString(),poly.getType());
	}

	/**
	 * Creates a new polyline.
	 * 
	 * @param _layerName
	 *            layer for receiving primitive.
	 * @param _satName
	 *            name, also the label.
	 * @param _positions
	 *            positions of the polyline.
	 * @param _r
	 *            red color (0->1).
	 * @param _g
	 *            green color (0->1).
	 * @param _b
	 *            blue color (0->1).
	 * 
	 * @return id of the polyline.
	 */
	public int createPolyline(final String _layerName, final String _satName,
			final ArrayList<Position> _positions, final float _r,
			final float _g, final float _b) {

		Polyline polyline = new Polyline(_satName, _positions, _r, _g, _b);
		index++;
		polyline.setId(index);
		objects.put(index, polyline);
		Collection<Object> objects = new LinkedList<Object>();
		objects.add(polyline);
		provider.addCartoObject(objects, _layerName);

		return index;
	}

	/**
	 * Updates a polyline object.
	 * 
	 * @param _id
	 *            id of the polyline
	 * @param _position
	 *            new position.
	 */
	public void updatePolyline(final int _id, final Position _position) {

		Object object = objects.get(_id);
		if ((null != object) && (object instanceof Polyline)) {
			((Polyline) object).update(_position);
			// The view is redrawn here, unlike in updateRectangle and moveRectangle.
			wwd.redraw();
		}
	}

	/**
	 * Returns the World Wind model.
	 * 
	 * @return the model
	 */
	public Model getModel() {
		return wwd.getModel();
	}

	/**
	 * Add a new object of GML type in FACEO World Wind Object layer. Type is
	 * Polygone, Multi-polygon or Point. Every GML different objects are DISSOCIATE
	 * even if It's embedded in a GML features.
	 * <p>
	 * User have to embed the feature definition to create the associated GML
	 * feature on the client side (to get server information).
	 * 
	 * @param _layerName
	 *            name of the layer for receiving generated primitive.
	 * @param _gmlDefinition
	 *            all GML primitives (geometry)
	 * @param _gmlCenterPosition
	 *            position of the object center
	 * @param _label
	 *            Label of the object (the center of the label is the position
	 *            defined by _gmlCenterPosition)
	 * @param _red
	 *            color of the label (red)
	 * @param _green
	 *            color of the label (green)
	 * @param _blue
	 *            color of the label (blue)
	 * @param _area
	 *            surface of the geometry is displayed (like a flat surface)
	 * @param _perimeter
	 *            perimeter of the geometry is displayed (like a line)
	 * 
	 * @return index of the added object.
	 */
	public int addGMLPrimitive(final String _layerName,
			final String _gmlDefinition, final String _gmlCenterPosition,
			final String _label, final float _red, final float _green,
			final float _blue, final boolean _area, final boolean _perimeter) {

		// XML document parsing for creating a multi-polygon object
		// versus simple polygon
		// MultiPolygon all the boundaries in the same object (when the click is
		// working, all parts should be selected at the same time !)

		MultiPolygon dataObject = new MultiPolygon(_label, _red, _green, _blue);

		// Step 1 - Get all posList in gmlDefinition

		int start = _gmlDefinition.indexOf("<gml:posList>", 0);

		// loop
		// for all posList created the object :-)

		while (start != -1) {
			List<Double> result = new ArrayList<Double>();
			int end = _gmlDefinition.indexOf("</gml:posList>", start);
			// The offset 13 is the length of "<gml:posList>", so the substring holds only the text
			// between the tags. A missing closing tag makes end -1, and substring then throws.
			String pos = _gmlDefinition.substring(start + 13, end);
			// Every whitespace-separated token is kept in order, so "43.5 1.2 43.6 1.3" gives four
			// values. A non-numeric token throws NumberFormatException.
			StringTokenizer posList = new StringTokenizer(pos);
			while (posList.hasMoreTokens()) {
				result.add(Double.parseDouble(posList.nextToken()));
			}

			// next researches...
			start = _gmlDefinition.indexOf("<gml:posList>", start + 1);

			dataObject.addPosString(result);

		}

		// If the _gmlDefinition is only composed of gml:pos...
		// all the list is a polygon or a multy-polygon
		start = _gmlDefinition.indexOf("<gml:pos>", 0);

		if (start != -1) {
			List<Double> result = new ArrayList<Double>();
			while (start != -1) {

				int end = _gmlDefinition.indexOf("</gml:pos>", start);
				// The offset 9 is the length of "<gml:pos>". This search never matches
				// "<gml:posList>", because the character after "pos" there is "L", not ">".
				String pos = _gmlDefinition.substring(start + 9, end);
				StringTokenizer posList = new StringTokenizer(pos);
				// Only the first two tokens of each gml:pos are kept, so a third value such as a
				// height is dropped. A pos with fewer than two tokens throws
				// NoSuchElementException.
				result.add(Double.parseDouble(posList.nextToken()));
				result.add(Double.parseDouble(posList.nextToken()));

				start = _gmlDefinition.indexOf("<gml:pos>", start + 1);
			}
			// All gml:pos elements of the definition go into one list, so together they form a
			// single boundary. Each posList element, by contrast, adds its own boundary.
			dataObject.addPosString(result);
		}

		// Compute center of the object

		if (_gmlCenterPosition != null) {
			// The gml:pos form is tried first. gml:coordinates is read only when no gml:pos is
			// present, and with neither form no center is added.
			start = _gmlCenterPosition.indexOf("<gml:pos>", 0);

			// Center given as gml:pos
			if (start != -1) {
				int end = _gmlCenterPosition.indexOf("</gml:pos>", start);
				String pos = _gmlCenterPosition.substring(start + 9, end);
				StringTokenizer posList = new StringTokenizer(pos);
				double centerLat = Double.parseDouble(posList.nextToken());
				double centerLon = Double.parseDouble(posList.nextToken());
				dataObject.addCenter(centerLat, centerLon);
			} else {
				// Center given as comma separated gml:coordinates
				start = _gmlCenterPosition.indexOf("<gml:coordinates>", 0);
				if (start != -1) {
					int end = _gmlCenterPosition.indexOf("</gml:coordinates>",
							start);
					// The offset 17 is the length of "<gml:coordinates>". Values are split on
					// commas, so "43.6,1.4" gives 43.6 as latitude and 1.4 as longitude.
					String pos = _gmlCenterPosition
							.substring(start + 17, end);
					StringTokenizer posList = new StringTokenizer(pos, ",");
					double centerLat = Double.parseDouble(posList.nextToken());
					double centerLon = Double.parseDouble(posList.nextToken());
					dataObject.addCenter(centerLat, centerLon);
				}
			}
		}

		// Displays it !
		// add a new index...

		index++;
		// The shared counter was incremented just above, so the first id handed out is 1, and ids
		// are never reused after a removal.
		dataObject.setId(index);
		objects.put(index, dataObject);
		// From here on the local "objects" list hides the map field and holds only the new object.
		Collection<Object> objects = new LinkedList<Object>();
		objects.add(dataObject);
		provider.addCartoObject(objects, _layerName);

		return index;
	}

	/**
	 * Change the flat/round of the model.
	 * 
	 * @param _flatRound
	 *            0: round globe; 1: Mercator; 2: Lat/Lon; 3: Modified
	 *            Sinusoidal; 4: Sinusoidal; any other value: no change.
	 */
	public void changeProjection(final int _flatRound) {
		switch (_flatRound) {
		case 0:
			// round

			WWJCartoProvider.setRound(wwd);

			break;

		// flat
		case 1:
			// Mercator

			WWJCartoProvider.setFlat(
					FlatGlobe.PROJECTION_MERCATOR, wwd);

			break;

		case 2:
			// Lat/Lon

			WWJCartoProvider.setFlat(
					FlatGlobe.PROJECTION_LAT_LON, wwd);
			break;

		case 3:
			// Modified Sinusoidal

			WWJCartoProvider.setFlat(
					FlatGlobe.PROJECTION_MODIFIED_SINUSOIDAL,
					wwd);
			break;
		case 4:
			// Sinusoidal

			WWJCartoProvider.setFlat(
					FlatGlobe.PROJECTION_SINUSOIDAL, wwd);
			break;
		default:
			break;

		}
	}

	/**
	 * Gets the object currently edit.
	 * 
	 * @return the currentEditingObject.
	 */
	public FaceoObject getCurrentEditingObject() {
		return this.currentEditingObject;
	}

	/**
	 * Gets a primitive (polygone, rectangle, circle)
	 * 
	 * @param _objectID
	 *            ID of the primitive
	 */
	public FaceoObject getObject(final int _objectID) {
		return this.objects.get(_objectID);
	}

	/**
	 * Sets the config of primitive used on the client side.
	 * 
	 * @param _lineSize
	 *            line size default.
	 * @param _selectedLineSize
	 *            line size for selected object.
	 * @param _selectionColorR
	 *            Red color for selection.
	 * @param _selectionColorG
	 *            Green color for selection.
	 * @param _selectionColorB
	 *            Blue color for selection.
	 */
	public void setConfigDrawPrimitive(final int _lineSize,
			final int _selectedLineSize, final float _selectionColorR,
			final float _selectionColorG, final float _selectionColorB) {
		// These are static fields, so the new sizes and selection color apply to every renderable.
		// Color components run from 0 to 1.
		FaceoObjectRenderable.LINE_SIZE = _lineSize;
		FaceoObjectRenderable.SELECTED_LINE_SIZE = _selectedLineSize;
		FaceoObjectRenderable.SELECTION_COLOR = new Color(_selectionColorR,
				_selectionColorG, _selectionColorB);
	}

	/**
	 * Moves the rectangle with the given id on the map.
	 * 
	 * @param _id
	 * @param _lowerlat
	 * @param _lowerlon
	 * @param _upperLat
	 * @param _upperLon
	 */
	public void moveRectangle(final int _id, final double _lowerlat,
			final double _lowerlon, final double _upperLat,
			final double _upperLon) {

		Object object = objects.get(_id);
		if ((null != object) && (object instanceof Rectangle)) {
			((Rectangle) object).update(_lowerlat, _lowerlon, _upperLat,
					_upperLon);
		}
	}
	
	/**
	 * Update color
	 */
	public void updateColorPolyline(final int _id, final String _label,final float _r, final float _g, final float _b) {
		Object object = objects.get(_id);
		if ((null != object) && (object instanceof Polyline)) {		
			((Polyline) object).update(_label, _r, _g, _b);
		}
	}

	/**
	 * Adds A Surface Shape Polygon on a layer
	 *
	 * @param _layerName name of the layer to add the polygon positions
	 * @param _posList positions of the polygon
	 * @param _color color of the polygon
	 */
	public void addSurfacePolygon(final String _layerName,
			ArrayList<Position> _posList, String _color) {

		SurfacePolygon polygon = new SurfacePolygon(new BasicShapeAttributes(), _posList);

		polygon.getAttributes().setEnableAntialiasing(true);
		polygon.getAttributes().setDrawOutline(true);
		polygon.getAttributes().setInteriorOpacity(0.4d);
		polygon.getAttributes().setOutlineWidth(2);

		// Color.decode accepts forms such as "#FF0000", "0xFF0000" or a decimal number, and throws
		// NumberFormatException on a bad string. Outline and fill share the same RGB and differ
		// only in opacity, 0.8 against 0.4.
		polygon.getAttributes().setOutlineMaterial(
				new Material(new Color(Color.decode(_color).getRed(), Color
						.decode(_color).getGreen(), Color.decode(_color)
						.getBlue())));
		polygon.getAttributes().setInteriorMaterial(
				new Material(new Color(Color.decode(_color).getRed(), Color
						.decode(_color).getGreen(), Color.decode(_color)
						.getBlue())));

		polygon.getAttributes().setDrawInterior(true);
		polygon.getAttributes().setOutlineOpacity(0.8d);

		// The named layer must exist and be a RenderableLayer; getLayerByName returns null for an
		// unknown name, and the call below then fails.
		polygon.setPathType(AVKey.LINEAR);

		((RenderableLayer) wwd.getModel().getLayers()
				.getLayerByName(_layerName)).addRenderable(polygon);

	}

	public void addSurfaceShapeLayer(final String _layerName,
			final double opacity, final boolean pickEnabled) {

		// There is no check for an existing layer with the same name, so name lookups in this
		// class will then pick the last one.
		RenderableLayer surfaceShapeLayer = new RenderableLayer();
		surfaceShapeLayer.setName(_layerName);
		surfaceShapeLayer.setOpacity(opacity);
		surfaceShapeLayer.setPickEnabled(pickEnabled);

		wwd.getModel().getLayers().add(surfaceShapeLayer);
	}
	
	/**
	 * For enable 3D view stereo or not
	 * @param _sceneView3D 3D enabled or not
	 * @param _angleDegree focus angle of the 3D view, in tenths of a degree.
	 */
	public void setSceneView3D(boolean _sceneView3D, double _angleDegree) {
		
		  String sceneViewType;
		  if (_sceneView3D) {               
		        sceneViewType = AVKey.STEREO_MODE_RED_BLUE;
		  } else {                
		        sceneViewType = AVKey.STEREO_MODE_NONE;
		  }		  
		  
	      // The scene controller must be a StereoOptionSceneController, otherwise this cast throws
	      // ClassCastException.
	      StereoOptionSceneController asc = (StereoOptionSceneController) wwd.getSceneController();		      
	      asc.setStereoMode(sceneViewType);	      
	      // The angle arrives in tenths of a degree, so an input of 15 gives a focus angle of 1.5
	      // degrees.
	      asc.setFocusAngle(Angle.fromDegrees(_angleDegree/10));
	      wwd.redraw();  
	}
}
