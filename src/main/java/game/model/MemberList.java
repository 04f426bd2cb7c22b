package game.model;

import java.util.ArrayList;

public class MemberList extends GameItem {

  /**
   * Holds MemberGrade objects only. addMember is the typed way in, and the loops cast on that
   * basis.
   */
  private ArrayList members = new ArrayList();

  public final void addMember(MemberGrade member) {
    members.add(member);
  }


  /**
   *  Gets the members attribute of the MemberList object
   *
   *@return    The members value
   */
  public final ArrayList getMembers() {
    // Returns the live list, so changes made by the caller show up here.
    return members;
  }

  /**
   *  Finds the member of the given race.
   *
   *@param  raceId  the race to look for
   *@return         the member, or null if there is none
   */
  public final MemberGrade findByRace(int raceId) {
    // If two members share a race, the first one added is returned.
    for (MemberGrade member: (ArrayList<MemberGrade>)members) {
      if (member.getRaceId() == raceId) {
        return member;
      }
    }
    return null;
  }


  /**
   *  Determines if one member may remove another.
   *
   *@param  here  the member doing the removal
   *@param  next  the member to remove
   *@return       true if the removal is allowed
   */
  public final boolean canRemove(MemberGrade here, MemberGrade next) {
    // Owners may remove themselves while another owner remains, and any Member or Council. Invited
    // entries and other owners are refused.
    if (!here.isOwner()) {
      // non-owner can't remove anyone
      return false;
    }

    if (next.isOwner()) {
      // remove another owner
      if (here.getRaceId() != next.getRaceId()) {
        // can remove only own self
        return false;
      }
      // The count includes here itself, so at least one other owner must remain.
      if (countOwners() > 1) {
        // keep one owner
        return true;
      }
    } else {
      if (!next.isInvited()) {
        // remove anyone else
        return true;
      }
    }
    return false;
  }


  public final int countOwners() {
    int count = 0;
    for (MemberGrade member: (ArrayList<MemberGrade>)members) {
      if ("Owner".equals(member.getGrade())) {
        count++;
      }
    }
    return count;
  }


  public final String toString() {
    return super.toString();
  }

}
