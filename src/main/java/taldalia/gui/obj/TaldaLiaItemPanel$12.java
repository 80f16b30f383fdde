package taldalia.gui.obj;

import javax.swing.table.TableModel;

/**
 * Swaps the table over to the item's model on the event thread. It throws if editorItem is null.
 */
class TaldaLiaItemPanel$12 implements Runnable {
	final TaldaLiaItemPanel panel;

	TaldaLiaItemPanel$12(TaldaLiaItemPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {				
		TaldaLiaTableModel tableModel = this.panel.editorItem.getTableModel();
    	if (tableModel!=null){
    		// The new model is hooked up before the old one is unhooked; if both are the same
    		// instance, the listeners end up removed from it.
    		tableModel.addUndoableEditListener(this.panel.undoManager);
    		tableModel.addTableModelListener(this.panel.getTableModelListener());
    		// deregister listeners
    		TableModel t = this.panel.getTable().getModel();
    		if (t instanceof TaldaLiaTableModel){
    			TaldaLiaTableModel u = (TaldaLiaTableModel) t;		    			
    			u.removeUndoableEditListener(this.panel.undoManager);
    			t.removeTableModelListener(this.panel.getTableModelListener());
    		}		    			    				    	
    		this.panel.getTable().setModel(tableModel);
    		// Column widths are re-fitted to the new content.
    		this.panel.getTable().packAll();		    		
    	}	
	}		
}
