/*
 * Full-screen popup with a transparent background that shows one message as enlarged text inside a
 * scroll view. Any touch on the scroll view dismisses the popup.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.brinoto.manage.R;

/** 
 * @description 聊天放大鏡
 */
public class PopChatBig extends PopupWindow{
	private EmoticonsTextView emText;
	private ScrollView mScrollView;
	public  PopChatBig(Context mContext,String content) {
		View conentView = LayoutInflater.from(mContext).inflate(
				R.layout.health_message_big, null);
		emText=(EmoticonsTextView)conentView.findViewById(R.id.msg_content);
		mScrollView=(ScrollView)conentView.findViewById(R.id.parent_scroll);
		setContentView(conentView);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(false);
		update();
		// A background drawable is set so the popup has a transparent backdrop.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		emText.setBigText(content);
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				// Returning false leaves the event to the scroll view, but dismiss has already
				// been called on the first touch event it receives.
				return false;
			}
		});
		
	}
}
