/*
 * Base renderer for FaceoObject values on a World Wind SurfaceImageLayer. Subclasses call
 * addAnnotation or addImageAnnotation to put a GlobeAnnotation label at the object's center. The
 * label is wrapped in a RenderableData that becomes its delegate owner and joins the inherited
 * renderables list. setState ties the label to selection, so it is visible and highlighted only in
 * the SELECTED state.
 */
package com.garvatix.astrium.faceo.renderable;

import com.garvatix.astrium.faceo.dataviewer.RenderableData;
import com.garvatix.astrium.faceo.dataviewer.WWJObject;
import com.garvatix.astrium.faceo.object.FaceoObject;

import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.layers.SurfaceImageLayer;
import gov.nasa.worldwind.render.GlobeAnnotation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

public abstract class FaceoObjectRenderable extends WWJObject {

	/**
	 * Default and selected line widths that subclasses apply in setState; a selected line is drawn
	 * thinner, 2 instead of 4.
	 */
	public static int LINE_SIZE = 4;
	public static int SELECTED_LINE_SIZE = 2;
	public static Color SELECTION_COLOR = new Color(255, 0, 0);
	protected GlobeAnnotation annotation;
	protected RenderableData annotationData;
	/**
	 * Line color that subclasses compute in updateRenderables; setState restores it when the
	 * object is no longer selected.
	 */
	protected Color color;

	public FaceoObjectRenderable(FaceoObject object, SurfaceImageLayer layer) {
		super(object, layer);
		// Links the model object back to this renderer before any renderables exist.
		object.setRenderer(this);
	}

	protected void addAnnotation() {
		// Default label altitude of 1000, used as the Position elevation in meters.
		addAnnotation(1000);
	}

	protected void addAnnotation(double alt) {
		annotation = new GlobeAnnotation(
				((FaceoObject) object).getLabel(), new Position(getCenter(),
						alt));
		annotation.getAttributes().setTextAlign(AVKey.CENTER);
		annotation.getAttributes().setEffect(
				AVKey.TEXT_EFFECT_OUTLINE);
		annotation.getAttributes().setTextColor(((FaceoObject) object).getLabelColor());
		annotation.getAttributes().setBackgroundColor(((FaceoObject) object).getLabelBackgroundColor());
		annotation.getAttributes().setOpacity(0.6);
		annotationData = new RenderableData(this, annotation);
		annotation.setDelegateOwner(annotationData);
		// The label only joins renderables here; the subclass hands the whole list to the layer
		// afterwards.
		renderables.add(annotationData);
		// Re-applies the current state so a new label starts hidden unless the object is already
		// selected.
		setState(state);
	}
	
	protected void addImageAnnotation(String _imageURL, Color _textColor, String _textFont) {
		annotation = new GlobeAnnotation(
			    ((FaceoObject) object).getLabel(), new Position(getCenter(), 1000));
		annotation.setAlwaysOnTop(false);
		annotation.getAttributes().setTextAlign(AVKey.CENTER);
		annotation.getAttributes().setEffect(
			    AVKey.TEXT_EFFECT_OUTLINE);
		annotation.getAttributes().setTextColor(_textColor);
		annotation.getAttributes().setBackgroundColor(((FaceoObject) object).getLabelBackgroundColor());
		annotation.getAttributes().setOpacity(1.0);
		// A null or empty font string keeps the annotation's default font; otherwise Font.decode
		// parses it.
		if(_textFont != null && !_textFont.equalsIgnoreCase(""))
		    annotation.getAttributes().setFont(Font.decode(_textFont));
		annotation.getAttributes().setInsets(new Insets(8, 12, 9, 12));
		annotation.getAttributes().setImageSource(_imageURL);
		annotation.getAttributes().setImageRepeat(AVKey.REPEAT_NONE);
		annotation.getAttributes().setImageOpacity(1.0);
		
		annotationData = new RenderableData(this, annotation);
		// Starts hidden and, unlike addAnnotation, does not call setState, so it stays hidden
		// until the next state change.
		annotationData.setVisible(false);
		annotation.setDelegateOwner(annotationData);
		layer.addRenderable(annotationData);
		renderables.add(annotationData);
	}
	

	@Override
	public void setState(State state) {
		super.setState(state);
		// The guard covers states set before any annotation has been built.
		if (annotationData != null) {
			annotationData.setVisible(state == State.SELECTED);
			annotation.getAttributes().setHighlighted(
					state == State.SELECTED);
		}
	}


}
