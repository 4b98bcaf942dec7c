/*
 * Three levels chosen by extras: the exercise kinds, one kind's exercises (extra "code") and one
 * exercise's details (extra "id"). The top and kind levels share a layout and row style. Below the
 * top, the title comes from the "title" extra.
 */
package com.brinoto.manage.tools;

import android.os.Bundle;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.SportsBean;

/**
 * Exercise catalogue: its kinds; a kind (extra "code") lists its exercises; an exercise (extra "id")
 * shows how to do it.
 */
public class SportshomeActivity extends ToolListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (extra("id") == null) {
			showList(R.layout.activity_sportshome, extra("code") == null ? getString(R.string.tool_sport) : extra("title"),
					"tool_sport", new ToolRows(this, R.layout.tool_health_main_item, R.id.item_title, R.id.item_index));
		} else {
			showList(R.layout.common_listview1, extra("title"), "tool_sport_detail",
					new ToolRows(this, R.layout.tool_sport_item, R.id.item_name, R.id.item_content));
		}
	}

	@Override
	void load() {
		// "id" is tested before "code", as in onCreate, so the detail layout always receives field
		// rows.
		if (extra("id") != null) {
			SportsBean s = dao.getSportByID(extra("id"));
			rows.field("简介", s.getITEM_TITLE());
			rows.field("运动强度", s.getStrength());
			rows.field("运动时间", s.getDuration());
			rows.field("运动频率", s.getFrequency());
			rows.field("热量消耗", s.getCalorie());
			rows.field("功效", s.getEffect());
			rows.field("适宜人群", s.getApplicable());
			rows.field("动作要领", s.getMotion());
			rows.field("注意事项", s.getAttention());
		} else if (extra("code") != null) {
			for (SportsBean s : dao.getSportByCode(extra("code"))) {
				// Each exercise row shows ITEM_TITLE as its second line and carries the ID under
				// "id".
				rows.item(s.getITEM(), s.getITEM_TITLE(), "id", s.getID());
			}
		} else {
			for (SportsBean s : dao.getSpost()) {
				// Each kind row shows the catalog name but passes CODE under "code".
				rows.item(s.getCATALOG(), null, "code", s.getCODE());
			}
		}
	}
}
