/*
 * Holds one race's column values as plain fields, each with a get/set pair, and copies them
 * between records and formats them for logging. The three string fields follow one rule: setters
 * turn null into "" and cap the length by keeping the head and adding "...", and getters return ""
 * while a field is still null. copyFrom goes through those setters, so a copy obeys the caps even
 * if the source's protected fields were written directly. Player builds on this class and reads
 * its location, home planet and message fields.
 */
package game.model;

import java.sql.Date;
import java.sql.Timestamp;

public class Race extends BaseRecord {

	protected int raceId;
	protected int notYetMade;
	protected int gameId;
	protected int playerId;
	/**
	 * Protected, so a subclass that writes raceName, motto or genGoMessage directly skips the null
	 * and length rules the setters apply.
	 */
	protected String raceName;
	protected String motto;
	protected int dateJoin;
	protected int dateCulled;
	protected int maxSize;
	protected int colour1;
	protected int colour2;
	protected int colour3;
	protected int systemX;
	protected int systemY;
	protected int homePlanetNumber;
	protected int balance;
	protected String genGoMessage;
	protected int needsReportGenerated;
	/**
	 * Both date objects are stored by reference, so after copyFrom the target and source share the
	 * same Timestamp and Date instances.
	 */
	protected Timestamp ordersArrivedDate;
	protected Date lastSubmittedOrders;

	public Race() {
		super();
	}

	public final int getRaceId() {
		return raceId;
	}

	public final void setRaceId( int newValue ) {
		raceId = newValue;
	}

	public final int getNotYetMade() {
		return notYetMade;
	}

	public final void setNotYetMade( int newValue ) {
		notYetMade = newValue;
	}

	public final int getGameId() {
		return gameId;
	}

	public final void setGameId( int newValue ) {
		gameId = newValue;
	}

	public final int getPlayerId() {
		return playerId;
	}

	public final void setPlayerId( int newValue ) {
		playerId = newValue;
	}

	public final String getRaceName() {

		if (raceName == null) {
			return "";
		}

		return raceName;
	}

	public final void setRaceName( String newValue ) {

		if (newValue == null) {
			newValue = "";
		}

		if (newValue.length() > 50) {
			// Keeps 47 characters plus "..." so the result is exactly 50. A 60-character name
			// becomes its first 47 then the ellipsis, while a name of exactly 50 is kept whole.
			newValue = newValue.substring(0, 47) + "...";
		}

		raceName = newValue;
	}

	public final String getMotto() {

		if (motto == null) {
			return "";
		}

		return motto;
	}

	public final void setMotto( String newValue ) {

		if (newValue == null) {
			newValue = "";
		}

		if (newValue.length() > 500) {
			// The motto follows the same rule with a cap of 500: 497 characters plus "...".
			newValue = newValue.substring(0, 497) + "...";
		}

		motto = newValue;
	}

	public final int getDateJoin() {
		return dateJoin;
	}

	public final void setDateJoin( int newValue ) {
		dateJoin = newValue;
	}

	public final int getDateCulled() {
		return dateCulled;
	}

	public final void setDateCulled( int newValue ) {
		dateCulled = newValue;
	}

	public final int getMaxSize() {
		return maxSize;
	}

	public final void setMaxSize( int newValue ) {
		maxSize = newValue;
	}

	public final int getColour1() {
		return colour1;
	}

	public final void setColour1( int newValue ) {
		colour1 = newValue;
	}

	public final int getColour2() {
		return colour2;
	}

	public final void setColour2( int newValue ) {
		colour2 = newValue;
	}

	public final int getColour3() {
		return colour3;
	}

	public final void setColour3( int newValue ) {
		colour3 = newValue;
	}

	public final int getSystemX() {
		return systemX;
	}

	public final void setSystemX( int newValue ) {
		systemX = newValue;
	}

	public final int getSystemY() {
		return systemY;
	}

	public final void setSystemY( int newValue ) {
		systemY = newValue;
	}

	public final int getHomePlanetNumber() {
		return homePlanetNumber;
	}

	public final void setHomePlanetNumber( int newValue ) {
		homePlanetNumber = newValue;
	}

	public final int getBalance() {
		return balance;
	}

	public final void setBalance( int newValue ) {
		balance = newValue;
	}

	public final String getGenGoMessage() {

		if (genGoMessage == null) {
			return "";
		}

		return genGoMessage;
	}

	public final void setGenGoMessage( String newValue ) {

		if (newValue == null) {
			newValue = "";
		}

		if (newValue.length() > 2000) {
			// The message follows the same rule with a cap of 2000: 1997 characters plus "...".
			// Player.appendNote stores its grown message through here, so long notes are cut at
			// this point.
			newValue = newValue.substring(0, 1997) + "...";
		}

		genGoMessage = newValue;
	}

