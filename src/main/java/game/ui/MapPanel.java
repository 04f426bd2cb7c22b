package game.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

import com.ralmeria.dl.images.ImageMan;

import R.MetaIconCache;
import app.report.OrderLink;
import game.model.Player;
import game.model.ShipData;
import game.model.ShipDesign;
import game.view.RaceDb;
import galaxy2.Galaxy;
import galaxy2.HexCell;
import galaxy2.MapTile;
import galaxy2.StarSystem;
import galaxy2.TileGrid;

/**
 * The main hex map. It shows the galactic map or one system, as the Game says, with the units of
 * the report, the selected unit and the ships' move routes.
 *
 * Cells are flat-topped hexes in 24 by 24 pixel boxes. Columns are 18 pixels apart and odd
 * columns sit half a cell (12 pixels) lower, so the north neighbour of (x,y) is (x,y-1) and the
 * north-east one is (x+1,y-1) from an even column and (x+1,y) from an odd one. Zoomed out, the
 * whole drawing is scaled to half size, so cells are 12 pixels on screen.
 */
public class MapPanel extends JPanel {
    static final long serialVersionUID = 1L;

    private static final int CELL = 24;
    private static final int COLUMN_STEP = 18;
    private static final int HALF = 12;

    /** The same heat colours as the minimap, for heat 0 to 7. */
    private static final Color[] HEAT_COLOURS = {
        new Color(0x94, 0x66, 0x66),
        new Color(0xc6, 0x00, 0x00),
        new Color(0xff, 0x42, 0xff),
        new Color(0x42, 0x42, 0xff),
        new Color(0x42, 0xff, 0xff),
        new Color(0x42, 0xff, 0x42),
        new Color(0xff, 0xff, 0x42),
        new Color(0xff, 0x42, 0x42)
    };
    private static final Color GRID_COLOUR = new Color(0x30, 0x30, 0x30);
    private static final Color REACH_COLOUR = new Color(0x10, 0x20, 0x40);
    private static final Color LOCATION_COLOUR = Color.white;
    private static final Color SELECTED_COLOUR = Color.yellow;
    private static final Color FILTER_COLOUR = Color.cyan;
    private static final Color ROUTE_COLOUR = Color.green;
    private static final Color OTHER_ROUTE_COLOUR = new Color(0x00, 0x80, 0x00);

    private final Game mapState;
    private final ShipDrawer shipDrawer;
    /** The outline of one cell box, at 0,0. */
    private final Polygon hexShape = new Polygon(new int[] { 6, 18, 24, 18, 6, 0 }, new int[] { 0, 0, 12, 24, 24, 12 }, 6);

    private Galaxy galaxy;
    private MapView miniMap;
    /** The top-left cell of the view. */
    private Point origin = new Point(0, 0);
    /** The system whose view origin was last set, so a newly opened system starts centred. */
    private HexCell shownSystem;
    private Point mousePoint = new Point(0, 0);

    private RaceDb report;
    private int ownRaceId = -1;
    private int selectedRaceId = -1;
    private ShipData selectedUnit;

    private boolean showUnits;
    private boolean showOutgoing = true;
    private boolean zoomed;
    private boolean hover;

    /**
     * Create the map panel
     * @param mapState the game state that says which map is shown
     */
    public MapPanel(Game mapState) {
        super();
        this.mapState = mapState;
        this.shipDrawer = new ShipDrawer(this);
        setBackground(Color.black);
        setOpaque(true);
        setPreferredSize(new Dimension(30 * COLUMN_STEP + 6, 20 * CELL + HALF));
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent evt) {
                mousePoint = evt.getPoint();
            }

