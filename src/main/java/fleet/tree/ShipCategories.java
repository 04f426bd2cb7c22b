/*
 * Sorts a player's task ships into named categories: the built-ins All, Combat and Constructs,
 * plus fleet groups. rebuild clears and refills both the name list and the map from category to
 * ships, so getCategoryNames and getShips show only the last rebuild. After rebuild the names
 * begin with the three built-ins in that order, then the other names in String order, and each
 * ship list is sorted by title.
 */
package fleet.tree;

import game.model.Player;
import game.model.ShipDesign;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ShipCategories {
    // ship categories groups!
    public static final String[] categories =
    { "All", "Combat", "Constructs" };

    private Player player;
    private HashMap shipsByCategory = new HashMap();
    private ArrayList categoryNames = new ArrayList();

    public ShipCategories(Player player) {
        super();

        this.player = player;
    }

    public final ArrayList getCategoryNames() {
        // Returns the live list, which the next rebuild clears and refills.
        return categoryNames;
    }

    /**
     * Built-in categories get an entry only when addShip puts a ship in them, so this returns null
     * for a built-in with no ships as well as for an unknown name.
     */
    public final ArrayList getShips(String key) {
        return (ArrayList)shipsByCategory.get(key);
    }

    /**
     * A null categories list reuses the current names. Each non-built-in name passed in gets an
     * empty list and stays listed even if no ship joins it. Example: names Alpha and All, plus one
     * ship with fleet name Beta, give All, Combat, Constructs, Alpha, Beta.
     */
    public final void rebuild(boolean fleetsAsCategories, ArrayList categories) {
        if (categories == null) {
            //rebuild and group..
            categories = new ArrayList();
            //merge in old
            categories.addAll(this.categoryNames);
        }
        //rebuild everything except the built-in categories!
        if (categories != null) {
          
            // Names from the previous rebuild survive only when categories was null, because they
            // were copied into it above.
            shipsByCategory.clear();
            categoryNames.clear();

            for (Iterator i = categories.iterator(); i.hasNext(); ) {
                String category = (String)i.next();
                if (isCategory(category))
                    continue;
                else {
                    shipsByCategory.put(category, new ArrayList());
                    categoryNames.add(category);
                }
            }
        }

        //ok now add all ships into the categories

        for (Iterator i = player.getTaskItems().iterator(); i.hasNext(); ) {
            ShipDesign ship = (ShipDesign)i.next();
            
            addShip(ShipCategories.categories[0], ship);
            // Ships for which isEpicBloomMode holds go only into All; the rest go into Constructs
            // when isOtherMode holds, otherwise into Combat.
            if(!ship.isEpicBloomMode()){
                if (ship.isOtherMode()){
                   addShip(ShipCategories.categories[2], ship); // constructs
                }else{
                    addShip(ShipCategories.categories[1], ship); // combat
                }
            }

           

            // The fleet group is the override unless it is null, blank or "nn34"; otherwise it is
            // the fleet name. A fleet name that is blank or "nn34" puts the ship in no fleet
            // group, so an override of "nn34" with fleet name Alpha gives Alpha.
            if (fleetsAsCategories) {
                String group = ship.getState().getFleetOverride();
                if(group !=null && group.equals("nn34"))
                    group =null;   
                if (group == null || group.trim().length() == 0)
                      group = ship.getFleetName();
                  
                  if(group !=null && group.equals("nn34"))
                      group =null;
                
                if (group != null && group.trim().length() > 0) {    
                  
                    addShip(group, ship);
                    // Fleet names that were not passed in are appended here; the contains check
                    // lists each one once.
                    if (!categoryNames.contains(group)) {
                        categoryNames.add(group);
                    }
                }
            }

        }

        // Natural String order is case-sensitive, so upper-case names sort before lower-case ones.
        Collections.sort(categoryNames);

        // add back in first!

        categoryNames.add(0, ShipCategories.categories[2]);
        // Inserting at index 0 in reverse order leaves All, Combat, Constructs at the front.
        categoryNames.add(0, ShipCategories.categories[1]);
        categoryNames.add(0, ShipCategories.categories[0]);

                
        // Every list, built-in or fleet, is sorted by ship title with ShipNameComparator.
        for (Iterator i = shipsByCategory.keySet().iterator(); i.hasNext(); ) {
            String key = (String)i.next();
             sortShips((ArrayList)shipsByCategory.get(key));
        }
        
    }

    private void sortShips(ArrayList ships) {
        Collections.sort(ships, new ShipNameComparator());
    }

    private void addShip(String category, ShipDesign ship) {
        ArrayList ships = (ArrayList)shipsByCategory.get(category);
        if (ships == null) {
            ships = new ArrayList();
            shipsByCategory.put(category, ships);
        }
        ships.add(ship);
    }


    /**
     * Matches exact, case-sensitive names; test must not be null.
     */
    public static final boolean isCategory( String test) {
        for (int i = 0; i < categories.length; i++) {
            if (test.equals(categories[i]))
                return true;
        }
        return false;
    }
}
