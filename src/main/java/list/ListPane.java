package list;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * A table in a scroll pane, used as a list: column 0 of each row holds the row's item.
 */
public class ListPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTable table;

	public ListPane(TableModel model, int selectionMode) {
		super(new BorderLayout());
		table = new JTable(model);
		table.setSelectionMode(selectionMode);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** With a preferred height for the scrolled list. */
	public ListPane(TableModel model, int selectionMode, int height) {
		this(model, selectionMode);
		setPreferredSize(new Dimension(getPreferredSize().width, height));
	}

	public final JTable getTable() {
		return table;
	}

	public final void addSelectionListener(ListSelectionListener listener) {
		table.getSelectionModel().addListSelectionListener(listener);
	}

	public final boolean isSelectionEmpty() {
		return table.getSelectionModel().isSelectionEmpty();
	}

	/** The item of the first selected row, or null. */
	public final Object getSelectedItem() {
		int row = table.getSelectedRow();
		return row < 0 ? null : table.getModel().getValueAt(row, 0);
	}

	public final int[] getSelectedIndices() {
		return table.getSelectedRows();
	}

	public final void setSelectedIndex(int row) {
		table.setRowSelectionInterval(row, row);
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}

	/** Selects the row holding the item. */
	public final void selectItem(Object item) {
		for (int row = 0; row < table.getModel().getRowCount(); row++) {
			if (item.equals(table.getModel().getValueAt(row, 0))) {
				setSelectedIndex(row);
				return;
			}
		}
	}
}
