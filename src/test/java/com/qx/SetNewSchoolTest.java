/*
 * Tests SetNewSchoolActivity, which offers three ways to look for a school. Each view starts its
 * own search screen, and the grade data from the start intent is passed on.
 */
package com.qx;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.qx.register.activity.ChooseProvinceActivity;
import com.qx.register.activity.SearchClassActivity;
import com.qx.register.activity.SearchSchoolActivity;
import com.qx.register.activity.SetNewSchoolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Choose how to find a school (SetNewSchoolActivity). */
public class SetNewSchoolTest extends ServerTestBase {

	@Test
	public void eachWayOpensItsSearchWithTheGrade() {
		Activity activity = Robolectric.buildActivity(SetNewSchoolActivity.class, new Intent()
				.putExtra("gradeId", "7").putExtra("gradeName", "初一").putExtra("gradeType", "2")).setup().get();
		// Search by school forwards gradeId, gradeName and gradeType unchanged as string extras.
		activity.findViewById(R.id.search_by_school).performClick();
		Intent school = nextStarted();
		assertEquals(SearchSchoolActivity.class.getName(), school.getComponent().getClassName());
		assertEquals("7", school.getStringExtra("gradeId"));
		assertEquals("初一", school.getStringExtra("gradeName"));
		assertEquals("2", school.getStringExtra("gradeType"));
		activity.findViewById(R.id.search_by_class).performClick();
		// Search by class opens SearchClassActivity. Only the target class is checked.
		assertEquals(SearchClassActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Search by area passes int extras: schoolType 2, matching the gradeType "2" given at
		// start, and identity 1. The 0 defaults would show a missing extra.
		activity.findViewById(R.id.search_by_area).performClick();
		Intent area = nextStarted();
		assertEquals(ChooseProvinceActivity.class.getName(), area.getComponent().getClassName());
		assertEquals(2, area.getIntExtra("schoolType", 0));
		assertEquals(1, area.getIntExtra("identity", 0));
	}
}
