/*
 * Runs the news editor as a Swing application, with one tab per news item held by a
 * TaldaLiaEngine. The configuration file is taldalia_config.ini in the user's home unless a FILE
 * argument names an existing file. After initialisation, and again on every reload,
 * loadConfiguration first moves an old config.ini from the working directory into the user's home.
 * It then asks for confirmation, loads the file into the engine and rebuilds the tabs on the event
 * thread. Toolbar buttons reload, save, publish and open the configuration file, and quitting asks
 * what to do with unsaved changes.
 */
package taldalia.gui.program;

import app.base.ClassXBaseApplication;

import it.classx.globals.Globals;
import it.classx.gui.misc.IconManager;
import it.classx.util.AppUtil;
import it.classx.util.ArgParser;
import it.classx.util.BrowserLauncher;
import it.classx.util.Util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import taldalia.engine.TaldaLiaEngine;
import taldalia.engine.TaldaLiaItem;
import taldalia.gui.obj.TaldaLiaItemPanel;
import taldalia.nls.ResourceLanguages;

public class TaldaLiaApp extends ClassXBaseApplication<TaldaLiaEngine>
{
	private static final long serialVersionUID = 5187734201221503060L;
	
	/**
	 * Package-visible; loadConfiguration uses it as the move target, and the edit-config button
	 * always opens this file, even when a FILE argument was given.
	 */
	static final String userConfigPath = System.getProperty("user.home") + File.separator + "taldalia_config.ini";
	
	private static final String localConfigPath = System.getProperty("user.dir") + File.separator + "config.ini";
	private JTabbedPane tabbedPane = null;
	private JButton publishButton = null;
	private JButton editConfigButton = null;
	
	/**
	 * Replaced by the FILE argument; set to null when that file does not exist, which makes
	 * loadConfiguration skip loading.
	 */
	private String configFile = userConfigPath;
	private JButton saveButton = null;
	private JButton reloadButton = null;

	public static void main(String[] args)
	{
		new TaldaLiaApp(args);
	}

	public TaldaLiaApp(String[] args)
	{
		super(null,null,Globals.Applications.TALDALIA);

		// The arguments are joined with spaces into one string because ArgParser parses a single
		// text line.
		if(args != null)
		{
			ArgParser argParser = new ArgParser("FILE/k");
			StringBuilder text = new StringBuilder();
			for(int i = 0;i < args.length;i++) 
				text.append(args[i] + " ");

			if(argParser.parse(text.toString()) == ArgParser.Error.ERR_NONE) 
			{
				String fileName = argParser.getValue("FILE");
				if(fileName != null) 
				{
					this.configFile = fileName;
					File f = new File(fileName);
					if(f.exists() == false) 
					{
						this.configFile = null;
						Util.showWarningMessage(ResourceLanguages.getString("title_warning"),ResourceLanguages.getString("txt_invalid_config_file") + f.getAbsolutePath());
					}
				}
			}			
		}

		// Runs after configFile is settled, so everything initialize() triggers sees the final
		// value.
		initialize();
	}
	
	@Override
	protected void clearProject()
	{

	}

	@Override
	protected TaldaLiaEngine getDefaultAppEngine()
	{
		return new TaldaLiaEngine();
	}

	@Override
	protected JComponent getJApplicationContainer()
	{
		return getTabbedPane();
	}

	@Override
	protected String getProjectName()
	{
		return "Default";
	}

	@Override
	protected int getApplicationFlags(String[] args)
	{
		// The flags are ORed together and the args parameter is ignored.
		return Globals.APPFLAGS_NORTVIEW | Globals.APPFLAGS_NOGFBSERVER | Globals.APPFLAGS_NOSGL | Globals.APPFLAGS_NOQUICKTIME | Globals.APPFLAGS_NOJAVA3D;
	}
	
