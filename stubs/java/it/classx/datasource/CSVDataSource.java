/*
 * Stand-in for the outside framework's it.classx.datasource.CSVDataSource, which can't be had:
 * reads a UTF-8 CSV file through commons-csv into a table of String cells.
 */
package it.classx.datasource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class CSVDataSource extends DataSource
{
	private final CSVDBTags tags;

	CSVDataSource(CSVDBTags tags)
	{
		this.tags = tags;
	}

	@Override
	public boolean init()
	{
		CSVFormat format = CSVFormat.DEFAULT.builder()
			.setDelimiter(this.tags.fieldSeparator)
			.setQuote(this.tags.textDelimiter.charAt(0))
			.setTrim(this.tags.trimField)
			.get();
		try (CSVParser parser = CSVParser.parse(Paths.get(this.tags.path),StandardCharsets.UTF_8,format))
		{
			List<CSVRecord> records = parser.getRecords();
			DefaultTableModel model = new DefaultTableModel();
			for(int i = 0;i < records.size();i++)
			{
				String[] values = records.get(i).values();
				if(i == 0 && this.tags.importFieldsName == true)
					model.setColumnIdentifiers(values);
				else
				{
					// A row longer than the header gets columns of its own.
					if(values.length > model.getColumnCount())
						model.setColumnCount(values.length);
					model.addRow(values);
				}
			}
			this.tableModel = model;
			return true;
		}
		catch (IOException | UncheckedIOException e)
		{
			return false;
		}
	}
}
