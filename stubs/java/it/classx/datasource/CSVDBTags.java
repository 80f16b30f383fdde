/*
 * Stand-in for the outside framework's it.classx.datasource.CSVDBTags, which can't be had: the
 * settings of a CSV data source.
 */
package it.classx.datasource;

public class CSVDBTags
{
	final String path;
	String textDelimiter = "\"";
	String fieldSeparator = ",";
	boolean importFieldsName = false;
	boolean trimField = false;

	public CSVDBTags(String path)
	{
		this.path = path;
	}

	public void setTextDelimiter(String textDelimiter)
	{
		this.textDelimiter = textDelimiter;
	}

	public void setFieldSeparator(String fieldSeparator)
	{
		this.fieldSeparator = fieldSeparator;
	}

	/**
	 * The first line holds the column names.
	 */
	public void setImportFieldsName(boolean importFieldsName)
	{
		this.importFieldsName = importFieldsName;
	}

	public void setTrimField(boolean trimField)
	{
		this.trimField = trimField;
	}

	public DataSource createDataSource()
	{
		return new CSVDataSource(this);
	}
}
