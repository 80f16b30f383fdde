package taldalia.gui.obj;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Remove-column button handler.
 */
class TaldaLiaItemPanel$3 implements ActionListener {
	final TaldaLiaItemPanel panel;

	TaldaLiaItemPanel$3(TaldaLiaItemPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		this.panel.removeColumn();
	}
}
