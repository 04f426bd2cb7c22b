/*
 * Paints every cell of the group table with one shared JLabel, using a group's name as its text,
 * the table's selection colours for selected rows and grey stripes otherwise.
 */
package allocation;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import fleet.table.ItemGroup;

/**
 * Renders groups by name, with alternating row colours.
 */
public class GroupCellRenderer implements TableCellRenderer  {

  /**
   * This one label is reused and returned for every cell, so each call must reset its text,
   * colours, font and enabled state.
   */
  private JLabel label = new JLabel();

  private static final Color ALTERNATE_ROW_COLOR = new Color(239,239,239);


  @Override
  public final Component getTableCellRendererComponent (
    JTable table,
    Object value,
    boolean isSelected,
    boolean hasFocus,
    int row,
    int column)
  {
    // A null value, such as an empty cell, paints as empty text.
    String valueString = value == null ? "" : value.toString();
    if (value instanceof ItemGroup) valueString = ((ItemGroup)value).getName();
    label.setText(valueString);
    if (isSelected) {
      label.setBackground(table.getSelectionBackground());
      label.setForeground(table.getSelectionForeground());
    } else {
      // Row 3 gives 3 % 2 = 1 and takes the grey stripe, while row 4 keeps the table background.
      if (row % 2 == 0) {
        label.setBackground(table.getBackground());
      } else {
        label.setBackground(ALTERNATE_ROW_COLOR);
      }
      label.setForeground(table.getForeground());
    }
    label.setEnabled(table.isEnabled());
    label.setFont(table.getFont());
    // A JLabel is not opaque by default, so without this the background colour would not be
    // painted.
    label.setOpaque(true);
    return label;
  }
}
