/*
 * Side panel showing a star system's details, a fleet's ship view or a single planet entry, chosen
 * by mode: 0 draws only the black background, 1 system details, 2 the embedded ship view panel, 3
 * the entry drawn by the two-argument paint. setSystem, showFleet, showPlanetEntry and reset
 * switch the mode and show or hide the ship view, and paintComponent dispatches on it.
 * showPlayerPlanet supplies the colonies and player order that drawSystemDetails, when they are
 * present, uses for lock status, fleet colour and the player's own fleet totals.
 */
package game.ui;

import com.ralmeria.dl.images.ImageMan;

import app.report.OrderLink;
import talravel.FleetHeaderRow;
import talravel.SpaceObjectRenderer;
import galaxy.FleetSummary;
import galaxy2.Galaxy;
import galaxy2.HexCell;
import galaxy2.MapTile;
import galaxy2.TileGrid;
import game.model.ShipData;
import game.model.ShipDesign;
import game.view.RaceDb;
import game.view.StarSystem;
import search.SearchNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

public class SystemInfoPanel extends PlanetInfoPanel {
	static final long serialVersionUID = 1;

	private int mode;
	private com.ralmeria.darklight.design.ShipViewPanel shipViewPanel;
	private StarSystem viewSystem;
	private ShipData shipData;

	public SystemInfoPanel() {
		mode = 0;

		setBackground( GameWindow.BLACK_BG );

		// Created hidden and shown only in mode 2, yet its preferred size is always the panel's
		// preferred size.
		shipViewPanel = new com.ralmeria.darklight.design.ShipViewPanel( true, true, null );
		add( shipViewPanel );
		shipViewPanel.setVisible( false );
	}

	public final Dimension getPreferredSize() {
		return shipViewPanel.getPreferredSize();
	}

	public final void reset() {
		// Returning to mode 0 and dropping the game and system leaves drawSystemDetails nothing to
		// draw until setSystem runs again.
		mode = 0;
		selectedItem = null;
		game = null;
		viewSystem = null;
		if( infoPanel != null ) {
			infoPanel.reset();
		}
		shipViewPanel.setVisible( false );
	}

	public final void showPlayerPlanet( Game game, RaceDb colonies, OrderLink playerInfo ) {
		this.colonies = colonies;
		this.playerInfo = playerInfo;
		// The player's order gives the hex and planet number of the player's own planet.
		HexCell coordinates = this.playerInfo.getOrder().getLocation();
		int planetNumber = this.playerInfo.getOrder().getPlanetNumber();
		this.game = game;
		Galaxy galaxy = this.game.getGalaxy();
		referencePlanet = galaxy.getPlanet( coordinates, planetNumber );
		if( referencePlanet == null ) {
			System.out.println( "ERROR: Could not find players planet on map, "+coordinates+" planet "+planetNumber );
		}
		// Planet 0 at the same hex is looked up as the home star, as the error text says; a failed
		// lookup only logs and leaves the field null.
		homePlanet = galaxy.getPlanet( coordinates, 0 );
		if( homePlanet == null ) {
			System.out.println( "ERROR: Could not find players sun on map, "+coordinates+" planet "+planetNumber );
		}
	}

	/**
	 * game must be non-null, since its galaxy is read straight away.
	 */
	public final void setSystem( Game game, StarSystem viewSystem ) {
		this.game = game;
		this.viewSystem = viewSystem;
		// Without a galaxy nothing can be drawn, so the panel falls back to mode 0.
		if( game.getGalaxy() == null ) {
			reset();
		}
		else {
			if( infoPanel != null ) {
				infoPanel.reset();
			}
			shipViewPanel.setVisible( false );
			mode = 1;
		}
		repaint();
	}

	public final void showPlanetEntry( MapTile planetEntry, int number ) {
		// A null entry is handled like reset, falling back to mode 0 without a repaint.
		if( planetEntry == null ) {
			reset();
		}
		else {
			shipViewPanel.setVisible( false );
			setSelection( planetEntry, number );
			mode = 3;
			repaint();
		}
	}

	public final void showFleet( ShipData shipData, TileGrid grid, boolean showDetailsOnStart ) {
		if( infoPanel != null ) {
			infoPanel.reset();
		}
		// Unlike the other modes, the ship view draws itself, so no repaint of this panel is asked
		// for here.
		shipViewPanel.setVisible( true );
		mode = 2;
		this.shipData = shipData;
		shipViewPanel.showItem( this.shipData, grid, showDetailsOnStart );
	}

	public final void setShowDetails( boolean yes ) {
		shipViewPanel.setViewingLastTurn( yes );
	}

