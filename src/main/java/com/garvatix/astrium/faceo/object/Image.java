/*
 * A picture placed on the map: a BufferedImage over a Sector, along with a LatLon list kept as zig
 * and a showZig flag. The object is always non-editable and built with an empty label, zero colour
 * parts and a white label colour.
 */
package com.garvatix.astrium.faceo.object;

import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Sector;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;

public class Image extends FaceoObject {
	protected BufferedImage image;
	protected Sector sector;
	protected List<LatLon> zig;
	protected boolean showZig;
	
	public Image(BufferedImage image, Sector sector, List<LatLon> zig, boolean showZig) {
		super(false, "", 0.0f, 0.0f, 0.0f, Color.WHITE);
		
		this.image = image;
		this.sector = sector;
		this.zig = zig;
		this.showZig = showZig;
	}
	
	public boolean isExist() {
		// Reports that it exists whatever the fields hold.
		return true;
	}

	public BufferedImage getImage() {
		return image;
	}

	public Sector getSector() {
		return sector;
	}

	public List<LatLon> getZig() {
		return zig;
	}

	public boolean isShowZig() {
		return showZig;
	}

	public void setShowZig(boolean showZig) {
		// Only stores the flag and does not redraw.
		this.showZig = showZig;
	}
	
}
