/*
 * Main game window. It builds the Swing layout and menus, takes a loaded turn report through
 * onTurnLoaded, and then lets the player browse the galactic map, single star systems and earlier
 * turns while entering ship orders. Mouse, key and list events feed the selection methods
 * (setSelectedObject, applySelection, selectRace) and refreshView. refreshView decides which race
 * database is shown, whether the galactic or a system map is drawn, and which object stays
 * selected. The shared state is the selection fields, playerIndex, playerLink, selectedLink,
 * viewedDb (pointing at liveGalaxy, reportGalaxy or a loaded history record) and modeState, whose
 * phase decides whether orders can be entered. Menu and popup actions go to listener classes that
 * receive this window and can use the static package accessors at the end of the class;
 * updateMenuState is rerun after each mode change so the enabled items stay in step.
 */
package game.ui;

import com.ralmeria.darklight.design.ActionPlanner;
import com.ralmeria.darklight.design.DesignCallback;
import com.ralmeria.darklight.design.DroneDesignFrame;
import com.ralmeria.darklight.design.PlanConsumer;
import com.ralmeria.darklight.design.SelectionListener;
import com.ralmeria.darklight.design.ShipDesignPanel;
import com.ralmeria.dl.client.email.EmailWindow;
import com.ralmeria.dl.images.ImageMan;

import account.Session;
import flagship.FlagShipFinder;
import R.MetaIconCache;
import app.config.GamePaths;
import app.gui.LayoutUtils;
import app.orders.OrdersManager;
import app.orders.TurnHistoryStore;
import app.report.OrderLink;
import app.report.OrderValidator;
import app.report.PlayerInfo;
import app.report.ShipOrderMap;
import app.report.SpawnDroneOrder;
import app.report.TargetType;
import colony.list.PlanetCellRenderer;
import colony.list.PlanetListModel;
import comms.CommsMonitorDialog;
import drones.MoveRoute;
import fleet.tree.FleetTreeController;
import fleet.tree.ShipCategories;
import talravel.ShipListModel;
import talravel.SpaceObjectRenderer;
import galaxy2.Galaxy;
import galaxy2.HexCell;
import galaxy2.MapTile;
import game.model.Drone2;
import game.model.Player;
import game.model.Ship;
import game.model.ShipData;
import game.model.ShipDesign;
import game.view.RaceDb;
import game.view.StarSystem;
import game.view.TurnCallback;
import game.view.TurnReport;
import search.SearchNode;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionListener;

/**
 * Main application window for RipSpace.
 */
public class GameWindow extends JFrame implements MouseListener, MouseMotionListener, SelectionListener, PlanConsumer, DesignCallback, TurnCallback {
	static final long serialVersionUID = 1L;

	/**
	 * Built once when the class initialises, so the version numbers are read from HelpFrame's
	 * static fields at that moment; showHelp passes this text to the help frame it creates.
	 */
	public static final String ABOUT_TEXT = "RipSpace - by Nimbus Studio\nCopyright (c) 2008 by Harbor Code Works. All rights reserved\n\nhttp://www.nimbus.example/\n\n\nVersion " + HelpFrame.versionMajor + "." + HelpFrame.versionMinor + "\n\nPlease read the rules for instructions.";

    /**
     * Indexed by mapState.getHeat in mouseMoved. Only indexes 0 to 7 have a name.
     */
    private static final String TERRAIN_NAMES[] = new String[] { "Space", "Grav1", "Grav2", "Grav3", "Grav4", "Grav5", "Grav6", "Grav7" };
    
    /**
     * Shared colours: the panels use DARK_RED as background, and the lists, labels and order text
     * use BLACK_BG with WHITE_FG.
     */
    public static final Color BLACK_BG = Color.black;
    public static final Color WHITE_FG = Color.white;
    public static final Color NAVY = new Color(0, 0, 128);
    public static final Color PALE_CYAN = new Color(192, 255, 255);
    public static final Color DARK_RED = new Color(66, 0, 0);
    public static final Color BLACK = Color.BLACK;

    /**
     * Application entry point.
     *
     * @param args String[] command line parameters
     */
    public static final void main(String[] args) {
        // Passing true makes the constructor load all images before anything else. The null applet
        // adds the standalone-only file menu items and lets quitGame end the JVM.
        new GameWindow(true, null).setVisible(true);
    }

    /**
     * Loading is a side effect of constructing ImageMan with the component. The constructor later
     * reads the window icon through ImageMan.getInstance(), so an ImageMan has to exist before
     * that call.
     */
    public static final void loadImages(Component app) {
        System.out.println("Loading all images, please wait.");
        new ImageMan(app);
        System.out.println("\nImages done.");
    }

    /**
     * Frame used to display Help information to the users
     */
	private HelpFrame helpFrame;

    /**
     * Null when running standalone. buildMenus, quitGame, isStandalone and the OrdersManager
     * constructor flag all branch on this.
     */
    private JApplet applet;

    /**
     * Single-line message area. setStatus replaces the text, so only the latest message is
     * visible.
     */
    private JLabel statusLabel;

    private JPanel mainPanel;

    /**
     * Card stack on the left with two cards: "INFO" shows system or fleet details and "GalTac"
     * shows the galactic planet list.
     */
    private JPanel infoCards;

    private CardLayout infoLayout;

    private SystemInfoPanel systemInfoPanel;

    private MapPanel mapPanel;

    private JButton processButton;

    private JButton galacticButton;

    /**
     * Card stack under the map with three cards: "System" (day buttons), "Gal" (galactic filter)
     * and "GalN" (no astrogation data, with a download button).
     */
    private JPanel filterCards;

    private CardLayout filterLayout;

    private JButton minusDayButton;

    private JButton nowButton;

    private JButton plusDayButton;

    /**
     * Entries come from SystemFilter.filterNames. applyGalacticFilter passes the selected index
     * straight to mapState as the filter mode, and updateGalacticFilter relabels entry 1 with a
     * race name.
     */
    private JComboBox galacticFilter;

    /**
     * Starts with ShipCategories.categories and disabled. updateFleetFilter refills it with the
     * viewed race's categories, and selectRace reads the chosen entry to filter the ship list on
     * the galactic.
     */
    private JComboBox fleetFilter;

    private MapView mapView;

    /**
     * Holds plain race-name strings, built by rebuildRaceList with the player's race first.
     * selectRaceFromList maps a name back to a race through liveGalaxy.findRaceByName.
     */
    private JList raceList;

    private JList planetList;

    private PlanetListModel planetModel;

    /**
     * Rows are either fleet headers, for which shipModel.getShipAt returns null and getFleetAt
     * returns coordinates, or ship rows, for which getShipAt returns the ShipDesign.
     */
    private JList shipList;

    private ShipListModel shipModel = new ShipListModel();

    private JLabel modeLabel;

    /**
     * Not focusable, so keyboard input stays with the window's key handling. The text shows the
     * report header, colony details, notes or instructions, depending on the mode.
     */
    private JTextArea orderText;

    private JCheckBoxMenuItem showAllOrdersItem;

    private JCheckBoxMenuItem showShipsItem;

    private JCheckBoxMenuItem zoomOutItem;

    private JMenuItem jumpOutItem;

    private JMenuItem transferFlagItem;

    private JMenuItem selfDestructItem;

    private JMenuItem moveOrdersItem;

    private JMenuItem cumulativeMoveItem;

    private JMenuItem fireOrdersItem;

    private JMenuItem renameShipItem;

    private JMenuItem showCoordsItem;
    
    private JMenuItem showDemoItem;

    private JMenuItem clearRestartItem;

    private JMenuItem pasteReportItem;

    private JMenuItem copyOrdersItem;

    private JMenuItem getReportItem;

    private JMenuItem sendOrdersItem;

    private JMenuItem continueItem;

    private JMenuItem storeOrdersItem;

    private JMenuItem readReportItem;

    private JMenuItem saveOrdersItem;

    private JMenuItem exitItem;

    private JMenuItem joinItem;

    private JMenuItem updateDetailsItem;

    private JMenuItem restartItem;

    private JMenuItem organiseFleetsItem;

    private JMenuItem purchaseShipItem;

    private JMenuItem cloneShipItem;

    private JMenuItem exportShipItem;

    private JMenuItem importShipItem;

    private JMenuItem createEmpireItem;

    private JMenuItem manageEmpireItem;

    private JMenuItem playBackItem;

    private JMenuItem setOrdersItem;

    /**
     * Right-click menu for the player's own selected ship in a system view, built once by
     * buildCoordPopup.
     */
    private JPopupMenu shipPopup;

    private JMenuItem toggleJumpItem;

    private JMenuItem transferFlagPopupItem;

    private JMenuItem foldersItem;

    private JMenuItem sendEmailItem;

    /**
     * Dialogs here are created on first use and then reused, so their state can carry over between
     * openings.
     */
    private JoinDialog joinDialog;

    private RestartDialog restartDialog;

    private RenameShipDialog renameDialog;

    private DestructionConfirmDialog destructionDialog;

    private Session session;

    private EmailWindow emailWindow;

    private DroneDesignFrame designFrame;

    /**
     * Currently selected map object, or null. Editable objects are cast to ShipDesign and
     * non-editable ones to Drone2 when refreshView looks them up again. Order actions require it
     * to be non-null, editable and owned by playerIndex.
     */
    private ShipData selected;

    /**
     * Fleet tile last picked in a system view. findFleetTileAt uses it to cycle to the next tile
     * on repeated clicks at the same hex.
     */
    private MapTile selectedTile;

    /**
     * Colony whose details are shown in the order text; refreshView re-fetches it by id when the
     * viewed database changes.
     */
    private Ship selectedShip;

    // The race database currently being viewed, either the live one or the last turn report
    private RaceDb viewedDb;

    /**
     * Race id of the player, set from the report and compared with getRaceId() throughout to
     * decide ownership.
     */
    private int playerIndex;

    /**
     * Player's race entry in whichever database is currently viewed; applyTurnSource re-points it
     * each time the source changes.
     */
    private OrderLink playerLink;

    // Link of the race selected in the race list, or null if none selected
    private OrderLink selectedLink;

    private OrdersManager ordersManager;

    private ShipDesignManager designManager;

    /**
     * Database of the last turn as reported, shown when viewing the finished turn. Before any
     * report is loaded it is null.
     */
    private RaceDb reportGalaxy;

    /**
     * Database of the current turn into which new orders are written. Most lookups need it to be
     * non-null, so they only work after onTurnLoaded.
     */
    private RaceDb liveGalaxy;

    /**
     * Per-system history records. applyTurnSource loads turns older than the last report from it,
     * and onTurnLoaded saves the report into it.
     */
    private TurnHistoryStore viewState = new TurnHistoryStore();

    /**
     * Phase holder queried through isSetup, isFinished, isDemo, isRestarting, isJoining and
     * isIdle. Order entry is gated on isSetup.
     */
    private ModeState modeState = new ModeState();

    /**
     * Map state shared with mapPanel: galactic or system view, current location, tile grid,
     * elapsed ticks, markers and filter.
     */
    private Game mapState = new Game();

    /**
     * Built in onTurnLoaded from the player's race. reportFooter is set by showGalacticMap to name
     * the last viewed system, and the two together form the default order text.
     */
    private String reportHeader = ""; 

    private String reportFooter = "";

    /**
     * Set when handleKeyDown consumes a command key, so the next key release clears the held modes
     * in handleKeyUp.
     */
    private boolean keyHandled = false;

    /**
     * While true, a map click appends a route from the end of the existing route instead of
     * replacing it, and object hit-testing is skipped.
     */
    private boolean cumulativeMode = false;
    
    /**
     * While true, a left click in a system view opens the drone order frame for that hex instead
     * of moving.
     */
    private boolean fireMode = false;

    /**
     * Coordinate display toggled by X; in this mode mouseMoved writes hex details into the status
     * label.
     */
    private boolean coordMode = false;
    
    // Last coords which the mouse was over, updated as the mouse moves
    private HexCell lastHoverCoord = new HexCell(0, 0);

    /**
     * Hex of the last right-click popup, read by popup listeners through getPopupCoordOf.
     */
    private HexCell lastPopupCoord = new HexCell(0, 0);

    private int fireRange = 1;

    /**
     * Map-panel view origin after the last mini map click or cursor move, also used to place the
     * mini map cursor.
     */
    private Point lastClick;

    /**
     * Points at the most recently constructed window.
     */
    private static GameWindow instance;

