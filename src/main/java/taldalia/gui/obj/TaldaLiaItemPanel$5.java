package taldalia.gui.obj;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Move-row-up button handler.
 */
class TaldaLiaItemPanel$5 implements ActionListener {
	final TaldaLiaItemPanel panel;

	TaldaLiaItemPanel$5(TaldaLiaItemPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.panel.moveRowUp();
	}
}
