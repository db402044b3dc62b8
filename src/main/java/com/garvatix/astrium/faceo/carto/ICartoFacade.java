package com.garvatix.astrium.faceo.carto;

import com.garvatix.astrium.faceo.object.FaceoObject;

import gov.nasa.worldwind.geom.Position;

import java.util.ArrayList;
import java.util.Map;

/*
 * Facade of WWJ for JavaScript management.
 */
public interface ICartoFacade {
	
	
	/**
	 * The projection is passed as a bare integer code; this interface defines no named constants
	 * for it.
	 */
	public abstract void changeProjection(int _projection);
	
	/**
	 * Colours here, as everywhere in this interface, are three separate float components rather
	 * than one packed value.
	 */
	public abstract void setConfigDrawPrimitive(int primitiveType, int outlineType,float labelRed, float labelGreen,
			float labelBlue);
	
	public abstract String addWMSLayer(String wmsUrl, String wmsName);
	
	public abstract String getWMSLayers(String wmsUrl);

	public abstract void createObjectLayer(String _name, double _opacity, boolean _visible);
	
	public abstract void createObjectLayerAnnotation(String _layerName, double _opacity);
	
	public abstract void removeObjectLayer(String _name);
	
	/**
	 * Drawing objects are addressed by int ids, while layers are addressed by String names or ids.
	 */
	public abstract void selectObject(int _id);
	
	public abstract void startObjectEdition(int _id);
	
	public abstract void stopObjectEditing();
	
	public abstract FaceoObject getCurrentEditingObject();
	
	public abstract FaceoObject getObject(int _id);
	
	/**
	 * Geometry arrives as GML, with its spatial reference system named separately in _srs.
	 */
	public abstract int addGMLPrimitive(String _gml, String _srs, String _layerName,String _name, float _red, float _green,
			float _blue, boolean _labelVisible,boolean _textCentered);

	/**
	 * Unlike createRectangle, this takes no coordinates, only a player index.
	 */
	public abstract int newRectangle(String _name, String _layerName, float _red, float _green, float _blue, int _playerIndex);
	
	/**
	 * Corners come upper first (lat, lon), then lower; moveRectangle takes them in the opposite
	 * order.
	 */
	public abstract int createRectangle(String _name, boolean _active, double _upperLat,
	           double _upperLon, double _lowerLat, double _lowerLon,
	           String _layerId, float _red, float _green, float _blue);

	public abstract void updateRectangle(int _id, double _upperLat,
	           double _upperLon, double _lowerLat, double _lowerLon, String _name,
	           float _red, float _green, float _blue);
	
	public abstract int newPoly(String _name, String _layerName, float _red, float _green, float _blue, int _playerIndex);
	
	/**
	 * Polygon geometry is a WKT string here, whereas addGMLPrimitive takes GML.
	 */
	public abstract int createPoly(String _name, boolean _active, String _wkt,
			String _layerId, float _red, float _green, float _blue);

	public abstract void updatePoly(int _id, String _wkt, String _name,
	           float _red, float _green, float _blue);

	public abstract void updateColorPolyline(int id, String _name,
	           float _red, float _green, float _blue);
	
	/**
	 * Needs both the object's int id and the String id of the layer holding it.
	 */
	public abstract void removeObject(int _id, String _layerId);

	public abstract void setLabelColor(int _id, float _red, float _green, float _blue);
	
	public abstract void setLabelBackgroundColor(int _id, float _red, float _green, float _blue);

	 /**
     * Gets wwj available layers
     * @return layer array
     */
	public abstract String[] getWWJLayers();
	
	/**
	 * Add a layer
	 * @param layerName The name of layer to add
	 * @return The state of addition
	 */
	public abstract String addLayer(String layerName);
	
	/**
	 * Get all layers
	 * @param properties to give the layer properties 
	 * @return all layers names
	 */
	public abstract String getLayerList(Map<String, Integer> properties);
	
	public abstract void setLayerList(String layerList);
	
	/**
	 * Gets WWJ Layer with Selected layer properties
	 * @param _selectedLayer The selected layer
	 * @param properties its properties
	 * @return Layer selected
	 */
	public abstract String getLayerProperties(String _selectedLayer, Map<String, Integer> properties);
	
	/**
	 * Shows or hides a layer
	 * @param _selectedLayer The selected layer
	 * @param isVisible The given visibility value
	 */
	public abstract void showHideLayer(String _selectedLayer, boolean isVisible);
	
	/**
	 * Changes the opacity of a layer
	 * @param _selectedLayer The selected layer
	 * @param opacity The given opacity value
	 */
	public abstract void modifyLayerOpacity(String _selectedLayer, double opacity);

	 /**
	 * 
	 * @param _id The layer id to update
	 * @param _newLayerName The new name 
	 * @param _visibility The new visibility value of layer
	 * @param _opacity The new opacity value of layer
	 * @param _minActiveAltitude The layer activation altitude
	 * @param _maxActiveAltitude The layer desactivation altitude
	 * @param _data Specific data to change
	 */
	public abstract void updateLayer(String _id, String _newLayerName,
			   boolean _visibility, double _opacity, double _minActiveAltitude, double _maxActiveAltitude, String _data);
	
	public abstract void removeLayer(String _layerId);
	
	public abstract void upLayer(String layerId);
	
	public abstract void downLayer(String layerId);
	
	/**
	 * Takes the lower corner before the upper one, the reverse of createRectangle and
	 * updateRectangle.
	 */
	public abstract void moveRectangle(int polygonId, double lowerLat, double lowerLon, double upperLat, double upperLon);
	
	/**
	 * This polygon is identified by a String, unlike the int ids of the other drawing objects.
	 */
	public abstract void addSurfacePolygon(String id, ArrayList<Position> positions, String layer);
		
	public abstract void addSurfaceShapeLayer(String id, double opacity, boolean visibility);
	
	public abstract void setSceneView3D(boolean view3d, double elevation);
}
