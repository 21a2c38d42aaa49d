/*
 * Builds one row of a weibo comment list. The constructor inflates weibo_comment_items into this
 * LinearLayout and looks up the avatar, user name, comment and time views. initCommentInfo fills
 * those views from a CommentBean and keeps the bean for getCommentBean. The setters can also be
 * called one at a time to change a single field.
 */
package pc.trafficmap.activity.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pc.com.evtalia.activity.R;
import pc.trafficmap.modul.weibomgr.entity.CommentBean;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboTools;

/**
 * @description：显示微博评论列表的单条评论视图
 */
public class WeiboCommentItemView extends LinearLayout {

	/** 头像 */
	private AsyncImageView img_userAvatar;
	/** 微博用户名称 */
	private TextView text_weiboUser;
	/** 评论内容 */
	private TextView text_weiboComment;
	/** 评论时长 */
	private TextView text_commentTime;
	/** 此微博内容的评论Bean */
	private CommentBean comment;

	public WeiboCommentItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 将layout加载到本类中
		inflater.inflate(R.layout.weibo_comment_items, this);

		// Each id must exist in weibo_comment_items with the type it is cast to; otherwise the
		// lookup or the cast fails here.
		img_userAvatar = (AsyncImageView) findViewById(R.id.img_userAvatar);
		text_weiboUser = (TextView) findViewById(R.id.text_weiboUser);
		text_weiboComment = (TextView) findViewById(R.id.text_weiboComment);
		text_commentTime = (TextView) findViewById(R.id.text_commentTime);
	}

	/**
	 * 将commentBean中的信息进行初始化
	 * 
	 * @param comment
	 */
	public void initCommentInfo(CommentBean comment) {
		// A null comment leaves the stored bean and every view unchanged. A non-null comment is
		// expected to carry a user bean.
		if (comment != null) {
			// 将comment对象进行赋值
			this.comment = comment;

			// 将评论中的信息进行初始化
			this.setImagePortraitURL(comment.getUserBean().getProfile_image_url());
			this.setTextUserName(comment.getUserBean().getName());
			this.setTextComment(comment.getText());
			// The raw created_at value passes through two WeiboTools conversions before it is
			// shown.
			this.setTextCommentTime(WeiboTools.getAccording_Created_at(WeiboTools.getCreated_at(comment.getCreated_at())));
		}
	}

	/** 得到此评论的CommentBean */
	public CommentBean getCommentBean() {
		// Returns null until initCommentInfo has received a non-null comment.
		return comment;
	}

	/** 设置评论用户头像 */
	public void setImagePortraitResource(int resId) {
		img_userAvatar.setImageResource(resId);
	}

	/** 设置评论用户头像 */
	public void setImagePortraitBitmap(Bitmap bitmap) {
		img_userAvatar.setImageBitmap(bitmap);
	}

	/** 设置评论用户头像 */
	public void setImagePortraitURL(String urlStr) {
		// 将头像设置为圆角状
		img_userAvatar.setImageRoundedCorner(true);
		// 使用异步 ImageView
		img_userAvatar.asyncLoadBitmapFromUrl(urlStr);
	}

	/** 设置评论用户昵称 */
	public void setTextUserName(String userName) {
		text_weiboUser.setText(userName);
	}

	/** 设置评论内容 */
	public void setTextComment(String comment) {
		text_weiboComment.setText(comment);
	}

	/** 设置评论时间 */
	public void setTextCommentTime(String timeStr) {
		text_commentTime.setText(timeStr);
	}
}
