/*
 * Counts hand carts found by Bluetooth beacon scan, grouped by area, and uploads the counts on a
 * repeating timer. Beacons are filtered by one shared UUID: a major of 30000 makes the server
 * resolve the current area, and a major of 30001 adds a cart record tagged with that area, the
 * last known coordinate and a timestamp. Switching area, and every timer tick, moves the on-screen
 * list into areaCache as JSON keyed by area id, and a tick uploads the whole cache, clearing it
 * only on success. The querying flag blocks beacon handling while area requests run, and location
 * fixes and the scan start arrive as EventBus integers.
 */
package com.velviro.handcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.axaet.ibeacon.beans.iBeaconClass;
import com.bigkoo.pickerview.OptionsPickerView;
import com.velviro.base.BaseBluetoothOnlyActivity;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.LocationUtil;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PermissionRequestUtil;
import com.velviro.common.util.ToastUtils;
import com.velviro.handcar.adapter.HandCarSearchListAdapter;
import com.velviro.handcar.bean.HandCarBean;
import com.velviro.handcar.bean.HandCartAreaBean;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 手推车盘点界面
 */
public class HandCarSearchActivity extends BaseBluetoothOnlyActivity implements View.OnClickListener {

    private HandCarSearchActivity activity;
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.idRl_choseArea)
    RelativeLayout idRlChoseArea;
    @Bind(R.id.idTv_Area)
    TextView idTvArea;
    @Bind(R.id.idTv_counts)
    TextView idTvCounts;
    /**
     * Backs the area picker; it is refilled in place by queryAreas, and the picker's selected
     * index is read back from it.
     */
    private List<HandCartAreaBean> areas = new ArrayList<>();
    /**
     * Carts seen since the last flush, shared with the adapter; cacheCurrentCars empties it on
     * every area switch and every timer tick.
     */
    private List<HandCarBean> handCars = new ArrayList<>();
    /**
     * Null until the first area is chosen; while it is null, scanned cart beacons are ignored.
     */
    private HandCartAreaBean currentArea; //当前区域
    /**
     * True while an area request is in flight; beacon callbacks neither start another area lookup
     * nor record carts while it is set.
     */
    private boolean querying;
    private HandCarSearchListAdapter adapter;
    private OptionsPickerView areaPicker;
    private PermissionRequestUtil permissionRequest;
    /**
     * Set in initBindData from the bound user; its id is sent with every area, interval and upload
     * request.
     */
    private CompoundsBean compounds;

    private ScheduledExecutorService uploadScheduler;
    /**
     * Maps an area id to a JSON array whose elements are themselves JSON strings of single carts;
     * the whole map is serialised again for upload.
     */
    private ArrayMap<String, String> areaCache = new ArrayMap<>();
    /**
     * Default period of 1 minute, kept when the interval query fails or returns an error code.
     */
    private int uploadInterval = 1; //以分钟为单位
    /**
     * Holds "longitude,latitude" once a location fix arrives and stays empty before that, so early
     * cart records carry an empty coordinate.
     */
    private String coordinate = ""; //经纬度位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_handcar_search);
        activity = this;
        ButterKnife.bind(this);
        // EventBus is registered before init so that location results and the scan-start event
        // sent during setup reach onEventMainThread.
        CtUtil.registerEventBus(this);
        initTitleNavBar();
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        super.findViewById();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Only beacons with this UUID are reported to the listener below.
        setUuidDevice("CACA9375-F24E-4EA7-9794-5BD04ADD03CC"); //公用UUID
        setmILeScanListener(new ILeScanListener() {
            @Override
            public void onLeScanListener(final iBeaconClass.iBeacon iBeacon) {
                // When the querying flag is clear, each beacon with major 30000 sends a server
                // lookup of the area matching its major and minor.
                if (!querying && 30000 == iBeacon.major) {
                    queryAreasByBluetooth(compounds.getId(), iBeacon.major + "", iBeacon.minor + "");
                }
                // Carts are recorded only once an area is set and no area request is running, so
                // each record's area_id matches the area shown on screen.
                if (null != currentArea && !querying && 30001 == iBeacon.major) {
                    HandCarBean handCar = new HandCarBean();
                    handCar.setMajor(iBeacon.major+"");
                    handCar.setMinor(iBeacon.minor+"");
                    handCar.setDistance(iBeacon.distance+"");
                    handCar.setArea_id(currentArea.getId());
                    handCar.setCoordinate(coordinate);
                    // The timestamp is epoch milliseconds from the moment the beacon callback ran.
                    handCar.setInspection_time(new Date().getTime());
                    handCars.add(handCar);
                    // The list goes through removeSameDeviceHandCar right after the add, and the
                    // count below is read afterwards, so it shows the size after that call; for
                    // example three entries left give "3辆".
                    removeSameDeviceHandCar(handCars);
                    idTvCounts.setText(handCars.size()+"辆");
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void init() {
        // The permission request starts before the base class initialisation, and location starts
        // from its success callback.
        initPermission();
        super.init();
        mTitleTextView.setText(R.string.ct_handCarStatisticsText);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        initBindData();
        initRecycler();
    }

    private void initBindData() {
        initAreaPicker();
        // Must run before the two queries below, which both read the compound id; the area query
        // and the interval query then run at the same time.
        compounds = CtUtil.getBindCompoundsBean(activity,CtUtil.getBindUserBean(activity));
        queryAreas(compounds.getId());
        queryUploadInterval(compounds.getId());
    }

    private void initPermission() {
        permissionRequest = new PermissionRequestUtil(this, new PermissionRequestUtil.PermissionCallback() {
            @Override
            public void onSuccessful() {
                // Once permission is granted, GPS is opened if it is off, then location starts;
                // results come back as EventBus codes 9 and 16.
                if (!LocationUtil.getInstance().isOpen(activity)) {
                    LocationUtil.getInstance().openGPS(activity);
                }
                LocationUtil.getInstance().startLocation();
            }

            @Override
            public void onFailure() {
                // A refusal simply asks again, so the user is prompted until permission is
                // granted.
                permissionRequest.requestOtherThree();
            }
        });

        permissionRequest.requestOtherThree();
    }


    private void initRecycler() {
        adapter = new HandCarSearchListAdapter(handCars);
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.addItemDecoration(CtUtil.getDefaultItemDecoration(activity));
        idRecycler.setAdapter(adapter);
    }


    private void initAreaPicker() {
        areaPicker = CtUtil.getOptionsPickerViewUnLinkage(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is an index into areas, so the list must not change between showing the
                // picker and the selection.
                HandCartAreaBean area = areas.get(options1);
                selectArea(area); //选择区域
                // Clears the flag in case the picker was opened while a request was still running,
                // which re-enables beacon handling.
                querying = false;
            }
        }, areas, null, null);
    }

    @OnClick({R.id.idRl_choseArea})
    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before the switch runs.
        if (CtUtil.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.idRl_choseArea:
                showAreaPicker();
                break;
        }
    }


    private void showAreaPicker() {
        // With an empty list a toast shows instead, for example when the area query failed or
        // returned null.
        if (areas.size() > 0) {
            if (null != areaPicker) {
                areaPicker.show();
            }
        } else {
            ToastUtils.showOnceToast(activity, R.string.ct_noHandAreaText);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scheduler is created only by the interval query's callbacks, so it may still be null
        // here; shutdown stops any later ticks.
        if (null != uploadScheduler) {
            uploadScheduler.shutdown();
        }
        CtUtil.unregisterEventBus(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Request code 100 re-runs the same permission request when control returns to
                // this activity.
                permissionRequest.requestOtherThree();
                break;
        }
    }

    public void onEventMainThread(Integer msg) {
        switch (msg) {
            case 9: //定位成功
                LogUtils.d("HandCarSearchActivity", "定位成功:经纬度为" + LocationUtil.getInstance().getmAMapLocation().getLongitude() + ","
                        + LocationUtil.getInstance().getmAMapLocation().getLatitude());
                // Stores the fix as longitude then latitude joined by a comma, e.g. 120.1 and 30.2
                // give "120.1,30.2".
                coordinate = LocationUtil.getInstance().getmAMapLocation().getLongitude()+","+LocationUtil.getInstance().getmAMapLocation().getLatitude() ;
                break;
            case 16: //定位失败
                LogUtils.d("HandCarSearchActivity", "定位失败--------------");
                break;
            case 80: //开始扫描
                // Scanning begins only when this event arrives, not directly from onCreate.
                BeginLeScan();
                break;
        }
    }

    /**
     * 切换区域保存盘点数据
     */
    private void cacheCurrentCars() {
        // With no area chosen, the scanned carts are discarded without being cached.
        if (null != currentArea) {
            if (handCars.size() > 0) {
                List<String> cars = new ArrayList<>();
                for (HandCarBean car : handCars) {
                    cars.add(GsonUtil.toJson(car));
                }
                // The list is stored under the current area id and appended to any earlier entry
                // for the same id that has not yet been uploaded and cleared.
                String json = GsonUtil.toJson(cars);
                String cached = areaCache.get(currentArea.getId());
                if (null != cached) {
                    json = cached.substring(0, cached.length() - 1) + "," + json.substring(1);
                }
                areaCache.put(currentArea.getId(), json);
            }
        }
        // Runs on every call, even when nothing was cached, so the screen list is always empty
        // afterwards.
        handCars.clear();
        idTvCounts.setText(handCars.size()+"辆");
        adapter.notifyDataSetChanged();
    }

    private String cacheToJson() {
        // Produces a JSON object keyed by area id whose values are the already-encoded cart
        // arrays.
        return GsonUtil.toJson(areaCache);
    }

    private void removeUploaded(ArrayMap<String, String> sent) {
        for (int i = 0; i < sent.size(); i++) {
            String key = sent.keyAt(i);
            String uploaded = sent.valueAt(i);
            String current = areaCache.get(key);
            if (uploaded.equals(current)) {
                areaCache.remove(key);
            } else if (null != current
                    && current.startsWith(uploaded.substring(0, uploaded.length() - 1) + ",")) {
                areaCache.put(key, "[" + current.substring(uploaded.length()));
            }
        }
    }

    /**
     * 选择区域
     *
     * @param area
     */
    private void selectArea(HandCartAreaBean area) {
        // Selecting the area that is already current keeps its list; only a different id flushes
        // the old carts into the cache and switches.
        if (null == currentArea
                || !currentArea.getId().equals(area.getId())) {
            cacheCurrentCars(); //缓存已经盘点到的数据
            currentArea = area;
        }
        if (null != currentArea) {
            idTvArea.setText(CtUtil.getEmptyStrIsNull(currentArea.getName()));
        }
    }

    private void startUploadTimer() {
        // Single-threaded, so ticks never overlap; the period is in minutes and must be positive,
        // because scheduleAtFixedRate rejects zero or negative periods with
        // IllegalArgumentException.
        uploadScheduler = Executors.newSingleThreadScheduledExecutor();
        uploadScheduler.scheduleAtFixedRate(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The work moves to the UI thread because handCars,
                                                    // the adapter and areaCache are also touched there
                                                    // by the scan and network callbacks.
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The initial delay is 0, so the first tick flushes
                                                            // and uploads right away; every tick also clears the
                                                            // on-screen list.
                                                            cacheCurrentCars(); //先缓存
                                                            if (areaCache.size() > 0) {
                                                                Log.d("HandCarSearchActivity", "---upload手推车---");
                                                                uploadInspections(compounds.getId(), cacheToJson());
                                                            }
                                                        }
                                                    });
                                                }
                                            }, 0, uploadInterval,
                TimeUnit.MINUTES);
    }

    /**
     * 查询楼栋所有区域
     * @param compoundId
     */
    private void queryAreas(String compoundId) {
        // Set before the network check so that beacon lookups stay blocked while the full area
        // list loads.
        querying = true;
        loadProgressDialog(getString(R.string.ct_queryAreasIngText));
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            querying = false;
        } else {
            RetrofitTools.getApiService().queryHandcarAreas("5", compoundId)
                    .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onCodeError(Object t) {
                            showAreasError((List<HandCartAreaBean>) t);
                        }

                        @Override
                        public void onSuccess(Object t) {
                            showAreas((List<HandCartAreaBean>) t);
                        }

                        public void showAreas(List<HandCartAreaBean> bean) {
                            dismissProgressDialog();
                            // The old list is cleared even when the body is null, which leaves the
                            // picker empty.
                            areas.clear();
                            if (null != bean) {
                                areas.addAll(bean);
                                // The picker opens automatically as soon as areas arrive, so the
                                // user is asked to pick an area on entry.
                                showAreaPicker();
                            }
                            querying = false;
                        }

                        public void showAreasError(List<HandCartAreaBean> bean) {
                            dismissProgressDialog();
                            querying = false;
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }


                        @Override
                        public void onFailure(Throwable t) {
                            dismissProgressDialog();
                            querying = false;
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
        }
    }

    /**
     * 查询单个区域
     * @param compoundId
     * @param major
     * @param minor
     */
    private void queryAreasByBluetooth(String compoundId, String major, String minor) {
        querying = true;
        // Unlike queryAreas, no progress dialog is opened here, so the dismiss calls below only
        // close one that is already showing.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            querying = false;
        } else {
            RetrofitTools.getApiService().queryHandcarAreasByBluetooth("5", compoundId, major, minor)
                    .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onCodeError(Object t) {
                            showAreaError((HandCartAreaBean) t);
                        }

                        @Override
                        public void onSuccess(Object t) {
                            showArea((HandCartAreaBean) t);
                        }

                        public void showArea(HandCartAreaBean bean) {
                            dismissProgressDialog();
                            if (null != bean) {
                                // A beacon-resolved area goes through the same path as a picker
                                // choice, so a changed area flushes the previous area's carts
                                // first.
                                selectArea(bean); //选择区域
                            }
                            querying = false;
                        }

                        public void showAreaError(HandCartAreaBean bean) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                            querying = false;
                        }


                        @Override
                        public void onFailure(Throwable t) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                            querying = false;
                        }
                    });
        }
    }


    /**
     * 查询定义时长
     *
     * @param compoundId
     */
    private void queryUploadInterval(String compoundId) {
        // When offline at this point no upload timer is started, so nothing is uploaded for the
        // rest of this activity's life.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            RetrofitTools.getApiService().queryHandcarUploadTimeInterval("5", compoundId)
                    .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onCodeError(Object t) {
                            showIntervalError((Integer) t);
                        }

                        @Override
                        public void onSuccess(Object t) {
                            setUploadInterval((Integer) t);
                        }

                        public void setUploadInterval(Integer bean) {
                            dismissProgressDialog();
                            // The server value replaces the default before the timer starts, so it
                            // sets the period of every tick.
                            uploadInterval = bean;
                            startUploadTimer();
                        }

                        public void showIntervalError(Integer bean) {
                            dismissProgressDialog();
                            // Error codes and transport failures also start the timer, using the
                            // default one-minute period.
                            startUploadTimer(); //使用默认间隔
                            ToastUtils.showOnceLongToast(activity, R.string.ct_handCarUploadTimeFailText);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            dismissProgressDialog();
                            startUploadTimer(); //使用默认间隔
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
        }
    }

    /**
     * 上传盘点记录
     *
     * @param hfmId
     * @param inspections
     */
    private void uploadInspections(final String hfmId, String inspections) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            final ArrayMap<String, String> sent = new ArrayMap<>(areaCache);
            RetrofitTools.getApiService().uploadHandcarInspections("5", hfmId, inspections)
                    .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        public void onCodeError(Object t) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_handCarStatisticsFailText);

                        }

                        @Override
                        public void onSuccess(Object t) {
                            dismissProgressDialog();
                            // Only a successful upload removes the sent entries from the cache;
                            // after an error the entries stay and are sent again on the next tick.
                            removeUploaded(sent);
                            ToastUtils.showOnceLongToast(activity, R.string.ct_handCarStatisticsSuccessText);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
        }
    }

}
