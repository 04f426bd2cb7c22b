/*
 * Builds a Swing frame over a MessageStore with a folder list, a sortable message table for the
 * current folder and a read-only message panel below them. Picking a folder sets the store's
 * current folder and rebuilds the status text. Showing a message enables reply, delete and restore
 * in both the menu bar and the right-click popup. Listener objects reach the private behaviour
 * through the static accessors at the end of the class. Replies and new messages share one lazily
 * created ComposeFrame, and sendMessage queues finished messages in the store.
 */
package com.ralmeria.dl.client.email;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import app.gui.LayoutUtils;
import com.ralmeria.dl.client.email.MessageCellRenderer;
import com.ralmeria.dl.client.email.MessageTableModel;

/**
 * MouseListener is implemented only so a right-button press on the table can open the popup; the
 * other mouse callbacks do nothing.
 */
public class EmailWindow extends JFrame implements MailView, MouseListener {
	private static final long serialVersionUID = 1L;

	/**
	 * The current folder is held by the store, not by this window, so the table and status text
	 * both read it from there.
	 */
	private MessageStore store;
	
	private JList folderList;
	private JTable table;
	private MessageTableModel tableModel;

	private MessageComposePanel bodyPanel;
	private JLabel statusLabel;

	private JMenuItem replyItem;
	private JMenuItem deleteItem;
	private JMenuItem restoreItem;
	
	private JPopupMenu popupMenu;
	private JMenuItem popupReplyItem;
	private JMenuItem popupDeleteItem;
	private JMenuItem popupUndeleteItem;

	private ComposeFrame composeFrame;

	/**
	 * Stays 0 until setPlayerId is called, and is passed to the ComposeFrame when replying.
	 */
	private int playerId;
	
	public EmailWindow(MessageStore store) {
		this.store = store;
		initLayout();
	}

	private void initLayout() {
		setTitle("Comms Maintenance");
		setIconImage(IconLoader.getIcon());
		
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());

		JPanel centralPanel = new JPanel();
		centralPanel.setLayout(new GridBagLayout());
		LayoutUtils.addToGrid(contentPane, centralPanel, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1, 1, 0, 0, 0, 0);
		
		// The invisible 110-pixel strut keeps the first column as wide as the folder list's
		// 110-pixel minimum size.
		LayoutUtils.addToGrid(centralPanel, Box.createHorizontalStrut(110), 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 0);			
		LayoutUtils.addToGrid(centralPanel, new JLabel("Folders"), 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 5, 0, 0);			
		// The list is built on the store's shared folder array, so index 0 is "Incoming" and the
		// names match the strings tested in updateStatus and showMessage.
		folderList = new JList(MessageStore.folders);
		folderList.setVisibleRowCount(5);
		JScrollPane sp = new JScrollPane(folderList);
		sp.setMinimumSize(new Dimension(110, 110));
		LayoutUtils.addToGrid(centralPanel, sp, 1, 2, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST, 0, 1, 0, 5, 0, 0);			

		// Registered before the first folder is selected below, so that selection also reaches
		// this listener.
		folderList.addListSelectionListener(new FolderSelectionListener(this));
		
		statusLabel = new JLabel("Comms");
		LayoutUtils.addToGrid(centralPanel, statusLabel, 2, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 5);			

		createTable();

		JScrollPane scrollPane = new JScrollPane(table);
		table.setBackground(Color.white);
		scrollPane.setBackground(table.getBackground());
		LayoutUtils.addToGrid(centralPanel, scrollPane, 2, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1, 1, 0, 0, 0, 5);	
		
		bodyPanel = new MessageComposePanel();
		bodyPanel.setBorder(new TitledBorder("Message"));
		
		LayoutUtils.addToGrid(centralPanel, bodyPanel, 1, 4, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1, 0, 0, 0, 0, 0);
		
		// Both menus must exist before the first folder selection, because disableActions, called
		// from selectFolder, uses all six items.
		createMenuBar();
		createPopupMenu();
		
