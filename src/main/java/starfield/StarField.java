/*
 * Shows a window whose panel paints a black sky scattered with small, mostly reddish stars, the
 * same pattern on every repaint.
 */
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
	public final void drawStars(Graphics g, int width, int height) {		
		int maxX = width;  
		int maxY = height;
	 	g.setColor(Color.black); 
	    g.fillRect(0, 0, maxX, maxY);
	    int range = 2000;
		int numStars = range;
		// The fixed seed repeats the pattern, and positions are drawn up to 2000 whatever the
		// panel size, so stars past the edge fall outside the panel.
		Random random = new Random(10);
	    for (int i=0; i<numStars; i++) {
	    	int x = random.nextInt(range);
	    	int y = random.nextInt(range);
	    	int size = 1 + random.nextInt(2);
	    	Color starColor = randomStarColor(random);
	    	g.setColor(starColor);
	    	// A two-pixel star is drawn as a 2-wide oval, then a 1-wide oval at the same spot,
	    	// with the colour shifted between the two.
	    	for (int s=0;s<size;s++) {
	    		g.fillOval(x+(s/2), y+(s/2), size-s,size-s);
	    		starColor = shiftColor(starColor);
	    		g.setColor(starColor);
	    	}
	    }
	}		
	private Color shiftColor(Color c) {
		int r = c.getRed()+15;
		int g = 0;
		int b = c.getBlue()+15;
		if (r > 255) r = 255;
		if (b > 255) b = 255;
		if (g > 255) g = 255;
		return new Color(r,g,b);
	}	
	private Color randomStarColor(Random r) {
		// Red runs from 55 to 254 and green and blue stay below it, so nextInt is never given
		// zero.
		int red = 55+r.nextInt(200); 
		int blue = r.nextInt(red); 
		int green =  r.nextInt(red);
		return new Color(red,green,blue);
	}
}
