/*
 * Holds a one-column Swing table of NamedItems, sorted by name ignoring case, with an index keyed
 * by name that keeps names unique; each change fires a full data-changed event.
 */
package fleet.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.table.DefaultTableModel;

public class ItemTableModel extends DefaultTableModel {
  private ArrayList items = new ArrayList();
  private HashMap index =new HashMap();

  public ItemTableModel() {
  }

  public final void clear(){
      index.clear();
      items.clear();
      fireTableDataChanged();
  }
  
  /**
   * The null check covers calls from DefaultTableModel's constructor, which happen before the
   * items field is initialised.
   */
  public final int getRowCount() {
    if (items == null)
      return 0;

    return items.size();
  }

  public final int getColumnCount() {

    return 1;
  }

  public final Object getValueAt(int row, int column) {
   
    if (row < 0 || row >= items.size())
         return null;     

      return items.get(row);
  }

  
  /**
   * Replaces all contents. Duplicates by name keep only the first occurrence, so items named b, a,
   * b become a then b after sorting. itms is only read and must not be null.
   */
  public final void setItems(ArrayList itms){
        clear();
        for(Iterator i =itms.iterator();i.hasNext();){
           NamedItem item = (NamedItem)i.next();
           if(!index.containsKey(item.getName())){
               items.add(item);
               index.put(item.getName(), item);
           }
        }       
        sortItems();
        fireTableDataChanged();
  }

 

  public final void addItem(NamedItem itm) {
     if(index.containsKey(itm.getName()))
         return;
     
    items.add(itm);
    index.put(itm.getName(), itm);
    sortItems();
    fireTableDataChanged();
  }

  private void sortItems() {
      Collections.sort(items, new ItemNameComparator(this));
  }

  public final void removeItem(NamedItem itm){
      // NamedItem keeps Object.equals, so the list drops only this instance.
      items.remove(itm);
      index.remove(itm.getName());
      fireTableDataChanged();
  }
}
