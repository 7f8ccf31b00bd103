/*
 * Hosts the new-car home list: a RecyclerView fed by NewCarAdapter, a letter SideBar that jumps to
 * brand groups, and a BuycarPresenter that pushes banners, hot brands, hot boxes, select tags and
 * brand groups back through the View2 callbacks. onCreate reads the required statistics argument.
 * onCreateView builds the views once but starts a fresh presenter on every call. onResume and
 * onPause register and unregister EventBus, so refresh events arrive only while the fragment is
 * resumed. Banner taps either start VIP registration or dispatch the banner's action.
 */
package com.bj58.android.buycar.newcar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bj58.android.buycar.CarNamespace;
import com.bj58.android.buycar.CarRedStore;
import com.bj58.android.buycar.HomeCarFragment;
import com.bj58.android.buycar.R;
import com.bj58.android.buycar.bean.AdDownloadItem;
import com.bj58.android.buycar.bean.BannerData;
import com.bj58.android.buycar.bean.CarAnalyticsAll;
import com.bj58.android.buycar.bean.CarBrandBean;
import com.bj58.android.buycar.bean.CarHotBoxBean;
import com.bj58.android.buycar.bean.CarSelectBean;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.buycar.presenter.BuycarPresenter;
import com.bj58.android.common.CallBack.CallBackUtils;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.event.bean.Action;
import com.bj58.android.common.utils.UtilsDevice;
import com.bj58.android.common.utils.UtilsNet;
import com.bj58.android.commonaction.ActionRouter;
import com.facebook.imagepipeline.image.ImageInfo;
import com.jalledex.Fragment.BaseFragment;
import com.jalledex.helper.ToastUtils;
import com.jalledex.view.SideBar;
import com.jalledex.view.homeIndicator.IndicatorScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewCarFragment extends BaseFragment implements NewCarContract.View2, SideBar.OnTouchingLetterChangedListener {

    private RecyclerView recyclerView;
    private SideBar     sideBar;
    private NewCarAdapter adapter;
    private IndicatorScrollListener indicator;
    private LinearLayoutManager layoutManager;
    private boolean showBackButton = false;
    private int currentBrandIndex = 0;
    /**
     * Its size is the number of rows placed before the brand rows. onTouchingLetterChanged adds it
     * to every letter position.
     */
    private List<Integer> hotIds;

    private Dialog loadingDialog = null;

    private NewCarContract.Presenter presenter;
    /**
     * Read from the arguments in onCreate, before initView passes it to the adapter, so the
     * adapter and the click logs get the same object.
     */
    private CarStatistics statistics;

    private void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        sideBar = (SideBar) rootView.findViewById(R.id.carBrandSideBar);
        sideBar.setOnTouchingLetterChangedListener(this);
        // Five entries, 0 to 4, so letter positions are shifted by five rows.
        hotIds = new ArrayList<>();
        hotIds.add(0);
        hotIds.add(1);
        hotIds.add(2);
        hotIds.add(3);
        hotIds.add(4);
        adapter = new NewCarAdapter(getContext(), hotIds, statistics);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Click type 1 is a banner, 2 a hot brand entry and 4 a select tag. Any other type is
        // ignored.
        adapter.setListener(new NewCarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, int position, View v) {
                if(type == 1){
                    onBannerClick(v);
                }else if(type == 2){
                    // The logged position is 1-based, so a click at position 0 is logged as "1".
                    CarAnalyticsAll.writeClientLogWithIdAndChannel("Car", "BrandHot", String.valueOf(position+1),statistics);
                    // Brands and hot boxes are reloaded only when the clicked position equals
                    // currentBrandIndex, the index last passed to showBrands.
                    if(position == currentBrandIndex){
                        presenter.loadBrands();
                        presenter.loadHotBoxes();
                    }
                }else if(type == 4){
                    // selectList stays null until showSelectList runs. The cast requires the
                    // parent fragment to be a HomeCarFragment.
                    if (selectList == null) {
                        return;
                    }
                    ((HomeCarFragment)getParentFragment()).showSelectedCar(selectList.get(position), 4);
                }
            }
        });

        indicator = new IndicatorScrollListener(recyclerView, getContext(), 2);
    }

    private View rootView;

    @Override
    public void showEmpty() {

    }

    /**
     * The view's tag must hold a BannerData whose action has a non-null pagetype, because a switch
     * on a null String throws NullPointerException.
     */
    public void onBannerClick(View v) {
        BannerData bannerData = (BannerData)v.getTag();
        Action action = bannerData.action;
        String pagetype = action.getPagetype();
        switch (pagetype) {
            case "registervip":
                // With no network or no user id, goToVip(null) opens the VIP page with the stored
                // status. Otherwise the presenter performs the registration.
                if (!UtilsNet.checkNet(getContext()) || TextUtils.isEmpty(UtilsToolsParam.getUserId())) {
                    goToVip((String) null);
                } else {
                    String userid = UtilsToolsParam.getUserId();
                    String imei = UtilsDevice.getImei(UtilsToolsParam.getParamContext());
                    presenter.registerVip(getContext(), userid, imei);
                }
                break;
            default:
                if (bannerData.clientlog != null) {
                    TextUtils.isEmpty(bannerData.clientlog.getActiontype());
                }
                // Every page type other than registervip is routed through ActionRouter with the
                // banner's action.
                ActionRouter.dispatch(getContext(), action);
                break;
        }

    }

    @Override
    public void loadBanner(BannerData bannerData) {
        com.facebook.drawee.backends.pipeline.PipelineDraweeController controller = (com.facebook.drawee.backends.pipeline.PipelineDraweeController) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setUri(com.facebook.common.util.UriUtil.parseUriOrNull(bannerData.imageurl))
                .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String s, Throwable throwable) {
                        super.onFailure(s, throwable);
                        onIntermediateImageFailed(s, throwable);
                    }
                    @Override
                    public void onIntermediateImageFailed(String s, Throwable throwable) {
                        super.onIntermediateImageFailed(s, throwable);
                    }
                })
                .build();
    }

    @Override
    public void accept(NewCarContract.Presenter presenter) {

    }

    /**
     * Maps a touched letter to an adapter row and brings it to the top. For example, if the
     * adapter returns 10, the row is 15 after the five header rows. With rows 12 to 20 visible,
     * child 15 - 12 = 3 is scrolled by its top so it lines up with the list's top.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        if(adapter == null){
            return;
        }
        int letterPos = adapter.getLetterPosition(s);
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition  = layoutManager.findLastVisibleItemPosition();

        // A negative position means the letter has no group, and the list jumps back to row 0.
        if(letterPos >= 0){
            // the brand rows come after the header rows
            if(hotIds != null && hotIds.size() > 0) {
                letterPos += hotIds.size();
            }
            // An off-screen row is only scrolled into view and is not aligned to the top.
            if(letterPos < firstPosition || letterPos > lastPosition){
                recyclerView.scrollToPosition(letterPos);
                return;
            }else {
                // getChildAt counts from the first visible row, so the adapter position is
                // converted to a child index first.
                int pos = letterPos - firstPosition;
                if(pos >= 0 && pos < recyclerView.getChildCount()){
                    int top = recyclerView.getChildAt(pos).getTop();
                    recyclerView.scrollBy(0, top);
                    return;
                }
            }
        }else{
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void showAds(List<AdDownloadItem> list) {

    }

    @Override
    public void showBrands(List<CarBrandBean> data, int index) {
        // Kept so a later hot-brand click can tell whether it hit the current index.
        currentBrandIndex = index;
        adapter.setHotBrands(data, currentBrandIndex);
    }

    @Override
    public void showBrandGroups(List<List<CarBrandBean>> brandData, List<String> letters) {
        adapter.setBrandGroups(brandData, letters);
    }

    @Override
    public void setIndexLetters(String[] letters) {
        sideBar.setIndexLetter(letters);
    }

    /**
     * Any visible loading dialog is closed first. A non-empty message is shown as a toast. A null
     * or empty message opens the VIP page using the stored VIP status.
     */
    public void goToVip(String errorMsg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showToast(errorMsg);
        } else {
            int vipStatus = UtilsToolsParam.getMyVipStatus();
            CallBackUtils.getIGoVipActivity().go2Vip(vipStatus);
        }
    }

    private List<CarSelectBean> selectList;
    @Override
    public void showSelectList(List<CarSelectBean> data) {
        adapter.setSelectBeans(data);
        // Kept so that type-4 clicks can look up the tapped entry by position.
        selectList = data;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void showContent() {

    }

    @Override
    public void showCompare(List<CarSelectBean> data) {

    }

    @Override
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void showHotBoxes(List<CarHotBoxBean> data) {
        adapter.setHotBoxes(data);
    }

    @Override
    public void showBanners(List<BannerData> bannerDatas) {
        adapter.setBanners(bannerDatas);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Statistics are required. Without them the activity is finished and onCreate returns
        // before the back-button flag is read. getArguments must be non-null here.
        statistics = (CarStatistics)getArguments().getSerializable("car_statistics");
        if(statistics == null){
            getActivity().finish();
            return;
        }

        //判断是否显示返回键
        showBackButton = getArguments().getBoolean("buy_car_is_show_back", false);
        // A fragment shown with a back button sets the shared flag. A fragment shown without one
        // reloads and clears that flag in onResume.
        if (showBackButton) {
            CarRedStore.setEnterSecCar(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so initView runs only once. The old presenter is
        // destroyed and a new one starts loading on every call.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_new_car, null);
            initView();
        }
        if (presenter != null) presenter.destroy();
        presenter = new BuycarPresenter(this);
        presenter.load();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * Delivered on the main thread, and only while registered between onResume and onPause. It
     * triggers a refresh of the current presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CarNamespace.CarNamespaceMarker eventMarkerNoStick) {
        presenter.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so each resume and pause registers and
        // unregisters once.
        EventBus.getDefault().unregister(this);
        if(adapter != null){
            adapter.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        //返回的时候重新刷新一下页面
        if (!showBackButton) {
            if (CarRedStore.isEnterSecCar()) {
                presenter.load();
                CarRedStore.setEnterSecCar(false);
            }
        }
        if(adapter != null){
            adapter.consumeFirstRun();
        }
    }

}