	public final void setItems( ArrayList items ) {
		shipViewPanel.setFleetNames( items );
	}

	public final void paintComponent( Graphics g ) {
		// panelWidth and lineHeight2 are recomputed on every paint before any mode uses them; the
		// line height is max ascent plus max descent.
		panelWidth = getPreferredSize().width  - 20;
		g.setColor( GameWindow.BLACK_BG );
		g.fillRect( 0, 0, getSize().width, getSize().height );

		FontMetrics metrics = g.getFontMetrics();
		lineHeight2 = metrics.getMaxAscent() + metrics.getMaxDescent();
		// Mode 0 or any other value not listed matches no case, leaving only the black fill.
		switch( mode ) {
			case 1: {
				drawSystemDetails( g, metrics );
			}
			break;
			case 2: {
				shipViewPanel.repaint();
			}
			break;
			case 3: {
				paint( g, metrics );
			}
			break;
		}
	}

	public final void drawSystemDetails( Graphics g, FontMetrics metrics ) {
		// Without a game or current system nothing is drawn and the preferred size stays as it
		// was.
		if( game==null || game.getSystem()==null ) {
			return;
		}
		int startY = lineHeight2;
		galaxy2.StarSystem system = game.getSystem();
		HexCell coordinates = system.getCoordinates();
		String text;
		boolean haveNeighbours = false;
		SearchNode marker = game.getMarker( coordinates );
		// With a search marker the header adds a gate note when exact and a leg count when not yet
		// reached, e.g. "Name (coords), 3 legs."
		if( marker != null ) {
			haveNeighbours = marker.isDeep();
			String depth = "";
			if( !marker.isReached() ) {
				depth = ", "+marker.getDepth()+" legs.";
			}
			String gate = "";
			if( marker.isExact() ) {
				gate = "   Gate Present ";
			}
			text = system.getName() + " (" + coordinates.toString() + ")" + gate + depth;
			int drawX = drawCenteredText( g, metrics, startY, text );
			int nameWidth = 0;
			if( marker.isExact() ) {
				// The icon sits 2 pixels right of the measured name-and-coordinates width, offset
				// from the x that drawCenteredText returned, and 8 pixels above the baseline.
				nameWidth = metrics.stringWidth( system.getName() + " (" + coordinates.toString() + ")" );
				g.drawImage( ImageMan.getLoadedImage( 108 ), drawX+nameWidth+2, startY-8, this );
			}
			// For the second line a rich system takes priority, then a reached one gets the yellow
			// warning, otherwise the RipCurrent note.
			if( system.isRich() ) {
				startY += lineHeight2 + 5;
				text = "Planets cause opening of system.";
				drawX = drawCenteredText( g, metrics, startY, text );
				g.drawImage( ImageMan.getLoadedImage( 107 ), drawX-7, startY-8, this );
			}
			else if( marker.isReached() ) {
				startY += lineHeight2 + 5;
				text = "Cut off from trade hub(s)";
				drawCenteredTextWithColor( g, metrics, startY, text, SpaceObjectRenderer.YELLOW_DARK );
			}
			else {
				startY += lineHeight2 + 5;
				text = "RipCurrents open system.";
				drawCenteredText( g, metrics, startY, text );
			}
		}
		else {
			text = system.getName() + " (" + coordinates.toString() + ") No RipCurrent";
			drawCenteredText( g, metrics, startY, text );
		}
		startY += lineHeight2 + 5;
		// Lock lines are drawn only when colonies are known, and a locked system takes precedence
		// over the galaxy flag check.
		if( colonies != null ) {
			if( colonies.isSystemLocked( coordinates ) ) {
				text = "SYSTEM IS LOCKED";
				drawCenteredTextWithColor( g, metrics, startY, text, Color.red );
				startY += lineHeight2;
			}
			else {
				if( game.getGalaxy().hasFlag( coordinates, (byte) 32 ) ) {
					text = "Rip Current washes into the system";
					drawCenteredTextWithColor( g, metrics, startY, text, Color.red );
					startY += lineHeight2;
				}
				else {
					text = "You cannot enter this system";
					drawCenteredTextWithColor( g, metrics, startY, text, Color.red );
					startY += lineHeight2;
				}
			}
		}
		int imageColumnWidth = 60;
		if( game.getTileGrid() != null ) {
			// i counts planets in enumeration order and is passed to getTooltipText as that
			// entry's index.
			int i = 0;
			Enumeration planets = game.getTileGrid().getTileMap().elements();
			while( planets.hasMoreElements() ) {
				MapTile planetEntry = (MapTile)planets.nextElement();
				Image planetImage = planetEntry.getImage( true, false );
				text = planetEntry.describe();
				String tooltip = getTooltipText( planetEntry, i );
				if( tooltip != null ) {
					if( text.length() > 0 ) {
						text = text + "\n";
					}
					text = text + tooltip;
				}
				int h = planetImage.getHeight( this );
				imageColumnWidth = 60;
				// Each image is centred in a 60-pixel column, so a 40-pixel-wide image is drawn at
				// x = 10.
				g.drawImage( planetImage, (imageColumnWidth - planetImage.getWidth( this ))/2, startY, this );
				int imageBottom = startY + h;
				if( text.startsWith( "\t" ) ) {
					text  = text.substring( 1 );
				}
				startY = drawWrappedText( g, imageColumnWidth, startY, h+lineHeight2, text );
				if( imageBottom > startY ) {
					startY = imageBottom + lineHeight2;
				}
				else if( imageBottom+lineHeight2 > startY ) {
					startY = imageBottom + lineHeight2;
				}
				i++;
			}
			text = null;
			FleetSummary fleetSummary = null;
			// Fleet text comes first from the colonies' galaxy summary for this hex and falls back
			// to the viewed system's fleet info.
			if( colonies != null && colonies.getGalaxy() != null ) {
				fleetSummary = colonies.getGalaxy().getFleet( coordinates );
				if( fleetSummary != null ) {
					text = fleetSummary.getDescription();
				}
			}
			if( text == null && viewSystem != null ) {
				fleetSummary = viewSystem.getFleetInfo();
				if( fleetSummary != null ) {
					text = fleetSummary.getDescription();
				}
			}
			Color fleetColor = Color.white;
			// Fleet lines are white unless a player order exists, in which case a FleetHeaderRow
			// built for that player gives the colour.
			if( playerInfo != null ) {
				FleetHeaderRow fleet = FleetHeaderRow.createFleet( colonies, coordinates, playerInfo.getOrder().getPlayerNumber(), game.getGalaxy(), haveNeighbours );
				fleetColor = fleet.getColor();
			}
			if( text != null ) {
				startY = drawLinesWithColor( g, startY, text, fleetColor );
			}
			text = buildFleetText( coordinates, system );
			if( text != null && text.length() > 0 ) {
				startY = drawLinesWithColor( g, startY, text, fleetColor );
			}
		}
		else {
			// Without a tile grid the system is reported as locked down.
			startY += lineHeight2 + 20;
			startY = drawLines( g, startY, "This system is \nlocked down.\nNo ship may\nenter it." );
		}
		// Records the height reached so the layout can reflect how much was drawn.
		setPreferredSize( new Dimension( panelWidth + 20, startY ) );
		revalidate();
	}

