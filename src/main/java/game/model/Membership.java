package game.model;

/**
 * Ties a race to an empire with a grade. MemberGrade and MemberList compare the grade against the
 * exact texts "Owner", "Council", "Member" and "Invited".
 */
public class Membership extends BaseRecord {

  protected int id;
  protected int empireId;
  protected int raceId;
  protected int turnJoined;
  protected String grade;


  /**
   *  Gets the id attribute of the Membership object
   *
   *@return    The id value
   */
  public final int getId() {
    return id;
  }


  /**
   *  Sets the id attribute of the Membership object
   *
   *@param  v  The new id value
   */
  public final void setId(int v) {
    id = v;
  }


  /**
   *  Gets the empireId attribute of the Membership object
   *
   *@return    The empireId value
   */
  public final int getEmpireId() {
    return empireId;
  }


  /**
   *  Sets the empireId attribute of the Membership object
   *
   *@param  v  The new empireId value
   */
  public final void setEmpireId(int v) {
    empireId = v;
  }


  /**
   *  Gets the raceId attribute of the Membership object
   *
   *@return    The raceId value
   */
  public final int getRaceId() {
    return raceId;
  }


  /**
   *  Sets the raceId attribute of the Membership object
   *
   *@param  v  The new raceId value
   */
  public final void setRaceId(int v) {
    raceId = v;
  }


  /**
   *  Gets the turnJoined attribute of the Membership object
   *
   *@return    The turnJoined value
   */
  public final int getTurnJoined() {
    return turnJoined;
  }


  /**
   *  Sets the turnJoined attribute of the Membership object
   *
   *@param  v  The new turnJoined value
   */
  public final void setTurnJoined(int v) {
    turnJoined = v;
  }


  /**
   *  Gets the grade attribute of the Membership object
   *
   *@return    The grade value
   */
  public final String getGrade() {
    // Never null, so callers can compare the grade without a null check.
    return grade != null ? grade : "";
  }


  /**
   *  Sets the grade attribute of the Membership object
   *
   *@param  v  The new grade value
   */
  public final void setGrade(String v) {
    grade = v;
    if (grade == null) {
      grade = "";
    }
    // A grade over 100 chars keeps its first 97 plus "...". Such a grade matches none of the grade
    // names compared elsewhere.
    if (grade.length() > 100) {
      grade = grade.substring(0, 97) + "...";
    }
  }


  public String toString() {
    StringBuffer buf = new StringBuffer(this.getClass().getName() + ":");
    buf.append(" [ID->" + Integer.toString(getId()) + "]");
    buf.append(" [EMPIREID->" + Integer.toString(getEmpireId()) + "]");
    buf.append(" [RACEID->" + Integer.toString(getRaceId()) + "]");
    buf.append(" [TURN_JOINED->" + Integer.toString(getTurnJoined()) + "]");
    // The grade is shortened to 80 chars only in this output.
    buf.append(" [GRADE->" + (getGrade() != null && getGrade().length() > 80 ? getGrade().substring(0, 80) + "(truncated to 80 chars)" : getGrade()) + "]");
    return buf.toString();
  }
}
