/*
 * Paints a two-column text sheet for one drone, with labels in column 0 and values in column 1,
 * one per row through drawTextAt. setUnit stores the drone and a detail flag; paintComponent
 * clears the area and hands them to drawUnit, which writes fixed rows 1 to 3 and then one of three
 * sections starting at row 4. The move route lives in a field that drawUnit overwrites and
 * paintComponent reads, so a route passed in one call is reused by later repaints until replaced.
 */
package com.ralmeria.darklight.design;

import java.awt.Graphics;

import app.widgets.TextPanel;
import drones.MoveRoute;
import game.model.Drone2;

/** A panel to display information about a unit. */
public class UnitInfoPanel extends TextPanel
{
    /** The unit to display info about. */
    private Drone2 unit;
    /** Whether the full details are shown, or only the Move row. */
    private boolean showDetails;
    
    /** The move route to calculate ETA from */
    private MoveRoute route = null;
    
    public UnitInfoPanel()
    {
        super();
        // The offsets array is FleetInfoPanel.COLUMN_OFFSETS itself, so the text layout here
        // follows whatever that array holds.
        super.offsets=FleetInfoPanel.COLUMN_OFFSETS;        
    }

    /**
     * Only stores the values; nothing repaints here, so the caller must request a repaint. Passing
     * null makes later paints stop after filling the background.
     */
    public final void setUnit(Drone2 drone, boolean showDetails)
    {
        unit = drone;
        this.showDetails = showDetails;
    }

    @Override
    public final void paintComponent(Graphics g)
    {
        g.setColor(textColor);
        g.fillRect(0, 0, getSize().width, getSize().height);
        g.setColor(backgroundColor);
        if (unit == null)
            return;
        // Passes the stored route, which stays null unless a caller has invoked drawUnit directly
        // with one, so no E.T.A. row appears by default.
        drawUnit(unit, g, showDetails, route);
    }

    public final void drawUnit(Drone2 drone, Graphics g, boolean showDetails, MoveRoute route)
    {
        // The route is stored before the null check, so even a call with no drone replaces the
        // route used by later paints.
        this.route = route;
        if (drone == null)
            return;

        drawTextAt(g, 0, 1, "Name");
        drawTextAt(g, 1, 1, drone.getTypeName());
        drawTextAt(g, 0, 2, "Race");
        drawTextAt(g, 1, 2, drone.getListener().getName());
        drawTextAt(g, 0, 3, "Firer");
        drawTextAt(g, 1, 3, drone.getDroneNote());

        // Row 4 is the first row after the three header rows; each section below counts its own
        // rows from here.
        int y = 4;

        // A positive effect takes precedence over the showDetails flag. With showDetails set the
        // full details are drawn; without it only the Move row is.
        if (drone.getEffect() > 0)
            drawDeployed(g, y, drone);
        else if (showDetails)
            drawUnitDetails(g, y, drone);
        else
            drawMove(g, y, drone);
    }

