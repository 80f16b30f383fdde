/*
 * Stand-in for the outside framework's it.classx.util.AppUtil, which can't be had.
 */
package it.classx.util;

public class AppUtil
{
	/**
	 * "3.1" for (3, 1).
	 */
	public static String buildVersion(int major,int minor)
	{
		return major + "." + minor;
	}
}
