/*
 * Shows one post whose ID arrives in the WEIBO_ID extra, read from the shared WeiboDataMgr store.
 * It renders either a system post or a Weibo status. For Weibo posts it also loads the comment
 * list and fills in a missing address. The user can write a comment or repost the post. Network
 * callbacks only store results (comment, location) and post a message code; MyHandler then runs
 * the matching UI method on the main thread. onStop writes the number of loaded comments back to
 * both store records for this ID, so other screens see the new count.
 */
package pc.com.evtalia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import pc.trafficmap.activity.ui.view.AsyncImageView;
import pc.trafficmap.activity.ui.view.WeiboCommentItemView;
import pc.trafficmap.mobclickagent.StatisticsAgent;
import pc.trafficmap.modul.weibomgr.WeiboDataMgr;
import pc.trafficmap.modul.weibomgr.entity.CommentBean;
import pc.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata;
import pc.trafficmap.modul.weibomgr.entity.WeiboCommentsBean;
import pc.trafficmap.modul.weibomgr.entity.WeiboDarenBean;
import pc.trafficmap.modul.weibomgr.entity.WeiboGeoAddressBean;
import pc.trafficmap.modul.weibomgr.entity.WeiboStatusBean;
import pc.trafficmap.modul.weibomgr.entity.Weibo_Type;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboCommentService;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboGeoToAddressService;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboRequestListener;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboTools;
import pc.trafficmap.util.CDPoint;

/**
 * 新浪微博内容
 *
 */
public class WeiboContentActivity extends MyAppBaseActivity implements View.OnClickListener {

	/**
	 * Message codes shared by the network callbacks and MyHandler.handleMessage; each value picks
	 * one UI update.
	 */
	static final int MESSAGE_UP_ADDRESS = 0;
	static final int MESSAGE_UP_COMMENTS = 1;
	static final int MESSAGE_UP_CREATE_COMMENT = 2;
	static final int MESSAGE_LOAD_COMMENTS_FAILED = 3;
	static final int MESSAGE_CREATE_COMMENT_FAILED = 4;
	/**
	 * Intent key for the post ID; also forwarded to the repost and share screens.
	 */
	public static final String WEIBO_ID = "weiboID";

	AsyncImageView img_userAvatar;
	AsyncImageView img_weiboPhoto;
	ImageView img_weiboType;
	TextView text_userName;
	TextView text_location;
	TextView text_message;
	TextView text_created_at;
	TextView text_speed;
	TextView text_distance;
	TextView text_toast;
	Button btn_weibo_comment;
	Button btn_weibo_repost;
	Button btn_weiboCreate_comment;

	EditText edit_weiboComment;
	LinearLayout linearLayout_weiboCommentList;
	/** 评论发送的框 */
	LinearLayout layout_commentSend;
	MyHandler myHandler;
	/**
	 * Last comment page fetched; createComment prepends new comments to it, and onStop reads its
	 * size.
	 */
	WeiboCommentsBean comment;
	TextView text_title;
	WeiboCommentService commentService;
	/**
	 * Base store record for weiboID; null when the store has no entry, which is why most methods
	 * check it.
	 */
	EvtaliaWeibo_Basedata evtaliaWeibo;

	String weiboID;
	/** 照片的宽 */
	int imageWidth = 0;

	/**
	 * Full-size photo URL opened on tap; while null or empty, tapping the photo does nothing.
	 */
	private String imageURL = null;
	final String TEXT_WEIBOUSER = "text_weiboUser";
	final String TEXT_WEIBOTIME = "text_weiboTime";
	final String TEXT_WEIBOCOMMENT = "text_weiboComment";

	/**
	 * Called directly when an address is already known, or through MESSAGE_UP_ADDRESS after a
	 * geocode request.
	 */
	private void updateAddress() {
		if (text_location != null && evtaliaWeibo != null) {
			text_location.setText(evtaliaWeibo.getLocation());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_weibo_content);

		myHandler = new MyHandler(this);
		setHeadTitle(R.string.weibo_title_content);
		// /// 按屏幕宽度取得照片缩放的大小
		Display display = getWindowManager().getDefaultDisplay();
		int windowWidth = display.getWidth();
		// Only four exact widths have their own size: a width of 720 gives 500, and any other
		// width, such as 1080, falls back to 300.
		switch (windowWidth) {
		case 480:
			imageWidth = 310;
			break;
		case 540:
			imageWidth = 370;
			break;
		case 640:
			imageWidth = 420;
			break;
		case 720:
			imageWidth = 500;
			break;
		default:
			imageWidth = 300;
			break;
		}
		// /// end 按屏幕宽度取得照片缩放的大小

		findViews();
		// findViews has run by this point because initViewData writes into those views. A missing
		// ID closes the screen before any lookup.
		weiboID = getIntent().getStringExtra(WEIBO_ID);
		if (TextUtils.isEmpty(weiboID)) {
			finish();
		} else {
			initViewData();
		}
	}

