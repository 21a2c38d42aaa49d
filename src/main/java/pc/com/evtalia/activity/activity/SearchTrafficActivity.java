/*
 * Shows a searchable traffic list that the user narrows in three ways: typed text, a category
 * button and a letter index. findView links the layout's widgets to this activity's listeners.
 * Typed text re-filters the list on each change. Each of the four buttons switches the list to one
 * category. A letter from the ruler scrolls the list to that letter. Tapping an entry opens
 * GraphicsTrafficActivity. The selected category is stored only as the button's clickable flag,
 * and typeStyle_Button reads that flag back to pick the backgrounds.
 */
package pc.com.evtalia.activity.activity;

import android.content.Intent;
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

import cn.evtalia.trafficmap.activity.adapter.item.SearchItem;
import cn.evtalia.trafficmap.activity.ui.view.AlphabetRulerView;
import cn.evtalia.trafficmap.activity.ui.widget.SearchTrafficListView;
import cn.evtalia.trafficmap.modul.metadatamgr.BusinessAreaInfo;

import pc.com.evtalia.activity.R;

public class SearchTrafficActivity extends MyAppBaseActivity implements View.OnClickListener {
	private SearchTrafficListView listview_search;
	private AlphabetRulerView alphabet_ruler;
	private TextView txt_search_alphabet;
	private EditText edit_search;
	private Button btn_search_area, btn_search_express_way, btn_search_main_road, btn_search_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_search);
		// findView must come after setContentView, because findViewById can only find views once
		// the layout has been inflated.
		findView();
		setHeadTitle(R.string.search_traffic);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 重新加载搜索数据
		listview_search.notifyDataSetChanged();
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
		// The three listener objects are instance field initializers, so they are already assigned
		// before onCreate calls findView.
		listview_search.setOnItemClickListener(searchItemListener);
		alphabet_ruler.setOnSelectListener(selectListener);
		edit_search.addTextChangedListener(searchWathcher);
	}

	private AdapterView.OnItemClickListener searchItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Object item = listview_search.getItemAtPosition(position);

			// Rows whose object is not a SearchItem do nothing.
			if (null != item && item instanceof SearchItem) {
				Intent intent = new Intent(SearchTrafficActivity.this, GraphicsTrafficActivity.class);
				intent.putExtra("id", ((SearchItem) item).getId());
				// The "type" extra is "2" when the item wraps a BusinessAreaInfo and "1" for any
				// other entity. For example, a business-area row sends "2" and a road row sends
				// "1".
				intent.putExtra("type", (((SearchItem) item).getInfoEntity() instanceof BusinessAreaInfo) ? "2" : "1");
				intent.putExtra("name", ((SearchItem) item).getName());
				startActivity(intent);
			}
		}
	};
	private TextWatcher searchWathcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The filter takes the whole field text, not only the changed span. Each keystroke
			// refilters from the full query, and clearing the field passes an empty string.
			listview_search.searchFilter(edit_search.getText().toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private AlphabetRulerView.OnSelectListener selectListener = new AlphabetRulerView.OnSelectListener() {

		@Override
		public void onSelectPosition(String alphabet) {
			showSelectAlphabet(alphabet);
		}
	};

	@Override
	public void onClick(View v) {
		// Each case shows one category, makes its own button unclickable and makes the other three
		// clickable. Because the selected button no longer accepts clicks, pressing it again does
		// nothing. Until the first press, typeStyle_Button has not run, so the layout's
		// backgrounds are shown.
		switch (v.getId()) {
		case R.id.btn_search_area:
			listview_search.showBusinessAreaInfo();
			btn_search_area.setClickable(false);
			btn_search_express_way.setClickable(true);
			btn_search_main_road.setClickable(true);
			btn_search_all.setClickable(true);
			typeStyle_Button();
			break;
		case R.id.btn_search_express_way:
			listview_search.showExpressWayInfo();
			btn_search_express_way.setClickable(false);
			btn_search_area.setClickable(true);
			btn_search_main_road.setClickable(true);
			btn_search_all.setClickable(true);
			typeStyle_Button();
			break;
		case R.id.btn_search_main_road:
			listview_search.showMainRoadInfo();
			btn_search_main_road.setClickable(false);
			btn_search_area.setClickable(true);
			btn_search_express_way.setClickable(true);
			btn_search_all.setClickable(true);
			typeStyle_Button();
			break;
		case R.id.btn_search_all:
			listview_search.showAllInfo();
			btn_search_all.setClickable(false);
			btn_search_area.setClickable(true);
			btn_search_express_way.setClickable(true);
			btn_search_main_road.setClickable(true);
			typeStyle_Button();
			break;
		}
	}

	/**
	 * Turns the clickable flags into backgrounds: an unclickable button gets the selected style
	 * and the rest get the normal style. It must run after the setClickable calls in onClick.
	 */
	private void typeStyle_Button() {

		if (btn_search_area.isClickable()) {
			btn_search_area.setBackgroundResource(R.drawable.btn_nav_search_type);
		} else {
			btn_search_area.setBackgroundResource(R.drawable.style_selected);
		}
		if (btn_search_express_way.isClickable()) {
			btn_search_express_way.setBackgroundResource(R.drawable.btn_nav_search_type);
		} else {
			btn_search_express_way.setBackgroundResource(R.drawable.style_selected);
		}

		if (btn_search_main_road.isClickable()) {
			btn_search_main_road.setBackgroundResource(R.drawable.btn_nav_search_type);
		} else {
			btn_search_main_road.setBackgroundResource(R.drawable.style_selected);
		}

		if (btn_search_all.isClickable()) {
			btn_search_all.setBackgroundResource(R.drawable.btn_nav_search_type);
		} else {
			btn_search_all.setBackgroundResource(R.drawable.style_selected);
		}

	}

	/**
	 * Null or empty letters are ignored.
	 */
	private void showSelectAlphabet(String toastStr) {
		if (!TextUtils.isEmpty(toastStr)) { // 首字母索引变更动画
			// The fade animation runs only when the letter differs from the one shown, compared
			// without case. For example, "b" after "B" does not animate.
			if (!toastStr.equalsIgnoreCase(txt_search_alphabet.getText().toString())) {
				txt_search_alphabet.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
			}
			// The text is stored even though the view is then made invisible, so the next call
			// compares against this letter.
			txt_search_alphabet.setText(toastStr);
			txt_search_alphabet.setVisibility(View.INVISIBLE);
			// 定位ListView首字母的位置
			listview_search.showSelection(toastStr);
		}
	}

}
