/*
 * Frame that wraps one inflated text cell and forwards text, colour, size and background calls to
 * it, so callers style only the text. Both constructors inflate the cell, and the frame is made
 * non-clickable and non-focusable so touches reach its parent.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinoto.manage.R;

public class CalendarItem extends FrameLayout{
	private TextView recordText;
	protected Context mContext;
	public CalendarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public CalendarItem(Context context) {
		super(context);
		initView(context);
		
	}
	public void initView(Context context){
		mContext = context;
		View mView= LayoutInflater.from(context).inflate(R.layout.list_calendar_item, null);
		recordText = (TextView) mView.findViewById(R.id.item_record);
		this.setClickable(false);
		this.setFocusable(false);
		this.addView(mView);
	}
	public void setText(String txt){
		recordText.setText(txt);
	}
	
	public void setTextColor(int mycolor){
		recordText.setTextColor(mycolor);
	}
	
	public void setTextSize(int size){
		recordText.setTextSize(size);
	}
	
	/**
	 * Overrides the View method so the background lands on the inner text view, leaving the
	 * frame's own background untouched.
	 */
	public void setBackgroundResource(int mycolor){
		recordText.setBackgroundResource(mycolor);
	}
	
	public void setBackgroundColor(int mycolor){
		recordText.setBackgroundColor(mycolor);
	}
	
	public int getMyColor(int mycolor){
		return mContext.getResources().getColor(mycolor);
	}
	
	public String getTextStr(){
		return recordText.getText().toString();
	}
}
