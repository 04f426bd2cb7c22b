/*
 * Builds and caches sets of tinted ship icons, one set per three-colour combination keyed as
 * "a.b.c", plus a "GREY" entry and the all-black "-1.-1.-1" entry. Each set is a 2x2x16 image
 * array indexed by size, base or append variant, and icon type. It is made by drawing each source
 * image on a yellow 20x20 canvas and running ColorKeyFilter, so yellow turns transparent and
 * black, red and blue become the set's three colours. populateCache builds entries ahead of time,
 * getIcon builds missing ones on demand, and clearCache flushes and empties them. paintTile picks
 * an entry and a type from the ship's state, draws the icon, then shades one pixel per grid square
 * for editable designs.
 */
package R;

import game.model.Component2;
import game.model.Drone2;
import game.model.Player;
import game.model.ShipData;
import game.model.ShipDesign;
import app.report.OrderLink;
import game.ui.PlayerColors;
import game.view.RaceDb;

import com.ralmeria.dl.images.ImageMan;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

public class MetaIconCache
  {
  /**
   * Shared by every static method: String keys map to MetaIconCache entries, and the map is
   * created lazily by populateCache or getIcon.
   */
  private static Hashtable cache;
  public static final Color RED = Color.red;
  /**
   * Outline colour used in place of RED where a colour index equals PlayerColors.defaultSize.
   */
  public static final Color addColor = new Color(255,119,9);
  /**
   * When false, drawOutline returns at once.
   */
  private static boolean appendEnabled = true;
  private static int shade;

  /**
   * Builds a set straight from three tint colours; used for the neutral and grey entries.
   */
  private MetaIconCache(Color first, Color second, Color third, Component waiter)
    {
    this.images = buildImages(waiter, first, second, third);
    }

  /**
   * A negative index leaves that colour black, so "-1.-1.-1" matches the all-black neutral entry.
   * Other indices must lie inside PlayerColors.palette.
   */
  private MetaIconCache(int playerA, int playerB, int playerC, Component waiter)
    {
    // Each colour stays black unless its index is zero or more.
    Color a=Color.black, b=Color.black, c=Color.black;

    if (playerA >= 0)
      a = new Color(PlayerColors.palette[playerA][0],PlayerColors.palette[playerA][1],PlayerColors.palette[playerA][2]);

    if (playerB >= 0)
      b = new Color(PlayerColors.palette[playerB][0],PlayerColors.palette[playerB][1],PlayerColors.palette[playerB][2]);

    if (playerC >= 0)
      c = new Color(PlayerColors.palette[playerC][0],PlayerColors.palette[playerC][1],PlayerColors.palette[playerC][2]);

    this.images = buildImages(waiter, a, b, c);
    }

  public final static void setShade(int a)
    {
    shade = a;
    }

  private void flush()
    {
    // Every slot is non-null because buildImages fills all 2x2x16 entries, and the array is
    // rectangular, so the lengths of images[0] and images[0][0] cover every row.
    for (int a = 0; a < images.length; a++)
      for (int b = 0; b < images[0].length; b++)
        for (int c = 0; c < images[0][0].length; c++)
          images[a][b][c].flush();
    }

  private static Color[] clearColors = { Color.white, Color.red, Color.orange, Color.blue, Color.green };

  /**
   * paintTile reads the grey entry from the cache this creates, so this must run before any grey
   * tile is painted.
   */
  public static final synchronized void populateCache(RaceDb db, Component c)
    {
    if (cache == null) cache = new Hashtable();

    MetaIconCache newIcon = new MetaIconCache(Color.black, Color.black, Color.black, c);
    // put replaces any neutral entry already present with the freshly built one.
    cache.put("-1.-1.-1", newIcon);

    Player player = null;
    for (OrderLink link : (Collection<OrderLink>) db.getAllTurnDetails())
      {
      player = link.getOrder();
      int index1 = player.getColorIndex1();
      int index2 = player.getColorIndex2();
      int index3 = player.getColorIndex3();

      // A player with indices 2, 0 and 5 gets key "2.0.5", so players sharing all three colours
      // share one entry.
      String key = index1+"."+index2+"."+index3;
      if (cache.get(key) == null)
        {
        MetaIconCache icon = new MetaIconCache(index1, index2, index3, c);
        cache.put(key, icon);
        }
      }

    // Unlike the neutral entry, an existing grey entry is kept.
    if (cache.get("GREY") == null)
      {
      MetaIconCache icon = new MetaIconCache(Color.gray, Color.gray, Color.gray, c);
      cache.put("GREY", icon);
      }
    }

  public final static synchronized MetaIconCache getIcon(Component c, int playerA, int playerB, int playerC)
    {
    // Prints a warning, then starts an empty map so the entry below is built on demand.
    if (cache == null)
      {
      System.out.println("Potential bug: TitanIcon.getMetaIcon, list is Null");
      cache = new Hashtable();
      }

    String key = playerA+"."+playerB+"."+playerC;
    if (cache.containsKey(key))
      return (MetaIconCache) cache.get(key);
    else
      {
      MetaIconCache icon = new MetaIconCache(playerA, playerB, playerC, c);
      cache.put(key, icon);
      return icon;
      }
    }

  /**
   * Flushes the images of every entry before emptying the map; getIcon and paintTile build entries
   * again when next asked.
   */
  public final static void clearCache()
    {
    if (cache != null)
      {
      for (Enumeration en = cache.elements(); en.hasMoreElements();)
        ((MetaIconCache) en.nextElement()).flush();

      cache.clear();
      }
    }

  /**
   * size 0 gives the 20x20 image and 1 the 10x10 copy; type runs from 0 to 15.
   */
  public final Image baseImage(int size, int type)
    {
    return images[size][0][type];
    }

  /**
   * Second variant of the same type, drawn by paintTile when the existing flag is set.
   */
  public final Image appendImage(int size, int type)
    {
    return images[size][1][type];
    }

  Image[][][] images;

  private final Image[][][] buildImages(Component loader, Color a, Color b, Color c)
    {
    // Dimensions are [size][variant][type]; only size 0 is loaded here, and size 1 is filled by
    // scaling below.
    Image[][][] newImages = new Image[2][2][16];

    // size index: 0 is 20x20, 1 is the 10x10 scaled copy

    // Large Images
    newImages[0][0][14] = ImageMan.getImage(4);
    newImages[0][1][14] = ImageMan.getImage(5);
    newImages[0][0][13] = ImageMan.getImage(6);
    newImages[0][1][13] = ImageMan.getImage(7);
    // Types 15 and 12 use the same source image for both variants.
    newImages[0][0][15] = ImageMan.getImage(110);
    newImages[0][1][15] = ImageMan.getImage(110);

    newImages[0][0][0] = ImageMan.getImage(8);
    newImages[0][1][0] = ImageMan.getImage(9);
    newImages[0][0][1] = ImageMan.getImage(10);
    newImages[0][1][1] = ImageMan.getImage(11);

    newImages[0][0][4] = ImageMan.getImage(14);
    newImages[0][1][4] = ImageMan.getImage(15);
    newImages[0][0][3] = ImageMan.getImage(12);
    newImages[0][1][3] = ImageMan.getImage(13);
    newImages[0][0][2] = ImageMan.getImage(16);
    newImages[0][1][2] = ImageMan.getImage(17);

    newImages[0][0][6] = ImageMan.getImage(18);
    newImages[0][1][6] = ImageMan.getImage(19);
    newImages[0][0][5] = ImageMan.getImage(20);
    newImages[0][1][5] = ImageMan.getImage(21);

    newImages[0][0][8] = ImageMan.getImage(22);
    newImages[0][1][8] = ImageMan.getImage(23);
    newImages[0][0][7] = ImageMan.getImage(24);
    newImages[0][1][7] = ImageMan.getImage(25);

    newImages[0][0][9] = ImageMan.getImage(26);
    newImages[0][1][9] = ImageMan.getImage(27);
    newImages[0][0][10] = ImageMan.getImage(28);
    newImages[0][1][10] = ImageMan.getImage(29);
    newImages[0][0][12] = ImageMan.getImage(109);
    newImages[0][1][12] = ImageMan.getImage(109);

    // set images loading.
    MediaTracker tracker = new MediaTracker(loader);

    // sizeI walks the variant index: each 20x20 source is tinted in place, and its 10x10 copy goes
    // into size 1.
    for (int sizeI = 0; sizeI < newImages[0].length; sizeI++)
      for (int typeI = 0; typeI < newImages[0][0].length; typeI++)
        {
        newImages[0][sizeI][typeI] = tintImage(newImages[0][sizeI][typeI], a,b,c, loader, tracker);
        // Scaling the tinted image means the small icon carries the same colours.
        newImages[1][sizeI][typeI] = newImages[0][sizeI][typeI].getScaledInstance(10,10, Image.SCALE_DEFAULT);
        }

    return newImages;
    }

  private Image tintImage(Image original, Color a, Color b, Color c, Component component, MediaTracker tracker)
    {
    // Component.createImage returns null while the component is not displayable, so the loader
    // must be displayable before any set is built.
    Image image = component.createImage(20, 20);
    Graphics g = image.getGraphics();
    // The yellow background shows through wherever the source is transparent, and the filter later
    // turns that yellow back to transparent.
    g.setColor(Color.yellow);
    g.fillRect(0,0,20,20);
    g.drawImage(original,0,0, component);

    // Source black, red and blue become colours a, b and c in turn.
    ColorKeyFilter filter = new ColorKeyFilter(Color.yellow, Color.black, Color.red, Color.blue, a, b, c);
    FilteredImageSource fis = new FilteredImageSource(image.getSource(), filter);
    Image newImage = Toolkit.getDefaultToolkit().createImage(fis);
    tracker.addImage(newImage, 1);

    // Blocks until the filtered image is produced; any exception is ignored, and the image is
    // returned as it stands.
    try { tracker.waitForAll(); } catch (Exception err) { }
    return newImage;
    }

  public final static void paintTile(ShipData n, Component loader, Graphics g, int x, int y, int width, boolean existing, boolean small, boolean grey, boolean neutral, boolean welcome)
    {
    int colorIndex1 = n.getListener().getColorIndex1();
    int colorIndex2 = n.getListener().getColorIndex2();
    int colorIndex3 = n.getListener().getColorIndex3();

    Image image = null;
    MetaIconCache i = null;

    // After clearCache the grey entry is built again here, and getIcon builds the neutral one.
    if (grey)
      {
      i = (MetaIconCache) cache.get("GREY");
      // After clearCache the grey entry is rebuilt here, but this line reads cache directly, so
      // populateCache or getIcon must have created the map first.
      if (i == null) cache.put("GREY", i = new MetaIconCache(Color.gray, Color.gray, Color.gray, loader));
      }
    else if (neutral)
      i = MetaIconCache.getIcon(loader, -1, -1, -1);
    else
      i = MetaIconCache.getIcon(loader, colorIndex1, colorIndex2, colorIndex3);

    // Default type 14, or 15 for an editable design in epic bloom mode. A locked ship maps status
    // codes 0 to 9 to the type of the same number, so status 6 gives type 6, while any other
    // status keeps 14 or 15.
    int type = 14;
    // An editable ShipData is cast to ShipDesign, and a locked one to Drone2 below.
    if (n.isEditable() && ((ShipDesign) n).isEpicBloomMode())
      type = 15;

    if (n.isLocked())
      {
      int status = ((Drone2) n).getStatusCode();
      if (status == 1) type = 1;
      if (status == 0) type = 0;
      if (status == 3) type = 3;
      if (status == 2) type = 2;
      if (status == 4) type = 4;
      if (status == 6) type = 6;
      if (status == 5) type = 5;
      if (status == 8) type = 8;
      if (status == 7) type = 7;
      if (status == 9) type = 9;
      }

    if (small)
      {
      // The type 12 overlay is drawn first, so the main icon lands on top of it.
      if (n.isLocked() && welcome)
        g.drawImage(i.baseImage(1,12), x, y, loader);

      if (!existing) // use 10x10 version
        g.drawImage(i.baseImage(1,type), x, y, loader);
      else
        g.drawImage(i.appendImage(1,type), x, y, loader);
      }
    else
      {
      if (n.isLocked() && welcome)
        g.drawImage(i.baseImage(0,12), x, y, loader);

      if (!existing)
        g.drawImage(i.baseImage(0,type), x, y, loader);
      else
        {
        g.drawImage(i.appendImage(0,type), x, y, loader);
        }

      Color fillColor = null;
      if (grey || neutral)
        fillColor = Color.white;
      else
        fillColor = Color.gray;

      // Outline ends are red, or addColor where the colour index equals PlayerColors.defaultSize.
      Color a = RED, c = RED;
      // For example, colorIndex1 equal to defaultSize and colorIndex3 of 2 give an addColor left
      // end and a RED right end.
      if (colorIndex1 == PlayerColors.defaultSize)
        a = addColor;

      if (colorIndex3 == PlayerColors.defaultSize)
        c = addColor;

      drawOutline(g, x,y,n,fillColor, a, c);

      // draw the component grid over the icon
      if (n.isEditable())
        {
        // A one-pixel inset places the grid inside the icon's edge.
        int offsetX = 1;
        int offsetY = 1;

        ShipDesign d = (ShipDesign) n;
        Component2[][] comps = d.getGrid();

        // Both loops run to comps.length, so the grid is read as square, one pixel per square.
        for (int b = 0; b < comps.length; b++)
          {
          for (int row = 0; row < comps.length; row++)
            {
            // This code tabulates the level of shading for each square, based on comps around them.
            Color col = tileColor(b,row,comps, d.isHighlighted());
            if (col != null)
              {
              g.setColor(col);
              // Equal end points make drawLine plot a single pixel.
              g.drawLine(x + offsetX + b, y + offsetY + row, x + offsetX + b, y + offsetY + row);
              }
            }
          }
        }
      }
    }

  /**
   * Scores a square and turns the score into a grey, tinted by component type. A dead component
   * scores 1, giving grey 15. Otherwise each occupied square in the 3x3 block scores 1, plus 3 for
   * the centre, so a live component with two neighbours scores 6, giving change 90; a type 1
   * component then gives Color(90,140,90). An empty square with no neighbours returns null and is
   * not drawn.
   */
  private final static Color tileColor(int x, int y, Component2[][] comps, boolean highlight)
    {
    int usage = 0;
    if (comps[x][y] != null && comps[x][y].isDead())
      {
      usage += 1;
      }
    else
      {
      for (int a = x-1; a < x+2; a++)
        if (a >= 0 && a <= comps.length-1)
          for (int b = y-1; b < y+2; b++)
            if (b >= 0 && b <= comps[x].length-1)
              {
              Component2 part = comps[a][b];
              if (part != null)
                {
                usage += 1;
                if (a == x && b == y) usage += 3;
                }
              }
      }

    if (usage == 0)
      return null;

    int change = usage*15;
    // The cap keeps the grey level at 200 or less.
    if (change > 200) change = 200;
    int numR = change;
    int numG = change;
    int numB = change;

    // tint the square by the type of component in it
    Component2 t = comps[x][y];
    if (t != null)
      {
      if (t.getTypeIndex() == 1)
        numG += 50;

      if (t.getTypeIndex() == 7)
        numR += 50;

      if (t.getTypeIndex() == 2)
        numB += 50;

      // Highlighting shifts the square toward red: +100 red, -50 green and blue.
      if (highlight)
        {
        numR += 100;
        numG -= 50;
        numB -= 50;
        }

      // Clamping keeps every channel within 0 to 255, which the Color constructor requires; it
      // would otherwise throw IllegalArgumentException.
      if (numR > 255) numR = 255;
      if (numG > 255) numG = 255;
      if (numB > 255) numB = 255;
      if (numR < 0) numR = 0;
      if (numG < 0) numG = 0;
      if (numB < 0) numB = 0;
      }

    return new Color(numR,numG,numB);
    }

  private final static void drawOutline(Graphics g, int left, int top, ShipData n, Color back, Color addCol, Color appCol)
    {
    if (!appendEnabled) return;
    }
  }
