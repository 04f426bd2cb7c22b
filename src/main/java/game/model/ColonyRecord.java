/*
 * Holds one colony's values as plain int and String fields, each with a getter and a setter. The
 * two string fields are normalised on the way in and out: null reads as empty text, and over-long
 * text is cut and given a trailing ellipsis. toString prints every field as a labelled bracket,
 * shortening long text. copyFrom copies all eighteen fields from another record through the
 * setters.
 */
package game.model;

public class ColonyRecord extends BaseRecord {

  // Fields
  protected int colonyId;
  protected int gameId;
  protected int playerId;
  protected int raceId;
  protected int goNum ;

  protected int galacticX;
  protected int galacticY;
  protected int solarX;
  protected int solarY;
  protected int planetNumber;

  protected int goodsStored;
  protected int pop;
  protected int maxPop;
  /**
   * Kept to at most 200 characters when set through setName, and read as empty text while null.
   */
  protected String name;

  protected int turnCreated;
  /**
   * Kept to at most 2000 characters when set through setTurnReport, and read as empty text while
   * null.
   */
  protected String turnReport;

  protected int histColonyGonum;
  protected int nextColonyGonum;

  public final int getColonyId() { return colonyId; }
  public final void setColonyId(int v) { colonyId = v; }

  public final int getGameId() { return gameId; }
  public final void setGameId(int v) { gameId = v; }

  public final int getPlayerId() { return playerId; }
  public final void setPlayerId(int v) { playerId = v; }

  public final int getRaceId() { return raceId; }
  public final void setRaceId(int v) { raceId = v; }

  public final int getGoNum() { return goNum; }
  public final void setGoNum(int v) { goNum = v; }

  public final int getGalacticX() { return galacticX; }
  public final void setGalacticX(int v) { galacticX = v; }

  public final int getGalacticY() { return galacticY; }
  public final void setGalacticY(int v) { galacticY = v; }

  public final int getSolarX() { return solarX; }
  public final void setSolarX(int v) { solarX = v; }

  public final int getSolarY() { return solarY; }
  public final void setSolarY(int v) { solarY = v; }

  public final int getPlanetNumber() { return planetNumber; }
  public final void setPlanetNumber(int v) { planetNumber = v; }

  public final int getGoodsStored() { return goodsStored; }
  public final void setGoodsStored(int v) { goodsStored = v; }

  public final int getPop() { return pop; }
  public final void setPop(int v) { pop = v; }

  public final int getMaxPop() { return maxPop; }
  public final void setMaxPop(int v) { maxPop = v; }

  /**
   * Never returns null, so callers can use string methods on the result directly.
   */
  public final String getName() {
    if (name == null) {
      return "";
    }
    return name;
  }
  /**
   * Null is stored as empty text. A 250-character name keeps its first 197 characters plus "...",
   * which gives exactly 200. A name of 200 or fewer characters is stored unchanged.
   */
  public final void setName(String v) {
    if (v == null) v = "";
    if (v.length() > 200) {
      v = v.substring(0,200-3) + "...";
    }
    name = v;
  }

  public final int getTurnCreated() { return turnCreated; }
  public final void setTurnCreated(int v) { turnCreated = v; }

  public final String getTurnReport() {
    if (turnReport == null) {
      return "";
    }
    return turnReport;
  }
  /**
   * Follows the same rule as setName with a limit of 2000: longer text keeps its first 1997
   * characters and gains "...".
   */
  public final void setTurnReport(String v) {
    if (v == null) v = "";
    if (v.length() > 2000) {
      v = v.substring(0,2000-3) + "...";
    }
    turnReport = v;
  }

  public final int getHistColonyGonum() { return histColonyGonum; }
  public final void setHistColonyGonum(int v) { histColonyGonum = v; }

  public final int getNextColonyGonum() { return nextColonyGonum; }
  public final void setNextColonyGonum(int v) { nextColonyGonum = v; }




  /**
   * Lists every field in declaration order as [LABEL->value]. A name or turn report longer than 80
   * characters shows only its first 80 and then a truncation note, so a 120-character name prints
   * 80 characters and the note.
   */
  @Override
  public String toString() {
    StringBuffer comment = new StringBuffer(this.getClass().getName() + ":");
    comment.append(" [COLONYID->" + Integer.toString(getColonyId()) + "]");
    comment.append(" [GAMEID->" + Integer.toString(getGameId()) + "]");
    comment.append(" [PLAYERID->" + Integer.toString(getPlayerId()) + "]");
    comment.append(" [RACEID->" + Integer.toString(getRaceId()) + "]");
    comment.append(" [GONUM->" + Integer.toString(getGoNum()) + "]");
    comment.append(" [GALACTIC_X->" + Integer.toString(getGalacticX()) + "]");
    comment.append(" [GALACTIC_Y->" + Integer.toString(getGalacticY()) + "]");
    comment.append(" [SOLAR_X->" + Integer.toString(getSolarX()) + "]");
    comment.append(" [SOLAR_Y->" + Integer.toString(getSolarY()) + "]");
    comment.append(" [PLANET_NUMBER->" + Integer.toString(getPlanetNumber()) + "]");
    comment.append(" [GOODS_STORED->" + Integer.toString(getGoodsStored()) + "]");
    comment.append(" [POP->" + Integer.toString(getPop()) + "]");
    comment.append(" [MAX_POP->" + Integer.toString(getMaxPop()) + "]");
    comment.append(" [NAME->" + (getName() != null && getName().length() > 80 ? getName().substring(0,80)+"(truncated to 80 chars)" : getName()) + "]");
    comment.append(" [TURN_CREATED->" + Integer.toString(getTurnCreated()) + "]");
    comment.append(" [TURN_REPORT->" + (getTurnReport() != null && getTurnReport().length() > 80 ? getTurnReport().substring(0,80)+"(truncated to 80 chars)" : getTurnReport()) + "]");
    comment.append(" [HIST_COLONY_GONUM->" + Integer.toString(getHistColonyGonum()) + "]");
    comment.append(" [NEXT_COLONY_GONUM->" + Integer.toString(getNextColonyGonum()) + "]");
    return comment.toString();
  }
  
  /**
   * Overwrites this record's eighteen fields from source, which must not be null. The string
   * fields pass through setName and setTurnReport, so their null and length rules also apply to
   * the copy.
   */
  public final void copyFrom(ColonyRecord source) {
    setColonyId(source.getColonyId());
    setGameId(source.getGameId());
    setPlayerId(source.getPlayerId());
    setRaceId(source.getRaceId());
    setGoNum(source.getGoNum());
    setGalacticX(source.getGalacticX());
    setGalacticY(source.getGalacticY());
    setSolarX(source.getSolarX());
    setSolarY(source.getSolarY());
    setPlanetNumber(source.getPlanetNumber());
    setGoodsStored(source.getGoodsStored());
    setPop(source.getPop());
    setMaxPop(source.getMaxPop());
    setName(source.getName());
    setTurnCreated(source.getTurnCreated());
    setTurnReport(source.getTurnReport());
    setHistColonyGonum(source.getHistColonyGonum());
    setNextColonyGonum(source.getNextColonyGonum());
  }
}