    public GameWindow(boolean mainApp, JApplet applet) {
        // Stored before buildMenus, which reads it to decide whether the standalone-only file
        // items are created.
        this.applet = applet;
        if (mainApp) {
            loadImages(this);
        }
        // The session and managers are created before buildMenus because that method reads
        // ordersManager.getPrefs() for the initial check box states.
        session = new Session(this);
        ordersManager = new OrdersManager(this, this.applet != null, session);
        designManager = new ShipDesignManager(this);

        // prevent the user from simply closing the window
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        buildMenus();

        // Set before the rest of the UI is built, so it is already set while the panels are being
        // constructed.
        instance = this;

        mainPanel = new JPanel();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        GridBagLayout gbl = new GridBagLayout();
        mainPanel.setLayout(gbl);

        mainPanel.setBackground(DARK_RED);

        statusLabel = new JLabel("                 ");
        statusLabel.setForeground(java.awt.Color.white);        

        // The map panel draws from the same Game instance this window mutates, so changes to
        // mapState show on its next repaint.
        mapPanel = new MapPanel(mapState);

        mapView = new MapView();

        raceList = new JList();
        shipList = new JList(shipModel);
        // Each ship-list cell is rendered at 130 by 20 pixels.
        SpaceObjectRenderer spaceObjectRenderer = new SpaceObjectRenderer();
        spaceObjectRenderer.setPreferredSize(new Dimension(130, 20));
        shipList.setCellRenderer(spaceObjectRenderer);

        raceList.setForeground(WHITE_FG);
        raceList.setBackground(BLACK_BG);
        shipList.setForeground(WHITE_FG);
        shipList.setBackground(BLACK_BG);
        
        modeLabel = new JLabel("Order shown here");
        
        orderText = new JTextArea(60, 8);
        orderText.setLineWrap(true);
        orderText.setFocusable(false);

        //Process button for demo mode
        processButton = new JButton("Process");
        processButton.setToolTipText("Runs the turn for demo mode");
        processButton.addActionListener(new DemoModeListener(this));
        processButton.setFocusable(false);

        galacticButton = new JButton("Galactic View");
        galacticButton.setToolTipText("Back to Galactic View");
        galacticButton.setFocusable(false);
        galacticButton.addActionListener(new GalacticViewListener(this));

        minusDayButton = new JButton("Minus Day");
        minusDayButton.setToolTipText("Go back 1 day");
        minusDayButton.setFocusable(false);
        minusDayButton.addActionListener(new MinusDayListener(this));
        nowButton = new JButton("Now");
        nowButton.setToolTipText("Reset to this turn");
        nowButton.setFocusable(false);
        nowButton.addActionListener(new NowListener(this));
        plusDayButton = new JButton("Plus Day");
        plusDayButton.setToolTipText("Go forward 1 day");
        plusDayButton.setFocusable(false);
        plusDayButton.addActionListener(new PlusDayListener(this));
        galacticFilter = new JComboBox(SystemFilter.filterNames);
        galacticFilter.addActionListener(new GalacticFilterListener(this));
        galacticFilter.setFocusable(false);

        //ship listing filter
        fleetFilter = new JComboBox(ShipCategories.categories);
        fleetFilter.addActionListener(new FleetFilterListener(this));
        fleetFilter.setFocusable(false);
        fleetFilter.setEnabled(false);

        //Build the main panel layout
        Component strut;
        // Struts fix the column widths: column 1 is the design panel width plus 60, column 3 is
        // 125 pixels, and row 0 is 20 pixels high.
        strut = Box.createHorizontalStrut(ShipDesignPanel.PANEL_WIDTH + 60);
        LayoutUtils.addToGrid(mainPanel, strut, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 0);

        strut = Box.createHorizontalStrut(125);
        LayoutUtils.addToGrid(mainPanel, strut, 3, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 0);

        strut = Box.createVerticalStrut(20);
        LayoutUtils.addToGrid(mainPanel, strut, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 0);

        // The status text sits at the left and the demo Process button is pushed to the right by
        // the glue.
        Box statusBox = Box.createHorizontalBox();
        statusBox.add(statusLabel, new Float(0.0));
        statusBox.add(Box.createGlue());
        statusBox.add(processButton, new Float(1.0));
        LayoutUtils.addToGrid(mainPanel, statusBox, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0.0, 5, 5, 0, 5);

        LayoutUtils.addToGrid(mainPanel, galacticButton, 3, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0, 0, 5, 5, 0, 5);

        JPanel infoPanel = buildInfoPanel();
        // The info cards occupy column 1 across rows 1 to 9, beside the map in column 2 and the
        // side panel in column 3.
        LayoutUtils.addToGrid(mainPanel, infoPanel, 1, 1, 1, 9, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 0, 1, 5, 5, 5, 0);

        // The map takes all spare width and height, with weights 1 and 1.
        LayoutUtils.addToGrid(mainPanel, mapPanel, 2, 2, 1, 6, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1, 1, 5, 5, 5, 5);

        JPanel sidePanel = new JPanel();
        sidePanel.setBackground(DARK_RED);
        sidePanel.setLayout(new GridBagLayout());
        // The side panel holds the mini map, the race and ship lists, and the mode label.
        LayoutUtils.addToGrid(mainPanel, sidePanel, 3, 2, 1, 6, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 0);

        LayoutUtils.addToGrid(sidePanel, mapView, 3, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0, 0, 5, 0, 5, 5);

        JScrollPane raceScroller = new JScrollPane(raceList);

        JScrollPane shipScroller = new JScrollPane(shipList);
        
        // Called after buildInfoPanel has created planetList, because it registers listeners on
        // all three lists.
        addSelectionListeners();
        JLabel raceLabel = new JLabel("Known races");
        raceLabel.setBackground(BLACK_BG);
        raceLabel.setForeground(WHITE_FG);
        LayoutUtils.addToGrid(sidePanel, raceLabel, 3, 4, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 5);
        LayoutUtils.addToGrid(sidePanel, raceScroller, 3, 5, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0.25, 0.25, 0, 0, 5, 5);

        JLabel shipLabel = new JLabel("Known ships");
        shipLabel.setBackground(BLACK_BG);
        shipLabel.setForeground(WHITE_FG);
        LayoutUtils.addToGrid(sidePanel, shipLabel, 3, 6, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 5);
        LayoutUtils.addToGrid(sidePanel, shipScroller, 3, 7, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0.25, 0.75, 0, 0, 5, 5);
        
        LayoutUtils.addToGrid(sidePanel, modeLabel, 3, 8, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.25, 0, 0, 0, 5, 5);

        JPanel mapControlPanel = new JPanel();
        // The control row under the map holds the filter cards in column 1 and the fleet filter in
        // column 2.
        LayoutUtils.addToGrid(mainPanel, mapControlPanel, 2, 8, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH, 1, 0, 0, 5, 0, 5, 0, 0);
        mapControlPanel.setLayout(new GridBagLayout());
        mapControlPanel.setBackground(DARK_RED);

        JPanel fleetFilterPanel = new JPanel();
        fleetFilterPanel.setBackground(DARK_RED);
        fleetFilterPanel.setLayout(new GridBagLayout());
        LayoutUtils.addToGrid(mapControlPanel, fleetFilterPanel, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHEAST, 1, 0, 0, 5, 0, 5, 0, 0);

        //Add combo and label for the fleet filter
        JLabel fleetLabel = new JLabel("Fleet Filter");
        fleetLabel.setForeground(Color.white);
        LayoutUtils.addToGrid(fleetFilterPanel, fleetLabel, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 3, 0, 0, 0);
        LayoutUtils.addToGrid(fleetFilterPanel, fleetFilter, 2, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 5, 5, 0);

        filterCards = new JPanel();
        filterLayout = new CardLayout();
        filterCards.setLayout(filterLayout);
        // showSystemLayout chooses the card: "System" in a system view, "Gal" or "GalN" on the
        // galactic depending on whether astrogation fleets are loaded.
        LayoutUtils.addToGrid(mapControlPanel, filterCards, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1, 0, 0, 5, 0, 5, 0, 0);

        //Display for system
        JPanel daysPanel = new JPanel();
        daysPanel.setBackground(DARK_RED);
        daysPanel.setLayout(gbl);
        // The days card holds the plus, now and minus buttons, which step the viewed turn through
        // setTurnIndex-style listeners.
        filterCards.add(daysPanel, new String("System"));
        LayoutUtils.addToGrid(daysPanel, plusDayButton, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 0);
        LayoutUtils.addToGrid(daysPanel, nowButton, 2, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 5, 0, 0);
        LayoutUtils.addToGrid(daysPanel, minusDayButton, 3, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 5, 0, 0);

        //Display for galaxy with astrogation details
        JPanel galPanel = new JPanel();
        galPanel.setBackground(DARK_RED);
        galPanel.setLayout(gbl);
        filterCards.add(galPanel, new String("Gal"));        
        JLabel galacticFilterLabel = new JLabel("Galactic Filt ");
        galacticFilterLabel.setForeground(java.awt.Color.white);
        LayoutUtils.addToGrid(galPanel, galacticFilterLabel, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 3, 0, 0, 0);
        LayoutUtils.addToGrid(galPanel, galacticFilter, 2, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 5, 5, 0);

        //Display for galaxy without astrogation details
        JPanel galNPanel = new JPanel();
        galNPanel.setBackground(DARK_RED);
        galNPanel.setLayout(gbl);
        filterCards.add(galNPanel, new String("GalN"));
        
        // Shown when no astrogation data is available; the button starts another download.
        JLabel astroLabel = new JLabel("Filter options unavailable : Astrogation data not loaded.");
        astroLabel.setForeground(java.awt.Color.white);
        LayoutUtils.addToGrid(galNPanel, astroLabel, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 3, 0, 0, 0);

        JButton astroDownloadButton = new JButton("Try Astro File Now");
        astroDownloadButton.setFocusable(false);
        astroDownloadButton.setToolTipText("Contact the Nimbus Servers to download now");
        astroDownloadButton.setMargin(new Insets(0, 0, 0, 0));
        astroDownloadButton.addActionListener(new AstroDownloadListener(this));
        LayoutUtils.addToGrid(galNPanel, astroDownloadButton, 2, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 50, 0, 0);

        orderText.setForeground(WHITE_FG);
        orderText.setBackground(BLACK_BG);
        JScrollPane scrollText = new JScrollPane(orderText);
        scrollText.setForeground(WHITE_FG);
        scrollText.setBackground(BLACK_BG);
        scrollText.setMinimumSize(new Dimension(200, 100));

        // The order text spans the map and side columns at the bottom.
        LayoutUtils.addToGrid(mainPanel, scrollText, 2, 9, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1, 0, 0, 5, 5, 5);

        //---------- Events ---------
        mapPanel.addMouseListener(this);
        mapPanel.addMouseMotionListener(this);
        mapView.addMouseListener(this);
        raceList.setFocusable(false);
        shipList.setFocusable(false);
        
        // Registered with the global focus manager, so it sees key events dispatched in the
        // application before the focused component does.
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        kfm.addKeyEventDispatcher(new WindowKeyDispatcher(this));

        //Make sure we provide a special case handler for the standard close click on a window
        addWindowListener(new GameWindowCloseAdapter(this));

        // Starting state: ships are shown, zoom is off, the "no astrogation" filter card is
        // displayed, and the galactic button stays hidden until a system is opened.
        showShipsItem.setState(true);
        zoomOutItem.setState(false);
        filterLayout.show(filterCards, "GalN");
        galacticButton.setVisible(false);

        // make sure that the coords popup menu is ready
        buildCoordPopup();
        updateMenuState();
        updateTitle();
        setIconImage(ImageMan.getInstance().getLogo());

        pack();
        pack();
        pack();
        // The stored size and location replace whatever size pack chose.
        setSize(ordersManager.getPrefs().getWindowSize());
        Point loc = ordersManager.getPrefs().getWindowLocation();
        setLocation(loc.x, loc.y);
    }

    /**
     * Build the cards for the system info and the galactic planet list on the left hand side
     */
    private JPanel buildInfoPanel() {
        // The cards are created here and returned, and the constructor places them in the grid.
        infoCards = new JPanel();
        infoLayout = new CardLayout();
        infoCards.setLayout(infoLayout);

        //System information
        systemInfoPanel = new SystemInfoPanel();
        JScrollPane infoPane = new JScrollPane(systemInfoPanel);
        infoPane.getViewport().setBackground(BLACK_BG);

        //Galactic planet list
        planetModel = new PlanetListModel();
        planetList = new JList(planetModel);

        planetList.setCellRenderer(new PlanetCellRenderer());
        planetList.setFocusable(false);
        JScrollPane scroller = new JScrollPane(planetList);
        planetList.setBackground(BLACK_BG);
        scroller.getViewport().setBackground(BLACK_BG);
        JPanel galHolder = new JPanel(new GridBagLayout());
        LayoutUtils.addToGrid(galHolder, scroller, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0);
        galHolder.setBackground(BLACK_BG);
        infoCards.add(infoPane, "INFO");
        infoCards.add(galHolder, "GalTac");
        // The planet list card is shown first; refreshInfoPanel and the selection methods switch
        // to "INFO" once a system or object is chosen.
        infoLayout.show(infoCards, "GalTac");
        return infoCards;
    }

    private void addSelectionListeners() {
        // Creates new listener objects each time. It is always paired with
        // removeSelectionListeners so that each list never carries two copies.
        raceList.addListSelectionListener(new RaceSelectionListener(this));
        shipList.addListSelectionListener(new ShipSelectionListener(this));
        planetList.addListSelectionListener(new PlanetSelectionListener(this));
    }

    private void removeSelectionListeners() {
        // Removes every selection listener from the three lists. Callers wrap programmatic
        // selection changes in this and addSelectionListeners, so that setSelectedIndex or
        // clearSelection does not re-enter the select*FromList handlers.
        ListSelectionListener listeners[];
        listeners = raceList.getListSelectionListeners();
        int i;
        for (i = 0; i < listeners.length; i++) {
            raceList.removeListSelectionListener(listeners[i]);
        }
        listeners = shipList.getListSelectionListeners();
        for (i = 0; i < listeners.length; i++) {
            shipList.removeListSelectionListener(listeners[i]);
        }
        listeners = planetList.getListSelectionListeners();
        for (i = 0; i < listeners.length; i++) {
            planetList.removeListSelectionListener(listeners[i]);
        }
    }
    
    public final OrderLink getPlayerRace() {
        // Before a report is loaded this returns playerLink, for example the link made by
        // finishNewPlayer. Afterwards the player's entry is always looked up in liveGalaxy, even
        // while viewedDb is the report or a history record.
        if (liveGalaxy == null) {
            return playerLink;
        }
        return liveGalaxy.getRaceTurnDetails(playerIndex);
    }

