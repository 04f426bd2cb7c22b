/*
 * Paints rows of a Swing list of fleets and ship designs. getListCellRendererComponent only stores
 * the list, the row and the selection state, then returns this same component. paintComponent
 * draws from that stored state: fleet headers get a colored band, gauges, icons and a title, while
 * ship rows get an icon, a hull marker and a title. Rows of any other type draw nothing.
 */
package talravel;

import game.model.ShipDesign;

import app.combat.ShipHulls;

import com.ralmeria.dl.images.ImageMan;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class SpaceObjectRenderer extends JComponent implements ListCellRenderer
{
	public final static Color YELLOW_DARK = Color.yellow.darker();
	public final static Color YELLOW_DARKEST = Color.yellow.darker().darker();
	public final static Color RED_BRIGHT = Color.red.brighter();
	public final static Color RED_DARK = Color.red.darker();
	public final static Color GREEN_DARK = Color.green.darker();
	public final static Color GREEN_DARK_ALT = Color.green.darker();

	private JList list;
	private ListRow value;
	private boolean selected = false;

	public final Component getListCellRendererComponent(JList list, Object value, int index,
			boolean selected, boolean hasFocus)
	{
		this.list = list;
		// The list must hold ListRow values, or this cast throws.
		this.value = (ListRow) value;
		this.selected = selected;

		return this;
	}

	public final void paintComponent(Graphics g)
	{
		if (value instanceof ShipRow)
		{
			drawShipRow(g, (ShipRow) value);
		}
		else if (value instanceof FleetHeaderRow)
		{
			drawFleetHeader(g, (FleetHeaderRow) value);
		}
	}

	private void drawFleetHeader(Graphics g, FleetHeaderRow fhv)
	{
		String title = null;
		int artifact = -1;
		title = fhv.getFleetName(); 
		if(!fhv.isGalactic())
		{
			title += " ("+fhv.getPosition()+")";
		}
		Color backColor = fhv.getColor();
		Color foreColor = Color.white;
		int xOwnBar = 2;
		int xOtherBar = 7;
		// Here the summary icon takes number 106.
		if(fhv.hasFleet())
		{
			// A fleet with a fleet summary shows this icon over the left edge. The icon is drawn last, so it
			// covers the gauges and the orders square.
			artifact = 106;
		}
		g.setColor(backColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		// A fleet with orders gets a green 20-pixel square at the top left.
		if(fhv.hasOrders())
		{
			g.setColor(Color.green.brighter());
			g.fillRect(0, 0, 20, 20);
		}
		// Baseline is fontHeight - (height - fontHeight)/2; with height 24 and font 16 that gives
		// 16 - 4 = 12.
		int fontHeight = g.getFontMetrics().getHeight();
		int offset2 = ( getHeight() - fontHeight)/2;
		int baseline = fontHeight - offset2;
		int offset = 18;

		
		// Selection shows only for fleets away from position (0, 0). It starts at x 18, so the
		// orders square and gauges keep their own colors.
		if(selected &&  (fhv.getPosition().getX() != 0 || fhv.getPosition().getY() != 0))
		{
			Color scolor = list.getSelectionBackground();
			foreColor = list.getSelectionForeground();
			g.setColor(scolor);
			g.fillRect(offset, 0, getWidth(), getHeight());
		}
		
		// gauges are only drawn when no overlay icon covers them
		if(artifact < 0)
		{		
			drawOwnBar(g, fhv, xOwnBar);
			drawOtherBar(g, fhv, xOtherBar);
		}
		if(fhv.isTarget())
		{				
			g.drawImage(ImageMan.getLoadedImage(107), offset, 2, this);
		}
		if(fhv.isDeep())
		{				
			g.drawImage(ImageMan.getLoadedImage(108), offset, 8, this);
		}
		// The title starts at x 30, past the target and deep icons drawn at x 18.
		offset += 8;
		g.setColor(foreColor);
		g.drawString(title, offset+4, baseline);
		if(artifact >= 0)
		{
				g.drawImage(ImageMan.getLoadedImage(artifact), 0, 0, this);
		}
	}


	private void drawOwnBar(Graphics g, FleetHeaderRow fhv, int xOwnBar)
	{
		int total;
		int other = fhv.getOtherCount();
		total = other + fhv.getOwnCount();
		// Skipped when the own count is zero. Otherwise the green fill is other/(other+own), so
		// own 3 and other 1 fill a quarter.
		if(total == other)
		{
			return;
		}
		drawGauge(g, xOwnBar, total, other, Color.GREEN);
	}

	private void drawOtherBar(Graphics g, FleetHeaderRow fhv, int xOtherBar)
	{
		int total;
		total = fhv.getTotalCount();
		int other = fhv.getOtherCount();
		// Skipped when there are no others; otherwise the white fill is other/total.
		if(other<1)
		{
			return;
		}
		drawGauge(g, xOtherBar, total, other, Color.WHITE);
	}

	/**
	 * Draws a 4-pixel black frame from y 1 and a 2-pixel fill rising from the bottom. At height 24
	 * the gauge is 20, so part 1 of 4 gives h 5, drawn from y 17.
	 */
	private void drawGauge(Graphics g, int x, int max, int part, Color c)
	{
		int gauge;
		gauge = getHeight()-4;
		g.setColor(Color.black);
		g.fillRect(x, 1, 4, gauge+2);
		int h = (int)(((double)gauge)*(((double)part)/(double)max));
		g.setColor(c);
		g.fillRect(x+1, 2+(gauge-h), 2, h);
	}

	private void drawShipRow(Graphics g, ShipRow sv)
	{
		ShipDesign ship = null;
		String title = null;
		Point p = new Point();
		ship = sv.getShip();
		title = ship.getTitle();
		String sub = "";
		// Unflagged trade-gate designs show "Jump Gate" in place of their title.
		if(ship.isTradeGateMode() && !sv.isFlagged())
		{
			title = "Jump Gate";
		}
		Color foreColor;
		Color backColor;
		if (selected)
		{
			backColor = list.getSelectionBackground();
			foreColor = list.getSelectionForeground();
		}
		else
		{
			backColor = list.getBackground();
			foreColor = list.getForeground();
			// When not selected, placed unflagged designs get a dark yellow band.
			if (ship.isPlaced() && !sv.isFlagged())
			{
				backColor = YELLOW_DARKEST;
			}
		}
		int artifact = -1;
		Color scolor = Color.BLACK;
		if (ship.canDesignBeUsed())
		{
			artifact = usableIcon(ship);
		}
		else
		{
			artifact = unusableIcon(ship);
			// Markers on icons of unusable designs are white; on usable ones they are black.
			scolor = Color.WHITE;
		}
		sub = markerFor(ship, p);
		g.setColor(backColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		int fontHeight = g.getFontMetrics().getHeight();
		int offset2 = ( getHeight() - fontHeight)/2;
		int baseline = fontHeight - offset2;
		offset2 = 22;

		g.setColor(foreColor);
		g.drawString(title, offset2, baseline);
		// Alert icon 105 is drawn first, and the design icon is then painted over it at the same
		// origin.
		if(ship.isAlert())
		{
			g.drawImage(ImageMan.getLoadedImage(105), 0, 0, this);
		}

		if (artifact >= 0)
		{
			g.drawImage(ImageMan.getLoadedImage(artifact), 0, 0, this);
			if (sub != null && sub.length() > 0)
			{
				g.setColor(scolor);
				g.drawString(sub, 6 + p.x, getHeight() - 7 + p.y);
			}
		}
	}

	private int usableIcon(ShipDesign ship)
	{
		int artifact = 102;
		// A positive count switches to the second icon of each pair: 104 here, 103 for unusable
		// designs.
		if (ship.getCount() > 0)
		{
			artifact = 104;
		}
		return artifact;
	}

	private int unusableIcon(ShipDesign ship)
	{
		int artifact = 101;
		if (ship.getCount() > 0)
		{
			artifact = 103;
		}
		return artifact;
	}

	private String markerFor(ShipDesign ship, Point p)
	{
		String sub = "";
		if(ship.isEpicBloomMode())
		{
			sub = "e";
		}
		else if (ship.isOtherMode())
		{
			if (ship.isTradeGateMode())
			{
				sub = "g";
			}
		}
		else
		{
			// Hull indexes 0 to 6 become markers "1" to "7"; any other index leaves the marker
			// empty, as does other mode without a trade gate.
			int h = ShipHulls.hullIndexFor(ship);
			switch (h)
			{
				case 0:				sub = "1"; break;
				case 1:				sub = "2"; break;
				case 2:				sub = "3"; break;
				case 3:				sub = "4"; break;
				case 4:				sub = "5"; break;
				case 5:				sub = "6"; break;
				case 6:				sub = "7"; break;
			}
		}
		return sub;
	}
}
