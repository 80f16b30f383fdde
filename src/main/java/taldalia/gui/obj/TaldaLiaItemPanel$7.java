package taldalia.gui.obj;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Ctrl+Z action; it does nothing when there is no edit to undo.
 */
@SuppressWarnings("serial")
class TaldaLiaItemPanel$7 extends AbstractAction {
	final TaldaLiaItemPanel panel;

	TaldaLiaItemPanel$7(TaldaLiaItemPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(final ActionEvent evt){
        if(this.panel.undoManager.canUndo()){
        	this.panel.undoManager.undo();
        }
    }
}
