/*
 * Parses and formats a fleet summary for one hex as colon-separated text holding a race count, a
 * lock flag, a ship cost and a next-run time. The constructor reads that text and serialize writes
 * it back in the same layout. getDescription builds a readable summary on its first call and keeps
 * it. Text that does not parse is kept as it is for the description, and the fields take fixed
 * fallback values.
 */
package galaxy;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class FleetSummary {
    /**
     * One static instance is shared by every summary for both parsing and formatting, so text that
     * is written can be read back.
     */
    private final static DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    private String description = "";
    private int raceCount;
    private boolean locked;
    private int shipCost;
    private Date nextRun;

    public FleetSummary(final String source) {
        // A null or empty source leaves raceCount at zero and nextRun at null, so serialize
        // returns empty text and getDescription returns the dragons text.
        if ((source == null) || (source.length() < 1)) {
            return;
        }
        final StringTokenizer tok = new StringTokenizer(source, ":");
        boolean fault = true;
        // With fewer than four tokens, parsing is skipped and the fallback values are used.
        if (tok.countTokens() >= 4) {
            try {
                raceCount = Integer.parseInt(tok.nextToken());
                final int l = Integer.parseInt(tok.nextToken());
                // Any nonzero value counts as locked, while serialize writes 2 for locked and 0
                // for unlocked, so a saved flag reads back the same.
                if (l == 0) {
                    locked = false;
                } else {
                    locked = true;
                }
                shipCost = Integer.parseInt(tok.nextToken());
                // the date itself contains ':' separators, so rejoin the remaining tokens
                String date = tok.nextToken();
                // The minutes separator of the time splits the date into two tokens, the part up
                // to the hour and the minutes, so a well-formed source gives five tokens and the
                // loop adds back the one ':'.
                while (tok.hasMoreTokens()) {
                    date = date + ":" + tok.nextToken();
                }
                nextRun = dateFormat.parse(date);
                fault = false;
            } catch (NumberFormatException e) {
            } catch (ParseException e) {
            }
        }
        // The fallback overwrites every field, including any that were assigned before the token
        // that failed.
        if (fault) {
            // unparseable text is kept as the description, with default values
            raceCount = 2;
            locked = true;
            shipCost = 1;
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, 2100);
            nextRun = c.getTime();
            description = source;
        }
    }

    public final int getRaceCount() {
        return raceCount;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final int getShipCost() {
        return shipCost;
    }

    /**
     * The output is the colon format the constructor parses, and it is stored as the FLEETINFO
     * element text. A summary read from an empty source gives an empty text again.
     */
    public final String serialize() {
        if (nextRun == null) {
            return "";
        }
        String l = "0";
        if (locked) {
            l = "2";
        }
        return "" + raceCount + ":" + l + ":" + shipCost + ":" + dateFormat.format(nextRun);
    }

    public final String getDescription() {
        // The text is generated once and stored in description, so later calls return that same
        // string.
        if ((description == null) || (description.length() == 0)) {
            // A raceCount of zero, from an empty source or a parsed 0, gives the dragons text;
            // otherwise nextRun is always set, either parsed or from the fallback.
            if (raceCount > 0) {
                description = "Number of races: " + raceCount + "\nTotal ship cost in system " + shipCost + "\nNext runs at :" + dateFormat.format(nextRun);
            } else {
                description = "Here be Dragons";
            }
        }
        return description;
    }
}
