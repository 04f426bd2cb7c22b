package game.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import galaxy2.HexCell;

/**
 * Draws hexagonal path outlines onto the map, using either an outer or an
 * inner hex shape.
 */
public class ShipDrawer {
	private Point[][] outerShape;
	private Point[][] innerShape;
	
	private MapPanel mapPanel;
	private Point pixel;

	/**
	 * Create a new Drawer
	 * @param mapPanel the parent map panel being drawn on
	 */
	public ShipDrawer(MapPanel mapPanel) {
		
		// Index 0 is never filled. Sides are numbered 1 to 6, each a pair of end points inside a
		// 24 by 24 pixel cell.
		outerShape = new Point[7][2];
		innerShape = new Point[7][2];
		
		this.mapPanel = mapPanel;
		this.pixel = new Point(0, 0);
		
		
		outerShape[1][0] = new Point( 6,  0);
		outerShape[1][1] = new Point(17,  0);
		outerShape[2][0] = new Point(17,  0);
		outerShape[2][1] = new Point(23, 11);
		outerShape[3][0] = new Point(23, 12);
		outerShape[3][1] = new Point(17, 23);
		outerShape[4][0] = new Point(17, 23);
		outerShape[4][1] = new Point( 6, 23);
		outerShape[5][0] = new Point( 6, 23);
		outerShape[5][1] = new Point( 0, 12);
		outerShape[6][0] = new Point( 0, 11);
		outerShape[6][1] = new Point( 6,  0);
		
		innerShape[1][0] = new Point( 7,  1);
		innerShape[1][1] = new Point(16,  1);
		innerShape[2][0] = new Point(16,  1);
		innerShape[2][1] = new Point(22, 11);
		innerShape[3][0] = new Point(22, 12);
		innerShape[3][1] = new Point(16, 22);
		innerShape[4][0] = new Point(16, 22);
		innerShape[4][1] = new Point( 7, 22);
		innerShape[5][0] = new Point( 7, 22);
		innerShape[5][1] = new Point( 1, 12);
		innerShape[6][0] = new Point( 1, 11);
		innerShape[6][1] = new Point( 7,  1);
		
	}
	
	
	/**
	 * Draw a path marker
	 * @param graphics the graphics to draw with
	 * @param screenX the x coordinate on the screen
	 * @param screenY the y coordinate on the screen
	 * @param outer true to draw on the outer hex, false to draw on the inner hex
	 * @param start the starting location from which to draw from
	 * @param distance the distance in jumps to draw the path over
	 * @param colour the colour to draw with
	 */
	public final void drawPath(Graphics graphics, int screenX, int screenY, boolean outer, HexCell start, int distance, Color colour) {
		
		// Stepping distance times in direction 5 puts origin on the ring at that distance. Each of
		// the six sides then takes distance steps, so distance 2 visits 12 cells.
		HexCell origin = start;
		for (int i = 0; i < distance; i++) {
			origin = origin.neighbour(5);	
		}
		
		// The pixel starts at the start cell, so that distance 0 outlines that one cell. For a
		// larger distance the loop below sets it before every segment.
		mapPanel.cellToPixel(start.getX() - screenX, start.getY() - screenY, pixel);
		
		Point[][] shape = outerShape;
		if (!outer) {
			shape = innerShape;
		}
		
		for (int side = 1; side < 7; side++) {
			
			for (int i = 0; i < distance; i++) {
			
				origin = origin.neighbour(side);
				// cellToPixel is given the reused pixel field to fill.
				mapPanel.cellToPixel(origin.getX() - screenX, origin.getY() - screenY, pixel);
				
				drawSegment(graphics, pixel, side, shape, colour);
			
			}
			
			
			// Draws the next side's segment at the last cell of each side, so the corner between
			// sides is closed.
			drawSegment(graphics, pixel, side + 1, shape, colour);
		}
	}


	/**
	 * Draw a segment
	 * @param g2 the graphics to draw with
	 * @param pixel the coordinate in pixels to draw to
	 * @param segment the segment to draw
	 * @param shape the shape to draw into
	 * @param colour the colour to draw with
	 */
	private void drawSegment(Graphics g2, Point pixel, int segment, Point[][] shape, Color colour) {
		// Wraps 7 back to 1, since drawPath passes side + 1, which reaches 7.
		if (segment > 6) { segment = segment - 6; }
		
		// Each segment draws the two edges four and five ahead, wrapped into 1 to 6. For example,
		// segment 1 draws edges 5 and 6, and segment 3 draws edges 1 and 2.
		int segmentB = segment + 4;
		int segmentC = segment + 5;
		
		if (segmentB > 6) { segmentB = segmentB - 6; }
		if (segmentC > 6) { segmentC = segmentC - 6; }
		
		g2.setColor(colour);
		
		int y = 2;
		while (y >= 0) {

			Point pointA = shape[segmentB][0];
			Point pointB = shape[segmentB][1];
			g2.drawLine(pixel.x + pointA.x, pixel.y + pointA.y, pixel.x + pointB.x, pixel.y + pointB.y);

			pointA = shape[segmentC][0];
			pointB = shape[segmentC][1];
			g2.drawLine(pixel.x + pointA.x, pixel.y + pointA.y, pixel.x + pointB.x, pixel.y + pointB.y);
			
			y--;
		}
	}


}
