/*
 * Shows a satellite map of the user's school, centred at zoom 19 on coordinates read from
 * DemoApplication, with a single device-location fix drawn on the location layer. Once the views
 * are bound, initValues starts the location client and fetches the school's building list on a
 * background thread. That thread replaces `list` and posts a code to `handler`; on code 2, setData
 * adds one titled marker per building. The search button clears the map and fetches again with the
 * typed keyword. Tapping a marker opens a popup above it, and tapping the popup asks for a walking
 * route from `latLng` to that marker, which onGetWalkingRouteResult draws.
 */
package com.albetia.school;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.BuildListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 学校地图
 */
public class SchoolMapActivity extends Activity implements OnGetRoutePlanResultListener{
    private MapView mapView;
    private ImageView backImageView;
    /**
     * Copied from DemoApplication in initValues; they never follow the live GPS fix.
     */
    private double la = 0.0;
    private double lo = 0.0;
    /**
     * Built from la and lo, this is both the initial map centre and the start point of every
     * walking route in routePlan.
     */
    private LatLng latLng;
    /**
     * School id read from the stored user properties and sent as university_id in every
     * building-list request.
     */
    private String sid = "";
    private List<BuildListModel> list;
    private HashMap<String,String> map;
    /**
     * Search keyword sent as key_word; it stays empty until the search button is first pressed.
     */
    private String key = "";
    private EditText searchEditText;
    private ImageView searchImageView;
    BaiduMap mBaiduMap;
    private InfoWindow mInfoWindow;
    //定位相关
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private LocationClientOption.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    /**
     * While true, each received fix also animates the map centre to the fix.
     */
    boolean isFirstLoc = true;// 是否首次定位
    //路线规划相关
    RoutePlanSearch mSearch = null;
    /**
     * Reset to -1 each time a walking route is drawn.
     */
    int nodeIndex = -2;//节点索引,供浏览节点时使用
    RouteLine route = null;
    OverlayManager routeOverlay = null;
    //是否用默认图标
    boolean useDefaultIcon = false;
    /**
     * Created on the main thread, so handleMessage runs there even though the codes are posted
     * from getList's worker thread: 0 means an empty response, 1 means no buildings, and 2 means
     * markers should be drawn from `list`.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    TipUtils.showToast(SchoolMapActivity.this,
                            R.string.net_error);
                    break;
                case 1:
                    // 没有数据
                    TipUtils.showToast(SchoolMapActivity.this,
                            R.string.no_data);
                    break;
                case 2:

                    setData();
                    break;
                default:
                    break;
            }
        };
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_map);
        // Order matters here: initValues calls mapView.getMap(), so initView must bind mapView
        // first, and initListeners uses mBaiduMap, which initValues assigns.
        initView();
        initValues();
        initListeners();
    }

    private void initView() {
        mapView = (MapView) findViewById(R.id.bmapView);
        backImageView = (ImageView) findViewById(R.id.iv_map_back);
        searchEditText = (EditText) findViewById(R.id.et_map);
        searchImageView = (ImageView) findViewById(R.id.iv_map_search);
        // The search object is released in onDestroy; this activity receives its results through
        // the OnGetRoutePlanResultListener callbacks.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
    }

    private void initValues() {
        sid = UserInfoUtils.getUserProperty(this,
                UserInfoUtils.SCHOOL_ID);
        list = new ArrayList<BuildListModel>();
        la = DemoApplication.la;
        lo = DemoApplication.lo;
        latLng = new LatLng(la, lo);
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(latLng);
        mBaiduMap = mapView.getMap();
        //卫星地图 ,mBaiduMap是地图控制器对象
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        //改变地图状态
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.zoomTo(19);
        // The zoom and the centre are applied as two separate status updates, so the map ends at
        // zoom 19 centred on latLng.
        mBaiduMap.setMapStatus(statusUpdate);
        mBaiduMap.setMapStatus(u);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll asks for the fix in the coordinate system that Baidu maps use, so it can be
        // placed on the map without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // In the Baidu location SDK, a span of 0 requests one fix rather than periodic updates.
        option.setScanSpan(0);
        mLocClient.setLocOption(option);
        mLocClient.start();
        getList();
    }

    private void initListeners() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                key = searchEditText.getText().toString();
                // Removes the existing building markers and any drawn route before the new results
                // arrive.
                mBaiduMap.clear();
                if (list!=null&&list.size()>0) {
                    list.clear();
                }
                // The worker thread assigns a freshly parsed list anyway, so the clear above only
                // matters if the request fails.
                getList();
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A plain Button styled with the popup drawable serves as the info-window content.
                Button button = new Button(getApplicationContext());
                button.setBackgroundResource(R.drawable.popup);
                LatLng ll = marker.getPosition();
                //将地理坐标转换成屏幕坐标
                Point p = mBaiduMap.getProjection().toScreenLocation(ll);
                // This lifts the anchor 47 pixels above the marker so the popup sits over the icon
                // instead of covering it; for example, a marker at screen (200, 500) gets a popup
                // anchored at (200, 453), converted back to a LatLng.
                p.y -= 47;
                //再把屏幕坐标转换成地理坐标
                LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
                button.setText(marker.getTitle());
                button.setTextColor(Color.BLACK);
                InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                    public void onInfoWindowClick() {
                        mBaiduMap.hideInfoWindow();
                        // ll is the tapped marker's own position, not the lifted popup point, so
                        // the route ends exactly at the building.
                        routePlan(ll);
                    }
                };
                mInfoWindow = new InfoWindow(button, llInfo, listener);
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true consumes the tap, so the map does not also apply its default
                // marker-click handling.
                return true;
            }
        });
    }

    private void routePlan(LatLng ll){
        // Starts from the DemoApplication coordinates in latLng, not from the device fix shown on
        // the location layer.
        PlanNode stNode = PlanNode.withLocation(latLng);
        PlanNode edNode = PlanNode.withLocation(ll);
        mSearch.walkingSearch((new WalkingRoutePlanOption())
                .from(stNode).to(edNode));
    }

    /**
     * Runs on the main thread through handler code 2 and adds markers for the current `list`.
     */
    private void setData() {
        Log.i("9", "caoshgoasidf");
        for (int i = 0; i < list.size(); i++) {
            BuildListModel model = list.get(i);
            // Only the longitude is checked for emptiness, so both coordinate strings of a listed
            // building must parse as doubles.
            if (!TextUtils.isEmpty(model.getLongitude())) {
                LatLng point = new LatLng(Double.parseDouble(model.getLatitude()), //纬度
                        Double.parseDouble(model.getLongitude()));//经度
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_gcoding);
                // The title carries the building name, which the marker-click popup later shows as
                // its text.
                OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(9).title(model.getUniversity_building_name());
                mBaiduMap.addOverlay(option);
            }

        }
    }

    /**
     * A single request with page 1 and page size 1000 asks for up to 1000 buildings at once,
     * filtered by the current key.
     */
    private void getList() {
        // The map is rebuilt on each call, so the worker thread reads the key and sid that were
        // current when it started.
        map = new HashMap<String ,String>();
        map.put("page_str","1");
        map.put("key_word",key);
        map.put("university_id", sid);
        map.put("page_size", "1000");
        new Thread(){
            public void run() {
                super.run();
                String data = DataManage.getDataDeclassified("http://api.campus.example/University/GetUniversityBuildinglist", map);
                 Log.i("9", "=sid="+sid+"datra="+data);
                if (TextUtils.isEmpty(data)) {
                    handler.sendEmptyMessage(0);
                }else {
                    // The parsed result replaces the `list` field, which setData later reads on
                    // the main thread after code 2 arrives.
                    list = ModelUtils.getModelList("code", "result", BuildListModel.class, data);
                    if (list.size()==0) {
                        handler.sendEmptyMessage(1);
                    }else {
                        handler.sendEmptyMessage(2);
                    }
                }
            };
        }.start();
    }

    /**
     * 定位监听器
     *
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    /**
     * routePlan only issues walking searches, so the driving and transit callbacks draw nothing.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // A null result or any error code other than NO_ERROR shows the wzdjg toast and stops
        // here.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, getString(R.string.wzdjg), Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            nodeIndex = -1;

            // Only the first of the returned route lines is kept and drawn.
            route = result.getRouteLines().get(0);
            MyWalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
            // From here on, marker taps go to the route overlay instead of the popup listener set
            // in initListeners.
            mBaiduMap.setOnMarkerClickListener(overlay);
            routeOverlay = overlay;
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            // Adjusts the map view so that the whole route is visible.
            overlay.zoomToSpan();
        }
    }

    /**
     * A walking-route overlay whose start and end icons depend on useDefaultIcon.
     */
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
        @Override
        public BitmapDescriptor getStartMarker() {
            // Returns the icon_st drawable only when useDefaultIcon is set; otherwise it returns
            // null.
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            }
            return null;
        }

    }
    @Override
    protected void onPause() {
        // MapView needs the activity's pause and resume forwarded to it, which these two methods
        // do.
        mapView.onPause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Stops location updates and releases the route search before the map view is destroyed,
        // so no callback touches the map after it is gone.
        mLocClient.stop();
        mSearch.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }
}
