/*
 * Builds a Swing editor for the table model of a TaldaLiaItem: a striped, non-sortable,
 * single-selection JXTable in a scroll pane, a row of icon buttons under it, a popup menu built
 * from the ACTIONS enum, and Ctrl+Z / Ctrl+Y bound to one shared UndoManager. The buttons and the
 * popup items all end in the same package-private methods (insertRow, removeRow, moveRowUp and so
 * on). Each of these acts on the selected row or column and then sets a selection again.
 * setEditorItem queues a ModelSwapTask on the event thread, which hooks the undo manager and a
 * SelectionTracker onto the item's table model and installs that model in the table. The column
 * buttons are shown only when column editing is allowed and the item's data source type is CSV.
 */
package taldalia.gui.obj;

import it.classx.datasource.DataSource;
import it.classx.globals.Globals;
import it.classx.gui.misc.IconManager;
import it.classx.util.Util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.undo.UndoManager;

import taldalia.engine.TaldaLiaItem;
import taldalia.nls.ResourceLanguages;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.table.ColumnControlButton;

/**
 * Panel that edits a TaldaLiaItem's table model: a scrolling striped table, a row of 24x24 icon
 * buttons, a right-click menu with the same actions, and Ctrl+Z / Ctrl+Y undo and redo.
 */
public class TaldaLiaItemPanel extends JPanel {

	private static final long serialVersionUID = 4279716481966833804L;

	/**
	 * The editor item managed 
	 */
	TaldaLiaItem editorItem = null;
	/**
	 * The editor scroll pane
	 */
	private JScrollPane scrollPane = null;
	/**
	 *  The editor table
	 */
	private JXTable table = null;
	
	/**
	 * The row insert button
	 */
	private JButton insertRowButton = null;
	/**
	 * The row remove button
	 */
	private JButton removeRowButton = null;
	/**
	 * The column insert button
	 */
	private JButton insertColumnButton = null;
	/**
	 * The column remove button
	 */
	private JButton removeColumnButton = null;
	/**
	 * The column rename button 
	 */
	private JButton renameColumnButton = null;
	/**
	 * Flag for allowing column edit 
	 */
	private boolean allowColumnEdit = false;	
	
	/**
	 * The undo/redo manager 
	 */
	UndoManager undoManager = null;

	
	/**
	 * Demo entry point that loads one CSV item from a fixed path. Only when load() returns true
	 * does it show the panel in a frame, sized to the 453x373 size that initLayout gives the
	 * panel.
	 */
	public static void main(String[] args) {
		TaldaLiaItem editorItem = new TaldaLiaItem("C:\\Programmi\\Vendor\\sampleproject\\datasource\\atleti.csv", DataSource.TYPES.CSV);
		if (editorItem.load()) {
			JFrame f = new JFrame();
			f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			TaldaLiaItemPanel p = new TaldaLiaItemPanel();
			p.setEditorItem(editorItem);
			f.getContentPane().add(p);
			f.setSize(p.getSize());
			f.setVisible(true);
		}
	}

