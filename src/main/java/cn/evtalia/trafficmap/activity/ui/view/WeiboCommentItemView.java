/*
 * Shows one Weibo comment as a row. The constructor inflates weibo_comment_items into this layout
 * and keeps references to the avatar, user name, comment text and time views. initCommentInfo
 * fills them from a CommentBean: it loads the avatar asynchronously from its URL with rounded
 * corners and formats the creation time through WeiboTools.
 */
package cn.evtalia.trafficmap.activity.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evtalia.trafficmap.modul.weibomgr.entity.CommentBean;
import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboTools;

import pc.com.evtalia.activity.R;

/**微博评论item控件*/
public class WeiboCommentItemView extends LinearLayout {
	private AsyncImageView img_userAvatar;
	private TextView text_weiboUser;
	private TextView text_weiboComment;
	private TextView text_commentTime;
	private CommentBean comment;

	public WeiboCommentItemView(Context context) {
		super(context);

		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this layout makes the inflated views its children, so the findViewById
		// calls below can locate them.
		li.inflate(R.layout.weibo_comment_items, this, true);

		img_userAvatar = (AsyncImageView) findViewById(R.id.img_userAvatar);
		text_weiboUser = (TextView) findViewById(R.id.text_weiboUser);
		text_weiboComment = (TextView) findViewById(R.id.text_weiboComment);
		text_commentTime = (TextView) findViewById(R.id.text_commentTime);
	}
	
	public void initCommentInfo(CommentBean cb)
	{
		// A null bean leaves both the stored comment and the shown content unchanged.
		if(cb != null)
		{
			comment = cb;
			
			setImagePortraitURL(comment.getUserBean().getProfile_image_url());
			setTextUserName(comment.getUserBean().getName());
			setTextComment(comment.getText());
			// The raw created_at value is parsed by getCreated_at and then turned into display
			// text by getAccording_Created_at.
			setTextCommentTime(WeiboTools.getAccording_Created_at(WeiboTools.getCreated_at(comment.getCreated_at())));
		}
	}
	
	public CommentBean getCommentBean() {
		return comment;
	}

	public void setImagePortraitResource(int id) {
		img_userAvatar.setImageResource(id);
	}

	public void setImagePortraitBitmap(Bitmap map) {
		img_userAvatar.setImageBitmap(map);
	}

	public void setImagePortraitURL(String urlStr) {
		// Rounded corners are enabled before the asynchronous load starts.
		img_userAvatar.setImageRoundedCorner(true);
		img_userAvatar.asyncLoadBitmapFromUrl(urlStr);
	}

	public void setTextUserName(String text) {
		text_weiboUser.setText(text);
	}

	public void setTextComment(String text) {
		text_weiboComment.setText(text);
	}
	
	public void setTextCommentTime(String text) {
		text_commentTime.setText(text);
	}
}