	public final int getNeedsReportGenerated() {
		return needsReportGenerated;
	}

	public final void setNeedsReportGenerated( int newValue ) {
		needsReportGenerated = newValue;
	}

	public final Timestamp getOrdersArrivedDate() {
		return ordersArrivedDate;
	}

	public final void setOrdersArrivedDate( Timestamp newValue ) {
		ordersArrivedDate = newValue;
	}

	public final Date getLastSubmittedOrders() {
		return lastSubmittedOrders;
	}

	public final void setLastSubmittedOrders( Date newValue ) {
		lastSubmittedOrders = newValue;
	}

	/**
	 * Not final, so subclasses may override it; Player's override calls straight back here.
	 */
	public String toString() {

		StringBuffer sb = new StringBuffer( this.getClass().getName() + ":" );

		sb.append( " [RACEID->" + Integer.toString( getRaceId() ) + "]" );
		sb.append( " [NOT_YET_MADE->" + Integer.toString( getNotYetMade() ) + "]" );
		sb.append( " [GAMEID->" + Integer.toString( getGameId() ) + "]" );
		sb.append( " [PLAYERID->" + Integer.toString( getPlayerId() ) + "]" );
		sb.append( " [RACE_NAME->" + getRaceName() + "]" );
		// Motto and message are shown up to 80 characters followed by a truncation marker, while
		// the stored values are left whole. Other fields print in full, and the two dates print as
		// null when unset.
		sb.append( " [MOTTO->" + ( getMotto() != null && getMotto().length() > 80 ? getMotto().substring( 0, 80 ) + "(truncated to 80 chars)" : getMotto() ) + "]" );
		sb.append( " [DATE_JOIN->" + Integer.toString( getDateJoin() ) + "]" );
		sb.append( " [DATE_CULLED->" + Integer.toString( getDateCulled() ) + "]" );
		sb.append( " [MAX_SIZE->" + Integer.toString( getMaxSize() ) + "]" );
		sb.append( " [COLOUR1->" + Integer.toString( getColour1() ) + "]" );
		sb.append( " [COLOUR2->" + Integer.toString( getColour2() ) + "]" );
		sb.append( " [COLOUR3->" + Integer.toString( getColour3() ) + "]" );
		sb.append( " [SYSTEM_XCOORD->" + Integer.toString( getSystemX() ) + "]" );
		sb.append( " [SYSTEM_YCOORD->" + Integer.toString( getSystemY() ) + "]" );
		sb.append( " [HOME_PLANET_NUMBER->" + Integer.toString( getHomePlanetNumber() ) + "]" );
		sb.append( " [BALANCE->" + Integer.toString( getBalance() ) + "]" );
		sb.append( " [GEN_GO_MESSAGE->" + ( getGenGoMessage() != null && getGenGoMessage().length() > 80 ? getGenGoMessage().substring( 0, 80 ) + "(truncated to 80 chars)" : getGenGoMessage() ) + "]" );
		sb.append( " [NEEDS_REPORT_GENERATED->" + Integer.toString( getNeedsReportGenerated() ) + "]" );
		sb.append( " [ORDERS_ARRIVED_DATE->" + getOrdersArrivedDate() + "]" );
		sb.append( " [LAST_SUBMITTED_ORDERS->" + getLastSubmittedOrders() + "]" );

		return sb.toString();
	}

	/**
	 * Final and driven by the setters: null strings become "", strings are re-capped, and every
	 * field, ids included, is overwritten from the source. Player.copyFromPlayerDeep calls this
	 * before cloning any items.
	 */
	public final void copyFrom( Race copySource ) {

		setRaceId( copySource.getRaceId() );
		setNotYetMade( copySource.getNotYetMade() );
		setGameId( copySource.getGameId() );
		setPlayerId( copySource.getPlayerId() );
		setRaceName( copySource.getRaceName() );
		setMotto( copySource.getMotto() );
		setDateJoin( copySource.getDateJoin() );
		setDateCulled( copySource.getDateCulled() );
		setMaxSize( copySource.getMaxSize() );
		setColour1( copySource.getColour1() );
		setColour2( copySource.getColour2() );
		setColour3( copySource.getColour3() );
		setSystemX( copySource.getSystemX() );
		setSystemY( copySource.getSystemY() );
		setHomePlanetNumber( copySource.getHomePlanetNumber() );
		setBalance( copySource.getBalance() );
		setGenGoMessage( copySource.getGenGoMessage() );
		setNeedsReportGenerated( copySource.getNeedsReportGenerated() );
		setOrdersArrivedDate( copySource.getOrdersArrivedDate() );
		setLastSubmittedOrders( copySource.getLastSubmittedOrders() );
	}
}