	/**
	 * Default constructor
	 */
	public TaldaLiaItemPanel() {
		super();
		// Every child is created lazily through its getter here, so the table and all buttons
		// exist as soon as construction ends, before any item is set.
		initLayout();
	}
	
	
	/**
	 * Builds a GridBagLayout in which the scroll pane spans columns 0 to 7 and rows 0 to 2 with
	 * both weights 1.0, so it takes all extra space. Seven buttons sit in row 3 at columns 0 to 6
	 * with default weights, so they keep their 24x24 size and bunch in the middle.
	 */
	private void initLayout() {
		GridBagConstraints gridBagConstraints1;
		try {				
			
			gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.insets = new Insets(0, 0, 2, 0);
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridheight = 3;
			gridBagConstraints1.gridwidth = 8;
			gridBagConstraints1.gridx = 0;
			
			this.setLayout(new GridBagLayout());
			this.setSize(new Dimension(453, 373));		
			this.add(getScrollPane(), gridBagConstraints1);

			gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(2, 2, 0, 2);
			gridBagConstraints1.gridy = 3;	
			this.add(getInsertRowButton(), gridBagConstraints1);
			
			gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.insets = new Insets(2, 0, 0, 2);
			gridBagConstraints1.gridy = 3;			
			this.add(getRemoveRowButton(), gridBagConstraints1);			
			
			
			gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 2;
			gridBagConstraints1.insets = new Insets(2, 2, 0, 2);
			gridBagConstraints1.gridy = 3;			
			this.add(getMoveRowUpButton(), gridBagConstraints1);
			
			gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 3;
			gridBagConstraints1.insets = new Insets(2, 0, 0, 2);
			gridBagConstraints1.gridy = 3;			
			this.add(getMoveRowDownButton(), gridBagConstraints1);
			
			
			gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 4;
			gridBagConstraints1.insets = new Insets(2, 2, 0, 2);
			gridBagConstraints1.gridy = 3;			
			this.add(getInsertColumnButton(), gridBagConstraints1);
						
			// With editorItem still null, isCSV is false here, so the column buttons start hidden.
			// This call also creates the remove and rename column buttons through their getters,
			// before they are added after the try block.
			updateButtonVisibility();
			// UndoAction and RedoAction read this field each time they fire, not when getTable
			// builds them, so assigning it after the table exists still reaches them.
			undoManager = new UndoManager();
		} catch (Throwable x) {
			x.printStackTrace();			
		}
		// constraints for removecolumn
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 5;
		gridBagConstraints1.insets = new Insets(2, 0, 0, 2);
		gridBagConstraints1.gridy = 3;
		this.add(getRemoveColumnButton(), gridBagConstraints1);
		// constraints for rename column
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 6;
		gridBagConstraints1.insets = new Insets(2, 0, 0, 2);
		gridBagConstraints1.gridy = 3;
		this.add(getRenameColumnButton(), gridBagConstraints1);
	}
	
	public void setEditorItem(TaldaLiaItem taldaLiaItem){
		// The table shows the new model only after the event queue runs the queued task, not when
		// this method returns. Column button visibility is not recomputed here; only
		// setAllowColumnEdit does that.
		editorItem = taldaLiaItem;
		refreshEditorItem();
	}
		
	/**
	 * Runs ModelSwapTask, which moves the listeners and the undo manager onto the item's
	 * current table model.
	 */
	private void refreshEditorItem(){
		// use invoke later
		SwingUtilities.invokeLater(new ModelSwapTask(this));		
	}
	