	@Override
	protected boolean initialize_post()
	{
		super.initialize_post();
		// The dirty flag is refreshed afterwards so that a freshly loaded configuration does not
		// count as unsaved.
		loadConfiguration();
		updateDirtyFlag();
		return true;
	}
	
	@Override
	protected String getVersion()
	{
		return AppUtil.buildVersion(3,1);
	}

	@Override
	protected boolean loadProject(String fileName)
	{					
		return false;
	}

	/**
	 * Also runs on each Reload click, so the move attempt and the confirmation prompt repeat each
	 * time.
	 */
	final void loadConfiguration() 
	{
		
		try
		{
			Path sourcePath = new File(localConfigPath).toPath();
			Path destPath = new File(userConfigPath).toPath();
			// Files.move throws an IOException when the source is missing or the destination
			// already exists, so an existing user config is never overwritten.
			Files.move(sourcePath,destPath);
			System.out.println("Moved config " + sourcePath + " to " + destPath);
		} 		
		catch (IOException e) 
		{
			// no local config to move, or it was already moved
		}
		
		
		// Loading needs a usable configFile and the first option (index 0, JOptionPane.OK_OPTION)
		// from the dirty-flag prompt; any other choice leaves the engine as it is.
		if((this.configFile != null) && (checkDirtyFlagToProceed(ResourceLanguages.getString("msg_datasource_not_found_continue"),new String[] { ResourceLanguages.getString("txt_ok") ,ResourceLanguages.getString("txt_cancel") }) == JOptionPane.OK_OPTION)) 
		{

			// After a failed load the warning is shown, but the dirty flag and the tabs are still
			// refreshed from whatever the engine holds.
			if(getAppEngine().load(this.configFile) == false) 
				Util.showWarningMessage(ResourceLanguages.getString("title_warning"),ResourceLanguages.getString("msg_invalid_configuration_file_format") + this.configFile);
			
			updateDirtyFlag();
			refreshTabs();
		}
	}
	
	@Override
	protected boolean quit_pre() 
	{
		boolean result = false;
		// index of the chosen option: exit, save, cancel
		switch (checkDirtyFlagToProceed(ResourceLanguages.getString("msg_datasources_not_save_continue"),
																	  new String[] { ResourceLanguages.getString("txt_exit"),
																								   			 ResourceLanguages.getString("txt_save"),
																								   			 ResourceLanguages.getString("txt_cancel") })) 
		{
			case 0:
				result = true;
				break;
			
			case 1:
				saveData();
				result = false;
				break;
		}
		
		return result;
	}
	
	/**
	 * All tabs are cleared and rebuilt in the engine's list order, so tab index i always matches
	 * item i, with the description as title and the data source type's icon.
	 */
	private void refreshTabs()
	{
		// invokeLater moves the rebuild onto the Swing event thread, because it can be called from
		// outside it.
		SwingUtilities.invokeLater(new Runnable() 
		{ 
			@Override
			public void run() 
			{ 
				getTabbedPane().removeAll();
				Vector<TaldaLiaItem> newsList = getAppEngine().getTaldaLiaItem();
				
				for(int i = 0;i < newsList.size();i++)
				{
					TaldaLiaItem newsItem = newsList.elementAt(i);
					TaldaLiaItemPanel taldaLiaItemPanel = new TaldaLiaItemPanel();
					taldaLiaItemPanel.setEditorItem(newsItem);
					// Column editing is turned on for every panel.
					taldaLiaItemPanel.setAllowColumnEdit(true);
					getTabbedPane().insertTab(newsItem.getDescription(),null,taldaLiaItemPanel,null,i);
					getTabbedPane().setIconAt(i,newsItem.getDataSourceType().getIcon());
				}					
			} 
		}); 
	}
	
