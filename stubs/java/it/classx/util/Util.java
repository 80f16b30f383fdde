/*
 * Stand-in for the outside framework's it.classx.util.Util, which can't be had: only the members
 * TaldaLia calls.
 */
package it.classx.util;

import javax.swing.JOptionPane;

public class Util
{
	/**
	 * False for null and for blank text.
	 */
	public static boolean isValidString(String text)
	{
		return text != null && text.trim().length() > 0;
	}

	public static void printStackTrace(Throwable e)
	{
		e.printStackTrace();
	}

	public static void dumpStackTrace(Throwable e)
	{
		e.printStackTrace();
	}

	public static void showWarningMessage(String title,String message)
	{
		JOptionPane.showMessageDialog(null,message,title,JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * True when OK is chosen.
	 */
	public static boolean showOkCancelMessage(String title,String message)
	{
		return JOptionPane.showConfirmDialog(null,message,title,JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}
}
