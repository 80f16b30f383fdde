package taldalia.gui.obj;

import java.util.Objects;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import taldalia.nls.ResourceLanguages;

/**
 * The table of a TaldaLiaItem. Every change made through it is posted as one undoable edit that
 * puts back the whole table as it was before, or after, the change.
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class TaldaLiaTableModel extends DefaultTableModel
{
	// Edits are posted with this model as their source.
	private final UndoableEditSupport undoSupport = new UndoableEditSupport(this);

	/**
	 * Takes over the columns and rows of the given model.
	 */
	public TaldaLiaTableModel(DefaultTableModel model)
	{
		super(model.getDataVector(),columnNames(model));
	}

	// Names come through getColumnName rather than from the identifiers themselves.
	private static Vector<Object> columnNames(DefaultTableModel model)
	{
		Vector<Object> result = new Vector<Object>();
		for(int i = 0;i < model.getColumnCount();i++)
			result.add(model.getColumnName(i));
		return result;
	}

	public void addUndoableEditListener(UndoableEditListener listener)
	{
		this.undoSupport.addUndoableEditListener(listener);
	}

	public void removeUndoableEditListener(UndoableEditListener listener)
	{
		this.undoSupport.removeUndoableEditListener(listener);
	}

	/**
	 * Inserts an empty row at index.
	 */
	public void insetNewRow(int index)
	{
		// Goes through the overridden insertRow, so it is one undo step.
		insertRow(index,new Vector<Object>());
	}

	@Override
	public void insertRow(int row,Vector rowData)
	{
		// The snapshot is taken before the change and the edit is posted after it. An index that
		// makes super throw posts no edit. Each change copies the whole table twice.
		Snapshot before = new Snapshot();
		super.insertRow(row,rowData);
		postEdit(before);
	}

	@Override
	public void removeRow(int row)
	{
		Snapshot before = new Snapshot();
		super.removeRow(row);
		postEdit(before);
	}

	@Override
	public void moveRow(int start,int end,int to)
	{
		Snapshot before = new Snapshot();
		super.moveRow(start,end,to);
		postEdit(before);
	}

	@Override
	public void setValueAt(Object value,int row,int column)
	{
		// A value equal to the current one, null to null included, posts no edit and fires no
		// event, so it adds no undo step and sets no unsaved changes.
		if(Objects.equals(value,getValueAt(row,column)) == true)
			return;
		Snapshot before = new Snapshot();
		super.setValueAt(value,row,column);
		postEdit(before);
	}

	/**
	 * Inserts an empty column at index; the event carries the column index.
	 */
	public void insertNewColumn(int index)
	{
		Snapshot before = new Snapshot();
		// A missing txt_new_column key leaves the key itself as the header.
		this.columnIdentifiers.insertElementAt(ResourceLanguages.getString("txt_new_column"),index);
		for(int i = 0;i < this.dataVector.size();i++)
			this.dataVector.elementAt(i).insertElementAt(null,index);
		// Row HEADER_ROW with type INSERT marks a column change; listeners read the column from
		// the event.
		fireTableChanged(new TableModelEvent(this,TableModelEvent.HEADER_ROW,TableModelEvent.HEADER_ROW,index,TableModelEvent.INSERT));
		postEdit(before);
	}

	/**
	 * Removes the column and its cells; the event carries the column index.
	 */
	public void removeColumn(int index)
	{
		Snapshot before = new Snapshot();
		// A bad index throws here, before any cell changes, and no edit is posted.
		this.columnIdentifiers.removeElementAt(index);
		for(int i = 0;i < this.dataVector.size();i++)
			this.dataVector.elementAt(i).removeElementAt(index);
		fireTableChanged(new TableModelEvent(this,TableModelEvent.HEADER_ROW,TableModelEvent.HEADER_ROW,index,TableModelEvent.DELETE));
		postEdit(before);
	}

	public void setColumnName(int index,String name)
	{
		Snapshot before = new Snapshot();
		this.columnIdentifiers.set(index,name);
		// A structure change, so views rebuild their headers.
		fireTableStructureChanged();
		postEdit(before);
	}

	private void postEdit(Snapshot before)
	{
		this.undoSupport.postEdit(new TableEdit(before,new Snapshot()));
	}

	/**
	 * A copy of the columns and rows.
	 */
	private class Snapshot
	{
		private final Vector<Object> names = new Vector<Object>(TaldaLiaTableModel.this.columnIdentifiers);
		/**
		 * Each row is copied, so later edits to the live rows leave the snapshot as it is; the
		 * cell objects themselves are shared.
		 */
		private final Vector<Vector> rows = copyRows(TaldaLiaTableModel.this.dataVector);

		/**
		 * setDataVector isn't overridden, so restoring posts no new edit. It fires a structure
		 * change, so undo and redo also set unsaved changes in the engine.
		 */
		void restore()
		{
			// Copied again, so that later changes leave the snapshot as it is.
			setDataVector(copyRows(this.rows),new Vector<Object>(this.names));
		}
	}

	private static Vector<Vector> copyRows(Vector<Vector> rows)
	{
		Vector<Vector> result = new Vector<Vector>();
		for(int i = 0;i < rows.size();i++)
			result.add(new Vector(rows.elementAt(i)));
		return result;
	}

	private static class TableEdit extends AbstractUndoableEdit
	{
		private final Snapshot before;
		private final Snapshot after;

		TableEdit(Snapshot before,Snapshot after)
		{
			this.before = before;
			this.after = after;
		}

		@Override
		public void undo()
		{
			// super.undo throws when the edit can't be undone, before anything is restored.
			super.undo();
			this.before.restore();
		}

		@Override
		public void redo()
		{
			super.redo();
			this.after.restore();
		}
	}
}
