package allocation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import list.ListPane;
import app.gui.LayoutUtils;
import fleet.table.GroupTableModel;
import fleet.table.ItemGroup;
import fleet.table.ItemTableModel;
import fleet.table.NamedItem;

/**
 * Modal dialog for allocating members to named groups.
 */
public class AllocationDialog extends JDialog {

  // Labels to show group and members
  private String groupName;
  private String memberName;

  // Group list
  private ListPane groupPane;

  // Side ListPannel (allMembers not in specific group)
  private ListPane allMembersPane;

  // Middle list elements
  private ListPane memberPane;

  // Table model of the groups
  private GroupTableModel groupTable;
  /**
   * The list given to show(). Revert rebuilds the group table from it.
   */
  private ArrayList groups;

  // Table models (not in specific group)
  private ItemTableModel allMemberTable;

  // Table models (in specific group)
  private ItemTableModel memberTable;

  // These buttons move stuff in and out of groups
  private JButton addButton;
  private JButton removeButton;

  // Buttons to update the existing group names
  private JTextField nameField;
  private JButton deleteButton;
  private JButton renameButton;
  private JButton newButton;
  private JLabel statusLabel;

  // Buttons that affect all the groups
  private JButton okButton;
  private JButton revertButton;
  private JButton cancelButton;

  private AllocationCallback callback;

  // All possible group members
  private ArrayList allMembers;


  /**
   * Creates a new modal dialog for editing Group to Item mappings.
   */
  public AllocationDialog(
    JFrame parent,
    ArrayList members, 
    String groupName, 
    String memberName)
  {
    // Modal, so setVisible(true) in show() blocks until ok() or cancel() hides the dialog.
    super(parent, true);
    this.setTitle(groupName + " and " + memberName + " allocation.");
    allMembers = members;
    this.groupName = groupName;
    this.memberName = memberName;

    groupTable = new GroupTableModel();
    groupTable.setColumnIdentifiers(new String []{groupName + "s"});
    memberTable = new ItemTableModel();
    memberTable.setColumnIdentifiers(new String []{memberName + "s"});
    allMemberTable = new ItemTableModel();
    allMemberTable.setColumnIdentifiers(new String[] {"All " + memberName + "s"});
    buildLayout();
    // Runs after buildLayout, whose pack() gives the dialog its size for centring.
    LayoutUtils.centerWindowOn(this, parent);
  }

  /**
   * Shows with the existing group.
   */
  public final void show(ArrayList groups, AllocationCallback callback) {
    this.groups = groups;
    this.callback = callback;
    reloadGroupsFor();
    this.setVisible(true);
  }

  /**
   * Rebuilds all three tables from allMembers and groups. The group table takes copies of the
   * given groups, so renames and member moves in the dialog stay off the caller's groups until OK,
   * and Revert drops them with the groups created or deleted.
   */
  private void reloadGroupsFor() {
    allMemberTable.setItems(allMembers);
    memberTable.clear();
    groupTable.clear();
    Iterator it = groups.iterator();
    while (it.hasNext()) {
      ItemGroup group = (ItemGroup)it.next();
      ItemGroup copy = new ItemGroup(group.getName());
      copy.getItems().addAll(group.getItems());
      groupTable.addGroup(copy);
    }
    refreshButtons();
  }

