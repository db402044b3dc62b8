/*
 * Drives a World Wind canvas for the data viewer. Named layers hold graphics built by the factory,
 * one graphic per data object, kept in one map so that selection, editing and camera moves look
 * graphics up by their data. The selection holds data objects: selectObject updates graphic states
 * and redraws, while setSelection also tells the listeners. At most one editor is open, and
 * starting another stops the first. Static helpers switch a canvas between flat and round globes,
 * carrying the camera over and swapping the sky layers.
 */
package com.garvatix.astrium.faceo.dataviewer;

import com.garvatix.astrium.faceo.dataviewer.editor.WWJObjectEditor;

import gov.nasa.worldwind.View;
import gov.nasa.worldwind.awt.WorldWindowGLCanvas;
import gov.nasa.worldwind.event.SelectListener;
import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Sector;
import gov.nasa.worldwind.globes.Earth;
import gov.nasa.worldwind.globes.EarthFlat;
import gov.nasa.worldwind.layers.LayerList;
import gov.nasa.worldwind.layers.SkyColorLayer;
import gov.nasa.worldwind.layers.SkyGradientLayer;
import gov.nasa.worldwind.layers.ViewControlsLayer;
import gov.nasa.worldwind.layers.ViewControlsSelectListener;
import gov.nasa.worldwind.view.orbit.BasicOrbitView;
import gov.nasa.worldwind.view.orbit.FlatOrbitView;

