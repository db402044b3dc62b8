package net.java.quarivio.model;

import gov.nasa.worldwind.geom.Position;

/**
 * Orientation, size and position of a model that can be adjusted.
 */
public interface Adjustable {
	/**
	 * Each setter pairs with a getter; implementations set units and ranges.
	 */
	public void setYaw(double yaw);
	public double getYaw();
	public void setRoll(double roll);
	public double getRoll();
	public void setPitch(double pitch);
	public double getPitch();
	public void setSize(double scale);
	public double getSize();
	public void setPosition(Position pos);
	public Position getPosition();
}