	private void findViews() {
		img_userAvatar = (AsyncImageView) findViewById(R.id.img_userAvatar);
		img_userAvatar.setImageRoundedCorner(true);
		img_weiboPhoto = (AsyncImageView) findViewById(R.id.img_weiboPhoto);
		img_weiboType = (ImageView) findViewById(R.id.img_weiboType);
		text_userName = (TextView) findViewById(R.id.text_userName);
		text_location = (TextView) findViewById(R.id.text_location);
		text_message = (TextView) findViewById(R.id.text_message);
		text_created_at = (TextView) findViewById(R.id.text_created_at);
		text_speed = (TextView) findViewById(R.id.text_speed);
		text_distance = (TextView) findViewById(R.id.text_distance);
		text_toast = (TextView) findViewById(R.id.text_toast);
		btn_weibo_comment = (Button) findViewById(R.id.btn_weibo_comment);
		btn_weibo_repost = (Button) findViewById(R.id.btn_weibo_repost);
		btn_weiboCreate_comment = (Button) findViewById(R.id.btn_weiboCreate_comment);
		edit_weiboComment = (EditText) findViewById(R.id.edit_weiboComment);
		linearLayout_weiboCommentList = (LinearLayout) findViewById(R.id.linearLayout_weiboCommentList);
		layout_commentSend = (LinearLayout) findViewById(R.id.layout_commentSend);

		img_weiboPhoto.setOnClickListener(this);
		btn_weibo_comment.setOnClickListener(this);
		btn_weibo_repost.setOnClickListener(this);
		btn_weiboCreate_comment.setOnClickListener(this);
	}

	/**
	 * Looks the ID up twice: getWeiboData gives the base record (source, type, speed, location),
	 * and GetWeiboData gives the Weibo status used for display and comments.
	 */
	private void initViewData() {
		if (!TextUtils.isEmpty(weiboID)) {
			evtaliaWeibo = WeiboDataMgr.Instance().getWeiboData(weiboID);
			if (evtaliaWeibo != null) {
				CDPoint weiboPoint = new CDPoint(evtaliaWeibo.getLongitude(), evtaliaWeibo.getLatitude());
				switch (evtaliaWeibo.getSource()) {
				// System posts cannot be commented on, so the comment button and its arrow are
				// hidden and the repost button is relabelled as share.
				case SYSTEM:
					btn_weibo_comment.setVisibility(View.GONE);
					ImageView imt_comment_bottom_arrow = (ImageView) findViewById(R.id.imt_comment_bottom_arrow);
					imt_comment_bottom_arrow.setVisibility(View.GONE);
					btn_weibo_repost.setText(R.string.share);
					setViewResource(evtaliaWeibo);
					updateAddress();
					break;
				case WEIBO:
					WeiboStatusBean weiboBean = WeiboDataMgr.Instance().GetWeiboData(weiboID);
					// Creates the service that createComment later uses to send comments.
					if (commentService == null) {
						commentService = new WeiboCommentService(this);
					}
					
					if (weiboBean != null) {
						setViewResource(weiboBean);
						// Only asks for an address when the status has no geo data or an empty
						// address; otherwise the stored location is shown.
						if (weiboBean.getGeoBean() == null || TextUtils.isEmpty(weiboBean.getGeoBean().getAddress())) {
							// 获取地址
							WeiboGeoToAddressService geoToAddressService = new WeiboGeoToAddressService(this);
							// Latitude goes first and longitude second, each turned into a string
							// by concatenating it with "".
							geoToAddressService.getAddress("" + weiboPoint.getLatitude(), "" + weiboPoint.getLongitude(), new WeiboRequestListener<WeiboGeoAddressBean>() {
								@Override
								public void onIOException(IOException e) {
								}
								@Override
								public void onError(WeiboException e) {
								}
								@Override
								public void onComplete(WeiboGeoAddressBean response) {
									if (response != null) {
										StringBuilder strBd = new StringBuilder();
										// The address is built by plain concatenation of city,
										// district, street and name, with no separators.
										strBd.append(response.getCity_name()).append(response.getDistrict_name()).append(response.getStreet()).append(response.getName());
										// Writes the result to both store records and the local
										// copy, so opening this post again takes the
										// cached-address branch.
										WeiboDataMgr.Instance().GetWeiboData(weiboID).setGeoBean(response);
										WeiboDataMgr.Instance().getWeiboData(weiboID).setLocation(strBd.toString());
										evtaliaWeibo.setLocation(strBd.toString());

										Message message = new Message();
										message.what = MESSAGE_UP_ADDRESS;
										myHandler.sendMessage(message);
									}
								}
							});
						}else{
							updateAddress();
						}
					
					}
					break;
				default:
					break;
				}
			}
			if (evtaliaWeibo != null) {

				Weibo_Type weibo_type = Weibo_Type.valueOf(evtaliaWeibo.getType());
				img_weiboType.setImageResource(weibo_type.getTypeImage());

				DecimalFormat decimalFormat = new DecimalFormat("0.0");

				// A speed of 0 or less shows "<5"; other values get one decimal place, so 7
				// becomes "7.0".
				double speed = Double.parseDouble(evtaliaWeibo.getSpeed());
				String sped = speed <= 0 ? "<5" : decimalFormat.format(speed);
				text_speed.setText(sped);
			} // end if (evtaliaWeibo != null)
		}// end if (!TextUtils.isEmpty(weiboID))
	}

