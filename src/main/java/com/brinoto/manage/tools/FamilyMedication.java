/*
 * One activity serves two screens, chosen by the "id" extra. Without it, the screen is a
 * searchable list of drugs in which each row carries its drug id. With it, the screen shows one
 * drug's facts, one labelled field per row. showList sets the layout, title and row adapter, and
 * load and search then fill rows.
 */
package com.brinoto.manage.tools;

import android.os.Bundle;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.FamilyPharmacyBean;

import java.util.List;

/**
 * Common drugs: the list with search; a drug (extra "id") shows what the database says of it.
 */
public class FamilyMedication extends ToolListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// load makes the same test, so the layout and the rows it gets always match.
		if (extra("id") == null) {
			showList(R.layout.common_search_listview, getString(R.string.tool_drug_fam), "tool_drug_fam",
					new ToolRows(this, R.layout.tool_health_main_item, R.id.item_title, R.id.item_index));
		} else {
			showList(R.layout.common_listview1, extra("title"), "tool_drug_detail",
					new ToolRows(this, R.layout.tool_sport_item, R.id.item_name, R.id.item_content));
		}
	}

	@Override
	void load() {
		if (extra("id") == null) {
			list(dao.getFamilyPharmacy());
			return;
		}
		FamilyPharmacyBean d = dao.getFamilyPharmacyDetails(extra("id"));
		// An id with no record leaves the page empty instead of failing.
		if (d != null) {
			rows.field("药品名称", d.getName());
			rows.field("药物分类", d.getCatalog());
			rows.field("常见商品名", d.getProduct());
			rows.field("适用人群", d.getApplicable());
			rows.field("作用机理", d.getMechanism());
			rows.field("用法用量", d.getUsage());
			rows.field("特点", d.getFeature());
			rows.field("低血糖风险", d.getHypoglycemia());
			rows.field("对体重的影响", d.getWeight());
			rows.field("老年人用药", d.getElder());
			rows.field("用药提示", d.getTips());
		}
	}

	@Override
	void search(String keyword) {
		list(dao.getFirstFamComSearch(keyword));
	}

	private void list(List<FamilyPharmacyBean> drugs) {
		for (FamilyPharmacyBean d : drugs) {
			// Each row carries the drug id under the same "id" key that selects the detail view in
			// onCreate and load.
			rows.item(d.getName(), null, "id", d.getId());
		}
	}
}
