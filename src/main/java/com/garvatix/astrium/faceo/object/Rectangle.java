/*
 * A latitude/longitude box given by lower and upper corner coordinates. The first constructor
 * makes an empty box: it sets lowerlat to Double.MAX_VALUE, which isExist tests for, and stores a
 * type. The coordinate constructor leaves type at 0. The two update methods set all four corners
 * and redraw, and the eight-argument one also changes the label and colour. The single-field
 * setters do not redraw.
 */
package com.garvatix.astrium.faceo.object;

import java.awt.Color;

public class Rectangle extends FaceoObject {

	protected double lowerlat;
	protected double lowerlon;
	protected double upperLat;
	protected double upperLon;
	protected int type;

	public Rectangle(boolean _editable, String _label, float _r, float _g,
			float _b, int _typeRectangle) {
		super(_editable, _label, _r, _g, _b, Color.WHITE);
		// The other three corner fields stay 0 until they are set.
		this.lowerlat = Double.MAX_VALUE;
		type = _typeRectangle;
	}

	public Rectangle(boolean editable, double lowerlat, double lowerlon,
			double upperLat, double upperLon, String label, float r, float g,
			float b) {
		super(editable, label, r, g, b, Color.WHITE);

		// Passing Double.MAX_VALUE here would make isExist report false.
		this.lowerlat = lowerlat;
		this.lowerlon = lowerlon;
		this.upperLat = upperLat;
		this.upperLon = upperLon;
	}

	public void update(double lowerlat, double lowerlon, double upperLat,
			double upperLon, String label, float r, float g, float b) {

		this.lowerlat = lowerlat;
		this.lowerlon = lowerlon;
		this.upperLat = upperLat;
		this.upperLon = upperLon;
		// super.update redraws after the corners are set, so the new box is drawn with the new
		// label and colour.
		super.update(label, r, g, b);
	}

	public double getLowerlat() {
		return lowerlat;
	}

	public void setLowerlat(double lowerlat) {
		// Setting Double.MAX_VALUE makes isExist report false again. Like the other setters, this
		// does not redraw.
		this.lowerlat = lowerlat;
	}

	public double getLowerlon() {
		return lowerlon;
	}

	public void setLowerlon(double lowerlon) {
		this.lowerlon = lowerlon;
	}

	public double getUpperLat() {
		return upperLat;
	}

	public void setUpperLat(double upperLat) {
		this.upperLat = upperLat;
	}

	public double getUpperLon() {
		return upperLon;
	}

	public void setUpperLon(double upperLon) {
		this.upperLon = upperLon;
	}

	@Override
	public boolean isExist() {
		// lowerlat stays at Double.MAX_VALUE until coordinates are set
		return !(lowerlat == Double.MAX_VALUE);
	}

	public void update(double _lowerlat, double _lowerlon, double _upperLat,
			double _upperLon) {

		this.lowerlat = _lowerlat;
		this.lowerlon = _lowerlon;
		this.upperLat = _upperLat;
		this.upperLon = _upperLon;
		// The renderer must already be set, or this call fails.
		renderer.updateRenderables();
	}

	public int getType() {
		// Stays 0 for rectangles built with the coordinate constructor.
		return this.type;
	}
}
