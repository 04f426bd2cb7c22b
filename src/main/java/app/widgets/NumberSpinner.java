package app.widgets;

import com.ralmeria.dl.images.ImageMan;

import app.gui.LayoutUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A number field with two decrement and two increment buttons beside it. Each button's action
 * command is the signed step it applies.
 */
public class NumberSpinner extends JPanel implements ActionListener
{
	public static final long serialVersionUID = 1L;

	private NumberField field;
	private SpinnerListener listener;

	private ArrayList buttons = new ArrayList();

	// This attribute is applied to the component AND all of its children
	private boolean enabled = true;

	public NumberSpinner(int smallIncrement, int largeIncrement, int min, int max, SpinnerListener sl)
	{
		// The constructor builds the layout
		String sDown = "-" + smallIncrement;
		String sUp = "" + smallIncrement;
		String lDown = "-" + largeIncrement;
		String lUp = "" + largeIncrement;

		// Build the layout but delegate listening to the field returned
		buildLayout(min, max, sDown, sUp, lDown, lUp, this);
		listener = sl;
		// setIntValue notifies no listeners, so the starting value is set silently.
		field.setIntValue(min);
	}

	
	/**
	 * The panel's own enabled property is left unchanged. isEnabled reports the stored flag.
	 */
	public final void setEnabled(boolean state)
	{
		Iterator i = buttons.iterator();
		while (i.hasNext())
		{
			((JButton)i.next()).setEnabled(state);
		}
		
		field.setEnabled(state);
		enabled = state;
	}

	
	public final boolean isEnabled()
	{
		return enabled;
	}


	public final int getValue()
	{
		// NOTE: no error checking here
		String s = field.getText();
		// Empty text reads as 0 here, whereas NumberField.getIntValue returns the minimum.
		if (s.length()==0)
		{
			s = "0";
		}
		
		return Integer.parseInt(s);
	}

	public final void setMaximum(int max)
	{
		field.setMaxValue(max);
	}

	public final int getMaximum()
	{
		return field.getMaxValue();
	}

	public final void setMinimum(int min)
	{
		field.setMinValue(min);
	}

	public final int getMinimum()
	{
		return field.getMinValue();
	}

	/**
	 * Clamps to the current range and then updates silently. setTextValue skips the clamping.
	 */
	public final void setValue(int n)
	{
		if (n < field.getMinValue())
		{
			n = field.getMinValue();
		}

		if (n > field.getMaxValue())
		{
			n = field.getMaxValue();
		}

		// Update the display without firing events
		field.setIntValue(n);
	}

	public final void setTextValue(int n)
	{
		field.setIntValue(n);
	}

	public final void actionPerformed(ActionEvent ae)
	{
		int inc = Integer.parseInt(ae.getActionCommand());
		int now = getValue();
		// Value 95 with step 10 and range 0..100 is clamped to 100.
		int then = now + inc;

		if (then < field.getMinValue())
		{
			then = field.getMinValue();
		}

		if (then > field.getMaxValue())
		{
			then = field.getMaxValue();
		}

		// Pass the next value in to the user - NEVER CHANGE
		// THE display value when we actually have no change
		int after = listener.adjust(now, then);
		if (after != now)
		{
			// Update the display if the value is acceptable
			field.setIntValue(after);
			listener.changed(now, after);
		}
	}

	private JButton makeButton(int imageIndex, Insets margins, ActionListener al)
	{
		// Build the button and set the border properties
		Image image = ImageMan.getLoadedImage(imageIndex);
		// Every button image is scaled to 12 by 22 pixels.
		Image rescaled = image.getScaledInstance(12, 22, Image.SCALE_DEFAULT);
		ImageIcon icon = new ImageIcon(rescaled);

		JButton button = new JButton(icon);
		button.setBackground(Color.black);
		button.setBorder(new EmptyBorder(margins));
		button.setBorderPainted(false);
		button.setMargin(margins);

		// Link to listener
		button.addActionListener(al);

		// Flag as under control
		buttons.add(button);

		return button;
	}

	private void buildLayout(int min, int max, String smallDown, String smallUp, String largeDown, String largeUp, ActionListener al)
	{
		setLayout(new GridBagLayout());

		// Wide enough for the maximum value
		field = new NumberField(("" + max).length() + 1, min, max);
		field.addChangeListener(new SpinnerChangeForwarder(this));

		// Want minimal border
		Insets margins = new Insets(0, 0, 0, 0);

		// Add in the 2 decrement buttons
		JButton dli = makeButton(94, margins, al);
		dli.setActionCommand(largeDown);
		GridBagHelper.addToGrid(this, dli, 1, 1, 1, 1);

		JButton sdi = makeButton(93, margins, al);
		sdi.setActionCommand(smallDown);
		GridBagHelper.addToGrid(this, sdi, 2, 1, 1, 1);

		// Add spacer and field - should be empty
		int num = ("" + (field.getMaxValue())).length();
		int width = 10;
		// The strut is 10 pixels per digit of the maximum plus one, so max 250 gives 40.
		width *= (num + 1);

		JPanel middle = new JPanel();
		middle.setLayout(new GridBagLayout());
		middle.setBackground(Color.black);

		Component strut = Box.createHorizontalStrut(width);
		LayoutUtils.addToGrid(middle, strut, 1, 0, 1, 1);
		LayoutUtils.addToGrid(middle, field, 1, 1, 1, 1);
		
		LayoutUtils.addToGrid(this, middle,
				3, 1, 1, 1, 
				GridBagConstraints.HORIZONTAL, 
				GridBagConstraints.NORTH, 
				0.0, 
				0.0);

		// Add in the 2 increment buttons
		dli = makeButton(95, margins, al);
		dli.setActionCommand(smallUp);
		GridBagHelper.addToGrid(this, dli, 4, 1, 1, 1);

		sdi = makeButton(96, margins, al);
		sdi.setActionCommand(largeUp);
		GridBagHelper.addToGrid(this, sdi, 5, 1, 1, 1);
	}

	static final SpinnerListener getListener(NumberSpinner ns)
	{
		return ns.listener;
	}
}
