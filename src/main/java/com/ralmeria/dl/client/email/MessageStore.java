package com.ralmeria.dl.client.email;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages the physical and in memory storage of EmailMessages.
 * When operating in persistent mode, each EmailMessage will be 
 * stored in a text file. These will be reloaded when the store 
 * is created.
 * When operating in non persistent mode, no disk caching will take 
 * place and all EmailMessage management will occur in memory.
 */
public class MessageStore {
	/**
	 * These names are the keys of messagesByFolder and also fill the GUI folder list. The window
	 * opens on index 0.
	 */
	public static final String[] folders = new String[] {
		"Incoming", "Archive", "Unsent Outgoing", "Deleted"
	};
	
	/**
     * The <code>Logger</code> for this class.
     */
    private static final Logger LOGGER = Logger
        .getLogger(MessageStore.class.getName());

	private boolean persistent = true;
	private String directory;
	/**
	 * Queued messages get ids that count down from -1.
	 */
	private int nextOutgoingId = -1;
	private HashMap messagesByFolder = new HashMap();
	private ArrayList listeners = new ArrayList();
	private String currentFolder = "Incoming";
	
	public MessageStore(String filesDirectory, boolean noFileSystem) {
		for (int i = 0; i < folders.length; i++) {
			messagesByFolder.put(folders[i], new TreeMap());
		}
		directory = filesDirectory;
		persistent = !noFileSystem;
		if (persistent) ensureDirectory();
		
		// ensureDirectory can turn persistent off, in which case nothing is loaded.
		if (persistent) loadFromDisk();
	}
	
	private void ensureDirectory() {
		File file = new File(directory);
		if (!file.exists()) file.mkdirs();
		if (!file.exists()) {
			System.out.println("*************\n" +
			"Historic game comms cannot be used as directory:\n" +
				directory + "\ncannot be made.");
			persistent = false;
		}
	}
	
	/**
	 * Loads the messages from disk
	 */
	public final void loadFromDisk() {
		File dir = new File(directory);
		String[] files = dir.list();
		for (int i = 0; i < files.length; i++) {
			String text = readFile(dir, files[i]);
			if (text == null) continue;
			EmailMessage msg = EmailMessage.read(text);
			if (msg == null) continue;
			// On reload, unsent outgoing messages keep their folder and expired incoming ones are
			// removed from disk. Other incoming messages go to Deleted and the rest go to Archive,
			// so Incoming stays empty until loadMessages adds to it.
			if (!msg.getFolder().equals("Unsent Outgoing")) {
				if (msg.isIncoming()) {
					// delete any expired/invalid files
					if (msg.isExpired()) { 
						deleteFile(msg);
						continue;
					}
					// assume they are deleted
					msg.setFolder("Deleted");
				} else { 
					msg.setFolder("Archive");
				}
			}
			// The message was just read from its file, so it is not written back.
			storeMessage(msg, false);
			
			// make sure nextOutgoingId is below the lowest id found so far
			int id = Integer.parseInt(msg.getId());
			// For example, loaded ids -1 and -5 leave the counter at -6 in either order. Ids must
			// parse as integers, otherwise the load throws.
			if (id <= nextOutgoingId) nextOutgoingId = id - 1;
		}
	}
	
	private String readFile(File dir, String fileName) {
		try {
			File file = new File(dir, fileName);
			int len = (int) file.length();
			// The size is checked before the buffer is allocated, so the buffer never exceeds
			// 10240 bytes.
			if (len > 10240) {
				System.out.println("Ignoring file " + fileName + " as too large.");
				return null;
			}
			byte[] bytes = new byte[len];
			FileInputStream fis = new FileInputStream(file);
			fis.read(bytes);
			fis.close();
			// The text is decoded with the platform default charset, the same one getBytes uses in
			// persistMessage.
			return new String(bytes);
		} catch (IOException ioe) {
			System.out.println("Ignoring comms file " + fileName + " as cannot be read.");
			return null;
		}
	}
	
