/*
 * A World Wind surface image layer that carries a name and a list of the WWJObject graphics placed
 * on it. Graphics only go into the list when added. Removing one takes its renderables off the
 * layer the graphic reports, disposes it and then drops it from the list.
 */
package com.garvatix.astrium.faceo.dataviewer;

import gov.nasa.worldwind.layers.SurfaceImageLayer;
import gov.nasa.worldwind.render.Renderable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ObjectRenderableLayer extends SurfaceImageLayer {

    protected String name;
    protected List<WWJObject> objects;

    public ObjectRenderableLayer(String name) {
        this.name = name;
        objects = new ArrayList<WWJObject>();
    }

    public String toString() {
        return name;
    }

    /**
     * removeObject takes each graphic off the list, so a copy of it is iterated here.
     */
    public void removeAllObjects() {
        Iterator<WWJObject> itObjects = new ArrayList<WWJObject>(objects).iterator();
        while (itObjects.hasNext()) {
            WWJObject object = itObjects.next();
            removeObject(object);
        }
    }

    public void addObject(WWJObject object) {
        objects.add(object);
    }

    public void removeObject(WWJObject object) {

        Collection<? extends Renderable> renderables = object.getRenderables();
        for ( Renderable renderable : renderables) {
            // Renderables come off the layer the graphic itself reports, not necessarily this
            // object.
            object.getLayer().removeRenderable(renderable);
        }
        object.dispose();
        objects.remove(object);

    }
}
