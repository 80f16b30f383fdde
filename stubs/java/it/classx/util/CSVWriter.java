/*
 * Stand-in for the outside framework's it.classx.util.CSVWriter, which can't be had: writes
 * records through commons-csv, so that CSVDataSource reads them back to the same table.
 */
package it.classx.util;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.QuoteMode;

public class CSVWriter
{
	private final Writer writer;
	private final char separator;
	private boolean useTextQualifier = true;
	private char textQualifier = '"';
	private boolean forceQualifier = false;
	private CSVPrinter printer = null;

	public CSVWriter(String path,char separator,Charset charset) throws IOException
	{
		this.writer = Files.newBufferedWriter(Paths.get(path),charset);
		this.separator = separator;
	}

	public void setUseTextQualifier(boolean useTextQualifier)
	{
		this.useTextQualifier = useTextQualifier;
	}

	public void setTextQualifier(char textQualifier)
	{
		this.textQualifier = textQualifier;
	}

	/**
	 * Every field quoted, not only the ones that need it.
	 */
	public void setForceQualifier(boolean forceQualifier)
	{
		this.forceQualifier = forceQualifier;
	}

	/**
	 * A null value is written as an empty field.
	 */
	public void writeRecord(String[] values) throws IOException
	{
		if(this.printer == null)
		{
			// The settings are taken at the first record.
			CSVFormat format = CSVFormat.DEFAULT.builder()
				.setDelimiter(this.separator)
				.setQuote(this.useTextQualifier == true ? Character.valueOf(this.textQualifier) : null)
				.setQuoteMode(this.forceQualifier == true ? QuoteMode.ALL : QuoteMode.MINIMAL)
				.get();
			this.printer = new CSVPrinter(this.writer,format);
		}
		for(int i = 0;i < values.length;i++)
			this.printer.print(values[i] == null ? "" : values[i]);
		this.printer.println();
	}

	public void close() throws IOException
	{
		this.writer.close();
	}
}
