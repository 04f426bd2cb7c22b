/*
 * Holds a one-column Swing table of ItemGroups, sorted by name ignoring case. The groups list
 * gives the row order. The index map, keyed by name, blocks a second group whose name is already
 * present. Every change updates both and then fires a full data-changed event.
 */
package fleet.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.table.DefaultTableModel;

public class GroupTableModel extends DefaultTableModel {
  private ArrayList groups = new ArrayList();
  private HashMap index =new HashMap();

  public GroupTableModel() {
  }

  public final void clear(){
      index.clear();
      groups.clear();
      fireTableDataChanged();
  }
  
  /**
   * DefaultTableModel's constructor calls getRowCount before this class's field initializers run,
   * so groups can still be null here.
   */
  public final int getRowCount() {
    if (groups == null)
      return 0;

    return groups.size();
  }

  public final int getColumnCount() {

    return 1;
  }

  /**
   * Rows out of range give null rather than an exception, and the column argument is ignored.
   */
  public final ItemGroup getValueAt(int row, int column) {
   
    if (row < 0 || row >= groups.size())
         return null;     

      return (ItemGroup)groups.get(row);
  }

  
  /**
   * Unlike getValueAt, a row outside 0..getRowCount()-1 throws IllegalArgumentException.
   */
  public final ItemGroup getGroupAt(int row) {
      if(row >=0 && row < getRowCount())
       return getValueAt(row, 0);
      
      throw new IllegalArgumentException("Index ["+row+"] too big/small, size is ["+getRowCount()+"]");
  }
  
  public final void removeGroup(ItemGroup group){
      if(group ==null)return;
      // ItemGroup keeps Object.equals, so only this exact instance is removed from the list.
      groups.remove(group);
      index.remove(group.getName());
      fireTableDataChanged();
  }
  
  public final void addGroup(ItemGroup item) {
     // A group whose name is already indexed is ignored, so the first group added under a name
     // stays.
     if(index.containsKey(item.getName()))
         return;
     
    groups.add(item);
    index.put(item.getName(), item);
    sortGroups();
    fireTableDataChanged();
  }

  private void sortGroups() {
      Collections.sort(groups, new GroupNameComparator(this));
  }

    public final boolean containsGroup(String cat) {
        return index.containsKey(cat);
    }

    public final ArrayList copyGroups() {
        ArrayList temp = new ArrayList();
        temp.addAll(groups);
        return temp;
    }
}
