package allocation;

import java.util.ArrayList;

/**
 * Interface used to call back a parent with the groups that have been allocated in the dialog.
 */
public interface AllocationCallback {
  /**
   * Called from ok() with the result of the dialog's group table copyGroups().
   */
  public void onAllocated(ArrayList groups);
}
