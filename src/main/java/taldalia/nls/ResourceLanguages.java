package taldalia.nls;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's texts, read from the bundle taldalia/nls/messages.
 */
public class ResourceLanguages
{
	/**
	 * Read once at class load. A missing bundle fails there; only missing keys are caught below.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("taldalia.nls.messages");

	/**
	 * A missing key gives the key itself.
	 */
	public static String getString(String key)
	{
		try
		{
			return bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}
}
