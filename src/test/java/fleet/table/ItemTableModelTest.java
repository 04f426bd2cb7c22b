/*
 * Checks that a JTable with an automatic row sorter follows ItemTableModel's setItems, addItem and
 * removeItem: one item plus one added shows 2 rows, and removing it leaves 1.
 */
package fleet.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class ItemTableModelTest {

	@Test
	void aSortedTableFollowsItemsSetAddedAndRemoved() {
		ItemTableModel model = new ItemTableModel();
		JTable table = new JTable(model);
		table.setAutoCreateRowSorter(true);
		NamedItem kite = new NamedItem("Kite", null);
		model.setItems(new ArrayList(Arrays.asList(new NamedItem("Hawk", null))));
		model.addItem(kite);
		assertEquals(2, table.getRowCount());
		model.removeItem(kite);
		assertEquals(1, table.getRowCount());
	}
}
