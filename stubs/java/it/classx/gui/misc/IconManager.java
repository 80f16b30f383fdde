/*
 * Stand-in for the outside framework's it.classx.gui.misc.IconManager, which can't be had: one
 * shared icon per resource URL.
 */
package it.classx.gui.misc;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconManager
{
	private static final Map<String,Icon> icons = new HashMap<String,Icon>();

	/**
	 * Null when the resource is missing.
	 */
	public static synchronized Icon getSharedIcon(URL url)
	{
		if(url == null)
			return null;
		Icon icon = icons.get(url.toExternalForm());
		if(icon == null)
		{
			icon = new ImageIcon(url);
			icons.put(url.toExternalForm(),icon);
		}
		return icon;
	}
}
