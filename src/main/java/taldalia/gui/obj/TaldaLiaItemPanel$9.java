package taldalia.gui.obj;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Popup menu item that passes its fixed ACTIONS constant to performAction.
 */
class TaldaLiaItemPanel$9 extends AbstractAction {
	final TaldaLiaItemPanel panel;
	private final TaldaLiaItemPanel$ACTIONS action;

	TaldaLiaItemPanel$9(TaldaLiaItemPanel panel, TaldaLiaItemPanel$ACTIONS a) {
		this.panel = panel;
		this.action = a;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.panel.performAction(this.action);
	}
}
