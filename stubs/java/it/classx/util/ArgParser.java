/*
 * Stand-in for the outside framework's it.classx.util.ArgParser, which can't be had. A template
 * such as "FILE/k" names keyword arguments, separated by commas; a keyword takes its value as
 * "FILE=<value>" or "FILE <value>", in any case. Only keyword arguments (/k) are known here.
 */
package it.classx.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ArgParser
{
	public enum Error
	{
		ERR_NONE,
		ERR_UNKNOWN_ARGUMENT,
		ERR_MISSING_VALUE
	}

	private final Set<String> keywords = new HashSet<String>();
	private final Map<String,String> values = new HashMap<String,String>();

	public ArgParser(String template)
	{
		String[] items = template.split(",");
		for(int i = 0;i < items.length;i++)
			this.keywords.add(items[i].split("/")[0].trim().toUpperCase());
	}

	public Error parse(String text)
	{
		this.values.clear();
		String[] tokens = text.trim().split("\\s+");
		for(int i = 0;i < tokens.length;i++)
		{
			if(tokens[i].length() == 0)
				continue;
			String name = tokens[i];
			String value = null;
			int equals = name.indexOf('=');
			if(equals != -1)
			{
				value = name.substring(equals + 1);
				name = name.substring(0,equals);
			}
			if(this.keywords.contains(name.toUpperCase()) == false)
				return Error.ERR_UNKNOWN_ARGUMENT;
			if(value == null)
			{
				if(i + 1 == tokens.length)
					return Error.ERR_MISSING_VALUE;
				value = tokens[++i];
			}
			this.values.put(name.toUpperCase(),value);
		}
		return Error.ERR_NONE;
	}

	/**
	 * Null when the keyword was not given.
	 */
	public String getValue(String keyword)
	{
		return this.values.get(keyword.toUpperCase());
	}
}
