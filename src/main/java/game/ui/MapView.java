/*
 * Renders a 70-by-70 pixel minimap into an off-screen image, from either a TileGrid of heat values
 * or a Galaxy of star systems, and paints it with a cursor frame. Each setter clears the other
 * source and calls zoom with reset, which takes the source bounds as viewRect; updateScale then
 * derives an offset and one shared scale so that buffer pixel x maps to source coordinate
 * x*scale+offset. rebuildBuffer samples the source through that mapping, and toBuffer and
 * paintComponent convert between the two spaces. zoom and centerCursor change only the mapping, so
 * the image shows the change once the buffer is rebuilt.
 */
package game.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;

import game.model.ShipDesign;
import galaxy2.Galaxy;
import galaxy2.StarSystem;
import galaxy2.TileGrid;

public class MapView extends JComponent {
  static final long serialVersionUID = 1L;
  private Color backgroundColor = new Color(0x35,0x1f,0x1f);
  private Color shadowColor = new Color(0x78,0x52,0x52);
  // indexed by the tile value read from the source grid
  final private static Color[] palette = {
    new Color(0x94, 0x66, 0x66),  // 0 
    new Color(0xc6, 0x00, 0x00),  // 1 
    new Color(0xff, 0x42, 0xff),  // 2 
    new Color(0x42, 0x42, 0xff),  // 3 
    new Color(0x42, 0xff, 0xff),  // 4 
    new Color(0x42, 0xff, 0x42),  // 5 
    new Color(0xff, 0xff, 0x42),  // 6 
    new Color(0xff, 0x42, 0x42)   // 7 
  };

  /**
   * Also returned as the preferred and minimum size; updateScale and paintComponent use the
   * literal 70 for the same extent.
   */
  private Dimension bufferSize = new Dimension(70, 70); 
  private Image buffer = null;
  private TileGrid source = null;
  private Galaxy overlaySource = null;

  /**
   * Elements are cast to ShipDesign and drawn only when a tile grid is the source.
   */
  private ArrayList markers;
  private Color[] crossColors = {
      new Color(0xff, 0xff, 0xff),
      new Color(0xc8, 0xc8, 0xc8),
      new Color(0x96, 0x96, 0x96)
  };

  /**
   * viewRect is the area of the source to show, in source coordinates; scale and offset come from
   * it.
   */
  private java.awt.Rectangle viewRect;
  private double scaleX;
  private double scaleY;

  private int offsetX;
  private int offsetY;

  /**
   * Cursor position and size are in source coordinates.
   */
  private Point cursor;
  private Dimension cursorSize;

  public MapView() {
    super();
    setOpaque(true);
    rebuildBuffer();
  }

  /**
   * Setting scaleX to 1.0 keeps zoom(false, true) inside its limits, so the reset always loads the
   * new bounds.
   */
  public final void setOverlaySource(Galaxy source) {
    viewRect = null;
    this.source = null;
    overlaySource = source;
    markers = null;
    scaleX = 1.0;
    cursor = null;
    zoom(false, true);
    rebuildBuffer();
  }

  public final void setSource(TileGrid source) {
    viewRect = null;
    overlaySource = null;
    this.source = source;
    markers = null;
    scaleX = 1.0;
    cursor = null;
    zoom(false, true);
    rebuildBuffer();
  }
  
  public final void setMarkers(ArrayList markers) {
    this.markers = markers;
    rebuildBuffer();
  }

  /**
   * Neither repaints nor rebuilds; toBuffer reads cursorSize, so a size must be set before it is
   * called.
   */
  public final void setCursor(Point c, Dimension s) {
    cursor = c;
    cursorSize = s;
  }