	/**
	 * Shows the medium picture only when one exists, but stores the original picture's URL for the
	 * full-size view; it then starts loading comments.
	 */
	private void setViewResource(WeiboDarenBean darenBean) {
		if (darenBean.getUserBean() != null) {
			img_userAvatar.asyncLoadBitmapFromUrl(darenBean.getUserBean().getProfile_image_url());
		}
		text_userName.setText(darenBean.getScreenname());
		// ///// 创造时间
		text_created_at.setText(darenBean.getCreated_at());

		if (!TextUtils.isEmpty(darenBean.getRemark())) {
			text_message.setTextColor(Color.BLACK);
			text_message.setText(darenBean.getRemark());
		}
		// ///// 微博图片
		if (!TextUtils.isEmpty(darenBean.getBmiddlepic())) {
			imageURL = darenBean.getOriginalpic();
			img_weiboPhoto.setVisibility(View.VISIBLE);
			img_weiboPhoto.asyncLoadBitmapFromUrl(imageURL);
		} else {
			img_weiboPhoto.setVisibility(View.GONE);
		}
		// ///// end 微博图片

		// ///// 评论数
		btn_weibo_comment.setText(getString(R.string.comment) + "(" + darenBean.getCommentscount() + ")");
		// ///// 转发数
		btn_weibo_repost.setText(getString(R.string.repost) + "(" + darenBean.getRepostscount() + ")");
		loadingComment(); // 自动加载评论列表
	}

	/**
	 * Reads the user bean without checking it, so the status must carry a user.
	 */
	private void setViewResource(WeiboStatusBean weiboBean) {
		// ///// 用户头像
		img_userAvatar.asyncLoadBitmapFromUrl(weiboBean.getUserBean().getProfile_image_url());
		// ///// 用户名称
		text_userName.setText(weiboBean.getUserBean().getScreen_name());
		// ///// 创造时间
		text_created_at.setText(WeiboTools.getAccording_Created_at(weiboBean.getCreated_at()));

		if (!TextUtils.isEmpty(weiboBean.getText())) {
			text_message.setTextColor(Color.BLACK);
			text_message.setText(weiboBean.getText());
		}
		// ///// 转发微博布局
		if (weiboBean.getRetweetedBean() != null) {
			LinearLayout layout_repost = (LinearLayout) findViewById(R.id.layout_repost);
			TextView text_repost_message = (TextView) findViewById(R.id.text_repost_message);
			AsyncImageView img_repost_weiboPhoto = (AsyncImageView) findViewById(R.id.img_repost_weiboPhoto);
			// ///// 转发的信息
			WeiboStatusBean repostBean = weiboBean.getRetweetedBean();
			layout_repost.setVisibility(View.VISIBLE);
			text_repost_message.setText(repostBean.getUserBean().getScreen_name() + " : " + repostBean.getText());
			img_repost_weiboPhoto.asyncLoadBitmapFromUrl(repostBean.getThumbnail_pic());
		}

		// ///// 微博图片
		if (!TextUtils.isEmpty(weiboBean.getThumbnail_pic())) {
			img_weiboPhoto.setVisibility(View.VISIBLE);
			img_weiboPhoto.asyncLoadBitmapFromUrl(weiboBean.getBmiddle_pic());
			imageURL = weiboBean.getOriginal_pic();
		} else {
			img_weiboPhoto.setVisibility(View.GONE);
		}
		// ///// end 微博图片

		// ///// 评论数
		btn_weibo_comment.setText(getString(R.string.comment) + "(" + weiboBean.getComments_count() + ")");
		// ///// 转发数
		btn_weibo_repost.setText(getString(R.string.repost) + "(" + weiboBean.getReposts_count() + ")");
		loadingComment(); // 自动加载评论列表
	}

