package com.garvatix.astrium.faceo.dataviewer;

import com.garvatix.astrium.faceo.dataviewer.editor.WWJObjectEditor;
import com.garvatix.astrium.faceo.dataviewer.editor.direct.IDirectCreationEditor;

import gov.nasa.worldwind.Movable;
import gov.nasa.worldwind.View;
import gov.nasa.worldwind.awt.AWTInputHandler;
import gov.nasa.worldwind.awt.WorldWindowGLCanvas;
import gov.nasa.worldwind.event.DragSelectEvent;
import gov.nasa.worldwind.event.PositionEvent;
import gov.nasa.worldwind.event.PositionListener;
import gov.nasa.worldwind.event.SelectEvent;
import gov.nasa.worldwind.event.SelectListener;
import gov.nasa.worldwind.geom.Intersection;
import gov.nasa.worldwind.geom.Line;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Vec4;
import gov.nasa.worldwind.globes.Globe;
import gov.nasa.worldwind.pick.PickedObject;
import gov.nasa.worldwind.pick.PickedObjectList;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

/**
 * Routes World Wind select events to the provider and takes over press, drag, release and click
 * while an editor is creating or editing.
 */
public class WWJInputHandlerDefault extends AWTInputHandler {

    /**
     * Set only while leftClick or rollOver runs and null otherwise. Static, so it is shared by
     * every handler instance.
     */
    public static Position currentMousePos = null;

    protected WWJCartoProvider provider;

    /**
     * Non-null only between a press that starts direct creation and the matching release.
     */
    protected IDirectCreationEditor currentEditor;
    protected WWJObject hoverObject = null;

    protected Position mousePosition = null;

    /**
     * Initalisation des listeners
     * @param newProvider permet de recuperer le provider
     */
    public void init(WWJCartoProvider newProvider) {

        // Must be called before events arrive. WWJCartoProvider's constructor calls it.
        provider = newProvider;

        // Initialisation des listeners
        getWorldWindow().addSelectListener(new SelectListener() {

            public void selected(SelectEvent event) {
                // The hover reset runs first for every event except HOVER, then the action is
                // dispatched.
                initSelected(event);
                if (event.getEventAction().equals(SelectEvent.LEFT_CLICK)) {
                    leftClick(event);
                } else if (event.getEventAction().equals(SelectEvent.ROLLOVER)) {
                    rollOver(event);
                } else if (event.getEventAction().equals(SelectEvent.DRAG)) {
                    drag(event);
                } else if (event.getEventAction().equals(SelectEvent.DRAG_END)) {
                    dragEnd(event);
                }
            }
        });

        getWorldWindow().addPositionListener(new PositionListener() {

            public void moved(PositionEvent positionevent) {
                // Last position reported by the canvas, copied into currentMousePos during clicks
                // and rollovers.
                mousePosition = positionevent.getPosition();
            }

        });

    }

    /**
     * Declenche:
     * drag objet: en cours d'edition, sur action du drag
     */
    public void mouseDragged(MouseEvent mouseEvent) {
        // During direct creation, drags feed the editor instead of moving the view.
        if (currentEditor != null) {
            // Acquisition du ray
            Line ray = getWorldWindow().getView().computeRayFromScreenPoint(mouseEvent.getX(), mouseEvent.getY());

            // The ray is intersected with the globe at elevation 0. If it misses, this drag step
            // is dropped.
            Intersection[] inters = getWorldWindow().getModel().getGlobe().intersect(ray, 0);
            if (inters != null) {
                // recuperation de la position geographique
                Position p = getWorldWindow().getModel().getGlobe().computePositionFromPoint(inters[0].getIntersectionPoint());

                currentEditor.directCreationMove(p);

                getWorldWindow().redraw();
            }
        } else {
            super.mouseDragged(mouseEvent);
        }
    }

    /**
     * Declenche:
     * drag objet: creation directe
     */
    public void mousePressed(MouseEvent mouseEvent) {
        // recuperation de l objet edite
        WWJObjectEditor wwjObjectEditor = null;

        if (provider != null) {
            wwjObjectEditor = provider.getObjectEditor();
        }

        // si mode creation
        if (wwjObjectEditor != null &&
                wwjObjectEditor.isCreation() &&
                wwjObjectEditor instanceof IDirectCreationEditor) {
            // The press starts creation at the position under the cursor and is not passed on, so
            // the view does not pan. Off the globe there is no position, and the press is dropped.
            Position pressPos = getWorldWindow().getView().computePositionFromScreenPoint(mouseEvent.getX(), mouseEvent.getY());
            if (pressPos == null) return;
            currentEditor = (IDirectCreationEditor) wwjObjectEditor;

            currentEditor.directCreationStart(pressPos);
        } else {
            super.mousePressed(mouseEvent);
        }

    }

