package comms;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import app.gui.LayoutUtils;
import util2.FileNameEncoder;

/** Small GUI that displays a progress report of the internet
 * connection. It either fetches a document such as a turn report
 * from the server, or uploads the turn orders as a form post.
 */
public class CommsMonitorDialog extends JDialog implements Runnable {
	/**
	 * Must be a modal false dialog so setVisible(true) returns at once and the worker thread can
	 * run while it shows.
	 */
	public static final long serialVersionUID = 1L;
	private JFrame parentFrame;
	private ResultCallback callback;
	private JLabel titleLabel;
	private JLabel statusLabel;
	private Thread worker;
	private boolean fetching;
	private String url;
	private String sessionKey;
	private String sessionToken;
	private String orders;
	private JApplet applet;
	private String gameName;
	private String serverUrl = "http://game-server.example:8080/";
	
	
	/** Creates a dialog that communicates with the server.
	 * @param parent parent frame of this dialog
	 * @param cb callback object that is informed when things happen
	 * @param fg foreground color for the gui
	 * @param bg background color for the gui
	 * @param gameName name of the game on the server
	 */
	public CommsMonitorDialog(JFrame parent, ResultCallback cb, Color fg, Color bg, String gameName) {
		// Non-modal, so the start methods return right after showing the dialog and the worker
		// does the network work.
		super(parent, "Comms Monitor", false);
		this.gameName = gameName;
		this.parentFrame = parent;
		this.callback = cb;
		titleLabel = new JLabel("Monitor of comms channel over the internet");
		statusLabel = new JLabel("Connecting..............................");
		titleLabel.setForeground(fg);
		titleLabel.setBackground(bg);
		statusLabel.setForeground(fg);
		statusLabel.setBackground(bg);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setMargin(new Insets(0, 0, 0, 0));
		cancelButton.addActionListener(new CancelButtonListener(this));
		Container contents = getContentPane();
		contents.setLayout(new GridBagLayout());
		contents.setForeground(fg);
		contents.setBackground(bg);
		LayoutUtils.addToGrid(contents, titleLabel, 1, 1, 1, 1, 10, 10, 0, 10);
		LayoutUtils.addToGrid(contents, statusLabel, 1, 2, 1, 1, 10, 10, 0, 10);
		LayoutUtils.addToGrid(contents, new JSeparator(), 1, 3, 1, 1, 0, 0, 0, 0);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setForeground(fg);
		buttonPanel.setBackground(bg);
		LayoutUtils.addToGridWithWeights(contents, buttonPanel, 1, 4, 1, 1, 
				GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0.0, 10, 10, 10, 10, 0, 0);
		buttonPanel.add(cancelButton);
		pack();
		addWindowListener(new DialogCloseListener(this));
	}
	
	/** Called, perhaps from a different thread, to cancel the dialog
	 * in the middle of its operations.
	 */
	void cancelDialog() {
		if (worker != null) {
			if (worker.isAlive()) {
				worker.interrupt();
			}
		}
		// run() checks worker after its sleep, so a cancel during that pause skips the request
		// entirely.
		worker = null;
		setVisible(false);
		if (callback != null) {
			// A fetch reports onFailure and an upload reports onCancel, matching the callbacks the
			// worker would use.
			if (fetching) {
				callback.onFailure();
			} else {
				callback.onCancel();
			}
			callback = null;
		}
	}
	
	/** Returns a URL used to retrieve the turn report for a particular
	 * player for a particular turn on a particular
	 * game session.
	 * @param playerId id of the player looking at the turn report
	 * @param turn number of the turn being looked at
	 * @param sessionId unique id of the game session
	 * @param gameName name of the game on the server
	 * @return actual results URL
	 */
	public static final String resultsUrl(int playerId, int turn, String sessionId, String gameName) {
		return buildResultsUrl(playerId, turn, sessionId, gameName, 
				"http://game-server.example:8080/fileserver/"); 
	}
	
	/** Returns the results URL below the supplied base URL.
	 * @param baseUrl root of the file server, ending in a slash
	 * @return actual results URL
	 */
	public static final String buildResultsUrl(int playerId, int turn, String sessionId, String gameName,
			String baseUrl) {
		String fileName = FileNameEncoder.encodeFileName(playerId, sessionId);
		return baseUrl + gameName + "/game_" + turn + "/results/" + fileName;
	}
	
