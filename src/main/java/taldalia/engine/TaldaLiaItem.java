/*
 * Holds one news data source, either CSV or RSS, named by its description, as an editable table
 * model. load() reads data/<description>.<ext> under the working directory into the model and
 * falls back to an empty two-column model when reading fails. save() writes the model back to that
 * local file, and publish() writes the same content to the publishing path fixed at construction.
 * toString() turns the description, type, publishing path and first two columns into a tagged text
 * block.
 */
package taldalia.engine;

import it.classx.datasource.CSVDBTags;
import it.classx.datasource.CSVDataSource;
import it.classx.datasource.DataSource;
import it.classx.datasource.RSSDBTags;
import it.classx.datasource.RSSDataSource;
import it.classx.util.CSVWriter;
import it.classx.util.Parser;
import it.classx.util.RSSWriter;
import it.classx.util.Util;
import it.classx.util.rss.RSSWriteItem;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import taldalia.gui.obj.TaldaLiaTableModel;
import taldalia.nls.ResourceLanguages;

public class TaldaLiaItem
{
	private DataSource.TYPES type = DataSource.TYPES.NONE;
	/**
	 * Stays null until load() runs; the write methods and getRssValue read it without a null
	 * check, so load() must come first.
	 */
	private TaldaLiaTableModel tableModel = null;
	private String description = null;
	/**
	 * After construction this holds the absolute path of the output file itself, not of its
	 * directory.
	 */
	private String publishingPath = null;
	
	public TaldaLiaItem(String description,DataSource.TYPES type)
	{
		this(description,null,type);
	}

	public TaldaLiaItem(String description,String publishingPath,String typeDesc)
	{
		this(description,publishingPath,parseType(typeDesc));
	}

	/**
	 * The type must be set before resolvePublishingPath(), because the file extension comes from
	 * getFileName().
	 */
	public TaldaLiaItem(String description,String publishingPath,DataSource.TYPES type)
	{
		this.description = description;
		this.publishingPath = publishingPath;
		this.type = type;
		resolvePublishingPath();
	}

	/**
	 * Example: with publishingPath "/srv/news", description "sport" and type CSV the result is
	 * "/srv/news/sport.csv"; when Util.isValidString rejects the path, the working directory is
	 * used instead.
	 */
	private void resolvePublishingPath()
	{
		String path = System.getProperty("user.dir");  

		if(Util.isValidString(this.publishingPath) == true) 
    	path = this.publishingPath;
    this.publishingPath = new File(path,getFileName()).getAbsolutePath();
	}

	/**
	 * Matching ignores case, so "csv" gives CSV; null or any other text gives NONE.
	 */
	private static DataSource.TYPES parseType(String typeDesc)
	{
		DataSource.TYPES result = DataSource.TYPES.NONE;
		if(typeDesc != null)
		{
			if(typeDesc.equalsIgnoreCase("CSV") == true)
				result = DataSource.TYPES.CSV;
			else if(typeDesc.equalsIgnoreCase("RSS") == true)
				result = DataSource.TYPES.RSS;
		}
		return result;
	}

	/**
	 * Returns true only when the data source initialises and yields a model; a NONE type skips
	 * both branches and gets the fallback model.
	 */
	public boolean load()
	{
		boolean result = false;
		if(this.type == DataSource.TYPES.CSV)
		{
			// ';' separators, '"' text delimiters and quoting of every field on write let writeCsv
			// produce files this branch can read back.
			CSVDBTags csvTags = new CSVDBTags(getLocalFilePath());
			csvTags.setTextDelimiter("\"");
			csvTags.setFieldSeparator(";");
			csvTags.setImportFieldsName(true);
			csvTags.setTrimField(true);
			
			CSVDataSource csvDataSource = (CSVDataSource) csvTags.createDataSource();
			if(csvDataSource.init() == true)
			{
				DefaultTableModel tm = csvDataSource.getTableModel();
				if(tm != null)
				{
					result = true;
					this.tableModel = new TaldaLiaTableModel(tm);
				}
			}
		}
		else if(this.type == DataSource.TYPES.RSS)
		{
			RSSDBTags rssTags = new RSSDBTags(getLocalFilePath());
			rssTags.setStripHTMLTag(true);
			
			RSSDataSource rssDataSource = (RSSDataSource) rssTags.createDataSource();
			if(rssDataSource.init() == true)
			{
				DefaultTableModel tm = rssDataSource.getTableModel();
				if(tm != null)
				{
					result = true;
					this.tableModel = new TaldaLiaTableModel(tm);
				}
			}			
		}
		
		// Guarantees a non-null model with localized title and description columns and zero rows;
		// a failed reload also replaces any model loaded earlier.
		if(result == false || this.tableModel == null)
		{
			DefaultTableModel tm = new DefaultTableModel(new String[] { ResourceLanguages.getString("txt_title"), ResourceLanguages.getString("txt_description") }, 0);
			this.tableModel = new TaldaLiaTableModel(tm);
		}
		
		return result;
	}
	
