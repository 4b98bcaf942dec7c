/*
 * Runs a feedback screen: the user picks one of three categories, writes a comment, and may attach
 * pictures from a gallery screen or the camera. Gallery picks arrive through the receiver
 * registered in initImage, and camera shots arrive through onActivityResult. Both kinds land in
 * filePathList, which the grid adapter, the count label, the upload and the photo browser all
 * read. On submit, attached pictures are uploaded through QiniuUploadUitls first, and the returned
 * URLs go to addLFeedBack. Without pictures, addLFeedBack is called directly, and dealwithOp
 * handles the server reply.
 */
package com.brinoto.manage.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.ImageUploadDialog;
import com.brinoto.manage.R;
import com.brinoto.manage.adver.ImageBrowserActivity;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.FileUtil;
import com.brinoto.manage.util.QiniuUploadUitls;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;
import com.brinoto.uploadimage.HomeFragmentActivity;
import com.brinoto.uploadimage.MediaGridViewAdapter;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click and item-click listeners; only onItemClick does work, since button clicks
 * use anonymous listeners.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button btnSubmit;
	private EditText mEditText;
	private TextView tvLimit;
	private LinearLayout touchPannel;
	private RadioButton rb_one, rb_two, rb_three;
	private RadioGroup rb;
	private TextView choose_count;
	private GridView reportView;

	private MediaGridViewAdapter adapter1;
	private RequestQueue mQueue = null;
	/**
	 * Feedback category sent as "type"; the radio handlers set it to 1, 2 or 3, and it starts at 1
	 * to match the pre-checked rb_one.
	 */
	private int type = 1;
	/**
	 * Local paths of attached pictures; after a successful upload it is cleared and the returned
	 * URLs are sent instead.
	 */
	private ArrayList<String> filePathList = new ArrayList<String>();
	/**
	 * Not assigned anywhere in this class, so it keeps its default false, and onItemClick takes
	 * the add-picture branch.
	 */
	private boolean isModify;
	/**
	 * Camera output file; showDialog sets it before launching the camera, and onActivityResult
	 * reads it back.
	 */
	private File tempFile;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_setting_feedback);
		initTitleBar(R.string.setting_feedback,"14");
		mQueue = Volley.newRequestQueue(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		// The receiver was registered by initImage, which runs from initView during onCreate.
		unregisterReceiver(imageBroadcastReceiver);
		super.onDestroy();
	}

	private void initView() {
		touchPannel = (LinearLayout) findViewById(R.id.touch_pannel);
		tvLimit = (TextView) findViewById(R.id.tv_limit);
		mEditText = (EditText) findViewById(R.id.edit_content);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		rb_one = (RadioButton) findViewById(R.id.rb_one);
		rb_two = (RadioButton) findViewById(R.id.rb_two);
		rb_three = (RadioButton) findViewById(R.id.rb_three);
		rb = (RadioGroup) findViewById(R.id.rb);
		choose_count = (TextView) findViewById(R.id.choose_count);
		reportView = (GridView) findViewById(R.id.report_view);
		adapter1 = new MediaGridViewAdapter(this, 4, 0, filePathList,false,isModify);
		reportView.setAdapter(adapter1);
		rb.check(R.id.rb_one);
		rb_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unchecks all three buttons before checking the clicked one, so exactly one stays
				// checked and type matches it.
				reset();
				rb_one.setChecked(true);
				type = 1;
			}
		});
		rb_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reset();
				rb_two.setChecked(true);
				type = 2;
			}
		});
		rb_three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reset();
				rb_three.setChecked(true);
				type = 3;
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String str = mEditText.getText().toString();
				// The comment counts as empty when Util.checkEmpty rejects it or nothing remains
				// once spaces are removed. For example, "  a b " becomes "ab", with length 2, so
				// it passes.
				if(!Util.checkEmpty(str)||str.trim().replace(" ", "").length()<1){
					if(type==0){
						showToast("反馈类型不能为空");
					}else{
						showToast("反馈意见为空");
					}
				}else{
					// The 100 limit counts characters without spaces, so "a b c" counts as 3.
					if(str.trim().replace(" ", "").length()>100){
						initConfirmDailog("反馈意见不能超过100个字");
					}else{
						// With no pictures, the empty list is sent as picList at once; otherwise
						// the upload runs first, and its callback submits.
						if(filePathList.size() == 0){
							addLFeedBack(filePathList);
						}else{
							uploadImage();
						}
					}
				}
			}
		});
		
		touchPannel.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard on any touch of the panel; returning false lets the touch
				// still reach the views inside.
				Util.showOrHideSoftInput(FeedBackActivity.this ,false);
				return false;
			}
		});
		
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable arg0) {
				// The counter shows the trimmed length, spaces inside included, so "  hi there "
				// shows "8/100 字".
				String str = mEditText.getText().toString().trim();
				if(Util.checkEmpty(str)){
					tvLimit.setText(str.length()+"/100 字");	
				}else{
					tvLimit.setText("0/100 字");
				}
			}
		});
		initImage();
		// Broadcasts the current list under the same action the receiver above listens for.
		showImage();
		reportView.setOnItemClickListener(this);
		adapter1.setOnImageCountChangeListener(new MediaGridViewAdapter.OnImageCountChangeListener() {
			
			@Override
			public void getImageCount(int selCount) {
				String strSize = "<font color='#42dc83' ><strong>" + selCount + "</strong></font> / 4 张";
				choose_count.setText(Html.fromHtml(strSize));
			}
		});
	}

	public void reset() {
		rb_one.setChecked(false);
		rb_two.setChecked(false);
		rb_three.setChecked(false);
	}

	public void showImage() {
		// The list is created at its declaration, so this check always passes here.
		if (filePathList != null) {
			Intent imageIntent = new Intent();
			imageIntent.setAction("lNc_imageSelectedAction");
			imageIntent.putStringArrayListExtra("list", filePathList);

			sendBroadcast(imageIntent);
		}
	}

	// 注册图片选择结果广播
	public void initImage() {
		IntentFilter imageIntentFilter = new IntentFilter("lNc_imageSelectedAction");
		registerAppReceiver(imageBroadcastReceiver, imageIntentFilter);
	}
	
	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Appends at most the first 10 incoming paths: with 12, indices 0 to 9 are added and
			// the loop breaks at 10.
			List<String> temp = intent.getStringArrayListExtra("list");
			if (temp.size() > 10) {
				for (int i = 0; i < temp.size(); i++) {
					if (i == 10) {
						break;
					}
					filePathList.add(temp.get(i));
				}
			} else {
				filePathList.addAll(temp);
			}
			String strSize = "<font color='#42dc83' ><strong>" + filePathList.size() + "</strong></font> / 4 张";
			choose_count.setText(Html.fromHtml(strSize));
			setAdapter();
		}
	};
	
	private void setAdapter(){
		// The adapter is built in initView, so the else branch is the usual path: it hands the
		// adapter the full list and redraws the grid.
		if(adapter1==null){
			adapter1=new MediaGridViewAdapter(FeedBackActivity.this,4,0,filePathList,false,isModify);
			reportView.setAdapter(adapter1);
		}else{
			adapter1.addAll(filePathList);
			adapter1.notifyDataSetChanged();
		}
	}
	
	/**
	 * fileUrl is either the empty local list or the URLs returned by the upload; the error
	 * listener closes the progress dialog opened here.
	 */
	private void addLFeedBack(final List<String> fileUrl) {
		initDailog();
		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
				Constant.URL_MAIN + "/api/feedback/add", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dealwithOp(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("添加反馈失败,请检查网络连接!");
					}
				}) {
			@Override
			protected String getParamsNew() {
				// Built when Volley serializes the request, so the text is read at send time. The
				// LinkedHashMap keeps the order contents, type, picList.
				Map<String, Object> params = new LinkedHashMap<String, Object>(3);
				params.put("contents", mEditText.getText().toString().trim());
				params.put("type", type + "");
				params.put("picList", fileUrl);
				return StringZipRequest.createParam2(params);
			}
		};
		mQueue.add(postRequest);
	}

	public void dealwithOp(String sb) {
		try {
			dismisPDialog();
			// The body is URL-decoded as UTF-8, then parsed into ResMsgNew. Head state "0000"
			// means success: the text is cleared, a toast shows, and the screen closes. Any other
			// state shows the server's msg. Any exception while decoding, parsing or reading the
			// head shows the generic failure toast.
			String response = URLDecoder.decode(sb, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")) {
				mEditText.setText("");
				showToast("您已经成功提交了反馈!");
				finish();
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			showToast("反馈失败,请检查网络连接!");
		}
	}
	
	public void uploadImage() {
		initDailog();
		// Uploads every local path; progress is ignored. On success, the local list is cleared and
		// the returned URLs are submitted. On error, the dialog is dismissed and a toast shown.
		QiniuUploadUitls.getInstance().uploadImages(filePathList, new QiniuUploadUitls.QiniuUploadListListener() {
			@Override
			public void onSucess(List<String> fileUrl) {
				filePathList.clear();
				addLFeedBack(fileUrl);
			}
			
			@Override
			public void onProgress(int per) {
			}
			
			@Override
			public void onError(List<String> fileUrl, int errorCode, String msg) {
				dismissDialog();
				showToast("上传失败，请检查网络连接!");
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
		super.onActivityResult(requestCode, resultCode, paramIntent);
		// Only the camera is started for a result in this class, so RESULT_OK is the only check;
		// requestCode is not compared.
		if (resultCode == RESULT_OK) {
			String fileName = null;
			Bitmap photo2 = null;
			try {
				if (tempFile != null) {
					photo2 = FileUtil.getPathBitmap(this, tempFile.getAbsolutePath());
				}
				// The saved name is the current time in milliseconds plus ".jpg".
				fileName = new Date().getTime() + ".jpg";
				int degree = FileUtil.readPictureDegree(tempFile.getAbsolutePath());
				// A positive degree from readPictureDegree rotates the bitmap by that amount
				// before saving.
				if (degree > 0) {
					photo2 = FileUtil.rotaingImageView(degree, photo2);
				}
				FileUtil.saveBitmapToJpegFile(photo2, FileUtil.getPathAndClear(fileName));
				// Recycles the bitmap after it is written out, to free its memory.
				if (!photo2.isRecycled()) {
					photo2.recycle();
				}
			} catch (Exception e) {
			}
			// Appends the saved picture's path under Constant.KX_PIC_DIR, then refreshes the count
			// label and the grid the same way the receiver does.
			filePathList.add(Constant.KX_PIC_DIR + fileName);
			if (choose_count != null) {
				String strSize = "<font color='#42dc83' ><strong>" + filePathList.size() + "</strong></font> / 4 张";
				choose_count.setText(Html.fromHtml(strSize));
			}
			setAdapter();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long position) {
		// Uses the long id parameter as the index. With isModify true, tapping an existing picture
		// opens the browser at it. Otherwise only the cell right after the last picture opens the
		// add dialog: with 2 pictures, position 2.
		if (isModify) {
			if (position <= filePathList.size() - 1) {
				Intent intent = new Intent(this, ImageBrowserActivity.class);
				intent.putExtra("photos", filePathList);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		} else {
			if (position == filePathList.size()) {
				showDialog();
				adapter1.setLoaddingNet(false);
			}
		}
	}
	
	protected void showDialog() {
		final ImageUploadDialog dialog = new ImageUploadDialog(this);
		TextView selectView=(TextView) dialog.findViewById(R.id.select);
		TextView takePicture=(TextView) dialog.findViewById(R.id.take_picture);
		selectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Passes total 4 and the current picture count. This is plain startActivity, so
				// nothing returns through onActivityResult.
				Intent intent = new Intent(FeedBackActivity.this, HomeFragmentActivity.class).putExtra(
						"total", 4).putExtra("filePathList", filePathList.size());
				startActivity(intent);
			}
		});
		takePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String state = Environment.getExternalStorageState();
				Intent i = new Intent();
				// tempFile is set before the storage check, so onActivityResult reads the same
				// file the camera writes through EXTRA_OUTPUT.
				tempFile = FileUtil.getFile("tempcap.kxg", 1);
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
					startActivityForResult(intent, 1);
				} else {
					// Without mounted external storage, only a toast is shown and the camera is
					// not started.
					showToast("请检测SD卡是否存在");
				}
			}
		});
		dialog.show();
	}
	
}
