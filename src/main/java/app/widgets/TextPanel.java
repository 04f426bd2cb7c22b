package app.widgets;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.JPanel;

/**
 * Draws multi-line text in a bold copy of the graphics font. Each drawing helper returns the pixel
 * baseline y below its last line.
 */
public class TextPanel extends JPanel
{
	static final long serialVersionUID = 1L;

	/**
	 * X positions indexed by column in drawTextAt.
	 */
	protected int[] offsets;

	// Default colours for all panels
	public static Color textColor = Color.BLACK;
	public static Color backgroundColor = Color.WHITE;
	public static Color highlightColor = Color.RED;
	public static Color plainColor = Color.GREEN;

	protected int leading = 3;
	protected HashMap cache = new HashMap();
	protected Font boldFont;

	/**
	 * Zero means the line height has not been measured yet. It is computed once from the first
	 * Graphics font and then kept, so later font changes do not alter the spacing.
	 */
	protected int lineHeight = 0;
	protected int topMargin = 0;

	public TextPanel()
	{
	}

	public final void setTopMargin(int margin)
	{
		topMargin = margin;
	}

	public final int drawText(Graphics g, int offset, String text, boolean highlight)
	{
		if (highlight)
		{
			g.setColor(highlightColor);
		}
		else
		{
			g.setColor(plainColor);
		}

		// The offset passed in is a row number, but the value returned is a pixel y.
		offset = drawCentered(g, offset, text);
		// The background colour is left set on g for the caller.
		g.setColor(backgroundColor);

		return offset;
	}

	protected final void ensureMetrics(Graphics g)
	{
		if (lineHeight == 0)
		{
			lineHeight = g.getFontMetrics().getHeight() + leading;
		}
	}

	public final int drawCentered(Graphics g, int offset, String message)
	{
		if (g != null && message != null)
		{
			if (boldFont == null)
			{
				// Have to make a bold version of the font
				Font defaultFont = g.getFont();
				boldFont = new Font(defaultFont.getName(), Font.BOLD, defaultFont.getSize());
			}

			g.setFont(boldFont);

			// Get the dimensions of the font
			FontMetrics fm = g.getFontMetrics();
			if (lineHeight == 0)
			{
				lineHeight = fm.getHeight() + leading;
			}

			// Work out where to start the line from
			int y = offset * lineHeight + topMargin;

			// This is the full string with \n's in it
			// Need to extract a string and draw each piece out separately
			StringTokenizer tokens = new StringTokenizer(message, "\n");
			while (tokens.hasMoreTokens())
			{
				String piece = tokens.nextToken();
				int length = fm.stringWidth(piece);
				// Lines are centred on the panel's current width. A line wider than the panel gets
				// a negative x.
				g.drawString(piece, (getWidth() - length) / 2, y);
				y += lineHeight;
			}
			return y;
		}
		// With a null Graphics or message, the row argument comes back unchanged rather than as a
		// pixel y.
		return offset;
	}

	public final int drawTextAt(Graphics g, int column, int row, String message)
	{
		if (g != null && message != null)
		{
			prepareFont(g);

			// Work out where to start the line from
			int y = row * lineHeight + topMargin;

			// This is the full string with \n's in it
			// Need to extract a string and draw each piece out separately
			StringTokenizer tokens = new StringTokenizer(message, "\n");
			while (tokens.hasMoreTokens())
			{
				String piece = tokens.nextToken();

				g.drawString(piece, getOffset(column), y);
				y += lineHeight;
			}
			return y;
		}
		return row;
	}

	private void prepareFont(Graphics g)
	{
		if (boldFont == null)
		{
			// Have to make a bold version of the font
			Font defaultFont = g.getFont();
			boldFont = new Font(defaultFont.getName(), Font.BOLD, defaultFont.getSize());
		}

		g.setFont(boldFont);

		if (lineHeight == 0)
		{
			lineHeight = g.getFontMetrics().getHeight() + leading;
		}
	}

	public final int drawRightAligned(Graphics g, int row, String message)
	{
		if (g != null && message != null)
		{
			prepareFont(g);

			// Work out where to start the line from
			int rightMargin = (getPreferredSize()).width;
			int y = row * lineHeight + topMargin;

			// This is the full string with \n's in it
			// Need to extract a string and draw each piece out separately
			StringTokenizer tokens = new StringTokenizer(message, "\n");
			while (tokens.hasMoreTokens())
			{
				String piece = tokens.nextToken();
				int width = g.getFontMetrics().stringWidth(piece);
				g.drawString(piece, rightMargin - width, y);
				y += lineHeight;
			}

			return y;
		}
		return row;
	}

	public final int getOffset(int i)
	{
		return offsets[i];
	}

	public final String getRoman(int n)
	{
		return RomanNumerals.toRoman(n);
	}

	public final void mouseDragged(MouseEvent me)
	{
	}
}
