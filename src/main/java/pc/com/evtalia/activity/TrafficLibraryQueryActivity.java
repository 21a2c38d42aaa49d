/*
 * Shows a searchable traffic list. Four category buttons choose what SearchTrafficListView shows,
 * each filtered by the current search text. Typing re-filters the list, and the alphabet ruler
 * jumps it to an initial letter. The selected category is marked by making its button
 * non-clickable. typeStyle_Button reads that clickability back to choose each button's background,
 * so the two must be changed in that order.
 */
package pc.com.evtalia.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pc.trafficmap.activity.ui.view.AlphabetRulerView;
import pc.trafficmap.activity.ui.widget.SearchTrafficListView;

public class TrafficLibraryQueryActivity extends MyAppBaseActivity implements
		View.OnClickListener {
	private SearchTrafficListView listview_search;
	private AlphabetRulerView alphabet_ruler;
	private TextView txt_search_alphabet;
	private EditText edit_search;
	private Button btn_search_area, btn_search_express_way, btn_search_main_road,
			btn_search_all;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_search);
		findView();
		setHeadTitle(R.string.search_traffic);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void findView() {
		listview_search = (SearchTrafficListView) findViewById(R.id.listview_search);
		alphabet_ruler = (AlphabetRulerView) findViewById(R.id.alphabet_ruler);
		txt_search_alphabet = (TextView) findViewById(R.id.txt_search_alphabet);
		edit_search = (EditText) findViewById(R.id.edit_search);
		btn_search_area = (Button) findViewById(R.id.btn_search_area);
		btn_search_express_way = (Button) findViewById(R.id.btn_search_express_way);
		btn_search_main_road = (Button) findViewById(R.id.btn_search_main_road);
		btn_search_all = (Button) findViewById(R.id.btn_search_all);
		btn_search_area.setOnClickListener(this);
		btn_search_express_way.setOnClickListener(this);
		btn_search_main_road.setOnClickListener(this);
		btn_search_all.setOnClickListener(this);
		listview_search.setOnItemClickListener(searchItemListener);
		alphabet_ruler.setOnSelectListener(selectListener);
		edit_search.addTextChangedListener(searchWathcher);
		// Simulates a tap on the "all" button, so the screen starts with every item shown and that
		// button styled as selected.
		onClick(btn_search_all);
	}

	@Override
	public void onClick(View v) {
		// Each case filters its category by the current search text. It makes only the chosen
		// button non-clickable, so tapping it again does nothing, and re-enables the other three
		// before restyling.
		switch (v.getId()) {
		case R.id.btn_search_area:
			listview_search.showBusinessAreaInfo(edit_search.getText().toString());
			btn_search_area.setClickable(false);
			btn_search_express_way.setClickable(true);
			btn_search_main_road.setClickable(true);
			btn_search_all.setClickable(true);
			typeStyle_Button();
			break;
		case R.id.btn_search_express_way :

			listview_search.showExpressWayInfo(edit_search.getText().toString());
			btn_search_express_way.setClickable(false);
			btn_search_area.setClickable(true);
			btn_search_main_road.setClickable(true);
			btn_search_all.setClickable(true);
			typeStyle_Button();
			break;
		case R.id.btn_search_main_road:
			listview_search.showMainRoadInfo(edit_search.getText().toString());
			btn_search_main_road.setClickable(false);
			btn_search_area.setClickable(true);
			btn_search_express_way.setClickable(true);
			btn_search_all.setClickable(true);
			typeStyle_Button();
			break;
		case R.id.btn_search_all:
			listview_search.showAllInfo(edit_search.getText().toString());
			btn_search_all.setClickable(false);
			btn_search_area.setClickable(true);
			btn_search_express_way.setClickable(true);
			btn_search_main_road.setClickable(true);
			typeStyle_Button();
			break;
		}
	}

	private void showSelectAlphabet(String toastStr) {
		// An empty letter from the ruler is ignored.
		if (!TextUtils.isEmpty(toastStr)) { // 首字母索引变更动画
			// The fade animation runs only when the letter actually changes, compared without
			// case, so "a" after "A" does not animate.
			if (!toastStr.equalsIgnoreCase(txt_search_alphabet.getText().toString())) {
				txt_search_alphabet.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
			}
			txt_search_alphabet.setText(toastStr);
			// The letter label is set but left invisible after the animation is started.
			txt_search_alphabet.setVisibility(View.INVISIBLE);
			// 定位ListView首字母的位置
			listview_search.showSelection(toastStr);
		}
	}

	/**
	 * Clickability is the only selection state: a non-clickable button gets the selected
	 * background and every clickable one gets the normal background.
	 */
	private void typeStyle_Button(){
		if (btn_search_area.isClickable()) {
			btn_search_area
					.setBackgroundResource(R.drawable.btn_nav_search_type);
		} else {
			btn_search_area.setBackgroundResource(R.drawable.style_selected);
		}
		if (btn_search_express_way.isClickable()) {
			btn_search_express_way
					.setBackgroundResource(R.drawable.btn_nav_search_type);
		} else {
			btn_search_express_way.setBackgroundResource(R.drawable.style_selected);
		}
		if (btn_search_main_road.isClickable()) {
			btn_search_main_road
					.setBackgroundResource(R.drawable.btn_nav_search_type);
		} else {
            btn_search_main_road.setBackgroundResource(R.drawable.style_selected);
		}
		if (btn_search_all.isClickable()) {
			btn_search_all
					.setBackgroundResource(R.drawable.btn_nav_search_type);
		} else {
			btn_search_all.setBackgroundResource(R.drawable.style_selected);
		}
	}
	private AdapterView.OnItemClickListener searchItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
		}
	};
	private AlphabetRulerView.OnSelectListener selectListener = new AlphabetRulerView.OnSelectListener() {
		@Override
		public void onSelectPosition(String position) {
			showSelectAlphabet(position);
		}
	};
	private TextWatcher searchWathcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Passes the whole field text on every change, not only the changed range `s`, so each
			// keystroke filters from the full query.
			listview_search.showCurList(edit_search.getText().toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
