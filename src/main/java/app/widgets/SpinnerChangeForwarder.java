/*
 * Passes NumberField value changes on to the owning spinner's listener, ignoring changes where the
 * old and new values are equal.
 */
package app.widgets;

final class SpinnerChangeForwarder implements ValueChangeListener
{
	final NumberSpinner spinner;

	SpinnerChangeForwarder(NumberSpinner ns)
	{
		spinner = ns;
	}

	public final void onChange(int oldValue, int newValue)
	{
		if (newValue != oldValue)
		{
			NumberSpinner.getListener(spinner).changed(oldValue, newValue);
		}
	}
}
