/*
 * Stores one ship row as protected fields with get/set pairs, caps each string on write by keeping
 * its head and appending "...", and offers a column-labelled dump and a field-by-field copy. The
 * setters are where the caps and the null-to-empty rule are applied, so copyFrom and any subclass
 * that goes through them keep both. Code that writes the protected fields directly bypasses those
 * rules, and the limits then hold only again after the value passes through a setter, as copyFrom
 * does.
 */
package game.model;

/**
 * A ship record. Several accessors are named differently from the field they read and write.
 * toString labels each value by its column, so getCrew prints as EPIC_LEVEL. String getters never return null.
 */
public class Ship2 extends BaseRecord {

	protected int shipId;
	protected int notYetMade;
	protected int gonum;
	protected int gameId;
	protected int playerId;
	protected int raceId;
	protected String title;
	protected String fleetName;
	/**
	 * Reached through getSubtitle and setSubtitle, and printed under the PLAYER_NOTES label.
	 */
	protected String subtitle;
	/**
	 * Reached through getArmor and setArmor, but printed under the CREATED label.
	 */
	protected int armor;
	protected int death;
	protected int visible;
	protected int shipType;
	protected int galacticX;
	protected int galacticY;
	protected int solarX;
	protected int solarY;
	protected int darkLightLevel;
	protected int currDarkLightLevel;
	/**
	 * Reached only through getCrew and setCrew, both of which are overridable.
	 */
	protected int epicLevel;
	/**
	 * Read through isInSystem, which a subclass may override, while setInSystem is final.
	 */
	protected boolean inSystem;
	protected boolean flagShip;
	protected int combatMassInHold;
	protected int spindizziesCharged;
	/**
	 * This field and the three after it share a cap of 400 characters.
	 */
	protected String design;
	protected String currentState;
	protected String attackNano;
	protected String antibodyNano;
	/**
	 * Reached through getNotes and setNotes, and printed under the TURN_REPORT label.
	 */
	protected String turnReport;
	protected int histShipGonum;
	protected int nextShipGonum;

	public Ship2() {
		super();
	}

	public final int getShipId() {
		return shipId;
	}

	public final void setShipId( int newValue ) {
		shipId = newValue;
	}

	public final int getNotYetMade() {
		return notYetMade;
	}

	public final void setNotYetMade( int newValue ) {
		notYetMade = newValue;
	}

	public final int getGonum() {
		return gonum;
	}

	public final void setGonum( int newValue ) {
		gonum = newValue;
	}

	/**
	 * This accessor is not final, so a subclass may override it, and copyFrom and toString then
	 * use the override.
	 */
	public int getGameId() {
		return gameId;
	}

