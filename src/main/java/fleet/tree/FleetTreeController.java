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

    /**
     * Builds one NamedItem per ship design and one group per player message that is not a built-in
     * category name, then opens the allocation dialog.
     */
    public final void open(GameWindow frame, Player player) {
        this.mainFrame = frame;
        this.player = player;
        
        ArrayList installs = new ArrayList();
        ArrayList installables = player.getTaskItems();

        HashMap alltasks = new HashMap();

        for (Iterator i = installables.iterator(); i.hasNext(); ) {
            ShipDesign task = (ShipDesign)i.next();
            // Label is the title plus the statistics count; title "Hawk" with count 3 gives "Hawk
            // (3)".
            String txt = task.getTitle()+" ("+task.getStatistics().getCount()+")";
            NamedItem nm = new NamedItem(txt, task);
            installs.add(nm);
            // Keyed by design so that group members reuse the same NamedItem objects as the
            // dialog's item list.
            alltasks.put(task, nm);
        }

        
        ArrayList groups = new ArrayList();
        for (Iterator msg = player.getMessages().iterator(); msg.hasNext(); ) {
            String message = (String)msg.next();
            if (isCategoryName(message))
                continue;
           
            ItemGroup group = new ItemGroup(message);
            groups.add(group);
            for (Iterator items = player.getMessagesByType(message).iterator();
                 items.hasNext(); ) {
                ShipDesign task = (ShipDesign)items.next();
                NamedItem item = (NamedItem)alltasks.get(task);
                // Designs not among getTaskItems have no NamedItem and are left out of the group.
                if (item != null)
                    group.getItems().add(item);
            }
        }
        
        // Each call builds a new dialog with its own item list, the NamedItems its groups hold; the
        // dialog of an earlier call is released.
        if (dialog != null)
            dialog.dispose();
        dialog = new AllocationDialog(mainFrame, installs, "Fleet", "Ship");
              
        dialog.show(groups, new ApplyListener(this));
    }

    /**
     * Called from the dialog callback with the groups the user chose.
     */
    void applySelection(ArrayList selection) {
       ArrayList items = player.getTaskItems();

        //remove all generated fleet names
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            ShipDesign task = (ShipDesign)i.next();
            // Every ship is reset first, so a ship that is in no selected group keeps no earlier
            // group override.
            String over ="";
            if(task.getFleetName()!=null && task.getFleetName().trim().length() >0)
                over ="nn34"; //no fleet name
            task.getState().setFleetOverride(over );
        }

        ArrayList messages = new ArrayList();
        for (Iterator i = selection.iterator(); i.hasNext(); ) {
            ItemGroup group = (ItemGroup)i.next();
            messages.add(group.getName());
            for (Iterator j = group.getItems().iterator(); j.hasNext(); ) {
                NamedItem ni = (NamedItem)j.next();
                ShipDesign task = (ShipDesign)ni.getTarget();
                 // A ship whose own fleet name already matches the group gets a null override
                 // instead of a copy of the name.
                 if(task.getFleetName() !=null && group.getName().equals(task.getFleetName())){
                      task.getState().setFleetOverride(null); //clear any override allready !!
                 }else{
                    task.getState().setFleetOverride(group.getName());
                 }
            }
        }
        // Overrides must all be set before the player and fleet filter are refreshed.
        this.player.updateMessagesWith(true, messages);
        
        mainFrame.updateFleetFilter(player,true);        
    }

    /**
     * Built-in category names are excluded from the groups offered in the dialog.
     */
    private boolean isCategoryName(String test) {
        for (int i = 0; i < ShipCategories.categories.length; i++) {
            if (test.equals(ShipCategories.categories[i]))
                return true;
        }
        return false;
    }
}
