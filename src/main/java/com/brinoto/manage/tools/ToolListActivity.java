/*
 * One screen class per catalogue: a subclass calls showList once with its layout and a ToolRows,
 * then supplies load, and search when it has a search bar, to fill those rows. reload and the
 * search callbacks clear the rows, let the subclass append, then notify the list. A tap on a row
 * with an extra restarts the same concrete class with that extra, so the subclass tells levels
 * apart through extra().
 */
package com.brinoto.manage.tools;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinoto.elder.widget.CommonSearch;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.util.db.HealthOperateDao;

/**
 * A level of a tools catalogue read from the bundled database: a list, with a search bar where the
 * layout has top_search. Tapping a row starts the same screen one level down (the row's extra and
 * its title as "title"); which level a screen shows follows from its intent's extras.
 */
abstract class ToolListActivity extends BaseActivity {
	/**
	 * Shared by load, search and the list callbacks; set by showList.
	 */
	ToolRows rows;

	/** Fills rows for this level. */
	abstract void load();

	/** Fills rows with the matches of the keyword (screens with a search bar). */
	void search(String keyword) {
	}

	/**
	 * Null when the intent lacks the extra, which is how the top level differs from deeper ones.
	 */
	String extra(String name) {
		return getIntent().getStringExtra(name);
	}

	void showList(int layout, String title, String page, final ToolRows rows) {
		setContentView(layout);
		initTitleBar(title, page);
		this.rows = rows;
		// dao is kept across calls and is only created the first time.
		if (dao == null) {
			dao = new HealthOperateDao(this, false);
		}
		ListView list = (ListView) findViewById(R.id.msgList);
		list.setAdapter(rows);
		View empty = findViewById(R.id.list_empty);
		if (empty != null) {
			list.setEmptyView(empty);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] row = rows.getItem(position);
				// Detail lines from ToolRows.field carry a null extra, so tapping them does
				// nothing.
				if (row[2] != null) {
					startActivity(new Intent(ToolListActivity.this, ToolListActivity.this.getClass())
							.putExtra(row[2], row[3]).putExtra("title", row[0]));
					onStartAnim(ToolListActivity.this);
				}
			}
		});
		CommonSearch bar = (CommonSearch) findViewById(R.id.top_search);
		if (bar != null) {
			bar.setOnSearchListener(new CommonSearch.onSearchListener() {
				@Override
				public void searchSuccess(String keyword) {
					// Cleared first because search only appends.
					rows.clear();
					search(keyword.trim());
					if (rows.isEmpty()) {
						showToast(R.string.search_null);
					}
					rows.notifyDataSetChanged();
				}

				@Override
				public void searchEmpty() {
					reload();
				}

				@Override
				public void searchClear() {
					reload();
				}

				@Override
				public void searchVoice() {
				}
			});
		}
		// The first fill runs only after the adapter and listeners are in place.
		reload();
	}

	void reload() {
		// load appends, so the old rows must go first or they would be doubled.
		rows.clear();
		load();
		rows.notifyDataSetChanged();
	}
}
