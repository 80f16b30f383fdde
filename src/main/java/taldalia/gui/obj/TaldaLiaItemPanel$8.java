package taldalia.gui.obj;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Ctrl+Y action; it does nothing when there is no edit to redo.
 */
class TaldaLiaItemPanel$8 extends AbstractAction {
	final TaldaLiaItemPanel panel;

	TaldaLiaItemPanel$8(TaldaLiaItemPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(final ActionEvent evt){				
        if(this.panel.undoManager.canRedo()){
            this.panel.undoManager.redo();
        }
    }
}
