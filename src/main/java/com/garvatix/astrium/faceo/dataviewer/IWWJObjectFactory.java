/*
 * Builds the globe graphic for a data object on a given layer, and an editor for such a graphic;
 * WWJCartoProvider skips a null result from either.
 */
package com.garvatix.astrium.faceo.dataviewer;

import com.garvatix.astrium.faceo.dataviewer.editor.WWJObjectEditor;

import gov.nasa.worldwind.Model;
import gov.nasa.worldwind.layers.SurfaceImageLayer;

public interface IWWJObjectFactory {

    public WWJObject createWWJObject(Object object, SurfaceImageLayer layer);
    public WWJObjectEditor createWWJObjectEditor(WWJObject reference, Model model, Object context);
}
