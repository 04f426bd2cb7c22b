package app.widgets;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Integer text field whose document accepts digits only. Values are kept within minimum..maximum
 * when clamping is allowed.
 */
public class NumberField extends JTextField
{
	static final long serialVersionUID = 1L;

	private int minimum;
	private int maximum;

	/**
	 * This flag also guards against re-entry. The setText calls in clampToRange run insertString
	 * again, which calls clampToRange again, and that inner call returns at once.
	 */
	private boolean clamping = true;
	private boolean notifying = false;

	private Document document;

	// Listeners told about value changes
	private ArrayList listeners = new ArrayList();

	public NumberField(int columns, int min, int max)
	{
		super(columns);
		minimum = min;
		maximum = max;
		clamping = false;
	}

	public final void addChangeListener(ValueChangeListener l)
	{
		listeners.add(l);
	}

	private void fireValueChanged(int oldValue, int newValue)
	{
		// Stops a listener that edits the field from starting nested notifications.
		if (notifying)
		{
			return;
		}

		notifying = true;
		Iterator i = listeners.iterator();
		while (i.hasNext())
		{
			ValueChangeListener l = (ValueChangeListener) i.next();
			l.onChange(oldValue, newValue);
		}
		notifying = false;
	}

	@Override
	public final void setVisible(boolean visible)
	{
		super.setVisible(visible);

		// Do not allow stored values to be clamped while hidden
		clamping = !visible;
	}

	public final int getMaxValue()
	{
		return maximum;
	}

	public final void setMaxValue(int max)
	{
		maximum = max;
	}

	public final int getMinValue()
	{
		return minimum;
	}

	public final void setMinValue(int min)
	{
		minimum = min;
	}

	public final int getIntValue()
	{
		// Empty, non-numeric or overflowing text reads as the minimum. For example, "" with
		// minimum 1 gives 1.
		int result = minimum;

		try
		{
			result = Integer.parseInt(getText());
		}
		catch (NumberFormatException e)
		{
			// Return the minimum if invalid string
		}

		return result;
	}

	public final void setIntValue(int value)
	{
		// Update the text without telling the listeners
		notifying = true;
		// setText still runs DigitsOnlyDocument.insertString, which may clamp, but with notifying
		// set no listener is called.
		setText("" + value);
		notifying = false;
	}

	public final void clampToRange()
	{
		if (clamping)
		{
			return;
		}
		
		clamping = true;
		// The insertString that setText runs below tells no listener; the outer one reports the
		// change from the value before the edit.
		boolean wasNotifying = notifying;
		notifying = true;
		int n = getIntValue();
		if (n < minimum)
		{
			setText("" + minimum);
		}
		else
		{
			if (n > maximum)
			{
				setText("" + maximum);
			}
		}
		notifying = wasNotifying;
		clamping = false;
	}

	@Override
	protected final Document createDefaultModel()
	{
		// Creates the digit filter once and reuses it as the field's model.
		if (document == null)
		{
			document = new DigitsOnlyDocument(this);
		}

		return document;
	}

	/**
	 * Lets DigitsOnlyDocument fire events, because fireValueChanged is private.
	 */
	static final void notifyListeners(NumberField nf, int oldValue, int newValue)
	{
		nf.fireValueChanged(oldValue, newValue);
	}
}
