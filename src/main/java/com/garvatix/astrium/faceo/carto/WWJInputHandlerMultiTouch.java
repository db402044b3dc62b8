/*
 * Turns rollover into selection: when the pointer passes over a RenderableData, its data becomes
 * the provider's selection.
 */
package com.garvatix.astrium.faceo.carto;

import com.garvatix.astrium.faceo.dataviewer.RenderableData;
import com.garvatix.astrium.faceo.dataviewer.WWJInputHandlerDefault;

import gov.nasa.worldwind.event.SelectEvent;

public class WWJInputHandlerMultiTouch extends WWJInputHandlerDefault {

	public WWJInputHandlerMultiTouch() {
	}

	
	/**
	 * Handles rollover events over WWJ renderable.
	 * @param _selectEvent select event triggered
	 */
	@Override
	protected void rollOver(SelectEvent _selectEvent) {
		final Object o = _selectEvent.getTopObject();
		if (o != null && o instanceof RenderableData)
		{
			Object newSelection = ((RenderableData)o).getData();
			// Identity check skips resetting when that data is already first selected.
			if((provider.getSelection().size() == 0) || (provider.getSelection().get(0) != newSelection))
				provider.setSelection(newSelection);
		}
	}
}
