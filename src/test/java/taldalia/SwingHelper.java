package taldalia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * What the GUI tests do as a user would.
 */
public class SwingHelper
{
	/**
	 * Answers the next modal dialog from another thread: types the input, if any, and clicks the
	 * named button. The task gives the dialog's message.
	 */
	public static FutureTask<String> answer(final String button,final String input)
	{
		FutureTask<String> task = new FutureTask<String>(new Callable<String>()
		{
			@Override
			public String call() throws Exception
			{
				// 200 tries of 50 ms give a dialog about 10 seconds to appear.
				for(int tries = 0;tries < 200;tries++)
				{
					Window[] windows = Window.getWindows();
					for(int i = 0;i < windows.length;i++)
					{
						// The first showing dialog is taken, whichever it is.
						if(windows[i] instanceof JDialog && windows[i].isShowing() == true)
						{
							final JOptionPane pane = (JOptionPane) find(windows[i],JOptionPane.class,null);
							final JTextField field = (JTextField) find(pane,JTextField.class,null);
							final AbstractButton clicked = (AbstractButton) find(pane,AbstractButton.class,button);
							// Typing and clicking run on the event thread; the polling stays on
							// this thread, because the modal dialog blocks the thread that showed
							// it.
							SwingUtilities.invokeAndWait(new Runnable()
							{
								@Override
								public void run()
								{
									if(input != null)
										field.setText(input);
									clicked.doClick();
								}
							});
							// Read after the click, once the dialog has been answered.
							return String.valueOf(pane.getMessage());
						}
					}
					Thread.sleep(50);
				}
				throw new AssertionError("no dialog was shown");
			}
		});
		// Started at once and on its own thread, so it must be called before the action that shows
		// the dialog.
		new Thread(task).start();
		return task;
	}

	/**
	 * Waits for the tasks queued on the event thread, and for those they queue.
	 */
	public static void waitForEvents() throws Exception
	{
		// Each round waits for the queue as it stands. Tasks queued by those tasks run in the next
		// round, so chains up to three deep are covered.
		for(int i = 0;i < 3;i++)
			SwingUtilities.invokeAndWait(new Runnable()
			{
				@Override
				public void run()
				{
				}
			});
	}

	/**
	 * The first component of the type below the container, a button only with that text or tool tip.
	 */
	public static Component find(Container container,Class<?> type,String text)
	{
		for(int i = 0;i < container.getComponentCount();i++)
		{
			Component child = container.getComponent(i);
			// The cast to AbstractButton is reached only when text is given, so text may be given
			// only for button types.
			if(type.isInstance(child) == true && (text == null || text.equals(((AbstractButton) child).getText()) == true || text.equals(((AbstractButton) child).getToolTipText()) == true))
				return child;
			// Searched depth-first; the first match in component order wins.
			if(child instanceof Container)
			{
				Component found = find((Container) child,type,text);
				if(found != null)
					return found;
			}
		}
		return null;
	}
}
