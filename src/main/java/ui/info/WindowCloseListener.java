package ui.info;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Window Close Callback

final class WindowCloseListener extends WindowAdapter {
  final InfoDialog dialog;


  /**
   *  Constructor for the WindowCloseListener object
   *
   *@param  dialog  the dialog to dismiss
   */
  WindowCloseListener(InfoDialog dialog) {
    super();
    this.dialog = dialog;
  }


  /**
   * The window close box uses the same dismiss path as the OK button.
   */
  public final void windowClosing(WindowEvent event) {
    dialog.dismiss();
  }

}
