/*
 * Lists the unit types of an editable ShipData as rows of icon, name and UnitPipBar, and turns
 * mouse clicks into a selected type. setData stores the ship and renders the thumbnail, and
 * paintComponent draws the rows through drawUnits and drawRow, taking the type order from the
 * design's mode. In the 3D view every type in the order gets a row; otherwise only types 1, 2 and
 * 0 do. indexAt maps a click to a row, letting the pip bars claim it first, and stores the result
 * in selected, which drawRow uses to highlight a row.
 */
package com.ralmeria.darklight.design;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;

import app.widgets.GridBagHelper;
import app.widgets.TextPanel;
import drones.MoveRoute;
import galaxy2.TileGrid;
import game.model.Component2;
import game.model.ShipData;
import game.model.ShipDesign;

/**
 * Shows list of units for the currently selected fleet or for a design
 */
public class UnitListPanel extends TextPanel
			implements MouseMotionListener, SelectionListener {
	static final long serialVersionUID = 1L;

	/**
	 * Every type in the other orders appears here, because the constructor creates pip bars only
	 * for these and drawRow and indexAt look bars up by type.
	 */
	public static int[] ALL_ORDER = { 
				1, 2,
				8, 3,
				4, 5,
				6, 7,
				0, 9
	};
	public static int[] DEFAULT_ORDER = { 1, 2, 8, 3, 4, 5, 6, 7, 0 };
	public static int[] OTHER_MODE_ORDER=new int[]{9,0};
	public static int[] BLOOM_ORDER = new int[]{9,0};
	
	public static int[] COLUMN_OFFSETS = new int[] { 5, 85, 140, 200 };
	private ShipViewPanel host;
	private ShipData current;
	private boolean use3D;
	private MoveRoute moveRoute = null;

	private DesignThumbnail thumbnail;

	private int originX = 0;
	private int originY = 0;

	private HashMap pipBars;
	private int selected = 0;
	private PanelMode mode = PanelMode.NOOP;

	public UnitListPanel(ShipViewPanel host) {
		super();
		this.host = host;
		setBackground( Color.black );
		// Type 1 starts selected, so it is highlighted before any click.
		selected = 1;
		offsets = COLUMN_OFFSETS;
		// Delegate click handling to us
		addMouseMotionListener( this );
		addMouseListener( new MouseClickListener(this) );
		setLayout( new GridBagLayout() );
		GridBagHelper.addToGrid( this, Box.createVerticalStrut(570), 0, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, 0.0, 0.0 );
		thumbnail = new DesignThumbnail();
		// Create an information bar for each unit type.
		pipBars = new HashMap();
		for ( int i=0; i<ALL_ORDER.length;i++ ){
			int unitType = ALL_ORDER[i];
			pipBars.put(unitType, new UnitPipBar( unitType) );
		}
	}

	/**
	 * Bloom mode is checked before other mode, so a design in both modes gets BLOOM_ORDER.
	 */
	private int[] orderFor(ShipDesign unit) {
		if ( unit.isEpicBloomMode() ){
			return BLOOM_ORDER;
		}
		if ( unit.isOtherMode() ){
			return OTHER_MODE_ORDER;
		}
		return DEFAULT_ORDER;
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(ShipDesignPanel.PANEL_WIDTH, 380);
	}

	public final void setMode(PanelMode newMode) {
		mode = newMode;
	}

	public final void setData(ShipData viewingShip, TileGrid grid, boolean use3D) {
		this.use3D = use3D;
		if ( grid == null ){
			moveRoute = null;
		} else {
			moveRoute = new MoveRoute(grid);
		}
		current = viewingShip;
		// viewingShip must not be null. Only editable ships are treated as designs for the
		// thumbnail; others pass null to it, and paintComponent draws no rows for them.
		if ( viewingShip.isEditable() ){
			ShipDesign design = (ShipDesign) viewingShip;
			thumbnail.render( design );
		} else {
			thumbnail.render( null );			
		}
		
		repaint();
	}

	public final void refresh() {
		repaint();
	}
	@Override
	public final void paintComponent( Graphics g ){
		ensureMetrics(g);
		g.setColor( textColor );
		g.fillRect( 0,0,
				getSize().width,
				getSize().height);
		g.setColor( backgroundColor );
		if ( current == null ){
			return;
		}
		if (current.isEditable() ){
			drawUnits( (ShipDesign) current, g );
		}
	}
	
	private void drawUnits( ShipDesign unit, Graphics g) {
		if ( unit == null ){
			return;
		}
		// Rows always start from the panel's top left, which is where indexAt measures clicks
		// from.
		originY = 0;
		originX = 0;
		int y = originY+lineHeight-10;
		// Print unit info
		Component2 slot = new Component2(1);
		int[] order = orderFor(unit);
		for( int i=0;i<order.length;i++ ){
			slot.setTypeIndex(order[i]);
			int w=originX+30;
			int h=y+lineHeight;
			int x=originX+1;
			y = drawRow(g, unit, slot, x, y, w, h);
		}
		setTopMargin(y);
		// Print listener heading, if present.
		if (unit.getListener()!= null ){
			g.setColor( Color.white );
			drawCentered( g,  2, unit.getListener().getText() );
		}
	}

	private int drawRow( Graphics g, 
			ShipDesign unit, Component2 slot,
			int x, int y, int w, int h) {
		int advance = 0;
		// In 3D the selected type gets a magenta raised box, with its name in black shifted one
		// pixel.
		if ( use3D ){
			Image icon = UnitIcon.buildIcon(0, slot);
			g.drawImage(icon, x, y, this);
			if ( slot.getTypeIndex()== selected ){
				g.setColor( Color.MAGENTA );
				g.fill3DRect( w-2, y+2, 100, lineHeight-1, true);
				g.setColor( Color.black );
				g.drawString( Component2.getTypeName(slot.getTypeIndex()), w+1, h-3 );
			} else {
				g.setColor(Color.white);
				g.drawString( Component2.getTypeName(slot.getTypeIndex()), w, h-4 );
			}
			UnitPipBar bar =(UnitPipBar) pipBars.get(slot.getTypeIndex());
			bar.paint(g, unit, ShipDesignPanel.PANEL_WIDTH/2, h-4, y+lineHeight+2, lineHeight-4 ,w+1 );
			advance += lineHeight;
		} else if ( isDrawn( slot.getTypeIndex() ) ){
			Image icon = UnitIcon.buildIcon(0, slot);
			g.drawImage(icon, x, y, this);
			g.setColor(Color.white);
			String label = Component2.getTypeName(slot.getTypeIndex());
			if ( slot.getTypeIndex() == 4 ){
				label = "Unknown type";
			}
			g.drawString( label, w, h-4 );
			UnitPipBar bar =(UnitPipBar) pipBars.get(slot.getTypeIndex());
			bar.paint(g, unit, ShipDesignPanel.PANEL_WIDTH/2, h-4, y+lineHeight+2, lineHeight-4 ,w+1 );
			advance += lineHeight;
		} else {
			advance -= lineHeight;			
		}
		// A drawn row returns y plus two line heights, and a skipped row returns y unchanged. For
		// example, lineHeight 16 and y 6 give 38 or 6, so skipped types leave no gap.
		return h+advance;
	}
	/** drawRow draws every type in the 3D view, otherwise types 1, 2 and 0. */
	private boolean isDrawn( int type ) {
		return use3D || type == 1 || type == 2 || type == 0;
	}

	@Override
	public final void mouseMoved(MouseEvent m) {
		if ( current == null ){
			return;
		}
		int col = 0, row = 0;
		int xLoc = m.getX();
		int yLoc = m.getY();
		// Looks for the column whose left offset is left of x, stopping when x is also left of the
		// next offset or the column is the last.
		for (int i = 0; i < offsets.length; i++) {
			if (xLoc > offsets[i]) {
				col = i;
				if (i == offsets.length - 1) {
					// last col
					return;
				}
				if (xLoc < offsets[i + 1]) {
					return;
				}
			}
		}
	}
	public final void handleClick(int x,int y) {
	}

	/**
	 * Returns -1, leaving selected unchanged, unless the ship is editable and the mode is DESIGN
	 * or ORDERS. current must not be null.
	 */
	public final int indexAt(MouseEvent evt) {
		if ( !current.isEditable() ){
			return -1;
		}
		if ( ( mode != PanelMode.DESIGN ) && ( mode != PanelMode.ORDERS ) ){
			return -1;
		}
		// set selected slot 
		ShipDesign design = (ShipDesign) current;
		int margin = evt.getY()-originY;
		if ( margin < 0 ){
			return -1;
		}
		
		// Guards the row division below against a zero line height.
		if ( lineHeight < 1 ){
			return -1;
		}
		// Rows are two line heights tall, e.g. y 70 with lineHeight 16 gives row 2. Past the end,
		// the last row is used.
		int index = margin/(lineHeight*2);
		int[] order = orderFor(design);
		// Only the types drawRow draws have a row and a painted bar.
		ArrayList rows = new ArrayList();
		for ( int k=0; k<order.length; k++ ){
			if ( isDrawn( order[k] ) ){
				rows.add( order[k] );
			}
		}
		if ( index >= rows.size() ){
			index = rows.size()-1;
		}
		// Pip bars are offered the click in row order. The first one that handles it sets selected
		// to its kind, and the method returns without repainting.
		Iterator i = rows.iterator();
		while ( i.hasNext() ){
			UnitPipBar bar = (UnitPipBar) pipBars.get( i.next() );
			if ( bar.handleClick( evt, design, host ) ){
				selected=bar.getKind();
				return selected;
			}
		}
		// Otherwise the type of the clicked row becomes selected and the panel repaints.
		selected = (Integer) rows.get( index );
		repaint();
		return selected;
	}
	public final int getSelected() {
		return selected;
	}
	/* (non-Javadoc)
	 * @see com.ralmeria.darklight.design.SelectionListener#selectionChanged(game.model.ShipDesign)
	 */
	@Override
	public final void selectionChanged(ShipDesign selected) {
		// Only the thumbnail changes; the rows keep showing the ship from setData.
		thumbnail.render(selected);
		refresh();
	}
}
