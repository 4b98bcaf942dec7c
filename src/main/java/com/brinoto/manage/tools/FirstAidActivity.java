/*
 * Three levels in one activity, chosen by extras. With neither "group" nor "name" it shows a
 * searchable list of groups; with only "group" it lists that group's topics; with "name" it shows
 * one topic's advice as labelled fields. Each row sets the extra for the next level, and search
 * results lead straight to topics.
 */
package com.brinoto.manage.tools;

import android.os.Bundle;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.AidContentBean;
import com.brinoto.manage.bean.AidIndexBean;
import com.brinoto.manage.util.Util;

import java.util.List;

/**
 * First aid: the groups (all, or one catalog) with search; a group (extra "group") lists its topics;
 * a topic (extra "name") shows what to do.
 */
public class FirstAidActivity extends ToolListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (extra("group") == null && extra("name") == null) {
			showList(R.layout.common_search_listview, getString(R.string.tool_first_aid), "tool_first_aid",
					new ToolRows(this, R.layout.tool_firstaid_main_item, R.id.item_title, R.id.item_index));
		} else if (extra("name") == null) {
			showList(R.layout.common_listview1, extra("title"), "tool_first_aid_index",
					new ToolRows(this, R.layout.tool_firstaid_index_item, R.id.item_title, R.id.item_index));
		} else {
			showList(R.layout.common_listview1, extra("name"), "tool_first_aid_content",
					new ToolRows(this, R.layout.tool_firstaid_content_item, R.id.item_name, R.id.item_content));
		}
	}

	@Override
	void load() {
		String group = extra("group"), name = extra("name");
		if (group == null && name == null) {
			// The first row carries an empty group, which load reads at the next level as every
			// topic.
			rows.item(getString(R.string.first_aid_all), null, "group", "");
			for (String catalog : getResources().getStringArray(R.array.first_aid_groups)) {
				rows.item(catalog, null, "group", catalog);
			}
		} else if (name == null) {
			// The empty string from the first top-level row selects all topics instead of one
			// catalog.
			list(group.length() == 0 ? dao.getFirstAidGroup() : dao.getFirstAidIndex(group));
		} else {
			AidContentBean a = dao.getFirstAidContent(name);
			// A topic name with no record leaves the page blank.
			if (a != null) {
				rows.field("概述", a.getIntroduction());
				rows.field("常见原因", a.getEtiology());
				rows.field("表现", a.getManifestations());
				rows.field("如何判断", a.getDetermine());
				rows.field("急救原则", a.getPrinciple());
				rows.field("急救处理", a.getTreatment());
				rows.field("操作要点", a.getOperation());
				rows.field("观察", a.getMonitor());
				rows.field("求助", a.getContact());
				// The three notice parts are merged into one field.
				rows.field("注意事项", join(a.getNotice1(), a.getNotice2(), a.getNotice3()));
			}
		}
	}

	@Override
	void search(String keyword) {
		list(dao.getFirstAidSearch(keyword));
	}

	private void list(List<AidIndexBean> topics) {
		for (AidIndexBean t : topics) {
			// Topics are keyed by name, not id, so the content lookup is by name as well.
			rows.item(t.getName(), null, "name", t.getName());
		}
	}

	private static String join(String... notes) {
		StringBuilder s = new StringBuilder();
		for (String n : notes) {
			// Parts that Util.checkEmpty rejects are dropped, and a newline goes only between kept
			// parts. For example, kept parts "a" and "c" give "a\nc" with no leading or trailing
			// break.
			if (Util.checkEmpty(n)) {
				s.append(s.length() > 0 ? "\n" : "").append(n);
			}
		}
		// If every part is rejected, the result is an empty string.
		return s.toString();
	}
}