	public void setGameId( int newValue ) {
		gameId = newValue;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId( int newValue ) {
		playerId = newValue;
	}

	public int getRaceId() {
		return raceId;
	}

	public void setRaceId( int newValue ) {
		raceId = newValue;
	}

	/**
	 * Overridable, and copyFrom and toString both call it, so an override changes what is copied
	 * and printed.
	 */
	public String getTitle() {

		if (title == null) {
			return "";
		}

		return title;
	}

	public void setTitle( String newValue ) {

		if (newValue == null) {
			newValue = "";
		}

		// A title longer than 50 becomes its first 47 characters plus "...", exactly 50 in all. A
		// title of 50 or fewer is kept whole.
		if (newValue.length() > 50) {
			newValue = newValue.substring(0, 47) + "...";
		}

		title = newValue;
	}

	public final String getFleetName() {

		if (fleetName == null) {
			return "";
		}

		return fleetName;
	}

	public final void setFleetName( String newValue ) {

		if (newValue == null) {
			newValue = "";
		}

		// Follows the same 50-character rule as setTitle.
		if (newValue.length() > 50) {
			newValue = newValue.substring(0, 47) + "...";
		}

		fleetName = newValue;
	}

	public String getSubtitle() {

		if (subtitle == null) {
			return "";
		}

		return subtitle;
	}

	public void setSubtitle( String newValue ) {

		if (newValue == null) {
			newValue = "";
		}

		// The cap here is 1500, kept as 1497 characters plus "...".
		if (newValue.length() > 1500) {
			newValue = newValue.substring(0, 1497) + "...";
		}

		subtitle = newValue;
	}

	public int getArmor() {
		return armor;
	}

	public void setArmor( int newValue ) {
		armor = newValue;
	}

	/**
	 * Non-zero once the ship is destroyed.
	 */
	public int getDeath() {
		return death;
	}

	public void setDeath( int newValue ) {
		death = newValue;
	}

	public final int getVisible() {
		return visible;
	}

	public final void setVisible( int newValue ) {
		visible = newValue;
	}

	public final int getShipType() {
		return shipType;
	}

	public final void setShipType( int newValue ) {
		shipType = newValue;
	}

	public final int getDarkLightLevel() {
		return darkLightLevel;
	}

	public final void setDarkLightLevel( int newValue ) {
		darkLightLevel = newValue;
	}

	public final int getCurrDarkLightLevel() {
		return currDarkLightLevel;
	}

	public final void setCurrDarkLightLevel( int newValue ) {
		currDarkLightLevel = newValue;
	}

	/**
	 * Returns the epicLevel field. Any subclass that overrides this pair also changes what
	 * copyFrom moves and what toString prints under EPIC_LEVEL.
	 */
	public int getCrew() {
		return epicLevel;
	}

	public void setCrew( int newValue ) {
		epicLevel = newValue;
	}

	/**
	 * The galactic cell.
	 */
	public int getGalacticX() {
		return galacticX;
	}

	public void setGalacticX( int newValue ) {
		galacticX = newValue;
	}

	public int getGalacticY() {
		return galacticY;
	}

	public void setGalacticY( int newValue ) {
		galacticY = newValue;
	}

	/**
	 * The cell inside the system.
	 */
	public int getSolarX() {
		return solarX;
	}

	public void setSolarX( int newValue ) {
		solarX = newValue;
	}

	public int getSolarY() {
		return solarY;
	}

	public void setSolarY( int newValue ) {
		solarY = newValue;
	}

	/**
	 * True while the ship is inside a system. Player filters units and tasks on it.
	 */
	public boolean isInSystem() {
		return inSystem;
	}

	public final void setInSystem( boolean newValue ) {
		inSystem = newValue;
	}

	public final boolean isFlagShip() {
		return flagShip;
	}

	public final void setFlagShip( boolean newValue ) {
		flagShip = newValue;
	}

	public final int getCombatMassInHold() {
		return combatMassInHold;
	}

	public final void setCombatMassInHold( int newValue ) {
		combatMassInHold = newValue;
	}

	public final int getSpindizziesCharged() {
		return spindizziesCharged;
	}

	public final void setSpindizziesCharged( int newValue ) {
		spindizziesCharged = newValue;
	}

	public final String getDesign() {

		if (design == null) {
			return "";
		}

		return design;
	}

	public final void setDesign( String newValue ) {

		if (newValue == null) {
			newValue = "";
		}

		// A 450-character value is stored as its first 397 characters plus "...", 400 in all.
		// Current state and both nano strings use the same rule.
		if (newValue.length() > 400) {
			newValue = newValue.substring(0, 397) + "...";
		}

		design = newValue;
	}

	public final String getCurrentState() {

		if (currentState == null) {
			return "";
		}

		return currentState;
	}

	public final void setCurrentState( String newValue ) {

		if (newValue == null) {
			newValue = "";
		}

		if (newValue.length() > 400) {
			newValue = newValue.substring(0, 397) + "...";
		}

		currentState = newValue;
	}

	public final String getAttackNano() {

		if (attackNano == null) {
			return "";
		}

		return attackNano;
	}

	public final void setAttackNano( String newValue ) {

		if (newValue == null) {
			newValue = "";
		}

		if (newValue.length() > 400) {
			newValue = newValue.substring(0, 397) + "...";
		}

		attackNano = newValue;
	}

	public final String getAntibodyNano() {

		if (antibodyNano == null) {
			return "";
		}

		return antibodyNano;
	}

	public final void setAntibodyNano( String newValue ) {

		if (newValue == null) {
			newValue = "";
		}

		if (newValue.length() > 400) {
			newValue = newValue.substring(0, 397) + "...";
		}

		antibodyNano = newValue;
	}

	public String getNotes() {

		if (turnReport == null) {
			return "";
		}

		return turnReport;
	}

	public void setNotes( String newValue ) {

		if (newValue == null) {
			newValue = "";
		}

		// The cap here is 2000, kept as 1997 characters plus "...".
		if (newValue.length() > 2000) {
			newValue = newValue.substring(0, 1997) + "...";
		}

		turnReport = newValue;
	}

	public final int getHistShipGonum() {
		return histShipGonum;
	}

	public final void setHistShipGonum( int newValue ) {
		histShipGonum = newValue;
	}

	public final int getNextShipGonum() {
		return nextShipGonum;
	}

	public final void setNextShipGonum( int newValue ) {
		nextShipGonum = newValue;
	}

	public String toString() {

		// Uses the runtime class name, so a subclass's output is headed by its own name.
		StringBuffer sb = new StringBuffer( this.getClass().getName() + ":" );

		sb.append( " [SHIPID->" + Integer.toString( getShipId() ) + "]" );
		sb.append( " [NOT_YET_MADE->" + Integer.toString( getNotYetMade() ) + "]" );
		sb.append( " [GONUM->" + Integer.toString( getGonum() ) + "]" );
		sb.append( " [GAMEID->" + Integer.toString( getGameId() ) + "]" );
		sb.append( " [PLAYERID->" + Integer.toString( getPlayerId() ) + "]" );
		sb.append( " [RACEID->" + Integer.toString( getRaceId() ) + "]" );
		sb.append( " [NAME->" + getTitle() + "]" );
		sb.append( " [FLEET_NAME->" + getFleetName() + "]" );
		// Long strings are cut to 80 characters plus a marker in the output only, and the stored
		// value is unchanged. For example, a 120-character subtitle shows its first 80 characters
		// and the marker.
		sb.append( " [PLAYER_NOTES->" + ( getSubtitle() != null && getSubtitle().length() > 80 ? getSubtitle().substring( 0, 80 ) + "(truncated to 80 chars)" : getSubtitle() ) + "]" );
		sb.append( " [CREATED->" + Integer.toString( getArmor() ) + "]" );
		sb.append( " [DEATH->" + Integer.toString( getDeath() ) + "]" );
		sb.append( " [VISIBLE->" + Integer.toString( getVisible() ) + "]" );
		sb.append( " [SHIP_TYPE->" + Integer.toString( getShipType() ) + "]" );
		sb.append( " [DARK_LIGHT_LEVEL->" + Integer.toString( getDarkLightLevel() ) + "]" );
		sb.append( " [CURR_DARK_LIGHT_LEVEL->" + Integer.toString( getCurrDarkLightLevel() ) + "]" );
		sb.append( " [EPIC_LEVEL->" + Integer.toString( getCrew() ) + "]" );
		sb.append( " [GALACTIC_X->" + Integer.toString( getGalacticX() ) + "]" );
		sb.append( " [GALACTIC_Y->" + Integer.toString( getGalacticY() ) + "]" );
		sb.append( " [SOLAR_X->" + Integer.toString( getSolarX() ) + "]" );
		sb.append( " [SOLAR_Y->" + Integer.toString( getSolarY() ) + "]" );
		// Booleans print as the words true and false.
		sb.append( " [IN_SYSTEM->" + ( isInSystem() ? "true" : "false" ) + "]" );
		sb.append( " [FLAG_SHIP->" + ( isFlagShip() ? "true" : "false" ) + "]" );
		sb.append( " [COMBAT_MASS_IN_HOLD->" + Integer.toString( getCombatMassInHold() ) + "]" );
		sb.append( " [SPINDIZZIES_CHARGED->" + Integer.toString( getSpindizziesCharged() ) + "]" );
		sb.append( " [DESIGN->" + ( getDesign() != null && getDesign().length() > 80 ? getDesign().substring( 0, 80 ) + "(truncated to 80 chars)" : getDesign() ) + "]" );
		sb.append( " [CURRENT_STATE->" + ( getCurrentState() != null && getCurrentState().length() > 80 ? getCurrentState().substring( 0, 80 ) + "(truncated to 80 chars)" : getCurrentState() ) + "]" );
		sb.append( " [ATTACK_NANO->" + ( getAttackNano() != null && getAttackNano().length() > 80 ? getAttackNano().substring( 0, 80 ) + "(truncated to 80 chars)" : getAttackNano() ) + "]" );
		sb.append( " [ANTIBODY_NANO->" + ( getAntibodyNano() != null && getAntibodyNano().length() > 80 ? getAntibodyNano().substring( 0, 80 ) + "(truncated to 80 chars)" : getAntibodyNano() ) + "]" );
		sb.append( " [TURN_REPORT->" + ( getNotes() != null && getNotes().length() > 80 ? getNotes().substring( 0, 80 ) + "(truncated to 80 chars)" : getNotes() ) + "]" );
		sb.append( " [HIST_SHIP_GONUM->" + Integer.toString( getHistShipGonum() ) + "]" );
		sb.append( " [NEXT_SHIP_GONUM->" + Integer.toString( getNextShipGonum() ) + "]" );

		return sb.toString();
	}

	/**
	 * Copies through the accessor pairs, so strings are re-capped, null strings become "", and
	 * overridden non-final accessors take part.
	 */
	public final void copyFrom( Ship2 copySource ) {

		// The id is overwritten too, so after the copy the target carries the source's shipId as
		// well as its data.
		setShipId( copySource.getShipId() );
		setNotYetMade( copySource.getNotYetMade() );
		setGonum( copySource.getGonum() );
		setGameId( copySource.getGameId() );
		setPlayerId( copySource.getPlayerId() );
		setRaceId( copySource.getRaceId() );
		// Strings pass back through the capping setters, so a source whose protected field was
		// written past its cap is cut during the copy.
		setTitle( copySource.getTitle() );
		setFleetName( copySource.getFleetName() );
		setSubtitle( copySource.getSubtitle() );
		setArmor( copySource.getArmor() );
		setDeath( copySource.getDeath() );
		setVisible( copySource.getVisible() );
		setShipType( copySource.getShipType() );
		setDarkLightLevel( copySource.getDarkLightLevel() );
		setCurrDarkLightLevel( copySource.getCurrDarkLightLevel() );
		// Crew travels through getCrew and setCrew, which is the only path epicLevel is copied by.
		setCrew( copySource.getCrew() );
		setGalacticX( copySource.getGalacticX() );
		setGalacticY( copySource.getGalacticY() );
		setSolarX( copySource.getSolarX() );
		setSolarY( copySource.getSolarY() );
		// setInSystem is final, so only the read side of this pair can be changed by a subclass.
		setInSystem( copySource.isInSystem() );
		setFlagShip( copySource.isFlagShip() );
		setCombatMassInHold( copySource.getCombatMassInHold() );
		setSpindizziesCharged( copySource.getSpindizziesCharged() );
		setDesign( copySource.getDesign() );
		setCurrentState( copySource.getCurrentState() );
		setAttackNano( copySource.getAttackNano() );
		setAntibodyNano( copySource.getAntibodyNano() );
		// Notes are capped again at 2000. A source whose turnReport field was written directly
		// past that length arrives shortened.
		setNotes( copySource.getNotes() );
		setHistShipGonum( copySource.getHistShipGonum() );
		setNextShipGonum( copySource.getNextShipGonum() );
	}
}
