package app.widgets;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Rejects any insertion containing a non-digit, then clamps the owning field and reports a real
 * value change to its listeners.
 */
class DigitsOnlyDocument extends PlainDocument
{
	static final long serialVersionUID = 1L;

	final NumberField field;
	
	DigitsOnlyDocument(NumberField nf)
	{
		super();
		field = nf;
	}

	@Override
	public final void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
	{
		// Nothing to insert
		if (str == null)
		{
			return;
		}

		// Accept literal digits ONLY
		int i;
		// One non-digit anywhere rejects the whole string, so a pasted string is inserted entirely
		// or not at all.
		boolean ok = true;
		for (i = 0; i < str.length(); i++)
		{
			if (!Character.isDigit(str.charAt(i)))
			{
				ok = false;
				break;
			}
		}

		if (ok)
		{
			// Call superclass and clamp the result to the min and max allowed
			int oldValue = field.getIntValue();
			// The old value must be read before inserting so that listeners receive the value from
			// before the edit.
			super.insertString(offset, new String(str), attr);
			field.clampToRange();
			int newValue = field.getIntValue();

			// Has the value actually changed?
			if (oldValue != newValue)
			{
				// Value has changed so get the field to tell the listeners
				NumberField.notifyListeners(field, oldValue, newValue);
			}
		}
	}
}
