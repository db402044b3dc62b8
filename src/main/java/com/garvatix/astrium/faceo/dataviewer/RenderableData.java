package com.garvatix.astrium.faceo.dataviewer;

import gov.nasa.worldwind.Movable;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.render.DrawContext;
import gov.nasa.worldwind.render.Renderable;

/**
 * Wraps a graphic's renderable so that a pick returns this object, from which the data object and
 * its graphic can be recovered.
 */
public class RenderableData implements Renderable, Movable {

    protected WWJObject wwjObject;
    protected Renderable renderable;
    protected boolean visible = true;

    public RenderableData(WWJObject wwjObject, Renderable renderable) {
        this.wwjObject = wwjObject;
        this.renderable = renderable;
    }

    public Object getData() {
        return wwjObject.getObject();
    }

    public Renderable getRenderable() {
        return renderable;
    }

    /**
     * Recoit l ordre d execution du dessin integre a WWJ :
     * Si non visible, alors on ne dessine pas le renderable
     * @param dc
     */
    public void render(DrawContext dc) {
        if (visible)
            renderable.render(dc);
    }

    public WWJObject getWwjObject() {
        return wwjObject;
    }

    /**** MOVABLE */
    public Position getReferencePosition() {
        // Ground-level position at the graphic's centre. Null when there is no centre, which makes
        // the drag handler ignore this object.
        if (wwjObject.getCenter() != null) {
            return new Position(wwjObject.getCenter(), 0d);
        }
        return null;
    }

    /**
     * The position is an offset from the reference position, as Movable has it.
     */
    public void move(Position position) {
        Position reference = getReferencePosition();
        if (reference != null) {
            moveTo(reference.add(position));
        }
    }

    /**
     * Moves go through the graphic's editor and are ignored while no editor is attached.
     */
    public void moveTo(Position position) {
        if (wwjObject.getEditor() != null) {
            wwjObject.getEditor().moveTo(position);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
