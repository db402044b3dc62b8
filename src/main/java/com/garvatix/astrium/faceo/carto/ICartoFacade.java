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
	public abstract void setConfigDrawPrimitive(int _lineSize, int _selectedLineSize,float _selectionColorR, float _selectionColorG,
			float _selectionColorB);
	
	public abstract String addWMSLayer(String wmsUrl, String wmsName);
	
	public abstract String getWMSLayers(String wmsUrl);

	public abstract void createObjectLayer(String _layerName, double _opacity, boolean _pick);
	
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
	 * Geometry arrives as GML, with the object's center given separately in _gmlCenterPosition.
	 */
	public abstract int addGMLPrimitive(String _layerName, String _gmlDefinition, String _gmlCenterPosition,String _label, float _red, float _green,
			float _blue, boolean _area,boolean _perimeter);

	/**
	 * Unlike createRectangle, this takes no coordinates, only a type.
	 */
	public abstract int newRectangle(String _layerName, String _label, float _red, float _green, float _blue, int _type);
	
	/**
	 * Corners come lower first (lat, lon), then upper, as in updateRectangle and moveRectangle.
	 */
	public abstract int createRectangle(String _layerName, boolean _editable, double _lowerlat,
	           double _lowerlon, double _upperLat, double _upperLon,
	           String _label, float _red, float _green, float _blue);

	public abstract void updateRectangle(int _id, double _lowerlat,
	           double _lowerlon, double _upperLat, double _upperLon, String _label,
	           float _red, float _green, float _blue);
	
	public abstract int newPoly(String _layerName, String _label, float _red, float _green, float _blue, int _type);
	
	/**
	 * Polygon geometry is a string of latitudes and longitudes here, whereas addGMLPrimitive takes GML.
	 */
	public abstract int createPoly(String _layerName, boolean _editable, String _posString,
			String _label, float _red, float _green, float _blue);

	public abstract void updatePoly(int _id, String _posString, String _label,
	           float _red, float _green, float _blue);

	public abstract void updateColorPolyline(int id, String _label,
	           float _red, float _green, float _blue);
	
	/**
	 * Needs both the object's int id and the name of the layer holding it.
	 */
	public abstract void removeObject(int _id, String _layerName);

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
	 * @param _layersTypes the type of each layer, by layer name
	 * @return all layers names
	 */
	public abstract String getLayerList(Map<String, Integer> _layersTypes);
	
	public abstract void setLayerList(String layerList);
	
	/**
	 * Gets WWJ Layer with Selected layer properties
	 * @param _selectedLayer The selected layer
	 * @param _layersTypes the type of each layer, by layer name
	 * @return Layer selected
	 */
	public abstract String getLayerProperties(String _selectedLayer, Map<String, Integer> _layersTypes);
	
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
	 * @param _layerName The name of the layer to update
	 * @param _newLayerName The new name 
	 * @param _visibility The new visibility value of layer
	 * @param _opacity The new opacity value of layer
	 * @param _minActiveAltitude The layer activation altitude
	 * @param _maxActiveAltitude The layer desactivation altitude
	 * @param _data Specific data to change
	 */
	public abstract void updateLayer(String _layerName, String _newLayerName,
			   boolean _visibility, double _opacity, double _minActiveAltitude, double _maxActiveAltitude, String _data);
	
	public abstract void removeLayer(String layerName);
	
	public abstract void upLayer(String layerName);
	
	public abstract void downLayer(String layerName);
	
	/**
	 * Takes the lower corner before the upper one, as createRectangle and updateRectangle do.
	 */
	public abstract void moveRectangle(int _id, double lowerLat, double lowerLon, double upperLat, double upperLon);
	
	/**
	 * This polygon gets no id, unlike the other drawing objects.
	 */
	public abstract void addSurfacePolygon(String layerName, ArrayList<Position> positions, String color);
		
	public abstract void addSurfaceShapeLayer(String layerName, double opacity, boolean pickEnabled);
	
	public abstract void setSceneView3D(boolean view3d, double angleDegree);
}
