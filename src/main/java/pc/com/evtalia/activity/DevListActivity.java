/*
 * Developer menu that lists debug screens by name and starts the one tapped. Names and screen
 * classes are parallel arrays indexed by list position.
 */
package pc.com.evtalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 开发者选项：列出只供开发调试用的界面，点击打开
 */
public class DevListActivity extends MyAppBaseActivity {

	/** 调试界面，与名称一一对应 */
	private static final Class<?>[] DEV_SCREENS = { DevSecretaryActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_list);
		// Binds the head bar views; it must run before setHeadTitle.
		findView();
		setHeadTitle(R.string.dev_list_title);

		// Must keep the same length and order as DEV_SCREENS, because the row position indexes
		// that array.
		String[] names = { getString(R.string.dev_secretary) };
		ListView listView = (ListView) findViewById(R.id.list_dev);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For the row at position 0, the activity DEV_SCREENS[0] is started.
				startActivity(new Intent(DevListActivity.this, DEV_SCREENS[position]));
			}
		});
	}
}
