/*
 * Stand-in for the outside framework's it.classx.util.BrowserLauncher, which can't be had: opens a
 * file with the desktop's default application.
 */
package it.classx.util;

import java.awt.Desktop;
import java.io.File;

public class BrowserLauncher
{
	public static void open(File file)
	{
		try
		{
			Desktop.getDesktop().open(file);
		}
		catch (Exception e)
		{
			Util.printStackTrace(e);
		}
	}
}