            @Override
            public void mouseDragged(MouseEvent evt) {
                mousePoint = evt.getPoint();
            }
        });
    }

    /**
     * Attach the galaxy and the minimap, and centre the view on a cell
     * @param galaxy the galaxy to show, or null to clear the map
     * @param x the cell x to centre on
     * @param y the cell y to centre on
     * @param miniMap the minimap whose cursor follows the view
     */
    public final void attachMap(Galaxy galaxy, int x, int y, MapView miniMap) {
        this.galaxy = galaxy;
        this.miniMap = miniMap;
        if (galaxy == null) {
            origin = new Point(0, 0);
            repaint();
            return;
        }
        clampView(x, y);
    }

    /**
     * Centre the view on a cell, keeping it inside the map
     * @param cellX the cell x to centre on
     * @param cellY the cell y to centre on
     * @return the top-left cell of the view actually used
     */
    public final Point clampView(int cellX, int cellY) {
        Dimension grid = getGridSize();
        origin = clampOrigin(cellX - grid.width / 2, cellY - grid.height / 2);
        if (!mapState.isGalactic() && mapState.getLocation() != null) {
            shownSystem = new HexCell(mapState.getLocation());
        }
        if (miniMap != null) {
            miniMap.setCursor(new Point(origin), grid);
            miniMap.repaint();
        }
        repaint();
        return new Point(origin);
    }

    /**
     * @return the number of columns and rows of cells wholly shown
     */
    public final Dimension getGridSize() {
        int width = getWidth();
        int height = getHeight();
        // Before the first layout the preferred size stands in.
        if (width <= 0 || height <= 0) {
            width = getPreferredSize().width;
            height = getPreferredSize().height;
        }
        double scale = getScale();
        int columns = ((int) (width / scale) - (CELL - COLUMN_STEP)) / COLUMN_STEP;
        int rows = ((int) (height / scale) - HALF) / CELL;
        return new Dimension(Math.max(1, columns), Math.max(1, rows));
    }

    /**
     * @return the top-left cell of the view
     */
    public final Point getViewOrigin() {
        return currentOrigin();
    }

    /**
     * Find the cell under a point of the panel
     * @param px the x pixel
     * @param py the y pixel
     * @return the cell, or null when the point is off the panel or off the map
     */
    public final HexCell pixelToCell(int px, int py) {
        if (px < 0 || py < 0 || px >= getWidth() || py >= getHeight()) {
            return null;
        }
        Point view = currentOrigin();
        double scale = getScale();
        int mx = (int) Math.floor(px / scale);
        int my = (int) Math.floor(py / scale);

        int column = Math.floorDiv(mx, COLUMN_STEP);
        int localX = mx - column * COLUMN_STEP;
        int row = Math.floorDiv(my - columnOffset(column + view.x), CELL);
        if (localX < CELL - COLUMN_STEP) {
            // The left six pixels of a column are shared with the right point of the column
            // before it: outside this cell's slanted left edges the point is in that column.
            int localY = my - columnOffset(column + view.x) - row * CELL;
            if (localX * 2 < Math.abs(localY - HALF)) {
                column--;
                row = Math.floorDiv(my - columnOffset(column + view.x), CELL);
            }
        }

        HexCell cell = new HexCell(view.x + column, view.y + row);
        Dimension size = getMapSize();
        if (cell.x < 0 || cell.y < 0 || cell.x >= size.width || cell.y >= size.height) {
            return null;
        }
        return cell;
    }

    /**
     * Find the top-left corner of a cell's 24 by 24 box. The centre of the box is 12,12 further
     * on, and pixelToCell maps it back to the cell. Zoomed out, the panel draws at half scale, so
     * the box is 12 by 12 on screen.
     * @param cellX the cell x, counted from the view origin
     * @param cellY the cell y, counted from the view origin
     * @param out set to the corner
     */
    public final void cellToPixel(int cellX, int cellY, Point out) {
        Point view = currentOrigin();
        out.x = cellX * COLUMN_STEP;
        out.y = cellY * CELL + columnOffset(cellX + view.x);
    }

    /**
     * @param showUnits true to draw the routes of all the player's ships, false for the selected
     * one only
     */
    public final void setShowUnits(boolean showUnits) {
        this.showUnits = showUnits;
        repaint();
    }

    /**
     * @param showOutgoing true to draw the ships on the galactic map
     */
    public final void setShowOutgoing(boolean showOutgoing) {
        this.showOutgoing = showOutgoing;
        repaint();
    }

    /**
     * Zoom out to half size cells, keeping the centre of the view
     * @param zoomed true to zoom out
     */
    public final void setZoomed(boolean zoomed) {
        if (this.zoomed == zoomed) {
            return;
        }
        Point view = currentOrigin();
        Dimension grid = getGridSize();
        int centreX = view.x + grid.width / 2;
        int centreY = view.y + grid.height / 2;
        this.zoomed = zoomed;
        clampView(centreX, centreY);
    }

    /**
     * @return true while the transparent mode key is held
     */
    public final boolean isHover() {
        return hover;
    }

    /**
     * @param hover true to draw the units see-through
     */
    public final void setHover(boolean hover) {
        this.hover = hover;
        repaint();
    }

    /**
     * Select a unit, moving the view to it when it is out of view
     * @param unit the unit, or null for none
     */
    public final void setSelectedUnit(ShipData unit) {
        selectedUnit = unit;
        if (unit != null) {
            HexCell cell = cellOf(unit);
            if (cell != null) {
                Point view = currentOrigin();
                Dimension grid = getGridSize();
                if (cell.x < view.x || cell.y < view.y || cell.x >= view.x + grid.width || cell.y >= view.y + grid.height) {
                    clampView(cell.x, cell.y);
                }
            }
        }
        repaint();
    }

    /**
     * @param raceId the race selected in the race list, whose units are ringed unless it is the
     * player's own
     */
    public final void setPlayerIndex(int raceId) {
        selectedRaceId = raceId;
        repaint();
    }

    /**
     * @param report the turn database whose units are drawn
     * @param playerIndex the player's own race id
     */
    public final void setReport(RaceDb report, int playerIndex) {
        this.report = report;
        this.ownRaceId = playerIndex;
        repaint();
    }

    /**
     * @return the last mouse position over the panel
     */
    public final Point getMousePoint() {
        return new Point(mousePoint);
    }

    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.scale(getScale(), getScale());
        Point view = currentOrigin();
        Dimension grid = getGridSize();
        Point pixel = new Point();

        ArrayList units = allUnits();
        if (galacticShown()) {
            drawGalaxy(g2, view, grid, pixel);
            HexCell location = mapState.getLocation();
            if (location != null) {
                shipDrawer.drawPath(g2, view.x, view.y, true, location, 0, LOCATION_COLOUR);
            }
            if (showOutgoing) {
                drawUnits(g2, units, pixel);
            }
            drawRoutes(g2, units, view);
        } else if (systemShown()) {
            drawSystem(g2, mapState.getTileGrid(), view, grid, pixel);
            drawUnits(g2, units, pixel);
            drawRoutes(g2, units, view);
        }

        if (selectedUnit != null) {
            HexCell cell = cellOf(selectedUnit);
            if (cell != null) {
                shipDrawer.drawPath(g2, view.x, view.y, true, cell, 0, SELECTED_COLOUR);
            }
        }
        g2.dispose();
    }

    /**
     * Draw the star systems, and shade the cells the player can reach this turn
     */
    private void drawGalaxy(Graphics2D g, Point view, Dimension grid, Point pixel) {
        for (int column = 0; column <= grid.width + 1; column++) {
            // Row -1 fills the half cells above the odd columns.
            for (int row = -1; row <= grid.height + 1; row++) {
                int x = view.x + column;
                int y = view.y + row;
                if (!galaxy().isInside(x, y)) {
                    continue;
                }
                cellToPixel(column, row, pixel);
                Polygon hex = hexAt(pixel);
                if (galaxy().hasFlagAt(x, y, (byte) 1) || galaxy().hasFlagAt(x, y, (byte) 2)
                        || galaxy().hasFlagAt(x, y, (byte) 4) || galaxy().hasFlagAt(x, y, (byte) 8)) {
                    g.setColor(REACH_COLOUR);
                    g.fillPolygon(hex);
                }
                g.setColor(GRID_COLOUR);
                g.drawPolygon(hex);

                StarSystem system = galaxy().getSystem(x, y);
                if (system != null) {
                    // Levels 8 to 14 give dots of radius 3 to 6; the star images follow at 76.
                    int level = system.getLevel();
                    int radius = 3 + (level - 8) / 2;
                    g.setColor(system.getColor());
                    g.fillOval(pixel.x + HALF - radius, pixel.y + HALF - radius, radius * 2, radius * 2);
                    Image image = ImageMan.getLoadedImage(68 + level);
                    if (image != null) {
                        g.drawImage(image, pixel.x, pixel.y, CELL, CELL, this);
                    }
                    // Systems the galactic filter picks stand out.
                    if (report != null && mapState.matchesFilter(x, y, report, ownRaceId, 0)) {
                        g.setColor(FILTER_COLOUR);
                        g.drawOval(pixel.x + 1, pixel.y + 1, CELL - 2, CELL - 2);
                    }
                }
            }
        }
    }

    /**
     * Draw the cells of a system by heat, then its sun, planets and moon rings
     */
    private void drawSystem(Graphics2D g, TileGrid tiles, Point view, Dimension grid, Point pixel) {
        Dimension size = getMapSize();
        for (int column = 0; column <= grid.width + 1; column++) {
            // Row -1 fills the half cells above the odd columns.
            for (int row = -1; row <= grid.height + 1; row++) {
                int x = view.x + column;
                int y = view.y + row;
                if (x < 0 || y < 0 || x >= size.width || y >= size.height) {
                    continue;
                }
                cellToPixel(column, row, pixel);
                Polygon hex = hexAt(pixel);
                int heat = tiles.getHeat(x, y);
                Color colour = HEAT_COLOURS[Math.max(0, Math.min(heat, HEAT_COLOURS.length - 1))];
                // As on the minimap: unmarked cells are two steps darker, and heat-0 cells with
                // flag 64 one more.
                if (!tiles.isMarked(x, y)) {
                    colour = colour.darker().darker();
                }
                if (heat == 0 && tiles.hasFlag(x, y, (byte) 64)) {
                    colour = colour.darker();
                }
                g.setColor(colour);
                g.fillPolygon(hex);
                g.setColor(GRID_COLOUR);
                g.drawPolygon(hex);
            }
        }

        int index = 0;
        for (MapTile tile : (Vector<MapTile>) tiles.getTiles()) {
            HexCell anchor = tile.getAnchor();
            if (anchor != null) {
                // The sun is always the first tile.
                drawBody(g, anchor, tile.getImage(false, false), index == 0 ? Color.yellow : Color.lightGray, index == 0 ? 8 : 5, view, pixel);
            } else if (tile.getCells() != null) {
                for (HexCell cell : (Vector<HexCell>) tile.getCells()) {
                    drawBody(g, cell, tile.getImage(true, false), Color.gray, 2, view, pixel);
                }
            }
            index++;
        }
    }

    private void drawBody(Graphics2D g, HexCell cell, Image image, Color colour, int radius, Point view, Point pixel) {
        cellToPixel(cell.x - view.x, cell.y - view.y, pixel);
        g.setColor(colour);
        g.fillOval(pixel.x + HALF - radius, pixel.y + HALF - radius, radius * 2, radius * 2);
        if (image != null) {
            g.drawImage(image, pixel.x, pixel.y, CELL, CELL, this);
        }
    }

    /**
     * Draw the units of the shown map: on the galactic map the ships at their galactic cells, in
     * a system the units inside it. In transparent mode they are drawn see-through.
     */
    private void drawUnits(Graphics2D g, ArrayList units, Point pixel) {
        Graphics2D ug = (Graphics2D) g.create();
        if (hover) {
            ug.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
        }
        Point view = currentOrigin();
        boolean galactic = galacticShown();
        for (Iterator i = units.iterator(); i.hasNext();) {
            ShipData unit = (ShipData) i.next();
            if (galactic && !unit.isEditable()) {
                continue;
            }
            HexCell cell = cellOf(unit);
            if (cell == null) {
                continue;
            }
            cellToPixel(cell.x - view.x, cell.y - view.y, pixel);
            // On the galactic map a small marker sits in the cell's corner, clear of the star.
            int size = galactic ? 10 : 20;
            int x = galactic ? pixel.x + CELL - 6 - size : pixel.x + 2;
            int y = galactic ? pixel.y + 2 : pixel.y + 2;

            ug.setColor(ownerColour(unit));
            ug.fillRect(x, y, size, size);
            Player owner = unit.getListener();
            if (owner != null) {
                MetaIconCache.paintTile(unit, this, ug, x, y, size, false, galactic, false, false, false);
            }
            if (unit.getRaceId() == selectedRaceId && selectedRaceId != ownRaceId) {
                ug.setColor(Color.white);
                ug.drawRect(x - 1, y - 1, size + 1, size + 1);
            }
        }
        ug.dispose();
    }

    /**
     * Outline the move route of the selected ship, or of every own ship on the shown map when all
     * orders are shown
     */
    private void drawRoutes(Graphics2D g, ArrayList units, Point view) {
        if (showUnits) {
            for (Iterator i = units.iterator(); i.hasNext();) {
                ShipData unit = (ShipData) i.next();
                if (unit != selectedUnit && unit.getRaceId() == ownRaceId) {
                    drawRoute(g, unit, view, OTHER_ROUTE_COLOUR);
                }
            }
        }
        if (selectedUnit != null) {
            drawRoute(g, selectedUnit, view, ROUTE_COLOUR);
        }
    }

    /**
     * A ship's route holds galactic cells while it is outside a system and the system's cells
     * while it is inside one, so it is drawn only on that map.
     */
    private void drawRoute(Graphics2D g, ShipData unit, Point view, Color colour) {
        if (!unit.isEditable() || cellOf(unit) == null || (galacticShown() && unit.isInSystem())) {
            return;
        }
        ArrayList route = ((ShipDesign) unit).getState().getMoveOrder().getRoute();
        if (route == null) {
            return;
        }
        for (Iterator i = route.iterator(); i.hasNext();) {
            shipDrawer.drawPath(g, view.x, view.y, false, (HexCell) i.next(), 0, colour);
        }
    }

    /**
     * @return the unit's cell on the shown map, or null when it is not on it
     */
    private HexCell cellOf(ShipData unit) {
        if (galacticShown()) {
            // Units inside a system show at that system on the galactic map.
            return unit.getGalacticCell();
        }
        if (systemShown()) {
            HexCell location = mapState.getLocation();
            if (unit.isInSystem() && location != null && location.equals(unit.getGalacticCell())) {
                return unit.getSolarCell();
            }
        }
        return null;
    }

    private ArrayList allUnits() {
        ArrayList units = new ArrayList();
        if (report == null) {
            return units;
        }
        for (Iterator i = report.getAllTurnDetails().iterator(); i.hasNext();) {
            units.addAll(((OrderLink) i.next()).getOrder().getItems());
        }
        return units;
    }

    private Color ownerColour(ShipData unit) {
        Player owner = unit.getListener();
        if (owner == null) {
            return Color.gray;
        }
        int index = owner.getColorIndex1();
        if (index < 0 || index >= PlayerColors.palette.length) {
            return Color.gray;
        }
        int[] rgb = PlayerColors.palette[index];
        return new Color(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * @return the attached galaxy, or before any is attached the one the game state holds
     */
    private Galaxy galaxy() {
        return galaxy != null ? galaxy : mapState.getGalaxy();
    }

    private boolean galacticShown() {
        return mapState.isGalactic() && galaxy() != null;
    }

    private boolean systemShown() {
        return !mapState.isGalactic() && mapState.getTileGrid() != null;
    }

    /**
     * @return the size in cells of the shown map, 0 by 0 when none is shown
     */
    private Dimension getMapSize() {
        if (galacticShown()) {
            return new Dimension(galaxy().getWidth(), galaxy().getHeight());
        }
        if (systemShown()) {
            return mapState.getTileGrid().getBounds().getSize();
        }
        return new Dimension(0, 0);
    }

    /**
     * The view origin kept inside the shown map. A system other than the one last shown opens
     * centred.
     */
    private Point currentOrigin() {
        if (systemShown() && mapState.getLocation() != null && !mapState.getLocation().equals(shownSystem)) {
            Dimension size = getMapSize();
            clampView(size.width / 2, size.height / 2);
        }
        return clampOrigin(origin.x, origin.y);
    }

    private Point clampOrigin(int x, int y) {
        Dimension size = getMapSize();
        Dimension grid = getGridSize();
        x = Math.max(0, Math.min(x, size.width - grid.width));
        y = Math.max(0, Math.min(y, size.height - grid.height));
        return new Point(x, y);
    }

    /**
     * @return 12 pixels down for odd columns
     */
    private static int columnOffset(int column) {
        return (column & 1) * HALF;
    }

    private Polygon hexAt(Point pixel) {
        Polygon hex = new Polygon(hexShape.xpoints, hexShape.ypoints, hexShape.npoints);
        hex.translate(pixel.x, pixel.y);
        return hex;
    }

    private double getScale() {
        return zoomed ? 0.5 : 1.0;
    }
}
