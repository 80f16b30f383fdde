/*
 * Stand-in for the outside framework's it.classx.datasource.RSSDataSource, which can't be had:
 * reads every item of every channel of an RSS 2.0 file, with the JDK's XML parser, into one row
 * each, one column for each FIELDS constant in its order.
 */
package it.classx.datasource;

import java.io.File;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RSSDataSource extends DataSource
{
	/**
	 * The columns, each with the item's element that holds it; CHANNEL is the title of the item's
	 * channel and IMAGE the URL of its enclosure.
	 */
	public enum FIELDS
	{
		TITLE("Title","title"),
		DESCRIPTION("Description","description"),
		CHANNEL("Channel",null),
		IMAGE("Image",null),
		LINK("Link","link"),
		PUBDATE("Date","pubDate"),
		CATEGORY("Category","category");

		private final String columnName;
		private final String tag;

		FIELDS(String columnName,String tag)
		{
			this.columnName = columnName;
			this.tag = tag;
		}

		public String getTag()
		{
			return this.tag;
		}
	}

	private final RSSDBTags tags;

	RSSDataSource(RSSDBTags tags)
	{
		this.tags = tags;
	}

	@Override
	public boolean init()
	{
		try
		{
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(this.tags.path));
			DefaultTableModel model = new DefaultTableModel();
			for(int i = 0;i < FIELDS.values().length;i++)
				model.addColumn(FIELDS.values()[i].columnName);

			NodeList channels = document.getElementsByTagName("channel");
			for(int c = 0;c < channels.getLength();c++)
			{
				Element channel = (Element) channels.item(c);
				String channelTitle = getText(getChild(channel,"title"));
				Vector<Element> items = getChildren(channel,"item");
				for(int n = 0;n < items.size();n++)
				{
					String[] row = new String[FIELDS.values().length];
					for(int i = 0;i < row.length;i++)
					{
						if(FIELDS.values()[i].tag != null)
							row[i] = getText(getChild(items.elementAt(n),FIELDS.values()[i].tag));
					}
					row[FIELDS.CHANNEL.ordinal()] = channelTitle;
					Element enclosure = getChild(items.elementAt(n),"enclosure");
					if(enclosure != null)
						row[FIELDS.IMAGE.ordinal()] = enclosure.getAttribute("url");
					model.addRow(row);
				}
			}
			this.tableModel = model;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private String getText(Element element)
	{
		if(element == null)
			return null;
		String text = element.getTextContent();
		if(this.tags.stripHTMLTag == true)
			text = text.replaceAll("<[^>]*>","");
		return text.trim();
	}

	private static Vector<Element> getChildren(Element parent,String tag)
	{
		Vector<Element> result = new Vector<Element>();
		for(Node node = parent.getFirstChild();node != null;node = node.getNextSibling())
		{
			if(node instanceof Element && ((Element) node).getTagName().equals(tag) == true)
				result.add((Element) node);
		}
		return result;
	}

	private static Element getChild(Element parent,String tag)
	{
		Vector<Element> children = getChildren(parent,tag);
		return children.isEmpty() == true ? null : children.firstElement();
	}
}