	/** Sends the GUI off to fetch the turn report for the supplied and
	 * execute the callbacks when the process is finished. A new thread
	 * in created and started to fetch the report. 
	 * @param turn number of the turn to display
	 * @param playerId id of the player to display the turn for
	 * @param sessionId unique id of the particular game session
	 */
	public final void startResultsFetch(int turn, int playerId, String sessionId) {
		pack();
		LayoutUtils.centerWindowOn(this, parentFrame);
		setVisible(true);
		url = resultsUrl(playerId, turn, sessionId, gameName);
		worker = new Thread(this);
		// Set before start so run() picks fetchReport rather than postOrders.
		fetching = true;
		worker.start();
	}

	/** Fetches a document from the server, used by the worker thread
	 * created by startResultsFetch or startFetchRelative.
	 */
	private void fetchReport() {
		StringBuffer data = new StringBuffer();
		boolean success = readResponse(url, data);
		if (callback != null) {
			if (!success) {
				callback.onFailure();
			} else {
				callback.onData(data.toString());
			}
		}
	}
	
	
	/** Sends the GUI off to fetch the document found 
	 * relative to the web site root, and return it as a
	 * string in a callback when finished.
	 * @param relative relative url path to be added
	 */
	public final void startFetchRelative(String relative) {
		pack();
		LayoutUtils.centerWindowOn(this, parentFrame);
		setVisible(true);
		url = "http://www.game-site.example/" + relative;
		worker = new Thread(this);
		fetching = true;
		worker.start();
	}
	
	/** Read from a url
	 * @param url url to read from
	 * @param data place to store output
	 * @return true iff the server gave a 200 response and no error occurred
	 */
	private boolean readResponse(String url, StringBuffer data) {
		boolean success = false;
		try {	
			URL realUrl = new URL(url);
			URLConnection connection = realUrl.openConnection();
			statusLabel.setText("Asking for data...");
			int totalRead = 0;
			if (connection instanceof HttpURLConnection) {
				HttpURLConnection httpConnection = (HttpURLConnection)connection;
				if (httpConnection == null) {
					setVisible(false);
					return false;
				}
				// success depends only on the status code. A body is still read for other codes;
				// where getInputStream throws, the outer catch returns false.
				if (httpConnection.getResponseCode() == 200) {
					success = true;
					statusLabel.setText("Response OK");
				}
				// getContentLength gives -1 when the length is unknown; then reads continue until
				// read returns no bytes.
				int contentLength = httpConnection.getContentLength();
				
				InputStream inputStream = connection.getInputStream();
				DataInputStream in = 
					new DataInputStream(inputStream); 
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[100];
				try {
					// This exception is caught below and turns a cancel into a false return with
					// nothing appended.
					if (callback == null) {
						throw new RuntimeException("User cancelled");
					}
					int bytesRead;
					do {
						if (callback == null) {
							throw new RuntimeException("User cancelled");
						}
						int bytesRemaining = chunk.length;
						// Caps each read at the declared length. Example: a length of 250 reads 100,
						// 100, then 50, then asks for 0 bytes and the loop ends.
						if ((contentLength >= 0) && (contentLength - totalRead < bytesRemaining)) {
							bytesRemaining = contentLength - totalRead;
						}
						bytesRead = 0;
						if (bytesRemaining > 0) {
							bytesRead = in.read(chunk, 0, bytesRemaining);
						}
						if (bytesRead > 0) {
							buffer.write(chunk, 0, bytesRead);
							totalRead += bytesRead;
						}
						statusLabel.setText("Got " + totalRead + " of " + contentLength);
					} while (bytesRead > 0);
				} catch (IOException e) {
					//stop reading, keep what has arrived so far
				}
				// Bytes are turned into text with the platform default charset.
				data.append(new String(buffer.toByteArray()));
			} else {
				success = false;
			}
		} catch (Exception f) {
			System.out.println("Getting Turn Report: Got bad exception " + f.getClass().getName() + ":" + f.getMessage());
			success = false;
		}
		statusLabel.setText("");
		setVisible(false);
		return success;
	}
	
	/** Sends the url method off upload the turn orders entered by the
	 * user to the default server.
	 * @param orders orders to be uploaded
	 * @param applet applet that started the dialog
	 */
	public final void submitOrders(String sessionKey, String sessionToken, String orders, JApplet applet) {
		submitOrdersToServer(sessionKey, sessionToken, orders, applet, "http://game-server.example:8080/");
	}
	
	/** Uploads the turn orders to the supplied server in a worker thread.
	 * @param serverUrl root url of the server, ending in a slash
	 */
	public final void submitOrdersToServer(String sessionKey, String sessionToken, String orders, JApplet applet,
			String serverUrl) {
		// serverUrl must end with a slash; the post goes to serverUrl + gameName +
		// "/auth/turn_rep_post.jsp".
		this.serverUrl = serverUrl;
		LayoutUtils.centerWindowOn(this, parentFrame);
		setVisible(true);
		worker = new Thread(this);
		this.applet = applet;
		// false makes run() post the orders and makes a cancel report onCancel.
		fetching = false;
		this.sessionKey = sessionKey;
		this.sessionToken = sessionToken;
		this.orders = orders;
		worker.start();
	}

