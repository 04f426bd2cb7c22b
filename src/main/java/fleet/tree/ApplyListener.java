/*
 * Callback that FleetTreeController.open gives to the AllocationDialog; onAllocated passes the
 * chosen list, whose elements must be ItemGroups, on to applySelection.
 */
package fleet.tree;

import allocation.AllocationCallback;

import java.util.ArrayList;

final class ApplyListener implements AllocationCallback {
       final FleetTreeController controller;
       ApplyListener(FleetTreeController controller){
           this.controller =controller;
       }
        public final void onAllocated(ArrayList selection) {
         controller.applySelection(selection);
        }
    }
