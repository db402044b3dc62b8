/*
 * A polygon whose coordinates are a flat list of doubles parsed from a whitespace-separated
 * string, which getPosString writes back out. The first constructor starts with an empty list and
 * a type. The second parses a string and leaves type at 0. update re-parses first and then redraws
 * through the superclass.
 */
package com.garvatix.astrium.faceo.object;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class Polygon extends FaceoObject {
	protected List<Double> points;
	protected int type;

	public Polygon( boolean _editable ,String _label,float _r,float _g,float _b,int _typePolygon) {
		super(_editable, _label, _r, _g, _b, Color.WHITE);

		points = new LinkedList<Double>();
		type= _typePolygon;
	}

	public Polygon(boolean editable, String posString, String label, float r,
			float g, float b) {
		super(editable, label, r, g, b, Color.WHITE);

		setPosString(posString);
	}
	
	public void update(String posString, String label, float r,
			float g, float b) {
		// Parsing before super.update means the redraw sees the new points.
		setPosString(posString);

		super.update(label, r, g, b);
	}

	protected void setPosString(String posString) {
		// The list is replaced before parsing, so a bad token leaves only the numbers that came
		// before it.
		points = new LinkedList<Double>();

		// Default delimiters are space, tab, newline, carriage return and form feed. For example,
		// "1.5 2 3" gives [1.5, 2.0, 3.0]. A non-numeric token throws NumberFormatException.
		StringTokenizer token = new StringTokenizer(posString);
		while (token.hasMoreTokens()) {
			points.add(Double.parseDouble(token.nextToken()));
		}
	}
	
	public String getPosString() {
		// Each value is followed by a space, so [1.5, 2.0] becomes "1.5 2.0 " with a trailing
		// space.
		StringBuffer result = new StringBuffer();
		for (Double pos : points) {
			result.append(pos);
			result.append(" ");
			
		}
		return result.toString();
	}

	@Override
	public boolean isExist() {
		return points.size() > 0;
	}
	
	public List<Double> getPoints() {
		return points;
	}
	
	public void setPoints(List<Double> points)
	{
		this.points = points;
	}
	
	public int  getType()
	{
		return type;
	}
	
}
