/*
 * Paints a text summary of one ShipDesign. In combat mode it shows the DL and move points, then
 * any pending rename, then a status line for self destruct, salvage, last stand, jumping out,
 * planet distance or bloom progress. setData stores the design, builds a MoveRoute when a grid is
 * given and renders the thumbnail, and paintComponent then draws the text through drawInfo.
 * selectionChanged only re-renders the thumbnail and repaints, so the text keeps showing the
 * design from setData.
 */
package com.ralmeria.darklight.design;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;

import app.report.TargetType;
import app.widgets.GridBagHelper;
import app.widgets.TextPanel;
import drones.MoveRoute;
import galaxy2.TileGrid;
import game.model.ShipDesign;

/**
 * Shows general info about the selected design
 */
public class FleetInfoPanel extends TextPanel implements SelectionListener {
	static final long serialVersionUID = 1L;
	public static int[] ORDER_CODES ={
		1, 2, 8, 3, 4, 5, 6, 7, 0};
	public static int[] ACTIVE_CODES ={1, 2, 4, 0};
	
	public static int[] COLUMN_OFFSETS = new int[]{
		5, 75, 155, 200};
	private ShipViewPanel host;
	private ShipDesign design;
	private boolean viewingLastTurn;
	private MoveRoute moveRoute = null;
	private DesignThumbnail thumbnail;

	public FleetInfoPanel(ShipViewPanel host){
		this.host = host;
		// The column x positions for the text rows.
		offsets = COLUMN_OFFSETS;
		setLayout(new GridBagLayout());
		// The preferred size is fixed by the override below, so this strut does not change it.
		GridBagHelper.addToGrid( this, Box.createVerticalStrut(570), 0, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 0.0, 0.0 );
		thumbnail = new DesignThumbnail();
	}
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(ShipDesignPanel.PANEL_WIDTH, 90);
	}
	
	public final void setData(ShipDesign design, TileGrid grid,
			boolean viewingLastTurn) {
		this.viewingLastTurn = viewingLastTurn;
		if ( grid == null ){
			moveRoute = null;
		} else {
			moveRoute = new MoveRoute(grid);
		}
		this.design = design;
		thumbnail.render(design);
		repaint();
	}
	public final void refresh() {
		repaint();
	}
	
	@Override
	public final void paintComponent( Graphics g ){
		g.setColor(textColor);
		// The whole area is filled first, so with no design the panel is left blank.
		g.fillRect( 0,0,
				getSize().width,
				getSize().height);
		g.setColor(backgroundColor);
		if ( design == null ){
			return;
		}
		drawInfo( design, g );
	}
	
	private void drawInfo( ShipDesign unit, Graphics g) {
		if ( unit == null ){
			return;
		}
		int y = 1;
		// Print data 
		int available = unit.countPowerOutput(true);
		int sustainable = unit.countPowerOutput(false);
		
		// This is the power left after powered slots; clampBoost turns it into extra move points
		// below.
		int remaining = available - unit.countPoweredSlots(true);
		
		int moveMax = unit.clampBoost(sustainable);
		
		int movePts = unit.getRemainingCapacity();
		if ( moveRoute != null ){
			// With a grid, the route's move cost replaces the design's remaining capacity.
			movePts = moveRoute.getShipMoveCost( unit );
		}
		String lossText = "";
		// Losses appear after the percentage, e.g. 3 lost gives " (-3)".
		int damage = unit.getState().countLost(true);
		if ( damage > 0 ){
			lossText = " (-" + damage + ")";
		}
		if ( unit.isCombatMode() ){
			drawTextAt( g,  0, y, "DL");
			double percentage = unit.getPercentage();
			drawTextAt( g,  1, y, unit.getDl()+" of "+percentage+lossText );
			// Possible points are the current points plus the boost from spare power, capped at
			// the sustainable maximum, e.g. 4 plus 5 with a max of 8 shows 8.
			int possible = movePts + unit.clampBoost(remaining);
			if ( possible > moveMax ){
				possible = moveMax;
			}
			y++;
			drawTextAt( g,  0, y, "Move pts");
			drawTextAt( g,  1, y, movePts+" of possible "+possible+" (max "+moveMax+")");
		}
		// 21 is above the limit of 20 used below, so without a route, or outside a system, the
		// closest-planet line never shows.
		int distance = 21;
		if ( moveRoute != null && unit != null && unit.isInSystem() ){
			distance = moveRoute.getHexCost(unit.getSolarCell());
		}
		// The rename row and the status row always advance y, whether or not they print. Outside
		// combat mode they land on rows 2 and 3; in combat mode, on rows 3 and 4.
		y++;
		String rename = unit.getState().getName();
		if ( rename != null && rename.length() > 0 ){
			g.setColor(Color.GREEN);
			drawTextAt( g,  0, y, "Rename");
			drawTextAt( g,  1, y, rename );
			// The colour goes back to white so the status line after a rename is not green.
			g.setColor(Color.WHITE);
		}
		y++;
		// An ending state takes precedence over every combat and bloom message.
		if ( unit.getState().isEnding() ){
			if ( unit.isInCombat() ){	
				drawText( g, y, "Break Up and Salvage Initiated", true);
			} else {
				drawText( g, y, "Self Destruct Initiated", true);				
			}
		} else {
			if ( unit.isCombatMode() ){	
				if ( unit.getPercentage() < 1 ){
					drawText( g, y, "Fight to the death! (0 DL)", true);
				} else if ( unit.getState().getMoveOrder().getTargetType()
						== TargetType.TY_JUMP_OUT_OF_SYSTEM){
					drawText( g, y, "J U M P I N G   O U T!" , true);
				} else {
					if ( unit.isInSystem() ){
						if ( distance < 20 ){
							drawText( g, y, "Closest planet "+distance+" ( jump needs"+20+")", true);
						}
					}
				}
			} else if ( unit.isEpicBloomMode() ){
				if (unit.isBloomReady()){
					drawText( g, y, "Epic Bloom Enlivened", true);					
				} else {
					drawText( g, y, "Enlivens in "+unit.getBloomShortfall()+" tides.", true);
				}
			}
		}
	}
	/* (non-Javadoc)
	 * @see com.ralmeria.darklight.design.SelectionListener#selectionChanged(game.model.ShipDesign)
	 */
	@Override
	public final void selectionChanged(ShipDesign selected) {
		thumbnail.render(selected);
		refresh();
	}
	
}
