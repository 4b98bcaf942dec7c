/*
 * Shows chat messages in two row types, picked by whether a message is the user's own, and also
 * drives sending. Every notifyDataSetChanged, and the constructor, scans for pending rows and
 * sends each one whose insertTime is not already in the sending set. send uploads pictures and
 * voice clips first, then posts. A good response marks the row sent with the server's time and
 * content; anything else goes to failed. Both outcomes update the row and the database, then
 * refresh through the base notify, which skips the scan.
 */
package com.brinoto.manage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinoto.manage.http.KxHttpBase;
import com.brinoto.elder.widget.EmoticonsTextView;
import com.brinoto.elder.widget.PopChatBig;
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.manage.R;
import com.brinoto.manage.adver.ImageBrowserActivity;
import com.brinoto.manage.bean.HealthMsgDetailEntity;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.QiniuUploadUitls;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.db.HealthOperateDao;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Chat rows: the partner's messages on the left (health_message_item), own ones on the right
 * (health_message_item2). Own rows waiting to be sent (sendState 3) are sent from here: media is
 * uploaded first, then the message is posted; a failed row shows a mark the user taps to resend.
 */
public class LeaveMsgDetialAdapter extends BaseAdapter {
	/**
	 * Appended to Constant.URL_MAIN.
	 */
	public static final String SEND_PATH = "/api/consult/sendChatMsg";
	public static final int STATE_SENT = 1;
	public static final int STATE_FAILED = 2;
	public static final int STATE_PENDING = 3;
	/**
	 * Five minutes in ms; a time label appears above a row created more than this after the
	 * previous row.
	 */
	private static final long TIME_GAP = 5 * 60 * 1000;

