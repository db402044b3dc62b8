/*
 * A named polyline, editable by default, whose label starts equal to satName. It stores the
 * caller's position list itself rather than a copy. Some update variants replace that list and
 * others append one position to it. Every update variant then redraws, so the renderer must be set
 * first.
 */
package com.garvatix.astrium.faceo.object;

import gov.nasa.worldwind.geom.Position;

import java.awt.Color;
import java.util.ArrayList;

public class Polyline extends FaceoObject {
	protected ArrayList<Position> positions;
	protected String satName;

	public Polyline(String _satName,
			ArrayList<Position> _positions, float _r, float _g, float _b) {
		super(true, _satName, _r, _g, _b, Color.WHITE);
		// Later, set_satName changes only satName, and update changes only the label.
		this.satName = _satName;
		this.positions = _positions;
	}

	@Override
	public boolean isExist() {
		return true;
	}

	public String get_satName() {
		return satName;
	}

	public void set_satName(String name) {
		this.satName = name;
	}

	public ArrayList<Position> getPosition() {
		return this.positions;
	}
	
	public void setPositions(ArrayList<Position> _positions)
	{
		this.positions=_positions;
	}

	public void update(ArrayList<Position> _positions) {
		this.positions = _positions;
		renderer.updateRenderables();
	}
	public void update(Position _position) {
		// Appends to the stored list, which the caller who supplied it also sees.
		positions.add(_position);
		renderer.updateRenderables();
	}
	public void update(
			Position _position, String _label, float _r, float _g,
			float _b) {
		positions.add(_position);
		// The point is added before super.update, so the redraw includes it.
		super.update(_label, _r, _g, _b);
	}

	public void move(ArrayList<Position> _positions) {
		// Has the same effect as update(ArrayList) with one list argument.
		setPositions(_positions);
		renderer.updateRenderables();
	}
	
	public void update(ArrayList<Position> _positions,
			String _label, float _r, float _g, float _b) {
		setPositions(_positions);
		super.update(_label, _r, _g, _b);
	}

	public ArrayList<Position> getPoints() {
		// Returns the same list as getPosition.
		return positions;
	}
}