	/**
	 * Clears the store, reloads it from disk and adds the supplied 
	 * EmailMessages as incoming messages.
	 */
	public final void loadMessages(ArrayList toAdd) {
		// Disk state is restored before the new messages are added, and each added message is then
		// persisted as Incoming.
		clearMessages();
		if (persistent) loadFromDisk();
		if (toAdd == null) return;
		
		for (Iterator it = toAdd.iterator(); it.hasNext(); ) {
			EmailMessage msg = (EmailMessage) it.next();
			if (msg == null) continue;
			msg.setFolder("Incoming");
			storeMessage(msg, true);
		}

		notifyListeners();
	}
	
	private boolean removeQueuedDuplicate(EmailMessage msg) {
		boolean matchFound = false;
		
		TreeMap map = (TreeMap) messagesByFolder.get("Unsent Outgoing");
		
		// Removing through the iterator allows entries to be dropped mid-loop. Every match is
		// removed, not only the first.
		for (Iterator it = map.values().iterator(); it.hasNext(); ) {
			EmailMessage queued = (EmailMessage) it.next();
			if (!queued.getFromSpecies().equals(msg.getFromSpecies())) continue;
			if (queued.getTurn() != msg.getTurn()) continue;
			if (queued.getIndex() != msg.getIndex()) continue;
			if (!queued.getToSpecies().equals(msg.getToSpecies())) continue;
			// Subject and body are compared after trimming, so leading or trailing whitespace does
			// not stop a match.
			if (!queued.getSubject().trim().equals(msg.getSubject().trim())) continue;
			if (!queued.getBody().trim().equals(msg.getBody().trim())) continue;
    		// duplicate found, remove from outgoing
			deleteFile(queued);
			it.remove();
			matchFound = true;
		}
		
		return matchFound;
	}
	
	/**
	 * Adds an EmailMessage to its folder in the store, keyed
	 * by its file name.
	 * @param msg The EmailMessage to be stored
	 * @param persist <code>true</code> if this message should 
	 *  be persisted to disk; otherwise <code>false</code>
	 */
	private void storeMessage(EmailMessage msg, boolean persist) {
		// A message matching a queued outgoing one replaces the queued copy and goes to Archive.
		if (removeQueuedDuplicate(msg)) {
			msg.setFolder("Archive");
		}
		
		// do not clobber existing messages in other persistent folders
		String fileName = fileName(msg);
		TreeMap archiveMap = (TreeMap) messagesByFolder.get("Archive");
		TreeMap deletedMap = (TreeMap) messagesByFolder.get("Deleted");
		// The queued duplicate has already been removed at this point. A message whose file name
		// is already in Archive or Deleted is then dropped, and neither the map nor the file is
		// overwritten.
		if (archiveMap.containsKey(fileName) || deletedMap.containsKey(fileName)) {
			return;
		}

		String folder = msg.getFolder();
		TreeMap map = (TreeMap) messagesByFolder.get(folder);
		// A folder outside the fixed list gets a map the first time it is used.
		if (map == null) {
			map = new TreeMap();
			messagesByFolder.put(folder, map);
		}		
		map.put(fileName, msg);
		if (persist) persistMessage(msg);
		
		notifyListeners();
	}		
	
	/**
	 * Removes the supplied message from all folders.
	 */
	private void removeFromAllFolders(EmailMessage msg) {
		String key = fileName(msg);
		
		Set allFolders = messagesByFolder.keySet(); 
		for (Iterator it = allFolders.iterator(); it.hasNext(); ) {
			String folder = (String) it.next();
			TreeMap map = (TreeMap) messagesByFolder.get(folder);
			if (map.containsKey(key)) {
				map.remove(key);
			}
		}
	}

	/**
	 * Moves the supplied EmailMessage to the archive.
	 */
	public final void archiveMessage(EmailMessage msg) {
		msg.setStatus("OK");
		msg.setFolder("Archive");
		
		// remove from every folder before storing again
		removeFromAllFolders(msg);
		storeMessage(msg, true);

		notifyListeners();
	}

