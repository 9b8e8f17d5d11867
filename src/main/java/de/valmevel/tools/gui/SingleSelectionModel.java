package de.valmevel.tools.gui;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

/**
 * A selection model for one row at a time that calls updateSingleSelection whenever the selected
 * row changes.
 */
public abstract class SingleSelectionModel extends DefaultListSelectionModel {

	private static final long serialVersionUID = 1L;
	private int selected = -1;

	public SingleSelectionModel() {
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	@Override
	protected void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
		super.fireValueChanged(firstIndex, lastIndex, isAdjusting);
		int newIndex = getMinSelectionIndex();
		if (newIndex != selected) {
			int oldIndex = selected;
			selected = newIndex;
			updateSingleSelection(oldIndex, newIndex);
		}
	}

	public abstract void updateSingleSelection(int oldIndex, int newIndex);
}
