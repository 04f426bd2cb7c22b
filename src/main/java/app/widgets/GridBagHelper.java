/*
 * Adds a component to a parent that uses GridBagLayout, building the GridBagConstraints from plain
 * arguments. The shorter overloads fill in defaults and pass everything to the full version, which
 * alone sets the constraints and adds the child.
 */
package app.widgets;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;

public class GridBagHelper
{
	public static final void addToGrid(JComponent parent, Component comp, int x, int y, int width, int height)
	{
		// Defaults are a top-left anchor, no fill and zero weights; -1 padding and null insets
		// leave the constraint defaults.
		addToGrid(parent, comp, x, y, width, height,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0, 0, -1, -1, null);
	}

	public static final void addToGrid(JComponent parent, Component comp, int x, int y, int width, int height, int anchor, int fill,
			double wx, double wy)
	{
		// Basic grid bag
		addToGrid(parent, comp, x, y, width, height, anchor, fill, wx, wy, -1, -1, null);
	}

	public static final void addToGrid(JComponent parent, Component comp, int x, int y, int width, int height, int anchor, int fill,
			double wx, double wy, int ipadx, int ipady, Insets insets)
	{
		GridBagConstraints gbc = new GridBagConstraints();

		// Add a component to a grid bag layout
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridheight = height;
		gbc.gridwidth = width;

		gbc.anchor = anchor;
		gbc.fill = fill;

		gbc.weightx = wx;
		gbc.weighty = wy;

		if (insets != null)
		{
			gbc.insets = insets;
		}

		// Only non-negative padding is applied, so -1 keeps the default of zero.
		if (ipadx >= 0)
		{
			gbc.ipadx = ipadx;
		}

		if (ipady >= 0)
		{
			gbc.ipady = ipady;
		}

		// Get the parent's layout and check that it is of the correct
		// type then add the component
		LayoutManager lm = parent.getLayout();
		// The constraints are registered on the layout before add, so the child is placed with
		// them; any other layout throws.
		if (lm instanceof GridBagLayout)
		{
			((GridBagLayout) lm).setConstraints(comp, gbc);
			parent.add(comp);
		}
		else
		{
			throw new RuntimeException("Bad call - the parent does not have a grid bag layout");
		}
	}
}
