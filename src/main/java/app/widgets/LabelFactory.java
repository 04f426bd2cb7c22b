/*
 * Makes plain Swing labels from text and holds a shared column count.
 */
package app.widgets;

import javax.swing.JLabel;

public class LabelFactory
{
	public static  int defaultColumns = 10;
	
	public static final JLabel createLabel(String text)
	{
		return new JLabel(text);
	}
}
