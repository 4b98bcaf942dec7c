/*
 * An emoticon panel with a swipeable two-page grid and a tab bar that switches between small
 * emoticons and a set of twelve large images. Each tab click or defaultView call builds fresh grid
 * pages, gives the pager a new adapter and rebinds the page indicator. A tap on a small emoticon
 * calls OnEMOListener.emo with its text and type 0; a tap on a large one passes its image name and
 * type 1. The small delete item instead sends a delete key to the edit text set by setNowEditText,
 * and the bar button calls send().
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;

import com.brinoto.manage.R;
import com.brinoto.manage.adapter.EmoViewPagerAdapter;
import com.brinoto.manage.adapter.EmoteAdapter;
import com.brinoto.manage.adapter.EmoteBigAdapter;
import com.brinoto.manage.bean.FaceText;
import com.brinoto.manage.util.FaceTextUtils;

import java.util.ArrayList;
import java.util.List;

public class EMOView extends FrameLayout {
	private Context mContext;
	/**
	 * bigText and bigImage are read in parallel by index, so they must keep the same length and
	 * order. The first 8 fill page one and the remaining 4 fill page two.
	 */
	private String bigText[] = { "抓狂", "调皮", "放松", "愤怒", "欢快", "紧张", "沮丧",
			"迷茫", "平静", "委屈", "兴奋", "无聊" };
	private String bigImage[] = { "kx_zhuakuang", "kx_tiaopi", "kx_fangsong",
			"kx_fennu", "kx_huankuai", "kx_jinzhang", "kx_jusang",
			"kx_mimang", "kx_pingjing", "kx_weiqu", "kx_xingfen", "kx_wuliao" };
	private ViewPager emoPager;
	private List<FaceText> emos;
	private CirclePageIndicator mIndicator;
	private ImageButton btnCommon, btnImg; // default ,big
	private View div1;
	private Button btnClear;
	private OnEMOListener listener;
	private EmoticonsEditText mEditText;

	public EMOView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public void initView() {
		View view = View.inflate(mContext, R.layout.widget_emo_main, null);
		emoPager = (ViewPager) view.findViewById(R.id.pager_emo);
		btnCommon = (ImageButton) view.findViewById(R.id.bar_emo_common);
		btnImg = (ImageButton) view.findViewById(R.id.bar_emo_image);
		btnClear = (Button) view.findViewById(R.id.bar_emo_clear);
		div1 = view.findViewById(R.id.div_1);

		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		mIndicator.setPageColor(getResources().getColor(
				R.color.text_minor_hint));
		mIndicator.setPageColor(getResources().getColor(
				R.color.text_minor_hint));

		btnCommon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initEmoView();
				// The pressed tab gets the selector background and the other tab's background is
				// removed, which marks the set on show.
				btnCommon.setBackgroundResource(R.drawable.listview_color_tran_selector);
				btnImg.setBackgroundResource(0);

			}
		});

		btnImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initEmoBig();
				btnImg.setBackgroundResource(R.drawable.listview_color_tran_selector);
				btnCommon.setBackgroundResource(0);
			}
		});

		btnClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.send();
				}
			}
		});
		addView(view);
	}

	/**
	 * place == 1: show the big images, otherwise the default emoticons
	 */
	public void defaultView(int place) {
		if (place == 1) {
			initEmoBig();
		} else
			initEmoView();
	}

	/** the edit text that receives the delete key */
	public void setNowEditText(EmoticonsEditText mEditText) {
		this.mEditText = mEditText;
	}

	public void hideBar() {
		btnImg.setVisibility(View.GONE);
		div1.setVisibility(View.GONE);
	}

	private void initEmoView() {
		// emos is shared with getGridView and must be set here before the pages are built.
		// getGridBig overwrites it, so each switch to this tab resets it.
		emos = FaceTextUtils.faceTexts;
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < 2; ++i) {
			views.add(getGridView(i));
		}
		emoPager.setAdapter(new EmoViewPagerAdapter(views));
		mIndicator.setViewPager(emoPager);
	}

	private void initEmoBig() {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < 2; ++i) {
			views.add(getGridBig(i, 8));
		}
		emoPager.setAdapter(new EmoViewPagerAdapter(views));
		mIndicator.setViewPager(emoPager);
	}

	private View getGridBig(int i, int num) {
		// Rebuilds the full twelve-entry list on each call, once per page.
		emos = new ArrayList<FaceText>();
		for (int k = 0; k < bigText.length; ++k) {
			FaceText temp = new FaceText(bigText[k], bigImage[k]);
			emos.add(temp);
		}

		View view = View.inflate(mContext, R.layout.include_emo_gridview, null);
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		final List<FaceText> list = new ArrayList<FaceText>();
		if (i == 0)
			list.addAll(emos.subList(0, 8));
		else if (i == 1)
			list.addAll(emos.subList(8, emos.size()));
		final EmoteBigAdapter gridAdapter = new EmoteBigAdapter(mContext, list);
		gridview.setNumColumns(4);
		gridview.setAdapter(gridAdapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				FaceText name = (FaceText) gridAdapter.getItem(position);
				String key = name.imgName.toString();
				if (listener != null) {
					listener.emo(key, 1);
				}
			}
		});
		return view;
	}

	private View getGridView(int i) {
		View view = View.inflate(mContext, R.layout.include_emo_gridview, null);
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		final List<FaceText> list = new ArrayList<FaceText>();
		// Pages split at 32 entries: page one takes 0 to 31 and page two takes everything after.
		// So faceTexts needs at least 32 entries; e.g. 40 entries give pages of 32 and 8.
		if (i == 0)
			list.addAll(emos.subList(0, 32));
		else if (i == 1)
			list.addAll(emos.subList(32, emos.size()));
		final EmoteAdapter gridAdapter = new EmoteAdapter(mContext, list);
		// 8 columns for small emoticons versus 4 for large ones, so 32 entries make four full
		// rows.
		gridview.setNumColumns(8);
		gridview.setAdapter(gridAdapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				FaceText name = (FaceText) gridAdapter.getItem(position);
				String key = name.text.toString();

				// The delete cell is matched by image name. It presses DEL on the chosen edit text
				// instead of reaching the listener, and does nothing if no edit text was set.
				if (name.imgName.equals("emo_del")) {
					if (mEditText != null) {
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
								KeyEvent.KEYCODE_DEL);
						mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
					}
				} else {
					if (listener != null) {
						listener.emo(key, 0);
					}
				}
			}
		});
		return view;
	}

	public void setOnEMOListener(OnEMOListener listener) {
		this.listener = listener;
	}

	public interface OnEMOListener {
		public void emo(String key, int type);

		public void send();
	}
}
