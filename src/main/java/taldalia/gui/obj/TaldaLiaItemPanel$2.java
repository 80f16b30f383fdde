package taldalia.gui.obj;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Insert-column button handler.
 */
class TaldaLiaItemPanel$2 implements ActionListener {
	final TaldaLiaItemPanel panel;

	TaldaLiaItemPanel$2(TaldaLiaItemPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.panel.insertColumn();
	}
}