	/**
	 * This method initializes insertRowButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getInsertRowButton() {
		// Created once, on first call, and cached in the field. Equal 24x24 minimum, preferred and
		// maximum sizes fix the size under GridBagLayout, and no content fill plus no focus paint
		// give a flat icon button.
		if (insertRowButton == null) {
			try {
				insertRowButton = new JButton();
				insertRowButton.setMaximumSize(new Dimension(24, 24));
				insertRowButton.setMinimumSize(new Dimension(24, 24));
				insertRowButton.setIcon(ACTIONS.INSERT_ROW.getSmallIcon());
				insertRowButton.setToolTipText(ACTIONS.INSERT_ROW.getLongDescription());
				insertRowButton.setPreferredSize(new Dimension(24, 24));
				// A non-focusable button does not take keyboard focus from the table when clicked.
				insertRowButton.setFocusable(false);				
				insertRowButton.setFocusPainted(false);
				insertRowButton.setContentAreaFilled(false);
				// The listener only forwards to insertRow; the popup menu reaches the same method
				// through performAction with ACTIONS.INSERT_ROW.
				insertRowButton.addActionListener(new InsertRowListener(this));
			} catch (Throwable ex) {
				ex.printStackTrace();				
			}
		}
		return insertRowButton;
	}
	
	/**
	 * This method initializes removeRowButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getRemoveRowButton() {
		// Built and cached like the insert button; the icon and tooltip come from
		// ACTIONS.REMOVE_ROW, so they match the popup item for the same action.
		if (removeRowButton == null) {
			try {
				removeRowButton = new JButton();
				removeRowButton.setIcon(ACTIONS.REMOVE_ROW.getSmallIcon());
				removeRowButton.setMaximumSize(new Dimension(24, 24));
				removeRowButton.setPreferredSize(new Dimension(24, 24));
				removeRowButton.setToolTipText(ACTIONS.REMOVE_ROW.getLongDescription());
				removeRowButton.setMinimumSize(new Dimension(24, 24));
				removeRowButton.setFocusable(false);
				removeRowButton.setFocusPainted(false);
				removeRowButton.setContentAreaFilled(false);
				
				removeRowButton.addActionListener(new RemoveRowListener(this));
				
			} catch (Throwable x) {
				x.printStackTrace();				
			}
		}
		return removeRowButton;
	}
	
	/**
	 * This method initializes insertColumnButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getInsertColumnButton() {
		// Built and cached like the other buttons; updateButtonVisibility hides it unless column
		// editing is allowed for a CSV item.
		if (insertColumnButton == null) {
			try {
				insertColumnButton = new JButton();
				insertColumnButton.setFocusable(false);
				insertColumnButton.setMinimumSize(new Dimension(24, 24));
				insertColumnButton.setMaximumSize(new Dimension(24, 24));
				insertColumnButton.setIcon(ACTIONS.INSERT_COLUMN.getSmallIcon());
				insertColumnButton.setToolTipText(ACTIONS.INSERT_COLUMN.getLongDescription());
				insertColumnButton.setPreferredSize(new Dimension(24, 24));
				insertColumnButton.setFocusPainted(false);
				insertColumnButton.setContentAreaFilled(false);
				insertColumnButton.addActionListener(new InsertColumnListener(this));
			} catch (Throwable ex) {
				ex.printStackTrace();				
			}
		}
		return insertColumnButton;
	}
	
	/**
	 * Insert a column
	 */
	final void insertColumn(){
		// remember selected row
		int row = getTable().getSelectedRow();
		((TaldaLiaTableModel) getTable().getModel()).insertNewColumn(getTable().getColumnCount());
		// set row if different from -1		
		if (row!=-1) getTable().setRowSelectionInterval(row, row);
	}
	

	
	/**
	 * This method initializes removeColumnButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getRemoveColumnButton() {
		// Built and cached like the other buttons; it forwards to removeColumn, which does nothing
		// when no column is selected.
		if (removeColumnButton == null) {
			try {
				removeColumnButton = new JButton();
				removeColumnButton.setMinimumSize(new Dimension(24, 24));
				removeColumnButton.setMaximumSize(new Dimension(24, 24));
				removeColumnButton.setIcon(ACTIONS.REMOVE_COLUMN.getSmallIcon());
				removeColumnButton.setToolTipText(ACTIONS.REMOVE_COLUMN.getLongDescription());
				removeColumnButton.setPreferredSize(new Dimension(24, 24));				
				removeColumnButton.setFocusable(false);
				removeColumnButton.setFocusPainted(false);
				removeColumnButton.setContentAreaFilled(false);
				removeColumnButton.addActionListener(new RemoveColumnListener(this));
			} catch (Throwable x) {
				x.printStackTrace();				
			}
		}
		return removeColumnButton;
	}
	
	/**
	 * This method initializes renameColumnButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getRenameColumnButton() {
		// Built and cached like the other buttons; it forwards to renameColumn, which opens an
		// input dialog on the selected column.
		if (renameColumnButton == null) {
			try {
				renameColumnButton = new JButton();
				renameColumnButton.setMinimumSize(new Dimension(24, 24));
				renameColumnButton.setMaximumSize(new Dimension(24, 24));
				renameColumnButton.setIcon(ACTIONS.RENAME_COLUMN.getSmallIcon());
				renameColumnButton.setToolTipText(ACTIONS.RENAME_COLUMN.getLongDescription());
				renameColumnButton.setPreferredSize(new Dimension(24, 24));
				renameColumnButton.setFocusable(false);
				renameColumnButton.setFocusPainted(false);
				renameColumnButton.setContentAreaFilled(false);
				
				renameColumnButton.addActionListener(new RenameColumnListener(this));
			} catch (Throwable x) {
				x.printStackTrace();				
			}
		}
		return renameColumnButton;
	}
	
	private JButton moveRowUpButton = null;
	/**
	 * This method initializes moveRowUpButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getMoveRowUpButton() {
		// Built and cached like the other buttons, except that setFocusable is not called, so this
		// button keeps the default focus behavior.
		if (moveRowUpButton == null) {
			try {
				moveRowUpButton = new JButton();
				moveRowUpButton.setMaximumSize(new Dimension(24, 24));
				moveRowUpButton.setPreferredSize(new Dimension(24, 24));
				moveRowUpButton.setToolTipText(ACTIONS.MOVE_ROW_UP.getLongDescription());
				moveRowUpButton.setIcon(ACTIONS.MOVE_ROW_UP.getSmallIcon());
				moveRowUpButton.setMinimumSize(new Dimension(24, 24));
				moveRowUpButton.setFocusPainted(false);
				moveRowUpButton.setContentAreaFilled(false);
				moveRowUpButton.addActionListener(new MoveRowUpListener(this));
			} catch (Throwable x) {
				x.printStackTrace();				
			}
		}
		return moveRowUpButton;
	}


	private JButton moveRowDownButton = null;
	/**
	 * This method initializes moveRowDownButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getMoveRowDownButton() {
		if (moveRowDownButton == null) {
			try {
				moveRowDownButton = new JButton();
				moveRowDownButton.setMaximumSize(new Dimension(24, 24));
				moveRowDownButton.setPreferredSize(new Dimension(24, 24));
				moveRowDownButton.setToolTipText(ACTIONS.MOVE_ROW_DOWN.getLongDescription());
				moveRowDownButton.setIcon(ACTIONS.MOVE_ROW_DOWN.getSmallIcon());
				// KeyEvent.VK_UNDEFINED as the mnemonic means no Alt key shortcut is bound to this
				// button.
				moveRowDownButton.setMnemonic(KeyEvent.VK_UNDEFINED);
				moveRowDownButton.setMinimumSize(new Dimension(24, 24));
				moveRowDownButton.setFocusPainted(false);
				moveRowDownButton.setContentAreaFilled(false);
				moveRowDownButton.addActionListener(new MoveRowDownListener(this));
			} catch (Throwable x) {
				x.printStackTrace();				
			}
		}
		return moveRowDownButton;
	}


	/**
	 * Rename the selected column
	 */
	final void renameColumn(){
		// Returns -1 when no column is selected, and then no dialog opens.
		int columnIndex = getTable().getSelectedColumn();		
		if (columnIndex!=-1){
			String n = getTable().getColumnName(columnIndex);		
			// The dialog is filled with the current column name, and it returns null when the user
			// cancels it.
			String newName = JOptionPane.showInputDialog(ResourceLanguages.getString("msg_insert_column_name"), n);
			// The model is renamed only when Util.isValidString accepts the dialog result;
			// otherwise the column keeps its name.
			if (Util.isValidString(newName)) ((TaldaLiaTableModel) getTable().getModel()).setColumnName(columnIndex, newName);
		}
	}
	
