/*
 * Lets the user reassign ships to fleets in an AllocationDialog and writes the result back to the
 * player's ships. open builds one NamedItem per task ship and one ItemGroup per non-built-in
 * player category, then shows the dialog with an ApplyListener. When the listener fires,
 * applySelection sets each ship's fleet override from the chosen groups and rebuilds the player's
 * categories. open must run first, since it stores the player and window that applySelection uses.
 */
package fleet.tree;

import allocation.AllocationDialog;

import fleet.table.ItemGroup;
import fleet.table.NamedItem;

import game.model.Player;
import game.model.ShipDesign;

import game.ui.GameWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FleetTreeController {
    private AllocationDialog dialog;
    private GameWindow mainFrame;
    private Player player;

    public FleetTreeController() {
        super();
    }

    public final void open(GameWindow frame, Player player) {
        this.mainFrame = frame;
        this.player = player;
        
        ArrayList items = new ArrayList();
        ArrayList ships = player.getTaskItems();

        // Maps each ship to its NamedItem, so the groups below reuse the same item objects that
        // make up the dialog's item list.
        HashMap itemsByShip = new HashMap();

        for (Iterator i = ships.iterator(); i.hasNext(); ) {
            ShipDesign ship = (ShipDesign)i.next();
            // The label is the ship title followed by its count, for example "Scout (3)".
            String txt = ship.getTitle()+" ("+ship.getStatistics().getCount()+")";
            NamedItem item = new NamedItem(txt, ship);
            items.add(item);
            itemsByShip.put(ship, item);
        }

        
        ArrayList groups = new ArrayList();
        for (Iterator categoryIter = player.getCategoryNames().iterator(); categoryIter.hasNext(); ) {
            String category = (String)categoryIter.next();
            // The built-in names All, Combat and Constructs are skipped, so only the player's
            // other categories become groups.
            if (isCategoryName(category))
                continue;
           
            ItemGroup group = new ItemGroup(category);
            groups.add(group);
            for (Iterator shipIter = player.getCategoryShips(category).iterator();
                 shipIter.hasNext(); ) {
                ShipDesign ship = (ShipDesign)shipIter.next();
                NamedItem item = (NamedItem)itemsByShip.get(ship);
                // Ships of a category that are not among the task items have no NamedItem and are
                // left out.
                if (item != null)
                    group.getItems().add(item);
            }
        }
        
        // Each call builds a new dialog with its own item list, the NamedItems its groups hold; the
        // dialog of an earlier call is released.
        if (dialog != null)
            dialog.dispose();
        dialog = new AllocationDialog(mainFrame, items, "Fleet", "Ship");
              
        dialog.show(groups, new ApplyListener(this));
    }

    /**
     * Works in two passes: every task ship's override is reset first, then each ship in a selected
     * group gets that group's name. A ship in no selected group keeps its reset value, and a ship
     * in two groups ends with the later group's name.
     */
    void applySelection(ArrayList selection) {
       ArrayList items = player.getTaskItems();

        //remove all generated fleet names
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            ShipDesign ship = (ShipDesign)i.next();
            // A ship without a non-blank fleet name gets an empty override; a ship with one gets
            // "nn34".
            String override ="";
            if(ship.getFleetName()!=null && ship.getFleetName().trim().length() >0)
                override ="nn34"; //no fleet name
            ship.getState().setFleetOverride(override );
        }

        ArrayList categoryNames = new ArrayList();
        for (Iterator i = selection.iterator(); i.hasNext(); ) {
            ItemGroup group = (ItemGroup)i.next();
            categoryNames.add(group.getName());
            for (Iterator j = group.getItems().iterator(); j.hasNext(); ) {
                NamedItem item = (NamedItem)j.next();
                ShipDesign ship = (ShipDesign)item.getTarget();
                 // A ship with fleet name Alpha placed in group Alpha gets a null override; the
                 // same ship placed in Beta gets Beta.
                 if(ship.getFleetName() !=null && group.getName().equals(ship.getFleetName())){
                      ship.getState().setFleetOverride(null); //clear any override allready !!
                 }else{
                    ship.getState().setFleetOverride(group.getName());
                 }
            }
        }
        // Categories are rebuilt from the selected group names, in selection order, before the
        // window's fleet filter is updated.
        this.player.rebuildCategoriesWith(true, categoryNames);
        
        mainFrame.updateFleetFilter(player,true);        
    }

    /**
     * Does the same check as ShipCategories.isCategory; test must not be null.
     */
    private boolean isCategoryName(String test) {
        for (int i = 0; i < ShipCategories.categories.length; i++) {
            if (test.equals(ShipCategories.categories[i]))
                return true;
        }
        return false;
    }
}
