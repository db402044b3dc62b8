/*
 * Creates a rectangle by dragging. The first point sets both corners, each move resets only the
 * upper corner and redraws, and the end leaves creation mode, builds the rectangle and enters
 * edition.
 */
package com.garvatix.astrium.faceo.dataviewer.editor.direct;

import com.garvatix.astrium.faceo.dataviewer.WWJObject;
import com.garvatix.astrium.faceo.dataviewer.editor.RectangleEditor;

import gov.nasa.worldwind.Model;
import gov.nasa.worldwind.geom.LatLon;

public abstract class RectangleEditorWithDirectCreation extends RectangleEditor implements IDirectCreationEditor {


  public RectangleEditorWithDirectCreation(WWJObject wwjObject, Model model) {
    super(wwjObject, model);
  }
  
  public void directCreationStart(LatLon point) {
    // Both corners on one point give a zero-size rectangle until the first move.
    setLowerCorner(point);
    setUpperCorner(point);
    wwjObject.updateRenderables();
  }

  public void directCreationMove(LatLon point) {
    setUpperCorner(point);
    wwjObject.updateRenderables();
  }
  
  public void directCreationEnd() {
    isCreation = false;
    createRectangle();
    // Called after createRectangle so the control-point layer is added once the shape exists.
    startEdition();
  }

 
}
