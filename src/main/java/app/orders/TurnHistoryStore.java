package app.orders;

import game.model.Player;
import game.model.ShipData;
import app.report.OrderLink;
import game.view.RaceDb;
import game.view.StarSystem;
import galaxy2.Galaxy;
import galaxy2.HexCell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Turn reports.
 */
public class TurnHistoryStore
{
    /**
     * Root of the per-system history tree. Each cell gets a subdirectory named
     * XXXX_YYYY_systemName, holding files named gameId_XXXX_YYYY_TTTTT.txt.
     */
    private String historyDir;
    /**
     * Set only by the constructor. When false, loadHistory returns null and saveHistory writes
     * nothing.
     */
    private boolean enabled = false; // Is the reports directory available?
    /**
     * Maps cacheKey(location, turn) to the LocalOrderData read from disk. The key does not include
     * the game id or system name, so clearCache is the only way entries are dropped.
     */
    private HashMap cache = new HashMap();

    public TurnHistoryStore()
    {
        historyDir = OrdersManager.getWorkingDir() + "/turnhistories";
        File dir = new File(historyDir);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        // Checks existence again rather than trusting mkdirs, so enabled reflects the real
        // directory state.
        enabled = dir.exists();
    }

    public final void clearCache()
    {
        cache.clear();
    }

    /**
     * For legacy game conversion, delete *0_0_* files and move the others
     * into the directory of the system at their co-ords.
     */
    public final void convertLegacyFormat(Galaxy galaxy, int gameTurn)
    {
        File dir = new File(historyDir);
        String[] files = dir.list();
        System.out.println("Converting historic turn db format.  Please wait...");
        for (int i = 0; i < files.length; i++)
        {
            File orig = new File(dir, files[i]);
            // Subdirectories are skipped, so files already moved into a cell directory are not
            // touched again.
            if (!orig.isFile()) continue;

            HexCell key = parseCellKey(files[i]);
            if (key != null)
            {
                // Files for cell 0,0 are deleted, not moved.
                if (key.getX() == 0 && key.getY() == 0)
                {
                    orig.delete();
                }
                else
                {
                    galaxy2.StarSystem system = galaxy.getSystem(key.getX(), key.getY());
                    if (system != null)
                    {
                        // cellDirectory creates the directory when it is missing, so the exists
                        // check below fails only if that creation failed.
                        File newdir = cellDirectory(historyDir, key, system.getName());
                        if (newdir.exists())
                        {
                            File dest = new File(newdir, files[i]);
                            // File.renameTo can fail on some platforms when the target exists, so
                            // any existing destination is removed first.
                            if (dest.exists())
                            {
                                dest.delete();
                            }
                            orig.renameTo(dest);
                            System.out.print(".");
                            System.out.flush();
                        }
                    }
                }
            }
        }
        System.out.println("  Done.");
    }

    /**
     * Reads from the system's history directory and returns
     * a report for the requested game & turn, caching what was read.
     */
    public final RaceDb loadHistory(int gameId, HexCell location, int gameTurnNumber,
                                       int playerId, String systemName)
    {
        if (!enabled) return null;

        String cachekey = cacheKey(location, gameTurnNumber);
        LocalOrderData data = (LocalOrderData) cache.get(cachekey);
        // A cache hit returns without touching the disk.
        if (data != null) return data.getOrders();

        OrdersReader reader = new OrdersReader();
        // This also creates the cell directory if needed, even for a read.
        File dir = cellDirectory(historyDir, location, systemName);
        String filename = fileName(gameId, gameTurnNumber, location);
        File file = new File(dir, filename);
        if (!file.exists())
        {
            return null;
        }

        try
        {
            FileInputStream in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            in.read(bytes);
            in.close();
            // Decoded with the platform default charset, the same one FileWriter uses in
            // writeHistory.
            data = reader.read(new String(bytes));
            // Only parsed files are cached. A missing file is not cached, so it is looked for
            // again on every call.
            cache.put(cachekey, data);
            return data.getOrders();
        }
        catch (IOException e)
        {
            System.out.println("Failed to read in file [" + filename + "] - so no turn report history.");
        }

        return null;
    }

    private String cacheKey(HexCell location, int gameTurnNumber)
    {
        return "" + location.toString() + gameTurnNumber;
    }

    public final void pruneOldHistories(RaceDb currentMap, RaceDb mapForTurnBeforeLast)
    {
        File root = new File(historyDir);
        String[] dirs = root.list();
        for (int i = 0; i < dirs.length; i++)
        {
            File dir = new File(historyDir, dirs[i]);
            if (!dir.isDirectory()) continue;
            String[] files = dir.list();
            // A directory is cleared only when every file in it is older than 5 days.
            if (!hasRecentFiles(dir, files, 5))
            {
                // Directory only contains old files
                for (int f = 0; f < files.length; f++)
                {
                    // Only names that parse as history keys are deleted. Any other file keeps the
                    // directory alive.
                    HexCell key = parseCellKey(files[f]);
                    if (key != null)
                    {
                        System.out.println("Deleting old turn histories for system " + key + " (you are no longer fighting there)");
                        new File(dir, files[f]).delete();
                    }
                }
            }
            // The listing is taken again after the deletions, so a directory emptied above is
            // removed in the same pass.
            if (dir.list().length == 0)
            {
                // Remove empty directories
                dir.delete();
            }
        }
    }

