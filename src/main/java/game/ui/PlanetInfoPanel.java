/*
 * Draws an info panel for the selected planet or moon: a centred image, a two-column table of its
 * physical data, a homeworld comparison and, for planets, colony details in orange. setSelection
 * stores the item and its planet number, and each paint reads both. The colony text is built as
 * newline-separated "label : value" strings by getColonyDetails or getTooltipText, and drawDetails
 * splits it back into table rows. The race database, player order, game system and reference
 * planet must all be set for any colony text to appear.
 */
package game.ui;

import app.report.OrderLink;
import app.widgets.TextPanel;
import galaxy2.MapTile;
import game.model.Ship;
import game.view.RaceDb;
import orbit.Body;
import orbit.Moon;
import orbit.Planet;
import planet.PlanetPane;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Panel showing the details of the selected planet or moon and its colony.
 */
public class PlanetInfoPanel extends TextPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Pixel step between drawn lines, and the height of the band cleared behind centred text.
     */
    protected static int lineHeight2 = 8;

    public static int panelWidth = 200;
    
    /**
     * Assigned by reference to every instance, so changing an element changes the offsets of all
     * panels.
     */
    public static int[] DEFAULT_OFFSETS = { 50, 170 };
    protected RaceDb colonies;
    protected OrderLink playerInfo;
    protected Game game;
    /**
     * Compared against terrestrial targets in the homeworld comparison.
     */
    protected Planet homePlanet;
    /**
     * Compared against non-terrestrial targets and used for the colony-potential score; while it
     * is null, no colony text is built.
     */
    protected Planet referencePlanet;
    protected MapTile selectedItem;
    /**
     * Planet number of the selection, used for colony lookups and the home-planet test.
     */
    protected int selectedIndex;
    protected PlanetPane infoPanel;

    
    public PlanetInfoPanel()
    {
        super();
        this.offsets = DEFAULT_OFFSETS;
    }
    
    /**
     * Set the currently displayed item.
     * 
     * @param node the item to display
     * @param index planet number of the item
     */
    public final void setSelection( MapTile node, int index )
    {
        this.selectedItem = node;
        this.selectedIndex = index;
        // With no info pane the selection is only stored; otherwise a null node stops the pane,
        // and any other node hands it that node's renderer.
        if (this.infoPanel != null)
        {
            if (node != null)
                this.infoPanel.setRenderer( node.getRenderer() );
            else this.infoPanel.stop();
        }
    }

    /**
     * Draws the details of the selected item.
     * 
     * @param g graphics context
     *  @param fontMetrics size of text
     */
    public final void paint( Graphics g, FontMetrics fontMetrics )
    {
        if (this.selectedItem == null)
            return;
        
        Body target = this.selectedItem.getSource();
        
        int imageYoff = lineHeight2;
        // Text starts below the image: with the image drawn at y 8 and 64 pixels wide, the top
        // margin becomes 72.
        int afterImageYoff = imageYoff + drawPlanetImage(g, imageYoff);
        this.setTopMargin(afterImageYoff);
        
        g.setColor( Color.WHITE );
        
        int lineNo = 1;
        if (target instanceof Planet)
        {
            lineNo = drawPlanetInfo(g, lineNo, (Planet)target);
        } else if (target instanceof Moon)
        {
            // For a moon, drawMoon resets the top margin to below its caption, replacing the
            // margin set after the image.
            lineNo = drawMoon(g, imageYoff, lineNo, (Moon) target);
        }
        
        // Needs playerInfo and game to be set. On the home planet no comparison is drawn;
        // elsewhere a blank line and a heading come first, then home planet rows for a terrestrial
        // target, reference planet rows for other planets, and no rows for a moon.
        if (!isHomePlanet(this.selectedIndex))
        {
            lineNo++;
            drawTextAt(g, 0, lineNo++, "Homeworld comparison");

            if (target instanceof Planet)
            {
                if (((Planet)target).isTerrestrial())
                {
                    if (this.homePlanet != null)
                        lineNo = drawPlanetInfo(g, lineNo, this.homePlanet);
                } else if (this.referencePlanet != null)
                {
                    lineNo = drawPlanetInfo(g, lineNo, this.referencePlanet);
                }
            }
        }

        if (this.selectedItem.getSource() instanceof Planet)
            drawDetails(g, lineNo, this.selectedItem, this.selectedIndex);
    }

    private int drawPlanetImage(Graphics g, int yOff)
    {
        Image planetImage = this.selectedItem.loadImage(true, true);
        // The width is used for both sides, so the image is drawn square; AWT returns -1 while the
        // width is still unknown. A width of 64 gives x = (200 - 64) / 2 = 68.
        int planetHeight = planetImage.getWidth(null);
        g.drawImage( planetImage, (panelWidth - planetHeight) / 2, yOff, planetHeight, planetHeight, this);
        return planetHeight;
    }
    
    private int drawMoon(Graphics g, int imageY, int lineNo, Moon moon)
    {
        // Ticks are divided by 16384 for display, so a start tick of 24576 shows as 1.5.
        double minOrbit = moon.getStartTick() / 16384.0;
        double maxOrbit = moon.getEndTick() / 16384.0;
        // The caption is centred from the image's top y; its two lines of 8 pixels move y from 8
        // to 24.
        int afterLines = drawLines(g, imageY, "These have weak\ngravity fields.");
        this.setTopMargin(afterLines);

        addRow(g, lineNo++, "Min orbit", Planet.formatNumber(minOrbit));
        addRow(g, lineNo++, "Max orbit", Planet.formatNumber(maxOrbit));

        return lineNo;
    }
    
    private int drawPlanetInfo( Graphics g, int lineNo, Planet planet )
    {
        // Terrestrial planets get four rows and gas giants eight; a planet that is neither adds no
        // rows and returns lineNo unchanged.
        if (planet.isTerrestrial()) {
            addRow( g, lineNo++, "Class", planet.getSpectralClass() + " sun" );
            addNumber( g, lineNo++, "Mass (1=Earth)", planet.getMass() );
            addNumber( g, lineNo++, "Radius (1=Earth)", planet.getRadius() );
            addRow( g, lineNo++, "Temperature", planet.getTemperature() + "K" );
        } else if (planet.isGasGiant()) {
            addRow( g, lineNo++, "Name", planet.getName() );
            addNumber(g, lineNo++, "Mass (1=Earth)", planet.getMass());
            // The orbit is divided by 16384 and suffixed "AU", so 24576 shows as 1.5AU.
            addRow( g, lineNo++, "Orbit (1=Earth)", Planet.formatNumber(( planet.getOrbit() / 16384.0 )) + "AU" );
            addNumber( g, lineNo++, "Radius (1=Earth)", planet.getRadius() );
            addNumber( g, lineNo++, "Period (1=Earth)", planet.getPeriod() );
            addNumber( g, lineNo++, "Ecliptic", planet.getEcliptic() );
            addRow( g, lineNo++, "Temperature", planet.getTemperature() + "K" );
            // Kelvin minus 273, split across both columns, so 300K shows "(Centigrade" next to
            // "27)".
            addRow( g, lineNo++, "(Centigrade", (planet.getTemperature() - 273) + ")" );
        }
        
        return lineNo;
    }

    private void addNumber(Graphics g, int lineNo, String label, double val) {
        addRow(g, lineNo, label, "" + Planet.formatNumber(val));
    }

    private void addRow(Graphics g, int lineNo, String label, String asString)
    {
        drawTextAt(g, 0, lineNo, label);
        drawTextAt(g, 1, lineNo, asString);
    }

    
    /**
     * Draws the colony details of the selected planet in orange.
     * 
     * @param g graphics context
     * @param lineNo line after which the details start
     * @param node the selected item
     * @param planetNo planet number within the system
     */
    private void drawDetails(Graphics g, int lineNo, MapTile node, int planetNo)
    {
        // Leaves one blank line before the details, even when there are none to draw.
        lineNo++;
        
        String info = getColonyDetails(node, planetNo);
        if (info == null)
            return;
        
        Color currentColor = g.getColor();
        g.setColor( Color.ORANGE );

        StringTokenizer tokenizer = new StringTokenizer( info, "\n" );
        while (tokenizer.hasMoreElements())
        {
            String line = tokenizer.nextToken();
            StringTokenizer parts = new StringTokenizer( line, ":" );
            // StringTokenizer drops empty tokens, so "Goods stored :12" gives two parts, and
            // "\t[Habitat repair in gravwell possible] : " gives a label with the value "" after
            // trimming. Lines that split into three or more parts are skipped.
            if (parts.countTokens() == 2)
            {
                String prop = parts.nextToken();
                String value = parts.nextToken();
                addRow(g, lineNo++, prop.trim(), value.trim());
            } else if (parts.countTokens() == 1)
            {
                // A single part goes to column 0 when the line starts with a tab and to column 1
                // otherwise, which is where the continuation lines of a long homeworld list land.
                if (line.startsWith( "\t" ))
                    drawTextAt(g, 0, lineNo++, parts.nextToken().trim());
                else drawTextAt(g, 1, lineNo++, parts.nextToken().trim());
            }
        }

        g.setColor( currentColor );
    }

    private boolean isHomePlanet(int planetNo)
    {
        // True only when the player's order is at the game's current location and its home planet
        // number equals planetNo.
        return this.playerInfo.getOrder().getLocation().equals( this.game.getLocation() )
                && this.playerInfo.getOrder().getHomePlanetNumber() == planetNo;
    }

    private String describeHomeworld(MapTile node, int planetNo)
    {
        // The leading tab makes drawDetails put this line in the label column.
        if (isHomePlanet(planetNo))
            return "\tYour Glorious Home Planet";

        // An empty list means the planet is nobody's homeworld, and the method returns null.
        ArrayList<String> homeworlds = this.colonies.getHomeworldRaces( this.game.getLocation(), planetNo );
        if (homeworlds.size() > 0)
        {
            String msg = "";
            if (homeworlds.size() > 0)
            {
                int i = 0;
                msg = "Homeworld to :";
                for (String race : homeworlds)
                {
                    if (i++ > 0)
                        msg += ", ";
                    // "Homeworld to :" is 14 characters; once the message passes 50, a newline
                    // goes before this race and before every later one, because the length stays
                    // over 50.
                    if (msg.length() > 50)
                        msg += "\n";
                    msg += race;
                }
            }
            else msg = "Home Planet: for other race(s)";
            return msg;
        }
        return null;
    }

    /**
     * If there is no colony on the specified planet, give a
     * colonisation score indicating the desirability of colonising it.
     * 
     * @return A likeliness to colonise score, or null.
     */
    private String describeUnclaimed(MapTile node, int planetNo)
    {
        // Only a planet without a colony gets a potential score; a colonised one returns null.
        Ship colony = this.colonies.getColony(this.game.getLocation(), planetNo);

        if (colony == null)
            return describeColonyPotential(node, planetNo);
        
        return null;
    }
    
    /**
     * Gives a measure of how good it would be to colonise this planet,
     * compared with the reference planet.
     * 
     * @return the colony potential text, or null if the score is below 5
     */
    private String describeColonyPotential(MapTile node, int planetNo)
    {
        if (this.game.getGalaxy() == null || this.game.getSystem() == null)
            return null;

        Planet p = this.game.getGalaxy().getPlanet( this.game.getLocation(), planetNo );
        if (p == null)
            return null;

        final int MIN_HABITABILITY = 5;
        // The score compares the reference planet with this one: a score of 5 gives "Colony
        // potential: 5", while 4 gives null.
        int score = Ship.similarityScore( this.referencePlanet, p );
        if (score >= MIN_HABITABILITY)
            return "Colony potential: " + score;

        return null;
    }

    public final String getColonyDetails(MapTile node, int planetNo)
    {
        if (this.colonies == null || this.playerInfo == null || this.referencePlanet == null || this.game.getSystem() == null)
            return null;
        
        Ship colony = this.colonies.getColony( this.game.getLocation(), planetNo );
        String msg = "";
        
        // Without a colony the tooltip text is used instead: the homeworld line, the colony
        // potential, or an empty string, which drawDetails draws as nothing.
        if (colony == null)
            return getTooltipText( node, planetNo );

        // The first line reads like "Owner Pop:12 (max 20)", which drawDetails splits at the colon
        // into "Owner Pop" and "12 (max 20)".
        if (colony.getOwner() != null)
            msg += colony.getOwner().getName();
        else msg += colony.getName();
        
        msg += " Pop:" + colony.getPop() + " (max " + colony.getMaxPop() + ")";

        // A colony of another race may get a tab-led "Your Colony potential: n" line; the player's
        // own colony shows its stored goods instead when they are above zero.
        if (colony.getRaceId() != this.playerInfo.getOrder().getPlayerId())
        {
            String info = describeColonyPotential( node, planetNo );
            if (info != null) msg += "\n\tYour " + info;
        }
        else if (colony.getGoodsStored() > 0)
        {
            msg += "\nGoods stored :" + colony.getGoodsStored();
        }
        // Every colony ends with exactly one repair line, chosen by isCrippled.
        if (colony.isCrippled())
            msg += "\n\t[Too small for ship habitat repair]";
        else msg += "\n\t[Habitat repair in gravwell possible] : ";

        return msg;
    }

    /**
     * Builds hover text behind the same guard: the homeworld line first, then the potential for an
     * unclaimed planet, then a colony summary; a planet with none of these gives an empty string.
     */
    public final String getTooltipText(MapTile node, int planetNo)
    {
        if (this.colonies == null || this.playerInfo == null || this.referencePlanet == null || this.game.getSystem() == null)
            return null;

        String msg;
        msg = describeHomeworld( node, planetNo );
        if (msg != null)
            return msg;

        msg = describeUnclaimed( node, planetNo );
        if (msg != null)
            return msg;

        msg = "";
        
        Ship colony = this.colonies.getColony( this.game.getLocation(), planetNo );
        if (colony != null)
        {
            if (colony.getOwner() != null)
                msg += colony.getOwner().getName();
            else msg += colony.getName();

            msg += " Pop:" + colony.getPop();
            msg += " (max " + colony.getMaxPop() + ")";
            // Goods are shown for any colony with stock, whereas getColonyDetails shows them only
            // for the player's own.
            if (colony.getGoodsStored() > 0)
                msg += " Goods:" + colony.getGoodsStored();
            
            if (colony.getRaceId() != this.playerInfo.getOrder().getPlayerId())
            {
                String info = describeColonyPotential( node, planetNo );
                if (info != null) msg += "\n\tYour " + info;
            }
            else if (! colony.isCrippled()) {
                msg += "\n\t[Habitat repair in gravwell possible] : ";
            }
        }
        
        return msg;
    }
    


    public final int drawCenteredText( Graphics g, FontMetrics fm, int yOff, String text )
    {
        return drawCenteredTextWithColor( g, fm, yOff, text, Color.white );
    }

    public final int drawCenteredTextWithColor( Graphics g, FontMetrics fm, int yOff, String text, Color color )
    {
        int strLength = fm.stringWidth( text );
        // Measured with the given metrics: an 80-pixel string gives xOff = (200 - 80) / 2 = 60,
        // which is returned.
        int xOff = (panelWidth - strLength) / 2;
        g.setColor( GameWindow.BLACK_BG );
        // Fills the band one line height above the baseline with the background colour, so earlier
        // text in that band is painted over.
        g.fillRect( 0, yOff - lineHeight2, panelWidth, lineHeight2 );
        g.setColor( color );
        g.drawString( text, xOff, yOff );

        return xOff;
    }
    
    protected final int drawLines(Graphics g, int yOff, String text)
    {
        return drawLinesWithColor( g, yOff, text, Color.white );
    }

    protected final int drawLinesWithColor(Graphics g, int yOff, String text, Color color)
    {
        // Null text draws nothing and returns yOff unchanged.
        if (text == null)
            return yOff;
        
        g.setColor( color );
        StringTokenizer tokenizer = new StringTokenizer( text, "\n" );
        while (tokenizer.hasMoreTokens())
        {
            String line = tokenizer.nextToken();
            // Each line is measured with the graphics context's current font and centred on its
            // own; empty lines are skipped by the tokenizer and take no space.
            int xOff = g.getFontMetrics().stringWidth( line );
            g.drawString( line, (panelWidth - xOff) / 2, yOff );
            yOff += lineHeight2;
        }
        
        return yOff;
    }

    /**
     * Draws the non-blank lines of a text, centred vertically in the
     * given area.
     * 
     * @param g graphics context
     * @param xOff x offset of text
     * @param yOff y offset text (approx)
     * @param midMargin available message area
     * @param text the text to render
     * @return y offset after the last line
     */
    protected final int drawWrappedText( Graphics g, int xOff, int yOff, int midMargin, String text )
    {
        StringTokenizer messageLines = new StringTokenizer(text, "\n");
        ArrayList<String> messageTokens = new ArrayList<String>();
        while (messageLines.hasMoreTokens())
        {
            String token = messageLines.nextToken();
            // Whitespace-only lines are dropped before measuring, so they take no space.
            if (token.trim().length() == 0)
                continue;
            messageTokens.add(token);
        }
        if (messageTokens.size() == 0)
            return yOff; // empty text buffer
        int pixels = lineHeight2 * messageTokens.size();

        // The slack is added above the text as half of the spare height: 3 lines take 24 pixels,
        // so with midMargin 40 the text moves down 8. Text taller than the area is not shifted.
        if (pixels < midMargin)
            yOff += (midMargin - pixels) / 2;


        for (String token : messageTokens)
        {
            g.setColor( Color.white );
            // Each line is drawn 4 pixels below its slot's y, while the returned y advances by 8
            // per line.
            g.drawString( token, xOff, yOff + 4 );
            yOff += lineHeight2;
        }
        
        return yOff;
    }
}
