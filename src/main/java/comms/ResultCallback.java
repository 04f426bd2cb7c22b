package comms;

/** Receives calls from the comms monitor dialog when a download
 * or an upload of orders finishes.
 */
public interface ResultCallback {
	/** The fetch of data from the internet failed, or the user
	 * cancelled it.
	 */
	public abstract void onFailure();
	/** Data was downloaded.
	 */
	public abstract void onData(String data);
	/** Orders were sent to the server
	 */
	public abstract void onSubmitted();
	/** Sending the orders failed, or the user cancelled it */
	public abstract void onCancel();
}
