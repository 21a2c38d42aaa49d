/*
 * The Builder collects strings and listeners, and create() builds the whole view tree in code. It
 * is a vertical layout with an optional bold title, an optional scrollable message and a row of
 * buttons. Each button either calls its listener or dismisses the dialog, and the back key sends
 * the negative listener its click only when one is set. The window background is made transparent
 * so that only the dialog_bg drawable shows.
 */
package pc.trafficmap.activity.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import pc.com.evtalia.activity.R;

/**
 * 提示对话框：标题、内容（过长时可滚动）和最多两个按钮，由 Builder 创建。
 * 按钮调用对应的监听器（which 为 BUTTON_POSITIVE / BUTTON_NEGATIVE），由监听器自己关闭对话框；
 * 没有监听器的按钮只关闭对话框。按返回键取消时按“否定”按钮处理。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Setters return the builder for chaining. Each create() call makes a new dialog from the
	 * current values.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// The resource id is resolved at once with the builder's context.
			this.title = context.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Null text leaves this button out; a null listener makes the button only dismiss the
		 * dialog.
		 */
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// requestWindowFeature must run before setContentView, which comes at the end of
			// create().
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Touching outside does not close the dialog, but the back key still cancels it.
			dialog.setCanceledOnTouchOutside(false);

			// 16 dp; at density 2.0 that is 32 px.
			int padding = dip(16);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			// The bottom padding is 8 dp, smaller than the other sides.
			root.setPadding(padding, padding, padding, dip(8));
			root.setBackgroundResource(R.drawable.dialog_bg);

			if (title != null) {
				TextView titleView = new TextView(context);
				titleView.setText(title);
				titleView.setTextSize(18);
				titleView.setTypeface(Typeface.DEFAULT_BOLD);
				titleView.setPadding(0, 0, 0, dip(12));
				root.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
			}

			if (message != null) {
				// 权重让内容过长时缩小滚动区，按钮始终可见
				ScrollView scroll = new ScrollView(context);
				TextView messageView = new TextView(context);
				messageView.setText(message);
				messageView.setTextSize(16);
				scroll.addView(messageView);
				root.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 1f));
			}

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			buttons.setPadding(0, dip(12), 0, 0);
			// The negative button is added first, so it sits on the left and the positive one on
			// the right.
			if (negativeText != null) {
				buttons.addView(createButton(dialog, negativeText, negativeListener,
						DialogInterface.BUTTON_NEGATIVE));
			}
			if (positiveText != null) {
				buttons.addView(createButton(dialog, positiveText, positiveListener,
						DialogInterface.BUTTON_POSITIVE));
			}
			// With neither button set, no empty row is added.
			if (buttons.getChildCount() > 0) {
				root.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
			}

			// Without a negative listener, cancelling just closes the dialog with no callback.
			if (negativeListener != null) {
				final DialogInterface.OnClickListener onCancel = negativeListener;
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						// Passes the same dialog and BUTTON_NEGATIVE, so the listener cannot tell
						// a cancel from a button press.
						onCancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}

			dialog.setContentView(root);
			// Hides the default window background so that the rounded dialog_bg shows on its own.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return dialog;
		}

		private Button createButton(final CustomDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener that wants the dialog closed must dismiss it itself.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			// Zero width with weight 1: two buttons share the row equally, and a single button
			// fills it.
			button.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			return button;
		}

		private int dip(int value) {
			// Converts dp to px rounded to the nearest value: 12 dp at density 1.33 is 15.96 +
			// 0.5, which truncates to 16.
			return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
		}
	}
}
