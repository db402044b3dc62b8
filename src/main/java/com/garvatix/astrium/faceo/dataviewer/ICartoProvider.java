/*
 * Declares the map operations a data viewer offers: named layers, adding and removing data objects
 * on a layer, editing one object, selecting objects with listeners told of changes, and moving the
 * camera to an object or a position.
 */
package com.garvatix.astrium.faceo.dataviewer;

import java.util.Collection;

public interface ICartoProvider {

    public void addLayer(String layerName);
    public void removeLayer(String layerName);

    public void addCartoObject(Collection<Object> datas, String layerName);
    public void removeCartoObject(Collection<Object> datas, String layerName);

    public void startEditing(Object data, Object actionContext);
    public void stopEditing(Object data);
    public boolean isEditing(Object data);

    public void selectObject(Collection<Object> datas);
    public Collection<Object> getSelection();

    public void addSelectionListener(ISelectionListener listener);
    public void removeSelectionListener(ISelectionListener listener);

    public void flyTo(Object data);
    /**
     * WWJCartoProvider reads lat and lon as degrees and pans there with an animation.
     */
    public void flyTo(float lat, float lon);
}