	/**
	 * Used for system posts: shows a fixed avatar and hides the photo when the record has none.
	 * Unlike the other overloads, it does not load comments.
	 */
	private void setViewResource(EvtaliaWeibo_Basedata evtaliaWeibo) {
		if (evtaliaWeibo.getSource() == EvtaliaWeibo_Basedata.Source.SYSTEM) {
			img_userAvatar.setImageResource(R.drawable.system_avatar);
		}
		text_userName.setText(evtaliaWeibo.getScreen_name());
		// ///// 创造时间
		text_created_at.setText(evtaliaWeibo.getCreated_at());

		if (!TextUtils.isEmpty(evtaliaWeibo.getText())) {
			text_message.setTextColor(Color.BLACK);
			text_message.setText(evtaliaWeibo.getText());
		}

		if (!evtaliaWeibo.isPhoto_pic()) {
			img_weiboPhoto.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_weiboPhoto:
			if (!TextUtils.isEmpty(imageURL)) {
				Intent intent = new Intent(this, WeiboShowPhotoActivity.class);
				intent.putExtra("weibo_photoUrl", imageURL);
				startActivity(intent);
			}
			break;
		case R.id.btn_weibo_repost:
			Intent repostIntent = new Intent();
			// The source decides the target screen; both targets get the same ID.
			if (evtaliaWeibo.getSource() == EvtaliaWeibo_Basedata.Source.SYSTEM) {
				repostIntent.setClass(this, EvtaliaShareWeiboActivity.class);
			} else {
				repostIntent.setClass(this, WeiboRepostActivity.class);
			}
			repostIntent.putExtra(WEIBO_ID, weiboID);
			startActivity(repostIntent);
			break;
		case R.id.btn_weibo_comment:
			// The send box toggles only when a stored access token is still valid; without one the
			// tap does nothing.
			if (layout_commentSend != null && AccessTokenKeeper.readAccessToken(this).isSessionValid()) {
				if (layout_commentSend.getVisibility() != View.VISIBLE)
					layout_commentSend.setVisibility(View.VISIBLE);
				else
					layout_commentSend.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_weiboCreate_comment:
			createComment();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only a non-empty loaded list changes the counts, e.g. 5 loaded plus 1 new comment stores
		// 6 on both records.
		if (comment != null && comment.getCommentList() != null) {
			int size = comment.getCommentList().size();
			if (size > 0) {
				EvtaliaWeibo_Basedata evtaliaWeibo = WeiboDataMgr.Instance().getWeiboData(weiboID);
				if (evtaliaWeibo != null)
					evtaliaWeibo.setComments_count(size);
				WeiboStatusBean weiboBean = WeiboDataMgr.Instance().GetWeiboData(weiboID);
				if (weiboBean != null)
					weiboBean.setComments_count(size);
			}
		}
	}

	/**
	 * 评论列表
	 */
	private void loadingComment() {
		// //////////////// 只有新浪微博才加载评论
		if (TextUtils.isDigitsOnly(weiboID) && evtaliaWeibo != null && evtaliaWeibo.getSource() == EvtaliaWeibo_Basedata.Source.WEIBO) {
			text_toast.setText(R.string.login_http_logingdata);
			text_toast.setVisibility(View.VISIBLE);
			WeiboCommentService commentService = new WeiboCommentService(this);
			commentService.getCommentList(Long.valueOf(weiboID), 1, new WeiboRequestListener<WeiboCommentsBean>() {
				@Override
				public void onIOException(IOException e) {
					myHandler.sendEmptyMessage(MESSAGE_LOAD_COMMENTS_FAILED);
				}

				@Override
				public void onError(WeiboException e) {
					myHandler.sendEmptyMessage(MESSAGE_LOAD_COMMENTS_FAILED);
				}

				@Override
				public void onComplete(WeiboCommentsBean response) {
					if (response != null) {
						comment = response;
						Message message = new Message();
						message.what = MESSAGE_UP_COMMENTS;
						myHandler.sendMessage(message);
					}
				}
			});
		}
	}

	/**
	 * Clears and rebuilds every comment row and updates the count on the button; a null or empty
	 * list shows the no-comment text instead.
	 */
	private void weiboCommentListAdapter() {
		if (comment != null) {
			int size = comment.getCommentList().size();
			if (size > 0) {
				text_toast.setVisibility(View.GONE);
				if (linearLayout_weiboCommentList != null)
					linearLayout_weiboCommentList.removeAllViews();
				List<CommentBean> commentList = comment.getCommentList();
				for (int i = 0; i < size; i++) {
					addCommentView(commentList.get(i));
				}
				btn_weibo_comment.setText(getString(R.string.comment) + "(" + size + ")");
				return;
			}
		}
		text_toast.setText(R.string.null_comment);
	}

	private void addCommentView(CommentBean comment) {
		WeiboCommentItemView itemView = new WeiboCommentItemView(this);
		itemView.initCommentInfo(comment);
		linearLayout_weiboCommentList.addView(itemView);
	}

	/**
	 * 创建评论
	 */
	private void createComment() {
		// The comment is trimmed, so input made only of spaces counts as empty.
		String commentStr = edit_weiboComment.getText().toString().trim();
		if (TextUtils.isEmpty(commentStr)) {
			Toast.makeText(this, "请填写评论内容", Toast.LENGTH_SHORT).show();
		} else {
			text_toast.setVisibility(View.VISIBLE);
			text_toast.setText(getString(R.string.sending));
			// Input is locked while sending and unlocked again in createComment_UI or
			// createCommentFailed_UI.
			btn_weiboCreate_comment.setEnabled(false);
			edit_weiboComment.setEnabled(false);

			// Relies on the commentService created in the WEIBO branch of initViewData.
			commentService.createComment(commentStr, weiboID, false, new WeiboRequestListener<CommentBean>() {

				@Override
				public void onIOException(IOException e) {
					myHandler.sendEmptyMessage(MESSAGE_CREATE_COMMENT_FAILED);
				}

				@Override
				public void onError(WeiboException e) {
					myHandler.sendEmptyMessage(MESSAGE_CREATE_COMMENT_FAILED);
				}

				@Override
				public void onComplete(CommentBean response) {

					if (response == null) {
						myHandler.sendEmptyMessage(MESSAGE_CREATE_COMMENT_FAILED);
					} else {
						// Puts the new comment first; if no list was ever loaded, it is not kept,
						// and the list view rebuilt later shows the no-comment text.
						if (comment != null && comment.getCommentList() != null) {
							comment.getCommentList().add(0, response);
						}
						Message message = new Message();
						message.what = MESSAGE_UP_CREATE_COMMENT;
						myHandler.sendMessage(message);

						// Records a statistics event under the post's type, or under ORDINARY when
						// there is no base record.
						if (response != null) {
							if (evtaliaWeibo != null) {
								StatisticsAgent.weibo_comment(WeiboContentActivity.this, Weibo_Type.valueOf(evtaliaWeibo.getType()));
							} else {
								StatisticsAgent.weibo_comment(WeiboContentActivity.this, Weibo_Type.ORDINARY);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Runs after a successful send: hides the send box, redraws the list including the new
	 * comment, and resets the input.
	 */
	private void createComment_UI() {
		Toast.makeText(WeiboContentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
		layout_commentSend.setVisibility(View.GONE);
		weiboCommentListAdapter();
		// //// 将控件的状态回到初始
		text_toast.setText("");
		text_toast.setVisibility(View.GONE);
		btn_weiboCreate_comment.setEnabled(true);
		edit_weiboComment.setText("");
		edit_weiboComment.setEnabled(true);
	}

	/**
	 * Unlocks the input but keeps the typed text, so the user can send it again.
	 */
	private void createCommentFailed_UI() {
		Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
		text_toast.setText("");
		text_toast.setVisibility(View.GONE);
		btn_weiboCreate_comment.setEnabled(true);
		edit_weiboComment.setEnabled(true);
	}

	/**
	 * Holds the activity weakly so pending network replies do not keep a closed screen alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<WeiboContentActivity> mActivity;

		MyHandler(WeiboContentActivity activity) {
			mActivity = new WeakReference<WeiboContentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WeiboContentActivity theActivity = mActivity.get();
			// Drops the message if the activity has already been garbage collected.
			if (theActivity == null) {
				return;
			}
			switch (msg.what) {
			case MESSAGE_UP_ADDRESS:
				theActivity.updateAddress();
				break;
			case MESSAGE_UP_COMMENTS:
				theActivity.weiboCommentListAdapter();
				break;
			case MESSAGE_UP_CREATE_COMMENT:
				theActivity.createComment_UI();
				break;

			case MESSAGE_LOAD_COMMENTS_FAILED:
				theActivity.text_toast.setText("评论加载失败");
				break;

			case MESSAGE_CREATE_COMMENT_FAILED:
				theActivity.createCommentFailed_UI();
				break;

			default:
				break;
			}
		}
	}

}