	/**
	 * Example: description "sport" of type RSS gives <user.dir>/data/sport.xml.
	 */
	public String getLocalFilePath()
	{
		return System.getProperty("user.dir") + File.separator + "data" + File.separator + getFileName();
	}
	
	/**
	 * A NONE type gets no extension, so the bare description is returned.
	 */
	private String getFileName()
	{
		String fileName = this.description;
		switch (this.type) 
		{
      case CSV: 
        fileName += ".csv";
      	break;
      	
      case RSS: 
        fileName += ".xml";
        break;
    }
		
		return fileName;
	}
	
	public boolean save()
	{
		return saveToFile(getLocalFilePath());		
	}
	
	/**
	 * A NONE type writes nothing and returns false.
	 */
	private boolean saveToFile(String path)
	{
		boolean result = false;
		if(this.type == DataSource.TYPES.CSV)		
			result = writeCsv(path);			
		else if(this.type == DataSource.TYPES.RSS)		
			result = writeRss(path);
		
		return result;		
	}
	
	private boolean writeCsv(String path)
	{
		boolean result = false;
		CSVWriter csvWriter = null;
		try 
		{
			int totalColumns = this.tableModel.getColumnCount();
			csvWriter = new CSVWriter(path,';',Charset.forName("UTF-8"));
			
			csvWriter.setUseTextQualifier(true);
			csvWriter.setTextQualifier('"');
			csvWriter.setForceQualifier(true);
			
			String[] headerArray = new String[totalColumns];
			// The header row comes from the model's column names, which load() filled from the
			// file's first row.
			for(int q = 0;q < totalColumns;q++)
				headerArray[q] = this.tableModel.getColumnName(q);
			
			csvWriter.writeRecord(headerArray);
						
			for(int i = 0;i < this.tableModel.getRowCount();i++)
			{
				boolean hasColumns = false;
				String[] rowArray = new String[totalColumns];
				for(int q = 0;q < totalColumns;q++)
				{
					// Each cell is cast to String; a cell of any other type throws, and the catch
					// below then returns false.
					rowArray[q] = (String) this.tableModel.getValueAt(i,q);
					// The row is kept if at least one cell passes Util.isValidString, so rows
					// whose cells are all empty are dropped.
					hasColumns |= Util.isValidString(rowArray[q]);
				}
				
				if(hasColumns == true)
					csvWriter.writeRecord(rowArray);
			}			
			csvWriter.close();
			// The result variable only carries the failure value; success returns here directly.
			return true;
		}
		catch (Exception e) 
		{
			Util.dumpStackTrace(e);
			// On an exception the writer is closed here too, and the method returns false.
			try
			{
				if(csvWriter != null)
					csvWriter.close();
			}
			catch (Exception e1)
			{
				Util.dumpStackTrace(e1);
			}
		}
		return result;
	}

