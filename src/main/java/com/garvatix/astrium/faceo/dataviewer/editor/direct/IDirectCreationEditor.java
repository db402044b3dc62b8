/*
 * Callbacks for drawing a shape directly: start at the first point, move while dragging, then end.
 */
package com.garvatix.astrium.faceo.dataviewer.editor.direct;

import gov.nasa.worldwind.geom.LatLon;

public interface IDirectCreationEditor {

	  void directCreationStart(LatLon point);

	  void directCreationMove(LatLon point);

	  void directCreationEnd();
}
