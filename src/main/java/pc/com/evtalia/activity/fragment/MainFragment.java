/*
 * Hosts a two-page swipe pager: the SecretaTrafficFragment page at index 0 and the map page at
 * index 1. The pages are built once in onCreate into mainFramePagers, which the inner adapter
 * reads for count and items. Once the view exists, the injected views are bound, the adapter and
 * page listener are attached, and a swipe tip is shown until a stored flag marks it dismissed.
 * Each page change tells the map fragment to show or hide itself. The adapter keeps
 * mapViewFragment pointing at the instance the fragment manager actually puts on screen.
 */
package pc.com.evtalia.activity.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import pc.com.evtalia.activity.R;
import pc.trafficmap.activity.ui.view.MapViewViewPager;

public class MainFragment extends BasicFragment implements ViewPager.OnPageChangeListener {

    /**
     * List index equals pager position, so the order of the create calls below fixes which page is
     * 0 and which is 1.
     */
    List<Fragment> mainFramePagers = new ArrayList<>();

    MainPagerAdapter pagerAdapter;

    @InjectView(id = R.id.contentViewPagers)
    MapViewViewPager contentViewPagers;

    @InjectView(id = R.id.tipsImageView, click = "hideTipsView")
    View tipsImageView;

    MapViewFragment mapViewFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = R.layout.frag_main;
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        createFragmentPagers();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection fills contentViewPagers and tipsImageView, so it must run before they are used
        // on the next lines.
        InjectUtil.inject(this);
        contentViewPagers.setAdapter(pagerAdapter);
        contentViewPagers.setOnPageChangeListener(this);
        showScrollTips();
    }

    SharedPreferences apptipsPreferences;

    /**
     * Run on every view creation, so the tip reappears on each new view until it has been
     * dismissed once.
     */
    private void showScrollTips(){
        tipsImageView.setVisibility(needScrollLeftTips()?View.VISIBLE : View.GONE);
    }

    boolean needScrollLeftTips(){
        // Opened lazily because getActivity is only usable once the fragment is attached.
        if(apptipsPreferences == null){
            apptipsPreferences = getActivity().getSharedPreferences("apptips", Context.MODE_MULTI_PROCESS);
        }
        // The tip is needed while the key is missing (default -1) or negative; markScrollLeftTips
        // stores 1, which makes this false on later launches.
        return apptipsPreferences.getInt("SCROLL_LEFT_TIPS", -1) < 0 ;
    }

    boolean markScrollLeftTips(){
        if(apptipsPreferences == null){
            apptipsPreferences = getActivity().getSharedPreferences("apptips", Context.MODE_MULTI_PROCESS);
        }
        return apptipsPreferences.edit().putInt("SCROLL_LEFT_TIPS", 1).commit();
    }

    public void hideTipsView(){
        markScrollLeftTips();
        tipsImageView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter with the view releases the pager's hold on the page fragments;
        // onViewCreated attaches it again for the next view.
        contentViewPagers.setAdapter(null);
    }

    void createFragmentPagers(){
        createLeftPager();
        // createLeftPager adds nothing, so the secret page lands at index 0 and the map at index
        // 1, which isSecretaPage and onPageSelected rely on.
        createSecrectPager();
        createMapViewPager();
    }

    void createLeftPager(){

    }

    void createSecrectPager(){
        mainFramePagers.add(new SecretaTrafficFragment());
    }

    void createMapViewPager(){
        // Kept in a field so onPageSelected can reach it; instantiateItem may later swap in a
        // restored instance.
        mapViewFragment = MapViewFragment.instance();
        mainFramePagers.add(mapViewFragment);
    }

    public boolean isSecretaPage(){
        if(contentViewPagers.getCurrentItem() == 0){
            return true;
        }
        return false;
    }

    public void gotoSecretaPage(){
        contentViewPagers.setCurrentItem(0, true);
    }

    public void showTrafficInfoPage(){
        contentViewPagers.setCurrentItem(0, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if(mapViewFragment != null){
            // Position 1 is the map page. Swiping from 0 to 1 shows the map and hands it this
            // fragment for its back button; any other position hides it and stops its location
            // check.
            if(position == 1){
                mapViewFragment.showMapView();
                mapViewFragment.setParentFragment(this);
            }else{
                mapViewFragment.hideMapView();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class MainPagerAdapter extends FragmentPagerAdapter{

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mainFramePagers.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mainFramePagers.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the fragment manager returns the restored fragment without calling
            // getItem, so the field is updated to the instance really shown.
            Object item = super.instantiateItem(container, position);
            if(item instanceof MapViewFragment){
                mapViewFragment = (MapViewFragment) item;
            }
            return item;
        }
    }

}
