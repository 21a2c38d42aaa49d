/*
 * Builds its list in code, with one clickable row per Weibo_Type value in declaration order,
 * inside a ScrollView so a long list stays reachable. A row click goes through select, which
 * updates the chosen type and the shared EditText. getType then returns the type the compose
 * screen should use.
 */
package pc.trafficmap.activity.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import pc.trafficmap.modul.weibomgr.entity.Weibo_Type;

/**
 * 选择路况微博类型的弹出列表（图标 + 名称）。选中后记下类型，把类型名作为话题 #名称#
 * 插入输入框（替换上一次插入且仍在的话题），然后关闭。未选择时类型为 ORDINARY。
 */
public class WeiboTypePopupWindow extends PopupWindow {

	private EditText editText;
	private Weibo_Type type = Weibo_Type.ORDINARY;
	/** 上一次插入的话题 */
	private String lastTopic;

	public WeiboTypePopupWindow(Context context, EditText editText) {
		super(context);
		this.editText = editText;

		float density = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels with rounding: at density 1.5, padding is 8*1.5+0.5 = 12.5,
		// truncated to 12 px, and the icon is 48 px.
		int padding = (int) (8 * density + 0.5f);
		int iconSize = (int) (32 * density + 0.5f);

		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		for (final Weibo_Type item : Weibo_Type.values()) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding * 2, padding, padding * 3, padding);

			ImageView icon = new ImageView(context);
			icon.setImageResource(item.getTypeImage());
			row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

			TextView name = new TextView(context);
			name.setText(item.getTypeName());
			name.setTextColor(Color.BLACK);
			name.setTextSize(16);
			name.setPadding(padding, 0, 0, 0);
			row.addView(name);

			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(item);
				}
			});
			list.addView(row);
		}
		ScrollView scroll = new ScrollView(context);
		scroll.addView(list);

		setContentView(scroll);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background drawable for outside touches to dismiss it on older
		// Android versions.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
	}

	private void select(Weibo_Type item) {
		type = item;
		String topic = "#" + item.getTypeName() + "#";
		Editable text = editText.getText();
		// indexOf finds the first copy of the last topic, so if the user typed the same text
		// earlier, that copy is the one replaced. Example: with text "jam #A#" and last topic
		// "#A#", choosing B gives "jam #B#".
		int old = lastTopic == null ? -1 : text.toString().indexOf(lastTopic);
		if (old >= 0) {
			text.replace(old, old + lastTopic.length(), topic);
		} else {
			// getSelectionStart is -1 when the field has no cursor; clamping to 0 inserts at the
			// start instead of throwing.
			text.insert(Math.max(editText.getSelectionStart(), 0), topic);
		}
		lastTopic = topic;
		dismiss();
	}

	/**
	 * 选中的类型，未选择时为 ORDINARY
	 */
	public Weibo_Type getType() {
		return type;
	}
}