	/** Posts the orders to the server. used by the worker thread
	 * created by submitOrdersToServer
	 */	
	private void postOrders() {
		boolean gotValidResponse = true;
		
		String response = "Failed!  Could not submit orders on-line.";
		try {
			statusLabel.setText("Connecting...");
			// The form has a single field named "orders".
			String[][] encoderPairs = 
				new String[][] { 
					{"orders", orders}
				};
			String postData = 
				CommsMonitorDialog.encodeForm(encoderPairs);
			URL ordersURL = new URL(serverUrl + gameName + "/" + "auth/turn_rep_post.jsp");
			URLConnection connection = ordersURL.openConnection();
			statusLabel.setText("Sending...");
			connection.setAllowUserInteraction(true);
			connection.setDoOutput(true);
			OutputStream outputStream = connection.getOutputStream(); 
			DataOutputStream outCh = 
				new DataOutputStream(outputStream); 
			// writeBytes keeps only the low byte of each char. The encoded form is plain ASCII for
			// characters up to 255.
			outCh.writeBytes(postData);
			if (connection instanceof HttpURLConnection) {
				HttpURLConnection httpConnection = (HttpURLConnection)connection;
				// Reading the response code sends the request and waits for the reply.
				if (httpConnection.getResponseCode() == 200) {
					gotValidResponse = true;
					statusLabel.setText("Response OK");
				} else {
					gotValidResponse = false;
					String msg = httpConnection.getResponseMessage();
					statusLabel.setText("Failed: " + msg);
				}
				try {
					httpConnection.disconnect();
				} catch (Exception g) {
					// ignore problems while disconnecting
				}
			}
		} catch (Exception f) {
			// Any failure while connecting, writing or reading the status ends in onCancel.
			gotValidResponse = false;
		}
		
		setVisible(false);
		// Null once the user cancelled, so no second callback is made.
		if (callback != null) {
			if (gotValidResponse) {
				callback.onSubmitted();
			} else {
				callback.onCancel();
			}
		}
	}
	
			
	/** Entry point to run the worker thread.
	 */
	@Override
	public final void run() {
		try {
			// Short pause before the request. An interrupt from cancelDialog ends it early, and
			// the worker check then stops the work.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			//thread has been interrupted to stop it
		}
		if (worker != null) {
			if (fetching) {
				fetchReport();
			} else {
				postOrders();
			}
		}
	}
	
	/** Takes an array of name/value tuples, and returns a
	 * properly encoded post document.
	 */
	public static final String encodeForm(String[][] pairs) {
		// Example: {{"orders", "a b&c"}} gives "orders=a+b%26c". Names are not encoded, and an
		// empty array gives "".
		String result = "";
		for (int i = 0; i < pairs.length; i++) {
			if (!result.equals("")) {
				result = result + '&';
			}
			result = result + pairs[i][0] + '=' + urlEncode(pairs[i][1]);
		}
		return result;
	}
	
	/** Takes a string and returns a url encoded version where spaces
	 * become '+' and other special characters are converted into
	 * hex form (eg %22)
	 * @param inContent text to be encoded
	 * @return same text encoded
	 */
	private static String urlEncode(String inContent) {
		String result = "";
		for (int i = 0; i < inContent.length(); i++) {
			char inCh = inContent.charAt(i);
			if (inCh == ' ') {
				result = result + '+';
			} else if ((inCh < 33) || (inCh > 127) || (inCh == '%') || (inCh == '&') || (inCh == '=') || (inCh == '+') ) {
				result = result + '%' + toHex(inCh);
			} else {
				result = result + inCh;
			}
		}
		return result;
	}

	/** Takes an integer and returns a hex representation of
	 * it, at least 2 characters long.
	 */
	private static String toHex(int i) {
		// 0 gives "00", 10 gives "0A", 38 gives "26". Values above 255 give more than two digits,
		// e.g. 4660 gives "1234".
		String result = "";
		while (i > 0) {
			int digit = i % 16;
			if (digit > 9) {
				digit = 'A' + (digit - 10);
			} else {
				digit = '0' + digit;
			}
			result = ((char)digit) + result;
			i = (i >> 4);
		}
		while (result.length() < 2) {
			result = "0" + result;
		}
		return result;
	}
}
