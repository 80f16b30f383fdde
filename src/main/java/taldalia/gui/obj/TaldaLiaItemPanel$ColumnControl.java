package taldalia.gui.obj;

import javax.swing.Icon;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.ColumnControlButton;

/**
 * Column control button whose popup keeps only the additional action items and drops the usual
 * column list.
 */
class TaldaLiaItemPanel$ColumnControl extends ColumnControlButton {
	final TaldaLiaItemPanel panel;

	public TaldaLiaItemPanel$ColumnControl(TaldaLiaItemPanel panel, JXTable t){
		super(t);
		this.panel = panel;
	}

	public TaldaLiaItemPanel$ColumnControl(TaldaLiaItemPanel panel, JXTable t, Icon icon){
		super(t, icon);
		this.panel = panel;
	}

	// override to show only the additional action items
	protected void populatePopup() {		
		// The popup is rebuilt from empty each time, so default items never show.
		clearAll();			// remove all			
		addAdditionalActionItems();		// re add
	}
}
