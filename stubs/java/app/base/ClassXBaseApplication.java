/*
 * Stand-in for the outside framework's base application window (app.base), which can't be had:
 * a frame with a toolbar above the application's own container, an engine, and the unsaved-changes
 * prompts. Only what TaldaLia calls or overrides.
 */
package app.base;

import it.classx.globals.Globals;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

public abstract class ClassXBaseApplication<E extends ClassXAppEngine> extends JFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * The framework's standard toolbar buttons.
	 */
	public enum ToolBarButtons
	{
		CLEAR, HELP, OPEN, SAVE, PREFS, SAVEAS
	}

	private final String title;
	private final Map<ToolBarButtons,JButton> toolBarButtons = new EnumMap<ToolBarButtons,JButton>(ToolBarButtons.class);
	private E appEngine = null;

	/**
	 * The window's icon, none when null; its title, the application's name when null.
	 */
	protected ClassXBaseApplication(Image iconImage,String title,Globals.Applications application)
	{
		super();
		this.title = title != null ? title : application.getTitle();
		if(iconImage != null)
			setIconImage(iconImage);
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				if(quit_pre() == true)
				{
					dispose();
					System.exit(0);
				}
			}
		});
	}

	protected void initialize()
	{
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		for(int i = 0;i < ToolBarButtons.values().length;i++)
		{
			JButton button = new JButton(ToolBarButtons.values()[i].name());
			button.setFocusable(false);
			this.toolBarButtons.put(ToolBarButtons.values()[i],button);
			toolBar.add(button);
		}
		initialize_pre();
		addCustomToolBarButtons(toolBar);
		this.appEngine = getDefaultAppEngine();

		getContentPane().add(toolBar,BorderLayout.NORTH);
		getContentPane().add(getJApplicationContainer(),BorderLayout.CENTER);
		updateDirtyFlag();
		initialize_post();

		setSize(800,600);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	protected boolean initialize_pre()
	{
		return true;
	}

	protected boolean initialize_post()
	{
		return true;
	}

	/**
	 * True when the program may end.
	 */
	protected boolean quit_pre()
	{
		return true;
	}

	public E getAppEngine()
	{
		return this.appEngine;
	}

	protected void setVisibleToolbarButton(ToolBarButtons button,boolean visible)
	{
		this.toolBarButtons.get(button).setVisible(visible);
	}

	/**
	 * OK_OPTION without asking when there are no unsaved changes; otherwise the index of the
	 * option chosen, -1 when the dialog is closed.
	 */
	protected int checkDirtyFlagToProceed(String message,String[] options)
	{
		if(getAppEngine().isDirty() == false)
			return JOptionPane.OK_OPTION;
		return JOptionPane.showOptionDialog(this,message,this.title,JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
	}

	/**
	 * Titles the window, with a '*' while there are unsaved changes.
	 */
	protected void updateDirtyFlag()
	{
		setTitle(this.title + " " + getVersion() + " - " + getProjectName() + (getAppEngine().isDirty() == true ? " *" : ""));
	}

	protected abstract E getDefaultAppEngine();

	protected abstract JComponent getJApplicationContainer();

	protected abstract void addCustomToolBarButtons(JToolBar toolBar);

	protected abstract String getProjectName();

	protected abstract String getVersion();

	protected abstract int getApplicationFlags(String[] args);

	protected abstract void clearProject();

	protected abstract boolean loadProject(String fileName);

	protected abstract boolean saveProject(String fileName);
}