    /**
     * Declenche:
     * drag objet: creation directe
     */
    public void mouseReleased(MouseEvent mouseEvent) {

        if (currentEditor != null) {
            // Release ends creation, and later drags go back to the default handler.
            currentEditor.directCreationEnd();
            currentEditor = null;
        } else {
            super.mouseReleased(mouseEvent);
        }

    }

    /**
     * Declenche:
     * drag objet: en cours d'edition, sur action de Control du clic
     * drag objet: creation standard
     */
    public void mouseClicked(MouseEvent mouseEvent) {
        // recuperation de l objet edite
        WWJObjectEditor wwjObjectEditor = null;

        if (provider != null) {
            wwjObjectEditor = provider.getObjectEditor();
        }

        // si l'editeur est dans un etat compatible et que la touche de controle est appuyee
        // ajout de point de controle
        if (wwjObjectEditor != null &&
                (mouseEvent.isControlDown() ||
                        wwjObjectEditor.isCreation())) {
            // A Ctrl-click while editing, or any click during creation, edits control points. With
            // no position under the cursor, the whole click is dropped, including deselection.
            Position curPos = getWorldWindow().getView().computePositionFromScreenPoint(mouseEvent.getX(), mouseEvent.getY());
            if (curPos == null) return;

            // A double-click ends creation. Its first click arrives with a count of 1 and has
            // already added a point.
            if (mouseEvent.getClickCount() == 2) {
                wwjObjectEditor.stopCreation();
            } else {
                wwjObjectEditor.addControlPoint(curPos);
                getWorldWindow().redraw();
            }

            mouseEvent.consume();
        }

        // A plain click outside creation clears the selection and notifies listeners.
        if (!mouseEvent.isControlDown() &&
                !mouseEvent.isAltDown() &&
                (wwjObjectEditor == null || !wwjObjectEditor.isCreation())) {
            // clic simple => deselection et ramene a l'etat non
            provider.setSelection(new LinkedList<Object>());
        }

        mouseEvent.consume();

        super.mouseClicked(mouseEvent);

    }

    /**
     * Remet a l'etat normal l'objet survole lorsque l'evenement n'est pas un hover
     * @param event evenement de selection
     */
    protected void initSelected(SelectEvent event) {

        // Ssi le evenement ne consiste pas en un hover (ce qui provoque un redraw important), gestion du item hover
        if (!event.getEventAction().equals(SelectEvent.HOVER)) {
            // remise a zero de l'etat de l'objet survole
            if (hoverObject != null) {
                // hoverObject is not cleared here, so it is reset again on later events.
                hoverObject.setState(WWJObject.State.NONE);
            }
        }
    }

    /**
     * Declenche:
     * drag objet: selection
     */
    protected void leftClick(SelectEvent event) {
        // The mouse position is exposed only for the duration of this handler.
        currentMousePos = mousePosition;

        // recuperation de l objet edite
        WWJObjectEditor wwjObjectEditor = null;

        if (provider != null) {
            wwjObjectEditor = provider.getObjectEditor();
        }

        // Recuperation de l'objet
        Object topObject = event.getTopObject();

        // Si s'agit d'une zone cartographique
        if (topObject != null) {
            if (topObject instanceof RenderableData) {
                // note: il est suppose qu'il s'agit la d'un left click (ou double click) unique
                // desactivation eventuelle du hover
                hoverObject = null;

                // si le prochain a etre selectionne n'est pas celui precedemment selectionne, ca vaudrais mieux :)
                int size = event.getObjects().size();
                // Cycles through stacked picks, where index 0 is the top one. With three picks and
                // none selected, index 3 − 1 = 2 is chosen; with that one selected, index 1; with
                // index 1 selected, 0 wraps to 2. With one pick, 1 − 1 = 0 wraps to 0. Picks that hold
                // no data object, such as the terrain or a surface shape, are passed over.
                int selectedIndex = size;

                for (int i = 1; i < size; i++) {
                    PickedObject object = event.getObjects().get(i);

                    // The last selected match in the stack wins.
                    if (object.getObject() instanceof RenderableData
                            && provider.getSelection().contains(((RenderableData) object.getObject()).getData())) {
                        selectedIndex = i;
                    }
                }
                // puis on retourne ensuite sur l'element suivant s'il existe ou a l'element de base sinon
                do {
                    selectedIndex--;
                } while (selectedIndex > 0 && !(event.getObjects().get(selectedIndex).getObject() instanceof RenderableData));
                if (selectedIndex == 0) {
                    selectedIndex = size - 1;
                }

                // si une zone cartographique, alors selection! A base element with no data object
                // gives way to the top one.
                PickedObject selectedObject = event.getObjects().get(selectedIndex);
                Object selectedData = selectedObject.getObject() instanceof RenderableData ? selectedObject.getObject() : topObject;

                // Selection becomes this single data object, replacing the previous one, and
                // listeners are notified.
                provider.setSelection(((RenderableData) selectedData).getData());
            } else if (topObject instanceof WWJObjectEditor.ControlPoint && event.getMouseEvent().isAltDown()) {
                if (wwjObjectEditor != null) {
                    wwjObjectEditor.removeControlPoint((WWJObjectEditor.ControlPoint) topObject);
                }

                getWorldWindow().redraw();
            }
        }
        currentMousePos = null;
    }

