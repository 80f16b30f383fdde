package taldalia.gui.obj;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Insert-row button handler.
 */
class TaldaLiaItemPanel$10 implements ActionListener {
	final TaldaLiaItemPanel panel;

	TaldaLiaItemPanel$10(TaldaLiaItemPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {						
		this.panel.insertRow();					
	}
}
