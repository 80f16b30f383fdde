package taldalia.gui.obj;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Rename-column button handler.
 */
class TaldaLiaItemPanel$4 implements ActionListener {
	final TaldaLiaItemPanel panel;

	TaldaLiaItemPanel$4(TaldaLiaItemPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		this.panel.renameColumn();
	}
}