		// Selecting a folder here fires the folder listener, so the window opens with the first
		// folder already showing.
		folderList.setSelectedIndex(0);
		pack();
	}

	private void createTable() {
		// The column definitions take the store, and the table's rows come from this model.
		tableModel = new MessageTableModel(new MessageColumns(store));
		table = new JTable(tableModel);
		table.setPreferredScrollableViewportSize(new Dimension(600, 200));
		tableModel.installHeader(table.getTableHeader());
		
		tableModel.setSortComparator(0, new DateComparator(this));
		tableModel.setSortOrder(0, -1);

		table.addMouseListener(this);
		MessageCellRenderer renderer = new MessageCellRenderer();
		
		TableColumnModel tcm = table.getColumnModel(); 	    
		// Every index up to columnNames.length must exist in the table's column model, and
		// columnWidths needs at least as many entries, or this loop throws.
		for (int i = 0; i < MessageColumns.columnNames.length; i++) {
			TableColumn col = tcm.getColumn(i);
			col.setPreferredWidth(MessageColumns.columnWidths[i]);
			col.setCellRenderer(renderer);
		}
		
		// Row selection changes are passed to a listener that can call back through
		// onMessageSelected.
		table.getSelectionModel().addListSelectionListener(new MessageSelectionListener(this));
	}

	/**
	 * Switching folders turns every message action off, so none stays enabled for a message from
	 * the previous folder until a new one is shown.
	 */
	private void disableActions() {
		replyItem.setEnabled(false);
		deleteItem.setEnabled(false);
		restoreItem.setEnabled(false);
		popupReplyItem.setEnabled(false);
		popupDeleteItem.setEnabled(false);
		popupUndeleteItem.setEnabled(false);
	}

	/**
	 * Reply, Delete and Restore start disabled and are enabled only by showMessage; Exit is always
	 * enabled.
	 */
	private void createMenuBar() {
		JMenuBar jmb = new JMenuBar();
		setJMenuBar(jmb);
		
		JMenu menu = new JMenu("Email");
		jmb.add(menu);

		replyItem = new JMenuItem("Reply");
		menu.add(replyItem);
		replyItem.setEnabled(false);
		replyItem.addActionListener(new ReplyListener(this));
		
		deleteItem = new JMenuItem("Delete");
		menu.add(deleteItem);
		deleteItem.setEnabled(false);
		deleteItem.addActionListener(new DeleteListener(this));

		restoreItem = new JMenuItem("Restore to archive");
		menu.add(restoreItem);
		restoreItem.setEnabled(false);
		restoreItem.addActionListener(new RestoreListener(this));
		

		JMenuItem menuItem = new JMenuItem("Exit");
		menu.add(menuItem);	
		menuItem.addActionListener(new ExitListener(this));
	}
	/**
	 * Only hides the frame; its store, table and compose frame are kept for the next showInbox.
	 */
	private void hideWindow() {
		setVisible(false);
	}
	
	/**
	 * The count is summed over every folder, Deleted and Unsent Outgoing included, so for example
	 * 401 messages in total shows the warning after the frame is made visible.
	 */
	public final void showInbox() {
		setVisible(true);
		if (store.getMessageCount() > 400) {
			JOptionPane.showMessageDialog(this, 
				"You have 400 or more messages stored.\n" +
				"The FarMail client is NOT a fully fledged email system,\n" +
				"you may find performance of the game client degrades\n" +
				"unless you delete some of the older messages.", 
				"Message store too large", 
				JOptionPane.WARNING_MESSAGE);			
		}
	}

	/**
	 * A cleared selection gives null and changes nothing; the store notifies its listeners only
	 * when the folder name actually differs.
	 */
	private void selectFolder() {
		String folder = (String) folderList.getSelectedValue();
		if (folder == null) return;
		disableActions();
		store.setCurrentFolder(folder);
		updateStatus();
	}
	
	/**
	 * For example, four messages in the Deleted folder give "Deleted - 4 messages." followed by
	 * the three-day note.
	 */
	private void updateStatus() {
		String txt = "" + store.getCurrentFolder() + 
			" - " + store.getCurrentMessages().size() + 
			" messages.";
		if (store.getCurrentFolder().equals("Incoming")) {
			txt += "  Messages only stay in this folder on the turn they are first received.";
		} 
		if (store.getCurrentFolder().equals("Deleted")) {
			txt += "  Messages are auto deleted from this folder after 3 days.";
		} 

		statusLabel.setText(txt);
	}
	
	/**
	 * A null message leaves the panel and the enabled actions as they were.
	 */
	private void showMessage(EmailMessage message) {
		if (message == null) return;

		// In Deleted only restore is offered, and in every other folder only delete, so the two
		// never show as enabled together; reply is always enabled.
		boolean isDelete = "Deleted".equals(store.getCurrentFolder());
		
		bodyPanel.showReadOnly(message);	
		
		replyItem.setEnabled(true);
		deleteItem.setEnabled(!isDelete);
		restoreItem.setEnabled(isDelete);
		
		// enable popup
		popupReplyItem.setEnabled(true);
		popupDeleteItem.setEnabled(!isDelete);
		popupUndeleteItem.setEnabled(isDelete);	
	}
	
	/**
	 * getSelectedRow gives the lowest selected row, or -1 when nothing is selected, so a multi-row
	 * selection replies to its first row only.
	 */
	private void openSelectedMessage() {
		int row = table.getSelectedRow();
		if (row < 0) return;
		EmailMessage msg = tableModel.getMessageAt(row);
		
		// The compose frame is created and centred only once, then reused for every later reply or
		// new message.
		if (composeFrame == null) {
			composeFrame = new ComposeFrame();
			LayoutUtils.centerWindowOn(composeFrame, this);
		}
		
		composeFrame.openMessage(msg, playerId, this);
	}

	/**
	 * @param playerId The id of the player's species, which replies come from
	 */
	public final void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	/**
	 * Uses the same ComposeFrame as replies and returns it to the caller.
	 */
	public final ComposeFrame composeMessage(int fromSpeciesId, String fromSpecies, int toSpeciesId, String toSpecies, String system) {
		if (composeFrame == null) {
			composeFrame = new ComposeFrame();
			// composeMessage can run before this window is shown, so the frame is centred only if the
			// window is visible. A frame created while the window is hidden is never centred
			// later.
			if (isVisible()) LayoutUtils.centerWindowOn(composeFrame, this);
		}
		composeFrame.openNewMessage(fromSpeciesId, fromSpecies, toSpeciesId, toSpecies, system, this);
		return composeFrame;
	}
	
	/**
	 * Deletes all selected messages.
	 */
	private void deleteSelected() {
		// All messages are gathered from the rows before any is moved, so the loop no longer
		// depends on table rows once the store starts changing and notifying.
		List messages = selectedMessages();
		for (Iterator it = messages.iterator(); it.hasNext(); ) {
			EmailMessage message = (EmailMessage) it.next();
			// moveToDeleted deletes the file of a transient message instead of keeping it in
			// Deleted.
			store.moveToDeleted(message);
		}
		updateStatus();
	}

	/**
	 * Restores all selected messages to the archive.
	 */
	private void undeleteSelected() {
		List messages = selectedMessages();
		for (Iterator it = messages.iterator(); it.hasNext(); ) {
			EmailMessage message = (EmailMessage) it.next();
			// archiveMessage resets the status to "OK", removes the message from every folder and
			// stores it again in Archive with persistence.
			store.archiveMessage(message);
		}
		updateStatus();
	}

	/**
	 * Retrieves the list of selected messages.
	 */
	private ArrayList selectedMessages() {
		// An empty selection gives an empty list, so delete and restore then only refresh the
		// status text.
		int[] selected = table.getSelectedRows();
		ArrayList messages = new ArrayList();
		for (int i = 0; i < selected.length; i++) {
			int row = selected[i];
			if (row < 0) continue;
			EmailMessage message = tableModel.getMessageAt(row);
			messages.add(message);
		}
		return messages;
	}

	/**
	 * Queues the message as outgoing in the store.
	 */
	@Override
	public final void sendMessage(EmailMessage message) {		
		// The store gives each queued message the next falling negative id, for example -1 and
		// then -2, and files it under Unsent Outgoing.
		store.queueOutgoing(message);
		updateStatus();
	}

	/**
	 * Called on a mouse click.
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {
	}

	/**
	 * Called on a mouse press.
	 */
	@Override
	public final void mousePressed(MouseEvent e) {
		if (e.getSource() == table) {
			int triggerMask = MouseEvent.BUTTON3_MASK;
			// Masks the modifiers with BUTTON3_MASK, so the popup opens on a press of the right
			// button whatever the platform's usual popup trigger is.
			if ((e.getModifiers() & triggerMask) > 0) {
				showPopup(e);
			}
		}
	}

	/**
	 * Called on a mouse release.
	 */
	@Override
	public final void mouseReleased(MouseEvent e) {
		
	}

	/**
	 * Called on a mouse enter.
	 */
	@Override
	public final void mouseEntered(MouseEvent e) {
	}

	/**
	 * Called on a mouse exit.
	 */
	@Override
	public final void mouseExited(MouseEvent e) {
	}

	/**
	 * Shows the popup.
	 */
	private void showPopup(MouseEvent e) {
		// initLayout already builds the menu, so this creates it only if it is still missing.
		if (popupMenu == null) createPopupMenu();
		// The coordinates are relative to the table, since only presses whose source is the table
		// reach here.
		popupMenu.show(table, e.getX(), e.getY());
	}
	
	/**
	 * Creates the popup menu.
	 */
	private void createPopupMenu() {
		// Unlike the menu-bar items, these start enabled; disableActions and showMessage set their
		// state afterwards.
		popupReplyItem = new JMenuItem("Reply");
		popupReplyItem.addActionListener(new PopupReplyListener(this));

		popupDeleteItem = new JMenuItem("Delete");
		popupDeleteItem.addActionListener(new PopupDeleteListener(this));
		
		popupUndeleteItem = new JMenuItem("Undelete");
		popupUndeleteItem.addActionListener(new UndeleteListener(this));
		
		popupMenu = new JPopupMenu();
		popupMenu.add(popupReplyItem);
		popupMenu.add(popupDeleteItem);
		popupMenu.add(popupUndeleteItem);
	}

	// Accessors used by the listener classes.
	static final void onFolderSelected(EmailWindow window) {
		window.selectFolder();
	}

	static final void onDisableActions(EmailWindow window) {
		window.disableActions();
	}

	/**
	 * Gives listener classes access to the private body panel and table model.
	 */
	static final MessageComposePanel getBodyPanel(EmailWindow window) {
		return window.bodyPanel;
	}

	static final MessageTableModel getTableModel(EmailWindow window) {
		return window.tableModel;
	}

	static final void onMessageSelected(EmailWindow window, EmailMessage message) {
		window.showMessage(message);
	}

	static final void onReplySelected(EmailWindow window) {
		window.openSelectedMessage();
	}

	static final void onDeleteSelected(EmailWindow window) {
		window.deleteSelected();
	}

	static final void onUndeleteSelected(EmailWindow window) {
		window.undeleteSelected();
	}

	static final void onHide(EmailWindow window) {
		window.hideWindow();
	}
}
