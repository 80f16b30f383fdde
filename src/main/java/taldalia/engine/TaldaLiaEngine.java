package taldalia.engine;

import app.base.ClassXAppEngine;

import it.classx.util.Parser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Holds the items of a configuration file, in the format that TaldaLiaItem.toString() writes,
 * and saves and publishes them. Any change to an item's table leaves unsaved changes.
 */
public class TaldaLiaEngine extends ClassXAppEngine
{
	private final Vector<TaldaLiaItem> taldaLiaItem = new Vector<TaldaLiaItem>();

	private final TableModelListener dirtyListener = new TableModelListener()
	{
		@Override
		public void tableChanged(TableModelEvent e)
		{
			setDirty(true);
		}
	};

	/**
	 * False when the file can't be read or a line fits no tag; the items read up to there stay.
	 */
	@Override
	public boolean load(String path)
	{
		// Cleared first, so a failed load keeps only the items read before the failing line and
		// never reports unsaved changes.
		this.taldaLiaItem.clear();
		setDirty(false);
		try
		{
			List<String> lines = Files.readAllLines(Paths.get(path),StandardCharsets.UTF_8);
			String[] description = null;
			String publishingPath = null;
			Vector<String[]> dataItems = new Vector<String[]>();
			for(int i = 0;i < lines.size();i++)
			{
				String line = lines.get(i).trim();
				if(line.length() == 0)
					continue;
				int space = line.indexOf(' ');
				String tag = space == -1 ? line : line.substring(0,space);
				// A tag with no space after it gets no values.
				String[] values = Parser.tokenize(space == -1 ? "" : line.substring(space + 1));

				// Tags match whole and case-sensitively. An unknown tag, a #DESCRIPTION with no
				// values, or an #END_NEWS_ITEM before any #DESCRIPTION stops the load with false.
				if(tag.equals("#START_NEWS_ITEM") == true)
				{
					description = null;
					publishingPath = null;
					dataItems.clear();
				}
				else if(tag.equals("#DESCRIPTION") == true && values.length > 0)
					description = values;
				else if(tag.equals("#PUBLISH_PATH") == true)
					publishingPath = values.length > 0 ? values[0] : null;
				else if(tag.equals("#DATA_ITEM") == true)
					dataItems.add(values);
				else if(tag.equals("#END_NEWS_ITEM") == true && description != null)
					addItem(new TaldaLiaItem(description[0],publishingPath,description.length > 1 ? description[1] : null),dataItems);
				else
					return false;
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * The block's #DATA_ITEM rows fill the item's table when it has no data file yet.
	 */
	private void addItem(TaldaLiaItem item,Vector<String[]> dataItems)
	{
		// The item's own data file wins; the block's rows are used only when it can't be loaded.
		if(item.load() == false)
		{
			for(int i = 0;i < dataItems.size();i++)
				item.getTableModel().addRow(dataItems.elementAt(i));
		}
		// Added after the rows are filled, so loading never sets unsaved changes; every later
		// change to the table does.
		item.getTableModel().addTableModelListener(this.dirtyListener);
		this.taldaLiaItem.add(item);
	}

	/**
	 * Writes every item's data file under data/ in the working directory.
	 */
	@Override
	public boolean save()
	{
		// Created up front so each item can write into data/; the result is ignored because the
		// folder may already exist.
		new File(System.getProperty("user.dir"),"data").mkdirs();
		boolean result = true;
		for(int i = 0;i < this.taldaLiaItem.size();i++)
			result &= this.taldaLiaItem.elementAt(i).save();
		// Cleared even when some item failed to save.
		setDirty(false);
		return result;
	}

	/**
	 * Writes every item's file into its publishing folder.
	 */
	public boolean publish()
	{
		boolean result = true;
		for(int i = 0;i < this.taldaLiaItem.size();i++)
			result &= this.taldaLiaItem.elementAt(i).publish();
		return result;
	}

	/**
	 * The engine's own vector, not a copy; changes through it change the engine.
	 */
	public Vector<TaldaLiaItem> getTaldaLiaItem()
	{
		return this.taldaLiaItem;
	}
}
