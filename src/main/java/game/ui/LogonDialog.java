/*
 * Modal dialog that collects a numeric player id and a password and passes them, with the
 * remember-password flag, to the orders manager's requestTurn. Showing it fills the fields from
 * user preferences and picks where focus starts. The dialog is the ActionListener for both buttons
 * and both text fields, and actionPerformed tells the sources apart by event source and action
 * command.
 */
package game.ui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import app.gui.LayoutUtils;
import app.orders.OrdersManager;
import app.prefs.UserPrefs;

public class LogonDialog extends JDialog implements ActionListener {
  final static private long serialVersionUID = 1L;
  private JTextField playerIdField;
  private JPasswordField passwordField;
  private JCheckBox rememberBox;
  private JButton logonButton;
  private JButton cancelButton;
  /**
   * gameWindow is used only to center the dialog, orders receives the logon request, and prefs
   * supplies the stored id and password.
   */
  private GameWindow gameWindow;
  private OrdersManager orders;
  private UserPrefs prefs;

  public LogonDialog(
    GameWindow parent, OrdersManager ordersManager, UserPrefs userPrefs)
  {
    // The true flag makes the dialog modal, so setVisible(true) blocks the caller until the dialog
    // is hidden.
    super(parent, "RipSpace HTML Logon", true);
    gameWindow = parent;
    orders = ordersManager;
    prefs = userPrefs;

    Container cp = getContentPane();
    Box vbox = Box.createVerticalBox();
    cp.add(vbox);
    vbox.add(Box.createVerticalGlue());
    vbox.add(Box.createVerticalStrut(10));
    vbox.add(buildFields());
    vbox.add(Box.createVerticalGlue());
    vbox.add(Box.createVerticalStrut(10));
    vbox.add(new JSeparator());
    vbox.add(Box.createVerticalStrut(10));
    vbox.add(buildButtons());
    vbox.add(Box.createVerticalStrut(10));
    
    // With logon as the root pane's default button, Enter pressed on a component that does not
    // handle Enter itself triggers logon.
    getRootPane().setDefaultButton(logonButton);
  }

  /**
   * Opens the dialog on its own, with no parent window and no orders manager, reading preferences
   * from a UserPrefs rooted at "/".
   */
  public static final void main(String[] args) {
    @SuppressWarnings("unused")
    JFrame f = new JFrame();
    LogonDialog ld = new LogonDialog(null, null,
      new UserPrefs("/"));
      ld.setVisible(true);
  }

  /**
   * Both buttons share this dialog as listener and are told apart by their action commands "logon"
   * and "cancel".
   */
  private JComponent buildButtons() {
    
    JPanel jp = new JPanel();
    logonButton = new JButton("Go get results");
    logonButton.addActionListener(this);
    logonButton.setActionCommand("logon");
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    cancelButton.setActionCommand("cancel");

    jp.setLayout(new GridBagLayout());
    jp.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
    
    LayoutUtils.addToGrid(jp, logonButton, 1, 1, 1, 1,
      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
      0, 0,  0, 10, 0, 10);
    LayoutUtils.addToGrid(jp, cancelButton, 2, 1, 1, 1,
      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
      0, 0,  0, 10, 0, 10);

    // The window listener is attached here, so it is added once for each dialog built.
    addWindowListener(new LogonWindowListener(this));
    
    return jp;
  }

  private JComponent buildFields() {
    playerIdField = new JTextField(20);
    passwordField = new JPasswordField(20);
    rememberBox = new JCheckBox("Remember password");
    
    // Enter in the id field only moves focus, and Enter in the password field can submit; see
    // actionPerformed.
    playerIdField.addActionListener(this);
    passwordField.addActionListener(this);
    rememberBox.setContentAreaFilled(false);

    JPanel jp = new JPanel();
    jp.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
    jp.setLayout(new GridBagLayout());

    LayoutUtils.addToGrid(jp, new JLabel("Player Id"),
        1, 2, 1, 1, 
        GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
        1.0, 0,
        0, 0, 0, 10);
    LayoutUtils.addToGrid(jp, playerIdField, 2, 2, 1, 1);

    LayoutUtils.addToGrid(jp, new JLabel("Password"),
        1, 3, 1, 1, 
        GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
        1.0, 0,
        0, 0, 0, 10);
    LayoutUtils.addToGrid(jp, passwordField, 2, 3, 1, 1);
    LayoutUtils.addToGrid(jp, rememberBox, 2, 4, 1, 1);

    return jp;
  }

  /**
   * When showing, the password check runs last and always sets the focus target, so a stored
   * password puts focus on the logon button and no stored password puts it on the password field.
   * Example: a stored id of 42 and an empty stored password leave "42" in the id field, an empty
   * password field, the box unchecked and focus on the password field.
   */
  final public void setVisible(boolean showIt) {
    if (showIt) {
      JComponent focusTarget = null;
      playerIdField.requestFocus();
      
      // An id of zero or less counts as no stored id, and the id field keeps whatever text it
      // already had.
      if (prefs.getPlayerId() > 0) {
        playerIdField.setText("" + prefs.getPlayerId());
        focusTarget = passwordField;
      }
        
      if ((prefs.getPlayerPassword() != null) && 
        (prefs.getPlayerPassword().length() > 0)) 
      {
        passwordField.setText("" + prefs.getPlayerPassword());
        rememberBox.setSelected(true);
        focusTarget = logonButton;
      } else {
        passwordField.setText("");
        rememberBox.setSelected(false);
        focusTarget = passwordField;
      }

      // Packing first fixes the dialog's size before it is centered on the game window.
      pack();
      LayoutUtils.centerWindowOn(this, gameWindow);
      // focusTarget is always set by the password branch, so it is never null here.
      focusTarget.requestFocus();
    }
    
    // Hiding skips all prefilling and only hides the dialog.
    super.setVisible(showIt);
  }
  
  final public void actionPerformed(ActionEvent ae) {
    boolean doIt = false;
    
    // Enter in the password field submits only when both fields hold text; otherwise it just moves
    // focus to the logon button.
    if (ae.getSource() == playerIdField) {
      passwordField.requestFocus();
      return;
    } else if (ae.getSource() == passwordField) {
      logonButton.requestFocus();
      if ((playerIdField.getText().length() <= 0) ||
        (passwordField.getPassword().length <= 0))
          return;
      doIt = true;
    }

    // doIt is true only for Enter in the password field; clicks reach this branch through the
    // "logon" command.
    if (ae.getActionCommand().equals("logon") || doIt) {
      String playerIdString = playerIdField.getText();
      String playerPassword = passwordField.getText();
      
      // When both fields are empty, the id field gets focus last and so keeps it.
      if ((playerIdString.length() < 1) || (playerPassword.length() < 1)) {
        if (playerPassword.length() < 1) passwordField.requestFocus();
        if (playerIdString.length() < 1) playerIdField.requestFocus();
        return;
      }  

      // A non-numeric id such as "abc" clears the field and leaves the dialog open, while "-5"
      // parses and is passed on as it is.
      int playerId = 0;
      try {
        playerId = Integer.parseInt(playerIdString);
      } catch (NumberFormatException e) {
        playerIdField.setText("");
        playerIdField.requestFocus();
        return;
      }
      
      // The dialog is hidden before the request is made, so the modal wait has ended by the time
      // requestTurn runs.
      this.setVisible(false);
      orders.requestTurn(playerId, playerPassword, rememberBox.isSelected());
    }
    
    // Cancel only hides the dialog and leaves the fields unchanged, so the next show fills them
    // again from preferences.
    if (ae.getActionCommand().equals("cancel"))
      this.setVisible(false);  
  }
}
