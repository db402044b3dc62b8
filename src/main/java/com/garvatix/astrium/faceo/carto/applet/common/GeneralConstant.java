/*
 * Holds shared layer-type codes, an error result string and the image folder, which is computed
 * once on class load from Utils.getAppletDirectory.
 */
package com.garvatix.astrium.faceo.carto.applet.common;

import com.garvatix.astrium.faceo.carto.applet.Utils.Utils;

/*
 * This defines the common constants
 */
public class GeneralConstant {
	public final static int CARTO_WWJ_LAYER_TYPE = 0;
	public final static int CARTO_AOI_LAYER_TYPE = 1;

	public final static int CARTO_WMS_TILED_IMAGE_LAYER_TYPE = 12;
	
	public final static String ERROR_RESULT = "0";
	
	static public final int POLYGON_STANDARD_TYPE = 0;
	static public final int RECTANGLE_STANDARD_TYPE = 0;
	
    public static final String IMG_REPERTORY = Utils.getAppletDirectory() + "images";
}
