/*
 * Stand-in for the outside framework's it.classx.util.Parser, which can't be had. Values are
 * written and read as fields of a comma-separated line, by commons-csv: a value that holds a
 * comma, a quote or outer spaces is quoted, and spaces outside quotes are dropped on reading.
 */
package it.classx.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class Parser
{
	private static final CSVFormat FORMAT = CSVFormat.DEFAULT.builder().setIgnoreSurroundingSpaces(true).get();

	/**
	 * The text that reads back as this one value in a comma-separated line.
	 */
	public static String backTokenize(String value)
	{
		return FORMAT.format(new Object[] { value });
	}

	/**
	 * Splits a comma-separated line into its values; none for an empty line.
	 */
	public static String[] tokenize(String line) throws IOException
	{
		try
		{
			List<CSVRecord> records = CSVParser.parse(line,FORMAT).getRecords();
			return records.isEmpty() == true ? new String[0] : records.get(0).values();
		}
		catch (UncheckedIOException e)
		{
			throw e.getCause();
		}
	}
}