  /**
   * Build the layout.
   */
  private void buildLayout() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 3, 5));
    getContentPane().add(panel);

    // Add the member list elements.
    LayoutUtils.addToGrid(panel, buildListsPanel(), 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0);

    // Add the bottom elements.
    LayoutUtils.addToGrid(panel, buildBottomBox(), 1, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0);

    // Add the status box.
    LayoutUtils.addToGrid(panel, buildStatusBox(), 1, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0);

    this.pack();

  }

  /**
   * Builds a line showing any appropriate status messages.
   */
  private Box buildStatusBox() {
    statusLabel = new JLabel("Show status here.");
    Box returnBox = Box.createHorizontalBox();
    returnBox.add(statusLabel);
    returnBox.add(Box.createHorizontalGlue());
    return returnBox;
  }

  /**
   * Builds the row of group, member and all-member lists.
   */
  private Box buildListsPanel() {

    // Default size of list boxes.
    Dimension dimension = new Dimension(100, 200);

    Box returnBox = Box.createHorizontalBox();

    // Create the top panel to select group elements
    groupPane = new ListPane(groupTable, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    groupPane.getTable().getColumnModel().getColumn(0).setCellRenderer(new GroupCellRenderer());
    groupPane.addSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Buttons follow every event, including those from a drag. The member list reloads only
        // once the selection settles.
        refreshButtons();
        if (e.getValueIsAdjusting()) return;
        if (!groupPane.isSelectionEmpty()) {
          showGroupMembersFor((ItemGroup)groupPane.getSelectedItem());
        }
      }
    });

    JPanel groupPanel = new JPanel(new GridBagLayout());
    LayoutUtils.addToGrid(groupPanel, buildLabelBox(groupName + "s"), 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0);
    LayoutUtils.addToGrid(groupPanel, groupPane, 1, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0);
    returnBox.add(groupPanel);

    // Create the middle selection panel.
    memberPane = new ListPane(memberTable, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    memberPane.addSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        refreshButtons();
      }
    });
    JPanel memberPanel = new JPanel(new GridBagLayout());
    LayoutUtils.addToGrid(memberPanel, buildLabelBox(memberName + "s"), 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0);
    LayoutUtils.addToGrid(memberPanel, memberPane, 1, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0);
    returnBox.add(memberPanel);

    // Create the button panel to drive the top and middle components.
    addButton = new JButton("<==");
    addButton.setMargin(new Insets(0, 0, 0, 0));
    addButton.setEnabled(false);
    addButton.setToolTipText("Add to " + groupName);
    addButton.addActionListener(
      new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addMembers();
      }
    }
    );
    removeButton = new JButton("==>");
    removeButton.setMargin(new Insets(0, 0, 0, 0));
    removeButton.setEnabled(false);
    removeButton.setToolTipText("Remove from " + groupName);
    removeButton.addActionListener(
      new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeMembers();
      }
    }
    );
    Box buttonBox = Box.createVerticalBox();
    buttonBox.add(addButton);
    buttonBox.add(removeButton);
    returnBox.add(buttonBox);


    // Create the right-side list of all members
    allMembersPane = new ListPane(allMemberTable, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, dimension.height);
    allMembersPane.addSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        refreshButtons();
      }
    });
    JPanel allMembersPanel = new JPanel(new GridBagLayout());
    LayoutUtils.addToGrid(allMembersPanel, buildLabelBox("All " + memberName + "s"), 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0);
    LayoutUtils.addToGrid(allMembersPanel, allMembersPane, 1, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0);
    returnBox.add(allMembersPanel);

    return returnBox;
  }

  /**
   * Builds a left aligned label box.
   */
  private Box buildLabelBox(String string) {
    JLabel label = new JLabel(string);
    Box returnBox = Box.createHorizontalBox();
    returnBox.add(label);
    returnBox.add(Box.createHorizontalGlue());
    return returnBox;
  }

  /**
   * Build the panel that lets users create and delete groups.
   */
  private Box buildBottomBox() {
    Box mainBox = Box.createVerticalBox();
    mainBox.add(Box.createVerticalStrut(3));
    mainBox.add(buildGroupButtons());
    mainBox.add(new JSeparator());
    mainBox.add(Box.createVerticalStrut(5));
    mainBox.add(buildDialogButtons());
    return mainBox;
  }

  /**
   * Build the panel that gives users access to buttons that operate on groups.
   */
  private JPanel buildGroupButtons() {

    nameField = new JTextField(20);

    newButton = new JButton("New " + groupName);
    newButton.setMargin(new Insets(0, 0, 0, 0));
    newButton.setToolTipText("Type in the name and then click here");
    newButton.addActionListener(
      new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        createGroupFor();
      }
    }
    );

    deleteButton = new JButton("Delete " + groupName);
    deleteButton.setMargin(new Insets(0, 0, 0, 0));
    deleteButton.setToolTipText("Select the group and then click here");
    deleteButton.addActionListener(
      new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deleteGroupFor();
      }
    }
    );

    renameButton = new JButton("Rename " + groupName);
    renameButton.setMargin(new Insets(0, 0, 0, 0));
    renameButton.setToolTipText("Select the group, type in the new name, then click here");
    renameButton.addActionListener(
      new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        renameGroupFor();
      }
    }
    );

    JPanel returnPanel = new JPanel(new GridBagLayout());
    LayoutUtils.addToGrid(returnPanel, deleteButton, 1, 1, 1, 1);
    LayoutUtils.addToGrid(returnPanel, renameButton, 2, 1, 1, 1);
    LayoutUtils.addToGrid(returnPanel, newButton, 3, 1, 1, 1);
    LayoutUtils.addToGrid(returnPanel, nameField, 4, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 10, 0);
    return returnPanel;
  }


  /**
   * Build the panel that lets users OK, Revert and Cancel.
   */
  private Box buildDialogButtons() {

    okButton = new JButton("OK");
    okButton.addActionListener(
      new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ok();
      }
    }
    );

    revertButton = new JButton("Revert");
    revertButton.addActionListener(
      new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        reloadGroupsFor();
      }
    }
    );

    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(
      new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    }
    );

    Box returnPanel = Box.createHorizontalBox();
    returnPanel.add(Box.createHorizontalGlue());
    returnPanel.add(okButton);
    returnPanel.add(Box.createHorizontalGlue());
    returnPanel.add(revertButton);
    returnPanel.add(Box.createHorizontalGlue());
    returnPanel.add(cancelButton);
    returnPanel.add(Box.createHorizontalGlue());
    return returnPanel;
  }

  /**
   * Refresh the button states,
   * based on the selected group and members.
   */
  private void refreshButtons() {

    // Add needs a group plus a row in the all-members list. Remove needs a group plus a row in the
    // member list.
    boolean groupSelected = (!groupPane.isSelectionEmpty() && groupPane.getSelectedItem() != null);
    boolean allMemberSelected = (!allMembersPane.isSelectionEmpty() && allMembersPane.getSelectedItem() != null);
    boolean memberSelected = (!memberPane.isSelectionEmpty() && memberPane.getSelectedItem() != null);

    renameButton.setEnabled(groupSelected);
    deleteButton.setEnabled(groupSelected);
    addButton.setEnabled(groupSelected && allMemberSelected);
    removeButton.setEnabled(groupSelected && memberSelected);
  }

  /**
   * Show the selected group details.
   */
  private void showGroupMembersFor(ItemGroup group) {

    // Starts from the full member list and takes out this group's members, so the right-hand list
    // shows only non-members.
    memberTable.clear();
    allMemberTable.setItems(allMembers);

    // Move the group's members from the all-members list to the member list.
    Iterator it = group.getItems().iterator();
    while (it.hasNext()) {
      NamedItem member = (NamedItem)it.next();
      memberTable.addItem(member);
      allMemberTable.removeItem(member);
    }

    nameField.setText(group.getName());
    refreshButtons();
  }

  /**
   * Add the selected members to the selected group.
   */
  private void addMembers() {

    // Several groups may be selected, but members can only be added to exactly one.
    if (groupPane.getSelectedIndices().length != 1) {
      showStatus("Select a single group first");
      return;
    }

    ItemGroup group = (ItemGroup)groupPane.getSelectedItem();
    if (group == null) {
      showStatus("Select a single group first");
      return;
    }

    if (!allMembersPane.isSelectionEmpty()) {
      int [] indices = allMembersPane.getSelectedIndices();
      // Runs from the end of the index array. With ascending indices, each removal leaves the
      // lower rows still to be handled in place.
      for (int i=indices.length-1;i>=0;i--) {
        int index = indices[i];
        // Indices past the current row count are skipped.
        if (index < allMemberTable.getRowCount()) {

          NamedItem member = (NamedItem)allMemberTable.getValueAt(index, 0);
          memberTable.addItem(member);
          allMemberTable.removeItem(member);

          // Keep the ui in sync.
          group.getItems().add(member);
        }
      }
      memberTable.fireTableDataChanged();
      allMemberTable.fireTableDataChanged();

      int lastIndex = 0;
      if (indices.length > 0) {
        // Reselects near the removed rows. For rows 2, 5 and 6, this is 6 - 3 = 3. If only row 0
        // was taken, this gives -1 and nothing is selected.
        lastIndex = indices[indices.length-1] - indices.length;
      }
      // Steps back one row only when the guess lands past the end of the shortened list.
      if (lastIndex >= allMemberTable.getRowCount()) lastIndex--;
      if (lastIndex >= 0) {
        allMembersPane.setSelectedIndex(lastIndex);
      }
    }
        
    refreshButtons();

  }

  /**
   * Remove the selected members from the selected group.
   */
  private void removeMembers() {

    if (groupPane.getSelectedIndices().length != 1) {
      showStatus("Select a single group first");
      return;
    }
    ItemGroup group = (ItemGroup)groupPane.getSelectedItem();
    if (group == null) {
      showStatus("Select a single group first");
      return;
    }

    int [] indices = memberPane.getSelectedIndices();
    // Same descending walk as in addMembers, so lower row indices stay valid while rows are
    // removed.
    for (int i=indices.length-1;i>=0;i--) {
      int index = indices[i];
      if (index < memberTable.getRowCount()) {

        NamedItem member = (NamedItem)memberTable.getValueAt(index, 0);
        memberTable.removeItem(member);
        allMemberTable.addItem(member);
           
        // Keep the ui in sync
        if (group != null) group.getItems().remove(member);
      }
    }
    memberTable.fireTableDataChanged();
    allMemberTable.fireTableDataChanged();

    int lastIndex = 0;
    if (indices.length > 0) {
      // Same reselection rule as in addMembers: rows 1 and 4 give 4 - 2 = 2.
      lastIndex = indices[indices.length-1] - indices.length;
    }

    if (lastIndex >= memberTable.getRowCount()) lastIndex--;

        
    refreshButtons();

    // The selection listener refreshes the buttons again after this.
    if (lastIndex >= 0) {
      memberPane.setSelectedIndex(lastIndex);
    }
  }

  /**
   * Create a new group.
   */
  private void createGroupFor() {
    String name = nameField.getText();
    // Only names already in the table are refused. The text is not otherwise checked, so it may be
    // empty.
    if (groupTable.containsGroup(name)) {
      showStatus(groupName + " called " + name + " already exists.");
      return;
    }
    // A new group has no members, so the member list starts empty and the all-members list full.
    memberTable.clear();
    allMemberTable.setItems(allMembers);


    ItemGroup group = new ItemGroup(name);
    groupTable.addGroup(group);
    groupPane.selectItem(group);
    refreshButtons();
    showStatus("Created " + groupName + " " + group.getName());
  }

  /**
   * Remove the selected groups from the UI.
   */
  private void deleteGroupFor() {
    try {

      if (groupPane.isSelectionEmpty()) {
        showStatus("Select a " + groupName + " first.");
        return;
      }

      int [] indices = groupPane.getSelectedIndices();
      // Deletes from the highest index down, so lower indices still point at the groups that were
      // selected.
      for (int i=indices.length-1;i>=0; i--) {
        int index = indices[i];

        // Delete the selected group from the list of elements.
        ItemGroup group = groupTable.getGroupAt(index);
        groupTable.removeGroup(group);
        // Overwritten on each pass. The message left names the last group deleted.
        showStatus("Deleted " + groupName + " " + group.getName());
      }

      memberTable.clear();
      allMemberTable.setItems(allMembers);
      refreshButtons();

      // Select the row before the last one.
      int lastIndex =0;
      if (indices.length > 0) {
        // Example: deleting rows 1 and 3 gives 3 - 2 = 1, the row now after the first deleted one.
        lastIndex = indices[indices.length-1] - indices.length;
      }

      if (lastIndex >= groupTable.getRowCount()) lastIndex--;

      // With no group left to select, both member lists return to the no-group state.
      if (lastIndex >= 0) {
        groupPane.setSelectedIndex(lastIndex);
      } else {

        // Reset the member lists.
        if (memberTable.getRowCount() > 0) memberTable.clear();
        allMemberTable.setItems(allMembers);
      }

    } catch (Exception e) {
      // Any exception during deletion is shown in the status line instead of being thrown to the
      // caller.
      showStatus("Delete failed, reason: " + e.getMessage());
    }
  }

  /**
   * Renamed the selected group.
   */
  private void renameGroupFor() {
    if (groupPane.isSelectionEmpty()) {
      showStatus("Select a " + groupName + " first.");
      return;
    }

    String name = nameField.getText();
    // The new name is checked against every group in the table.
    if (groupTable.containsGroup(name)) {
      showStatus(groupName + " called " + name + " already exists.");
      return;
    }

    // Otherwise, go ahead and rename group.
    ItemGroup group = (ItemGroup)groupPane.getSelectedItem();
    String startName = group.getName();
    group.setName(name);
    // Removed and added back so the table row is rebuilt from the changed name.
    groupTable.removeGroup(group);
    groupTable.addGroup(group);
    refreshButtons();
    groupPane.selectItem(group);
    showStatus("Renamed " + groupName + " " + startName + " to " + name);
  }

  /**
   * Sets the status message.
   */
  private void showStatus(String string) {
    statusLabel.setText(string);
  }

  /** 
   * Called when OK button is clicked.
   */
  public final void ok() { 
    // The callback must have been supplied by show(). The dialog hides only after the callback
    // returns.
    callback.onAllocated(groupTable.copyGroups());
    setVisible(false);
  }

  /**
   * Called when cancel button is clicked.
   */
  public final void cancel() { this.setVisible(false); }
}
