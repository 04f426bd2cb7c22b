package ui.info;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import app.gui.LayoutUtils;

/**
 *  Modal dialog showing a message with an OK button.
 */
public class InfoDialog extends JDialog {
  public static final long serialVersionUID = 1L;

  private JFrame owner;
  private TextBlock message;


  /**
   *  Constructor for the InfoDialog object
   *
   *@param  owner       the owning frame
   *@param  foreground  the text colour
   *@param  background  the background colour
   */
  public InfoDialog(JFrame owner, Color foreground, Color background) {
    // true makes the dialog modal, so setVisible(true) in showMessage blocks until dismiss hides
    // it.
    super(owner, "Information", true);
    this.owner = owner;
    Container contents = getContentPane();
    contents.setForeground(foreground);
    contents.setBackground(background);
    contents.setLayout(new GridBagLayout());

    // Three lines of single spaces give the message area a starting height. Empty lines would be
    // dropped by the tokenizer.
    TextBlock initialText = new TextBlock(" \n \n \n");
    initialText.setForeground(foreground);
    LayoutUtils.addToGrid(contents, initialText, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 10, 10, 0, 10);
    message = initialText;

    JPanel buttonPanel = new JPanel();
    buttonPanel.setForeground(foreground);
    buttonPanel.setBackground(background);
    LayoutUtils.addToGrid(contents, buttonPanel, 1, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 10, 10, 10, 10, 0, 0);

    JButton okButton = new JButton("OK");
    okButton.setForeground(foreground);
    okButton.setBackground(background);
    OkButtonListener buttonListener = new OkButtonListener(this);
    okButton.addActionListener(buttonListener);
    buttonPanel.add(okButton);

    // Closing the window only hides the dialog, so the same instance can be shown again.
    addWindowListener(new WindowCloseListener(this));
  }


  /**
   *  Shows the dialog centred on its owner.
   *
   *@param  title  the dialog title
   *@param  body   the message text
   */
  public final void showMessage(String title, String body) {
    setTitle(title);

    // The text is set before pack so the size fits the new message. pack runs before centring so
    // the final size is used.
    message.setText(body);
    pack();
    LayoutUtils.centerWindowOn(this, owner);
    setVisible(true);
  }


  /**  Hides the dialog. */
  public final void dismiss() {
    setVisible(false);
  }
}
