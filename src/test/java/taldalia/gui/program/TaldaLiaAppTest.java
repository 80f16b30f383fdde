/*
 * Starts TaldaLiaApp windows on temporary home and working folders, set once for the whole class.
 * Tests check where the configuration is read from, the tab made for each item, and the OK,
 * Cancel, Save and Exit prompts for unsaved changes. Each modal dialog is answered by
 * SwingHelper.answer, armed before the call that shows it. After every test the window is
 * disposed, and the user configuration and the saved data file are deleted, so each test starts
 * from the same files.
 */
package taldalia.gui.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import it.classx.datasource.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import taldalia.SwingHelper;
import taldalia.engine.TaldaLiaItem;
import taldalia.nls.ResourceLanguages;

public class TaldaLiaAppTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	// a dialog that no test answers fails the test instead of hanging the run
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	private static File home;
	private static File work;
	private TaldaLiaApp app = null;

	/**
	 * One CSV item, News, with no data file, so its table holds the #DATA_ITEM row First, one.
	 */
	private static final String CONFIG = "#START_NEWS_ITEM\n#DESCRIPTION News,CSV\n#DATA_ITEM First,one\n#END_NEWS_ITEM\n";

	@BeforeClass
	public static void setUpFolders() throws IOException
	{
		// before TaldaLiaApp is loaded, which reads both once
		home = folder.newFolder("home");
		work = folder.newFolder("work");
		System.setProperty("user.home",home.getPath());
		System.setProperty("user.dir",work.getPath());
	}

	@After
	public void closeWindow()
	{
		if(this.app != null)
			this.app.dispose();
		new File(home,"taldalia_config.ini").delete();
		// Removes the file that a Save answer writes, so the quit test's checks don't see an
		// earlier one.
		new File(work,"data/News.csv").delete();
	}

	private static File write(File file,String text) throws IOException
	{
		Files.write(file.toPath(),text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private void start(String... args) throws Exception
	{
		// Arguments take the form FILE=path, as the tests pass them; with none, the app uses the
		// user configuration.
		this.app = new TaldaLiaApp(args);
		SwingHelper.waitForEvents();
	}

	private TableModel newsTable()
	{
		TaldaLiaItem item = this.app.getAppEngine().getTaldaLiaItem().elementAt(0);
		return item.getTableModel();
	}

	@Test
	public void startsOnTheUserConfigurationMovedFromTheWorkingDirectory() throws Exception
	{
		write(new File(work,"config.ini"),CONFIG);
		start();
		// config.ini in the working directory is moved to taldalia_config.ini in home, not copied.
		assertFalse(new File(work,"config.ini").exists());
		assertTrue(new File(home,"taldalia_config.ini").exists());
		assertEquals(1,this.app.getTabbedPane().getTabCount());
		assertEquals("News",this.app.getTabbedPane().getTitleAt(0));
		// The tab is titled with the item's description and shows the same icon object as its
		// source type.
		assertSame(DataSource.TYPES.CSV.getIcon(),this.app.getTabbedPane().getIconAt(0));
	}

	@Test
	public void missingFileArgumentWarnsAndLoadsNothing() throws Exception
	{
		write(new File(home,"taldalia_config.ini"),CONFIG);
		File missing = new File(folder.getRoot(),"missing.ini");
		FutureTask<String> warning = SwingHelper.answer("OK",null);
		start("FILE=" + missing.getPath());
		// The user file exists, yet a missing FILE= argument only warns, naming the absolute path,
		// and no tabs are loaded from the user file.
		assertTrue(warning.get().endsWith(missing.getAbsolutePath()));
		assertEquals(0,this.app.getTabbedPane().getTabCount());
	}

	@Test
	public void reloadAsksFirstWhenThereAreUnsavedChanges() throws Exception
	{
		start("FILE=" + write(new File(folder.getRoot(),"reload.ini"),CONFIG).getPath());
		// The edit makes the engine dirty, so the next load asks first; Cancel keeps the edit.
		newsTable().setValueAt("Edited",0,0);
		SwingHelper.answer("Cancel",null);
		this.app.loadConfiguration();
		assertEquals("Edited",newsTable().getValueAt(0,0));

		SwingHelper.answer("OK",null);
		// OK discards the edit and reloads, which leaves the engine clean.
		this.app.loadConfiguration();
		assertEquals("First",newsTable().getValueAt(0,0));
		// Clean now, so no dialog is expected; one would block until the timeout fails the test.
		this.app.loadConfiguration();
	}

	@Test
	public void configureCreatesTheUserFileOnlyAfterOk() throws Exception
	{
		start("FILE=" + write(new File(folder.getRoot(),"configure.ini"),CONFIG).getPath());
		File userFile = new File(home,"taldalia_config.ini");
		JButton configure = (JButton) SwingHelper.find(this.app.getContentPane(),JButton.class,ResourceLanguages.getString("txt_configure"));

		SwingHelper.answer("Cancel",null);
		configure.doClick();
		// Cancel must leave the user configuration uncreated.
		assertFalse(userFile.exists());
		SwingHelper.answer("OK",null);
		configure.doClick();
		assertTrue(userFile.exists());
	}

	@Test
	public void quittingWithUnsavedChangesOffersExitSaveAndCancel() throws Exception
	{
		start("FILE=" + write(new File(folder.getRoot(),"quit.ini"),CONFIG).getPath());
		// With no changes, quitting is allowed without a dialog.
		assertTrue(this.app.quit_pre());

		newsTable().setValueAt("Edited",0,0);
		SwingHelper.answer("Cancel",null);
		assertFalse(this.app.quit_pre());
		assertFalse(new File(work,"data/News.csv").exists());

		SwingHelper.answer("Save",null);
		// Save writes data/News.csv and clears the flag, but still returns false, so the window
		// stays open.
		assertFalse(this.app.quit_pre());
		assertTrue(new File(work,"data/News.csv").exists());
		assertFalse(this.app.getAppEngine().isDirty());

		newsTable().setValueAt("Again",0,0);
		SwingHelper.answer("Exit",null);
		// Exit allows quitting without saving the second edit.
		assertTrue(this.app.quit_pre());
	}
}
