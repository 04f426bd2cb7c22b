package com.ralmeria.dl.client.email;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

/**
 * Table model over the messages in the store's current folder. It listens to the store, and its
 * rows are kept sorted by one column, so row indices are view rows.
 */
public class MessageTableModel extends AbstractTableModel implements StoreListener, Comparator {
	private static final long serialVersionUID = 1L;

	private MessageColumns columns;
	private ArrayList rows = new ArrayList();
	/**
	 * Columns without a comparator compare their values' text, ignoring case.
	 */
	private Comparator[] comparators = new Comparator[MessageColumns.columnNames.length];
	private int sortColumn = 0;
	/**
	 * 1 for ascending, -1 for descending.
	 */
	private int sortDirection = 1;

	public MessageTableModel(MessageColumns columns) {
		this.columns = columns;
		columns.store.addListener(this);
		// The rows are loaded now, as the store sends nothing when the window selects the folder
		// that is already current.
		onChanged();
	}

	@Override
	public final void onChanged() {
		rows = new ArrayList(columns.store.getCurrentMessages());
		Collections.sort(rows, this);
		fireTableDataChanged();
	}

	/**
	 * A click on a column header sorts by that column; a second click on it reverses the order.
	 */
	public final void installHeader(final JTableHeader header) {
		header.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int column = header.getTable().convertColumnIndexToModel(header.columnAtPoint(e.getPoint()));
				if (column < 0) return;
				setSortOrder(column, column == sortColumn ? -sortDirection : 1);
			}
		});
	}

	public final void setSortComparator(int column, Comparator comparator) {
		comparators[column] = comparator;
	}

	public final void setSortOrder(int column, int direction) {
		sortColumn = column;
		sortDirection = direction;
		onChanged();
	}

	@Override
	public final int compare(Object o1, Object o2) {
		Object a = columns.getValue((EmailMessage) o1, sortColumn);
		Object b = columns.getValue((EmailMessage) o2, sortColumn);
		Comparator comparator = comparators[sortColumn];
		if (comparator == null) return sortDirection * String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
		return sortDirection * comparator.compare(a, b);
	}

	public final EmailMessage getMessageAt(int row) {
		return (EmailMessage) rows.get(row);
	}

	@Override
	public final int getRowCount() {
		return rows.size();
	}

	@Override
	public final int getColumnCount() {
		return MessageColumns.columnNames.length;
	}

	@Override
	public final String getColumnName(int column) {
		return MessageColumns.columnNames[column];
	}

	@Override
	public final Object getValueAt(int row, int column) {
		return columns.getValue(getMessageAt(row), column);
	}
}
