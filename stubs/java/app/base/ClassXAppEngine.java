/*
 * Stand-in for the outside framework's application engine (app.base), which can't be had: loads
 * and saves the application's data and knows whether there are unsaved changes.
 */
package app.base;

public abstract class ClassXAppEngine
{
	private boolean dirty = false;

	public abstract boolean load(String fileName);

	public abstract boolean save();

	/**
	 * Whether there are unsaved changes.
	 */
	public boolean isDirty()
	{
		return this.dirty;
	}

	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}
}