  // Clamps a point on the view so the cursor stays inside, then maps it to source coordinates
  public final Point toBuffer(int x, int y) {
    // Example at scale 2.0 with a 20-by-20 cursor: w and h are 10, x is clamped to the range 5 to
    // 65, so x = 3 becomes 5, then 10, then 10 plus offsetX.
    int w = (int)(cursorSize.width/scaleX);
    int h = (int)(cursorSize.height/scaleY);
    if (x < w/2) x = w/2;
    if (y < h/2) y = h/2;
    if (x > bufferSize.width-w/2) x = bufferSize.width-w/2;
    if (y > bufferSize.height-h/2) y = bufferSize.height-h/2;
    x = (int)(x*scaleX);
    y = (int)(y*scaleY);
    return new Point(x+offsetX, y+offsetY);
  }

  /**
   * Leaves the buffer null while the component has no graphics or no source; paintComponent tries
   * again on its next paint.
   */
  public final void rebuildBuffer() {
    buffer = null;
    if (getGraphics() == null)
      return;

    if ((source == null) && (overlaySource == null))
      return;
    
    int sx = bufferSize.width;
    int sy = bufferSize.height;

    buffer = createImage(sx, sy);

    Graphics bg = buffer.getGraphics();
    bg.setColor(Color.black);
    bg.fillRect(0, 0, sx, sy);

    for(int x = 0; x < sx; x++) {
      for(int y = 0; y < sx; y++) {
        // The source coordinate is rounded down from the scaled pixel, so at scale 2 every other
        // tile is skipped.
        int u = (int)(x*scaleX)+offsetX;
        int v = (int)(y*scaleY)+offsetY;
        if (source != null) {
          byte b = source.getHeat(u, v);
          Color c = Color.black;
          boolean a = source.hasFlag(u, v, (byte) 64);
          // Unmarked tiles are darkened twice, and a heat-0 tile that has flag 64 is darkened once
          // more.
          c = palette[b];
          if (!source.isMarked(u, v)) c = c.darker().darker();
          if ((b == 0) && a) c = c.darker();
          bg.setColor(c); 
          bg.drawLine(x, y, x, y);
        }
        if (overlaySource != null) {
          StarSystem sys = overlaySource.getSystem(u, v);
          if (sys != null) {
            Color c = sys.getColor();
            // A system shows its own color only where flag 32 is set, and dark gray otherwise.
            if (overlaySource.hasFlagAt(u, v, (byte) 32))
              bg.setColor(c);
            else
              bg.setColor(Color.DARK_GRAY);
            bg.drawLine(x, y, x, y);          
          }
        }
      }
    }
    
    if ((markers != null) && (source != null))
      for(Iterator i = markers.iterator(); i.hasNext(); ) { 
        ShipDesign ship = (ShipDesign) i.next();
        // Crosses are placed at the ship's hex coordinates as buffer pixels, with no scale or
        // offset applied.
        drawCross(bg, ship.getHexX(), ship.getHexY());
      }
  }

  /**
   * Draws three layers, each smaller and lighter than the one before: gray arms 5 wide and 7 tall,
   * mid-gray arms 3 wide and 5 tall, then a white vertical stroke 3 pixels long.
   */
  private void drawCross(Graphics g, int x, int y) {
    g.setColor(crossColors[2]);
    g.drawLine(x-2, y, x+2, y);
    g.drawLine(x, y-3, x, y+3);
    g.setColor(crossColors[1]);
    g.drawLine(x-1, y, x+1, y);
    g.drawLine(x, y-2, x, y+2);
    g.setColor(crossColors[0]);
    g.drawLine(x, y-1, x, y+1);
  }

  /**
   * Keeps the view size and moves its center onto the cursor's center; a 70-by-70 view and a
   * cursor at (100,40) of size 20 give x 75 and y 15.
   */
  public final void centerCursor() {
    if ((viewRect == null) || (cursor == null)) return;
    int x = cursor.x + cursorSize.width/2;
    int y = cursor.y + cursorSize.height/2;
    viewRect.x = x - viewRect.width/2;
    viewRect.y = y - viewRect.height/2;
    updateScale();
  }