	/**
	 * Returns an empty string without a player order. Editable units count as ships, or as
	 * constructs when in other mode, and only ships add their base capacity to the cost; each
	 * non-editable unit counts as a drone.
	 */
	private final String buildFleetText( HexCell coordinates, galaxy2.StarSystem system ) {
		String text = "";
		if( playerInfo != null ) {
			ArrayList ships = playerInfo.getOrder().getUnitsAt( coordinates, false, true );
			int shipCount = 0;
			int cost = 0;
			int drones = 0;
			int constructs = 0;
			for( Iterator it = ships.iterator(); it.hasNext(); ) {
				ShipData shipData = (ShipData)it.next();
				if( shipData.isEditable() ) {
					ShipDesign ship = (ShipDesign)shipData;
					if( !ship.isOtherMode() ) {
						cost += ship.getBaseCapacity();
						shipCount++;
					}
					else {
						constructs++;
					}
				}
				else {
					drones++;
				}
			}
			if( system != null ) {
				// The allowed fleet is twice the richness, e.g. richness 3 allows 6.
				int allowedFleet = system.getRichness() * 2;
				text = text + "System allows fleet of " + allowedFleet + "\n";
			}
			if( shipCount > 0 ) {
				// Produces "Your 1 ship costs 5" for one ship and "Your 2 ships cost 9" for
				// several.
				text = text + "Your " + shipCount + " ship";
				if( shipCount > 1 ) {
					text = text + "s cost";
				}
				else {
					text = text + " costs";
				}
				text = text + " " + cost + "\n";
			}
			if( constructs > 0 ) {
				text = text + "Your constructs: " + constructs + "\n";
			}
			if( drones > 0 ) {
				text = text + "Your drones: " + drones + "\n";
			}
		}
		return text;
	}
}
