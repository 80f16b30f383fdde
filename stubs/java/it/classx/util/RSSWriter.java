/*
 * Stand-in for the outside framework's it.classx.util.RSSWriter, which can't be had: writes an
 * RSS 2.0 file with the JDK's XML, one channel for each distinct CHANNEL value in order of first
 * appearance, so that RSSDataSource reads it back to the same rows.
 */
package it.classx.util;

import it.classx.datasource.RSSDataSource;
import it.classx.util.rss.RSSWriteItem;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RSSWriter
{
	/**
	 * The file is written in the given encoding, UTF-8 when it is null.
	 */
	public static void write(String path,String encoding,Vector<RSSWriteItem> items) throws Exception
	{
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element rss = document.createElement("rss");
		rss.setAttribute("version","2.0");
		document.appendChild(rss);

		Map<String,Element> channels = new LinkedHashMap<String,Element>();
		for(int i = 0;i < items.size();i++)
		{
			RSSWriteItem item = items.elementAt(i);
			String name = item.getFieldValue(RSSDataSource.FIELDS.CHANNEL);
			if(name == null)
				name = "";
			Element channel = channels.get(name);
			if(channel == null)
			{
				// title, link and description are required of a channel
				channel = document.createElement("channel");
				appendText(channel,"title",name);
				appendText(channel,"link","");
				appendText(channel,"description",name);
				rss.appendChild(channel);
				channels.put(name,channel);
			}

			Element element = document.createElement("item");
			for(int f = 0;f < RSSDataSource.FIELDS.values().length;f++)
			{
				RSSDataSource.FIELDS field = RSSDataSource.FIELDS.values()[f];
				if(field.getTag() != null)
					appendText(element,field.getTag(),item.getFieldValue(field));
			}
			String image = item.getFieldValue(RSSDataSource.FIELDS.IMAGE);
			if(image != null)
			{
				Element enclosure = document.createElement("enclosure");
				enclosure.setAttribute("url",image);
				element.appendChild(enclosure);
			}
			channel.appendChild(element);
		}

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT,"yes");
		transformer.setOutputProperty(OutputKeys.ENCODING,encoding == null ? "UTF-8" : encoding);
		try (OutputStream out = new FileOutputStream(path))
		{
			transformer.transform(new DOMSource(document),new StreamResult(out));
		}
	}

	private static void appendText(Element parent,String tag,String value)
	{
		if(value != null)
		{
			Element element = parent.getOwnerDocument().createElement(tag);
			element.setTextContent(value);
			parent.appendChild(element);
		}
	}
}
