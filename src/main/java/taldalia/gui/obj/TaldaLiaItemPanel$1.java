package taldalia.gui.obj;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Keeps the selection in step with model changes. A column of -1 means a row-level event.
 */
class TaldaLiaItemPanel$1 implements TableModelListener {
	final TaldaLiaItemPanel panel;

	TaldaLiaItemPanel$1(TaldaLiaItemPanel panel) {
		this.panel = panel;
	}

	@Override
	public void tableChanged(TableModelEvent e) {				
		if (e.getColumn() == -1){
			// Events with first row -1 are skipped; they carry no row range.
			if (e.getFirstRow()!=-1){
				switch(e.getType()){
					case TableModelEvent.INSERT: this.panel.getTable().setRowSelectionInterval(e.getFirstRow(), e.getLastRow());break;
					case TableModelEvent.DELETE: {
						// After a row delete, the row above is selected; deleting row 0 leaves no
						// selection.
						int nextRowSelection = e.getFirstRow()-1;
						if (nextRowSelection >= 0) 
							this.panel.getTable().setRowSelectionInterval(nextRowSelection, nextRowSelection);
					}
				}
			}
		} else {
			switch(e.getType()){
				case TableModelEvent.INSERT: 
					this.panel.getTable().setColumnSelectionInterval(e.getColumn(), e.getColumn());
					this.panel.getTable().scrollColumnToVisible(e.getColumn());
					break;
					
				case TableModelEvent.DELETE: {
					// After a column delete, the column to the left is selected; deleting column 0
					// leaves no column selection.
					int nextColumnSelection = e.getColumn()-1;
					if (nextColumnSelection>=0) 
						this.panel.getTable().setColumnSelectionInterval(nextColumnSelection, nextColumnSelection);
				}
			}						
		}
	}		
}