    /**
     * Build the menu controls for the game.
     */
    private void buildMenus() {
        // Builds the menu bar and stores the items in fields so updateMenuState can enable and
        // disable them. The fields for standalone-only items stay null inside an applet.
        JMenuBar menubar = new JMenuBar();
        setJMenuBar(menubar);

        JMenu fileMenu = new JMenu("File");
        menubar.add(fileMenu);

        JMenuItem temp = new JMenuItem("Show Demo");
        fileMenu.add(temp);
        showDemoItem = temp;
        showDemoItem.addActionListener(new ShowDemoListener(this));

        temp = new JMenuItem("Clear/restart");
        fileMenu.add(temp);
        clearRestartItem = temp;
        clearRestartItem.addActionListener(new ResetGameListener(this));

        fileMenu.addSeparator();
        // File store and file read items exist only standalone; updateMenuState checks
        // readReportItem for null before touching these four items.
        if (applet == null) {
            temp = new JMenuItem("Store orders to continue later");
            fileMenu.add(temp);
            storeOrdersItem = temp;
            storeOrdersItem.addActionListener(new StoreOrdersListener(this));

            temp = new JMenuItem("Continue from last close down");
            fileMenu.add(temp);
            continueItem = temp;
            continueItem.addActionListener(new ContinueListener(this));
            fileMenu.addSeparator();
        }
        temp = new JMenuItem("Paste in last goes report");
        fileMenu.add(temp);
        pasteReportItem = temp;
        pasteReportItem.addActionListener(new PasteReportListener(this));

        temp = new JMenuItem("Copy out this goes orders");
        fileMenu.add(temp);
        copyOrdersItem = temp;
        copyOrdersItem.addActionListener(new CopyOrdersListener(this));

        fileMenu.addSeparator();
        // The online report and order items appear in both the standalone and the applet build.
        temp = new JMenuItem("Get go report on-line");
        fileMenu.add(temp);
        getReportItem = temp;
        getReportItem.addActionListener(new GetReportListener(this));

        temp = new JMenuItem("Send go orders on-line");
        fileMenu.add(temp);
        sendOrdersItem = temp;
        sendOrdersItem.addActionListener(new SendOrdersListener(this));
    
        fileMenu.addSeparator();
        if (applet == null) {
            temp = new JMenuItem("Read report from text file");
            fileMenu.add(temp);
            readReportItem = temp;
            readReportItem.addActionListener(new ReadReportListener(this));
        
            temp = new JMenuItem("Save orders to text file");
            fileMenu.add(temp);
            saveOrdersItem = temp;
            saveOrdersItem.addActionListener(new SaveOrdersListener(this));

            fileMenu.addSeparator();
        }
        temp = new JMenuItem("Exit");
        temp.addActionListener(new ExitListener(this));
        fileMenu.add(temp);
        exitItem = temp;

        // Join, details and restart; updateMenuState decides which of them are usable in each
        // phase.
        JMenu playerMenu = new JMenu("Player");
        menubar.add(playerMenu);

        temp = new JMenuItem("Join the game");
        playerMenu.add(temp);
        joinItem = temp;
        joinItem.addActionListener(new JoinListener(this));

        playerMenu.addSeparator();

        temp = new JMenuItem("Update your details");
        playerMenu.add(temp);
        updateDetailsItem = temp;
        updateDetailsItem.addActionListener(new UpdateDetailsListener(this));

        temp = new JMenuItem("Restart the game");
        playerMenu.add(temp);
        restartItem = temp;
        restartItem.addActionListener(new RestartGameListener(this));

        JMenu fleetMenu = new JMenu("Fleet");
        menubar.add(fleetMenu);

        organiseFleetsItem = new JMenuItem("Organise Fleets");
        fleetMenu.add(organiseFleetsItem);
        organiseFleetsItem.addActionListener(new OrganiseFleetsListener(this));

        purchaseShipItem = new JMenuItem("Purchase Ship");
        fleetMenu.add(purchaseShipItem);
        purchaseShipItem.addActionListener(new PurchaseShipListener(this));

        cloneShipItem = new JMenuItem("Clone selected ship");
        fleetMenu.add(cloneShipItem);
        cloneShipItem.addActionListener(new CloneShipListener(this));

        exportShipItem = new JMenuItem("Export selected ship as XML");
        fleetMenu.add(exportShipItem);
        exportShipItem.addActionListener(new ExportShipListener(this));

        importShipItem = new JMenuItem("Import XML ship design");
        fleetMenu.add(importShipItem);
        importShipItem.addActionListener(new ImportShipListener(this));

        JMenu empireMenu = new JMenu("Empire");
        menubar.add(empireMenu);

        createEmpireItem = new JMenuItem("Create an empire");
        empireMenu.add(createEmpireItem);
        createEmpireItem.addActionListener(new CreateEmpireListener(this));

        manageEmpireItem = new JMenuItem("Manage empire");
        empireMenu.add(manageEmpireItem);
        manageEmpireItem.addActionListener(new ManageEmpireListener(this));

        JMenu modeMenu = new JMenu("Mode");
        menubar.add(modeMenu);

        temp = new JMenuItem("Play back last go");
        modeMenu.add(temp);
        playBackItem = temp;
        playBackItem.addActionListener(new PlayBackListener(this));

        temp = new JMenuItem("Set orders");
        modeMenu.add(temp);
        setOrdersItem = temp;
        setOrdersItem.addActionListener(new SetOrdersListener(this));

        // View menu
        JMenu viewMenu = new JMenu("View");
        menubar.add(viewMenu);

        // Initial check states come from saved preferences; onTurnLoaded later applies the same
        // preferences to mapPanel.
        showAllOrdersItem = new JCheckBoxMenuItem("Show all orders");
        showAllOrdersItem.setSelected(ordersManager.getPrefs().isShowAllOrders());
        showAllOrdersItem.addActionListener(new ShowAllOrdersListener(this));
        viewMenu.add(showAllOrdersItem);

        showShipsItem = new JCheckBoxMenuItem("Show Ships (Galactic map)");
        showShipsItem.setSelected(ordersManager.getPrefs().isShowShips());
        // The ships and zoom items use change listeners rather than action listeners, so they are
        // notified on any state change of the button model, including programmatic setState calls.
        showShipsItem.addChangeListener(new ShowShipsListener(this));
        viewMenu.add(showShipsItem);
        
        //Toggle to zoom out the galactic
        zoomOutItem = new JCheckBoxMenuItem("Zoom Out");
        zoomOutItem.setSelected(ordersManager.getPrefs().isZoomOut());
        zoomOutItem.setMnemonic(KeyEvent.VK_Z);
        // Alt+Z toggles zoom through the menu accelerator; the other order accelerators likewise
        // use Alt with a letter or space.
        zoomOutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_MASK));
        zoomOutItem.addChangeListener(new ZoomChangeListener(this));
        viewMenu.add(zoomOutItem);
        
        JMenu orderMenu = new JMenu("Orders");
        menubar.add(orderMenu);

        jumpOutItem = new JMenuItem("Jump out of system");
        jumpOutItem.addActionListener(new JumpOutListener(this));
        orderMenu.add(jumpOutItem);

        transferFlagItem = new JMenuItem("Transfer Fleet Flag here");
        transferFlagItem.addActionListener(new TransferFlagListener(this));
        orderMenu.add(transferFlagItem);

        selfDestructItem = new JMenuItem("Self destruct/Salvage");
        selfDestructItem.addActionListener(new SelfDestructListener(this));
        orderMenu.add(selfDestructItem);

        moveOrdersItem = new JMenuItem("Move orders");
        moveOrdersItem.addActionListener(new MoveOrdersListener(this));
        // The Alt accelerators reach the mode listeners, while the same letters without modifiers
        // are handled by handleKeyDown.
        moveOrdersItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.ALT_MASK));
        orderMenu.add(moveOrdersItem);
        cumulativeMoveItem = new JMenuItem("Cumalative move");
        cumulativeMoveItem.addActionListener(new CumulativeMoveListener(this));
        cumulativeMoveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK));
        orderMenu.add(cumulativeMoveItem);  
        //fire/colonise drone orders
        fireOrdersItem = new JMenuItem("Fire orders");
        fireOrdersItem.addActionListener(new FireOrdersListener(this));
        fireOrdersItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.ALT_MASK));
        orderMenu.add(fireOrdersItem);   
        
        renameShipItem = new JMenuItem("Rename Ship");
        renameShipItem.addActionListener(new RenameShipListener(this));
        renameShipItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_MASK));        
        orderMenu.add(renameShipItem); 
        showCoordsItem = new JMenuItem("Show Coords");
        showCoordsItem.addActionListener(new ShowCoordsListener(this));
        showCoordsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK));        
        orderMenu.add(showCoordsItem);        
        // Mail menu
        JMenu mailMenu = new JMenu("FarMail");
        menubar.add(mailMenu);

        foldersItem = new JMenuItem("Folders");
        mailMenu.add(foldersItem);
        foldersItem.addActionListener(new FoldersListener(this));
        
        sendEmailItem = new JMenuItem("Send Email");
        mailMenu.add(sendEmailItem);
        sendEmailItem.addActionListener(new SendEmailListener(this));

        // Help menu
        JMenu helpMenu = new JMenu("Help");
        menubar.add(helpMenu);

        JMenuItem helpMenuItem = new JMenuItem("Help Me");
        helpMenu.add(helpMenuItem);
        helpMenuItem.addActionListener(new HelpListener(this));
    }

    /**
     * Switches the window into demo processing.
     */
    public final void enterTurnMode() {
        // Shows the Process button and sets the same phase 1 that onTurnLoaded applies when
        // modeState.isDemo() is true, then has the orders manager create its turn formatter.
        processButton.setVisible(true);
        modeState.setPhase(1);
        ordersManager.createTurnFormatter();
    }

    /**
     * Clears all loaded game data and resets the window
     */
    public final void resetGame() {
        // The lists are emptied with their listeners removed, so clearing them triggers no
        // selection. The map is detached only when one is held.
        processButton.setVisible(false);

        // Header and footer are emptied first, so any later setSelectedObject in setup mode writes
        // empty order text.
        reportHeader = "";
        reportFooter = "";
        setOrderText("");

        reportGalaxy = null;
        liveGalaxy = null;
        planetModel.clear();

        //clear any history
        viewState.clearCache();
        
        // All selection and player references are dropped; methods that dereference playerLink or
        // liveGalaxy must not run again until a new report is loaded.
        selected = null;
        selectedShip = null;
        playerIndex = 0;
        selectedLink = null;
        playerLink = null;
        viewedDb = null;
        modeState.setPhase(0);
        // Undoes the label change made by replaceDesign.
        purchaseShipItem.setText("Purchase Ship");
        cumulativeMode = false;
        fireMode = false;
        coordMode = false;
        setStatus("");
        removeSelectionListeners();
        raceList.removeAll();
        raceList.setListData(new Vector());
        // The ship model is cleared only when it holds rows.
        if (shipModel.getSize() > 0) {
            shipModel.clearShips();
        }
        addSelectionListeners();

        // Passing null detaches the galaxy from both the map panel and the mini map overlay.
        if (mapState.hasMap()) {
            mapPanel.attachMap(null, 0, 0, mapView);
            mapView.setOverlaySource((Galaxy) null);
        }
        if (session != null) {
            session.reset();
        }
        
        systemInfoPanel.reset();        
        mapState.reset();
        // Mail from the previous game is discarded along with the map state.
        ordersManager.getMailer().clearMessages();
        zoomOutItem.setState(false);

        mapView.repaint();
        mapPanel.repaint();
        repaint();
        // With viewedDb null and no demo running, updateMenuState enables demo, paste, get report
        // and read report, and disables sending and copying orders.
        updateMenuState();
    }

    /**
     * Takes in a loaded turn report and sets up the display for it
     * @param report the loaded turn report
     */
    @Override
    public final void onTurnLoaded(TurnReport report) {
        // Both databases are told the player's index before anything reads them. The report
        // database is last turn's view and the live one receives orders.
        reportGalaxy = report.getReportDb();
        liveGalaxy = report.getLiveDb();
        playerIndex = report.getRaceId();
        reportGalaxy.setPlayerIndex(playerIndex);
        liveGalaxy.setPlayerIndex(playerIndex);

        //Now process any message files the server laid down
        ArrayList messages = report.getMail();
        // Server mail arrives with the report; the folder window opens on its own only when the
        // Incoming folder has messages.
        ordersManager.getMailer().loadMessages(messages);
        if (ordersManager.getMailer().getFolder("Incoming").size() > 0) {
            showEmailWindow();
        }
        
        // The live database is viewed first, so raceLink below and the first refreshView work on
        // current-turn data.
        viewedDb = report.getLiveDb();

        report.getHomeCell();        

        // The galaxy has to be set before the icon cache, the markers and the ship model read it.
        mapState.setGalaxy(report.getGalaxy());

        // Icons from an earlier report are dropped before both databases repopulate the cache.
        MetaIconCache.clearCache();

        OrderLink raceLink = viewedDb.getRaceTurnDetails(playerIndex);
        session.getEmpire().setPlayerIndex(playerIndex);
        session.getEmpire().setMembers(report.getMembers());

        //Build the header's report section specific for that player
        String endDate = ("** You are playing for free **");
        // Upkeep is compared with colony fleet support. For example, an upkeep of 120 against
        // support of 100 appends "(No Ship Purchase Allowed)" to the header.
        int fleetCost = raceLink.getOrder().calculateUpkeep();
        String overSupport = "";
        if (fleetCost > raceLink.getOrder().getFleetSupport()) {
            overSupport = " (No Ship Purchase Allowed)";
        }

        // Example header: "Name [id=3 home @(10,4) Total colony fleet support 100 Current fleet
        // cost 90. ** You are playing for free **]" followed by the galaxy name on a new line.
        reportHeader = raceLink.getOrder().getName() 
            + " [id=" + report.getRaceId() 
            + " home @" + report.getHomeCell() 
            + " Total colony fleet support " + raceLink.getOrder().getFleetSupport()
            + " Current fleet cost " + fleetCost + overSupport 
            + ". " + endDate + "]"
            + "\n" + report.getGalaxyName();

        MetaIconCache.populateCache(reportGalaxy, mapPanel);
        MetaIconCache.populateCache(liveGalaxy, mapPanel);

        System.out.println("initialiseGalaxy now");
        // Markers from the live galaxy feed the legs-to-homeworld status in mouseMoved and the
        // range test in fireDroneAt.
        mapState.rebuildMarkers(liveGalaxy, playerIndex);

        // The phase is set before refreshView because refreshView's mode-change test reads
        // modeState.
        if (!modeState.isDemo()) {
            modeState.setPhase(0);
        }

        // The ship list is initialised from the galaxy, and the planet list is rebuilt for the
        // player from the live database.
        shipModel.init(mapState.getGalaxy(), playerIndex, mapState);

        planetModel.rebuild(liveGalaxy, mapState, playerIndex);

        // Opens the galactic map on the current turn; a negative index lets describeTurnView
        // choose the origin system's current turn.
        refreshView(true, true, -1, null, null, null);            
        // Demo and real games end up in different phases (1 and 3); updateMenuState below applies
        // the matching menu state.
        if (modeState.isDemo()) {
            modeState.setPhase(1);
        } else {
            modeState.setPhase(3);
        }

        mapView.setOverlaySource(mapState.getGalaxy());
        // By this point refreshView may have set playerLink, in which case the player's race is
        // selected in the list and the view is centred on its home.
        if (playerLink != null) {
            raceList.setSelectedValue(playerLink.getOrder().getName(), true);
            mapPanel.clampView(playerLink.getOrder().getHomeX(), playerLink.getOrder().getHomeY());
        }

        // The saved display preferences are pushed to the map panel after the view is built.
        mapPanel.setShowUnits(ordersManager.getPrefs().isShowAllOrders());
        mapPanel.setShowOutgoing(ordersManager.getPrefs().isShowShips());
        mapPanel.setZoomed(ordersManager.getPrefs().isZoomOut());
        updateMenuState();

        // Only downloads in setup or finished mode outside the demo; otherwise it just writes a
        // status message.
        loadAstrogation();
        // Now set the first ship 
        ShipOrderMap shipOrders = raceLink.getDest().getShipOrders();
        // The first ship in the player's report orders is initialised and registered through
        // replaceDesign with no old plan, which also relabels the purchase item.
        if (shipOrders.getShips().size() > 0) {
            ShipDesign plan = (ShipDesign) shipOrders.getShips().iterator().next();
            plan.initialise();
            replaceDesign(null, plan, 1);
        }
        // The history store is converted, pruned against both databases, and then given this
        // report as a new history record.
        viewState.convertLegacyFormat(mapState.getGalaxy(), 1);
        viewState.pruneOldHistories(reportGalaxy, liveGalaxy);
        viewState.saveHistory(1, playerIndex, reportGalaxy);
    }

    /**
     * Download the astrogation details
     */
    private void loadAstrogation() {
        // Refuses in demo mode, and also unless a turn is in setup or finished mode, with a status
        // message for each case.
        if (modeState.isDemo()) {
            setStatus("Astrogation not used by the demo.");
            return;
        }
        if (!modeState.isSetup() && !modeState.isFinished()) {
            setStatus("Astrogation can only be downloaded if you have loaded a turn report already.");
            return;
        }
        setStatus("Downloading astrogation...");
        // The fetch runs through a monitor dialog. AstroLoadCallback receives the result for the
        // relative report path.
        CommsMonitorDialog comms = new CommsMonitorDialog(this, new AstroLoadCallback(this), WHITE_FG, BLACK_BG, GamePaths.gameName);
        setStatus("Downloading astrogation......");
        comms.startFetchRelative("ripspace/reports/ripspace_astrogation.xml");
    }

    /**
     * @return int turn number of the active system
     */
    public final int currentTurnNumber() {
        // Depends on getActiveSystem, so it needs liveGalaxy to be loaded.
        return turnNumberOf(getActiveSystem());
    }

    /**
     * @return int turn number of the given system, the historic one when viewing the last turn
     */
    private int turnNumberOf(StarSystem system) {
        // With no system given it uses the active system. The finished (last-turn) view reports
        // the historic turn number instead of the current one.
        if (system == null) {
            system = getActiveSystem();
        }
        if (modeState.isFinished()) {
            return system.getHistTurnGoNum();
        }
        return system.getCurrTurnGoNum();
    }

    /**
     * @return String label of the viewed tide, ie 'Solar Tide 4.2.3'
     */
    private String viewedSystemLabel() {
        // On the galactic the label shows the origin's last-opened turn and its historic number.
        // In a system it also adds the system's current turn, for example "Solar Tide 4.2.3".
        StarSystem sys = getActiveSystem();
        if (mapState.isGalactic()) {
            return "Galactic Tide " + originTurnLastOpened() + "." + sys.getHistTurnGoNum();
        } else {
            return "Solar Tide " + originTurnLastOpened() + "." + originHistTurnNumber() + "." + sys.getCurrTurnGoNum();
        }
    }

    private int originTurnLastOpened() {
        // The origin helpers look up the system at (0,0) in liveGalaxy and return 0 when it is
        // absent. Each needs liveGalaxy to be non-null.
        StarSystem sys = StarSystem.find(liveGalaxy.getSystems(), new HexCell(0, 0));
        if (sys != null) {
            return sys.getTurnLastOpened();
        }
        return 0;
    }

    /**
     * @return the history turn number for the origin system (0,0)
     */    
    private int originHistTurnNumber() {
        StarSystem sys = StarSystem.find(liveGalaxy.getSystems(), new HexCell(0, 0));
        if (sys != null) {
            return sys.getHistTurnGoNum();
        }
        return 0;
    }

    private int originCurrentTurnNumber() {
        StarSystem sys = StarSystem.find(liveGalaxy.getSystems(), new HexCell(0, 0));
        if (sys != null) {
            return sys.getCurrTurnGoNum();
        }
        return 0;
    }

    /**
     * @return StarSystem of the origin on the galactic, else of the current location
     */
    public final StarSystem getActiveSystem() {
        // The galactic uses the origin system (0,0); a system view uses the system at mapState's
        // location.
        StarSystem system = null;
        if (mapState.isGalactic()) {
            system = StarSystem.find(liveGalaxy.getSystems(), new HexCell(0, 0));
        } else {
            system = StarSystem.find(liveGalaxy.getSystems(), mapState.getLocation());
        }
        // An unknown system falls back to the origin and then to an empty StarSystem, so callers
        // always get an object, along with a warning in the status label.
        if (system == null) {
            setStatus("System date unknown, planets may actually be in different locations.");
            system = StarSystem.find(liveGalaxy.getSystems(), new HexCell(0, 0));
            if (system == null) {
                system = new StarSystem();
            }
        }
        return system;
    }

    /**
     * Updates the title and texts to show a pending restart order
     */
    private void updateRestartState() {
        // The normal title is set first; the restart wording then overrides it, and the status and
        // order text are replaced when a restart is pending on the finished view.
        updateTitle();
        if (modeState.isFinished() && playerLink.getSource().isRestart()) {
            setTitle("RipSpace - Viewing last turn - restart order issued.");
            setStatus("Restarting as " + playerLink.getSource().getRaceName());
            setOrderText("You have set the restart order, no other orders will be sent other" + "\n" 
                 + "than the restart.  To cancel the restart, open the" + "\n" + "player.restart dialog again and hit Cancel.");
        }        
        // The info panel shows extra details only in the finished view.
        systemInfoPanel.setShowDetails(modeState.isFinished());
        if (!modeState.isFinished() && selectedLink != playerLink) {
        }
    }

    /**
     * Save the position and size of the window and exit
     */
    public final void quitGame() {
        // Standalone, this autosaves orders only when a game is loaded and not in demo mode,
        // stores the window bounds in the preferences, runs the exit handler and ends the JVM. An
        // applet only hides the window.
        if (applet == null) {
            if ((applet == null) && (liveGalaxy != null)) {
                if (!modeState.isDemo()) {
                    ordersManager.autoSave();
                }
            }
            ordersManager.getPrefs().setWindowLocation(getLocation());
            ordersManager.getPrefs().setWindowSize(getSize());
            setVisible(false);
            ExitHandler.getInstance().exit();
            System.exit(0);
        } else {
            setVisible(false);
        }
    }

    /**
     * Select the race chosen in the race list
     */
    private void selectRaceFromList() {
        // The list holds names, so the race is found again by name in the live database;
        // selectRace then rebuilds the ship list unless the galactic rules in selectRace stop it.
        String raceName = (String) raceList.getSelectedValue();
        if (raceName != null) {
            OrderLink link = liveGalaxy.findRaceByName(raceName);
            if (link != null) {
                selectRace(link.getOrder(), false);
            }
        }
    }

    /**
     * Someone has clicked on the ship list, select that ship.
     * If we are on the galactic map and clicked a fleet entry then move to it's coords
     */
    private void selectShipFromList() {
        ShipDesign ship;
        // A fleet header row yields a null ship, which clears the selection; on the galactic the
        // map then moves to that fleet's coordinates.
        if (shipModel.getSize() > 0 && !shipList.isSelectionEmpty()) {
            int index = shipList.getSelectedIndex();
            ship = shipModel.getShipAt(index);
            setSelectedObject(ship);
            if ((ship == null) && mapState.isGalactic()) {
                HexCell coord = shipModel.getFleetAt(index);
                if (coord != null) {
                    // A (0,0) coordinate is skipped, so such rows do not move the view;
                    // selectPlanetFromList applies the same test.
                    if ((coord.getX() != 0) || (coord.getY() != 0)) {
                        selectCoord(coord, true);
                    }
                }
            }
            updateMenuState();
        }
    }

    /**
     * Someone has clicked on a planet list cell, move to that location.
     */
    private void selectPlanetFromList() {
        // Planet rows carry a location, and selecting one moves the map view there through
        // selectCoord.
        if (planetModel.getSize() > 0 && !planetList.isSelectionEmpty()) {
            int index = planetList.getSelectedIndex();
            HexCell coord = planetModel.getLocationAt(index);
            if (coord != null) {
                if ((coord.getX() != 0) || (coord.getY() != 0)) {
                    selectCoord(coord, true);
                }
            }
            updateMenuState();
        }
    }

    /*
     * Updates menu items based on the current mode settings
     */
    private void updateMenuState() {
        // The flags are applied in order of precedence. Having a loaded view sets the base, demo
        // mode (isDemo) overrides it, and a pending restart or join overrides both. Orders can be
        // entered only in setup mode with a loaded game.
        boolean ready = true;
        // Each flag starts true and is overwritten by the loaded, demo and restart/join checks
        // below.
        boolean join = true;
        boolean replay = true;
        boolean playing = true;
        boolean orderable = false;

        if (viewedDb != null) {
            ready = false;
            join = true;
            replay = false;
            playing = true;
        } else {
            ready = true;
            join = false;
            replay = true;
            playing = false;
        }
        if (modeState.isDemo()) {
            ready = false;
            join = true;
            replay = false;
            playing = false;
            processButton.setVisible(true);
        } else {
            processButton.setVisible(false);
        }
        if (modeState.isRestarting() || modeState.isJoining()) {
            ready = false;
            join = false;
            replay = false;
            playing = true;
        }
        // Example: a live game in setup mode, not demo and not restarting, has join true, so
        // orderable becomes true and the order items are enabled.
        if ((join) && (modeState.isSetup())) {
            orderable = true;
        }
        showDemoItem.setEnabled(ready);
        clearRestartItem.setEnabled(true);
        pasteReportItem.setEnabled(replay);
        copyOrdersItem.setEnabled(playing);

        getReportItem.setEnabled(replay);
        sendOrdersItem.setEnabled(playing);
        // readReportItem is null inside an applet, and the four standalone-only items are created
        // together, so one null test covers them all.
        if (readReportItem != null) {
            storeOrdersItem.setEnabled(playing);
            continueItem.setEnabled(replay);
            readReportItem.setEnabled(replay);
            saveOrdersItem.setEnabled(playing);
        }
        exitItem.setEnabled(true);
        // Join stays enabled while a join is pending, because join is false then, but it is
        // disabled during a restart.
        joinItem.setEnabled(!join && !modeState.isRestarting());
        if (join) {
            updateDetailsItem.setEnabled(join);
            restartItem.setEnabled(!modeState.isDemo());
            playBackItem.setEnabled(modeState.isSetup());
            // Set orders is enabled only in the finished view without a pending restart;
            // playerLink is read only when the finished test passes.
            setOrdersItem.setEnabled(modeState.isFinished() && !playerLink.getSource().isRestart());
        } else {
            playBackItem.setEnabled(false);
            setOrdersItem.setEnabled(false);
            updateDetailsItem.setEnabled(false);
            restartItem.setEnabled(modeState.isRestarting());
        }
        purchaseShipItem.setEnabled(join);
        organiseFleetsItem.setEnabled(join);
        fleetFilter.setEnabled(join);
        // Cloning and exporting need setup mode and an editable object that the player owns.
        // Ownership throughout this class is checked by comparing getRaceId() with playerIndex.
        boolean canClone = (modeState.isSetup() && (selected != null) && (selected.isEditable()) && selected.getRaceId() == playerIndex);
        cloneShipItem.setEnabled(canClone);
        exportShipItem.setEnabled(canClone);

        importShipItem.setEnabled(join);
        boolean playingEmpire;
        // The create and manage empire items are mutually exclusive, depending on whether the
        // session already has or belongs to an empire.
        playingEmpire = ((session.getEmpire().hasEmpire() || session.getEmpire().isInEmpire()));

        createEmpireItem.setEnabled(join && !playingEmpire);
        manageEmpireItem.setEnabled(join && playingEmpire);

        showAllOrdersItem.setEnabled(join);
        showShipsItem.setEnabled(join);
        zoomOutItem.setEnabled(join);
        jumpOutItem.setEnabled(orderable);
        transferFlagItem.setEnabled(orderable);
        selfDestructItem.setEnabled(orderable);

        moveOrdersItem.setEnabled(orderable);
        cumulativeMoveItem.setEnabled(orderable);
        fireOrdersItem.setEnabled(orderable);

        renameShipItem.setEnabled(orderable);
        // The popup items follow the same orderable flag as the Orders menu.
        toggleJumpItem.setEnabled(orderable);
        transferFlagPopupItem.setEnabled(orderable);
        showCoordsItem.setEnabled(join);
        
        foldersItem.setEnabled(orderable);
        sendEmailItem.setEnabled(orderable);
        updateModeLabel();
    }
 
    private void updateModeLabel() {
    	// Later checks override earlier ones, so the priority is coord display, then transparent
    	// hover, then fire, then cumulative, then plain moves. For example, fireMode and coordMode
    	// both true gives "Coord Display".
    	String modeName="Move Orders";
    	Color color=Color.white;
    	if (cumulativeMode) {
    		modeName="Cumulative Moves";
        	color=Color.green;  		
    	}
    	
    	if (fireMode) {
    		modeName="Fire "+fireRange+"!";
        	color=Color.red;  		
    	}
    	
    	if ((mapPanel!=null)&&(mapPanel.isHover())) {
    		modeName="Transparent";
        	color=Color.gray;  		    		
    	}
    	
    	if (coordMode) {
    		modeName="Coord Display";
        	color=Color.white;  		    		
    	}
    	
    	modeLabel.setForeground(color);
    	modeLabel.setText(modeName);
    }
    
    /**
     * Only fire and cumulative modes are reset; coordMode and the map hover flag are left for the
     * callers to handle.
     */
    private void clearModes() {
    	fireMode=false;
    	cumulativeMode=false;
    }
    
    /**
     * Switch the order modes for a command key
     */
    private void handleKeyCommand(int keyCode) {
    	// A pending coordinate readout is cleared on any command key. X toggles coordinate mode
    	// and any other key turns it off.
    	if (coordMode) {
    		setStatus("");
    	}

    	// X first clears fire and cumulative modes, so coordinate display never runs together with
    	// them.
    	if (keyCode==KeyEvent.VK_X) {
    		//Invert and make sure the others are deselected
    		clearModes();
    		coordMode=!coordMode;
        	updateModeLabel();    		
    	} else {
    		coordMode=false;
    	}
    	
        // Space flips between the last turn and the current turn: from the finished view it asks
        // for the current turn, otherwise for the last one.
        if (keyCode == KeyEvent.VK_SPACE) {
            if (modeState.isFinished()) {
                showTurn(true);
            } else {
                showTurn(false);
            }
        }
        
        if ((keyCode == KeyEvent.VK_M)) {
       		clearModes();
        	updateModeLabel();        	
        }
        
        // C, F and T set held modes. When they come through handleKeyDown, handleKeyUp clears them
        // again on the next key release.
        if ((keyCode==KeyEvent.VK_C)) {
       		clearModes();
        	cumulativeMode=true;
        	updateModeLabel();        	
        } 
        if (keyCode==KeyEvent.VK_F) {
       		clearModes();
        	fireMode=true;
        	updateModeLabel();        	
        } 
        
        // T makes the map panel transparent to hover; updateModeLabel then shows "Transparent".
        if (keyCode == KeyEvent.VK_T) {
        	clearModes();
        	mapPanel.setHover(true);
        	updateModeLabel();        	
        }

        // D and N act only when the selected race is the player's race, compared by reference with
        // playerLink.
        if ((keyCode == KeyEvent.VK_D) && (selectedLink == playerLink)) {
        	clearModes();
        	updateModeLabel();        	
            openDestructionDialog();
        }

        if ((keyCode == KeyEvent.VK_N) && (selectedLink == playerLink)) {
        	clearModes();
        	updateModeLabel();        	
            openRenameDialog();
        }
    }

    /**
     * Loads up the dialog to self destruct the selected ship
     */
    private void openDestructionDialog() {
        // Non-editable selections, such as drones, are ignored; the dialog is created once and
        // reused.
        if (selected == null) {
            return;
        }
        if (!selected.isEditable()) {
            return;
        }
        if (destructionDialog == null) {
            destructionDialog = new DestructionConfirmDialog(this);
        }
        destructionDialog.open((ShipDesign) selected);
    }

    public final void setShipSelected(ShipDesign ship, boolean selected) {
        // Marks the ship's order state as selected or not, then repaints the info panel that
        // displays it.
        ship.getState().setSelected(selected);
        systemInfoPanel.repaint();
    }

    /**
     * Hit n key to rename the selected ship
     */
    private void openRenameDialog() {
        if (selected == null) {
            return;
        }

        // Cannot name drones
        if (!selected.isEditable()) {
            return;
        }

        if (renameDialog == null) {
            renameDialog = new RenameShipDialog(this);
        }

        // The cast relies on editable objects being ShipDesign instances, as elsewhere in this
        // class.
        ShipDesign ship = (ShipDesign) selected;
        // The dialog receives the player's race, which isNameUnique-style checks can use to
        // compare names.
        renameDialog.open(ship, playerLink.getOrder());
    }

    /**
     * Shows the fleet tree of the player race
     */
    private void showFleetTree() {
        // Opens a new fleet tree for the player's race; it only shows an error status when no
        // player race is known.
        if (playerLink == null) {
            setStatus("Error: No player race in memory");
            return;
        }
        new FleetTreeController().open(this, playerLink.getOrder());
    }

    @Override
    public final void mouseDragged(MouseEvent evt) {
    }

    /**
     * Shows details of the coord under the cursor in the status label when in coord or fire mode
     * @param evt MouseEvent
     */
    @Override
    public final void mouseMoved(MouseEvent evt) {
    	// Only coordinate and fire modes react to mouse movement; nothing else touches the status
    	// label here.
    	if ((coordMode) || (fireMode)) {
	        HexCell moveCoord = mapPanel.pixelToCell(evt.getX(), evt.getY());
	        // A null cell means the pointer is outside the hex grid.
	        if (moveCoord == null) {
	            setStatus("Here be Dragons");
	        } else if (lastHoverCoord == null || !moveCoord.equals(lastHoverCoord)) {
	
	            if (coordMode) {
		            String label = "";                
		            String contents = "";
		            
		            // In a system view the heat value picks a terrain name; values outside 0 to 7
		            // add no name.
		            if (!mapState.isGalactic()) {
		                //Give the terrain name
		                int terrain = mapState.getHeat(moveCoord);
		                if ((terrain >= 0) && (terrain < TERRAIN_NAMES.length)) {
		                    label = TERRAIN_NAMES[terrain] + " ";
		                }
		                // Repair and scrambler checks add text; the scrambler text replaces
		                // contents and the jump text is then appended to it.
		                if (mapState.canRepair(moveCoord)) {
		                    label += " - Habitat repair possible.";
		                }
		                if (mapState.isScrambled(moveCoord)) {
		                    contents = " No sensors: Scramber field in action.";
		                }
		                // Flag value 64 at the hex decides whether the jump engines are reported
		                // as functional or not.
		                if (mapState.getTileGrid().hasFlagAt(moveCoord.getX(), moveCoord.getY(), (byte) 64)) {
		                    contents += " Jump engines functional.";
		                } else {
		                    contents += " Jump engines non functional.";
		                }
		            } else {
		                //Distance from the homeworld in legs
		                SearchNode legInfo = mapState.getMarker(moveCoord);
		                if (legInfo != null) {
		                    // A marker that is reached but not pruned is reported as cut off
		                    // instead of showing its depth.
		                    if (!legInfo.isPruned() && legInfo.isReached()) {
		                        contents += "[Cut off from homeworld]";
		                    } else {
		                        contents += "[" + legInfo.getDepth() + " legs to homeworld]";
		                    }
		                }            
		
		                // For a star system the name goes in front, the open-system and gate notes
		                // go after it, and the player's fleet description is appended when a
		                // player is known.
		                galaxy2.StarSystem system = mapState.getSystemAt(moveCoord);
		                if (system != null) {
		                    contents = " " + system.getName() + " " + contents;                
		                    if (legInfo != null) {
		                        if (legInfo.isPruned()) {
		                            contents += " Open System.";
		                        }
		                        if (legInfo.isExact()) {
		                            contents += " Gate present.";
		                        }
		                    }
		                    if (playerLink != null) {
		                        String details = mapState.describeFleet(moveCoord, true, playerLink.getOrder());
		                        contents += "  " + details;                    
		                    }
		                }
		            }                        
		            // Example for a system hex: "Grav2  - Habitat repair possible. (12,7)  Jump
		            // engines functional."
		            label += " (" + moveCoord.getX() + "," + moveCoord.getY() + ") " + contents;
		            setStatus(label);
	            } else if (selected != null && selected.isEditable()) {        	
	            	// In fire mode the status is blanked when the hovered hex holds no object, or
	            	// when the selected ship's owner id differs from playerIndex.
	            	if ((viewedDb.findObjectAt(mapState.getLocation(), moveCoord) == null) || (selected.getListener().getId() != playerIndex)) {
	            		setStatus(" ");
	            	}
	            }
	        }
	        // Stored even when null, so the next move over a real hex always counts as a change.
	        lastHoverCoord = moveCoord;
    	}
    }

    /**
     * Click on the map view to move the map, or on the map panel to select or order
     * @param evt MouseEvent
     */
    @Override
    public final void mousePressed(MouseEvent evt) {
        // Clicks are ignored until a report has been loaded.
        if (viewedDb == null) {
            return;
        }

    	if ((evt == null) || (mapView == null) || (mapPanel == null) || (statusLabel == null)) {
            return;
        }
        setStatus("");
        // A mini map click is converted to buffer coordinates, and the map panel is centred there
        // within its limits.
        if (evt.getSource() == mapView) {
            Point coord = mapView.toBuffer(evt.getX(), evt.getY());
            lastClick = mapPanel.clampView(coord.x, coord.y);
            mapView.setCursor(lastClick, mapPanel.getGridSize());
            mapView.repaint();
        } 
        if (evt.getSource() == mapPanel) {
            // A cell outside the visible grid cancels the click with a message.
            HexCell coord = mapPanel.pixelToCell(evt.getX(), evt.getY());
            if (coord == null) {
                setStatus("You may only select visible coords");
                return;
            }            
            
            // Right button
            if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
            
                //Are we clicking back on the same point?
                if (selected != null && coord.equals(selected.getSolarCell())) {
                    // Right-clicking the selected object's own hex opens the order popup;
                    // right-clicking anywhere else deselects and moves the cursor.
                    showCoordPopup(evt, coord);
                } else {
                    selectCoordOnly(coord);
                }
                return;                
            }
            
            // A left press, or a press reported without modifiers, selects objects or issues
            // orders.
            if (((evt.getModifiers() & InputEvent.BUTTON1_MASK) > 0)
              || (evt.getModifiers() == 0)) {
                
                ShipData clicked = null;
                // Cumulative mode skips hit-testing, so clicking an occupied hex still extends the
                // route.
                if (!cumulativeMode) {
                    clicked = findObjectAt(coord);
                }
                // Fire mode checks, in order: a selection exists, setup mode, not galactic, own
                // ship, not the firing ship itself. Only then is the drone frame opened.
                if ((fireMode)) {
                	if (selected == null) {
                		setStatus("Select one of your vessels to fire a drone.");
                		return;
                	}
                    if (!modeState.isSetup()) {
                        setStatus("Cannot enter orders when viewing last turn.");
                    } else 
                    if (mapState.isGalactic()) {
                        setStatus("Cannot fire drones on the Galactic.");
                    } else {
                        if (selected.getRaceId() != playerIndex) {
                            setStatus("You can only order your own ships.");
                            return;
                        }

                        if ((clicked != null) && (clicked == selected)) {
                            setStatus("Cannot target yourself.");
                        } else {
                            fireDroneAt(coord);
                        }
                    }
                    return;
                } else if ((clicked != null) && (clicked != selected)) {                    
                    setSelectedObject(clicked);
                    return;
                } 
                if (!mapState.isGalactic()) {                    
                    // In a system view a fleet tile at the hex is selected before any move order
                    // is considered.
                    MapTile tile = findFleetTileAt(coord);
                    if (tile != null) {
                        selectFleet(tile);
                        return;
                    }
                }
                // With a selection, the click becomes a move order, but only in setup mode.
                if (selected != null) {
                    if (modeState.isSetup()) {                        
                        issueOrdersAt(coord);
                    } else {
                        setStatus("Cannot enter orders when viewing last turn.");
                    }
                } else {
                    // On the galactic with nothing selected, a second click on the current
                    // location opens that system, and a click elsewhere only moves the location.
                    if (mapState.isGalactic()) {
                        //Clicking again on the current system opens it
                    	if ((mapState.getLocation()!=null)&&(mapState.getLocation().equals(coord))) {
                    		refreshView(false, modeState.isSetup(), -1, selected, null, null);  	
                    		return;
                    	}
                        selectCoord(coord, false);
                    } else {
                        // Reached in a system view when nothing is selected; the object is looked
                        // up in the live database.
                        ShipData obj = liveGalaxy.findObjectAt(mapState.getLocation(), coord);
                        if (obj != null) {
                            setSelectedObject(obj);
                            return;
                        }
                    }                    
                }
            } 
        }
    }

    /**
     * Popup the order menu for your own selected ship, otherwise just select the coord
     * @param evt MouseEvent
     * @param coord HexCell
     */
    private void showCoordPopup(MouseEvent evt, HexCell coord) {
        // The hex is recorded before any check, so popup listeners read the hex of this click.
        lastPopupCoord = coord;
        if ((selected == null) || mapState.isGalactic() || (selected.getRaceId() != playerLink.getOrder().getId())) {
            selectCoordOnly(coord);
            return;
        }
        
        // The constructor already builds the popup; this only matters if it were ever cleared.
        if (shipPopup == null) {
            buildCoordPopup();
        }
        shipPopup.show(mapPanel, evt.getX(), evt.getY());
    }

    /**
     * Create the popup menu object but dont show it yet
     */
    private void buildCoordPopup() {
        // Toggle-jump and transfer-flag are kept in fields because updateMenuState enables them;
        // cancel and centre are always enabled.
        JMenuItem cancelDronesItem = new JMenuItem("Cancel all drone orders");
        cancelDronesItem.addActionListener(new CancelDroneOrdersListener(this));

        JMenuItem centerItem = new JMenuItem("Center map here");
        centerItem.addActionListener(new CenterMapListener(this));

        toggleJumpItem = new JMenuItem("Toggle RipSpace Jump.");
        toggleJumpItem.addActionListener(new ToggleJumpListener(this));

        transferFlagPopupItem = new JMenuItem("Transfer Fleet Flag here");
        transferFlagPopupItem.addActionListener(new TransferFlagPopupListener(this));

        shipPopup = new JPopupMenu();
        shipPopup.add(cancelDronesItem);
        shipPopup.add(centerItem);

        shipPopup.addSeparator();
        shipPopup.add(toggleJumpItem);
        shipPopup.add(transferFlagPopupItem);
    }

    /**
     * Open the drone order dialog for the selected ship aimed at the given coord
     * @param coord HexCell
     */
    private void fireDroneAt(HexCell coord) {
    	// Drones and other non-editable selections cannot fire.
    	if (!selected.isEditable()) {
    		return;
    	}

        ShipDesign sourceObj = ((ShipDesign) selected);        
        if (sourceObj.getRaceId() != playerIndex) {
            setStatus("You can only order your own ships.");
            return;
        }        
        // An active tile counts as a sun and cannot be targeted.
        MapTile tile = mapState.getTileGrid().getTileAt(coord);
        //is this hex a sun?
        if ((tile != null) && tile.isActive()) {
            setStatus("Cannot fire at hex containing suns.");
            return;
        }
        // Whether other races are present is passed on to the design frame.
        boolean otherRaces = getActiveSystem().hasOtherRaces();
        //are we colonising?
        boolean colony = (tile != null) && tile.isLocked();
        int planetNumber = 0;
        boolean isOvertaker= false;
        boolean isOutOfRange = false;
        if (colony) {
            planetNumber = mapState.getTileGrid().getPlanetNumber(tile);
        } else {            
            // Targets more than 20 hexes from the nearest planet count as overtaker shots. In a
            // deep system this holds only when the player has no units there; for example a target
            // at distance 25 with two player units present gives isOvertaker false.
            isOvertaker = (mapState.getTileGrid().getNearestPlanetDistance(coord)>20);
            if (isOvertaker) {
                SearchNode legInfo = mapState.getMarker(mapState.getLocation());
                if (legInfo != null) {
                    isOutOfRange = legInfo.isDeep();
                    if (isOutOfRange) {
                        isOvertaker = (liveGalaxy.countUnitsAt(mapState.getLocation(), playerIndex) == 0);                    
                    }
                } else {
                    System.out.println("No LegInfo for active system - please report as bug!");
                }
            }
        }
        if (designFrame == null) {
            designFrame = new DroneDesignFrame();
        }

        // Reuse any drone order already set for this hex
        SpawnDroneOrder plan = sourceObj.getState().getDroneOrderAt(coord);
        // Fire mode ends as soon as the frame is about to open, so the next click is a normal
        // selection again.
        fireMode = false;
        ShipData object = liveGalaxy.findObjectAt(mapState.getLocation(), coord);
        // Flag value 1 at the firing ship's hex is read as scrambled, which blocks attack, repair
        // and colonisation drones below.
        boolean scrambled = mapState.getTileGrid().hasFlagAt(sourceObj.getHexX(), sourceObj.getHexY(), (byte) 1);

        // The same route evaluator is used to create a new plan and is handed to the frame.
        MoveRoute routeEvaluator = new MoveRoute(mapState.getTileGrid());        
        // An existing order for the hex is taken off the ship while it is edited; accept adds the
        // returned plan back.
        if (plan == null) {
            plan = new ActionPlanner(sourceObj, coord, colony, object, routeEvaluator).createPlan();
        } else {
            sourceObj.getState().removeDroneOrder(plan);
        }

        // An editable ship at the target opens the ship-target form unless the firing ship is
        // scrambled.
        if ((object != null) && (object.isEditable())) {
            if (scrambled) {
                setStatus("Cannot fire attack or repair drones while scrambled.");
            } else {
                designFrame.showForTarget(this, object.getSolarCell(), (ShipDesign) object, sourceObj, plan, this, scrambled, otherRaces, colony, routeEvaluator);
            }
        } else {
            // Otherwise a hex-target form opens, with the planet number and overtaker flag.
            if (colony && scrambled) {
                setStatus("Cannot fire colonisation drones from within a scrambler field");
            } else {
            	if (colony && isOutOfRange) {
                    setStatus("Cannot fire colonisation drones - system is too far or cutoff from your homeworld.");
            	} else {
            		designFrame.showForCoord(this, coord, sourceObj, plan, this, scrambled, otherRaces, colony, planetNumber, routeEvaluator, isOvertaker);
            	}
            }
        }
    }

    /**
     * Save this drone order into the selected ship
     */
    @Override
    public final void accept(SpawnDroneOrder plan) {
    	// Callback from the drone frame. It stores the plan on the current selection, which has to
    	// still be the firing ship.
    	if (!selected.isEditable()) {
    		return;
    	}
        ((ShipDesign) selected).getState().addDroneOrder(plan);        
        fireMode=false;
        mapPanel.repaint();
        systemInfoPanel.repaint();
    }

    /**
     * Deselect any object and move the cursor to the coord
     * @param coord HexCell
     */
    private void selectCoordOnly(HexCell coord) {
        // Clears the selection first, so the cursor move is not followed by a refresh around an
        // old object.
        setSelectedObject(null);
        moveCursorTo(coord);
    }

    /**
     * Toggle the order for the selected ship to jump out of the system
     */
    private void jumpOut() {
        if (selected == null) {
            return;
        }
        if (!selected.isEditable()) {
            return;
        }
    	
        // The cast relies on editable objects being ShipDesign instances.
        ShipDesign ship = (ShipDesign) selected;
        // Only combat-mode ships inside a system can jump, and only at a distance of 20 or more from the nearest planet.
        if (!ship.isCombatMode() || !ship.isInSystem()) {
            setStatus("Order ignored: cannot jump.");
            return;
        }

        //Jump is only allowed far enough from the nearest planet
        int distance = mapState.getTileGrid().getNearestPlanetDistance(ship.getSolarCell());
        // The distance comes from the tile grid of the current system; for example a distance of
        // 12 is refused with a status message.
        if (distance < 20) {
            setStatus("Jump is not allowed - planetary distance is " + distance + ", it should be more than " + 20);
            return;
        }

        // Toggle: an unset order becomes a jump-out, and a ship already ordered to jump out goes
        // back to an explicit move.
        if (ship.getRaceId() == playerIndex) {
            TargetType type = TargetType.TY_JUMP_OUT_OF_SYSTEM;
            if (ship.getState().getMoveOrder().getTargetType() == TargetType.TY_JUMP_OUT_OF_SYSTEM) {
                type = TargetType.TY_EXPLICITE;
            }
            ship.getState().getMoveOrder().setTargetType(type);
            // Reuses the selection callback to trim the route and repaint.
            selectionChanged(ship);
        }
    }

    /**
     * Make the selected ship the flag ship of the fleet
     */
    private void flagShip() {
        if (selected == null) {
            return;
        }
        if (!selected.isEditable()) {
            return;
        }
    	
        ShipDesign ship = (ShipDesign) selected;
        if (!ship.isCombatMode()) {
            setStatus("Order ignored: cannot be Flag Ship.");
            return;
        }

        if (ship.getRaceId() == playerIndex) {
            // Finds the fleet's current flag ship in the live database; both the ship and its
            // order state are updated on the old and the new flag ship.
            ShipDesign oldFlagShip = new FlagShipFinder().findFlagShip(ship, liveGalaxy);
            if (oldFlagShip!=null) {
            	oldFlagShip.setFlagShip(false);
            	oldFlagShip.getState().setFlagShip(false);
            }
            
            ship.setFlagShip(true);
            ship.getState().setFlagShip(true);
                     
            mapPanel.repaint();
        }
    }

    /**
     * Remove the orders from the selected ship
     * @param coord HexCell
     */
    private void resetShipOrders(HexCell coord) {
        if (selected == null) {
            return;
        }
        
        if (!selected.isEditable()) {
            return;
        }

        ShipDesign ship = (ShipDesign) selected;
        // Clears the ship's orders, then lets OrderValidator reduce whatever orders remain.
        ship.getState().clearOrders();
        OrderValidator validator = new OrderValidator(ship);
        validator.reduceOrders();
        mapPanel.repaint();
    }
    	    
    /**
     * Move the map to the coord and update the map view cursor
     *
     * @param coord HexCell
     */
    private void moveCursorTo(HexCell coord) {
        // The panel clamps the requested centre, and the mini map cursor follows the clamped
        // origin.
        lastClick = mapPanel.clampView(coord.getX(), coord.getY());
        mapView.setCursor(lastClick, mapPanel.getGridSize());
        mapView.repaint();
    }

    @Override
    public final void mouseEntered(MouseEvent evt) {
        if (viewedDb == null) {
            return;
        }
    }

    @Override
    public final void mouseExited(MouseEvent evt) {
    }

    @Override
    public final void mouseClicked(MouseEvent evt) {
    }

    @Override
    public final void mouseReleased(MouseEvent evt) {
    }

    /**
     * Handles the order key strokes
     * @param evt KeyEvent
     * @return boolean true if the key was consumed
     */ 
    private boolean handleKeyDown(KeyEvent evt) {        

        // Keys are handled only while this window has focus and a report is loaded.
        if (!this.hasFocus()) {
            return false;
        }

        if (viewedDb == null) {
            return false;
        }

        // In the finished view only the space, V, R, T, X and G keys pass; the rest are left to
        // normal dispatch.
        int keyCode = evt.getKeyCode();

        //When viewing the last turn only a few commands are allowed
        if (modeState.isFinished() &&
			(
				(keyCode != KeyEvent.VK_SPACE) && 
				(keyCode != KeyEvent.VK_V) && 
				(keyCode != KeyEvent.VK_R) && 
				(keyCode != KeyEvent.VK_T)&&
				(keyCode != KeyEvent.VK_X)&&
				(keyCode!=KeyEvent.VK_T)&&
				(keyCode!=KeyEvent.VK_G)
				
			)) {
            return false;
        }        

        // Handled keys are consumed, and keyHandled is set so that handleKeyUp resets the held
        // modes.
        if (evt.getModifiers() == 0 && ((keyCode == KeyEvent.VK_SPACE) || (keyCode == KeyEvent.VK_T) || (keyCode == KeyEvent.VK_M) || (keyCode == KeyEvent.VK_D) || (keyCode == KeyEvent.VK_N) || (keyCode == KeyEvent.VK_F)|| (keyCode == KeyEvent.VK_C))||(keyCode==KeyEvent.VK_X)) {
            handleKeyCommand(keyCode);
            keyHandled = true;
            evt.consume();
            return true;
        }
        return false;
    }

    /**
     * Resets the temporary modes when the key is released
     *
     * @param evt KeyEvent
     * @return boolean
     */
    private boolean handleKeyUp(KeyEvent evt) {
        // Any release after a handled key resets hover, cumulative and fire modes; coordMode
        // survives, which makes X a toggle. The method always returns false.
        if (keyHandled) {
            mapPanel.setHover(false);
            cumulativeMode = false;
            fireMode = false;
            keyHandled = false;
            updateModeLabel();
        }
        return false;
    }

    /**
     * Truncates the move of a changed ship and redraws the panels
     */
    @Override
    public final void selectionChanged(ShipDesign ship) {
        // SelectionListener callback, registered in applySelection on the selected ship's order
        // state. It trims moves that gravity costs make too long.
        MoveRoute moveRoute = new MoveRoute(mapState.getTileGrid());
        if (moveRoute.trimShipMove(ship, new StringBuffer())) {
            setStatus("Move too far, truncated due to gravity costs.");
        }
        // The ship list is repainted only when the changed ship is the selected one and is listed.
        if ((ship == selected) && (shipModel.indexOfShip(ship) >= 0)) {
            shipList.repaint();
        }
        systemInfoPanel.repaint();
        mapPanel.repaint();
    }

    /**
     * Find the next non planet tile at the coord after the selected tile
     *
     * @param coord HexCell
     * @return MapTile the fleet tile
     */
    private MapTile findFleetTileAt(HexCell coord) {
        // Cycles through the non-planet tiles at the hex. For example, with tiles [planet, A, B],
        // no selection returns A, A returns B, and B wraps to A. The caller stores the result in
        // selectedTile.
        ArrayList tiles = mapState.getTileGrid().getTilesAt(coord);
        boolean lastSelected = selectedTile == null;
        for (MapTile tile : (ArrayList<MapTile>) tiles) {
            //Planets cannot be selected from the tile view
            if (tile.getSource().getKind() == 3) {
                continue;
            }

            if (lastSelected) {
                mapState.getTileGrid().selectTile(tile);
                return tile;
            } else if (tile == selectedTile) {
                lastSelected = true;
            }
        }
        //Wrap round to the first one
        if (tiles.size() > 0) {
            // Wrapping also selects the tile in the grid, as the first loop does.
            for (MapTile tile : (ArrayList<MapTile>) tiles) {

                if (tile.getSource().getKind() == 3) {
                    continue;
                }

                mapState.getTileGrid().selectTile(tile);
                return tile;
            }
        }

        return null;
    }

    /**
     * Find the next object at the coord after the selected one
     *
     * @param coord HexCell
     * @return ShipData the object found
     */
    private ShipData findObjectAt(HexCell coord) {
        // On the galactic only the player's own editable units outside a system are found, the
        // first match with no cycling; this needs playerLink to be set.
        if (mapState.isGalactic()) {
            //Own units only on the galactic
            for (ShipData ship : (ArrayList<ShipData>) playerLink.getOrder().getUnitsAt(coord, true, false)) {
                if (ship.isEditable()) {
                    ShipDesign plan = (ShipDesign) ship;
                    if (!plan.isInSystem()) {
                        return plan;
                    }
                }
            }
        } else {
            // In a system, repeated clicks step through the viewed objects after the selected one.
            // For example, [X,Y,Z] with Y selected returns Z, and Z returns X through the wrap.
            ArrayList units = viewedDb.getObjectsAt(mapState.getLocation(), coord);
            boolean lastSource = false;
            if (selected == null) {
                lastSource = true;
            }
            for (ShipData ship : (ArrayList<ShipData>) units) {
                if (lastSource) {
                    return ship;
                } else if (lastSource == false) {
                    if ((selected != null) && (selected == ship)) {
                        lastSource = true;
                    }
                }
            }
            //Wrap round to the first one
            if (units.size() > 0) {
                // Also reached when the selection is not at this hex, which returns the first
                // object.
                return (ShipData) units.get(0);
            }
        }

        return null;
    }

    /**
     * Give the selected ship a move or fire order to the coord
     * @param coord HexCell
     */
    public final void issueOrdersAt(HexCell coord) {
        // The checks run in order: selection, ownership by the player's race id, editable, setup
        // mode, then no pending self-destruct.
        if (selected == null) {
            setStatus("Select one of your ships to issue it orders");
            return;
        }
        if (selected.getRaceId() != playerLink.getOrder().getId()) {
            setStatus("You can only give orders to your own ships");
            return;
        }

        if (!selected.isEditable()) {
            setStatus("You cannot order drones.");
            return;
        }
        if (!modeState.isSetup()) {
            setStatus("You cannot enter orders when viewing last turn.");
            return;
        }

        ShipDesign sourceObj = (ShipDesign) selected;
        // Ships set to self-destruct take no move orders until that is cancelled.
        if (sourceObj.getState().isSelfDestructing()) {
            setStatus("Cancel self destruct first - hit d and No");
            return;
        }

        // In a system view fire mode turns the click into a drone order; otherwise both views
        // queue a move with the view type.
        if (!mapState.isGalactic()) {
            if (fireMode) {                
                fireDroneAt(coord);
                return;
            }
            queueMove((ShipDesign) selected, coord, mapState.isGalactic());
        } else {
            queueMove((ShipDesign) selected, coord, mapState.isGalactic());
        }
    }

    /**
     * Set a move route to the coord, appended to the existing route in cumulative mode
     */
    private void queueMove(ShipDesign sourceObj, HexCell coord, boolean fromGalactic) {
        // The route starts from the ship's galactic cell on the galactic and from its solar cell
        // in a system.
        HexCell genPoint = sourceObj.getGalacticCell();
        if (!fromGalactic) {
            genPoint = selected.getSolarCell();
        }
        ArrayList destinations = new ArrayList();

        // In cumulative mode the existing route list is extended in place, starting from its last
        // waypoint; for example a route ending at (5,5) with a click at (7,5) appends the path
        // from (5,5) to (7,5).
        if (cumulativeMode && sourceObj.getState().getMoveOrder().getRoute() != null) {
            destinations = sourceObj.getState().getMoveOrder().getRoute();
            if (destinations.size() > 0) {
                genPoint = (HexCell) destinations.get(destinations.size() - 1);
            }
        }
        // The path to the clicked hex is appended, and the order becomes an explicit move.
        destinations.addAll(genPoint.pathTo(coord.getX(), coord.getY()));
        sourceObj.getState().getMoveOrder().setRoute(destinations);
        sourceObj.getState().getMoveOrder().setTargetType(TargetType.TY_EXPLICITE);

        // Two limits are computed: with the jump range for truncation, and without it for galactic
        // moves.
        int maxHexes = maxMoveHexes(sourceObj, true);
        int maxHexesNoBonus = maxMoveHexes(sourceObj, false);

        //Truncate move to present max hexes if needed
        int originalHex = sourceObj.getState().getMoveOrder().truncateRoute(maxHexes);
        String status = "";
        // A positive return from truncateRoute means the route was cut.
        if (originalHex > 0) {
            status = "Move too far, truncated to " + maxHexes + " hexes.";
        }

        // In a system the gravity trim may shorten the route further and replaces the truncation
        // message.
        if (!fromGalactic) {
            MoveRoute moveRoute = new MoveRoute(mapState.getTileGrid());
            if (moveRoute.trimShipMove(sourceObj, new StringBuffer())) {
                status = "Move too far, truncated due to gravity costs.";
            }
        } else {
            // On the galactic the move is also converted into galactic moves using the limit
            // without the jump range.
            sourceObj.getState().getMoveOrder().setGalacticMoves(sourceObj.toGalacticMoves(maxHexesNoBonus));
        }
        if (status.length() > 0) {
            setStatus(status);
        }
        // The order state is committed after all changes to the route.
        sourceObj.getState().commit();
    }

    /**
     * Calculate the maximum number of hexes this ship can travel in this turn
     * @param ship ShipDesign object of the ship required
     * @return int maximum hex travel it will make
     */
    private int maxMoveHexes(ShipDesign ship, boolean includeInterSystem) {
        // Outside a system the base move is the limit.
        int maxHexes = ship.getBaseMove();

        int sysDist = 0;
        if (ship.isInSystem()) {
            if (isAloneAt(ship)) {
                int aloneBonus = 50;
            }
            // Inside a system a fixed move wins; otherwise thrust minus drag is converted to
            // hexes, and combat-mode ships add their jump range.
            if (ship.hasFixedMove()) {
                maxHexes = ship.getFixedMove();
            } else {
                maxHexes = ship.movesForThrust(ship.getThrust(false) - ship.getDrag(false));
                if (ship.isCombatMode()) {
                    sysDist = ship.getJumpRange(false);
                }
            }
        }
        int totalHexes = 0;
        // For example, movesForThrust(10 - 4) of 6 hexes plus a jump range of 3 gives 9 when
        // inter-system travel is included, and 6 when it is not.
        if (includeInterSystem) {
            totalHexes = maxHexes + sysDist;             
        } else {
            totalHexes = maxHexes;             
        }
        return totalHexes;   
    }

    /**
     * Check if no other owner's combat ship shares the location of this ship
     * @param ship ShipDesign
     * @return boolean true if we are last man standing
     */
    private boolean isAloneAt(ShipDesign ship) {
        // Ships that are not ready are never alone. Combat ships with the same getRaceId() value as
        // this one do not count against it.
        if (!ship.isInSystem()) {
            return false;
        }
        // Ships at the same galactic cell are checked; any combat ship of another race returns
        // false.
        for (ShipDesign other : (ArrayList<ShipDesign>) liveGalaxy.getShipsAt(ship.getGalacticCell())) {
            if ((other.isCombatMode()) && (other.getRaceId() != ship.getRaceId())) {
                return false;
            }
        }
        return true;
    }    
    	
    /**
     * Set the status text with the message
     */
    public final void setStatus(String text) {
        // Overwrites the previous message; an empty string clears it.
        statusLabel.setText(text);
    }

    /**
     * Call up the email dialog to send a message to the selected race
     */
    private void sendMessage() {
        // A race must be selected in the list; the message is still composed when it is the
        // player's own race.
        if (selectedLink == null) {
            setStatus("You must select a race to send them a message");
            return;
        }
        if (selectedLink.getOrder().getId() == playerIndex) {
            setStatus("Sending a message to yourself - well why not.");
        }
        if (emailWindow == null) {
            emailWindow = new EmailWindow(ordersManager.getMailer());
        }
        String sys = mapState.getSystemName();
        // The sender is the player's race, the recipient is the selected race, and the current
        // system name is included.
        emailWindow.composeMessage(playerLink.getOrder().getId(), playerLink.getOrder().getName(), selectedLink.getOrder().getId(), selectedLink.getOrder().getName(), sys);
    }

    /**
     * Show the email folders window
     */
    private void showEmailWindow() {
        // Created once and given the player id each time before showing.
        if (emailWindow == null) {
            emailWindow = new EmailWindow(ordersManager.getMailer());
        }
        emailWindow.setPlayerId(playerIndex);
        //If it's visible, just bring it to the top
        if (emailWindow.isVisible()) {
            // A window that is already open is only raised, not re-centred.
            emailWindow.toFront();
            return;
        }
        LayoutUtils.centerWindowOn(emailWindow, this);
        emailWindow.showInbox();
    }
    
    private void showHelp() {
    	// The help frame is built once with the about text and is re-centred on each call.
    	if (helpFrame==null) {
    		helpFrame=new HelpFrame(ABOUT_TEXT);
    	}
    	LayoutUtils.centerWindowOn(helpFrame, this);
    	helpFrame.setVisible(true);
    }
    
    /**
     * From the designer callback to replace the purchased design
     * @param oldPlan - to be replaced with the newPlan ship
     */
    @Override
    public final void replaceDesign(ShipDesign oldPlan, ShipDesign newPlan, int idType) {
        // Set the right coords on the home planet
        newPlan.setDeployed(false);
        // The new design is placed at the home coordinates. The old plan is replaced in the live
        // galaxy's source orders; it is null the first time, from onTurnLoaded. resetGame resets
        // the purchase menu text.
        newPlan.setX(playerLink.getOrder().getHomeX());
        newPlan.setY(playerLink.getOrder().getHomeY());
        // Both changes go to the live database's source orders for playerIndex, whichever database
        // is currently viewed.
        liveGalaxy.getRaceTurnDetails(playerIndex).getSource().getShipOrders().removeShip(oldPlan);
        liveGalaxy.getRaceTurnDetails(playerIndex).getSource().getShipOrders().addShip(newPlan, idType);
        // The purchase item now edits the pending design; cloning is disabled until something is
        // reselected.
        purchaseShipItem.setText("Edit Ship being purchased");
        cloneShipItem.setEnabled(false);
    }

    /**
     * @param newName
     * @return true if no design of the player has this name
     */
    @Override
    public final boolean isNameUnique(String newName) {
        // Uniqueness is checked only against the player race's own designs.
        ShipDesign exist = playerLink.getOrder().findDesignByName(newName);
        return exist == null;
    }

    /**
     * Open the dialog to join the game
     */
    private void openJoinDialog() {
        // The dialog is prefilled from the current player's details, or left blank when no player
        // exists yet.
        if (joinDialog == null) {
            joinDialog = new JoinDialog(this);
        }
        LayoutUtils.centerWindowOn(joinDialog, this);
        if (playerLink != null) {
            joinDialog.setDetails(playerLink.getSource());
        } else {
            joinDialog.setDetails((PlayerInfo) null);
        }
    }

    /**
     * Callback for the join dialog
     */
    public final void finishNewPlayer() {
        if (joinDialog.isComplete()) {
            // The new link has player details but no report side; it becomes playerLink, so
            // updateTitle and updateMenuState now see a player.
            OrderLink link = new OrderLink();
            link.setDest(null);

            link.setSource(joinDialog.getDetails());

            playerLink = link;
            // The join phase is set before updateMenuState runs at the end of the method.
            modeState.setPhase(2);
            setStatus("Save orders and then e-mail them");
            String instructions = "To join the game use the 'File menu', 'Send orders online' option.  You can also email in the orders.  Use 'File', 'Copy' and then use the cut/paste into your email client. \nSend the email in PLAIN TEXT format to orders@nimbus.example, the subject must be \"orders\"";
            setOrderText(instructions);
        } else {
            // Cancelling returns to phase 0 with a status message.
            modeState.setPhase(0);
            setStatus("Cancelled new player");
        }
        updateMenuState();
    }

    /**
     * Edit the contact details of the player
     */
    private void openPlayerDetails() {
        // A new details dialog is built on each call, loaded with the player's details and the
        // live race.
        if (playerLink != null) {
            PlayerDetailsDialog playerDetails = new PlayerDetailsDialog(this);
            LayoutUtils.centerWindowOn(playerDetails, this);
            playerDetails.loadDetails(playerLink.getSource(), liveGalaxy.getRaceTurnDetails(playerIndex).getOrder());
        }    
    }
 
    /**
     * Called to store the edited player details, filling blanks from the current ones
     */
    public final void submitDetails(PlayerInfo source) {
        if (playerLink != null) {
            // The ids, subscription and payment details are always kept from the current data.
            // Join and restart are cleared. Fields left null or blank are filled from the current
            // details. The existing ship orders are moved over before the source is replaced, in
            // both turns, which share one header.
            PlayerInfo ids = playerLink.getDest();
            source.setPlayerId(ids.getPlayerId());
            source.setSubscriptionEnds(ids.getSubscriptionEnds());
            source.setJoin(false);
            source.setRestart(false);
            source.setLastPaid(ids.getLastPaid());            
            
            // Blank means null or only whitespace; for example an email of "  " is replaced by the
            // current email.
            if ((source.getEmail() == null) || (source.getEmail().trim().length() == 0)) {
                source.setEmail(ids.getEmail());
            }
            if ((source.getPlayerName() == null) || (source.getPlayerName().trim().length() == 0)) {
                source.setPlayerName(ids.getPlayerName());
            }
            if ((source.getRaceName() == null) || (source.getRaceName().trim().length() == 0)) {
                source.setRaceName(ids.getRaceName());
            }

            source.addShipOrders(playerLink.getSource().getShipOrders());
            playerLink.setSource(source);
            liveGalaxy.getRaceTurnDetails(playerIndex).setSource(source);
            reportGalaxy.getRaceTurnDetails(playerIndex).setSource(source);
        }
    }

    /**
     * Load up the restart dialog for the player race
     */
    public final void openRestartDialog() {
        // The dialog is centred even without a race; it is only displayed when a player race
        // exists.
        if (restartDialog == null) {
            restartDialog = new RestartDialog(this);
        }
        LayoutUtils.centerWindowOn(restartDialog, this);

        if (playerLink != null) {
            restartDialog.display(playerLink.getSource());
        } else {
            setStatus("No race loaded, restart not allowed.");
        }
    }

    /**
     * The user cancelled the restart
     */
    public final void cancelRestart() {
        // Cancelling goes back to the current turn so orders can be entered again, with the race
        // name and motto of the report.
        if (playerLink != null && playerLink.getSource().isRestart()) {
            // The race name and banner go back to the reported values, and the restart flag is
            // dropped.
            playerLink.getSource().setRaceName(playerLink.getDest().getRaceName());
            playerLink.getSource().setBanner(playerLink.getDest().getBanner());
            playerLink.getSource().setRestart(false);
        }
        modeState.setPhase(3);
        // Returns to the galactic current turn of the origin system.
        refreshView(true, true, originCurrentTurnNumber(), null, null, null);
        updateRestartState();
        setStatus("Restart Cancelled.");
        setOrderText("Restart order cancelled.");
    }

    /**
     * Issue the restart order with the new race name and banner
     * @param race String race name
     * @param banner String banner name
     */
    public final void startRestart(String race, String banner) {
        // The phase is set before refreshView, because applyTurnSource and updateMenuState read
        // modeState.
        modeState.setPhase(4);

        playerLink.getSource().setRaceName(race);
        playerLink.getSource().setBanner(banner);
        playerLink.getSource().setRestart(true);
        // The view moves to the origin's last turn, where orders cannot be entered.
        refreshView(true, false, originHistTurnNumber(), null, null, null);
        updateRestartState();
    }

    /**
     * @return true when not running as an applet
     */
    public final boolean isStandalone() {
        return applet == null;        
    }

    /**
     * @return ModeState
     */
    public final ModeState getModeState() {
        return modeState;
    }

    /**
     * Apply the selected galactic filter
     */
    public final void applyGalacticFilter() {
        // The combo index is used directly as the filter mode.
        int filterIndex = galacticFilter.getSelectedIndex();
        mapState.setFilterMode(filterIndex);
        mapPanel.repaint();
    }

    /**
     * Rebuild the galactic filter entries for another player
     */
    public final void updateGalacticFilter(Player newPlayer) {
        //Check if it's what we already have loaded
        if (mapState.getConditionId() == newPlayer.getId()) {
            return;
        }
        // Nothing is done when the filter already has this player. Otherwise the entry at index 1 is
        // renamed to carry the player's name, for example "Name (Race)", and the previous
        // selection index is restored.
        mapState.setFilterPlayer(newPlayer);
        // The saved index stays valid because the list is rebuilt with the same number of entries.
        int raceIndex = galacticFilter.getSelectedIndex();
        galacticFilter.removeAllItems();
        for (int i = 0; i < SystemFilter.filterNames.length; i++) {
            String name = SystemFilter.filterNames[i];
            if (i == 1) {
                name += (" (" + newPlayer.getName() + ")");
            }

            galacticFilter.addItem(name);
        }
        galacticFilter.setSelectedIndex(raceIndex);
        mapPanel.repaint();
    }

    /**
     * Reselect the selected race when on the galactic
     */
    private void reselectRace() {
        // Only the galactic forces the reselection; in a system view nothing changes.
        if (selectedLink == null) {
            return;
        }
        if (mapState.isGalactic()) {
            selectRace(selectedLink.getOrder(), true);
        }
    }

    /**
     * Moves the viewed turn by an offset, zero returns to the current turn
     * @param deltaOffset int
     */
    public final void setTurnIndex(int deltaOffset) {
        // The offset is applied to the elapsed ticks. For example, ticks 7 with current turn 9 and
        // offset -1 gives 6, which is viewed as a past turn, while offset +1 from 9 gives 10,
        // which counts as current. Zero jumps back to 9.
        int startIndex = mapState.getElapsedTicks();
        
        int currentIndex = getActiveSystem().getCurrTurnGoNum();
        if (deltaOffset==0) {
            startIndex = currentIndex;
        } else {
            startIndex += deltaOffset;
        }
        refreshView(mapState.isGalactic(), startIndex >= currentIndex, startIndex, selected, null, null);
    }

    private void setOrderText(String text) {
        // The caret is put at the start so the top of long texts is shown.
        orderText.setText(text);
        orderText.setCaretPosition(0);
    }

    /**
     * Set's the main window's title
     */
    public final void updateTitle() {
        // The plain title is used until a player exists; afterwards the view description and the
        // submission status are joined with two spaces.
        String title = "Ripspace - through Power we Prosper";
        if (playerLink != null) {
            String status = ordersManager.getSubmissionStatus();
            String tide = "";
            if (modeState.isJoining()) {
                // A pending join has no report to read a tide from.
                tide = title;
            } else if (!modeState.isFinished()) {
                tide = "RipSpace - Enter orders for " + viewedSystemLabel() + ".";
            } else {
                if (playerLink.getSource() != null && playerLink.getSource().isRestart()) {
                    tide = "RipSpace - Viewing last turn - restart order issued.";
                } else {
                    tide = "RipSpace - Viewing " + viewedSystemLabel() + ", cannot enter orders.";
                }
            }
            // For example: an orders view of a system label followed by "  " and the orders
            // manager's status text.
            title = tide + "  " + status;
        }        
        super.setTitle(title);
    }

    /**
     * Select an object, or clear the selection when null
     * @param obj ShipData
     */
    private void setSelectedObject(ShipData obj) {
        // In setup mode each selection change resets the order text to the report header and
        // footer.
        if (modeState.isSetup()) {
            setOrderText(reportHeader + reportFooter);
        }

        // The old ship stops reporting order changes, so selectionChanged fires only for the
        // current selection.
        if (selected != null) {
            if (selected.isEditable()) {
                ((ShipDesign) selected).getState().removeSelectionListener(this);
            }
            mapPanel.setHover(false);
            systemInfoPanel.reset();
        }
        selected = obj;
        
        // Clone and export are disabled here and re-enabled by applySelection for the player's own
        // ships.
        cloneShipItem.setEnabled(false);

        exportShipItem.setEnabled(false);
        
        if (obj != null) {
            selectedTile = null;
            selectedShip = null;
            
            // The view goes to the galactic for objects outside a system and stays on the same
            // tick; refreshView then calls applySelection.
            refreshView(!obj.isInSystem(), modeState.isSetup(), mapState.getElapsedTicks(), obj, null, obj.getGalacticCell());
        } else {
            // Clearing the ship list selection fires its listener, but selectShipFromList does
            // nothing on an empty selection.
            infoLayout.show(infoCards, "GalTac");
            mapPanel.setSelectedUnit(obj);
            shipList.clearSelection();
            if (!mapState.isGalactic()) {
                refreshInfoPanel();
            }
        }

        // Every selection change ends the coord, fire and cumulative modes.
        coordMode = false;
        fireMode=false;
        cumulativeMode=false;
        updateModeLabel();
    }

    /**
     * Select the coords on the map, moving the view there if requested
     */
    private void selectCoord(HexCell coords, boolean moveView) {
        // The list selections are synced first, then the location is set, so refreshInfoPanel
        // reads the new location.
        selectShipAt(coords);
        selectPlanetAt(coords);
        mapState.setLocation(coords);
        if (moveView) {
            mapPanel.clampView(coords.getX(), coords.getY());
        } else {
            mapPanel.repaint();
        }
        
        refreshInfoPanel();
    }

    /**
     * Updates the system info panel on the left
     */
    private void refreshInfoPanel() {
        // A location with a system shows its details, and anything else falls back to the planet
        // list.
        if (mapState.getSystem() != null) {
            infoLayout.show(infoCards, "INFO");
            mapState.getLocation();
            StarSystem system = getActiveSystem();            
            systemInfoPanel.setSystem(mapState, system);
        } else {
            systemInfoPanel.reset();
            systemInfoPanel.repaint();
            infoLayout.show(infoCards, "GalTac");
        }
    }

    /**
     * Display the fleet tile in the system information panel
     */
    private void selectFleet(MapTile fleetTile) {
        // Clearing the selection first keeps the tile from being combined with an old ship
        // selection.
        setSelectedObject(null);
        selectedTile = fleetTile;

        // establish the index of the tile
        Enumeration e = mapState.getTileGrid().getAllTiles().elements();
        // The tile's position in the full tile list is used as the planet index for the colony
        // lookup; for example the third tile gives index 2.
        int count = -1;
        while (e.hasMoreElements()) {
            MapTile tile = (MapTile) e.nextElement();
            count++;
            if (tile == fleetTile) {
                Ship ship = viewedDb.getColonyOnPlanet(mapState.getLocation(), count);                            
                showShipInfo(ship);
            }
        }
        
        // The info card shows the planet entry with its planet number from the grid.
        infoLayout.show(infoCards, "INFO");
        systemInfoPanel.showPlanetEntry(fleetTile, mapState.getTileGrid().getPlanetNumber(fleetTile));
    }

    /**
     * Show the relevant details about the colony in the order box
     */
    private void showShipInfo(Ship ship) {
        // The colony's notes are shown in the finished view, and a population summary in the
        // current view.
        setSelectedObject(null);
        selectedShip = ship;
        if (selectedShip != null) {
            if (modeState.isFinished()) {
                String notes = selectedShip.getNotes();
                if (notes == null) {
                    notes = " ";
                }
                setOrderText(notes);
            } else {
                setOrderText("Your colony on "+ship.getPlanetName()+" has a population of "+ship.getPopulation()+" and can grow to a maximum size of "+ship.getMaxPopulation()+".");
            }
        }
    }

    private void showTurn(boolean currentTurn) {
        // Keeps the current map type and selection, and asks for the current or the last turn.
        refreshView(mapState.isGalactic(), currentTurn, -1, selected, null, null);
    }

    /**
     * Switches the view between galactic and system, current and past turns and selects the object
     * @param pushToGalactic true to show the galactic map
     * @param currentTurn true to view the current turn for entering orders
     * @param conversionIndex turn number to view, negative for the default
     * @param ship object to select, or null
     * @param fleetTile fleet tile being selected, or null
     * @param location coords to show, or null for the current ones
     */
    public final void refreshView(boolean pushToGalactic, boolean currentTurn, int conversionIndex, ShipData ship, MapTile fleetTile, HexCell location) {
        // The previous view type, tick and setup flag are kept to decide which parts need
        // rebuilding.
        boolean oldGalactic = mapState.isGalactic();
        int oldConversionIndex = mapState.getElapsedTicks();
        boolean oldState = modeState.isSetup();
        boolean switchSourceToAlternate = false;

        // Null means the target system is unknown, and the whole refresh is abandoned.
        int[] details = describeTurnView(pushToGalactic, currentTurn, location, conversionIndex);
        if (details==null) {
            return;
        }
        int activeIndex = details[0];
        int inActiveIndex = details[1];
        conversionIndex = details[2];

        // newMode means a switch between the galactic and a system view.
        boolean newMode = (oldGalactic != pushToGalactic);        
        boolean orderChanged = false;
        // A turn change only counts when staying in a system view.
        if (!newMode && !pushToGalactic) {
            orderChanged = oldConversionIndex != conversionIndex;
        }
        // A change of setup state, of turn, or an idle phase forces the viewed database to be
        // reloaded.
        boolean modeChange=
            ((currentTurn != oldState) || orderChanged || modeState.isIdle());
        if (modeChange) {
            applyTurnSource(currentTurn, activeIndex, inActiveIndex, conversionIndex);
            switchSourceToAlternate = true;
            //Look up the objects again in the new source
            if (selected != null) {
                if (selected.isEditable()) {
                    selected = viewedDb.getShipById(((ShipDesign) selected).getId());
                } else {
                    selected = viewedDb.getDroneById(((Drone2) selected).getId());
                }
            }
            if (ship != null) {
                if (ship.isEditable()) {
	                ship = viewedDb.getShipById(((ShipDesign) ship).getId());
    	        } else {
                	ship = viewedDb.getDroneById(((Drone2) ship).getId());
	            }
            }
            if (selectedShip != null) {
                selectedShip = viewedDb.getColonyById(selectedShip.getId());
            }
        }
        
        // Without a location the view anchors on the selected object's galactic cell, or on the
        // current location.
        if (location == null) {
            if (selected != null) {
                location = selected.getGalacticCell();
            } else {
                location = mapState.getLocation();
            }
        }
        
        // A system view is rebuilt for a new turn or when it is entered.
        if (!pushToGalactic && (orderChanged || newMode)) {
            showSystemView(location, conversionIndex);
            switchSourceToAlternate = true;
        }

        // When the view type is not being changed, an editable ship decides it, and a fleet tile
        // picked from the galactic moves into the system.
        if (!newMode) {
            if (ship != null && ship.isEditable()) {
                pushToGalactic = !ship.isInSystem();
            }
            if (fleetTile != null && oldGalactic) {            
                pushToGalactic = false;
            }
            newMode = (oldGalactic != pushToGalactic);
        }

        // Objects whose in-system state does not fit the new view are dropped; for example a ship
        // inside a system is cleared when switching to the galactic.
        if (newMode) {            
            if (selected != null && selected.isInSystem() != !pushToGalactic) {
                selected = null;
            }            
            if (ship != null && ship.isInSystem() != !pushToGalactic) {
                ship = null;
            }
            showSystemLayout(pushToGalactic, location);
            switchSourceToAlternate = true;
        }
        
        // The map panels are repainted only when something about the view or its source changed.
        if (switchSourceToAlternate) {
            mapView.repaint();
            mapPanel.setSelectedUnit(selected);            
            mapPanel.repaint();
        }            
        
        // The race list is rebuilt against the database now being viewed.
        if (newMode || modeChange || orderChanged) {
            rebuildRaceList();
        }

        // The passed object is selected last, after the view and lists are ready.
        if (ship != null) {
            applySelection(ship);                
        }

        updateMenuState();
    }

    /**
     * Work out the turn numbers for the view and show them in the status
     * @return int[3] of 0=activeIndex, 1=inActiveIndex, 2=conversionIndex, or null if the system is unknown
     */ 
    private int[] describeTurnView(boolean pushToGalactic, boolean currentTurn, HexCell location, int conversionIndex) {
        // Returns the current turn, the last turn and the chosen turn, and writes a matching
        // status message.
        int[] index = new int[3];
        int activeIndex;
        int inActiveIndex;
        // The galactic always uses the origin's numbers and ignores the passed index.
        if (pushToGalactic) {
            activeIndex = originCurrentTurnNumber();
            inActiveIndex = originHistTurnNumber();

            if (currentTurn) {
                conversionIndex = activeIndex;
            } else {
                conversionIndex = inActiveIndex;
            }
        } else {
            HexCell sysGrid = location;
            if (sysGrid == null) {
                sysGrid = mapState.getLocation();
            }
            StarSystem system = StarSystem.find(liveGalaxy.getSystems(), sysGrid);
            if (system == null) {
                return null;
            }
            activeIndex = system.getCurrTurnGoNum();
            inActiveIndex = system.getHistTurnGoNum();
            // In a system view the passed index is kept only when it is not negative and the view
            // is not the galactic.
            if ((conversionIndex < 0) || mapState.isGalactic()) {
                if (currentTurn) {
                    conversionIndex = activeIndex;
                } else {
                    conversionIndex = inActiveIndex;
                }
            }
        }
        // With current turn 9 and last turn 8: 9 reports current, 11 future, 8 last and 5
        // historic; a turn between the two gets no message.
        if (conversionIndex == activeIndex) {
            setStatus("Viewing current turn [" + activeIndex + "], please enter orders.");
        } else if (conversionIndex > activeIndex) {
            setStatus("Viewing future system state for turn " + conversionIndex + ", click 'NOW' when you are entering orders.");
        } else if (conversionIndex == inActiveIndex) {
            setStatus("Viewing last turn [" + inActiveIndex + "], cannot enter orders.");
        } else if (conversionIndex < inActiveIndex) {
            setStatus("Viewing historic turn [" + conversionIndex + "], cannot enter orders.");
        }
        
        index[0] = activeIndex;
        index[1] = inActiveIndex;
        index[2] = conversionIndex;
        return index;
    }
    
    /**
     * Select the object and show it in the lists and panels
     */
    private void applySelection(ShipData ship) {  
        // Sets the selection directly, without the listener removal that setSelectedObject does;
        // callers come from refreshView.
        selected = ship;
        mapPanel.setSelectedUnit(ship);
        
        if (mapState.isGalactic()) {
            mapPanel.repaint();
        }
        
        // The mini map cursor follows the map panel's view origin.
        lastClick = mapPanel.getViewOrigin();
        mapView.setCursor(lastClick, mapPanel.getGridSize());
        mapView.repaint();
        // The finished view shows the object's notes; in the current view the player's own ships
        // enable clone and export.
        if (modeState.isFinished()) {
            String notes = ship.getNotes();
            if (notes == null) {
                notes = " ";
            }
            setOrderText(notes);
        } else {
            if ((ship.isEditable()) && (ship.getRaceId() == playerIndex)) {
                cloneShipItem.setEnabled(true);
                exportShipItem.setEnabled(true);                
            }
        }
        
        // Pairs with the removal in setSelectedObject, so the ship's order changes call
        // selectionChanged.
        if (ship.isEditable()) {
            ((ShipDesign) ship).getState().addSelectionListener(this);
        }

        // Selects the owning race, which also updates the ship list or the galactic filter.
        selectRace(ship.getListener(), false);
        if (ship.isEditable()) {
            ShipDesign plan = (ShipDesign) ship;
            boolean reselect = false;
            // The list is touched only when it shows a different ship, with listeners removed so
            // selectShipFromList is not called again.
            if (shipList.isSelectionEmpty()) {
                reselect = true;
            } else {
                int index = shipList.getSelectedIndex();
                ShipDesign lastSelect = shipModel.getShipAt(index);
                if ((lastSelect == null) || (lastSelect.getId() != plan.getId())) {
                    reselect = true;
                }
            }
            if (reselect) {
                int i = shipModel.indexOfShip(plan);
                if (i >= 0) {
                    removeSelectionListeners();
                    shipList.setSelectedIndex(i);
                    shipList.ensureIndexIsVisible(i);
                    shipList.repaint();
                    addSelectionListeners();
                }
            }
        } else {
            shipList.clearSelection();
            shipList.repaint();
        }
        
        infoLayout.show(infoCards, "INFO");
        // The info panel shows the fleet and whether it belongs to the player.
        systemInfoPanel.showFleet(ship, mapState.getTileGrid(), (ship.getRaceId() == playerIndex));
        systemInfoPanel.repaint();
    }

    /**
     * Select the race in the race list and fill the ship list with it's ships
     */
    private void selectRace(Player raceInfo, boolean forceSetTo) {
        // On the galactic, choosing another race without forcing only changes the galactic filter
        // and leaves the lists alone.
        if ((forceSetTo == false) && (raceInfo.getId() != playerIndex)) {
            //Other races only change the galactic filter
            if (mapState.isGalactic()) {
                updateGalacticFilter(raceInfo);
                return;
            }                      
        }
        // Listeners stay off until the end, so the list updates below do not fire selection
        // handlers.
        removeSelectionListeners();
        updateFleetFilter(raceInfo, false);
        
        // updateFleetFilter has already handled a null race by disabling the filter.
        if (raceInfo == null) {
            shipModel.clearShips();            
        } else {
            // The ship list is rebuilt only on a race change or when forced.
            if ((selectedLink == null) || (selectedLink.getOrder() != raceInfo) || (forceSetTo == true)) {
                String raceName = raceInfo.getName();
                selectedLink = viewedDb.findRaceByName(raceName);

                mapPanel.setPlayerIndex(selectedLink.getOrder().getId());

                String presentSelection = (String) raceList.getSelectedValue();
                if (presentSelection == null || !presentSelection.equals(raceName)) {
                    raceList.setSelectedValue(raceName, true);
                }

                // A null category list means no filtering; a category filter is applied only on
                // the galactic.
                String filter = (String) fleetFilter.getSelectedItem();
                ArrayList activeShips = selectedLink.getOrder().getShipsInCategory(filter);
                
                // The category filter is only applied on the galactic
                boolean filterThisFleet = false;
                boolean containSelected = false;
                if (mapState.isGalactic()) {
                    if (activeShips != null) {
                        filterThisFleet = true;
                    }
                }

                Iterator shipIterator;
                // The galactic lists all of the race's units; a system lists only units at the
                // current location.
                if (mapState.isGalactic()) {
                    shipIterator = selectedLink.getOrder().getAllUnits().iterator();                    
                } else {
                    shipIterator = selectedLink.getOrder().getUnitsAt(mapState.getLocation(), false, true).iterator();
                }
                
                ArrayList readyShips = new ArrayList();
                while (shipIterator.hasNext()) {
                    ShipData shipOrd = (ShipData) shipIterator.next();                    
                    // Only editable units become rows, so drones never appear in the ship list.
                    if (shipOrd.isEditable()) {
                        ShipDesign ship = (ShipDesign) shipOrd;
                        
                        if ((!filterThisFleet || (activeShips == null) || (activeShips.contains(ship)))) {                            
                            if (shipOrd == selected) {
                                containSelected = true;                        
                            }
                            readyShips.add(ship);
                        }
                    }
                }
                shipModel.setShips(readyShips, viewedDb);
                
                // The selection is kept when the selected ship is still listed, and cleared
                // otherwise.
                if ((selected != null) && (selected.isEditable()) && containSelected) {
                    int i = shipModel.indexOfShip((ShipDesign) selected);
                    shipList.setSelectedIndex(i);
                } else {
                    shipList.clearSelection();
                }
            }
        }
        updateRestartState();
        addSelectionListeners();
        // With nothing selected, both lists are synced to the current location.
        if ((selected == null) && (mapState.getLocation() != null)) {
            selectShipAt(mapState.getLocation());
            selectPlanetAt(mapState.getLocation());
        }
    }

    /**
     * Select the planet list entry for the position
     */
    private void selectPlanetAt(HexCell planetPosition) {
        // A matching row is selected and scrolled into view; otherwise a selected row that has a
        // location is cleared.
        int targetIndex = planetModel.indexOfLocation(planetPosition);
        //Removing selection listeners so no chain event goes off
        removeSelectionListeners();
        if (targetIndex >= 0 && planetList.getSelectedIndex() != targetIndex) {
            planetList.setSelectedIndex(targetIndex);
            planetList.ensureIndexIsVisible(targetIndex);
        } else {
            int i = planetList.getSelectedIndex();
            if (planetModel.getLocationAt(i) != null) {
                planetList.clearSelection();
            }
        }
        addSelectionListeners();
    }

    /**
     * Select the ship list entry for the fleet at the position
     */
    private void selectShipAt(HexCell position) {
        // A matching fleet header is selected, and the view scrolls so its ships and the header
        // are visible.
        int fleetIndex = shipModel.indexOfFleet(position);
        if (fleetIndex >= 0 && shipList.getSelectedIndex() != fleetIndex) {
            removeSelectionListeners();
            shipList.setSelectedIndex(fleetIndex);

            // Ship rows follow the header until the next header. For example, header 4, ships 5 to
            // 7 and header 8 in a 12-row list gives itemIndex 9, so row 8 is made visible, then
            // row 4.
            int itemIndex = fleetIndex + 1;
            //Find the end of the ships listed under this fleet
            for (int i = fleetIndex + 1; i < shipModel.getSize(); i++) {
                ShipDesign shipPlan = shipModel.getShipAt(i);
                if (shipPlan != null) {
                    itemIndex = i+1;
                } else {
                    if (i < shipModel.getSize() - 1) {
                        itemIndex = i+1;
                    }
                    break;
                }
            }

            shipList.ensureIndexIsVisible(itemIndex - 1);
            shipList.ensureIndexIsVisible(fleetIndex);
            addSelectionListeners();
            return;
        }
        // Without a match, only a selected fleet header row is cleared.
        removeSelectionListeners();
        int i = shipList.getSelectedIndex();
        if (shipModel.getFleetAt(i) != null) {
            shipList.clearSelection();
        }
        addSelectionListeners();
    }    

    /**
     * Fill the fleet filter with the categories of the race
     * @param refreshPlanetPanel boolean if true the filter is always rebuilt and the info panel items updated
     */
    public final void updateFleetFilter(Player thisRace, boolean refreshPlanetPanel) {
        // A null race disables the filter.
        if (thisRace == null) {
            fleetFilter.setEnabled(false);
            return;
        }
        ArrayList categories = thisRace.getCategories();
        // Rebuilt when forced or when the race differs from the selected one; selectRace calls
        // this before changing selectedLink, so a race change always rebuilds it.
        if ((refreshPlanetPanel) || (selectedLink == null) || (selectedLink.getOrder() != thisRace)) {
            String current = (String) fleetFilter.getSelectedItem();    
            fleetFilter.removeAllItems();
            for (int i = 0; i < categories.size(); i++) {
                String nextFilter = (String) categories.get(i);
                fleetFilter.addItem(nextFilter);
            }
            // The previous category is kept if the new race has it, otherwise "All" is chosen.
            if ((current != null) && (categories.contains(current))) {
                fleetFilter.setSelectedItem(current);
            } else {
                fleetFilter.setSelectedItem("All");
            }            
        }
        fleetFilter.setEnabled(true);
        // On a forced rebuild, the player's own categories also go to the info panel items.
        if (refreshPlanetPanel) {
            if (thisRace.getId() == playerIndex) {
                systemInfoPanel.setItems(categories);
            }
        }
    }

    /**
     * Rebuild the race list with the player race at the top
     */
    private void rebuildRaceList() {
        // Needs playerLink to be set; the map panel and the player planet display are rebound to
        // the viewed database first.
        removeSelectionListeners();
        OrderLink oldSelected = selectedLink;
        MetaIconCache.setShade(0);

        String temp = playerLink.getOrder().getName();
        mapPanel.setReport(viewedDb, playerLink.getOrder().getId());

        systemInfoPanel.showPlayerPlanet(mapState, viewedDb, playerLink);

        raceList.removeAll();
        Vector newRaces = new Vector();
        // The player's race comes first, then the other names in sorted order. For example, player
        // "Vel" with others "Zor" and "Ath" gives Vel, Ath, Zor.
        newRaces.add(temp);
        ArrayList newPlayers = new ArrayList();

        Collection allPlayers = viewedDb.getAllTurnDetails();
        for (OrderLink player : (Collection<OrderLink>) allPlayers) {
            String raceName = player.getOrder().getName();
            if (!raceName.equals(temp)) {
                newPlayers.add(raceName);
            }
        }
        Collections.sort(newPlayers);

        for (int i = 0; i < newPlayers.size(); i++) {
            Object player = newPlayers.get(i);
            newRaces.add(player);
        }

        raceList.setListData(newRaces);
        // The previous race is found again by id in the new database and reselected with force.
        if (oldSelected != null) {
            OrderLink sameRace = viewedDb.getRaceTurnDetails(oldSelected.getOrder().getId());
            if (sameRace != null) {
                selectRace(sameRace.getOrder(), true);
            }
        }
        addSelectionListeners();
    }
    
    private void showSystemView(HexCell coord, int turnNumber) {        
        // The galactic is left before the location is set, and the fleet positions are computed
        // for the requested turn before the mini map buffer is rebuilt.
        mapState.setGalactic(false, 0);
        mapState.setLocation(coord);        
        mapState.updateFleet(true, turnNumber, 0, viewedDb, playerIndex);
        mapView.setSource(mapState.getTileGrid());
        mapView.rebuildBuffer();        
    }

    /**
     * Switch the viewed data between the live galaxy, the last turn report and the history
     * @param currentTurn
     * @param activeIndex
     * @param inActiveIndex
     * @param conversionIndex
     */ 
    private void applyTurnSource(boolean currentTurn, int activeIndex, int inActiveIndex, int conversionIndex) {
        // Picks the database to show. A negative turn counts as the current one. Once a restart is
        // ordered, the report is always shown. Otherwise any turn at or after the current one shows
        // the live galaxy in setup mode, so viewing a future turn still allows orders.
        if (conversionIndex < 0) {
            // For example, with current turn 9 a turn of -1 becomes 9 and shows the live database.
            conversionIndex = activeIndex;
        }
        // A pending restart always shows the report; otherwise any turn at or after the current
        // one counts as current.
        if (modeState.isRestarting()) {            
            currentTurn = false;
        } else if (activeIndex <= conversionIndex) {
            currentTurn = true;
        }

        // The live database is the only source in which orders can be entered.
        if (currentTurn) {
            viewedDb = liveGalaxy;
            setOrderText("Select a ship on the ship list to jump into it's current system.");
            modeState.setSetup();
        } else {
            viewedDb = reportGalaxy;
            setOrderText(reportHeader + reportFooter);
            modeState.setFinished();
            
            // Turns older than the last report come from the history store; for example turn 6
            // with last turn 8 is loaded from history.
            if (conversionIndex < inActiveIndex) {
                //Older turns come from the history records
                String systemName = mapState.getSystemName();
                // The lookup is by the current location and system name; if nothing is found the
                // report database stays in view with a warning.
                RaceDb loadDb = viewState.loadHistory(1, mapState.getLocation(), conversionIndex, playerIndex, systemName);
                if (loadDb != null) {
                    setStatus("Found historic records for turn " + conversionIndex);
                    viewedDb = loadDb;
                    if (loadDb.getRaceTurnDetails(playerIndex) == null) {
                        // A system's history holds only the races with ships there on that turn;
                        // the player's race is added without units.
                        OrderLink own = reportGalaxy.getRaceTurnDetails(playerIndex);
                        OrderLink none = new OrderLink();
                        none.setOrder(new Player());
                        none.getOrder().copyFromPlayerDeep(own.getOrder(), false);
                        none.getOrder().rebuildCategories(true);
                        none.setSource(own.getSource());
                        none.setDest(own.getDest());
                        loadDb.addOrderLink(none);
                    }
                    MetaIconCache.populateCache(viewedDb, mapPanel);
                } else {
                    setStatus("No historic records available for turn " + conversionIndex + ", displayed ships do not match this turn number.");                                        
                }
            }
        }

        // playerLink always points into the viewed database; selectedLink is matched by id and
        // falls back to the player.
        playerLink = viewedDb.getRaceTurnDetails(playerIndex);
        if (selectedLink != null) {
            selectedLink = viewedDb.getRaceTurnDetails(selectedLink.getOrder().getId());
        }
        if (selectedLink == null) {
            selectedLink = playerLink;
        }

        // The fleet filter is rebuilt with force for the player's race.
        updateFleetFilter(playerLink.getOrder(), true);
    }

    /**
     * Updates the UI for the galactic or system layout
     * @param pushToGalactic
     * @param location
     */
    private void showSystemLayout(boolean pushToGalactic, HexCell location) {
        // The galactic button is shown only in a system view.
        systemInfoPanel.reset();
        
        galacticButton.setVisible(!pushToGalactic);
        
        // The "Gal" filter card needs astrogation fleets in the report; without them the filter
        // goes back to index 0.
        if (pushToGalactic) {
            showGalacticMap(location);
            //The galactic filter needs the astrogation data
            if (reportGalaxy.getAstrogation().hasFleets()) {
                filterLayout.show(filterCards, "Gal");
            } else {
                filterLayout.show(filterCards, "GalN");
                galacticFilter.setSelectedIndex(0);
            }
        } else {
            // An unknown system stops the switch after the panel reset.
            StarSystem system = StarSystem.find(liveGalaxy.getSystems(), location);
            if (system == null) {
                return;
            }
            int turnNumber = system.getCurrTurnGoNum();
            if (modeState.isFinished()) {
                turnNumber = system.getHistTurnGoNum();
            }
            
            showSystemView(location, turnNumber);
            filterLayout.show(filterCards, "System");            
        }
    }
    
    /**
     * Show the galactic map centred on the position or the current location
     */
    private void showGalacticMap(HexCell position) {
        // The footer names the system being left; the turn number is read before switching, so it
        // comes from that system.
        if (mapState.hasSystem()) {
            reportFooter = "\nLast viewed system " + mapState.getSystemName() + " at coord " + mapState.getLocation();
        }

        mapState.setGalactic(true, currentTurnNumber());

        if (position != null) {
            mapState.setLocation(position);
            refreshInfoPanel();
        }

        //Centre on the location, or the middle of the grid
        HexCell coords = mapState.getLocation();
        // With no location the view centres on the grid's middle; for example a width of 200 gives
        // x 100.
        int x = mapState.getGalaxy().getWidth() / 2;
        int y = mapState.getGalaxy().getHeight() / 2;
        if (coords != null) {
            x = coords.getX();
            y = coords.getY();
        }

        mapView.setOverlaySource(mapState.getGalaxy());
        mapPanel.attachMap(mapState.getGalaxy(), x, y, mapView);        
    }

    //== Accessors for the listeners

    static final ModeState getModeStateOf(GameWindow window) {
        // Package accessors let the listener classes read fields and call private methods of a
        // given window; each one reads a field or forwards a call, except setLastClick, which
        // stores its argument.
        return window.modeState;
    }

    static final OrdersManager getOrdersManagerOf(GameWindow window) {
        return window.ordersManager;
    }

    static final Game getMapStateOf(GameWindow window) {
        return window.mapState;
    }

    static final void invokeReselectRace(GameWindow window) {
        window.reselectRace();
    }

    static final void invokeDownloadAstrogation(GameWindow window) {
        window.loadAstrogation();
    }

    static final boolean invokeKeyDown(GameWindow window, KeyEvent evt) {
        return window.handleKeyDown(evt);
    }

    static final boolean invokeKeyUp(GameWindow window, KeyEvent evt) {
        return window.handleKeyUp(evt);
    }

    static final void invokeSelectRaceFromList(GameWindow window) {
        window.selectRaceFromList();
    }

    static final void invokeSelectShipFromList(GameWindow window) {
        window.selectShipFromList();
    }

    static final void invokeSelectPlanetFromList(GameWindow window) {
        window.selectPlanetFromList();
    }

    static final RaceDb getLiveGalaxyOf(GameWindow window) {
        return window.liveGalaxy;
    }

    static final JLabel getStatusLabelOf(GameWindow window) {
        return window.statusLabel;
    }

    static final OrderLink getPlayerLinkOf(GameWindow window) {
        return window.playerLink;
    }

    static final JApplet getAppletOf(GameWindow window) {
        return window.applet;
    }

    static final void invokeOpenJoinDialog(GameWindow window) {
        window.openJoinDialog();
    }

    static final void invokeOpenPlayerDetails(GameWindow window) {
        window.openPlayerDetails();
    }

    static final void invokeShowFleetTree(GameWindow window) {
        window.showFleetTree();
    }

    static final JMenuItem getPurchaseItemOf(GameWindow window) {
        return window.purchaseShipItem;
    }

    static final JMenuItem getCloneItemOf(GameWindow window) {
        return window.cloneShipItem;
    }

    static final ShipDesignManager getDesignManagerOf(GameWindow window) {
        return window.designManager;
    }

    static final ShipData getSelectedEntryOf(GameWindow window) {
        return window.selected;
    }

    static final Session getSessionOf(GameWindow window) {
        return window.session;
    }

    static final void invokeShowTurn(GameWindow window, boolean currentTurn) {
        window.showTurn(currentTurn);
    }

    static final JCheckBoxMenuItem getShowAllOrdersItemOf(GameWindow window) {
        return window.showAllOrdersItem;
    }

    static final MapPanel getMapPanelOf(GameWindow window) {
        return window.mapPanel;
    }

    static final JCheckBoxMenuItem getShowShipsItemOf(GameWindow window) {
        return window.showShipsItem;
    }

    static final JCheckBoxMenuItem getZoomOutItemOf(GameWindow window) {
        return window.zoomOutItem;
    }

    /**
     * Returns the stored point so the caller can use it in the same expression.
     */
    static final Point setLastClick(GameWindow window, Point thisNewPoint) {
        window.lastClick = thisNewPoint;
        return thisNewPoint;
    }

    static final Point getLastClickOf(GameWindow window) {
        return window.lastClick;
    }

    static final void invokeUpdateMenus(GameWindow window) {
        window.updateMenuState();
    }

    static final MapView getMapViewOf(GameWindow window) {
        return window.mapView;
    }

    static final void invokeJumpOut(GameWindow window) {
        window.jumpOut();
    }

    static final void invokeFlagShip(GameWindow window) {
        window.flagShip();
    }

    static final void invokeOpenDestructionDialog(GameWindow window) {
        window.openDestructionDialog();
    }

    static final void invokeKeyCommand(GameWindow window, int keyCode) {
        window.handleKeyCommand(keyCode);
    }

    static final void invokeShowEmailWindow(GameWindow window) {
        window.showEmailWindow();
    }

    static final void invokeSendMessage(GameWindow window) {
        window.sendMessage();
    }

    static final void invokeShowHelp(GameWindow window) {
        window.showHelp();
    }

    static final JPanel getFilterPanelOf(GameWindow window) {
        return window.filterCards;
    }

    static final CardLayout getFilterCardsOf(GameWindow window) {
        return window.filterLayout;
    }

    static final RaceDb getReportGalaxyOf(GameWindow window) {
        return window.reportGalaxy;
    }

    static final void doRebuildRaceList(GameWindow window) {
        window.rebuildRaceList();
    }

    /**
     * The hex recorded by the last right click that reached showCoordPopup.
     */
    static final HexCell getPopupCoordOf(GameWindow window) {
        return window.lastPopupCoord;
    }

    static final void resetShipOrdersOf(GameWindow window, HexCell coord) {
        window.resetShipOrders(coord);
    }

    static final void invokeMoveCursorTo(GameWindow window, HexCell coord) {
        window.moveCursorTo(coord);
    }
}