    /**
     * Declenche:
     * drag objet: hover
     */
    protected void rollOver(SelectEvent event) {
        currentMousePos = mousePosition;

        Object topObject = event.getTopObject();
        // Si objet
        if (topObject != null &&
                topObject instanceof RenderableData) {
            // The graphic is looked up by data. Selected graphics keep their state, so hover never
            // overrides selection.
            WWJObject wwjObject = provider.getWWJObject(((RenderableData) topObject).getData());

            if (wwjObject != null &&
                    wwjObject.getState() != WWJObject.State.SELECTED) {
                // Remembered so initSelected can reset it on the next non-hover event.
                hoverObject = wwjObject;
                wwjObject.setState(WWJObject.State.HOVER);
                getWorldWindow().redraw();
            }
        }
        currentMousePos = null;
    }

    /**
     * Declenche:
     * drag objet
     */
    protected void drag(SelectEvent event) {
        // recuperation de l objet edite
        WWJObjectEditor wwjObjectEditor = null;

        if (provider != null) {
            wwjObjectEditor = provider.getObjectEditor();
        }

        // si editeur != null
        if (wwjObjectEditor != null) {
            //*** Deplacement de l'objet ***

            // Initialisation
            DragSelectEvent dragEvent = (DragSelectEvent) event;
            Object topObject = dragEvent.getTopObject();

            // Si objet non movebale, stop
            if (topObject == null || !(topObject instanceof Movable)) {
                // Drags act only while an editor is active, and only on Movable picks that have a
                // reference position.
                return;
            }
            Movable dragObject = (Movable) topObject;

            View view = getWorldWindow().getView();
            Globe globe = getWorldWindow().getModel().getGlobe();

            Position refPos = dragObject.getReferencePosition();
            if (refPos == null) return;
            // World Wind cancels a drag that no listener consumes, and hands it to the view, which
            // would pan the globe under the dragged object.
            event.consume();

            // The reference point is projected to screen, shifted by the mouse delta, then cast
            // back onto the globe.
            Vec4 refPoint = globe.computePointFromPosition(refPos);

            Vec4 screenRefPoint = view.project(refPoint);
            int dx = dragEvent.getPickPoint().x - dragEvent.getPreviousPickPoint().x;
            int dy = dragEvent.getPickPoint().y - dragEvent.getPreviousPickPoint().y;

            double x = screenRefPoint.x + dx;
            // Projected y counts from the bottom and mouse y from the top, hence the flip. For a
            // height of 600, projected y 200 and dy 5: 600 − 200 + 5 − 1 = 404.
            double y = event.getMouseEvent().getComponent().getSize().height - screenRefPoint.y + dy - 1;
            Line ray = view.computeRayFromScreenPoint(x, y);

            // Intersecting at the reference elevation keeps the object's height. A miss leaves it
            // where it is.
            Intersection[] inters = globe.intersect(ray, refPos.getElevation());
            if (inters != null) {
                Position p = globe.computePositionFromPoint(inters[0].getIntersectionPoint());

                // Control points move themselves and show the move cursor; other movables go
                // through their editor and show the hand cursor.
                if (dragObject instanceof WWJObjectEditor.ControlPoint) {
                    ((WWJObjectEditor.ControlPoint) dragObject).moveControl(p);
                    ((WorldWindowGLCanvas) getWorldWindow()).setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                } else {
                    dragObject.moveTo(p);
                    ((WorldWindowGLCanvas) getWorldWindow()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                }
            }
        }
    }

    /**
     * Declenche:
     * drag objet
     */
    protected void dragEnd(SelectEvent event) {
        // recuperation de l objet edite
        WWJObjectEditor wwjObjectEditor = null;

        if (provider != null) {
            wwjObjectEditor = provider.getObjectEditor();
        }

        // si editeur != null
        if (wwjObjectEditor != null) {
            // pour desactiver l'etat prehovered de l objet
            PickedObjectList pol = this.getWorldWindow().getObjectsAtCurrentPosition();
            // Redraws only when something lies under the cursor. The cursor goes back to the
            // crosshair used while editing.
            if (pol != null) {
                getWorldWindow().redraw();
            }

            ((WorldWindowGLCanvas) getWorldWindow()).setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        }
    }
}
