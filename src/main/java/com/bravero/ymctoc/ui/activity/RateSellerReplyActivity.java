/*
 * Lets a seller write a reply to a buyer's rating and returns the updated rating to the screen
 * that opened it. The static startActivity puts the Evaluate under the key "evaluate" and starts
 * this screen for a result. onCreate reads that Evaluate back, fills the header views, and wires
 * the long-press edit menu, the 140-character limit and the submit button. Submitting first passes
 * isContentValid, then submitReply posts the trimmed text and, on success, copies the server's
 * reply fields into the same Evaluate and returns it with RESULT_OK. onLayoutChange scrolls the
 * page down when the soft keyboard shrinks the ScrollView.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.OrderRateApis;
import com.bravero.ymctoc.net.http.response.EvaluateResult;
import com.bravero.ymctoc.net.model.Evaluate;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

public class RateSellerReplyActivity extends BaseActivity implements View.OnLayoutChangeListener {

	// 标题栏
	private YmTitleBar titleBar;

	// 发表按钮
	private TextView commitView;
	// 评价用户头像
	private WebImageView rateUserLogo;
	// 评价用户名称
	private TextView rateUserName;
	// 评价产品图像
	private WebImageView rateItemImage;
	// 评价
	private TextView rateContentView;
	// 评价时间
	private TextView rateTimeView;
	// 发表评价输入框
	private EditText replyInput;
	// 输入框已输入字数
	private TextView lengthCounterView;

	// 滚动容器
	private ScrollView scrollView;

	// 评价
	private Evaluate evaluate;
	// 评价用户信息
	private User rateUser;

	/**
	 * Shows a three-item list dialog whose positions are fixed: 0 trims the input and selects all
	 * of it, 1 copies labeltext (the trimmed input as it was at long-press time, not the current
	 * text), and 2 appends the trimmed clipboard text to the trimmed input and puts the cursor at
	 * the end; any other position does nothing.
	 */
	private void showEditMenu(final String labeltext, final Context context, final EditText editText) {
		String[] items = new String[] { "全选", "复制", "粘贴" };
		DialogUtils.showListDialog(this, "", items, null, null, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 1) {
					CTOCUtils.copy(labeltext, context);
				} else if (position == 0) {
					editText.setText(editText.getText().toString().trim());
					editText.selectAll();
				} else if (position == 2) {
					ClipboardManager clipboard = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					CharSequence clipText = clipboard.getText();
					// An empty clipboard yields null here, which becomes an empty string, so the
					// paste then only re-trims the input.
					String pasteText = clipText == null ? "" : clipText.toString().trim();
					editText.setText(editText.getText().toString().trim() + pasteText);
					editText.setSelection(editText.length());
				}
			}
		});
	}
	/**
	 * Whitespace-only input counts as empty, so a reply made only of spaces is rejected with a
	 * toast instead of being sent.
	 */
	private boolean isContentValid() {
		String contentStr = replyInput.getText().toString().trim();
		if (TextUtils.isEmpty(contentStr)) {
			showToast(R.string.common_content_limit);
			return false;
		}
		return true;
	}

	/**
	 * Sends the trimmed input as a seller reply for this rating; the loading indicator shown here
	 * is hidden both in onFailed and in handleResult.
	 */
	private void submitReply() {
		showLoadingProgress();
		OrderRateApis.replyRate(evaluate.id, Evaluate.EvaluateReplyStatus.SELLER_REPLY, replyInput.getText().toString().trim(),
				new ResponseCallbackImpl() {
					@Override
					public void onSuccess(Object object) {
						this.handleResult((EvaluateResult) object);
					}

					@Override
					public Object getContextOrFragment() {
						return RateSellerReplyActivity.this;
					}

					@Override
					public void onFailed(Throwable error, int status) {
						hideLoadingProgress();
						YmToastUtils.showToast(RateSellerReplyActivity.this, R.string.operate_failed);
					}

					public void handleResult(EvaluateResult result) {
						hideLoadingProgress();
						// Only the reply, reply time and status are copied from the server's
						// Evaluate into the one received in the intent, so every other field the
						// caller passed in comes back unchanged under the same "evaluate" key.
						if (result != null && result.isSucceeded()) {
							showToast(result.getServerMsg());
							Intent intent = new Intent();
							Evaluate newEvaluate = result.getEvaluate();
							evaluate.setReply(newEvaluate.getReply());
							evaluate.setReplyTime(newEvaluate.getReplyTime());
							evaluate.setStatus(newEvaluate.getStatus());
							intent.putExtra("evaluate", evaluate);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							showToast(result.serverMsg);
						}
					}
				});
	}

	/**
	 * The "evaluate" extra key must match the key onCreate reads and the key handleResult returns;
	 * the caller receives the updated rating in onActivityResult under this requestCode.
	 */
	public static void startActivity(Activity starter, int requestCode, Evaluate evaluate) {
		Intent intent = new Intent(starter, RateSellerReplyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("evaluate", evaluate);
		intent.putExtras(bundle);
		starter.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate_seller_reply);

		commitView = (TextView) findViewById(R.id.tv_reply_commit);
		rateUserLogo = (WebImageView) findViewById(R.id.rate_user_logo);
		scrollView = (ScrollView) findViewById(R.id.rate_scrollView);

		rateUserName = (TextView) findViewById(R.id.rate_user_name);
		rateItemImage = (WebImageView) findViewById(R.id.rate_item_img);
		rateContentView = (TextView) findViewById(R.id.rateConten);
		rateTimeView = (TextView) findViewById(R.id.rate_time);
		replyInput = (EditText) findViewById(R.id.ev_reply_content);
		titleBar = (YmTitleBar) findViewById(R.id.titlebar);
		lengthCounterView = (TextView) findViewById(R.id.left_input);

		// Returning true consumes the long press, so only the custom edit menu appears, and only
		// when the input already has text.
		replyInput.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!TextUtils.isEmpty(replyInput.getText())) {
					showEditMenu(replyInput.getText().toString().trim(), RateSellerReplyActivity.this, replyInput);
				}
				return true;
			}
		});
		replyInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return false;
			}
		});

		scrollView.addOnLayoutChangeListener(this);

		// Intent extras take precedence; savedInstanceState is used only when the intent has no
		// extras, and if neither holds an evaluate it stays null and the header views are left as
		// laid out.
		Bundle bundle = null;
		Intent intent = this.getIntent();
		if (intent != null) {
			bundle = intent.getExtras();
		}
		if (bundle == null) {
			bundle = savedInstanceState;
		}
		if (bundle != null) {
			evaluate = (Evaluate) bundle.getSerializable("evaluate");
		}

		if (evaluate != null) {
			rateUser = evaluate.getRateUser();

			// A user without an avatar gets a null URL; the default avatar resource and circle
			// processing are passed in either case.
			rateUserLogo.setImageUrl(rateUser.getAvatar() == null ? null : rateUser.getAvatar().getImageUrl(),
					R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);
			// 评价用户名
			rateUserName.setText(rateUser.nickname);

			// 交易图片
			if (evaluate.rateType >= 1) {
				// A rateType of 1 or more shows the item image, loading it only when an image
				// exists; lower values hide it with INVISIBLE, which keeps its space in the
				// layout.
				rateItemImage.setVisibility(View.VISIBLE);
				if (evaluate.image != null) {
					rateItemImage.setImageUrl(evaluate.image.getImageUrl());
				}
			} else {
				rateItemImage.setVisibility(View.INVISIBLE);
			}
			// 评价内容
			rateContentView.setText(evaluate.getContent());
			// 评价时间
			rateTimeView.setText(evaluate.getCreateTime());
		}

		// Stops ancestor views, including the ScrollView, from intercepting the gesture while it
		// is inside the input so the input can scroll its own text; interception is allowed again
		// on ACTION_UP, and returning false lets the EditText still handle every event.
		replyInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.getParent().requestDisallowInterceptTouchEvent(true);

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});

		replyInput.addTextChangedListener(new TextWatcher() {
			
			private CharSequence lastText;
			private int selectionStart ;
			private int selectionEnd ;

			@Override
			public void afterTextChanged(Editable editable) {
				 // The selection and text are captured on every change, before the length check,
				 // because trimming needs the cursor position the edit left behind.
				 selectionStart = replyInput.getSelectionStart();
				 selectionEnd = replyInput.getSelectionEnd();
				 lastText = editable.toString();
				// Over 140 characters: if the cursor is at 0 (as after a setText) the text is cut
				// to its first 140 characters and the cursor moved to the end; otherwise the
				// character before the cursor is deleted. That deletion changes the text, so this
				// method runs again and removes one more character before the cursor until at most
				// 140 remain, e.g. pasting 3 extra characters at the end removes those last 3.
				if (editable.length() > 140) {
					Toast.makeText(RateSellerReplyActivity.this, "最多输入140字，您输入的已经超了", Toast.LENGTH_SHORT).show();
					if (selectionStart == 0 && selectionEnd == 0) {
						replyInput.setText(lastText.toString().substring(0, 140));
						replyInput.setSelection(replyInput.getText().length());
					} else {
						replyInput.setSelection(selectionEnd);
						editable.delete(selectionStart-1, selectionEnd);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter shows the current length capped at 140, e.g. a 150-character text
				// briefly shows 140 before afterTextChanged trims it.
				if (s.length() >= 140) {
					lengthCounterView.setText(String.valueOf(140));
				} else {
					lengthCounterView.setText(String.valueOf(s.length()));
				}
			}
		});
		// The analytics event is logged only for content that passes validation, just before the
		// request is sent.
		commitView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (isContentValid()) {
					YmAnalysisUtils.customEventWithLable(RateSellerReplyActivity.this, "81", "交易评价");
					submitReply();
				}
			}
		});

		titleBar.setLeftBtnListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				RateSellerReplyActivity.this.finish();
			}
		});
		titleBar.setLeftVisiable(View.VISIBLE);
		titleBar.setRightVisible(View.VISIBLE);
		showRightMore(titleBar);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any popup the title bar holds so it is not left attached to the window of the
		// destroyed activity.
		if (titleBar != null) {
			titleBar.dismissPopWindow();
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		// 软键盘弹出去将scrollView往下滚（保证一直可以输入）
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();// 屏幕高度
		// A bottom edge that rises by more than a third of the screen height is taken as the soft
		// keyboard opening, and both bottoms must be non-zero so the first layout is ignored. E.g.
		// on a 1920-pixel screen the threshold is 640, so a bottom moving from 1800 to 1000
		// scrolls the page 1000 pixels down to keep the input in view.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > screenHeight / 3)) {
			scrollView.smoothScrollBy(0, 1000);
		}
	}
}
