package taldalia.gui.obj;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Move-row-down button handler.
 */
class TaldaLiaItemPanel$6 implements ActionListener {
	final TaldaLiaItemPanel panel;

	TaldaLiaItemPanel$6(TaldaLiaItemPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.panel.moveRowDown();
	}					
}