	private boolean writeRss(String path)
	{
		boolean result = false;
		Vector<RSSWriteItem> rssItemList = new Vector<RSSWriteItem>();
		// Unlike writeCsv, every row becomes an item, including empty ones.
		for(int i = 0;i < this.tableModel.getRowCount();i++)
		{
			String channel = getRssValue(i,RSSDataSource.FIELDS.CHANNEL);
			String title = getRssValue(i,RSSDataSource.FIELDS.TITLE);
			String description = getRssValue(i,RSSDataSource.FIELDS.DESCRIPTION);
			String image = getRssValue(i,RSSDataSource.FIELDS.IMAGE);
			String link = getRssValue(i,RSSDataSource.FIELDS.LINK);
			String pubDate = getRssValue(i,RSSDataSource.FIELDS.PUBDATE);
			String category = getRssValue(i,RSSDataSource.FIELDS.CATEGORY);
			
			RSSWriteItem rssItem = new RSSWriteItem();
			rssItem.setFieldValue(RSSDataSource.FIELDS.CHANNEL,channel);
			rssItem.setFieldValue(RSSDataSource.FIELDS.TITLE,title);
			rssItem.setFieldValue(RSSDataSource.FIELDS.DESCRIPTION,description);
			rssItem.setFieldValue(RSSDataSource.FIELDS.IMAGE,image);
			rssItem.setFieldValue(RSSDataSource.FIELDS.LINK,link);
			rssItem.setFieldValue(RSSDataSource.FIELDS.PUBDATE,pubDate);
			rssItem.setFieldValue(RSSDataSource.FIELDS.CATEGORY,category);
			rssItemList.add(rssItem);
		}
		
		try 
		{
			RSSWriter.write(path,null,rssItemList);
			result = true;
		} 
		catch (Exception e) 
		{
			Util.printStackTrace(e);
		}
		return result;
	}

	/**
	 * A field past the table's last column, as in the two-column fallback, is left empty.
	 */
	private String getRssValue(int row,RSSDataSource.FIELDS field)
	{
		// The column index is the field's enum ordinal, so the model's columns must follow the
		// FIELDS order.
		if(field.ordinal() >= this.tableModel.getColumnCount())
			return null;
		return (String) this.tableModel.getValueAt(row,field.ordinal());
	}

	/**
	 * Writes the same content as save(), but to the publishing path.
	 */
	public boolean publish()
	{
		File newsFile = new File(getPublishingPath());
    File parentDir = newsFile.getParentFile();
    // Missing parent directories are created first; if that fails, the write below fails and false
    // is returned.
    if ((parentDir != null) && (!parentDir.exists())) 
    	parentDir.mkdirs();

    return saveToFile(getPublishingPath());
	}
	
	public DataSource.TYPES getDataSourceType()
	{
		return this.type;
	}

	public TaldaLiaTableModel getTableModel()
	{
		return this.tableModel;
	}

	public String getDescription()
	{
		return this.description;
	}
	
	public String getPublishingPath()
	{
		return this.publishingPath;
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("#START_NEWS_ITEM\n");
		// The type is appended through its toString(), after a comma.
		result.append("#DESCRIPTION " + Parser.backTokenize(getDescription()) + "," + getDataSourceType() + "\n");
	
		result.append("#PUBLISH_PATH " + Parser.backTokenize(getPublishingPath()) + "\n");
		if(this.tableModel != null)
		{
			for(int i = 0;i < this.tableModel.getRowCount();i++)
			{
				// Only the first two columns are written, so the model needs at least two, as the
				// fallback model has.
				String valueAt0 = (String) this.tableModel.getValueAt(i,0);
				String valueAt1 = (String) this.tableModel.getValueAt(i,1);
				// A cell that fails Util.isValidString is written as an empty string, so a row can
				// yield "#DATA_ITEM ,".
				if(Util.isValidString(valueAt0) == true)
					valueAt0 = Parser.backTokenize(valueAt0);
				else
					valueAt0 = "";
			
				if(Util.isValidString(valueAt1) == true)
					valueAt1 = Parser.backTokenize(valueAt1);
				else
					valueAt1 = "";
				
				result.append("#DATA_ITEM " + valueAt0 + "," + valueAt1 + "\n");
			}
		}		
		result.append("#END_NEWS_ITEM\n");
		return result.toString();
	}
}
