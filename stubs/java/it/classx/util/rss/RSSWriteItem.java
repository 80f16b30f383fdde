/*
 * Stand-in for the outside framework's it.classx.util.rss.RSSWriteItem, which can't be had: the
 * values of one item that RSSWriter writes.
 */
package it.classx.util.rss;

import it.classx.datasource.RSSDataSource;

import java.util.EnumMap;
import java.util.Map;

public class RSSWriteItem
{
	private final Map<RSSDataSource.FIELDS,String> values = new EnumMap<RSSDataSource.FIELDS,String>(RSSDataSource.FIELDS.class);

	public void setFieldValue(RSSDataSource.FIELDS field,String value)
	{
		this.values.put(field,value);
	}

	public String getFieldValue(RSSDataSource.FIELDS field)
	{
		return this.values.get(field);
	}
}
