/*
 * Four kinds of page from one activity, chosen by extras: a food or dish detail, one food group's
 * foods ("catalog"), one cuisine's dishes ("soc"), and the top level with two tabs. The top
 * level's current tab is held in cook. load and search test the extras first and cook last, so the
 * flag only matters at the top. Food and dish rows carry their name under "food" or "dish", which
 * opens the detail page.
 */
package com.brinoto.manage.tools;

import android.os.Bundle;
import android.view.View;

import com.brinoto.elder.widget.CommonSearch;
import com.brinoto.manage.R;
import com.brinoto.manage.bean.CookBookBean;
import com.brinoto.manage.bean.FoodGroupBean;
import com.brinoto.manage.util.Util;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Food lookup with GI/GL: two tabs, food groups and cuisines, each with search; a group (extra
 * "catalog") lists its foods, a cuisine (extra "soc") its dishes; a food (extra "food") or a dish
 * (extra "dish") shows its GI, GL, energy and nutrients.
 */
public class SugarCheck extends ToolListActivity {
	/** Top level: the dishes tab is shown. */
	private boolean cook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If both extras are present, food wins. Either one makes this a detail page.
		String title = extra("food") != null ? extra("food") : extra("dish");
		if (title != null) {
			showList(R.layout.common_listview1, title, "tool_food_detail",
					new ToolRows(this, R.layout.sugar_check_item_zi, R.id.sugar_check_item_zis, R.id.sugar_check_item_zix));
			// The return keeps the detail page out of the tab and search setup below.
			return;
		}
		boolean top = extra("catalog") == null && extra("soc") == null;
		showList(R.layout.sugar_check, top ? getString(R.string.tool_food) : extra("title"), "tool_food",
				new ToolRows(this, R.layout.sugar_check_item_img, R.id.sugar_check_item_img_name, R.id.sugar_check_item_img_value));
		// The tabs appear only at the top level; group and cuisine pages hide them.
		findViewById(R.id.tabs).setVisibility(top ? View.VISIBLE : View.GONE);
		// On a cuisine page the cookbook tab is marked, so cook agrees with the dishes listed.
		// Everywhere else cook is false.
		showTab(extra("soc") != null);
	}

	/** android:onClick of the two tabs. */
	public void tab(View v) {
		// Any view other than the cookbook tab selects the food tab.
		showTab(v.getId() == R.id.sugar_check_cookbook);
		((CommonSearch) findViewById(R.id.top_search)).setText("");
		// This comes after showTab has set cook, because load reads that flag to choose the list.
		reload();
	}

	private void showTab(boolean cookbook) {
		cook = cookbook;
		// The selected state drives the tab highlight, and exactly one tab is selected at a time.
		findViewById(R.id.sugar_check_food).setSelected(!cook);
		findViewById(R.id.sugar_check_cookbook).setSelected(cook);
		((CommonSearch) findViewById(R.id.top_search)).setTextHint(cook ? R.string.search_cookbook : R.string.search_food);
	}

	@Override
	void load() {
		if (extra("food") != null) {
			food(extra("food"));
		} else if (extra("dish") != null) {
			dish(extra("dish"));
		} else if (extra("catalog") != null) {
			foods(dao.getHealthFoodSubPage(extra("catalog")));
		} else if (extra("soc") != null) {
			dishes(dao.getHealthCookBookSubPage(extra("soc")));
		} else if (cook) {
			for (CookBookBean c : dao.getHealthCookBook()) {
				rows.item(c.getSoc(), null, "soc", c.getSoc());
			}
		} else {
			for (FoodGroupBean f : dao.getHealthFood()) {
				rows.item(f.getCatalog(), null, "catalog", f.getCatalog());
			}
		}
	}

	@Override
	void search(String keyword) {
		// Inside a group or cuisine the search is limited to it; at the top level the current tab
		// decides between foods and dishes.
		if (extra("catalog") != null) {
			foods(dao.getFoodCheckSecondSearch(keyword, extra("catalog")));
		} else if (extra("soc") != null) {
			dishes(dao.getCookBookCheckSecondSearch(keyword, extra("soc")));
		} else if (cook) {
			dishes(dao.getCookBookCheckSearch(keyword));
		} else {
			foods(dao.getFoodCheckSearch(keyword));
		}
	}

	private void foods(List<FoodGroupBean> foods) {
		for (FoodGroupBean f : foods) {
			rows.item(f.getIngredient(), line(f.getGi(), f.getGL_100(), f.getKilocalorie()), "food", f.getIngredient());
		}
	}

	private void dishes(List<CookBookBean> dishes) {
		for (CookBookBean c : dishes) {
			rows.item(c.getDish(), line(c.getGi(), c.getGL_100G(), c.getKilocalorie()), "dish", c.getDish());
		}
	}

	private void food(String name) {
		FoodGroupBean d = dao.getHealthFoodSubPageDetails(name);
		if (d == null) {
			return;
		}
		// GI is taken from a search by name, not from the detail bean, and only exact name matches
		// are kept. Each exact match adds its own GI row.
		for (FoodGroupBean f : dao.getFoodCheckSearch(name)) {
			if (name.equals(f.getIngredient())) {
				rows.field("GI", gi(f.getGi()));
			}
		}
		// NUM keeps at most one decimal, so 12.0 is shown as 12 and 8.37 as 8.4.
		rows.field("GL（每100克）", NUM.format(d.getGL_100()));
		rows.field("热量", d.getKilocalorie() + "千卡/100克");
		rows.field("碳水化合物", NUM.format(d.getCarbohydrate()) + "克");
		nutrients(d.getProtein(), d.getFat(), d.getInsoluble_fibre());
		// Each restriction becomes a separate field, labelled with the restriction and holding the
		// reason.
		for (FoodGroupBean x : dao.getHealthFoodXK(name)) {
			rows.field("忌口：" + x.getRestriction(), x.getREASON());
		}
		for (CookBookBean c : dao.getTJCookBook(name)) {
			// Recommended dishes are added as item rows rather than fields, so each one opens that
			// dish's detail page.
			rows.item("推荐食谱", c.getDish(), "dish", c.getDish());
		}
	}

	private void dish(String name) {
		CookBookBean d = dao.getHealthCookBookSubPageDetails(name);
		if (d == null) {
			return;
		}
		// The method text comes from the matching search row. If no dish name matches exactly, it
		// stays null.
		String practice = null;
		for (CookBookBean c : dao.getCookBookCheckSearch(name)) {
			if (name.equals(c.getDish())) {
				rows.field("GI", gi(c.getGi()));
				practice = c.getPractice();
			}
		}
		rows.field("GL（每100克）", NUM.format(d.getGL_100G()));
		rows.field("热量", d.getKilocalorie() + "千卡/100克");
		rows.field("碳水化合物", unit(d.getCarbohydrate()));
		nutrients(d.getProtein(), d.getFat(), d.getInsoluble_fibre());
		StringBuilder used = new StringBuilder();
		for (CookBookBean c : dao.getYLCookBook(name)) {
			// Ingredients are joined as name plus grams, with 、 only between entries; for example,
			// A at 50 and B at 20 become A50克、B20克.
			used.append(used.length() > 0 ? "、" : "").append(c.getINGREDIENTS()).append(c.getGram()).append("克");
		}
		rows.field("用料", used.toString());
		rows.field("做法", practice);
	}

	private void nutrients(String protein, String fat, String fibre) {
		rows.field("蛋白质", unit(protein));
		rows.field("脂肪", unit(fat));
		rows.field("膳食纤维", unit(fibre));
	}

	/**
	 * Shared by every format call in this class. A whole number loses its decimal: 5.0 gives 5 and
	 * 5.26 gives 5.3.
	 */
	private static final DecimalFormat NUM = new DecimalFormat("0.#");

	private static String unit(String grams) {
		// A value that Util.checkEmpty rejects becomes null instead of the unit suffix on its own.
		return Util.checkEmpty(grams) ? grams + "克" : null;
	}

	private static String line(float gi, float gl, int kcal) {
		// Example: GI 55, GL 10.5 and 120 kcal give "GI 55  GL 10.5  120千卡/100克", with two spaces
		// between parts.
		return "GI " + NUM.format(gi) + "  GL " + NUM.format(gl) + "  " + kcal + "千卡/100克";
	}

	/** GI with its band: low up to 55, high from 70. */
	private static String gi(float gi) {
		// Values above 55 and below 70 fall in the middle band. For example, 62 gives 62（中）.
		return NUM.format(gi) + (gi <= 55 ? "（低）" : gi >= 70 ? "（高）" : "（中）");
	}
}
