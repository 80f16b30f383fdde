/*
 * Stand-in for the outside framework's it.classx.datasource.DataSource, which can't be had: the
 * base of the CSV and RSS data sources, which read a file into a table model.
 */
package it.classx.datasource;

import it.classx.gui.misc.IconManager;

import javax.swing.Icon;
import javax.swing.table.DefaultTableModel;

public abstract class DataSource
{
	public enum TYPES
	{
		NONE(null),
		CSV("csv.png"),
		RSS("rss.png");

		private final String iconName;

		TYPES(String iconName)
		{
			this.iconName = iconName;
		}

		/**
		 * Null for NONE.
		 */
		public Icon getIcon()
		{
			return this.iconName == null ? null : IconManager.getSharedIcon(DataSource.class.getResource(this.iconName));
		}
	}

	protected DefaultTableModel tableModel = null;

	/**
	 * Reads the file; false when it can't.
	 */
	public abstract boolean init();

	/**
	 * Null until init() succeeds.
	 */
	public DefaultTableModel getTableModel()
	{
		return this.tableModel;
	}
}
