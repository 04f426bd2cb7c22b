package game.model;

public class MemberGrade extends Membership {
  
  /**
   *  Determines if the left grade ranks above the second grade.  A
   *  grade cannot outrank itself.
   *
   *@param     here_  the first grade
   *@param     next_  the second grade
   *@return           true if the first grade outranks the second
   */
  public final static boolean outranks(String here_, String next_) {
    // A null here_ throws. A null next_ is simply unequal to every grade name.
    if (here_.equals(next_)) {
      return false;
    }

    if (here_.equals("Owner")) {
      return true;
    }

    if (here_.equals("Council")) {
      return !"Owner".equals(next_);
    }

    if (here_.equals("Member") && next_.equals("Invited")) {
      return true;
    }

    if (here_.equals("Invited")) {
      return false;
    }

    return false;
  }


  public final boolean isOwner() {
    // Grades compare by exact, case-sensitive text.
    return "Owner".equals(this.getGrade());
  }


  public final boolean isOwnerOrCouncil() {
    return "Owner".equals(this.getGrade()) || "Council".equals(this.getGrade());
  }


  public final boolean isInvited() {
    return "Invited".equals(this.getGrade());
  }


  /**
   *  Determines if this member outranks another one.
   *
   *@param  next  the other member
   *@return       true if this member outranks the other
   */
  public final boolean outranksMember(MemberGrade next) {
    // A null next throws. Owner beats any non-owner, Council beats Member, and an Invited member
    // is outranked by any other grade.
    if ("Owner".equals(this.getGrade()) && !"Owner".equals(next.getGrade())) {
      return true;
    }
    if ("Council".equals(this.getGrade()) && "Member".equals(next.getGrade())) {
      return true;
    }
    return "Invited".equals(next.getGrade()) && !"Invited".equals(this.getGrade());
  }


  public final String toString() {
    return super.toString();
  }



}