	/**
	 * Remove the selected row 
	 */
	final void removeRow(){
		// getSelectedRow is passed straight to the model as a row index; this is valid because the
		// table is not sortable, so view and model row orders match.
		int row = getTable().getSelectedRow();
		if (row!=-1){
			((DefaultTableModel) getTable().getModel()).removeRow(row);
			// select the previous row (if present)
			if (getTable().getRowCount()>0) {
				// Selects the row above the removed one, or the same index when row 0 was removed.
				// Example: removing row 0 of three selects the old row 1, now at index 0, and
				// removing row 2 selects row 1. After removing the only row the count is 0 and
				// nothing is selected.
				int nextRow = row-1 < 0 ? row : row -1;
				getTable().setRowSelectionInterval(nextRow, nextRow);				
			}						 			
		}
	}
	
	/**
	 * Insert a new row into the table model
	 */
	final void insertRow(){
		// Puts the new row just after the selected one. With no selection in a three-row table,
		// rowIndex becomes 0 and then 1, so the row goes in at index 1. With row 2 of 3 selected
		// it goes in at index 3, the end. In an empty table the count is 0, so it goes in at index
		// 0.
		int rowIndex = getTable().getSelectedRow();
		rowIndex = rowIndex==-1 ? 0 : rowIndex;
		TaldaLiaTableModel t = (TaldaLiaTableModel) getTable().getModel();
		if (t.getRowCount()>0 && rowIndex != t.getRowCount()) ++rowIndex;
		// insetNewRow is the model's insert method; the new row is then selected so that the next
		// action works on it.
		t.insetNewRow(rowIndex);
		// select the row
		getTable().setRowSelectionInterval(rowIndex, rowIndex);
	}
	
	/**
	 * Delete the selected column 
	 */
	final void removeColumn(){
		// The selected row is read before the model changes and selected again afterwards, so the
		// same row stays selected if the column change clears the selection.
		int rowIndex = getTable().getSelectedRow();
		int colIndex = getTable().getSelectedColumn();
		// With no column selected, nothing is removed.
		if (colIndex == -1) return;
		((TaldaLiaTableModel) getTable().getModel()).removeColumn(colIndex);
		if (rowIndex != -1) getTable().setRowSelectionInterval(rowIndex, rowIndex);
	}
	
