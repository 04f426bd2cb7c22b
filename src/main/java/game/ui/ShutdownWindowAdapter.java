package game.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window acts like pressing the dialog's cancel button.
 */
final class ShutdownWindowAdapter extends WindowAdapter {
  final RenameShipDialog dialog;
  
  ShutdownWindowAdapter(RenameShipDialog window) {
    dialog = window;
  }

  final public void windowClosing(WindowEvent e) {
    RenameShipDialog.cancelFromButton(dialog);
  }
}