    private boolean hasRecentFiles(File parent, String[] filenames, int daysAgoLimit)
    {
        // The L suffix keeps the arithmetic in long. For 5 days the cutoff is now minus
        // 5*24*60*60*1000 = 432,000,000 ms. An empty list returns false.
        long tooOld = System.currentTimeMillis() - ((daysAgoLimit * 24L) * 60L) * 60L * 1000L;
        for (int i = 0; i < filenames.length; i++)
        {
            File f = new File(parent, filenames[i]);
            long modded = f.lastModified();
            if (modded > tooOld) return true;
        }
        return false;
    }

    /**
     * Writes to the system's historyDirectory a report for each
     * non-origin system in the galaxy.
     */
    public final void saveHistory(int gameId, int playerId,
                                         RaceDb allOrders)
    {
        if (!enabled) return;
        Iterator siter = allOrders.getSystems().iterator();
        while (siter.hasNext())
        {
            StarSystem currSys = (StarSystem) siter.next();

            // Origin systems get no history file.
            if (!currSys.isOrigin())
            {
                writeHistory(gameId, playerId, currSys, buildCellSnapshot(currSys.getCoords(), allOrders));
            }
        }
    }

    /**
     * Writes out the turn history file for this system, replacing any
     * existing one.
     */
    private void writeHistory(int gameId, int playerId,
                              StarSystem locatedSystem, RaceDb worldState)
    {
        // The file name takes its turn from the system's getHistTurnGoNum. The playerId
        // parameter only goes into the file content.
        String filename = fileName(gameId, locatedSystem.getHistTurnGoNum(),
                                          locatedSystem.getCoords());
        OrdersWriter writer = new OrdersWriter();
        File dir = cellDirectory(historyDir, locatedSystem.getCoords(),
                                 locatedSystem.getSystemName());
        try
        {
            File file = new File(dir, filename);
            // The existence check is repeated after the delete. If the file is still there a
            // message is printed, but the write is still attempted and FileWriter truncates the
            // file.
            if (file.exists()) file.delete();
            if (file.exists())
            {
                System.out.println("Could not write out history file [" + filename + "] as it already exists, and could not be deleted");
            }
            String content = writer.writeOrders(playerId, locatedSystem, worldState);

            FileWriter out = new FileWriter(file);
            out.write(content);
            out.flush();
            out.close();
        }
        catch (IOException e)
        {
            System.out.println("Failed to write out file [" + filename + "] - so no turn report history.");
        }
    }

    /**
     * Builds a RaceDb holding the ships at the given location, grouped into
     * one race turn per listener, each carrying a copy of that listener
     * with its routes at this location.
     */
    private RaceDb buildCellSnapshot(HexCell location, RaceDb allOrders)
    {
        RaceDb snapshot = new RaceDb();
        Iterator shipsHere = allOrders.getUnitsAt(location).iterator();
        while (shipsHere.hasNext())
        {
            ShipData ship = (ShipData) shipsHere.next();
            // Race turns are keyed by the ship's getRaceId value. The first ship seen for a key
            // supplies the listener copied into the new entry.
            OrderLink raceTurn = snapshot.getRaceTurnDetails(ship.getRaceId());
            if (raceTurn == null)
            {
                Player listener = ship.getListener();
                Player copy = new Player();
                copy.copyFromPlayerDeep(listener, false);
                raceTurn = new OrderLink();
                raceTurn.setOrder(copy);
                // Ensure all routes for this race at this location are added
                ArrayList routes = listener.getRoutesAt(location);
                // All of the listener's routes at this location are added to the copy, not just
                // those tied to the ships present.
                copy.getRoutes().addAll(routes);
                snapshot.addRaceTurn(raceTurn);
            }
            // Every ship is added, including the one that created the entry.
            raceTurn.getOrder().addItem(ship, false);
        }
        // Each copy is now its ships' listener, so it takes the categories of the ships it holds.
        for (Iterator races = snapshot.getAllTurnDetails().iterator(); races.hasNext();)
        {
            ((OrderLink) races.next()).getOrder().rebuildCategories(true);
        }
        return snapshot;
    }

    /**
     * Example: game 3, cell (12,7), turn 45 gives "3_0012_0007_00045.txt". Numbers longer than the
     * width are kept whole.
     */
    public final static String fileName(int gameId, int gameTurnNumber,
                                  HexCell location)
    {
        return "" + gameId
            + "_" + padNumber(location.getX(), 4)
            + "_" + padNumber(location.getY(), 4)
            + "_" + padNumber(gameTurnNumber, 5)
            + ".txt";
    }

    /**
     * Left-pads with zeros and never truncates, e.g. padNumber(7, 4) gives "0007".
     */
    private static String padNumber(int num, int padToSize)
    {
        String padded = "" + num;
        while (padded.length() < padToSize)
        {
            padded = "0" + padded;
        }
        return padded;
    }

    /**
     * Side effect: creates the directory if it is missing. Example: cell (12,7) with system
     * "Alpha" gives base/0012_0007_Alpha.
     */
    public final static File cellDirectory(
                String base, HexCell location, String systemName)
    {
        String dirName = padNumber(location.getX(), 4)
               + "_" + padNumber(location.getY(), 4)
               + "_" + systemName;
        File dir = new File(base + "/" + dirName + "/");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * Return the cell coords encoded in a history file name,
     * or null if the name cannot be parsed.
     */
    public static final HexCell parseCellKey(String filename)
    {
        StringTokenizer st = new StringTokenizer(filename, "_");
        // Only the first three underscore tokens are read. The game number is parsed to validate
        // it and then discarded. Leading zeros parse normally, so "3_0012_0007_00045.txt" gives
        // (12,7).
        if (st.countTokens() < 3) return null;

        try
        {
            int gameNum = Integer.parseInt(st.nextToken());
            int x = Integer.parseInt(st.nextToken());
            int y = Integer.parseInt(st.nextToken());
            return new HexCell(x, y);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