	/**
	 * Move the current selected row of one position down 
	 */
	final void moveRowDown(){
		// Moves a row only when one is selected and it is not the last. Example: in five rows,
		// index 3 moves to 4, while index 4 gives newRow 5, which is not below 5, so nothing
		// happens.
		int rowIndex = getTable().getSelectedRow();
		if (rowIndex!=-1){
			int newRow = rowIndex + 1;
			if (newRow < getTable().getRowCount()){
				((TaldaLiaTableModel) getTable().getModel()).moveRow(rowIndex, rowIndex, newRow);
				getTable().setRowSelectionInterval(newRow, newRow);
			}
		}
	}
	
	/**
	 * Move the current selected row of one position up 
	 */
	final void moveRowUp(){
		int rowIndex = getTable().getSelectedRow();		
		// No selection gives -1 and then newRow -2, and the first row gives -1. Both fail the
		// check below, so neither one moves anything.
		int newRow = rowIndex - 1;
		if (newRow >=0){
			((TaldaLiaTableModel) getTable().getModel()).moveRow(rowIndex, rowIndex, newRow);
			getTable().setRowSelectionInterval(newRow, newRow);
		}
	}
		
	
	
	/**
	 * A null item counts as not CSV, so the column buttons stay hidden until an item of CSV type
	 * is set and column editing is allowed. The row buttons are never hidden by this method.
	 */
	private void updateButtonVisibility(){
		boolean isCSV = editorItem != null ? editorItem.getDataSourceType() == DataSource.TYPES.CSV : false;
		boolean visible = allowColumnEdit && isCSV;
		getInsertColumnButton().setVisible(visible);
		getRemoveColumnButton().setVisible(visible);
		getRenameColumnButton().setVisible(visible);
	}
	
	/**
	 * This method initializes scrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getScrollPane() {
		// The table is the viewport view, so enabling horizontal scrolling on the table lets wide
		// columns scroll sideways instead of being squeezed.
		if (scrollPane == null) {
			try {
				scrollPane = new JScrollPane();
				scrollPane.setViewportView(getTable());
			} catch (Throwable x) {
				x.printStackTrace();				
			}
		}
		return scrollPane;
	}
	
	/**
	 * This method return the table model listener
	 */
	private TableModelListener tableModelListener = null;
	/**
	 * Always returns the same SelectionTracker instance, so ModelSwapTask can remove from an old
	 * model exactly the listener object it earlier added to that model.
	 */
	final TableModelListener getTableModelListener(){
		if (tableModelListener==null){		
			tableModelListener = new SelectionTracker(this);
		}
		return tableModelListener;
	}
	
	/**
	 * This method initializes table	
	 * 	
	 * @return org.jdesktop.swingx.JXTable	
	 */
	final JXTable getTable() {
		// Builds and caches the table on first call; initLayout, the listeners and the model swap
		// all reach the table through this getter.
		if (table == null) {
			try {
				table = new JXTable() ;
				// Turning sorting off keeps view and model row indices equal, which the row
				// methods rely on when they pass getSelectedRow straight to the model.
				table.setSortable(false);
				table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);				
				table.setHorizontalScrollEnabled(true);				
				// The column control is replaced by ColumnControl, whose popup
				// shows only the additional action items.
				table.setColumnControlVisible(true);
				table.setColumnSelectionAllowed(false);
				// Replaces the default column control with ColumnControl, which lists only the
				// additional action items.
				table.setColumnControl(new ColumnControl(this, table));
				table.setRowHeight(30);
				// Typing on a selected cell does not start editing; together with the two-click
				// rule in TextAreaCellEditor, editing starts only on a double click or an explicit
				// edit action.
				table.setAutoStartEditOnKeyStroke(false);
				table.setFont(table.getFont().deriveFont(14f));
				// Cells whose column class has no more specific editor are edited in a scrollable
				// text pane, so text longer than the 30-pixel row can still be edited.
				table.setDefaultEditor(Object.class, new TextAreaCellEditor(this));
				table.setHighlighters(new Highlighter[]{
					HighlighterFactory.createSimpleStriping()
				});	
				
			// WHEN_IN_FOCUSED_WINDOW makes Ctrl+Z and Ctrl+Y work whenever the window has focus,
			// even when the table itself does not.
			final InputMap inputMap = table.getInputMap(JTable.WHEN_IN_FOCUSED_WINDOW);
			final ActionMap actionMap = table.getActionMap();

			actionMap.put("undo", new UndoAction(this));
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "undo");
			actionMap.put("redo", new RedoAction(this));
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "redo");
			
