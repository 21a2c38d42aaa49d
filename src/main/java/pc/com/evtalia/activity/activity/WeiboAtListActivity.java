/*
 * Lets the user pick a Sina Weibo account to mention. The text box starts as "@", and each edit
 * sends the typed text, minus its leading "@", as a lookup through WeiboAtUsersService. A
 * non-empty reply is stored in asList, and a message to MyHandler makes upListAdapter show the
 * nicknames as "@name" rows. Choosing a row, pressing Enter or Done, or pressing Back each go
 * through close. close returns the text as the weibo_at extra with RESULT_OK, or finishes without
 * a result when the text is empty.
 */
package pc.com.evtalia.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.evtalia.trafficmap.modul.weibomgr.entity.WeiboAtUserBean;
import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboAtUsersService;
import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboRequestListener;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import pc.com.evtalia.activity.R;

/**
 * 新浪微博：@列表
 * 
 */
public class WeiboAtListActivity extends BaseListActivity {
	SimpleAdapter adapter;
	List<WeiboAtUserBean> asList;
	/**
	 * Holds the last query sent; a new lookup is made only when the query differs from it,
	 * ignoring case.
	 */
	StringBuilder tempAsStr;
	/**
	 * Key of the result extra that carries the chosen mention text back to the caller.
	 */
	public static final String INTENT_AT = "weibo_at";
	EditText edit_at;
	MyHandler myHandler;
	/**
	 * Cleared once a row is chosen, so the setText in onListItemClick does not start another
	 * lookup.
	 */
	boolean isAtAsyncTask = true;

	final String AT_CODE = "@";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_at_list);
		myHandler = new MyHandler(this);
		edit_at = (EditText) findViewById(R.id.edit_at);
		edit_at.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit_at.setText(AT_CODE);
		// Places the cursor after the "@" so that typed text follows it.
		edit_at.setSelection(1);
		edit_at.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// && binds tighter than ||, so this closes on an Enter key event, or on the Done
				// action even when event is null.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
					close(edit_at.getText().toString());
				}
				return false;
			}
		});
		edit_at.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isAtAsyncTask && !TextUtils.isEmpty(s)) {
					showAtUsers(s.toString());

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 列表选择
	 */
	private void upListAdapter() {
		if (null == asList || asList.size() <= 0) {
			return;
		}
		int size = asList.size();
		String[] atNames = new String[size];
		for (int i = 0; i < size; i++) {
			atNames[i] = AT_CODE + asList.get(i).getNickname();
		}
		if (atNames != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(WeiboAtListActivity.this,
					R.layout.singletext_list_item, atNames);
			setListAdapter(adapter);
		}
	}

	private void showAtUsers(String str) {
		StringBuilder qStr = new StringBuilder(TextUtils.isEmpty(str) ? "" : str);
		if (qStr != null && qStr.toString().startsWith(AT_CODE) && qStr.length() > 0) {
			qStr.deleteCharAt(0);
		}
		// An empty query, for example when the text is just "@", is replaced with "a" so that a
		// lookup is still sent.
		if (TextUtils.isEmpty(qStr)) {
			qStr.append("a");
		}
		// Example: after "@Ab" sends "Ab", editing to "@ab" gives "ab", which equals "Ab" ignoring
		// case, so no request is sent.
		if (TextUtils.isEmpty(tempAsStr) || !tempAsStr.toString().equalsIgnoreCase(qStr.toString())) {

			if (tempAsStr == null) {
				tempAsStr = new StringBuilder(qStr);
			} else {
				tempAsStr.delete(0, tempAsStr.length()).append(qStr).trimToSize();
			}
			WeiboAtUsersService at = new WeiboAtUsersService(this);
			at.atUsers(qStr.toString().trim(), new WeiboRequestListener<List<WeiboAtUserBean>>() {

				// Failures and empty replies change nothing, so the previous suggestions stay on
				// screen.
				@Override
				public void onIOException(IOException e) {
				}

				@Override
				public void onError(WeiboException e) {
				}

				@Override
				public void onComplete(List<WeiboAtUserBean> response) {
					if (null == response || response.isEmpty()) {
						return;
					}
					asList = response;
					Message message = new Message();
					message.what = 0;
					// The list is rebuilt through the handler rather than inside this callback;
					// the handler runs on the thread that created it in onCreate.
					myHandler.sendMessage(message);
				}
			});
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Row positions match asList because upListAdapter builds the rows in the list's order.
		String atNickName = AT_CODE + asList.get(position).getNickname() + " ";
		isAtAsyncTask = false;
		edit_at.setText(atNickName);
		close(atNickName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			close(edit_at.getText().toString());
		}
		// Returns false for every key, including Back after close has already called finish.
		return false;
	}

	/**
	 * 关闭此页面，并返回原页面
	 * 
	 * @param atNickStr
	 */
	private void close(String atNickStr) {
		if (!TextUtils.isEmpty(atNickStr)) {
			Intent intent = new Intent();
			// The returned text is trimmed and then given exactly one trailing space, so "@name  "
			// becomes "@name ".
			intent.putExtra(INTENT_AT, new StringBuilder(atNickStr.trim()).append(" ").toString());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			finish();
		}
	}

	static class MyHandler extends Handler {
		/**
		 * A weak reference lets a finished activity be collected even while a message is still
		 * queued.
		 */
		WeakReference<WeiboAtListActivity> mActivity;

		MyHandler(WeiboAtListActivity activity) {
			mActivity = new WeakReference<WeiboAtListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WeiboAtListActivity theActivity = mActivity.get();
			// the activity may already be collected when the reply arrives
			if (theActivity == null) {
				return;
			}
			switch (msg.what) {
				case 0:
					theActivity.upListAdapter();
					break;

				default:
					break;
			}
		}
	}
}
