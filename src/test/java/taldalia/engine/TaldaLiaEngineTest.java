/*
 * Checks TaldaLiaEngine end to end in a temporary working directory. Each test points user.dir at
 * a fresh folder, writes a configuration and data files there, and loads them. It then asserts on
 * the items' tables, on the files that save and publish write, and on the unsaved-changes flag. As
 * the tests show, an item reads data/<description>.csv or .xml when that file exists, and takes
 * its block's #DATA_ITEM rows otherwise.
 */
package taldalia.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.classx.datasource.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.table.TableModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TaldaLiaEngineTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The working directory for one test; setUp creates it anew for each test, so files from one
	 * test never reach another.
	 */
	private File work;
	private final TaldaLiaEngine engine = new TaldaLiaEngine();

	/**
	 * Three blocks: loadSample writes data files for Sports and Town, while Notes has none, so its
	 * two #DATA_ITEM rows fill its table. The quoted value keeps its comma inside one field, and
	 * load skips the blank line between the blocks.
	 */
	private static final String CONFIG = "#START_NEWS_ITEM\n#DESCRIPTION Sports,CSV\n#END_NEWS_ITEM\n\n"
		+ "#START_NEWS_ITEM\n#DESCRIPTION Town,RSS\n#END_NEWS_ITEM\n"
		+ "#START_NEWS_ITEM\n#DESCRIPTION Notes,CSV\n#DATA_ITEM First,\"Has, a comma\"\n#DATA_ITEM Second,plain\n#END_NEWS_ITEM\n";

	/**
	 * A feed with two items. The first has escaped markup in its description, a link and an
	 * enclosure; the second has only a title and a description. loadsEachItem... expects the
	 * markup stripped, the channel title in column 2, the enclosure URL in column 3 and the link
	 * in column 4.
	 */
	private static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Town news</title>"
		+ "<item><title>Fair</title><description>&lt;p&gt;The &lt;b&gt;fair&lt;/b&gt; opens&lt;/p&gt;</description>"
		+ "<link>http://example.org/fair</link><enclosure url=\"http://example.org/fair.jpg\"/></item>"
		+ "<item><title>Road works</title><description>Main street closed</description></item></channel></rss>";

	@Before
	public void setUp() throws IOException
	{
		this.work = this.folder.newFolder("work");
		// Set before any load or save, because save() builds data/ from user.dir and the items are
		// expected to find their data files under it.
		System.setProperty("user.dir",this.work.getPath());
	}

	private File write(String path,String text) throws IOException
	{
		File file = new File(this.work,path);
		// Creates folders such as data/ first, so paths like data/Sports.csv can be written before
		// the folder exists.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(),text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static Object[] row(TableModel model,int row)
	{
		Object[] result = new Object[model.getColumnCount()];
		for(int i = 0;i < result.length;i++)
			result[i] = model.getValueAt(row,i);
		return result;
	}

	private void loadSample() throws IOException
	{
		// The fields are quoted and separated by ';', so "Score 3;1" stays one cell; the first
		// line gives the column names.
		write("data/Sports.csv","\"Title\";\"Description\"\n\"Match won\";\"Score 3;1\"\n\"Transfer\";\"New striker\"\n");
		write("data/Town.xml",RSS);
		// load returns true only when every non-blank line fits a tag, so a typo in CONFIG fails
		// here, before any test assertion.
		assertTrue(this.engine.load(write("config.ini",CONFIG).getPath()));
	}

	@Test
	public void loadsEachItemFromItsDataFileOrItsDataItems() throws IOException
	{
		loadSample();
		// One item per #END_NEWS_ITEM that follows a description, kept in file order.
		assertEquals(3,this.engine.getTaldaLiaItem().size());

		TaldaLiaItem sports = this.engine.getTaldaLiaItem().elementAt(0);
		assertEquals("Sports",sports.getDescription());
		assertEquals(DataSource.TYPES.CSV,sports.getDataSourceType());
		assertEquals("Description",sports.getTableModel().getColumnName(1));
		assertArrayEquals(new Object[] { "Match won", "Score 3;1" },row(sports.getTableModel(),0));
		assertEquals(2,sports.getTableModel().getRowCount());

		TaldaLiaItem town = this.engine.getTaldaLiaItem().elementAt(1);
		assertEquals(DataSource.TYPES.RSS,town.getDataSourceType());
		assertEquals(2,town.getTableModel().getRowCount());
		// An RSS table has seven columns; the last two are empty for this feed.
		assertArrayEquals(new Object[] { "Fair", "The fair opens", "Town news", "http://example.org/fair.jpg", "http://example.org/fair", null, null },row(town.getTableModel(),0));
		assertEquals("Road works",town.getTableModel().getValueAt(1,0));

		// no data file: the block's rows fill a Title/Description table
		TaldaLiaItem notes = this.engine.getTaldaLiaItem().elementAt(2);
		// Notes has no data file, so its rows fill a table with Title and Description columns.
		assertEquals("Title",notes.getTableModel().getColumnName(0));
		assertArrayEquals(new Object[] { "First", "Has, a comma" },row(notes.getTableModel(),0));
		assertArrayEquals(new Object[] { "Second", "plain" },row(notes.getTableModel(),1));
	}

	@Test
	public void rejectsUnreadableOrMalformedConfiguration() throws IOException
	{
		assertFalse(this.engine.load(new File(this.work,"missing.ini").getPath()));
		// #TITLE fits no tag, so load returns false at that line.
		assertFalse(this.engine.load(write("bad.ini","#START_NEWS_ITEM\n#TITLE Sports\n#END_NEWS_ITEM\n").getPath()));
		// #END_NEWS_ITEM is accepted only once a #DESCRIPTION has been seen, so an empty block
		// fails.
		assertFalse(this.engine.load(write("nodesc.ini","#START_NEWS_ITEM\n#END_NEWS_ITEM\n").getPath()));
		assertFalse(this.engine.load(write("quote.ini","#START_NEWS_ITEM\n#DESCRIPTION \"Sports,CSV\n").getPath()));
		// Every blank line is skipped, so an empty file loads as true; the items from the earlier
		// loads are cleared.
		assertTrue(this.engine.load(write("empty.ini","").getPath()));
		assertTrue(this.engine.getTaldaLiaItem().isEmpty());
	}

	@Test
	public void savedDataLoadsBackToTheSameTables() throws IOException
	{
		loadSample();
		TaldaLiaItem sports = this.engine.getTaldaLiaItem().elementAt(0);
		// A quote, a ';' and a newline inside fields check that the saved CSV escapes them and
		// reads back the same.
		sports.getTableModel().addRow(new Object[] { "Quote \"and\" ;", "two\nlines" });
		// A row with only a blank and a null; the reload below expects it to be gone.
		sports.getTableModel().addRow(new Object[] { " ", null });
		TaldaLiaItem town = this.engine.getTaldaLiaItem().elementAt(1);
		town.getTableModel().setValueAt("Summer fair",0,0);
		town.getTableModel().addRow(new Object[] { "Match", "Won", "Sports news" });
		TaldaLiaItem notes = this.engine.getTaldaLiaItem().elementAt(2);
		// The null cell is expected in Notes.csv as an empty quoted field.
		notes.getTableModel().setValueAt(null,1,1);
		// Town.xml is gone before save, so reloading Town can read only what save wrote.
		new File(this.work,"data/Town.xml").delete();
		new File(this.work,"data").delete();

		assertTrue(this.engine.save());
		// the blank row is dropped, every field quoted, null as an empty field
		assertEquals("\"Title\";\"Description\"\r\n\"First\";\"Has, a comma\"\r\n\"Second\";\"\"\r\n",
			new String(Files.readAllBytes(new File(this.work,"data/Notes.csv").toPath()),StandardCharsets.UTF_8));

		TaldaLiaEngine reloaded = new TaldaLiaEngine();
		assertTrue(reloaded.load(new File(this.work,"config.ini").getPath()));
		for(int i = 0;i < 2;i++)
		{
			TableModel before = this.engine.getTaldaLiaItem().elementAt(i).getTableModel();
			TableModel after = reloaded.getTaldaLiaItem().elementAt(i).getTableModel();
			// The in-memory Sports table has 4 rows, but the blank row is dropped on save, so 3
			// come back; Town keeps its count. Only the first two items are compared.
			assertEquals(i == 0 ? 3 : before.getRowCount(),after.getRowCount());
			for(int r = 0;r < after.getRowCount();r++)
				assertArrayEquals(row(before,r),row(after,r));
		}
		// The row added with three values lands in row 2; its third value is in column 2.
		assertEquals("Sports news",reloaded.getTaldaLiaItem().elementAt(1).getTableModel().getValueAt(2,2));
	}

	@Test
	public void publishesIntoThePublishingFolderOrTheWorkingDirectory() throws IOException
	{
		File target = new File(this.folder.getRoot(),"site/news");
		write("data/Town.xml",RSS);
		// Only Town has #PUBLISH_PATH. Notes and Links have none, so their files are expected in
		// the working directory.
		String config = "#START_NEWS_ITEM\n#DESCRIPTION Town,RSS\n#PUBLISH_PATH " + target.getPath() + "\n#END_NEWS_ITEM\n"
			+ "#START_NEWS_ITEM\n#DESCRIPTION Notes,CSV\n#DATA_ITEM First,one\n#END_NEWS_ITEM\n"
			+ "#START_NEWS_ITEM\n#DESCRIPTION Links,RSS\n#DATA_ITEM Fair,opens\n#END_NEWS_ITEM\n";
		assertTrue(this.engine.load(write("config.ini",config).getPath()));

		assertTrue(this.engine.publish());
		assertTrue(new String(Files.readAllBytes(new File(target,"Town.xml").toPath()),StandardCharsets.UTF_8).contains("<title>Road works</title>"));
		assertTrue(new File(this.work,"Notes.csv").isFile());
		// an RSS item with no data file has only the Title/Description columns
		assertTrue(new String(Files.readAllBytes(new File(this.work,"Links.xml").toPath()),StandardCharsets.UTF_8).contains("<description>opens</description>"));
	}

	@Test
	public void unsavedChangesFollowEditsAndSaves() throws IOException
	{
		loadSample();
		assertFalse(this.engine.isDirty());
		// A change to any item's table fires the engine's listener, which marks the engine dirty.
		this.engine.getTaldaLiaItem().elementAt(2).getTableModel().setValueAt("Edited",0,0);
		assertTrue(this.engine.isDirty());
		this.engine.save();
		assertFalse(this.engine.isDirty());
	}
}
