package taldalia.gui.obj;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Remove-row button handler.
 */
class TaldaLiaItemPanel$11 implements ActionListener {
	final TaldaLiaItemPanel panel;

	TaldaLiaItemPanel$11(TaldaLiaItemPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		this.panel.removeRow();												
	}
}