	private final Context context;
	private List<HealthMsgDetailEntity> data;
	private final String chatType;
	private final String friendPhoto;
	private final String friendAccountId;
	private final String friendName;
	private final HealthOperateDao dao;
	private final boolean showName;
	private final RequestQueue mQueue;
	/**
	 * insertTime of each row with a send in flight; it blocks a second send of the same row.
	 */
	private final Set<Long> sending = new HashSet<Long>();
	private final SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.getDefault());
	private final SimpleDateFormat mdhm = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

	/**
	 * @param chatType "3" for a paid consultation, else "2"; sent with each message
	 * @param showName show the partner's name above the partner's messages
	 */
	public LeaveMsgDetialAdapter(Context context, List<HealthMsgDetailEntity> data, String chatType,
			String friendPhoto, String friendAccountId, String friendName, HealthOperateDao dao,
			boolean showName) {
		this.context = context;
		// A null list becomes an empty one, so getCount and the scan never see null.
		this.data = data == null ? new ArrayList<HealthMsgDetailEntity>() : data;
		this.chatType = chatType;
		this.friendPhoto = friendPhoto;
		this.friendAccountId = friendAccountId;
		this.friendName = friendName;
		this.dao = dao;
		this.showName = showName;
		mQueue = KxHttpBase.getSharedQueue(context);
		// Rows left pending start sending as soon as the adapter exists.
		sendPending();
	}

	public void notifyDataSetChanged(List<HealthMsgDetailEntity> list) {
		// The new list replaces the old one. The sending set is kept, so a row still in flight is
		// not sent again.
		data = list == null ? new ArrayList<HealthMsgDetailEntity>() : list;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// The scan runs before the base notify, so rows just marked pending are sent.
		sendPending();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep a recycled own row from being handed to a partner row; getItemViewType
		// and the layout choice in getView both use isSelf.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSelf(data.get(position)) ? 1 : 0;
	}

	/**
	 * Rows read back from the database have no fromId, so own rows are also known by their send
	 * state (only own rows have one) or by forSelf.
	 */
	private boolean isSelf(HealthMsgDetailEntity msg) {
		if (msg.getSendState() != 0 || msg.getForSelf() == 1) {
			return true;
		}
		// Otherwise a row counts as own only when Util.checkEmpty accepts its fromId and that id
		// differs from the partner's.
		return Util.checkEmpty(msg.getFromId()) && !msg.getFromId().equals(friendAccountId);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final HealthMsgDetailEntity msg = data.get(position);
		final boolean self = isSelf(msg);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					self ? R.layout.health_message_item2 : R.layout.health_message_item, parent, false);
		}
		TextView time = (TextView) view.findViewById(R.id.time);
		// Example: rows at 10:00 and 10:06 are 360000 ms apart, more than 300000, so the second
		// row shows a time; 10:00 and 10:04 do not. Position 0 always shows one.
		if (position == 0 || msg.getCreateTime() - data.get(position - 1).getCreateTime() > TIME_GAP) {
			time.setVisibility(View.VISIBLE);
			time.setText(formatTime(msg.getCreateTime()));
		} else {
			time.setVisibility(View.GONE);
		}

		HealthSmartCircleImageView icon = (HealthSmartCircleImageView) view.findViewById(R.id.user_icon);
		// The user's own avatar comes from the saved "user_head" preference.
		String photo = self ? PrefTool.getStringData("user_head", "") : friendPhoto;
		if (Util.checkEmpty(photo)) {
			icon.setImageUrl(photo);
		} else {
			icon.setImageResource(R.drawable.center_my_family_head_icon);
		}
		if (!self) {
			TextView name = (TextView) view.findViewById(R.id.tv_name);
			name.setVisibility(showName ? View.VISIBLE : View.GONE);
			name.setText(friendName);
		}

		final EmoticonsTextView content = (EmoticonsTextView) view.findViewById(R.id.content);
		HealthSmartImageView image = (HealthSmartImageView) view.findViewById(R.id.tip_image);
		View voiceLayout = view.findViewById(R.id.voice_layout);
		// Everything is hidden first because a recycled row may still show another message type.
		content.setVisibility(View.GONE);
		image.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.GONE);
		// Cancels a load still pending on a recycled view, so an earlier row's picture does not
		// land here late.
		ImageLoader.getInstance().cancelDisplayTask(image);
		switch (msg.getContentType()) {
		case 1:
			image.setVisibility(View.VISIBLE);
			// A local file is preferred while it exists; otherwise the content field is used as
			// the URL.
			final String picture = hasLocal(msg) ? msg.getLocalPath() : msg.getContent();
			if (hasLocal(msg)) {
				image.setImagePath(picture);
			} else {
				image.setImageUrl2(picture);
			}
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> photos = new ArrayList<String>();
					photos.add(picture);
					context.startActivity(new Intent(context, ImageBrowserActivity.class)
							.putExtra("photos", photos).putExtra("position", 0L));
				}
			});
			break;
		case 2:
			voiceLayout.setVisibility(View.VISIBLE);
			ImageView voice = (ImageView) view.findViewById(R.id.voice);
			voice.setImageResource(self ? R.drawable.voice_left : R.drawable.voice_right);
			((TextView) view.findViewById(R.id.voice_str)).setText(msg.getAudioTime() + "\"");
			voiceLayout.setOnClickListener(new NewRecordPlayClickListener(context, msg, voice, self));
			break;
		// Here the content field is a drawable name; the click is cleared because a recycled view
		// may still carry the picture click.
		case 3:
			image.setVisibility(View.VISIBLE);
			image.setImageResource(context.getResources().getIdentifier(msg.getContent(), "drawable",
					context.getPackageName()));
			image.setOnClickListener(null);
			break;
		default:
			content.setVisibility(View.VISIBLE);
			content.setText(msg.getContent());
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new PopChatBig(context, msg.getContent()).showAtLocation(content, Gravity.CENTER, 0, 0);
				}
			});
			break;
		}

		if (self) {
			// The sending mark shows only for pending rows, and the fail mark only for failed
			// ones.
			view.findViewById(R.id.msg_sending).setVisibility(
					msg.getSendState() == STATE_PENDING ? View.VISIBLE : View.GONE);
			View fail = view.findViewById(R.id.msg_fail);
			fail.setVisibility(msg.getSendState() == STATE_FAILED ? View.VISIBLE : View.GONE);
			fail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks the row pending in memory and in the database; the overriding notify
					// then scans and resends it. failed already removed it from sending, so it is
					// accepted again.
					setState(msg, STATE_PENDING);
					notifyDataSetChanged();
				}
			});
		}
		return view;
	}

	private boolean hasLocal(HealthMsgDetailEntity msg) {
		return Util.checkEmpty(msg.getLocalPath()) && new File(msg.getLocalPath()).exists();
	}

	private String formatTime(long ms) {
		Date d = new Date(ms);
		// A code of 1 shows hour and minute only, 2 adds the "yesterday" prefix, and any other
		// code also shows month and day.
		int day = Util.isYeaterday(d, null);
		if (day == 1) {
			return hm.format(d);
		} else if (day == 2) {
			return "昨天 " + hm.format(d);
		}
		return mdhm.format(d);
	}

	private void sendPending() {
		for (HealthMsgDetailEntity msg : data) {
			// add returns false for an insertTime already in flight, so repeated notifies do not
			// send twice.
			if (msg.getSendState() == STATE_PENDING && sending.add(msg.getInsertTime())) {
				send(msg);
			}
		}
	}

	/** Pictures and voice clips are uploaded first; the message then carries the upload's key. */
	private void send(final HealthMsgDetailEntity msg) {
		// Pictures and voice clips both go through uploadImage with the local path.
		if (msg.getContentType() == 1 || msg.getContentType() == 2) {
			QiniuUploadUitls.getInstance().uploadImage(msg.getLocalPath(),
					new QiniuUploadUitls.QiniuUploadUitlsListener() {
						@Override
						public void onSucess(String fileKey) {
							post(msg, fileKey);
						}

						@Override
						public void onProgress(int present) {
						}

						@Override
						public void onError(int statusCode, String error) {
							// Upload errors mark the row failed without a toast.
							failed(msg, null);
						}
					});
		} else {
			// Text and emoticon rows are posted with their content as it is.
			post(msg, msg.getContent());
		}
	}

	private void post(final HealthMsgDetailEntity msg, final String content) {
		StringZipRequest request = new StringZipRequest(Method.POST, Constant.URL_MAIN + SEND_PATH,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ResMsgNew rm = null;
						try {
							Gson gson = new Gson();
							// The body is URL-decoded before parsing; any exception, such as bad
							// JSON or a missing head, falls through to failed.
							rm = gson.fromJson(URLDecoder.decode(response, "UTF-8"), ResMsgNew.class);
							if (rm.getHead().getState().equals("0000") && Util.checkEmpty(rm.getBody())) {
								// A JSON round trip turns the generic body into an entity.
								HealthMsgDetailEntity sent = gson.fromJson(gson.toJson(rm.getBody()),
										HealthMsgDetailEntity.class);
								sending.remove(msg.getInsertTime());
								msg.setSendState(STATE_SENT);
								// Server values replace local ones only when present.
								if (sent.getCreateTime() > 0) {
									msg.setCreateTime(sent.getCreateTime());
								}
								if (Util.checkEmpty(sent.getContent())) {
									msg.setContent(sent.getContent());
								}
								dao.updateChat(msg.getInsertTime(), STATE_SENT, msg.getCreateTime(),
										msg.getContent());
								// The base notify refreshes rows without rescanning for pending
								// ones.
								LeaveMsgDetialAdapter.super.notifyDataSetChanged();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The server's message becomes the toast text when the head was parsed.
						failed(msg, rm != null && rm.getHead() != null ? rm.getHead().getMsg() : null);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						failed(msg, null);
					}
				}) {
			@Override
			protected String getParamsNew() {
				// LinkedHashMap keeps the parameters in the order they are put, for createParam.
				Map<String, String> params = new LinkedHashMap<String, String>();
				params.put("friendId", friendAccountId);
				params.put("type", chatType);
				params.put("contentType", "" + msg.getContentType());
				params.put("content", content);
				params.put("audioTime", "" + msg.getAudioTime());
				return createParam(params);
			}
		};
		// Requests go on the shared queue from KxHttpBase, not one owned by this adapter.
		mQueue.add(request);
	}

	private void failed(HealthMsgDetailEntity msg, String reason) {
		// Removing the key lets a later retry send the row again.
		sending.remove(msg.getInsertTime());
		setState(msg, STATE_FAILED);
		if (Util.checkEmpty(reason)) {
			Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
		}
		super.notifyDataSetChanged();
	}

	private void setState(HealthMsgDetailEntity msg, int state) {
		msg.setSendState(state);
		// The database is kept in step, so a reload shows the same state.
		dao.updateChat(msg.getInsertTime(), state);
	}
}
