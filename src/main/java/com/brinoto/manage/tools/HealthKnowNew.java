/*
 * Four levels in one activity, chosen by which extra is present, tested in the order disease,
 * symptom, part. The levels are body parts at the top, one part's symptoms, the diseases linked to
 * a symptom, and one disease's details. Each row sets the extra that opens the next level, and
 * search at the top goes straight to disease rows.
 */
package com.brinoto.manage.tools;

import android.os.Bundle;

import com.brinoto.elder.widget.CommonSearch;
import com.brinoto.manage.R;
import com.brinoto.manage.bean.BodyInfoBean;
import com.brinoto.manage.bean.DiseaseBeanInfo;
import com.brinoto.manage.bean.RelatedBean;
import com.brinoto.manage.bean.SymptomsInfoBean;

import java.util.ArrayList;

/**
 * Self-check: body parts, with a disease search; a part (extra "part") lists its symptoms; a symptom
 * (extra "symptom", its id) lists the diseases it points to and how likely each is; a disease
 * (extra "disease") shows what it is and its symptoms.
 */
public class HealthKnowNew extends ToolListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This follows the same order of tests as load, so the layout always matches the kind of
		// rows it receives.
		if (extra("disease") != null) {
			showList(R.layout.common_listview1, extra("disease"), "tool_selfknow_disease",
					new ToolRows(this, R.layout.tool_sport_item, R.id.item_name, R.id.item_content));
		} else if (extra("part") != null || extra("symptom") != null) {
			showList(R.layout.common_listview1, extra("title"), "tool_selfknow_list",
					new ToolRows(this, R.layout.self_index_item, R.id.item_title, R.id.item_index));
		} else {
			showList(R.layout.health_knownew, getString(R.string.tool_selfknow), "tool_selfknow",
					new ToolRows(this, R.layout.self_index_item, R.id.item_title, R.id.item_index));
			((CommonSearch) findViewById(R.id.top_search)).setTextHint(R.string.search_bar_search_disease);
		}
	}

	@Override
	void load() {
		if (extra("disease") != null) {
			DiseaseBeanInfo d = dao.getHealthDeseaseDetail(extra("disease"));
			if (d != null) {
				rows.field("简介", d.getIntroduction());
				rows.field("常见症状", d.getSymptom());
			}
		} else if (extra("symptom") != null) {
			for (RelatedBean r : dao.getHealthSelfDessaseSearch(extra("symptom"))) {
				// The row's second line is a fixed label followed by getRadio() as stored, and the
				// row opens the disease by name.
				rows.item(r.getDiseaseName(), "可能性 " + r.getRadio(), "disease", r.getDiseaseName());
			}
		} else if (extra("part") != null) {
			for (SymptomsInfoBean s : dao.getSymptomsinfoBybodyPart(extra("part"), 1)) {
				// Symptom rows pass the symptom id, while parts and diseases are passed by name.
				rows.item(s.getSymptomName(), null, "symptom", s.getId());
			}
		} else {
			for (BodyInfoBean b : dao.getHealthSyspomIndex()) {
				rows.item(b.getPartName(), null, "part", b.getPartName());
			}
		}
	}

	@Override
	void search(String keyword) {
		ArrayList<DiseaseBeanInfo> found = dao.getHealthDeseaseSearch(keyword);
		// A null result from the disease search adds no rows.
		if (found != null) {
			for (DiseaseBeanInfo d : found) {
				rows.item(d.getDisease(), null, "disease", d.getDisease());
			}
		}
	}
}