	/**
	 * Moves the supplied EmailMessage to deleted and
	 * performs persistence management.
	 */
	public final void moveToDeleted(EmailMessage msg) {
		msg.setStatus("DEL");
		msg.setFolder("Deleted");
		
		// remove from every folder
		removeFromAllFolders(msg);
		// A transient message loses its file and disappears from every folder. Any other message
		// stays in Deleted with status DEL.
		if (msg.isTransient()) {
			deleteFile(msg);
		} else {
			// store in Deleted with deleted status so that
			// it can be undeleted
			storeMessage(msg, true);
		}

		notifyListeners();
	}

	/**
	 * Adds a change listener interested in events whenever changes 
	 * to the store occur.
	 */
	public final void addListener(StoreListener l) {
		listeners.add(l);
	}
	
	private void notifyListeners() {
		for (Iterator it = listeners.iterator(); it.hasNext(); ) {
			((StoreListener) it.next()).onChanged();
		}
	}
	
	/**
	 * Returns a Collection of the EmailMessages in the current GUI folder
	 */
	public final Collection getCurrentMessages() {
		return getFolder(currentFolder);
	}

	/**
	 * Returns a Collection of the EmailMessages in the supplied JList folder
	 */
	public final Collection getFolder(String folder) {
		// A known folder returns the live values view of its map, so clearing that view empties
		// the folder, which clearOutgoing depends on. An unknown folder returns a detached empty
		// list.
		Collection currentList = new ArrayList();
		TreeMap map = (TreeMap) messagesByFolder.get(folder);
		if (map != null) currentList = map.values();
		return currentList;
	}

	/**
	 * Queues an outgoing message to be sent to the recipient
	 */
	public final void queueOutgoing(EmailMessage message) {
		message.setId("" + nextOutgoingId);
		nextOutgoingId--;
		message.setFolder("Unsent Outgoing");
		storeMessage(message, true);
	}
	
	/**
	 * Deletes the supplied EmailMessage from the file system
	 */
	private void deleteFile(EmailMessage msg) {
		if (!persistent) return;
		try {
			File dir = new File(directory);
			String fileName = fileName(msg);
			File file = new File(dir, fileName);
			if (file.exists()) {
				file.delete();
			}
			
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Could not delete message", e);
		}		
	}
		
	/**
	 * Saves the supplied EmailMessage to the file system
	 */
	private void persistMessage(EmailMessage msg) {
		if (!persistent) return;
		try {
			File dir = new File(directory);
			String fileName = fileName(msg);
			File file = new File(dir, fileName);
			if (file.exists()) file.delete();
			
			FileOutputStream fos = new FileOutputStream(file);
			DataOutputStream dos = new DataOutputStream(fos);
			dos.write(msg.toText().getBytes());
			dos.close();
			
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Could not persist email", e);
		}		
	}
		
	private String fileName(EmailMessage msg) {
		// Map key and file name both depend only on the id, so two messages with the same id share
		// one slot and one file.
		return "RipMail_" + msg.getId() + ".txt";
	}

	/**
	 * Returns the name of the current GUI folder
	 */
	public final String getCurrentFolder() {
		return currentFolder;
	}

	public final void setCurrentFolder(String folder) {
		// Choosing the same folder again sends no notification.
		if (currentFolder.equals(folder)) return;
		currentFolder = folder;
		notifyListeners();
	}

	public final void clearOutgoing() {
		getFolder("Unsent Outgoing").clear();
	}
	
	public final void clearMessages() {
		for (Iterator it = messagesByFolder.values().iterator(); it.hasNext(); ) {
			TreeMap map = (TreeMap) it.next();
			map.clear();
		}
	}

	public final int getMessageCount() {
		int totalMessageCount = 0;
		for (Iterator it = messagesByFolder.values().iterator(); it.hasNext(); ) {
			TreeMap folderMap = (TreeMap) it.next();
			totalMessageCount += folderMap.size();
		}		
		return totalMessageCount;
	}
}
