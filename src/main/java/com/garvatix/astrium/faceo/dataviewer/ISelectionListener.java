/*
 * Callback given the old and the new selected data collections.
 */
package com.garvatix.astrium.faceo.dataviewer;

import java.util.Collection;

public interface ISelectionListener {

    public void selectionChange(Collection<Object> oldSelections, Collection<Object> newSelections);
}
