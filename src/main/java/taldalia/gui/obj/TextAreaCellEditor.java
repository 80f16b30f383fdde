package taldalia.gui.obj;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableCellEditor;

/**
 * A cell editor with a scrollable text pane
 */
class TextAreaCellEditor extends AbstractCellEditor implements TableCellEditor
{
	/**
	 * Text area editor
	 */
	private JTextPane textPane = new JTextPane();
	/**
	 * Scrollpane used as viewport container
	 */
	private JScrollPane scrollPane = new JScrollPane();
	/**
	 * How many click to edit 
	 */
	private int clickCountToEdit = 2;
		
	final TaldaLiaItemPanel panel;
	/**
	 * The table gets the scroll pane as its editor component; the text pane is its viewport view.
	 */
	public TextAreaCellEditor(TaldaLiaItemPanel panel){
		super();
		this.panel = panel;
		// set text pane as view port
		scrollPane.setViewportView(textPane);
	}
		
	/**
	 * AbstractCellEditor accepts every event; this narrows only mouse events.
	 */
	@Override
	public boolean isCellEditable(EventObject e){
	    // Mouse editing needs a double click; keyboard and other events start editing straight
	    // away.
	    if (e instanceof MouseEvent) 
	        return ((MouseEvent)e).getClickCount() >= clickCountToEdit;	    		    
	    return true;
	}
		
	// This method is called when a cell value is edited by the user.
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex){
	    // 'value' is value contained in the cell located at (rowIndex, vColIndex)
	    if (value != null)
	        textPane.setText(value.toString());
	    else textPane.setText(null);
	    // The scroll pane is returned, not the text pane, so long text scrolls inside the cell.
	    return scrollPane;
	}

		
	// This method is called when editing is completed.
	// It must return the new value to be stored in the cell.
	@Override
	public Object getCellEditorValue(){
	    // Always a String; a null cell comes back as the pane's text, not null.
	    return textPane.getText();
	}		
}
