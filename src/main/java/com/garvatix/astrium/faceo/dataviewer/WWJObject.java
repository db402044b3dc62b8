package com.garvatix.astrium.faceo.dataviewer;

import com.garvatix.astrium.faceo.dataviewer.editor.WWJObjectEditor;

import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Sector;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.layers.SurfaceImageLayer;
import gov.nasa.worldwind.render.Renderable;

import java.util.LinkedList;
import java.util.List;

/**
 * Base for anything drawn on the globe: subclasses supply the bounding box and fill the
 * renderables list. An attached editor is kept in step through updateRenderables.
 */
public abstract class WWJObject {	
	
	/////////////
	//Constant //
	/////////////
	
	//Object state
	public static enum State{
		NONE,
		SELECTED,
		HOVER
	}
	
	//////////////
	//Var	    //
	//////////////		
	
	//Object map on
	protected Object	  object; 
	//world wind renderables needs to render this object
	protected List<Renderable> renderables;
	//Wwj object state
	protected State			   state;
	//Layer in which is this object
	protected SurfaceImageLayer	layer;
	//Object editor
	protected WWJObjectEditor editor;
	
	//////////////
	//Build     //
	//////////////	
	
	public WWJObject(){		
	}
	
	/**
	 * The list is created before updateRenderables runs, so overrides called from here can add to
	 * it. Subclass fields are not yet initialised at this point, and the editor is still null.
	 */
	public WWJObject(Object obj, SurfaceImageLayer lay){
		this.object      = obj;
		this.layer       = lay;
		this.renderables = new LinkedList<Renderable>();
		updateRenderables();
	}
		
	//////////////
	//Functions	//
	//////////////	

	//renderables update, keeps the editor control points in sync
	public void updateRenderables(){ 
		if(this.editor != null){
			this.editor.updateControlPoint();
		}
	}
	
	//abstract get bounding box in long & lat
	abstract public Sector getBoundingBox();
	
	
	//////////////
	//Get/Set	//
	//////////////
	
	public Object getObject(){
		return this.object;
	}
	
	public void setState (State s){
		this.state = s;
	}

	public State getState (){
		return this.state;
	}
	
	public List<Renderable> getRenderables(){
		return renderables;
	}
	
	public void dispose(){
		
	}
	
	/**
	 * Returns null when getBoundingBox returns null.
	 */
	public LatLon getCenter(){
		LatLon result=null;
		Sector sector = getBoundingBox();
		if (sector!=null){
			result = sector.getCentroid();
		}
		return result;
	}

	/**
	 * The stored layer is a SurfaceImageLayer, returned here under its RenderableLayer supertype.
	 */
	public RenderableLayer getLayer() {
		return layer;
	}

	/**
	 * @param layer the layer to set
	 */
	public void setLayer(SurfaceImageLayer layer) {
		this.layer = layer;
	}

	public WWJObjectEditor getEditor() {
		return editor;
	}

	public void setEditor(WWJObjectEditor editor) {
		this.editor = editor;
	}	
	
	
}
