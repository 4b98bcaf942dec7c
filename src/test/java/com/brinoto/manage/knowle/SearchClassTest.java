/*
 * Drives SearchClass, where setting the field's text triggers a search. Each change of text
 * narrows or clears the results, judged by which course titles are shown. Opening a result starts
 * ClassContent with its id. A fresh SearchClass launch then lists the keyword used for that
 * result, and tapping it fills the field and searches again.
 */
package com.brinoto.manage.knowle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brinoto.manage.R;
import com.brinoto.manage.ServerTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Course search: results follow each keystroke; an opened result's keyword is kept for the next visit. */
@Config(qualifiers = "w360dp-h1400dp")
public class SearchClassTest extends ServerTestBase {

	@Test
	public void eachKeystrokeSearchesAndAnOpenedResultIsKeptInTheHistory() {
		signIn("13800000031", "pw3131");
		SearchClass search = launch(SearchClass.class);
		View root = search.getWindow().getDecorView();
		EditText field = search.findViewById(R.id.tv_text);
		field.setText("糖");
		// The one-character keyword matches both courses. The longer keyword then drops the first
		// one, showing that each edit runs a new search.
		assertTrue(waitUntil(() -> shown(root, "什么是糖尿病") != null && shown(root, "糖尿病足的预防") != null));
		field.setText("糖尿病足");
		assertTrue(waitUntil(() -> shown(root, "什么是糖尿病") == null && shown(root, "糖尿病足的预防") != null));

		tap(root, "糖尿病足的预防");
		Intent course = started(search);
		assertEquals(ClassContent.class.getName(), name(course));
		assertEquals("204", course.getStringExtra("id"));

		// A new launch still shows the kept keyword, so the history outlives the first screen.
		SearchClass next = launch(SearchClass.class);
		View nextRoot = next.getWindow().getDecorView();
		assertTrue(waitUntil(() -> shown(nextRoot, "糖尿病足") != null));
		tap(nextRoot, "糖尿病足"); // a kept keyword fills the field and searches again
		assertEquals("糖尿病足", ((EditText) next.findViewById(R.id.tv_text)).getText().toString());
		assertTrue(waitUntil(() -> shown(nextRoot, "糖尿病足的预防") != null));
		next.<EditText>findViewById(R.id.tv_text).setText("无此课程"); // no match clears the old results
		assertTrue(waitUntil(() -> shown(nextRoot, "糖尿病足的预防") == null));
	}
}
