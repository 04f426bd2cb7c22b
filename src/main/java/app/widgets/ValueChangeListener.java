/*
 * Callback that receives the old and new integer whenever a field's value changes.
 */
package app.widgets;

public interface ValueChangeListener
{
	void onChange(int oldValue, int newValue);
}