				JPopupMenu popupMenu = new JPopupMenu();
				// Adds one menu item for each ACTIONS constant, in declaration order. The
				// separator after MOVE_ROW_UP divides the four row actions from the three column
				// actions.
				for(int i=0;i<ACTIONS.values().length;i++){
					final ACTIONS a = ACTIONS.values()[i];					
					AbstractAction action = new PopupMenuAction(this, a);					
					// The enum name becomes the action command, and the short and long
					// descriptions become the item's label and tooltip.
					action.putValue(Action.ACTION_COMMAND_KEY, a.name());
					action.putValue(Action.NAME, a.getShortDescription());
					action.putValue(Action.SHORT_DESCRIPTION, a.getLongDescription());
					action.putValue(Action.SMALL_ICON, a.getSmallIcon());
					popupMenu.add(new JMenuItem(action));
					if (a==ACTIONS.MOVE_ROW_UP) popupMenu.addSeparator();
				}
				table.setComponentPopupMenu(popupMenu);					
			} catch (Throwable x) {
				x.printStackTrace();
			}
		}
		return table;
	}
	
	/**
	 * Maps every one of the seven ACTIONS constants to its panel method, so each popup item runs
	 * the same code as the matching button.
	 */
	final void performAction(ACTIONS a){
		switch(a){
		case INSERT_ROW: insertRow(); break;
		case REMOVE_ROW: removeRow(); break;
		case MOVE_ROW_DOWN: moveRowDown(); break;
		case MOVE_ROW_UP: moveRowUp(); break;
		case INSERT_COLUMN: insertColumn(); break;
		case REMOVE_COLUMN: removeColumn(); break;
		case RENAME_COLUMN: renameColumn(); break;
		}
	}
		
	/**
	 * Allow column management/edit
	 * @return
	 */
	public boolean isAllowColumnEdit() {
		return allowColumnEdit;
	}

	/**
	 * Allow column editing  
	 */
	public void setAllowColumnEdit(boolean allowColumnEdit) {
		// Visibility is recomputed at once, which also applies the CSV check to the item set at
		// that moment.
		this.allowColumnEdit = allowColumnEdit;
		updateButtonVisibility();
	}

	/***
	 * Actions 
	 */
	public enum ACTIONS {
		/**
		 * (char) 0 widens to key code 0, which equals KeyEvent.VK_UNDEFINED, with no modifiers, so
		 * none of these keystrokes names a real key. Labels and tooltips are read from
		 * ResourceLanguages once, when the enum is first used, and declaration order sets the
		 * popup order.
		 */
		INSERT_ROW(KeyStroke.getKeyStroke((char) 0, 0, true), ResourceLanguages.getString("txt_add_row"), ResourceLanguages.getString("tt_add_row_at_current_position"), IconManager.getSharedIcon(Globals.class.getResource("/it/classx/globals/row_add.png"))),
		REMOVE_ROW(KeyStroke.getKeyStroke((char) 0, 0, true), ResourceLanguages.getString("txt_remove_row"), ResourceLanguages.getString("tt_remove_selected_row"), IconManager.getSharedIcon(Globals.class.getResource("/it/classx/globals/row_delete.png"))),		
		MOVE_ROW_DOWN(KeyStroke.getKeyStroke((char)0, 0, true), ResourceLanguages.getString("txt_move_row_down"), ResourceLanguages.getString("tt_move_row_down"), IconManager.getSharedIcon(Globals.class.getResource("/it/classx/globals/move_row_down.png"))),
		MOVE_ROW_UP(KeyStroke.getKeyStroke((char)0, 0, true), ResourceLanguages.getString("txt_move_row_up"), ResourceLanguages.getString("tt_move_row_up"), IconManager.getSharedIcon(Globals.class.getResource("/it/classx/globals/move_row_up.png"))),
		INSERT_COLUMN(KeyStroke.getKeyStroke((char)0, 0, true), ResourceLanguages.getString("txt_add_column"), ResourceLanguages.getString("tt_insert_column_at_the_end"), IconManager.getSharedIcon(Globals.class.getResource("/it/classx/globals/colum_add.png"))), 
		REMOVE_COLUMN(KeyStroke.getKeyStroke((char)0, 0, true), ResourceLanguages.getString("txt_remove_column"), ResourceLanguages.getString("tt_delete_selected_column"), IconManager.getSharedIcon(Globals.class.getResource("/it/classx/globals/colum_remove.png"))),
		RENAME_COLUMN(KeyStroke.getKeyStroke((char)0, 0, true), ResourceLanguages.getString("txt_rename_column"), ResourceLanguages.getString("tt_rename_column"), IconManager.getSharedIcon(Globals.class.getResource("/it/classx/globals/colum_rename.png")));
	
		String shortDescription = null;
		String longDescription = null;
		Icon smallIcon = null;		
		private KeyStroke keyStroke = null;
	
		/**
		 * Stores the keystroke, the two descriptions and the icon that the getters below return.
		 */
		ACTIONS(KeyStroke keyStroke, String sdesc, String ldescr, Icon i){
			this.keyStroke = keyStroke;
			this.longDescription = ldescr;
			this.shortDescription = sdesc;
			this.smallIcon = i;			
		}
	
		public String getShortDescription(){
			return shortDescription;
		}
		public String getLongDescription(){
			return longDescription;
		}
	
		public KeyStroke getKeyStroke(){
			return keyStroke;
		}
	
		public Icon getSmallIcon(){
			return smallIcon;
		}
	}

	/**
	 * A SwingX ColumnControlButton bound to the table that getTable installs in place of the
	 * default one.
	 */
	static class ColumnControl extends ColumnControlButton {
		final TaldaLiaItemPanel panel;

		public ColumnControl(TaldaLiaItemPanel panel, JXTable t){
			super(t);
			this.panel = panel;
		}

		public ColumnControl(TaldaLiaItemPanel panel, JXTable t, Icon icon){
			super(t, icon);
			this.panel = panel;
		}

		// override to show only the additional action items
		protected void populatePopup() {		
			clearAll();			// remove all			
			addAdditionalActionItems();		// re add
		}
	}

	/**
	 * Keeps the selection in step with model changes. ALL_COLUMNS means a row-level event.
	 */
	static class SelectionTracker implements TableModelListener {
		/**
		 * Panel whose table gets its selection changed when a model event arrives.
		 */
		final TaldaLiaItemPanel panel;

		SelectionTracker(TaldaLiaItemPanel panel) {
			this.panel = panel;
		}

		@Override
		public void tableChanged(TableModelEvent e) {				
			if (e.getColumn() == TableModelEvent.ALL_COLUMNS){
				// HEADER_ROW events are skipped; they carry no row range.
				if (e.getFirstRow()!=TableModelEvent.HEADER_ROW){
					switch(e.getType()){
						// Inserted rows get selected, for example a row inserted at index 2 gives
						// the interval 2..2.
						case TableModelEvent.INSERT: this.panel.getTable().setRowSelectionInterval(e.getFirstRow(), e.getLastRow());break;
						case TableModelEvent.DELETE: {
							// After a delete, the row above the first removed one is selected.
							// Deleting row 0 selects nothing here, and removeRow then selects row
							// 0 itself.
							int nextRowSelection = e.getFirstRow()-1;
							if (nextRowSelection >= 0) 
								this.panel.getTable().setRowSelectionInterval(nextRowSelection, nextRowSelection);
						}
					}
				}
			} else {
				// A specific column index marks a column event: an inserted column, for example at
				// index 5, is selected and scrolled into view. Deleting column 0 leaves the column
				// selection unchanged, because -1 fails the check.
				switch(e.getType()){
					case TableModelEvent.INSERT: 
						this.panel.getTable().setColumnSelectionInterval(e.getColumn(), e.getColumn());
						this.panel.getTable().scrollColumnToVisible(e.getColumn());
						break;
					
					case TableModelEvent.DELETE: {
						int nextColumnSelection = e.getColumn()-1;
						if (nextColumnSelection>=0) 
							this.panel.getTable().setColumnSelectionInterval(nextColumnSelection, nextColumnSelection);
					}
				}						
			}
		}		
	}

	/**
	 * Forwards a click on the insert column button to the panel.
	 */
	static class InsertColumnListener implements ActionListener {
		final TaldaLiaItemPanel panel;

		InsertColumnListener(TaldaLiaItemPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			this.panel.insertColumn();
		}
	}

	/**
	 * Forwards a click on the remove column button to the panel.
	 */
	static class RemoveColumnListener implements ActionListener {
		final TaldaLiaItemPanel panel;

		RemoveColumnListener(TaldaLiaItemPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e){
			this.panel.removeColumn();
		}
	}

	/**
	 * Forwards a click on the rename column button to the panel.
	 */
	static class RenameColumnListener implements ActionListener {
		final TaldaLiaItemPanel panel;

		RenameColumnListener(TaldaLiaItemPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e){
			this.panel.renameColumn();
		}
	}

	/**
	 * Forwards a click on the move row up button to the panel.
	 */
	static class MoveRowUpListener implements ActionListener {
		final TaldaLiaItemPanel panel;

		MoveRowUpListener(TaldaLiaItemPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			this.panel.moveRowUp();
		}
	}

	/**
	 * Forwards a click on the move row down button to the panel.
	 */
	static class MoveRowDownListener implements ActionListener {
		final TaldaLiaItemPanel panel;

		MoveRowDownListener(TaldaLiaItemPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			this.panel.moveRowDown();
		}					
	}

	@SuppressWarnings("serial")
	static class UndoAction extends AbstractAction {
		final TaldaLiaItemPanel panel;

		UndoAction(TaldaLiaItemPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(final ActionEvent evt){
	        // The canUndo check matters because UndoManager.undo throws CannotUndoException when
	        // there is nothing to undo.
	        if(this.panel.undoManager.canUndo()){
	        	this.panel.undoManager.undo();
	        }
	    }
	}

	static class RedoAction extends AbstractAction {
		final TaldaLiaItemPanel panel;

		RedoAction(TaldaLiaItemPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(final ActionEvent evt){				
	        // The canRedo check matters because UndoManager.redo throws CannotRedoException when
	        // there is nothing to redo.
	        if(this.panel.undoManager.canRedo()){
	            this.panel.undoManager.redo();
	        }
	    }
	}

	/**
	 * One instance per popup item; it carries the ACTIONS constant that performAction switches on.
	 */
	static class PopupMenuAction extends AbstractAction {
		final TaldaLiaItemPanel panel;
		private final ACTIONS action;

		PopupMenuAction(TaldaLiaItemPanel panel, ACTIONS a) {
			this.panel = panel;
			this.action = a;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			this.panel.performAction(this.action);
		}
	}

	/**
	 * Forwards a click on the insert row button to the panel.
	 */
	static class InsertRowListener implements ActionListener {
		final TaldaLiaItemPanel panel;

		InsertRowListener(TaldaLiaItemPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e) {						
			this.panel.insertRow();					
		}
	}

	/**
	 * Forwards a click on the remove row button to the panel.
	 */
	static class RemoveRowListener implements ActionListener {
		final TaldaLiaItemPanel panel;

		RemoveRowListener(TaldaLiaItemPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e){
			this.panel.removeRow();												
		}
	}

	static class ModelSwapTask implements Runnable {
		final TaldaLiaItemPanel panel;

		ModelSwapTask(TaldaLiaItemPanel panel) {
			this.panel = panel;
		}

		@Override
		public void run() {				
			// editorItem is set before this task is queued, so it is not null here. When the item
			// has no table model, the table keeps its current model and listeners.
			TaldaLiaTableModel tableModel = this.panel.editorItem.getTableModel();
	    	if (tableModel!=null){
	    		// The new model reports undoable edits to the shared manager, and its change
	    		// events go to the single SelectionTracker.
	    		tableModel.addUndoableEditListener(this.panel.undoManager);
	    		tableModel.addTableModelListener(this.panel.getTableModelListener());
	    		// deregister listeners
	    		TableModel t = this.panel.getTable().getModel();
	    		// Only a TaldaLiaTableModel can have had the undo manager attached, so the table's
	    		// default model at startup is skipped. The old model then stops feeding the undo
	    		// manager and moving the selection.
	    		if (t instanceof TaldaLiaTableModel){
	    			TaldaLiaTableModel u = (TaldaLiaTableModel) t;		    			
	    			u.removeUndoableEditListener(this.panel.undoManager);
	    			t.removeTableModelListener(this.panel.getTableModelListener());
	    		}		    			    				    	
	    		this.panel.getTable().setModel(tableModel);
	    		// After the new model is installed, packAll sizes each column to its content; with
	    		// horizontal scrolling enabled, the total width may exceed the viewport.
	    		this.panel.getTable().packAll();		    		
	    	}	
		}		
	}
}
