/*
 * Wraps an inflated search layout with an input field and search, clear and voice icons, and turns
 * user actions into calls on a single onSearchListener. Typing shows or hides the clear icon and,
 * with autoSearch on, reports the text on every change. The keyboard search action and the search
 * icon both submit, and a rejected keyword goes to searchEmpty. Each callback is skipped while no
 * listener is set.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.util.Util;

public class CommonSearch extends RelativeLayout {
	private Context mContext;
	private EditText editText;
	private ImageView imgSearch;
	private ImageView imgClear;
	private ImageView imgVoice;
	/** 自动搜索，文字变化时，进行搜索 */
	private boolean autoSearch = false;

	public CommonSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CommonSearch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CommonSearch(Context context) {
		super(context);
		initView(context);
	}

	private View mView = null;

	public void initView(Context context) {
		mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.common_search, null);
		editText = (EditText) mView.findViewById(R.id.etGroupSearch);
		imgSearch = (ImageView) mView.findViewById(R.id.ivSearch);
		imgClear = (ImageView) mView.findViewById(R.id.ivClear);
		imgVoice = (ImageView) mView.findViewById(R.id.iv_voice);
		// The voice icon starts hidden; setVoiceSearch is the shown way to reveal it.
		imgVoice.setVisibility(View.GONE);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() >= 1) {
					imgClear.setVisibility(View.VISIBLE);
				} else {
					imgClear.setVisibility(View.GONE);
				}
				// With autoSearch on, the untrimmed text is sent on each change, including an
				// empty string after a clear.
				if (autoSearch) {
					String keyword = editText.getText().toString();
					if (searchListener != null) {
						searchListener.searchSuccess(keyword);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Runs after every edit, including setText(String) and the clear icon, so empty or
				// whitespace-only text reaches searchEmpty whenever a listener is set.
				String keyword = editable.toString().trim();
				if (TextUtils.isEmpty(keyword)) {
					if (searchListener != null) {
						searchListener.searchEmpty();
					}
				}
			}
		});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = editText.getText().toString();
					// If Util.checkEmpty returns true, the keyboard is hidden and the text is
					// submitted as typed; otherwise searchEmpty is called.
					if (Util.checkEmpty(keyword)) {
						Util.showOrHideSoftInput(mContext, false);
						if (searchListener != null) {
							searchListener.searchSuccess(keyword);
						}
					} else {
						if (searchListener != null) {
							searchListener.searchEmpty();
						}
					}
					// Only the search action is consumed; other actions return false and fall to
					// the default handling.
					handled = true;
				}
				return handled;
			}
		});
		imgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = editText.getText().toString();
				if (Util.checkEmpty(keyword)) {
					Util.showOrHideSoftInput(mContext, false);

					if (searchListener != null) {
						// Unlike the keyboard path, the icon path removes every space before
						// submitting, so "a b" is sent as "ab".
						keyword = keyword.replace(" ", "");
						searchListener.searchSuccess(keyword);
					}
				} else {
					if (searchListener != null) {
						searchListener.searchEmpty();
					}
				}
			}
		});
		imgClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText("") runs the watcher at once, so the listener gets searchEmpty, and with
				// autoSearch an empty searchSuccess, before searchClear.
				editText.setText("");
				if (searchListener != null) {
					searchListener.searchClear();
				}
			}
		});
		imgVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchListener != null) {
					searchListener.searchVoice();
				}
			}
		});
		addView(mView);
	}

	public void setVoiceSearch() {
		imgVoice.setVisibility(View.VISIBLE);
	}

	public void setAutoSearch(boolean autoSearch) {
		this.autoSearch = autoSearch;
	}

	public void setText(String keyword) {
		editText.setText(keyword);
	}

	public void setTextHint(int resId) {
		editText.setHint(resId);
	}

	public void setTextHint(String hint) {
		editText.setHint(hint);
	}

	public void setOnSearchListener(onSearchListener listener) {
		this.searchListener = listener;
	}

	private onSearchListener searchListener;

	public interface onSearchListener {
		public void searchSuccess(String keyword);

		public void searchVoice();

		public void searchClear();

		public void searchEmpty();
	}

	public void setTextColor(int color) {
		editText.setTextColor(color);
	}

	public void setHintTextColor(int color) {
		editText.setHintTextColor(color);
	}

	public void setTextSize(int unit, int size) {//SP == 2
		editText.setTextSize(unit, size);
	}

	public void setSelfBackgroundColor(int color) {
		mView.setBackgroundColor(color);
	}
}
