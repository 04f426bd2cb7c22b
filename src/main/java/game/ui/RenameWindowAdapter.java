/*
 * Treats closing the rename dialog's window as pressing its cancel button, through the dialog's
 * static helper.
 */
package game.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class RenameWindowAdapter extends WindowAdapter {
  final RenameShipDialog dialog;
  
  RenameWindowAdapter(RenameShipDialog window) {
    dialog = window;
  }

  final public void windowClosing(WindowEvent e) {
    RenameShipDialog.cancelFromButton(dialog);
  }
}