	@Override
	protected boolean initialize_pre()
	{
		boolean result = super.initialize_pre();
		// The base toolbar's open, save, save-as, clear, help and prefs buttons are hidden because
		// project files are not used; loadProject and saveProject just return false.
		setVisibleToolbarButton(ToolBarButtons.CLEAR,false);
		setVisibleToolbarButton(ToolBarButtons.HELP,false);		
		setVisibleToolbarButton(ToolBarButtons.OPEN,false);
		setVisibleToolbarButton(ToolBarButtons.SAVE,false);
		setVisibleToolbarButton(ToolBarButtons.PREFS,false);
		setVisibleToolbarButton(ToolBarButtons.SAVEAS,false);
  		return result;
	}

	@Override
	protected void addCustomToolBarButtons(JToolBar toolBar)
	{
		if(toolBar != null) 
		{
			// The explicit indices 0 to 3 put the four custom buttons ahead of the base toolbar's
			// own buttons.
			toolBar.add(getReloadButton(), 0);
			toolBar.add(getSaveButton(), 1);
			toolBar.add(getPublishButton(),2);
			toolBar.add(getEditConfigButton(),3);
		}
	}

	private JButton getEditConfigButton()
	{
		if(this.editConfigButton == null) 
		{
			this.editConfigButton = new JButton();
			this.editConfigButton.setName("JToolBarButton_editConfig");
			this.editConfigButton.setText(ResourceLanguages.getString("txt_configure"));
			this.editConfigButton.setMaximumSize(new Dimension(50,55));
			this.editConfigButton.setHorizontalTextPosition(SwingConstants.CENTER);
			this.editConfigButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			this.editConfigButton.setPreferredSize(new Dimension(50,55));
			this.editConfigButton.setFont(new Font("dialog", Font.PLAIN, 10));
			this.editConfigButton.setMargin(new Insets(0,0,0,0));
			this.editConfigButton.setMinimumSize(new Dimension(50,55));
			this.editConfigButton.setFocusPainted(false);
			this.editConfigButton.setIcon(IconManager.getSharedIcon(getClass().getResource("/it/classx/globals/preferences.png")));
			this.editConfigButton.setToolTipText(ResourceLanguages.getString("tt_configure"));
			this.editConfigButton.setFocusable(false);
			this.editConfigButton.setContentAreaFilled(false);
			this.editConfigButton.addActionListener(new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{										
					// After the user confirms, an empty user config is created if none exists, so
					// that BrowserLauncher has a file to open; a failed creation is only logged.
					if(Util.showOkCancelMessage(ResourceLanguages.getString("title_edit_config"),ResourceLanguages.getString("msg_edit_config"))) 
					{
						File configFile = new File(userConfigPath);

						if(configFile.exists() == false) 
						{
							try 
							{
								configFile.createNewFile();
							} 
							catch (IOException e1) 
							{
								Util.printStackTrace(e1);
							}
						}

						// Edits made in the opened file take effect only after the next reload.
						BrowserLauncher.open(configFile);
					}
				}
			});
		}
		return this.editConfigButton;
	}

	private JButton getPublishButton()
	{
		if(this.publishButton == null) 
		{
			this.publishButton = new JButton();
			this.publishButton.setName("JToolBarButton_Publish");
			this.publishButton.setText(ResourceLanguages.getString("txt_publish_news"));
			this.publishButton.setMaximumSize(new Dimension(50,55));
			this.publishButton.setHorizontalTextPosition(SwingConstants.CENTER);
			this.publishButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			this.publishButton.setPreferredSize(new Dimension(50,55));
			this.publishButton.setFont(new Font("dialog", Font.PLAIN, 10));
			this.publishButton.setMargin(new Insets(0,0,0,0));
			this.publishButton.setMinimumSize(new Dimension(50,55));
			this.publishButton.setFocusPainted(false);
			this.publishButton.setIcon(IconManager.getSharedIcon(getClass().getResource("/it/classx/globals/export_file.png")));
			this.publishButton.setToolTipText(ResourceLanguages.getString("tt_publish_news"));
			this.publishButton.setFocusable(false);
			this.publishButton.setContentAreaFilled(false);
			this.publishButton.addActionListener(new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{				
					// Publishing goes to the engine and leaves the dirty flag untouched.
					getAppEngine().publish();
				}
			});
		}
		return this.publishButton;
	}

	private JButton getSaveButton()
	{
		if(this.saveButton == null) 
		{
			try 
			{
				this.saveButton = new JButton();
				this.saveButton.setName("JToolBarButton_Save");
				this.saveButton.setToolTipText(ResourceLanguages.getString("tt_save_data"));
				this.saveButton.setText(ResourceLanguages.getString("txt_save_data"));
				this.saveButton.setMaximumSize(new Dimension(50,55));
				this.saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
				this.saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				this.saveButton.setIcon(IconManager.getSharedIcon(getClass().getResource("/it/classx/globals/save.png")));
				this.saveButton.setPreferredSize(new Dimension(50,55));
				this.saveButton.setFont(new Font("dialog", Font.PLAIN, 10));
				this.saveButton.setMargin(new Insets(0,0,0,0));
				this.saveButton.setMinimumSize(new Dimension(50,55));
				this.saveButton.setFocusPainted(false);
				this.saveButton.setFocusable(false);
				this.saveButton.setContentAreaFilled(false);
				this.saveButton.addActionListener(new ActionListener() 
				{
					@Override
					public void actionPerformed(ActionEvent e) 
					{
						saveData();			
					}
				});
			} 
			catch (Throwable e) 
			{
				e.printStackTrace();
			}
		}
		return this.saveButton;
	}

	/**
	 * Used by both the Save button and the "save" choice when quitting; the dirty flag is
	 * recomputed after the engine save.
	 */
	final void saveData()
	{
		getAppEngine().save();
		updateDirtyFlag();
	}
	
	private JButton getReloadButton()
	{
		if(this.reloadButton == null) 
		{
			try 
			{
				this.reloadButton = new JButton();
				this.reloadButton.setName("JToolBarButton_Reload");
				this.reloadButton.setToolTipText(ResourceLanguages.getString("tt_reload_data"));
				this.reloadButton.setText(ResourceLanguages.getString("txt_reload_data"));
				this.reloadButton.setMaximumSize(new Dimension(50,55));
				this.reloadButton.setHorizontalTextPosition(SwingConstants.CENTER);
				this.reloadButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				this.reloadButton.setIcon(IconManager.getSharedIcon(getClass().getResource("/it/classx/globals/reload.png")));
				this.reloadButton.setPreferredSize(new Dimension(50,55));
				this.reloadButton.setFont(new Font("dialog", Font.PLAIN, 10));
				this.reloadButton.setMargin(new Insets(0,0,0,0));
				this.reloadButton.setMinimumSize(new Dimension(50,55));
				this.reloadButton.setFocusPainted(false);
				this.reloadButton.setFocusable(false);
				this.reloadButton.setContentAreaFilled(false);
				this.reloadButton.addActionListener(new ActionListener() 
				{
					@Override
					public void actionPerformed(ActionEvent e) 
					{
						// Reloads through the same confirmation prompt as at startup, so unsaved
						// edits can be kept by choosing cancel.
						loadConfiguration();
					}
				});
			} 
			catch (Throwable e) 
			{
				e.printStackTrace();
			}
		}
		return this.reloadButton;
	}

	@Override
	protected boolean saveProject(String fileName)
	{
		return false;
	}

	/**
	 * Created lazily on first use; getJApplicationContainer hands this same instance to the base
	 * application, and refreshTabs fills it.
	 */
	final JTabbedPane getTabbedPane()
	{
		if(this.tabbedPane == null) 
		{
			try 
			{
				this.tabbedPane = new JTabbedPane();
				this.tabbedPane.setSize(new Dimension(204,150));
				this.tabbedPane.setFocusable(false);
			} 
			catch (Throwable e) 
			{
				e.printStackTrace();
			}
		}
		return this.tabbedPane;
	}
}
