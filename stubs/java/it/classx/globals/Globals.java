/*
 * Stand-in for the outside framework's it.classx.globals.Globals, which can't be had: only the
 * members TaldaLia uses. The icons it loads from this package are blank placeholders.
 */
package it.classx.globals;

public class Globals
{
	public static final int APPFLAGS_NORTVIEW = 1;
	public static final int APPFLAGS_NOGFBSERVER = 2;
	public static final int APPFLAGS_NOSGL = 4;
	public static final int APPFLAGS_NOQUICKTIME = 8;
	public static final int APPFLAGS_NOJAVA3D = 16;

	public enum Applications
	{
		TALDALIA("TaldaLia");

		private final String title;

		Applications(String title)
		{
			this.title = title;
		}

		public String getTitle()
		{
			return this.title;
		}
	}
}
