/*
 * Checks both the static outranks on grade names and outranksMember on two members, for every
 * ordered pair of the four grades.
 */
package game.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MemberGradeTest {

	private static MemberGrade member(String grade) {
		MemberGrade member = new MemberGrade();
		member.setGrade(grade);
		return member;
	}

	@Test
	void eachGradeOutranksOnlyTheGradesBelowIt() {
		// Listed highest first, so grade i outranks grade j exactly when i < j, and no grade
		// outranks itself.
		String[] grades = { "Owner", "Council", "Member", "Invited" };
		for (int i = 0; i < grades.length; i++) {
			for (int j = 0; j < grades.length; j++) {
				String pair = grades[i] + " over " + grades[j];
				assertEquals(i < j, MemberGrade.outranks(grades[i], grades[j]), pair);
				assertEquals(i < j, member(grades[i]).outranksMember(member(grades[j])), pair);
			}
		}
	}
}
