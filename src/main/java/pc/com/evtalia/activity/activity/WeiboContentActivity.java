/*
 * Shows one post, found by the id in the launching intent. WeiboDataMgr supplies the cached base
 * record and, for WEIBO-source posts, the full status bean; together they fill the header, photo,
 * repost block, type icon, speed and distance. For WEIBO posts the screen also fetches the address
 * when it is missing and loads the first page of comments, and it lets a user with a valid token
 * post a comment. Network callbacks only store their results and post a message code to MyHandler,
 * which calls the matching update or *_UI method on the UI thread through a weak reference. onStop
 * writes the loaded comment count back into both cached records.
 */
package pc.com.evtalia.activity.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evtalia.frame.location.LocationService;
import cn.evtalia.trafficmap.activity.ui.view.AsyncImageView;
import cn.evtalia.trafficmap.activity.ui.view.WeiboCommentItemView;
import cn.evtalia.trafficmap.map.tools.MapTools;
import cn.evtalia.trafficmap.mobclickagent.StatisticsAgent;
import cn.evtalia.trafficmap.modul.weibomgr.WeiboDataMgr;
import cn.evtalia.trafficmap.modul.weibomgr.entity.CommentBean;
import cn.evtalia.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata;
import cn.evtalia.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata.Source;
import cn.evtalia.trafficmap.modul.weibomgr.entity.WeiboCommentsBean;
import cn.evtalia.trafficmap.modul.weibomgr.entity.WeiboDarenBean;
import cn.evtalia.trafficmap.modul.weibomgr.entity.WeiboGeoAddressBean;
import cn.evtalia.trafficmap.modul.weibomgr.entity.WeiboStatusBean;
import cn.evtalia.trafficmap.modul.weibomgr.entity.Weibo_Type;
import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboCommentService;
import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboGeoToAddressService;
import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboRequestListener;
import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboTools;
import cn.evtalia.trafficmap.util.CDPoint;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import pc.com.evtalia.activity.R;

/**
 * 查看微博内容
 * 
 */
