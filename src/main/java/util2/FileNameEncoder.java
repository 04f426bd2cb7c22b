/*
 * Builds a turn file name from a turn number and a substituted copy of an email.
 */
package util2;

public class FileNameEncoder {
  private static final String SOURCE = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
  private static final String REPLACE = "ABCDEFG3HIJKLMNOPQR2STUVWXYZ1a0bcde9fghi8jklmn7opqrs6tu5vwxyz4";

  // encode email and turn number to generate turn filename
  public static final String encodeFileName(int turn, String email) {
    StringBuffer sb = new StringBuffer("" + turn + "_");

    for (int i = 0; i < email.length(); i++) {
      // Each character is replaced by the character at the same position in REPLACE. Characters
      // that are not in SOURCE are dropped.
      int idx = SOURCE.indexOf(email.charAt(i));
      if (idx >= 0) {
        sb.append(REPLACE.charAt(idx));
      }
    }

    sb.append(".txt");
    return sb.toString();
  }
}
