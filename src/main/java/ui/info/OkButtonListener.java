package ui.info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// OK Button Callback

final class OkButtonListener implements ActionListener {
  final InfoDialog dialog;


  /**
   *  Constructor for the OkButtonListener object
   *
   *@param  dialog  the dialog to dismiss
   */
  OkButtonListener(InfoDialog dialog) {
    this.dialog = dialog;
  }


  /**
   * Only hides the dialog. The instance is kept for the next showMessage.
   */
  public final void actionPerformed(ActionEvent event) {
    dialog.dismiss();
  }

}
