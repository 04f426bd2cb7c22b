/*
 * Unchecked exception that HexCell.neighbourOf throws for a direction code outside 1 to 6.
 */
package galaxy2;

public class InvalidSideException extends RuntimeException {

	 static final long serialVersionUID = 1L;

     /**
      * No-Arg Constructor
	  */
	 public InvalidSideException() {
	  super();
	 }

	 public InvalidSideException(String msg) {
	    super(msg);
	 }
}
