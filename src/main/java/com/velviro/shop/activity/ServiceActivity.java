/*
 * Service hub: a two-column grid of service entries plus two buttons, each opening either
 * ShopListActivity with a shopCategory extra or ManageMoneyActivity. On start it requests location
 * permission and, once that is granted, starts LocationUtil. The activity is registered on the
 * event bus so that the Integer event 9 copies the latest AMap location into
 * GlobalVariables.globalLocationBean. A denied permission and a return with request code 100 both
 * call requestOtherOne again, and the bus registration made in onCreate is undone in onDestroy.
 */
package com.velviro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.LocationBean;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LocationUtil;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PermissionRequestUtil;
import com.velviro.mamagemoney.activity.ManageMoneyActivity;
import com.velviro.shop.adpater.ServerAdapter;
import com.velviro.shop.bean.ServiceItemBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceActivity extends BaseActivity implements View.OnClickListener {

    private ServiceActivity activity;

    @Bind(R.id.id_btn_finance)
    Button idBtnFinance;
    @Bind(R.id.id_btn_shopOnline)
    Button idBtnShopOnline;
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;

    private ServerAdapter serverAdapter;
    private PermissionRequestUtil permissionRequestUtil;//权限申请工具类
    /**
     * One icon per entry of ct_serviceArray, read by index, so that array may hold at most three
     * entries.
     */
    private int[]iconIds=new int[]{R.drawable.icon,R.drawable.icon,R.drawable.icon};
    private List<ServiceItemBean>serviceItems = new ArrayList<>();//功能项的集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_service);
        activity = this;
        ButterKnife.bind(this);
        // Registered before init() requests permission and starts location, so onEventMainThread
        // is already listening when location begins.
        CtUtil.registerEventBus(this);
        initTitleNavBar();
        findViewById();
        setListener();
        init();
    }


    @Override
    protected void findViewById() {
        mTitleTextView.setText(R.string.ct_service);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        requestLocationPermission();//开始请求定位权限

        initServiceItems();
    }
    /**
     * 初始化功能项
     */
    private void initServiceItems()
    {
        String[] stringArray = getResources().getStringArray(R.array.ct_serviceArray);
        ServiceItemBean serviceItemBean = null;
        // Grid positions follow the order of the string array, and the click switch below relies
        // on those positions.
        for(int i=0;i<stringArray.length;i++)
        {
            serviceItemBean = new ServiceItemBean();
            serviceItemBean.setResDrawable(iconIds[i]);
            serviceItemBean.setItemTitle(stringArray[i]);
            serviceItems.add(serviceItemBean);
        }

        serverAdapter = new ServerAdapter(serviceItems);
        idRecycler.setLayoutManager(new GridLayoutManager(activity,2));//网格布局，2格
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.setAdapter(serverAdapter);
        serverAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                Intent intent = new Intent();
                // Positions 0 and 1 both open ShopListActivity, with shopCategory 2 and 0
                // respectively. Position 2 opens ManageMoneyActivity, the same screen as the
                // finance button, and any other position does nothing.
                switch (position)
                {
                    case 0:
                        intent.setClass(activity,ShopListActivity.class);
                        intent.putExtra("shopCategory",2);//条目分类
                        activity.startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(activity,ShopListActivity.class);
                        intent.putExtra("shopCategory",0);//条目分类
                        activity.startActivity(intent);
                        break;
                    case 2://跳转到理财
                        Intent intent1 = new Intent(activity, ManageMoneyActivity.class);
                        activity.startActivity(intent1);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 运行时权限：请求定位权限
     */
    private void requestLocationPermission() {
        // The callback is held by permissionRequestUtil, and onFailure calls requestOtherOne on
        // that same instance to ask again.
        permissionRequestUtil = new PermissionRequestUtil(this,
                new PermissionRequestUtil.PermissionCallback() {
                    @Override
                    public void onSuccessful() {
                        LocationUtil.getInstance().startLocation();//开始定位
                    }

                    @Override
                    public void onFailure() {
                        permissionRequestUtil.requestOtherOne();
                    }
                });

        // The first request; onSuccessful starts LocationUtil only after permission is granted.
        permissionRequestUtil.requestOtherOne();
    }


    @Override
    protected void onDestroy()
    {
        // Pairs with the registration in onCreate and runs before super.onDestroy.
        CtUtil.unregisterEventBus(this);
        super.onDestroy();
    }

    public void onEventMainThread(Integer msg)
    {
        // Only 9 is handled and any other Integer is ignored. The latest location is read from the
        // LocationUtil singleton and copied field by field into a new LocationBean: latitude,
        // longitude, city, city code, district and ad code.
        switch (msg){
            case 9:
                LogUtils.d("ServiceActivity", "定位成功");
                AMapLocation mAMapLocation = LocationUtil.getInstance().getmAMapLocation();
                LocationBean locationBean = new LocationBean();
                locationBean.setLatitude(mAMapLocation.getLatitude());
                locationBean.setLongitude(mAMapLocation.getLongitude());
                locationBean.setCity(mAMapLocation.getCity());
                locationBean.setCityCode(mAMapLocation.getCityCode());
                locationBean.setDistrict(mAMapLocation.getDistrict());
                locationBean.setAdCode(mAMapLocation.getAdCode());
                Log.d("ServiceActivity","onEventMainThread: "+mAMapLocation.getCity());
                Log.d("ServiceActivity","onEventMainThread: "+mAMapLocation.getLongitude());
                // The global is replaced as a whole rather than edited, and
                // CtUtil.getStringCityName runs only after it is set.
                GlobalVariables.globalLocationBean = locationBean;//给全局设置定位信息
                CtUtil.getStringCityName();


                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 100 restarts the permission request when that screen returns; every
            // code still goes on to super.onActivityResult.
            case 100:
                permissionRequestUtil.requestOtherOne();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.id_btn_finance, R.id.id_btn_shopOnline})
    @Override
    public void onClick(View v) {
        // A second tap too soon after the first is dropped before any intent is built.
        if (CtUtil.isFastDoubleClick()){//防止重复点击
            return;
        }
        Intent intent;
        switch (v.getId()) {
            // The finance button matches grid position 2, and the online-shop button matches grid
            // position 1 with shopCategory 0.
            case R.id.id_btn_finance:
                intent = new Intent(activity, ManageMoneyActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.id_btn_shopOnline:
                intent = new Intent();
                intent.setClass(activity, ShopListActivity.class);
                intent.putExtra("shopCategory",0);//条目分类
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
