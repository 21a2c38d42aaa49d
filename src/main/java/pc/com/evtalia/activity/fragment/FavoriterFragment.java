/*
 * Shows the user's favorites in a grid with two modes: a normal mode that opens a favorite's
 * detail on tap, and an editing mode where taps mark items and a toolbar selects all, clears or
 * deletes the marked ones. The mode is switched by putting a different adapter on the same grid,
 * and the left navigation button's text records which mode is active. Two broadcast receivers,
 * registered in onCreate and unregistered in onDestroy, put the screen back into normal mode when
 * their action arrives.
 */
package pc.com.evtalia.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectResource;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.TrafficLibraryQueryActivity;
import pc.trafficmap.activity.adapter.FavoriteGridAdapter;
import pc.trafficmap.activity.adapter.FavoriteManagerGridAdapter;
import pc.trafficmap.modul.favoritesmgr.FavoritesInfo;

public class FavoriterFragment extends BasicFragment {
    /**
     * The two label strings also act as the mode flag: toEditFavoriters compares the left button's
     * current text with favorite_normal to decide which way to switch.
     */
    @InjectResource(string=R.string.favorite_editing)
    String favorite_editing;
    @InjectResource(string=R.string.favorite_normal)
    String favorite_normal;

    List<FavoritesInfo>  favorites = new ArrayList<FavoritesInfo>();

    /**
     * The click attribute names the public method of this fragment that handles the tap, so
     * renaming toEditFavoriters or the other click handlers means updating these annotations too.
     */
    @InjectView(click = "toEditFavoriters", id = R.id.navBtnLeft)
    Button navBtnLeft;
    @InjectView(id=R.id.navTitle)
    TextView navTitle;

    @InjectView(click  = "toAddFavoriter" , id = R.id.navBtnRight)
    Button navBtnRight;

    @InjectView(id=R.id.grd_favorite)
    GridView mGrid;


    @InjectView(id =R.id.toolbar)
    View toolbar;

    @InjectView(click = "selectAllOfFaviretors", id  =R.id.selectAllOfFaviretors)
    View selectAllOfFaviretors;

    @InjectView(click = "selectNoneOfFaviretors", id = R.id.selectNoneOfFaviretors)
    View selectNoneOfFaviretors;

    @InjectView(click = "delectSelectedFaviretors", id =R.id.delectSelectedFaviretors)
    View delectSelectedFaviretors;


    @Inject
    IDialog dialog;



    @InjectView( id  =R.id.btn_favorite_delete)
    Button btn_Delete;


    /**
     * Both receivers check the action again even though each filter names a single action, and
     * both just reload and return to normal mode.
     */
    private BroadcastReceiver cityUpdateBroadcastReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("cn.evtalia.action.cityupdate".equals(intent.getAction())){
                exitModeEditing();
            }
        }
    };

    private BroadcastReceiver collectUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("cn.evtalia.action.COLLECT_CHANGED".equals(intent.getAction())){
                exitModeEditing();
            }
            }
    };


    FavoriteGridAdapter mFavoriteAdapter;
    FavoriteManagerGridAdapter mFavoriteMangerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       getActivity().registerReceiver(cityUpdateBroadcastReceiver, new IntentFilter("cn.evtalia.action.cityupdate"));
      getActivity().registerReceiver(collectUpdateReceiver,new IntentFilter("cn.evtalia.action.COLLECT_CHANGED"));
        // Each adapter is built only if this instance does not already hold one, so a second
        // onCreate on the same instance reuses the existing adapters.
        if(mFavoriteAdapter==null) {
            mFavoriteAdapter = new FavoriteGridAdapter(getActivity());
        }
        if(mFavoriteMangerAdapter==null) {
            mFavoriteMangerAdapter = new FavoriteManagerGridAdapter(getActivity());
        }
        // Sets the layout resource field inherited from BasicFragment.
        layout = R.layout.frag_traffic_favorites;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and resources are injected here, so every call that touches navBtnLeft, mGrid or
        // toolbar has to come after this line; exitModeEditing then starts the screen in normal
        // mode with fresh data.
        InjectUtil.inject(this);
        navTitle.setText(R.string.nav_favitor);
        navBtnLeft.setVisibility(View.VISIBLE);
        mGrid.setOnItemClickListener(favoriteListener);
        exitModeEditing();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same two receiver instances registered in onCreate; they are fields so
        // the same objects can be passed here.
        getActivity().unregisterReceiver(cityUpdateBroadcastReceiver);
        getActivity().unregisterReceiver(collectUpdateReceiver);
    }

    public void toEditFavoriters() {
        if(favorite_normal.equals(navBtnLeft.getText()))
            enterModeEditing();
        else
            exitModeEditing();
    }

    public void toAddFavoriter(){
        getActivity().startActivity(new Intent(getActivity(),TrafficLibraryQueryActivity.class));
    }

    /**
     * Swaps in the manager adapter, asks it to reload its data and shows the selection toolbar;
     * exitModeEditing does the reverse with the normal adapter and hides the toolbar.
     */
    void enterModeEditing() {
        navBtnLeft.setText(favorite_editing);
        mGrid.setAdapter(mFavoriteMangerAdapter);
        mFavoriteMangerAdapter.updateDate();
        toolbar.setVisibility(View.VISIBLE);
    }
    void exitModeEditing(){
        navBtnLeft.setText(favorite_normal);
        mGrid.setAdapter(mFavoriteAdapter);
        mFavoriteAdapter.updateDate();
        toolbar.setVisibility(View.GONE);
    }

    /**
     * The active mode is read from which adapter object the grid currently holds, compared by
     * identity, so one listener serves both modes.
     */
    AdapterView.OnItemClickListener favoriteListener =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(mGrid.getAdapter()==mFavoriteAdapter)
                mFavoriteAdapter.viewFavoriterDetail(position);
            else
                mFavoriteMangerAdapter.markOrNotFaviretor(position);
        }
    };

    /**
     * The toolbar actions always go to the manager adapter; the toolbar is only visible in editing
     * mode, when that adapter is on the grid.
     */
    public  void  selectAllOfFaviretors(){
        mFavoriteMangerAdapter.markAllFaviretorsSelected();
    }

    public void selectNoneOfFaviretors(){
        mFavoriteMangerAdapter.markAllFaviretorsUnSelected();
    }

    public void delectSelectedFaviretors(){
        mFavoriteMangerAdapter.delAllOfSelectedFaviretors();
    }


}
