/*
 * By default, adjust accepts the proposed value unchanged and changed does nothing.
 */
package app.widgets;

public class SpinnerListener
{
	public int adjust(int oldValue, int newValue)
	{
		return newValue;
	}

	public void changed(int oldValue, int newValue)
	{
	}
}