    /**
     * Writes Armour and Status, then rows chosen by getTypeIndex, then Coord, Dest. and movement
     * rows. For index 1, for example: Armour 4, Status 5, Target 6, Power 7, Warheads 8, Coord 9,
     * Dest. 10, Move 11, Burn 12, and with a route a blank row 13 before E.T.A. at 14.
     */
    private void drawUnitDetails(Graphics g, int y, Drone2 drone)
    {
        // Show armour, status and the stats relevant to the unit's type.
        int typeIndex = drone.getTypeIndex();

        drawTextAt(g, 0, y, "Armour");
        drawTextAt(g, 1, y, ""+drone.getArmour());
        y++;

        drawTextAt(g, 0, y, "Status");
        // Only indices 1 and 5 get their own status text; every other index reads "On route".
        if (typeIndex == 1)
            drawTextAt(g, 1, y, "Targetting");
        else if (typeIndex == 5)
            drawTextAt(g, 1, y, "Homing");
        else
            drawTextAt(g, 1, y, "On route");
        y++;

        // Indices without a case here, such as 2 and 3, add no rows and go straight to Coord.
        switch (typeIndex)
        {
            case 0 :
            {
                drawTextAt(g, 0, y, "Scan Radius");
                drawTextAt(g, 1, y, ""+drone.getRadius());
                y++;
                break;
            }
            case 4 :
            {
                drawTextAt(g, 0, y, "Scrambler Field");
                drawTextAt(g, 1, y, ""+drone.getRadius());
                y++;
                break;
            }
            case 5 :
            {
                drawTextAt(g, 0, y, "Pulse Power");
                drawTextAt(g, 1, y, ""+drone.getPower());
                y++;

                drawTextAt(g, 0, y, "Pulse Radius");
                drawTextAt(g, 1, y, ""+drone.getRadius());
                y++;
                break;
            }

            case 1 :
            {
                drawTextAt(g, 0, y, "Target");
                drawTextAt(g, 1, y, drone.getTargetName());
                y++;

                drawTextAt(g, 0, y, "Power");
                drawTextAt(g, 1, y, ""+drone.getPower());
                y++;

                drawTextAt(g, 0, y, "Warheads");
                drawTextAt(g, 1, y, ""+drone.getWarheads());
                y++;
                break;
            }
            case 7 :
            {
                drawTextAt(g, 0, y, "Planet");
                drawTextAt(g, 1, y, ""+drone.getOrder().getPlanet());
                y++;

                drawTextAt(g, 0, y, "Bomblets");
                drawTextAt(g, 1, y, ""+drone.getPower());
                y++;
                break;
            }
            case 6 :
            {
                drawTextAt(g, 0, y, "Repair");
                drawTextAt(g, 1, y, ""+drone.getPower());
                y++;
                break;
            }

            case 8 :
            {
                // An ancient lockdown drone gets two extra rows before the shared lockdown lines,
                // shifting everything below down by two.
                if (drone.isAncient())
                {
                    drawTextAt(g, 0, y, "Ancient Lockdown Drone");
                    y++;
                    drawTextAt(g, 0, y, "Ancient Ships cannot jump.");
                    y++;
                }
                drawTextAt(g, 0, y, "System locked to incoming ships");
                y++;

                drawTextAt(g, 0, y, "Lifespan");
                drawTextAt(g, 1, y, ""+drone.getEffect());
                y++;
                break;
            }

        }

        drawTextAt(g, 0, y, "Coord");
        drawTextAt(g, 1, y, drone.getCoord()+"");
        y++;

        drawTextAt(g, 0, y, "Dest.");
        if (drone.getEffect() > 0)
        {
            drawTextAt(g, 1, y, "Arrived");
            y++;
        }
        else
        {
            drawTextAt(g, 1, y, ""+drone.getOrder().getDestination());
            y++;

            drawTextAt(g, 0, y, "Move");
            drawTextAt(g, 1, y, ""+drone.getMove());
            y++;

            drawTextAt(g, 0, y, "Burn");
            drawTextAt(g, 1, y, ""+drone.getBurn());
            y++;
            
            // Add an ETA if a route is set.
            if (route != null)
            {
                // This extra increment leaves one blank row between Burn and E.T.A.
                y++;
                drawTextAt(g, 0, y, "E.T.A.");
                int eta = route.countJumps(drone.getCoord(),
                                 drone.getOrder().getDestination(),
                                 drone.getMove());
                // A result of -1 is shown as the gravity-well message; any other value is printed
                // as the jump count.
                if (eta==-1)
                    drawTextAt(g, 1, y, "Never - GravWell.");
                else
                    drawTextAt(g, 1, y, eta + "");
            }
        }
    }

    /**
     * Section used when details are off: a single Move row at y.
     */
    private void drawMove(Graphics g, int y, Drone2 drone)
    {
        drawTextAt(g, 0, y, "Move");
        drawTextAt(g, 1, y, ""+drone.getMove());
        y++;
    }

    /**
     * Section for a drone whose effect is positive. Status is fixed to Deployed; indices 0 and 4
     * then show the effect value as a radius or field, 2 shows power and warheads, 8 the lockdown
     * lines, and any other index a plain Effect row. Armour comes last here, unlike the detail
     * view where it comes first.
     */
    private void drawDeployed(Graphics g, int y, Drone2 drone)
    {
        // the unit is already deployed.
        drawTextAt(g, 0, y, "Status");
        drawTextAt(g, 1, y, "Deployed");
        y++;

        
        if (drone.getTypeIndex() == 0)
        {
            drawTextAt(g, 0, y, "Scan Radius");
            drawTextAt(g, 1, y, ""+drone.getEffect());
            y++;
        }
        else if (drone.getTypeIndex() == 4)
        {
            drawTextAt(g, 0, y, "Scrambler Field");
            drawTextAt(g, 1, y, ""+drone.getEffect());
            y++;
        }
        else if (drone.getTypeIndex() == 2)
        {
            drawTextAt(g, 0, y, "Power");
            drawTextAt(g, 1, y, ""+drone.getPower());
            y++;

            drawTextAt(g, 0, y, "Warheads");
            drawTextAt(g, 1, y, ""+drone.getWarheads());
            y++;
        }
        else if (drone.getTypeIndex() == 8)
        {
            if (drone.isAncient())
            {
                drawTextAt(g, 0, y, "Ancient Lockdown Drone");
                y++;
                drawTextAt(g, 0, y, "Ancient Ships cannot jump.");
                y++;
            }
            drawTextAt(g, 0, y, "System locked to incoming ships");
            y++;

            drawTextAt(g, 0, y, "Lifespan");
            drawTextAt(g, 1, y, ""+drone.getEffect());
            y++;
        }
        else
        {
            drawTextAt(g, 0, y, "Effect");
            drawTextAt(g, 1, y, ""+drone.getEffect());
            y++;
        }

        drawTextAt(g, 0, y, "Armour");
        drawTextAt(g, 1, y, ""+drone.getArmour());
        y++;
    }
}
