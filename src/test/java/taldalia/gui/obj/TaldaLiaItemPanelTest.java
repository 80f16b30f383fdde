/*
 * Drives TaldaLiaItemPanel on a CSV item with the rows a/1, b/2 and c/3, loaded from a temporary
 * data/ folder. It covers the row and column buttons and popup menu items, which buttons show for
 * each source type, undo and redo through the table's action map, the double-click multi-line
 * editor, and the launcher. Controls are found through SwingHelper.find by the long description of
 * their ACTIONS constant, matched against the button's text or tool tip. The tests work the
 * controls on their own thread, and SwingHelper.answer replies to any modal dialog from another
 * thread.
 */
package taldalia.gui.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.jdesktop.swingx.JXTable;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import taldalia.SwingHelper;
import taldalia.engine.TaldaLiaItem;

public class TaldaLiaItemPanelTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// a dialog that no test answers fails the test instead of hanging the run
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	private File data;
	private TaldaLiaItemPanel panel;
	private JXTable table;

	@Before
	public void setUp() throws Exception
	{
		// Must come before open, because the item's load is expected to find data/Items.csv under
		// user.dir.
		System.setProperty("user.dir",this.folder.getRoot().getPath());
		this.data = this.folder.newFolder("data");
		write("Items.csv","\"Title\";\"Description\"\n\"a\";\"1\"\n\"b\";\"2\"\n\"c\";\"3\"\n");
		this.panel = open("Items","CSV");
		this.table = this.panel.getTable();
	}

	private void write(String name,String text) throws IOException
	{
		Files.write(new File(this.data,name).toPath(),text.getBytes(StandardCharsets.UTF_8));
	}

	private static TaldaLiaItemPanel open(String description,String type) throws Exception
	{
		TaldaLiaItem item = new TaldaLiaItem(description,null,type);
		assertTrue(item.load());
		TaldaLiaItemPanel result = new TaldaLiaItemPanel();
		result.setEditorItem(item);
		// Every panel opened here allows column edits, so columnButtonsShowForCsvOnly can test
		// that an RSS panel hides them because of its type alone.
		result.setAllowColumnEdit(true);
		// Lets the event thread finish the work that setting the item queued before any test reads
		// the table.
		SwingHelper.waitForEvents();
		return result;
	}

	private AbstractButton button(TaldaLiaItemPanel.ACTIONS action)
	{
		return (AbstractButton) SwingHelper.find(this.panel,AbstractButton.class,action.getLongDescription());
	}

	private JMenuItem menuItem(TaldaLiaItemPanel.ACTIONS action)
	{
		// Menu items live in the table's popup menu, not in the panel, so the search starts there.
		return (JMenuItem) SwingHelper.find(this.table.getComponentPopupMenu(),JMenuItem.class,action.getLongDescription());
	}

	/**
	 * The column's cells joined, "-" for null.
	 */
	private String column(int index)
	{
		String result = "";
		for(int i = 0;i < this.table.getRowCount();i++)
			result += this.table.getValueAt(i,index) == null ? "-" : this.table.getValueAt(i,index);
		return result;
	}

	@Test
	public void rowButtonsInsertRemoveAndMoveTheSelectedRow()
	{
		this.table.setRowSelectionInterval(1,1);
		// With row 1 (b) selected, the empty row goes in at row 2 and becomes the selection.
		button(TaldaLiaItemPanel.ACTIONS.INSERT_ROW).doClick();
		assertEquals("ab-c",column(0));
		assertEquals(2,this.table.getSelectedRow());

		// Removes the selected empty row; the selection moves back to row 1.
		button(TaldaLiaItemPanel.ACTIONS.REMOVE_ROW).doClick();
		assertEquals("abc",column(0));
		assertEquals(1,this.table.getSelectedRow());

		button(TaldaLiaItemPanel.ACTIONS.MOVE_ROW_DOWN).doClick();
		assertEquals("acb",column(0));
		assertEquals(2,this.table.getSelectedRow());
		// b is now last, so moving it down changes nothing.
		button(TaldaLiaItemPanel.ACTIONS.MOVE_ROW_DOWN).doClick();
		assertEquals("acb",column(0));

		this.table.setRowSelectionInterval(0,0);
		// Row 0 can't move up, so nothing changes; row 2 (b) then moves up to 1 and stays
		// selected.
		button(TaldaLiaItemPanel.ACTIONS.MOVE_ROW_UP).doClick();
		assertEquals("acb",column(0));
		this.table.setRowSelectionInterval(2,2);
		button(TaldaLiaItemPanel.ACTIONS.MOVE_ROW_UP).doClick();
		assertEquals("abc",column(0));
		assertEquals(1,this.table.getSelectedRow());
	}

	@Test
	public void menuInsertsRemovesAndRenamesColumns() throws Exception
	{
		this.table.changeSelection(0,0,false,false);
		// The new column is expected at index 2 and selected, with row 0 still selected.
		menuItem(TaldaLiaItemPanel.ACTIONS.INSERT_COLUMN).doClick();
		assertEquals(3,this.table.getColumnCount());
		assertEquals(2,this.table.getSelectedColumn());
		assertEquals(0,this.table.getSelectedRow());

		// The answer is armed before the click, because the click blocks inside the modal rename
		// dialog.
		SwingHelper.answer("OK","Author");
		menuItem(TaldaLiaItemPanel.ACTIONS.RENAME_COLUMN).doClick();
		assertEquals("Author",this.table.getColumnName(2));
		this.table.setColumnSelectionInterval(2,2);
		// A blank name is expected to leave the column's name as it was.
		SwingHelper.answer("OK"," ");
		menuItem(TaldaLiaItemPanel.ACTIONS.RENAME_COLUMN).doClick();
		assertEquals("Author",this.table.getColumnName(2));

		this.table.setColumnSelectionInterval(0,0);
		menuItem(TaldaLiaItemPanel.ACTIONS.REMOVE_COLUMN).doClick();
		assertEquals("Description",this.table.getColumnName(0));
		assertEquals("123",column(0));
		this.table.clearSelection();
		// With nothing selected, Remove column is expected to do nothing.
		menuItem(TaldaLiaItemPanel.ACTIONS.REMOVE_COLUMN).doClick();
		assertEquals(2,this.table.getColumnCount());
	}

	@Test
	public void columnButtonsShowForCsvOnly() throws Exception
	{
		assertTrue(button(TaldaLiaItemPanel.ACTIONS.INSERT_COLUMN).isVisible());
		write("Feed.xml","<rss version=\"2.0\"><channel><title>c</title><item><title>t</title></item></channel></rss>");
		this.panel = open("Feed","RSS");
		assertFalse(button(TaldaLiaItemPanel.ACTIONS.INSERT_COLUMN).isVisible());
		assertFalse(button(TaldaLiaItemPanel.ACTIONS.REMOVE_COLUMN).isVisible());
		assertFalse(button(TaldaLiaItemPanel.ACTIONS.RENAME_COLUMN).isVisible());
	}

	@Test
	public void ctrlZUndoesAndCtrlYRedoesEachChange()
	{
		// Goes through TaldaLiaTableModel, so this is one undo step; removeRow is a second.
		this.table.setValueAt("x",0,0);
		this.table.setRowSelectionInterval(2,2);
		this.panel.removeRow();
		assertEquals("xb",column(0));

		// Undo restores the whole table from before the removal, so row c comes back and column 1
		// is still 1, 2, 3.
		this.table.getActionMap().get("undo").actionPerformed(null);
		assertEquals("xbc",column(0));
		assertEquals("123",column(1));
		this.table.getActionMap().get("undo").actionPerformed(null);
		assertEquals("abc",column(0));
		this.table.getActionMap().get("redo").actionPerformed(null);
		assertEquals("xbc",column(0));

		// Undoing the inserted column restores the column names too, because a snapshot holds both
		// names and rows.
		this.panel.insertColumn();
		this.table.getActionMap().get("undo").actionPerformed(null);
		assertEquals(2,this.table.getColumnCount());
		assertEquals("Description",this.table.getColumnName(1));
	}

	@Test
	public void doubleClickOpensTheMultiLineEditor()
	{
		// A single press, click count 1, must not start editing; the press with click count 2
		// does.
		MouseEvent click = new MouseEvent(this.table,MouseEvent.MOUSE_PRESSED,0,0,5,5,1,false);
		assertFalse(this.table.editCellAt(0,1,click));
		MouseEvent doubleClick = new MouseEvent(this.table,MouseEvent.MOUSE_PRESSED,0,0,5,5,2,false);
		assertTrue(this.table.editCellAt(0,1,doubleClick));
		// The editor is a scroll pane around a JTextPane, which is how a cell can hold several
		// lines.
		JTextPane text = (JTextPane) ((JScrollPane) this.table.getEditorComponent()).getViewport().getView();
		text.setText("two\nlines");
		this.table.getCellEditor().stopCellEditing();
		assertEquals("two\nlines",this.table.getValueAt(0,1));
	}

	@Test
	public void launcherOpensItsFixedItem() throws Exception
	{
		// The data file for the item that main opens, named as that item's fixed path requires.
		write("C:\\Programmi\\Vendor\\sampleproject\\datasource\\atleti.csv.csv","\"Name\"\n\"Ada\"\n");
		TaldaLiaItemPanel.main(new String[0]);
		SwingHelper.waitForEvents();
		JFrame frame = null;
		Frame[] frames = Frame.getFrames();
		for(int i = 0;i < frames.length;i++)
		{
			// Keeps the last showing JFrame; closing it at the end keeps later tests from finding
			// it.
			if(frames[i].isShowing() == true && frames[i] instanceof JFrame)
				frame = (JFrame) frames[i];
		}
		TaldaLiaItemPanel shown = (TaldaLiaItemPanel) frame.getContentPane().getComponent(0);
		assertEquals("Ada",shown.getTable().getValueAt(0,0));
		frame.dispose();
	}
}
