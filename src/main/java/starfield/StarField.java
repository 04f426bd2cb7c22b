package starfield;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JPanel;

/// StarField.java 
///    Demo background starfields.  
public class StarField extends JPanel {	
	public final static void main(String[] args) {
		JFrame f = new JFrame();
		f.getContentPane().add(new StarField());
		f.setSize(640, 480);
		f.setVisible(true);
	}	
	// Paint
	@Override
	public final void paintComponent(Graphics g) {
		drawStars(g,getWidth(),getHeight());
	}	
	// Black background with a fixed-seed scatter of stars
	public final void drawStars(Graphics g, int vW, int vH) {		
		// Stars fall in a 2000 by 2000 box from the panel's top left, so a larger panel stays
		// black past that.
		int maxX = vW;  
		int maxY = vH;
	 	g.setColor(Color.black); 
	    g.fillRect(0, 0, maxX, maxY);
	    int range = 2000;
		int numStars = range;
		int offsetX = (range-vW)/2;
		int offsetY = (range-vH)/2;
		int toX = offsetX + vW;
		int toY = offsetY + vH;
		// The fixed seed repeats the same stars on every repaint.
		java.util.Random sq = new Random(10);
	    for (int i=0; i<numStars; i++) {
	    	int x = sq.nextInt(range);
	    	int y = sq.nextInt(range);
	    	// Size 1 or 2; a size-2 star draws a 2-pixel dot, then a shifted 1-pixel dot at the
	    	// same corner.
	    	int sx = 1 + sq.nextInt(2);
	    	Color starColor = randomStarColor(sq);
	    	g.setColor(starColor);
	    	for (int s=0;s<sx;s++) {
	    		g.fillOval(x+(s/2), y+(s/2), sx-s,sx-s);
	    		starColor = shiftColor(starColor);
	    		g.setColor(starColor);
	    	}
	    }
	}		
	/**
	 * Drops green and lifts red and blue by 15 each, capped at 255.
	 */
	private Color shiftColor(Color c) {
		int r = c.getRed()+15;
		int g = 0;
		int b = c.getBlue()+15;
		if (r > 255) r = 255;
		if (b > 255) b = 255;
		if (g > 255) g = 255;
		Color z = new Color(r,g,b);
		return z;
	}	
	private Color randomStarColor(Random r) {
		// Red lies in 55..254, so nextInt(red) always gets a positive bound, and green and blue
		// stay below red.
		int red = 55+r.nextInt(200); 
		int blue = r.nextInt(red); 
		int green =  r.nextInt(red);
		Color z = new Color(red,green,blue);
		return z;
	}
}
