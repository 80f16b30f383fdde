/*
 * Stand-in for the outside framework's it.classx.datasource.RSSDBTags, which can't be had: the
 * settings of an RSS data source.
 */
package it.classx.datasource;

public class RSSDBTags
{
	final String path;
	boolean stripHTMLTag = false;

	public RSSDBTags(String path)
	{
		this.path = path;
	}

	/**
	 * HTML tags are taken out of the texts.
	 */
	public void setStripHTMLTag(boolean stripHTMLTag)
	{
		this.stripHTMLTag = stripHTMLTag;
	}

	public DataSource createDataSource()
	{
		return new RSSDataSource(this);
	}
}