import java.awt.Cursor;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WWJCartoProvider implements ICartoProvider {

    /**
     * Layers by name; only layers made through addLayer are here, and this map changes together
     * with the model's layer list.
     */
    protected Map<String, ObjectRenderableLayer> layers;

    /**
     * Each data object's single graphic, shared across all layers; data already here is skipped by
     * addCartoObject, whatever layer is asked for.
     */
    protected Map<Object, WWJObject> graphics;
    /**
     * Selected data objects, not graphics; it may hold data that has no graphic, and getSelection
     * hands out this list itself.
     */
    protected List<Object> selections;

    /**
     * Builds graphics and editors; addCartoObject does nothing while it is null.
     */
    protected IWWJObjectFactory factory;

    public WorldWindowGLCanvas world;

    /**
     * Told in add order, and only by setSelection; selectObject alone notifies no one.
     */
    protected List<ISelectionListener> listeners;
    /**
     * The one open editor, or null; stopEditing, isEditing and removeCartoObject match its data
     * with equals.
     */
    protected WWJObjectEditor objectEditor;

    /**
     * Constructeur
     * @param pWorld
     * @param factory
     */
    public WWJCartoProvider(WorldWindowGLCanvas pWorld, IWWJObjectFactory factory) {
        world = pWorld;

        this.factory = factory;
        layers = new HashMap<String, ObjectRenderableLayer>();
        graphics = new HashMap<Object, WWJObject>();

        selections = new LinkedList<Object>();

        // The maps and lists exist before the last step hands this provider to the input handler,
        // whose listeners call back into them; the canvas's handler must be a
        // WWJInputHandlerDefault or the cast fails.
        listeners = new LinkedList<ISelectionListener>();

        ((WWJInputHandlerDefault) world.getInputHandler()).init(this);
    }

    /**
     * Ajoute une couche au globe virtuel
     */
    public void addLayer(String name) {
        // A name already in the map is re-pointed at the new layer, while the earlier layer stays
        // in the model's layer list.
        ObjectRenderableLayer layer = new ObjectRenderableLayer(name);

        world.getModel().getLayers().add(layer);
        layers.put(name, layer);
    }

    /**
     * Supprime une couche du globe virtuel
     */
    public void removeLayer(String name) {
        ObjectRenderableLayer layer = layers.get(name);

        if (layer != null) {
            // Its data objects lose their graphics and their editor, so they can be added again.
            for (WWJObject graphic : layer.objects) {
                graphics.remove(graphic.getObject());
                stopEditing(graphic.getObject());
            }
            // Runs after the loop because it empties layer.objects, which would leave nothing to
            // unmap.
            layer.removeAllObjects();
            world.getModel().getLayers().remove(layer);
            layers.remove(name);
            world.redraw();
        }
    }

    /**
     * Ajoute un objet cartographique a la vue
     */
    public void addCartoObject(Collection<Object> datas, String layerName) {
        // An unknown layer name, a null collection or a missing factory makes the call do nothing,
        // not even redraw.
        ObjectRenderableLayer layer = layers.get(layerName);

        if (layer != null &&
                datas != null &&
                factory != null) {

            Iterator<Object> it = datas.iterator();
            while (it.hasNext()) {
                Object data = it.next();
                WWJObject graphic = graphics.get(data);

                // Data that already has a graphic, on this or another layer, keeps it; a null
                // result from the factory leaves the data unmapped, so a later call tries again.
                if (graphic == null) {

                    graphic = factory.createWWJObject(data, layer);

                    if (graphic != null) {
                        layer.addObject(graphic);
                        graphics.put(data, graphic);
                    }
                }
            }
            // One redraw after the whole batch rather than one per object.
            world.redraw();
        }
    }

    /**
     * Supprime un objet cartographique de la vue
     */
    public void removeCartoObject(Collection<Object> datas, String layerName) {
        ObjectRenderableLayer layer = layers.get(layerName);
        if (layer != null &&
                datas != null) {
            Iterator<Object> it = datas.iterator();
            while (it.hasNext()) {
                Object data = it.next();
                WWJObject graphic = graphics.get(data);
                if (graphic != null) {
                    // Takes the renderables off and disposes the graphic before unmapping the
                    // data, so the data can be added again; an editor open on it is stopped after
                    // that.
                    layer.removeObject(graphic);
                    graphics.remove(data);

                    // Modification de l'activation
                    if (objectEditor != null &&
                            objectEditor.getObject().equals(data)) stopEditing(data);
                }
            }
            world.redraw();
        }
    }

    /**
     * Ajout d'un ecouteur de selection
     */
    public void addSelectionListener(ISelectionListener listener) {
        listeners.add(listener);
    }

    /**
     * Suppression d'un ecouteur de selection
     */
    public void removeSelectionListener(ISelectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Utilitaire pour poser caméra sur latitude et longitude
     */
    public void flyTo(float latitude, float longitude) {
        // The pan uses the fixed zoom set in flyTo(LatLon).
        flyTo(new LatLon(Angle.fromDegreesLatitude(latitude),
                Angle.fromDegreesLongitude(longitude)));
    }

    /**
     * Mise a jour de la vue pour aller vers l'objet parametre (ayant un centre)
     */
    public void flyTo(Object data) {
        // Unlike the lat/lon form, this sets the eye position at once, with no animation, above
        // the centroid of the graphic's bounding box; data with no graphic or no center leaves the
        // view as it is.
        WWJObject graphic = graphics.get(data);

        if (graphic != null &&
                graphic.getCenter() != null) {
            Sector sector = graphic.getBoundingBox();

            // calcule l altitude en fonction de la taille de la fenetre
            // latitude
            double alphaLat = 0.00051 * world.getHeight();

            LatLon minLatPos = new LatLon(sector.getMinLatitude(), sector.getMinLongitude());
            // The latitude span is the great-circle distance along the western edge, from minimum
            // to maximum latitude at minimum longitude, in metres once multiplied by the globe
            // radius.
            LatLon maxLatPos = new LatLon(sector.getMaxLatitude(), sector.getMinLongitude());
            double dLatCible = (LatLon.greatCircleDistance(minLatPos, maxLatPos).getRadians() *
                    world.getModel().getGlobe().getRadius());

            dLatCible = dLatCible * 2;
            // The altitude comes to span / sin(alpha). For a box 1° tall on a 600-pixel-high
            // canvas: alpha = 0.00051 × 600 = 0.306, sin ≈ 0.301; span ≈ 0.01745 × 6,378,137 ≈
            // 111,300 m, doubled to 222,600, over 0.602 gives about 370 km.
            double altLatCible = dLatCible / (2 * Math.sin(alphaLat));

            // longitude
            double alphaLon = 0.00051 * world.getWidth();

            LatLon minLonPos = new LatLon(sector.getMinLatitude(), sector.getMinLongitude());
            // The longitude span is the great-circle distance between the two southern corners, at
            // minimum latitude.
            LatLon maxLonPos = new LatLon(sector.getMinLatitude(), sector.getMaxLongitude());
            double dLonCible = (LatLon.greatCircleDistance(minLonPos, maxLonPos).getRadians() *
                    world.getModel().getGlobe().getRadius());

            dLonCible = dLonCible * 2;
            double altLonCible = dLonCible / (2 * Math.sin(alphaLon));

            // Mise a jour de la camera
            View view = world.getView();

            LatLon latlon = sector.getCentroid();
            // The higher of the two altitudes is used, so whichever span needs more height
            // decides.
            Position pos = new Position(latlon, Math.max(altLatCible, altLonCible));

            view.setEyePosition(pos);
        }
    }

    protected void flyTo(LatLon latlon) {
        if (latlon != null) {
            View view = world.getView();
            // The view must be a BasicOrbitView. It pans with heading and pitch zero and a zoom of
            // 800e3, which is 800 km in World Wind's metre units.
            ((BasicOrbitView) view).addPanToAnimator(new Position(latlon, 0.0), Angle.ZERO, Angle.ZERO, 800e3);
        }
    }

    /**
     * Mode d edition d'un objet
     */
    public void startEditing(Object data, Object actionContext) {
        // Any editor already open is stopped and detached first, even when the new data has no
        // graphic or the factory returns no editor, in which case no editor remains.
        if (objectEditor != null) {
            objectEditor.stopEdition();
            objectEditor.getWWJObject().setEditor(null);
            objectEditor = null;
        }

        WWJObject graphic = graphics.get(data);
        if (graphic != null) {
            // actionContext goes to the factory unchanged.
            objectEditor = factory.createWWJObjectEditor(graphic, world.getModel(), actionContext);

            if (objectEditor != null) {
                // The graphic gets a back-reference to its editor, and RenderableData.moveTo
                // forwards moves only while it is set; the crosshair cursor is set only when an
                // editor was made.
                objectEditor.getWWJObject().setEditor(objectEditor);
                objectEditor.start();

                world.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            }
        }
    }

    /**
     * Stop d'edition d'un objet
     */
    public void stopEditing(Object data) {

        // Data other than the edited one, or no editor at all, leaves everything unchanged; this
        // is the only place the cursor goes back to default.
        if (objectEditor != null &&
                objectEditor.getObject().equals(data)) {
            objectEditor.stopEdition();
            objectEditor.getWWJObject().setEditor(null);
            objectEditor = null;
            world.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * @param data
     * @return l'etat d'edition de l'objet concerne
     */
    public boolean isEditing(Object data) {
        // False when no editor is open; otherwise equals on the edited data decides.
        boolean result = false;
        if (objectEditor != null) {
            result = objectEditor.getObject().equals(data);
        }
        return result;
    }

    /**
     * Select les objets
     */
    public void selectObject(Collection<Object> datas) {
        // deselection
        Iterator<Object> itSel = selections.iterator();
        // The previous selection's graphics go back to NONE before the list is cleared; data whose
        // graphic is gone is skipped.
        while (itSel.hasNext()) {
            Object object = itSel.next();
            WWJObject graphic = graphics.get(object);
            if (graphic != null) {
                graphic.setState(WWJObject.State.NONE);
            }
        }
        selections.clear();

        // selection
        if (datas != null) {
            // Each data object is kept even without a graphic, and a duplicate is kept twice; null
            // datas just leaves the selection empty.
            itSel = datas.iterator();
            while (itSel.hasNext()) {
                Object object = itSel.next();
                WWJObject graphic = graphics.get(object);
                if (graphic != null) {
                    graphic.setState(WWJObject.State.SELECTED);
                }
                selections.add(object);
            }
        }

        world.redraw();
    }

    public void setSelection(Object data) {
        // A single data object, null included, becomes a one-element list.
        List<Object> datas = new LinkedList<Object>();
        datas.add(data);
        setSelection(datas);
    }

    public void setSelection(List<Object> datas) {
        // The old selection is copied first because selectObject clears and refills the same list
        // that getSelection returns.
        List<Object> oldSel = new LinkedList<Object>(selections);
        selectObject(datas);

        Iterator<ISelectionListener> itListeners = listeners.iterator();
        while (itListeners.hasNext()) {
            ISelectionListener selectionListener = itListeners.next();
            // Listeners get the copy as the old selection and the caller's own list as the new
            // one.
            selectionListener.selectionChange(oldSel, datas);
        }
    }

    /**
     * Returns the live list, which later selections change in place.
     */
    public List<Object> getSelection() {
        return selections;
    }

    /*** Modes de vues **/

    public static Earth roundEarthModel = new Earth();
    /**
     * Both globes are static, so every canvas switched by setFlat or setRound shares the same
     * instance, and a projection set on the flat one applies to all of them.
     */
    public static EarthFlat flatEarthModel = new EarthFlat();
    /**
     * Key under which a canvas keeps its view-controls select listener, so that each mode switch
     * replaces it instead of adding one more.
     */
    public static final String VIEW_CONTROLS_LISTENER = "ViewControlsSelectListener";

    /**
     * Defini la vue sur le mode plat
     * @param _projectionMode mode de projection
     * @param _world canvas
     */
    public static void setFlat(String _projectionMode, WorldWindowGLCanvas _world) {
        //Tracking view
        BasicOrbitView orbitView = (BasicOrbitView) _world.getView();
        // The globe changes on the model before the view does; the old view is kept only to copy
        // its center, zoom, heading and pitch, so the camera stays where it was.
        _world.getModel().setGlobe(flatEarthModel);
        flatEarthModel.setProjection(_projectionMode);
        //New view
        FlatOrbitView flatOrbitView = new FlatOrbitView();
        //Copy values
        flatOrbitView.setCenterPosition(orbitView.getCenterPosition());
        flatOrbitView.setZoom(orbitView.getZoom());
        flatOrbitView.setHeading(orbitView.getHeading());
        flatOrbitView.setPitch(orbitView.getPitch());
        //Layers
        LayerList layers = _world.getModel().getLayers();
        for (int i = 0; i < layers.size(); i++) {
            // Each gradient sky is replaced at the same index in the layer list; setRound makes
            // the reverse swap.
            if (layers.get(i) instanceof SkyGradientLayer) {
                layers.set(i, new SkyColorLayer());
            }
        }
        //Set view
        _world.setView(flatOrbitView);
        //Set selection listener, in place of the previous one
        ViewControlsSelectListener listener = new ViewControlsSelectListener(_world, (ViewControlsLayer)_world.getModel().getLayers().getLayerByName("View Controls"));
        // setValue returns the listener stored under the key before, which is then taken off the
        // canvas; until a first switch stores one, that value is null.
        _world.removeSelectListener((SelectListener) _world.setValue(VIEW_CONTROLS_LISTENER, listener));
        _world.addSelectListener(listener);
    }

    /**
     * Defini une vue 3D classique a l'aide de WorldWind
     * @param _world
     */
    public static void setRound(WorldWindowGLCanvas _world) {
        //Tracking view
        if (_world.getView() instanceof FlatOrbitView) {
            //New view
            BasicOrbitView orbitView = new BasicOrbitView();
            // Only a canvas whose view is a FlatOrbitView changes; on any other view the call does
            // nothing.
            _world.getModel().setGlobe(roundEarthModel);
            //Copy values
            FlatOrbitView flatOrbitView = (FlatOrbitView) _world.getView();
            orbitView.setCenterPosition(flatOrbitView.getCenterPosition());
            orbitView.setZoom(flatOrbitView.getZoom());
            orbitView.setHeading(flatOrbitView.getHeading());
            orbitView.setPitch(flatOrbitView.getPitch());
            //Layers
            LayerList layers = _world.getModel().getLayers();
            for (int i = 0; i < layers.size(); i++) {
                if (layers.get(i) instanceof SkyColorLayer) {
                    layers.set(i, new SkyGradientLayer());
                }
            }
            //Set view
            _world.setView(orbitView);
            //Set selection listener, in place of the previous one
            ViewControlsSelectListener listener = new ViewControlsSelectListener(_world, (ViewControlsLayer)_world.getModel().getLayers().getLayerByName("View Controls"));
            _world.removeSelectListener((SelectListener) _world.setValue(VIEW_CONTROLS_LISTENER, listener));
            _world.addSelectListener(listener);
        }
    }

    /**
     * The input handler reads this on each press, click and drag to decide whether editing or
     * creation applies.
     */
    public WWJObjectEditor getObjectEditor() {
        return objectEditor;
    }

    /**
     * Null when the data has no graphic on any layer.
     */
    public WWJObject getWWJObject(Object data) {
        return graphics.get(data);
    }

    public WorldWindowGLCanvas getWorld() {
        return world;
    }

}
