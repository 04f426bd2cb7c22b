/*
 * Draws a ship's component grid as small square cells and turns mouse clicks on it into design
 * edits or turn orders. A design given to setDesign supplies the grid, a border renderer and the
 * mode, while setStructure or a null design drops to NOOP, where only a structure icon is painted.
 * onMouseClick maps pixels to a cell with toCell and needs a brush from setBrush and a cell inside
 * the ship shape. It then toggles the cell in DESIGN mode or runs applyClick in ORDERS mode. Order
 * clicks change cells in place, report feedback to the owning view, reduce orders with
 * OrderValidator and repaint the view.
 */
package com.ralmeria.darklight.design;

import app.combat.ComponentCatalog;
import app.combat.ShipHull;
import app.report.OrderValidator;
import app.report.SwarmAntibodyOrder;
import app.widgets.TextPanel;
import game.model.Component2;
import game.model.Drone2;
import game.model.ShipDesign;
import R.MetaIconCache;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

public class ShipDesignPanel extends TextPanel
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * CELL_SIZE and CELL_GAP are not final, but PANEL_WIDTH and PANEL_HEIGHT read them once when
	 * the class initialises, so changing them later leaves the preferred size as it was while
	 * painting and hit testing use the new values.
	 */
	public static int CELL_SIZE = 12;  // 12x12 pixels make one cell in component map
	public static int CELL_GAP = 2;
	
	/**
	 * Each cell takes a 14-pixel pitch (12 size plus 2 gap), so for example a shape 20 cells wide
	 * gives a 280-pixel panel.
	 */
	public static final int PANEL_WIDTH = ShipShape.cellWidth * (CELL_SIZE + CELL_GAP);
	public static final int PANEL_HEIGHT = ShipShape.cellHeight * (CELL_SIZE + CELL_GAP);
	private ShipViewPanel view;
	private PanelMode mode = PanelMode.NOOP;
	/**
	 * Built per design in setDesign and cleared by setStructure; it is painted last, over the
	 * cells.
	 */
	private BorderRenderer border;
	private ShipShape shape = new ShipShape();

	private ShipDesign design;
	private Drone2 structure;
	/**
	 * Grid of the current design indexed [x][y], null when no design is set; click edits are
	 * written into the array that design.getGrid() returned.
	 */
	private Component2[][] cells;
	/**
	 * Component type index placed by clicks; a negative value means no brush, and onMouseClick
	 * then ignores every click.
	 */
	private int brush = -1;
	/**
	 * Despite the name, updateBounds stores pixel coordinates of drawn icons here, not cell
	 * indices.
	 */
	private Point minCell = new Point(); // bounding box min point
	private Point maxCell = new Point(); // bounding box  max point
		
	//=================================================================================================================
	public ShipDesignPanel(ShipViewPanel view)
	{
		offsets = new int[]{0,20,40};
		this.view = view;
		this.cells = null;
		this.mode = PanelMode.NOOP;
		UnitIcon.preload(this);
	}

	//=================================================================================================================
	public final void setMode( PanelMode mode )
	{
		this.mode = mode;
	}
	
	//=================================================================================================================
	public final void setDesign(ShipDesign design, PanelMode mode)
	{
		this.design = design;
		// A null design forces NOOP whatever mode is requested and leaves the previous border
		// renderer in place; paintComponent returns before using it in NOOP.
		if ( design == null )
		{
			this.cells = null;
			this.mode = PanelMode.NOOP;
		}
		else
		{
			this.cells = design.getGrid();
			this.mode = mode;
			this.border = new BorderRenderer( cells, CELL_GAP, CELL_SIZE);
		}
	}

	//=================================================================================================================
	public final void setStructure(Drone2 structure, PanelMode mode)
	{		
		// Clearing the design and grid makes paintComponent take the NOOP branch and draw only
		// this structure's icon.
		this.design = null;
		this.structure = structure;
		this.cells = null;
		this.border = null;
		this.mode = PanelMode.NOOP;
	}
	
	//=================================================================================================================
	@Override
	public final Dimension getPreferredSize()
	{
		return new Dimension(PANEL_WIDTH, PANEL_HEIGHT);
	}

	//=================================================================================================================
	@Override
	protected final void paintComponent(Graphics g)
	{
		g.setColor(Color.black);
		Dimension d = getSize();
		// Clears the whole current size, which may be larger than the preferred size used for the
		// layout below.
		g.fillRect(0, 0, (int) d.getWidth(), (int) d.getHeight());
		d = getPreferredSize();
		
		// in NOOP mode, we show nothing except the structure icon
		if ( mode == PanelMode.NOOP )
		{
			if ( structure != null )
			{
				// Centres a 20-pixel tile in the preferred area: for a 280 by 280 panel it lands
				// at 130,130.
				int x = (int) d.getWidth() / 2 - 10;
				int y = (int) d.getHeight() / 2 - 10;
				MetaIconCache.paintTile(structure, this, g, x, y, 20, false, false, false, false, false);
			}
			return;
		}
		
		// Bounds are recomputed on each paint from the icons actually drawn.
		this.resetBounds();	
		g.setColor( Color.black );
		
		// loop through the entire cell map and paint each cell individually
		for ( int i = 0; i < ShipShape.cellWidth; i++ )
		{
			for ( int j = 0; j < ShipShape.cellHeight; j++ )
			{
				if ( ! shape.isFilled(i, j ) )
					continue; // non-playable cell - outside shape
					
				// Cell origin plus half the gap: with the 14-pixel pitch, cell 2,1 draws at x=29,
				// y=15, and its dot centre cx,cy is 7 pixels further on, at 36,22.
				int x = i * (CELL_SIZE + CELL_GAP) + CELL_GAP/2;
				int y = j * (CELL_SIZE + CELL_GAP) + CELL_GAP/2;

				int cx = x + (CELL_SIZE + CELL_GAP)/2;
				int cy = y + (CELL_SIZE + CELL_GAP)/2;
				
				// in DESIGN mode, we only show shape and cells with design components on them
				if ( cells != null && cells[i][j] != null )
				{
					// Occupied cells draw in every mode except NOOP, not only in DESIGN; an icon
					// counts toward the bounds only when UnitIcon returns one for this cell.
					Image unitimg = UnitIcon.getIcon( design, i, j);
					if ( unitimg != null )
					{
						g.drawImage(unitimg, x, y, CELL_SIZE, CELL_SIZE, this);
						updateBounds(x,y);
					}
				}
				else if ( mode == PanelMode.DESIGN )
				{
					// draw a small dot:
					if ( shape.isOutline(i, j) )
					{
						g.setColor( Color.white );
					}
					else
					{
						g.setColor( Color.gray );
					}				
					g.fillOval( cx-2, cy-2, 4, 4 );
				}
			}
		} // next j
		
		if ( border != null )
		{
			border.paintBorders(g);
		}
		
		drawInfo(g);
	}
	
	private void resetBounds()
	{
		// 1000 serves as a start larger than any coordinate for the minimum and 0 for the maximum,
		// so the first drawn icon sets both.
		this.minCell = new Point(1000,1000);
		this.maxCell = new Point(0,0);
	}

	//=================================================================================================================
	private void updateBounds(int x, int y)
	{
		// Widens the box to include a CELL_SIZE square at x,y: an icon at 29,15 raises the maximum
		// to at least 41,27.
		if ( x < minCell.x )
			minCell.x = x;
		if ( y < minCell.y )
			minCell.y = y;
		if ( x + CELL_SIZE  > maxCell.x )
			maxCell.x = x+ CELL_SIZE;
		if ( y + CELL_SIZE  > maxCell.y )
			maxCell.y = y+ CELL_SIZE;
	}
	
	//=================================================================================================================
	private void drawInfo(Graphics g)
	{
		if ( design == null )
			return;

		// left aligned info
		int ln = 1;
		g.setColor(Color.WHITE);
		// Row 1 holds the design name, and outside combat mode the mode name right aligned on the
		// same row.
		drawTextAt(g, 0, ln, design.getDesignName());
		
		if ( !design.isCombatMode() )
		{
			drawRightAligned(g, ln, design.getModeName());
		}
		else
		{
			ln++;
			drawTextAt(g, 0, ln++, "Size " + design.getTotalMass());
			drawTextAt(g, 0, ln++, "Bse " + design.getActiveMass());
			// Skips seven rows: after Size on row 2 and Bse on row 3, ln is 4 and becomes 11, so
			// Epic sits on row 11, the noise flag on 12 and FlagShip on 13; the Epic row stays
			// reserved even at level 0.
			ln = ln + 7;
			
			g.setColor(Color.GREEN);
			if ( design.getEpicLevel() > 0 )
			{
				drawTextAt(g, 0, ln, "Epic " + getRoman(design.getEpicLevel()));
			}
			
			ln++;
		
			if ( design.isCombatMode() )
			{
				if ( design.getNoise() > 0 )
				{
					g.setColor(Color.RED);
					drawTextAt(g, 0, ln, "Noisy");					
				}
				else
				{
					g.setColor(Color.GREEN);
					drawTextAt(g, 0, ln, "Silent");
				}
			}
				
			ln++;
			if ( design.isFlagShip() )
			{
				g.setColor(Color.GREEN);
				drawTextAt(g, 0, ln, "FlagShip");
			}

			// right aligned stats info
			g.setColor(Color.WHITE);
			int r = 1;
			ShipHull hull = design.getStatistics();
			
			drawRightAligned(g, r++, hull.getName());
			drawRightAligned(g, r++, "Cost " + hull.getCost());
			// The right column mirrors the left gap: name on row 1, cost on 2, then r jumps from 3
			// to 10 for scan, footprint, gravwell visibility and repair modifier on rows 10 to 13.
			r = r + 7;
			drawRightAligned(g, r++, "Scn " + hull.getPassiveScan());
			drawRightAligned(g, r++, "Foot " + hull.getFootprint());
			drawRightAligned(g, r++, "GraVis " + hull.getGravwellVisibility());
			drawRightAligned(g, r++, "RepMod " + hull.getRepairModifier());
		}
	}

	//=================================================================================================================
	public final Point toCell(Point p)
	{
		if ( cells == null )
			return null;
		
		// Integer division by the 14-pixel pitch maps a pixel to its cell, so pixel 30,15 gives
		// cell 2,1; the gap pixels around a cell map to that cell, and points past the grid edge
		// give null.
		Point cell = new Point(p.x / (CELL_SIZE + CELL_GAP), p.y / (CELL_SIZE + CELL_GAP));
		if ( cell.x >= cells.length )
			return null;
		if ( cell.y >= cells[0].length )
			return null;
		
		return cell;
	}
	
	//=================================================================================================================
	public final Component2 cellAt(Point p)
	{
		// Rejects negative or out-of-range indices; cells must be non-null here, and on the click
		// path toCell has already returned null when there is no grid.
		if ( p == null || p.getX() < 0 || p.getY() < 0 )
			return null;
		
		if ( p.x >= cells.length )
			return null;
		
		if ( p.y >= cells[0].length )
			return null;
		
		return cells[p.x][p.y];		
	}
	
	//=================================================================================================================
	public final void onMouseClick(MouseEvent e)
	{
		// construct interaction
		Point p = new Point(e.getX(), e.getY() );
		Point cell = toCell(p);
		
		if ( shape == null || cell == null )
			return;
		
		if ( brush < 0 )
		{
			//no brush specified.
			return;
		}

		// Clicks outside the ship outline are ignored in every mode.
		if ( !shape.isFilled(cell.x, cell.y) )
		{
			return; // a cell outside valid bounds
		}
		
		// The two mode checks are separate ifs, so a click in any other mode changes nothing.
		if ( mode == PanelMode.DESIGN )
		{
			toggleCell(cell);
		}

		if ( mode == PanelMode.ORDERS )
		{
			applyClick(cell, e.getButton() == 1); // left click to add construction/armour		
			// other buttons remove it.
		}
	}
	
	//=================================================================================================================
	private void applyClick(Point point, boolean leftClick)
	{
		// Other-mode designs take armour orders and combat-mode designs take unit orders; a design
		// in neither mode gets no cell change but still goes through order reduction and repaint.
		if ( leftClick )
		{
			if ( design.isOtherMode() )
			{
				 addArmour(point);
			}		
			else if ( design.isCombatMode() )
			{
				handleUnitClick(point);
			}
		}
		else // right clicks
		{
			// reset order
			if ( design.isOtherMode() )
			{
				removeItem(point);
			} 
			else if ( design.isCombatMode() )
			{
				reclaimUnit( point );
			}
		}

		// Runs after every order click, whether or not the click changed anything, so orders are
		// reduced against the updated grid before the view redraws.
		OrderValidator validator = new OrderValidator(design);
		validator.reduceOrders( );
		view.repaint();
	}
	
  //=================================================================================================================
  private void addArmour(Point cell)
	{
		// other mode designs can only have one armour order per round
		if ( cellAt(cell) != null )
			return;
		
		// can only add construct to the gate
		if ( brush != 0 )
		{
			view.setInfo("Constructs can only have armour added.");
			return;
		}
			
		// must have children to work
		if ( design.getListener().getChild(design.getGalacticCell()).size() == 0 )
		{
			// Uses the size of the list the design's listener returns for its galactic cell; an
			// empty list blocks the order.
			view.setInfo("No colonists in system to armour the gate.");
			return;
		}
		
		// Any part counted by countOrderedParts blocks a new armour order, which limits it to one
		// per turn.
		if ( ComponentCatalog.countOrderedParts(design) > 0 )
		{
			view.setInfo("You may only add 1 armour per turn!");
			return;
		}

		// must be adjacent to usable parts
		if ( hasAdjacentUndamaged(cell) )
		{
			// A new armour part gets state 5, the same state handleUnitClick gives newly built
			// parts.
			cells[cell.x][cell.y] = new Component2(brush);
			cells[cell.x][cell.y].setState( 5 );	
			view.setInfo("Construct armour ordered.");
		}
		else
		{
			view.setInfo("You need an adjacent undamaged unit!");
		}
	}

	//=================================================================================================================
	private void removeItem(Point cell)
	{
		Component2 cmp = cellAt( cell );

		if ( cmp == null )
			return;
		
		// Only parts whose isManufactured is true are cleared; other parts stay, so a right click
		// in other mode cannot delete existing structure.
		if ( cmp.isManufactured() )
		{
			cells[cell.x][cell.y] = null;
		}
	}
	
	//=================================================================================================================
	private void reclaimUnit(Point cell)
	{
		// A manufactured part is dropped; for a functional part an antibody order on this cell is
		// cancelled, or if there is none and the part is OK, one free factory is booked and the
		// part set to state 6.
		Component2 cmp = cellAt( cell );
		if ( cmp == null )
			return;

		if ( cmp.isManufactured() )
		{
			cells[cell.x][cell.y] = null;
		}
		else if ( cmp.isFunctional() )
		{
			// cancel an antibody order already placed on this cell
			SwarmAntibodyOrder toRemove = null;
			ArrayList<SwarmAntibodyOrder> orders = design.getState().getAntibodyOrders();
			// Scans every order without breaking, so if several share this cell the last one found
			// is removed.
			for( SwarmAntibodyOrder order : orders )
			{
				if ( order.getLocation().equals(cell) )
					toRemove = order;
			}
			
			if ( toRemove != null )
			{
				// already assigned an antibody, remove it
				design.getState().removeAntibodyOrder( toRemove );
				view.describeCell( cell );
			}
			else if ( cmp.isOk() )
			{			
				// Asks for one factory; only a result of exactly 1 lets the reclaim go ahead.
				int count = design.countFreeFactories( 1 );
				if ( count == 1 )
				{
					cells[cell.x][cell.y].setState( 6 );
				}
				else
				{
					view.setInfo("No available factories to reclaim the " + cmp.getTypeNameOfComponent() + ".");
				}
			}
		}

		// to clear damage control
		if ( cmp.isDamcon() )
		{
			// Runs whichever branch above was taken and uses the original cmp, so damage control
			// is cleared even if the cell was just emptied.
			cmp.setState( 0 );
		}
	}

	//=================================================================================================================
	private void  handleUnitClick(Point cell)
	{
		// An empty cell is a build order checked in turn for factory, mass, habitat and adjacency,
		// and the first failure reports to the view and stops; with cost 4 and capacity 3 the
		// message reads "Not enough mass - need 4, have 3."
		Component2 cmp = cellAt(cell);
		if ( cmp == null )
		{
			int count = design.countFreeFactories(1);
			if ( count == 0 )
			{
				view.setInfo("No available factories for manufacture.");
				return;
			}
	
			int remainingCapacity = design.getAvailableCapacity( true );
			// Cost is priced from a throwaway part of the brush type before anything is placed.
			int cost = design.getCostOf( new Component2( brush ) );
			if ( remainingCapacity < cost )
			{
				view.setInfo("Not enough mass - need "+cost+", have "+ remainingCapacity +".");
				return;
			}
			
			// type 1 is the habitat
			if ( brush == 1 && design.isHabitat() && !design.isInCombat() )
			{
				view.setInfo("Hab disallowed - not in colony gravwell.");
				return;
			}
			
			// must be adjacent to usable parts
			if ( hasAdjacentUndamaged(cell) )
			{
				cells[cell.x][cell.y] = new Component2(brush);
				cells[cell.x][cell.y].setState( 5 );	
			}
			else
			{
				view.setInfo("You need an adjacent undamaged unit!");
			}
			
			return;
		}
		
		// The dead, functional and reclaimed checks are separate ifs, so each one that holds runs
		// on the same click.
		if ( cmp.isDead() )
		{
			// this is a repair
			
			if ( cmp.getTypeIndex() == 1 )
			{			
				if ( !design.isInCombat() )
				{
					view.setInfo("You cannot repair habitat!");
					return;
				}
				
				// For a habitat in combat this message is set, then the normal factory and mass
				// checks still run and may overwrite it.
				view.setInfo("Nova shuttle request sent!");
			}
			
			int count = design.countFreeFactories(1);		
			if ( count == 1 )
			{
				int remainingCapacity = design.getAvailableCapacity(true);
				int cost = design.getCostOf( cmp );
				if ( remainingCapacity >= cost )
				{
					// Set only when exactly one free factory is reported and the remaining
					// capacity covers this part's own cost.
					cmp.setState(3);
				}
				else
				{
					view.setInfo("Repair needs "+cost+" mass, have "+ remainingCapacity +".");
				}
			}
			else
			{
				view.setInfo("No available factories for damage control.");	
			}
		}
					
		if ( cmp.isFunctional() )
		{
			// swarm antibody start control
			
			// no more than 7 in one part 
			if ( cmp.getUpgradeLevel( ) >= 7  )
			{
				// The cap is read from the part's upgrade level; at 7 or more no swarm generator
				// is assigned.
				view.setInfo("Max of 7 antibodies per unit.");
			}
			else
			{
				StringBuffer sb = new StringBuffer();
				// assignSwarmGen may write a message into sb; the order is recorded only when it
				// reports 1, and without a message the cell's description is shown instead.
				int count = design.assignSwarmGen(1, sb);
				if (count == 1 )
				{				
					design.getState().addAntibodyOrder( new SwarmAntibodyOrder( count, cell ) );
				}
				
				if ( sb.length() > 0 )
				{
					view.setInfo(sb.toString());
				}
				else
				{
					view.describeCell( cell );
				}
			}
		}
		
		if ( cmp.isReclaimed() )
		{
			// A reclaimed part clicked again returns to state 1.
			cmp.setState( 1 );
		}
	}

	//=================================================================================================================
	private boolean hasAdjacentUndamaged(Point cell)
	{
		// Only the four edge neighbours count, never diagonals, and each is bounds checked: for
		// cell 0,3 the left side is skipped and the right, upper and lower cells are tested,
		// stopping at the first usable one.
		boolean adjacent = false;
		if ( cell.x > 0 && cells[cell.x - 1][cell.y] != null && cells[cell.x - 1][cell.y].isUsable() )
		{
			adjacent = true;
		}
		else if ( cell.x < cells.length - 1 && cells[cell.x + 1][cell.y] != null && cells[cell.x + 1][cell.y].isUsable() )
		{
			adjacent = true;
		}
		else if ( cell.y > 0 && cells[cell.x][cell.y - 1] != null && cells[cell.x][cell.y - 1].isUsable() )
		{
			adjacent = true;
		}
		else if ( cell.y < cells[0].length - 1 && cells[cell.x][cell.y + 1] != null && cells[cell.x][cell.y + 1].isUsable() )
		{
			adjacent = true;
		}
		return adjacent;
	}

	//=================================================================================================================
	private void toggleCell(Point cell)
	{
		// DESIGN edits cost nothing and ignore adjacency: an empty cell gets the brush type, the
		// same type is removed, and a different type is retyped in place.
		Component2 component = cellAt( cell );
		if ( component == null )
		{
			// no existing component, so place one of the brush type
			cells[cell.x][cell.y] = new Component2( brush );
		}
		else
		{
			// existing component, either change its type or remove it
			if (  component.getTypeIndex() == brush )
			{
				cells[cell.x][cell.y] = null;
			}
			else
			{
				component.setTypeIndex(brush);
			}
		}
		
		// show OK or illegal
		if ( design.hasNoIsolatedUnit() )
		{
			view.setInfo("Design Layout OK.");
		}
		else
		{
			view.setInfo("Illegal Design Layout!");
		}
		
		// Repaints this panel only, whereas ORDERS clicks repaint the view.
		repaint();
	}
	
	//=================================================================================================================
	public final void setBrush( int brush )
	{
		this.brush = brush;
	}
}
