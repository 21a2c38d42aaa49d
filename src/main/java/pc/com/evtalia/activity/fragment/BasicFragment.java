package pc.com.evtalia.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 界面碎片基础类
 * 
 * Subclasses set {@link #layout} in onCreate; it is inflated here, and the subclasses inject their
 * views in onViewCreated.
 */
public class BasicFragment extends Fragment {

	/** 碎片的布局资源id */
	protected int layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(layout, container, false);
	}
}
