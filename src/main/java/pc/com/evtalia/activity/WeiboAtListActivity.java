/*
 * Lets the user pick a Weibo user to mention and returns the chosen text to the calling screen.
 * The edit field starts with "@". Each text change trims the "@" off and asks WeiboAtUsersService
 * for matching users, unless the same query was just sent. A non-empty reply is stored in asList,
 * and MyHandler then rebuilds the list on the main thread. Tapping a row, pressing enter or done,
 * or pressing back all go through close(), which puts the text in the INTENT_AT extra and
 * finishes. isAtAsyncTask is cleared before a picked name is written into the field, so that write
 * does not start another lookup.
 */
package pc.com.evtalia.activity;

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

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import pc.com.evtalia.activity.basic.BaseListActivity;
import pc.trafficmap.modul.weibomgr.entity.WeiboAtUserBean;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboAtUsersService;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboRequestListener;

public class WeiboAtListActivity extends BaseListActivity {
	/**
	 * Prefix that is added to every shown nickname and that the query drops before searching.
	 */
	final String AT_CODE = "@";
	public static final String INTENT_AT = "weibo_at";

	EditText edit_at;
	MyHandler myHandler;
	List<WeiboAtUserBean> asList;
	/**
	 * Holds the last query sent, so retyping the same text does not start another request.
	 */
	StringBuilder tempAsStr;
	SimpleAdapter adapter;
	/**
	 * True while typing should search; set false once a row is picked.
	 */
	boolean isAtAsyncTask =true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_at_list);
		myHandler = new MyHandler(this);
		edit_at = (EditText) findViewById(R.id.edit_at);
		edit_at.setImeOptions(6);
		edit_at.setText(AT_CODE);
		// Puts the caret after the "@" so typed characters follow it.
		edit_at.setSelection(1);
		edit_at.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME actions arrive with a null event, so the null check lets either enter or
				// done close the screen with the typed text.
				if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
					close(edit_at.getText().toString());
				}
				// Returning false lets the framework also run its default handling for the key or
				// action.
				return false;
			}
		});
		edit_at.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(isAtAsyncTask){
					if (!TextUtils.isEmpty(s)) {
						showAtUsers(s.toString());
					}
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

	private void upListAdapter() {
		if (asList != null && asList.size() > 0) {
			int size = asList.size();
			String[] atNames = new String[size];
			for (int i = 0; i < size; i++) {
				atNames[i] = AT_CODE + asList.get(i).getNickname();
			}
			if (atNames != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.singletext_list_item, atNames);
				setListAdapter(adapter);
			}
		}
	}

	private void showAtUsers(String text) {
		StringBuilder qStr = new StringBuilder(TextUtils.isEmpty(text) ? "" : text);
		if (qStr != null && qStr.toString().startsWith(AT_CODE) && qStr.length() > 0) {
			qStr.deleteCharAt(0);
		}
		// Default query when only the @ sign was typed
		if (TextUtils.isEmpty(qStr)) {
			qStr.append("a");
		}
		if (TextUtils.isEmpty(tempAsStr) || !tempAsStr.toString().equalsIgnoreCase(qStr.toString())) {
			if (tempAsStr == null) {
				tempAsStr = new StringBuilder(qStr);
			} else {
				// Reuses the existing builder, overwriting its content with the new query.
				tempAsStr.delete(0, tempAsStr.length()).append(qStr).trimToSize();
			}
			WeiboAtUsersService at = new WeiboAtUsersService(this);
			at.atUsers(qStr.toString().trim(), new WeiboRequestListener<List<WeiboAtUserBean>>() {

				@Override
				public void onIOException(IOException e) {
				}

				@Override
				public void onError(WeiboException e) {
				}

				@Override
				public void onComplete(List<WeiboAtUserBean> response) {
					// An empty or null reply keeps the previous suggestions on screen.
					if (response == null || response.isEmpty()) {
						return;
					}
					// The callback only stores the list; the adapter change is left to MyHandler
					// on the main thread.
					asList = response;
					Message message = new Message();
					message.what = 0;
					myHandler.sendMessage(message);
				}
			});
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String atNickName = AT_CODE + asList.get(position).getNickname() + " ";
		// Must be cleared before setText, because setText fires onTextChanged.
		isAtAsyncTask=false;
		edit_at.setText(atNickName);
		close(atNickName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 reacts only to the first back event of a held key; returning false still
		// lets the default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			close(edit_at.getText().toString());
		}
		return false;
	}

	private void close(String atNickStr) {
		if (!TextUtils.isEmpty(atNickStr)) {
			Intent intent = new Intent();
			intent.putExtra(INTENT_AT, atNickStr.trim() + " ");
			this.setResult(RESULT_OK, intent);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Holds the activity weakly so queued messages do not keep it alive; message 0 refreshes the
	 * list.
	 */
	static class MyHandler extends Handler {
		WeakReference<WeiboAtListActivity> mActivity;
		MyHandler(WeiboAtListActivity activity) {
			mActivity = new WeakReference<WeiboAtListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WeiboAtListActivity theActivity = mActivity.get();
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
