/* Stand-in for the iFlytek speech SDK's ui.RecognizerDialog (the real SDK is not served). Speech
 * recognition is a device service that is not rebuilt: the person types the phrase they would say
 * into the dialog (an EditText and an OK button, built in code). On OK, on the main thread, the
 * listener gets onResult with {"ws":[{"cw":[{"w":"<typed text>"}]}]} and isLast false, then
 * onResult with {"ws":[]} and isLast true (the end of the recognition), and the dialog dismisses. */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

import org.json.JSONObject;

public class RecognizerDialog extends Dialog {
	private RecognizerDialogListener mListener;
	private final EditText mInput;

	public RecognizerDialog(Context context, InitListener initListener) {
		super(context);
		setTitle("语音输入");
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		mInput = new EditText(context);
		mInput.setHint("请输入您要说的话");
		layout.addView(mInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		layout.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	private void confirm() {
		String text = mInput.getText().toString();
		mInput.setText("");
		if (mListener != null) {
			mListener.onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":" + JSONObject.quote(text) + "}]}]}"), false);
			mListener.onResult(new RecognizerResult("{\"ws\":[]}"), true);
		}
		dismiss();
	}
}