  // Halves or doubles the visible area; with reset the full bounds of the source are shown
  public final boolean zoom(boolean in, boolean reset) {
    // Zooming in stops once scaleX is below 1.1 and zooming out once it is above 7.0; a refused
    // step returns false and changes nothing.
    if ((source == null) && (overlaySource == null)) return false;
    if (in && (scaleX < 1.1)) return false;
    if (!in && (scaleX > 7.0)) return false;

    if ((viewRect == null) || reset) {
      if (source != null)
        viewRect = source.getBounds();
      if (overlaySource != null)
        viewRect = overlaySource.getBounds();
    } else {
      int w = viewRect.width;
      int h = viewRect.height;
      
      int w2, h2;
      
      // Both directions keep the center: (0,0,140,140) zooms in to (35,35,70,70), and zooming out
      // returns it to (0,0,140,140).
      if (in) {
        viewRect.x = viewRect.x + w/4;
        viewRect.y = viewRect.y + h/4;
        w2 = w/2;
        h2 = h/2;
      } else {
        viewRect.x = viewRect.x - w/2;
        viewRect.y = viewRect.y - h/2;
        w2 = w*2;
        h2 = h*2;
      }
  
      viewRect.width = w2;
      viewRect.height = h2;
    }

    updateScale();
    // When a cursor is set, the view is then recentered on it, overriding the zoom center.
    centerCursor();

    return true;
  }

  /**
   * A view smaller than the buffer is centered by moving the offset back by half the slack: a view
   * 40 wide at x 10 gives offsetX 10-(70-40)/2 = -5. Both axes take the larger scale, so a
   * 140-by-70 view gives 2.0 on each.
   */
  private void updateScale() {
    if (viewRect.width > bufferSize.width) {
      offsetX = viewRect.x;
    } else {
      offsetX = viewRect.x - (bufferSize.width - viewRect.width)/2;
    }

    if (viewRect.height > bufferSize.height)
      offsetY = viewRect.y;
    else
      offsetY = viewRect.y - (bufferSize.height - viewRect.height)/2;

    scaleX = viewRect.width/70.0;
    scaleY = viewRect.height/70.0;

    if (scaleX > scaleY)
      scaleY = scaleX;
    else
      scaleX = scaleY;
  }

  final public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (g == null) return;
    
    // Without a source, "NO DATA" is centered across the 70-pixel width, at half the component's
    // height.
    if ((source == null) && (overlaySource == null)) {
      FontMetrics fm = g.getFontMetrics(g.getFont());
      g.setColor(Color.red.brighter());
      String msg = "NO DATA"; 
      g.drawString(msg,
        (bufferSize.width - fm.stringWidth(msg))/2, getSize().height/2);
      return;
    }

    if (buffer == null) rebuildBuffer();
    g.drawImage(buffer, 0, 0, this);

    if (cursor != null) {
      g.setColor(Color.white);
      // The cursor is mapped back into buffer pixels, and its size is trimmed so the frame ends no
      // later than pixel 69; black outlines are drawn one pixel outside and one inside the white
      // frame.
      int px = (int)((cursor.x-offsetX)/scaleX);
      int py = (int)((cursor.y-offsetY)/scaleY);
      int sx = (int)(cursorSize.width/scaleX);
      int sy = (int)(cursorSize.height/scaleY);
      if (px+sx >= 70) sx = 70-px-1;
      if (py+sy >= 70) sy = 70-py-1;
      g.drawRect(px, py, sx, sy);
      g.setColor(Color.black);
      g.drawRect(px-1, py-1, sx+2, sy+2);
      g.drawRect(px+1, py+1, sx-2, sy-2);
    }    
  }
  
  final public Dimension getPreferredSize() {
    return bufferSize;
  }
  
  final public Dimension getMinimumSize() {
    return bufferSize;
  }


} // MapView
