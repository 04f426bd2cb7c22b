package ui.info;

import java.awt.Color;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
 *  A vertical box holding a label that shows multi-line text.
 */
public class TextBlock extends Box {
  /**
   * The only child component. Text and colour changes are forwarded to it so that it always
   * matches the box.
   */
  JLabel label;
  Color background;
  Color foreground;


  /**
   *  Constructor for the TextBlock object
   *
   *@param  startText   the initial text, lines separated by newlines
   *@param  foreground  the text colour
   *@param  background  the background colour
   */
  public TextBlock(String startText, Color foreground, Color background) {
    super(BoxLayout.Y_AXIS);
    this.background = background;
    this.foreground = foreground;
    // These calls go to super because label is still null here. The overrides below would throw on
    // it.
    super.setBackground(background);
    super.setForeground(foreground);

    // JLabel renders HTML only when the text starts with <html>, so formatText wraps the text that
    // way to turn newlines into visible line breaks.
    label = new JLabel(formatText(startText));
    label.setBackground(background);
    label.setForeground(foreground);
    add(label);
  }


  // Turns newline-separated text into HTML with line breaks for the label.
  private String formatText(String startText) {
    String text = "<html><body>";
    // StringTokenizer skips empty tokens, so blank lines and repeated newlines collapse. Example:
    // "a\n\nb" becomes "<html><body>a<br>b<br></body></html>". A null text throws.
    StringTokenizer tok = new StringTokenizer(startText, "\n");
    while (tok.hasMoreTokens()) {
      String next = tok.nextToken();
      text += next + "<br>";
    }
    text += "</body></html>";
    return text;
  }


  /**
   *  Constructor for the TextBlock object, white text on black
   *
   *@param  startText  the initial text, lines separated by newlines
   */
  public TextBlock(String startText) {
    this(startText, Color.WHITE, Color.BLACK);
  }


  /**
   *  Sets the foreground attribute of the TextBlock object
   *
   *@param  color  The new foreground value
   */
  @Override
  public final void setForeground(Color color) {
    // Final, and it colours both the box and the label.
    super.setForeground(color);
    label.setForeground(color);
  }


  /**
   *  Sets the background attribute of the TextBlock object
   *
   *@param  color  The new background value
   */
  @Override
  public final void setBackground(Color color) {
    super.setBackground(color);
    label.setBackground(color);
  }


  /**
   *  Sets the text attribute of the TextBlock object
   *
   *@param  text  The new text value
   */
  public final void setText(String text) {
    label.setText(formatText(text));
  }
}
