/*
 * Produces the turn report text for one race. writeReport relabels drones in both the historical
 * and the current db, gathers per-system views of the race's locations at current and historical
 * time, and builds the race's scan result with its ship orders. It then drops destroyed ships from
 * the current db and hands everything to the report encoder. The constructor only makes sure the
 * output directory exists.
 */
package drones;

import app.report.OrderLink;
import app.report.PlayerInfo;
import app.report.RipspaceReportEncoder;
import builder.ReportBuilder;
import game.model.Drone2;
import game.model.MemberList;
import game.model.Player;
import game.model.ShipData;
import game.model.ShipDesign;
import game.view.RaceDb;
import game.view.StarSystem;
import galaxy2.Galaxy;
import gametime.GameCalendar;
import player.account.PaidPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

public class TurnReportWriter {
    private Logger logger = Logger.getLogger(TurnReportWriter.class.getName());
    private String outputDir;

    public TurnReportWriter(String outputDir) {
        this.outputDir = outputDir;
        // Creates the directory and its parents when it does not exist yet.
        File reportOutputDir = new File(this.outputDir);
        if (!reportOutputDir.exists()) {
            logger.info("Creating turn report output area [" + this.outputDir + "]");

            //noinspection ResultOfMethodCallIgnored
            reportOutputDir.mkdirs();
        }
    }

    /**
     * Merges per-system report entries into one map from race id to a list of entries. Each
     * system's time comes from its summary, current or historical per timeNow, and lists from
     * several systems for the same race id are joined in view order.
     */
    public final HashMap collectViews(Collection systems, boolean timeNow, Galaxy galaxy, int raceId, RaceDb raceDb, MemberList empire) {
        ArrayList views = SystemView.getSystemViewsForPlayer(galaxy, raceDb, raceId, systems, timeNow);
        HashMap reportInfo = new HashMap();
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            SystemView view = (SystemView) iterator.next();
            StarSystem summary = StarSystem.find(systems, view.getLocation());
            GameCalendar currTime = summary.getCurrTime();
            if (!timeNow) {
                currTime = summary.getHistTime();
            }
            HashMap system = ReportBuilder.build(view, currTime, true, empire);

            for (Iterator i = system.keySet().iterator(); i.hasNext();) {
                Integer raceIdNow = (Integer) i.next();
                ArrayList newList = (ArrayList) reportInfo.get(raceIdNow);
                if (newList == null) {
                    newList = new ArrayList();
                    reportInfo.put(raceIdNow, newList);
                }
                newList.addAll((Collection) system.get(raceIdNow));
            }
        }
        return reportInfo;
    }

    public final String writeReport(Galaxy map, ArrayList systems, Collection extras, RaceDb histRdb, RaceDb currRdb, PaidPlayer playerProxy, MemberList empire) throws IOException {

        // Drone labels are rebuilt in both dbs before any view or encoding reads them.
        prepareDrones(histRdb);
        prepareDrones(currRdb);

        // The race is looked up by the account's player id, and its race id then keys the view
        // maps.
        OrderLink race = currRdb.findRaceById(playerProxy.getPlayerId());

        int raceId = race.getOrder().getRaceId();

        HashMap curr = collectViews(systems, true, map, raceId, currRdb, empire);
        HashMap hist = collectViews(systems, false, map, raceId, histRdb, empire);

        PlayerInfo dest = race.getOrder().buildScanResult(playerProxy);
        // Ship orders are copied only when the race entry has a source.
        if (race.getSource() != null) {
            dest.addShipOrders(race.getSource().getShipOrders());
        }
        race.setDest(dest);

        Integer myId = new Integer(race.getOrder().getRaceId());

        // Either list is null when no view produced entries for this race.
        ArrayList currInfo = (ArrayList) curr.get(myId);
        ArrayList historical = (ArrayList) hist.get(myId);

        // Destroyed ships are dropped only after both view maps are built, so they still appear in
        // those entries but not in the current db given to the encoder.
        currRdb.removeDestroyedShips();

        RipspaceReportEncoder encoder = new RipspaceReportEncoder();
        return encoder.encode(systems, extras, map, histRdb, currRdb, dest, historical, currInfo, empire);
    }

    /**
     * Rebuilds the display labels on every drone: the note is the firing ship's title, and for
     * type 1 the name is the assault target's title followed by its race in brackets.
     */
    private void prepareDrones(RaceDb db) {
        for (Iterator iterator = db.getAllTurnDetails().iterator(); iterator.hasNext();) {
            OrderLink link = (OrderLink) iterator.next();
            Player player = link.getOrder();
            for (Iterator shipIt = player.getItems().iterator(); shipIt.hasNext();) {
                ShipData shipData = (ShipData) shipIt.next();
                if (shipData.isLocked()) {
                    Drone2 drone = (Drone2) shipData;
                    // Labels are cleared first, so a failed lookup leaves them empty rather than
                    // stale.
                    drone.setDroneNote("");
                    drone.setDroneName("");
                    ShipDesign target = db.getShipById(drone.getParentShipId());
                    if (target != null) {
                        drone.setDroneNote(target.getTitle());
                    }
                    if (drone.getDroneType() == 1) {
                        ShipDesign assault = db.getShipById(drone.getOrders().getTargetId());
                        if (assault != null) {
                            String raceName = "";
                            // A target without a listener gets its title with no race suffix.
                            if (assault.getListener() != null) {
                                raceName = " [" + assault.getListener().getRaceName() + "]";
                            }
                            drone.setDroneName(assault.getTitle() + raceName);
                        }
                    }
                }

            }
        }
    }
}
