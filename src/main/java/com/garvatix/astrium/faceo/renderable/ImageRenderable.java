/*
 * Draws an Image object as a SurfaceImage at 0.7 opacity over its sector, and can outline it with
 * a closed, terrain-following polyline through its zig points. The renderables are built once and
 * handed to the layer together.
 */
package com.garvatix.astrium.faceo.renderable;

import com.garvatix.astrium.faceo.dataviewer.RenderableData;
import com.garvatix.astrium.faceo.dataviewer.WWJObject;
import com.garvatix.astrium.faceo.object.Image;

import gov.nasa.worldwind.geom.Sector;
import gov.nasa.worldwind.layers.SurfaceImageLayer;
import gov.nasa.worldwind.render.Polyline;
import gov.nasa.worldwind.render.SurfaceImage;

public class ImageRenderable extends WWJObject {

	SurfaceImage surfaceImage;
	protected Polyline poly;

	public ImageRenderable(Image object, SurfaceImageLayer layer) {
		super(object, layer);
		object.setRenderer(this);
	}

	@Override
	public Sector getBoundingBox() {
		// surfaceImage is assigned only in updateRenderables, so this needs that call to have run
		// first.
		return surfaceImage.getSector();
	}

	@Override
	public void updateRenderables() {
		// Later calls leave the existing renderables untouched, so changes to the Image are not
		// redrawn.
		if (renderables.size() == 0){
			surfaceImage = new SurfaceImage(((Image) object).getImage(),((Image) object).getSector());
			surfaceImage.setOpacity(0.7);
			renderables.add(new RenderableData(this, surfaceImage));
			if (((Image) object).isShowZig()){
				poly = new Polyline(((Image) object).getZig(),0);
				poly.setClosed(true);
				poly.setFollowTerrain(true);
				renderables.add(new RenderableData(this, poly));
			}
			layer.addRenderables(renderables);
		}

	}

}
