/*
 * Lets the user pick a phone area code from four fixed entries. Tapping a row writes "code-name"
 * to the static areaData and finishes the activity. areaData is reset to "" in onCreate, so a
 * caller reading it after this screen closes sees "" when the user left without choosing.
 */
package com.brinoto.manage.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;

public class PhoneAreaChoice extends BaseActivity {

	private ListView mListView;
	private MyAdapter adapter;
	/**
	 * Static, so other code reads the choice after this activity has finished; for example
	 * "00852-香港地区".
	 */
	public static String areaData = "";
	/**
	 * Parallel to strName: the same index gives a code and its region name.
	 */
	private String[] strCode = { "86", "00852", "00853", "00886" };
	private String[] strName = { "中国大陆", "香港地区", "澳门地区", "台湾地区" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_reminder_time);
		initTitleBar("区域选择", "0");
		areaData = "";
		mListView = (ListView) findViewById(R.id.pull_listview);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return strName.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the row position itself, not the code or the name.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(PhoneAreaChoice.this).inflate(
						R.layout.phone_area_item, null);

				holder = new ViewHolder();
				holder.tvCode = (TextView) convertView.findViewById(R.id.item_code);
				holder.tvName = (TextView) convertView.findViewById(R.id.item_area);
				holder.icTag = (ImageView) convertView.findViewById(R.id.push_on_off);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvCode.setText(strCode[position]);
			holder.tvName.setText(strName[position]);

			// The listener is set on every bind so that a recycled row captures its current
			// position, not the one it was first created for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For example, position 0 gives "86-中国大陆".
					areaData = strCode[position] + "-" + strName[position];
					finish();
				}
			});
			return convertView;
		}

		public class ViewHolder {
			private TextView tvCode, tvName;
			private ImageView icTag;
		}
	}
}
