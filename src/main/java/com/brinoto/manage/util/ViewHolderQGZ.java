/*
 * Caches each row's child views by id in a SparseArray kept as the row's tag, so findViewById runs
 * once per id per recycled row; that tag must hold nothing else.
 */
package com.brinoto.manage.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行视图缓存: 每行的 findViewById 结果存于该行的 tag
 */
public class ViewHolderQGZ {

	@SuppressWarnings("unchecked")
	public static <T extends View> T getItem(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