public class WeiboContentActivity extends MyAppBaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key that holds the post id. onCreate finishes at once when it is missing or
	 * empty, and the repost launch passes the id on under the same key.
	 */
	public static final String WEIBO_ID = "weiboID";
	/**
	 * Created in onCreate before initViewData starts any request, since every request callback
	 * posts to it.
	 */
	MyHandler myHandler;
	/**
	 * Message codes shared by the request callbacks and MyHandler.handleMessage; each code maps to
	 * exactly one UI step.
	 */
	static final int MESSAGE_UP_ADDRESS = 0;
	static final int MESSAGE_UP_COMMENTS = 1;
	static final int MESSAGE_UP_CREATE_COMMENT = 2;
	static final int MESSAGE_LOAD_COMMENTS_FAILED = 3;
	static final int MESSAGE_CREATE_COMMENT_FAILED = 4;

	/**
	 * Target photo width, chosen in onCreate from the exact screen width.
	 */
	int imageWidth = 0;
	/**
	 * Full-size photo URL set by the setViewResource overloads. A tap on the photo opens the
	 * viewer only when this is non-empty.
	 */
	private String imageURL = null;
	AsyncImageView img_userAvatar;
	AsyncImageView img_weiboPhoto;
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
	LinearLayout layout_commentSend;
	EditText edit_weiboComment;
	LinearLayout linearLayout_weiboCommentList;

	/**
	 * Cached base record for weiboID. When WeiboDataMgr has no entry this stays null and
	 * initViewData fills nothing.
	 */
	EvtaliaWeibo_Basedata evtaliaWeibo;

	String weiboID;

	final String TEXT_WEIBOUSER = "text_weiboUser";
	final String TEXT_WEIBOTIME = "text_weiboTime";
	final String TEXT_WEIBOCOMMENT = "text_weiboComment";

	/**
	 * Shows the location text stored on the base record. The geo callback stores the text first
	 * and then posts MESSAGE_UP_ADDRESS, so this runs on the UI thread with the new value.
	 */
	private void updateAddress() {
		if (text_location != null && evtaliaWeibo != null) {
			text_location.setText(evtaliaWeibo.getLocation());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_content);

		myHandler = new MyHandler(this);
		setHeadTitle(R.string.weibo_title_content);

		// Only exact widths match. For example, a 720-pixel display gives 500, while 768 or 1080
		// falls through to the default of 300.
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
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

		// Views are bound before the id check so that initViewData can fill them.
		findViews();
		weiboID = getIntent().getStringExtra(WEIBO_ID);
		if (TextUtils.isEmpty(weiboID)) {
			finish();
		} else {
			initViewData();
		}
	}

	/**
	 * Binds every widget used later and routes the photo and the three buttons to onClick.
	 */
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

	ImageView img_weiboType;
	/**
	 * WEIBO-source posts are filled from the full status bean and get a comment service. SYSTEM
	 * posts hide the comment button and turn repost into share. After the switch, the type icon,
	 * speed and distance are set for any record that was found.
	 */
	private void initViewData() {
		if (!TextUtils.isEmpty(weiboID)) {
			CDPoint weiboPoint = null; 
			evtaliaWeibo = WeiboDataMgr.Instance().getWeiboData(
					weiboID);
			if(evtaliaWeibo != null){
				// This point, built from the record's longitude and latitude, is used both for the
				// address lookup and for the distance to the device.
				weiboPoint = new CDPoint(evtaliaWeibo.getLongitude(),evtaliaWeibo.getLatitude());
				switch (evtaliaWeibo.getSource()) {
				case WEIBO:
					WeiboStatusBean weiboBean = WeiboDataMgr.Instance()
							.GetWeiboData(weiboID);
					// Created once and reused by createComment. Only WEIBO posts get one, and only
					// they keep the comment button visible.
					if (commentService == null) {
						commentService = new WeiboCommentService(this);
					}
					if (weiboBean != null) {
						setViewResource(weiboBean);
						// A non-empty cached address means no lookup is needed. Otherwise the
						// coordinates go to WeiboGeoToAddressService.
						if (weiboBean.getGeoBean() != null
								&& !TextUtils.isEmpty(weiboBean.getGeoBean()
										.getAddress())) {
							updateAddress();
						} else {

							WeiboGeoToAddressService geoToAddressService = new WeiboGeoToAddressService(
									this);
							// Latitude and longitude are passed as strings, in that order. Failure
							// callbacks do nothing, so the location text stays as it was.
							geoToAddressService.getAddress(
									weiboPoint.getLatitude() + "",
									weiboPoint.getLongitude() + "",
									new WeiboRequestListener<WeiboGeoAddressBean>() {

										@Override
										public void onIOException(IOException e) {
										}

										@Override
										public void onError(WeiboException weiboException) {
										}

										@Override
										public void onComplete(
												WeiboGeoAddressBean geoBean) {
											if (geoBean != null) {

												// City, district, street and name are joined with no
												// separator between them.
												StringBuilder strBd = new StringBuilder();
												strBd.append(
														geoBean.getCity_name())
														.append(geoBean
																.getDistrict_name())
														.append(geoBean
																.getStreet())
														.append(geoBean
																.getName());
												// Written to both cached records and to
												// evtaliaWeibo, so this screen and later visits
												// agree.
												WeiboDataMgr.Instance()
														.GetWeiboData(weiboID)
														.setGeoBean(geoBean);
												WeiboDataMgr
														.Instance()
														.getWeiboData(weiboID)
														.setLocation(
																strBd.toString());
												evtaliaWeibo.setLocation(strBd
														.toString());
												Message msg = new Message();
												msg.what = MESSAGE_UP_ADDRESS;
												myHandler.sendMessage(msg);

											}
										}
									});
						}
					}
					break;
				case SYSTEM:
					btn_weibo_comment.setVisibility(View.GONE);
					findViewById(R.id.imt_comment_bottom_arrow).setVisibility(
							View.GONE);
					btn_weibo_repost.setText(R.string.share);
					setViewResource(evtaliaWeibo);
					updateAddress();
					break;
				default:
					break;
				}
			}
			
			if(evtaliaWeibo != null){
				// The stored type string must match a Weibo_Type constant name exactly, as enum
				// valueOf requires.
				Weibo_Type weibo_type = Weibo_Type.valueOf(evtaliaWeibo.getType());
				img_weiboType.setImageResource(weibo_type.getTypeImage());
				
				DecimalFormat decimalFormat = new DecimalFormat("0.0");
				// Speed is stored as text and parsed here. Zero or below shows "<5"; anything else
				// shows one decimal, so 12.345 shows "12.3".
				double speed = Double.parseDouble(evtaliaWeibo.getSpeed());
				if(speed <= 0.0){
					text_speed.setText("<5");
				}else {
					text_speed.setText(decimalFormat.format(speed));
				}
				
				// The distance is shown only when both the post's point and the device's offset
				// location exist.
				Location location2 = LocationService.getOffSetLocation();
				if(weiboPoint != null && location2 != null){
					CDPoint gp1 = new CDPoint(location2);
					CDPoint gp2 = weiboPoint;
					double longitude1 = gp1.getLongitude();
					double latitude1 = gp1.getLatitude();
					double longitude2 = gp2.getLongitude();
					double latitude2 = gp2.getLatitude();

					// GetDistanceByJW takes longitude before latitude for each point. The result
					// is divided by 1000 and shown with one decimal, so a result of 2345 shows
					// "2.3".
					double distance = MapTools.GetDistanceByJW(longitude1,
							latitude1, longitude2, latitude2);
					text_distance.setText(decimalFormat.format(distance/1000)+"");
				}
			}
		}
	}

	/**
	 * Fills the header from a WeiboDarenBean. The avatar is loaded only when a user bean is
	 * present.
	 */
	private void setViewResource(WeiboDarenBean bean) {
		if (bean.getUserBean() != null) {
			img_userAvatar.asyncLoadBitmapFromUrl(bean.getUserBean()
					.getProfile_image_url());
		}
		text_userName.setText(bean.getScreenname());
		text_created_at.setText(bean.getCreated_at());
		if (!TextUtils.isEmpty(bean.getRemark())) {
			text_message.setTextColor(Color.BLACK);
			text_message.setText(bean.getRemark());
		}
		// Whether the middle-size picture exists decides if the photo is shown, but the image
		// loaded and the tap target are both the original picture.
		if (!TextUtils.isEmpty(bean.getBmiddlepic())) {
			imageURL = bean.getOriginalpic();
			img_weiboPhoto.setVisibility(View.VISIBLE);
			img_weiboPhoto.asyncLoadBitmapFromUrl(imageURL);
		} else {
			img_weiboPhoto.setVisibility(View.GONE);
		}

		// Each button label is the resource text followed by the count in parentheses.
		btn_weibo_comment.setText(getString(R.string.comment) + "("
				+ bean.getCommentscount() + ")");
		btn_weibo_repost.setText(getString(R.string.repost) + "("
				+ bean.getRepostscount() + ")");

		// loadingComment returns early unless the post is a WEIBO-source one with an all-digit id.
		loadingComment();
	}

	/**
	 * 微博
	 * 
	 * @param bean
	 */
	private void setViewResource(WeiboStatusBean bean) {
		// Precondition: the status bean carries a user bean, because it is read here without a
		// check.
		img_userAvatar.asyncLoadBitmapFromUrl(bean.getUserBean()
				.getProfile_image_url());
		text_userName.setText(bean.getUserBean().getScreen_name());
		text_created_at.setText(WeiboTools.getAccording_Created_at(bean
				.getCreated_at()));
		if (!TextUtils.isEmpty(bean.getText())) {
			text_message.setTextColor(Color.BLACK);
			text_message.setText(bean.getText());
		}

		// The repost block appears only for a retweet. It shows "name : text" of the original post
		// and the original's thumbnail.
		if (bean.getRetweetedBean() != null) {
			LinearLayout layout_repost = (LinearLayout) this
					.findViewById(R.id.layout_repost);
			TextView text_repost_message = (TextView) this
					.findViewById(R.id.text_repost_message);
			AsyncImageView img_repost_weiboPhoto = (AsyncImageView) this
					.findViewById(R.id.img_repost_weiboPhoto);

			WeiboStatusBean statusBean = bean.getRetweetedBean();
			layout_repost.setVisibility(View.VISIBLE);
			text_repost_message.setText(statusBean.getUserBean()
					.getScreen_name()
					+ " : "
					+ statusBean.getText());
			img_repost_weiboPhoto.asyncLoadBitmapFromUrl(statusBean
					.getThumbnail_pic());
		}
		// Whether a thumbnail exists decides if the photo is shown. The middle-size picture is
		// displayed, and the original URL is kept for the full-screen viewer.
		if (!TextUtils.isEmpty(bean.getThumbnail_pic())) {
			img_weiboPhoto.setVisibility(View.VISIBLE);
			img_weiboPhoto.asyncLoadBitmapFromUrl(bean.getBmiddle_pic());
			imageURL = bean.getOriginal_pic();
		} else {
			img_weiboPhoto.setVisibility(View.GONE);
		}

		btn_weibo_comment.setText(getString(R.string.comment) + "("
				+ bean.getComments_count() + ")");
		btn_weibo_repost.setText(this.getString(R.string.repost) + "("
				+ bean.getReposts_count() + ")");

		// Called after the counts are set, so a later successful comment load can replace the
		// comment count with the size of the loaded list.
		loadingComment();
	}

	/**
	 * Used for SYSTEM posts. The system avatar, name, time and text come straight from the base
	 * record, and the photo is hidden when isPhoto_pic is false. No comments are fetched, because
	 * loadingComment is not called here.
	 */
	private void setViewResource(EvtaliaWeibo_Basedata evtaliaWeibo) {

		if (evtaliaWeibo.getSource() == Source.SYSTEM) {
			img_userAvatar.setImageResource(R.drawable.system_avatar);
		}
		text_userName.setText(evtaliaWeibo.getScreen_name());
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
				intent.putExtra("weibo_photoUrl",
						imageURL);
				startActivity(intent);
			}
			break;

		case R.id.btn_weibo_repost:
			Intent repostIntent = new Intent();

			// SYSTEM posts open the share screen and other posts open the repost screen; both
			// receive the id under WEIBO_ID.
			if (evtaliaWeibo.getSource() == Source.SYSTEM) {
				repostIntent.setClass(this, EvtaliaShareWeiboActivity.class);
			} else {
				repostIntent.setClass(this, WeiboRepostActivity.class);
			}
			repostIntent.putExtra(WEIBO_ID, weiboID);
			startActivity(repostIntent);
			break;

		case R.id.btn_weibo_comment:

			// The send area toggles only while the stored access token is valid. With an expired
			// token the tap does nothing.
			if (layout_commentSend != null) {
				// 判断 Token 是否过期
				if (AccessTokenKeeper.readAccessToken(this).isSessionValid()) {
					if (layout_commentSend.getVisibility() != View.VISIBLE) {
						layout_commentSend.setVisibility(View.VISIBLE);
					} else {
						layout_commentSend.setVisibility(View.GONE);
					}
				}
			}
			break;

		case R.id.btn_weiboCreate_comment:
			createComment();
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pushes the loaded list size into both cached records so that other screens show the new
		// count. An empty or never-loaded list leaves the cached counts unchanged.
		if (comment != null && comment.getCommentList() != null) {
			int commentCount = comment.getCommentList().size();
			if (commentCount > 0) {
				EvtaliaWeibo_Basedata basedata = WeiboDataMgr.Instance()
						.getWeiboData(weiboID);
				if (basedata != null) {
					basedata.setComments_count(commentCount);
				}
				WeiboStatusBean weiboStatusBean = WeiboDataMgr.Instance()
						.GetWeiboData(weiboID);
				if (weiboStatusBean != null) {
					weiboStatusBean.setComments_count(commentCount);
				}
			}
		}
	}

	/**
	 * Last comment page loaded. Each successful load replaces it, and a successful post adds the
	 * new comment at its head.
	 */
	WeiboCommentsBean comment;

	private void loadingComment() {

		// Comments are fetched only for WEIBO posts whose id is all digits, because the id is then
		// parsed with Long.valueOf.
		if (TextUtils.isDigitsOnly(weiboID) && evtaliaWeibo != null
				&& evtaliaWeibo.getSource() == Source.WEIBO) {
			text_toast.setText(R.string.login_http_logingdata);
			text_toast.setVisibility(View.VISIBLE);
		} else {
			return;
		}

		WeiboCommentService service = new WeiboCommentService(this);
		// Requests page 1. A null response posts no message, so the loading text stays visible.
		service.getCommentList(Long.valueOf(weiboID), 1,
				new WeiboRequestListener<WeiboCommentsBean>() {

					@Override
					public void onIOException(IOException ioException) {
						myHandler.sendEmptyMessage(MESSAGE_LOAD_COMMENTS_FAILED);
					}

					@Override
					public void onError(WeiboException weiboException) {
						myHandler.sendEmptyMessage(MESSAGE_LOAD_COMMENTS_FAILED);
					}

					@Override
					public void onComplete(WeiboCommentsBean responseTxt) {
						if (responseTxt != null) {
							comment = responseTxt;
							Message msg = new Message();
							msg.what = MESSAGE_UP_COMMENTS;
							myHandler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Rebuilds the list from scratch; removing the old views first avoids duplicates when this
	 * runs again after a new comment. With no comments, the status text switches to the
	 * empty-comments string.
	 */
	private void weiboCommentListAdapter() {
		if (comment != null) {
			// The list size is read directly, so a loaded bean must carry a list.
			int commentCount = comment.getCommentList().size();
			if (commentCount > 0) {
				text_toast.setVisibility(View.GONE);
				if (linearLayout_weiboCommentList != null) {
					linearLayout_weiboCommentList.removeAllViews();
				}

				List<CommentBean> commentList = comment.getCommentList();
				for (int i = 0; i < commentCount; i++) {
					addCommentView(commentList.get(i));
				}

				btn_weibo_comment.setText(getString(R.string.comment) + "("
						+ commentCount + ")");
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

	WeiboCommentService commentService;

	/**
	 * Blank or whitespace-only text only shows a toast and nothing is sent. Sending uses the
	 * commentService created in initViewData.
	 */
	private void createComment() {
		String commentStr = edit_weiboComment.getText().toString().trim();
		if (TextUtils.isEmpty(commentStr)) {
			Toast.makeText(this, "请填写评论内容", Toast.LENGTH_SHORT).show();
		} else {
			text_toast.setVisibility(View.VISIBLE);
			text_toast.setText(getString(R.string.sending));
			// Input is locked while sending so the same text cannot be sent twice.
			// createComment_UI or createCommentFailed_UI unlocks it.
			btn_weiboCreate_comment.setEnabled(false);
			edit_weiboComment.setEnabled(false);

			commentService.createComment(commentStr, weiboID, false,
					new WeiboRequestListener<CommentBean>() {

						@Override
						public void onIOException(IOException ioException) {
							myHandler.sendEmptyMessage(MESSAGE_CREATE_COMMENT_FAILED);
						}

						@Override
						public void onError(WeiboException weiboException) {
							myHandler.sendEmptyMessage(MESSAGE_CREATE_COMMENT_FAILED);
						}

						@Override
						public void onComplete(CommentBean responseTxt) {
							if (responseTxt == null) {
								myHandler.sendEmptyMessage(MESSAGE_CREATE_COMMENT_FAILED);
							} else {
								// The new comment goes to the head of the loaded list so the
								// redrawn list shows it first. If no page was loaded, the list on
								// screen is not updated.
								if (comment != null && comment.getCommentList() != null) {
									comment.getCommentList().add(0, responseTxt);
								}
								Message msg = new Message();
								msg.what = MESSAGE_UP_CREATE_COMMENT;
								myHandler.sendMessage(msg);

								// Statistics record the post's type, or ORDINARY when there is no
								// base record.
								if (responseTxt != null) {
									if(evtaliaWeibo != null){
										Weibo_Type weibo_type = Weibo_Type.valueOf(evtaliaWeibo.getType());
										StatisticsAgent.weibo_comment(WeiboContentActivity.this, weibo_type);
									}else {
										StatisticsAgent.weibo_comment(WeiboContentActivity.this, Weibo_Type.ORDINARY);
									}
								}

							}
						}
					});
		}
	}

	/**
	 * Runs on the UI thread after a successful post. It hides the send area, redraws the list,
	 * clears the status text and the input, and unlocks the controls.
	 */
	private void createComment_UI() {
		Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();

		layout_commentSend.setVisibility(View.GONE);
		weiboCommentListAdapter();

		text_toast.setText("");
		text_toast.setVisibility(View.GONE);
		btn_weiboCreate_comment.setEnabled(true);
		edit_weiboComment.setText("");
		edit_weiboComment.setEnabled(true);
	}

	/**
	 * On failure the typed text is kept so the user can retry, and the controls are unlocked.
	 */
	private void createCommentFailed_UI() {
		Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
		text_toast.setText("");
		text_toast.setVisibility(View.GONE);
		btn_weiboCreate_comment.setEnabled(true);
		edit_weiboComment.setEnabled(true);
	}

	/**
	 * Holds the activity weakly so pending callbacks do not keep a finished screen alive. Messages
	 * that arrive after the activity has been collected are dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<WeiboContentActivity> mActivity;

		MyHandler(WeiboContentActivity activity) {
			mActivity = new WeakReference<WeiboContentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WeiboContentActivity theActivity = mActivity.get();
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
				// A load failure only changes the status text, which stays visible.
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
