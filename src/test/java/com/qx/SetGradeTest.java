/*
 * Opens SetGradeActivity with an int schoolType and a province and reads the grade list as text.
 * Checks that school types 1, 2 and 3 each list their stage's grades under a stage label, and that
 * tapping a row moves the check mark to it.
 */
package com.qx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qx.host.AppHost;
import com.qx.register.activity.SetGradeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Choose a grade (SetGradeActivity). */
public class SetGradeTest extends ServerTestBase {

	private static Activity open(int schoolType) {
		Activity activity = Robolectric.buildActivity(SetGradeActivity.class,
				new Intent().putExtra("schoolType", schoolType).putExtra("provinceValue", "北京")).setup().get();
		AppHost.settle();
		return activity;
	}

	/**
	 * Joins the row labels with spaces and marks a checked row with *. For example, after tapping
	 * row 1 with type 2 the result is "初一 初二* 初三". Only rows laid out as children of the list are
	 * read.
	 */
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.item_text);
			// Robolectric records which resource a drawable came from, which is how a radio_check
			// icon is told apart from the others.
			int res = shadowOf(((ImageView) list.getChildAt(i).findViewById(R.id.check)).getDrawable()).getCreatedFromResId();
			out.append(text.getText()).append(res == R.drawable.radio_check ? "*" : "").append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void showsTheStageGradesAndChecksTheTappedOne() {
		Activity activity = open(2);
		ListView list = activity.findViewById(R.id.grade_list);
		assertEquals("初中", text(activity, R.id.choosed_grade));
		assertEquals("初一 初二 初三", rows(list));
		// Row 1 is passed as both position and id. Before the tap no row was starred.
		list.performItemClick(list.getChildAt(1), 1, 1);
		AppHost.settle();
		assertEquals("初一 初二* 初三", rows(list));
	}

	@Test
	public void otherSchoolTypesShowTheirStages() {
		Activity primary = open(1);
		assertEquals("小学", text(primary, R.id.choosed_grade));
		assertEquals("一年级 二年级 三年级 四年级 五年级 六年级", rows((ListView) primary.findViewById(R.id.grade_list)));
		Activity senior = open(3);
		assertEquals("高中", text(senior, R.id.choosed_grade));
		assertEquals("高一 高二 高三", rows((ListView) senior.findViewById(R.id.grade_list)));
	}
}
