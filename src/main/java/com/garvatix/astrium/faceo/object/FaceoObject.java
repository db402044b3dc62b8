/*
 * Base class for displayable map objects. It holds a label, r/g/b colour parts, an editable flag,
 * label colours and font, a terrain flag and the WWJObject renderer that draws it. update,
 * setLabelColor and setLabelBackgroundColor call renderer.updateRenderables, so setRenderer must
 * come before them. The other setters only store their value and do not redraw. Each subclass
 * decides through isExist whether it holds any geometry yet.
 */
package com.garvatix.astrium.faceo.object;

import com.garvatix.astrium.faceo.dataviewer.WWJObject;

import java.awt.Color;

public abstract class FaceoObject {
	/**
	 * No constructor sets id, so it is 0 until setId is called.
	 */
	protected int id;
	protected String label;
	protected float r;
	protected float g;
	protected float b;
	protected boolean editable;
	protected WWJObject renderer;
	protected Color labelColor = Color.WHITE;
	protected Color labelBackgroundColor = Color.BLACK;
	protected String labelFont = "";
	/**
	 * Neither constructor sets this flag, so it stays false unless setFollowTerrain is called.
	 */
	protected boolean followTerrain = false;
	
	public FaceoObject(boolean editable, String label, float r, float g,
			float b, Color labelColor) {
		super();

		this.editable = editable;
		this.label = label;
		this.r = r;
		this.g = g;
		this.b = b;
		// This constructor keeps the black label background default.
		this.labelColor = labelColor;
	}
	
	public FaceoObject(boolean editable, String label, float r, float g,
			float b, Color labelColor, Color backgroundColor) {
		super();

		this.editable = editable;
		this.label = label;
		this.r = r;
		this.g = g;
		this.b = b;
		this.labelColor = labelColor;
		labelBackgroundColor = backgroundColor;
	}

	public void update(String label, float r, float g,
			float b) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.label = label;
		
		// Redraws after all four fields are set, so the renderer sees the new label and colour
		// together.
		renderer.updateRenderables();
	}

	public abstract boolean isExist();

	public WWJObject getRenderer() {
		return renderer;
	}

	public void setRenderer(WWJObject renderer) {
		this.renderer = renderer;
	}

	public int getId() {
		// The result always equals id. For example, 7 gives 7 and -1 gives -1.
		if (id != -1)
			return this.id;
		else
			return -1;

	}
	
	public void setId(int id) {
		this.id = id;

	}
	
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public float getR() {
		return r;
	}

	public void setR(float r) {
		this.r = r;
	}

	public float getG() {
		return g;
	}

	public void setG(float g) {
		this.g = g;
	}

	public float getB() {
		return b;
	}

	public void setB(float b) {
		this.b = b;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isFollowTerrain() {
		return followTerrain;
	}

	public void setFollowTerrain(boolean b) {
		this.followTerrain = b;
	}

	public Color getLabelColor() {
		return labelColor;
	}

	public void setLabelColor(Color labelColor) {
		this.labelColor = labelColor;
		renderer.updateRenderables();
	}

	public Color getLabelBackgroundColor() {
		return labelBackgroundColor;
	}

	public void setLabelBackgroundColor(Color labelBackgroundColor) {
		this.labelBackgroundColor = labelBackgroundColor;
		renderer.updateRenderables();
	}

	public String getLabelFont() {
		return labelFont;
	}

	public void setLabelFont(String labelFont) {
		// Does not redraw, unlike the two label colour setters.
		this.labelFont = labelFont;
	}
}
