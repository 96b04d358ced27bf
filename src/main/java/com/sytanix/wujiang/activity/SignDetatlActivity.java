/*
 * Shows a paged list of daily sign records for one training class and lets the user sign in or out
 * by scanning a QR code. onCreate reads the class and optional coordinates from the intent, builds
 * the list and requests page 1. Pull-to-refresh goes back to page 1, and scrolling to the last row
 * requests the next page; currentPage and isLoadingMore are shared between these paths and the
 * network callbacks. When no coordinates arrive, a one-shot AMap location fills latitude,
 * longitude and address. A scan that matches the class id calls TrainIn, which posts the sign and
 * marks the matching flag on the first loaded row.
 */
package com.sytanix.wujiang.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.SignDetailItemAdapter;
import com.sytanix.wujiang.bean.HttpResult;
import com.sytanix.wujiang.bean.PxbInfo;
import com.sytanix.wujiang.bean.SignData;
import com.sytanix.wujiang.bean.SignInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.BaseUtils;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ToastUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignDetatlActivity extends BaseActivity {

  RelativeLayout backRat;

  RecyclerView signRv;

  RelativeLayout scannerRat;

  /**
   * Request code passed to startActivityForResult for both scanner launches; onActivityResult
   * checks only resultCode, not this value.
   */
  private static final int SCANNIN_GREQUEST_CODE = 1;

  /**
   * Rows loaded so far, read by onActivityResult and TrainIn. Page 1 replaces the list and later
   * pages extend it. It stays null until the first successful load.
   */
  List<SignData> signDataList;

  SignDetailItemAdapter signDetailItemAdapter;

  /**
   * Page last requested, starting at 1. It goes up before a load-more request and comes back down
   * when that page fails or returns empty, so the next scroll asks for the same page again.
   */
  private int currentPage = 1;

  /**
   * Set by the scroll listener before it requests a page and cleared in both callbacks, so a
   * second load-more cannot start while one is in flight.
   */
  private boolean isLoadingMore = false;//上拉加载的请求还未返回

  SwipeRefreshLayout signSrlt;

  LinearLayoutManager mLinearLayoutManager;

  /**
   * Class passed in as the "PxbInfo" extra; when it is null, neither onCreate nor the delayed
   * start requests the list.
   */
  PxbInfo pxbInfo;

  private ImageView sign_nodata;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signdetail);
    MyApplication.activityList.add(this);

    Intent intent = getIntent();
    pxbInfo = (PxbInfo) intent.getSerializableExtra("PxbInfo");
    // Both coordinates default to 0 when the extras are absent.
    longitude = intent.getDoubleExtra("longitude", 0);
    latitude = intent.getDoubleExtra("latitude", 0);
    address = intent.getStringExtra("address");
    initViews();
    initListener();

    LogUtils.e("SignDetatlActivity", longitude +"-latitude-"+latitude);
    // Both values being exactly zero is read as no position supplied, so a one-shot location
    // lookup starts; any other pair is used as is.
    if (longitude ==0 && latitude ==0){
      initLocation();
    }

    if (pxbInfo == null) {
      return;
    } else {
      currentPage = 1;
      // initViews also posts a page-1 request 500 ms later, so page 1 is requested twice on start.
      getPxSignList(pxbInfo.getId(), currentPage);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The client exists only when initLocation ran, hence the null check.
    if (mLocationClient != null){
      mLocationClient.stopLocation();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the location client before the activity is dropped from the shared activity list.
    if (mLocationClient != null){
      mLocationClient.onDestroy();
    }
    MyApplication.activityList.remove(this);
  }

  /**
   * Posts TrainingId, Page, descending order and a page size of 20, with the user's sign token in
   * the ASPXAUTH header. The callback parses each Data entry into a SignData holding four SignInfo
   * slots for AM in, AM out, PM in and PM out. Whether the list is replaced or extended depends on
   * currentPage at response time, not on the page argument.
   */
  public void getPxSignList(int TrainingId, int page) {
    String url = "https://www.training-center.example/WebApi/mobile/GetClassUserSignList?";
    Map<String, String> headers = new HashMap<String, String>();
    headers.put("ASPXAUTH", "" + User.getInstance().getSign());
    Map<String, String> params = new HashMap<String, String>();
    params.put("TrainingId", "" + TrainingId);
    params.put("Page", "" + page);
    params.put("Order", "desc");
    params.put("Rows", "20");

    OkHttpUtil.Builder()
        .setCacheType(2)
        .build(this).doPostAsync(
        HttpInfo.Builder().setUrl(url).addHeads(headers).addParams(params).build(),
        new com.minovio.callback.Callback() {
          @Override
          public void onSuccess(HttpInfo info) throws Exception {
            // Cleared first so that an exception while parsing below cannot leave load-more
            // blocked.
            isLoadingMore = false;
            if (signSrlt.isRefreshing()) {
              signSrlt.setRefreshing(false);
            }
            // Resets the footer from the PULLUP_LOAD_MORE state set by the scroll listener.
            signDetailItemAdapter.changeMoreStatus(SignDetailItemAdapter.NO_LOAD_MORE);
            LogUtils.e("getPxSignList", info.getRetDetail());

            List<SignData> pageList = new ArrayList<SignData>();
            JSONObject jsonObject = new JSONObject(info.getRetDetail());
            String type = jsonObject.optString("Type");
            // A Type of "401" opens the login-out dialog; no rows are parsed and the list stays
            // unchanged.
            if ("401".equals(type)) {
              //跳转登录页面
              DialogShowUtils.showLoginOutDialog(SignDetatlActivity.this);
            } else {

              // getJSONArray and the get calls below throw when a key is missing or has the wrong
              // type, which aborts the whole page and not just one row.
              JSONArray jsonArray = jsonObject.getJSONArray("Data");
              for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                SignData signData = new SignData();
                signData.setTrainingId(object.getInt("TrainingId"));
                signData.setOpenFlag(object.getBoolean("OpenFlag"));
                signData.setSignInDate(object.getString("SignInDate"));

                //上午签到
                JSONObject aminObj = object.getJSONObject("AmSignIn");
                SignInfo signInfoAmIn = new SignInfo();
                signInfoAmIn.setBeginTime(aminObj.getString("BeginTime"));
                signInfoAmIn.setEndTime(aminObj.getString("EndTime"));
                signInfoAmIn.setSignFlag(aminObj.getString("SignFlag"));
                signInfoAmIn.setSignTyp(aminObj.getString("SignType"));
                signData.setAmSignIn(signInfoAmIn);
                //上午签退
                JSONObject amoutObj = object.getJSONObject("AmSignOut");
                SignInfo signInfoAmOut = new SignInfo();
                signInfoAmOut.setBeginTime(amoutObj.getString("BeginTime"));
                signInfoAmOut.setEndTime(amoutObj.getString("EndTime"));
                signInfoAmOut.setSignFlag(amoutObj.getString("SignFlag"));
                signInfoAmOut.setSignTyp(amoutObj.getString("SignType"));
                signData.setAmSignOut(signInfoAmOut);
                //下午签到
                JSONObject pminObj = object.getJSONObject("PmSignIn");
                SignInfo signInfoPmIn = new SignInfo();
                signInfoPmIn.setBeginTime(pminObj.getString("BeginTime"));
                signInfoPmIn.setEndTime(pminObj.getString("EndTime"));
                signInfoPmIn.setSignFlag(pminObj.getString("SignFlag"));
                signInfoPmIn.setSignTyp(pminObj.getString("SignType"));
                signData.setPmSignIn(signInfoPmIn);
                //下午签退
                JSONObject pmoutObj = object.getJSONObject("PmSignOut");
                SignInfo signInfoPmOut = new SignInfo();
                signInfoPmOut.setBeginTime(pmoutObj.getString("BeginTime"));
                signInfoPmOut.setEndTime(pmoutObj.getString("EndTime"));
                signInfoPmOut.setSignFlag(pmoutObj.getString("SignFlag"));
                signInfoPmOut.setSignTyp(pmoutObj.getString("SignType"));
                signData.setPmSignOut(signInfoPmOut);
                pageList.add(signData);
              }

              // Page 1 replaces both the list and the adapter's header items; any other page
              // appends to both.
              if (currentPage == 1) {
                signDataList = pageList;
                signDetailItemAdapter.AddHeaderItem(pageList);
              } else {
                signDataList.addAll(pageList);
                signDetailItemAdapter.AddFooterItem(pageList);
                // Example: page 3 comes back with an empty Data array, so currentPage falls back
                // to 2, the next scroll to the bottom requests page 3 again, and a toast reports
                // that everything is loaded.
                if (jsonArray.length() == 0) {
                  currentPage--;//没有这一页，下次还请求它
                  Log.e("上拉加载3", "3333");
                  signDetailItemAdapter.changeMoreStatus(SignDetailItemAdapter.NO_LOAD_MORE);
                  ToastUtil.showToast("数据已加载完毕");
                }
              }
              // Passes the adapter count minus one; with a count of 1 the result is 0, so the list
              // hides and the no-data image shows.
              setEmptyNoData(signRv,sign_nodata,signDetailItemAdapter.getItemCount() - 1);
            }
          }

          @Override
          public void onFailure(HttpInfo info) throws IOException {
            isLoadingMore = false;
            // Page 1 is never decremented, so a failed refresh retries page 1. A failed page 4
            // moves back to 3, and the next load-more asks for 4 again.
            if (currentPage > 1) {
              currentPage--;//这一页没有加载到，下次重新请求
            }
            if (signSrlt.isRefreshing()) {
              signSrlt.setRefreshing(false);
            }
            signDetailItemAdapter.changeMoreStatus(SignDetailItemAdapter.NO_LOAD_MORE);
            LogUtils.e("getPxSignList", info.getRetDetail());
            setEmptyNoData(signRv,sign_nodata,signDetailItemAdapter.getItemCount() - 1);
          }
        });
  }

  /**
   * Only a count of exactly 0 shows the image; any other value, negative included, shows the list.
   */
  public void setEmptyNoData(RecyclerView recyclerView,ImageView imageView,int count){
    if (count == 0) {
      //设置无数据图片显示
      recyclerView.setVisibility(View.GONE);
      imageView.setVisibility(View.VISIBLE);
    } else {
      recyclerView.setVisibility(View.VISIBLE);
      imageView.setVisibility(View.GONE);
    }
  }

  /**
   * Must run before initListener, which sets listeners on the backRat, scannerRat, signSrlt and
   * signRv views found here.
   */
  public void initViews() {
    scannerRat = (RelativeLayout) findViewById(R.id.scannerRat);
    sign_nodata = (ImageView) findViewById(R.id.sign_nodata);

    signSrlt = (SwipeRefreshLayout) findViewById(R.id.signSrlt);
    signSrlt.setColorSchemeColors(Color.RED);
    signRv = (RecyclerView) findViewById(R.id.signRv);
    mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

    /**
     * 设置ItemAnimator动画
     */
    signRv.setItemAnimator(new DefaultItemAnimator());
    /*
     * 设置LayoutManager 可以设置显示方式
     * LinearLayoutManager.VERTICAL → 纵向列表
     * LinearLayoutManager.HORIZONTAL → 横向列表
     */
    signRv.setLayoutManager(mLinearLayoutManager);
    signDetailItemAdapter = new SignDetailItemAdapter(getApplicationContext());
    signRv.setAdapter(signDetailItemAdapter);
    // Starts with no load-more indicator; the scroll listener switches it on.
    signDetailItemAdapter.changeMoreStatus(SignDetailItemAdapter.NO_LOAD_MORE);

    // Shows the spinner for the initial load, and the callbacks turn it off. While it shows, the
    // scroll listener will not load more.
    signSrlt.setRefreshing(true);

    backRat = (RelativeLayout) findViewById(R.id.backRat);

    // Page request posted 500 ms after setup, using whatever currentPage holds at that moment.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        if (pxbInfo != null) {//没有培训班时不加载，同 onCreate
          getPxSignList(pxbInfo.getId(), currentPage);
        }
      }
    }, 500);
  }

  public void initListener() {
    backRat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SignDetatlActivity.this.finish();
      }
    });

    // A user with the "classadmin" role always opens the scanner. Other users need the class
    // status to be "Join"; "UnJoin" or any other status only shows a toast.
    scannerRat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        /**
         * 班主任签到
         */
        if (User.getInstance().getRoles().equals("classadmin")) {
          Intent intent = new Intent();
          intent.setClass(SignDetatlActivity.this, ScsnnerQrActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
        } else {
          /**
           * 学员签到
           */

          if (pxbInfo.getStatus().equals("Join")){
            Intent intent = new Intent();
            intent.setClass(SignDetatlActivity.this, ScsnnerQrActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
          } else if (pxbInfo.getStatus().equals("UnJoin")){
            showToast("请先报名");
          } else {
            showToast("当前培训班报名审核中，暂不能签到或签退");
          }
        }
      }
    });
    initPullRefresh();
    initLoadMoreListener();
  }

  public void initPullRefresh() {
    signSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
          public void run() {
            // Resetting to page 1 makes the callback replace the list rather than append to it.
            currentPage = 1;
            getPxSignList(pxbInfo.getId(), currentPage);
          }
        }, 500);
      }
    });
  }

  //滚动数据加载更多数据
  private void initLoadMoreListener() {
    signRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
      // Position of the last visible row, updated on every scroll and read when scrolling stops.
      int lastVisibleItem;

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Loads more only when scrolling has stopped with the final adapter position visible, no
        // refresh is running and no load-more is pending. Example: with 21 adapter items and
        // position 20 visible, 20 + 1 == 21.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
            && lastVisibleItem + 1 == signDetailItemAdapter.getItemCount()
            && !signSrlt.isRefreshing() && !isLoadingMore) {
          isLoadingMore = true;
          signDetailItemAdapter.changeMoreStatus(SignDetailItemAdapter.PULLUP_LOAD_MORE);
          // Incremented before the request; the callbacks undo it when the page is empty or fails.
          currentPage++;
          getPxSignList(pxbInfo.getId(), currentPage);
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast relies on the LinearLayoutManager installed in initViews.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.e("ffffffffff", "hhhhhhhhhh");
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK is handled, and the request code is not checked.
    if (resultCode == RESULT_OK) {
      /**
       * 扫码签到或签退接口
       */
      Bundle bundle = data.getExtras();
      String valinfo = bundle.getString("result");
      // The scan text goes through BaseUtils.getFromBase64 and is split on commas. Only the first
      // field is compared, as a string, with the class id.
      String idInfo = BaseUtils.getFromBase64(valinfo);
      String[] split = idInfo.split(",");
      if (split[0].equals(pxbInfo.getId() + "")) {
        // The sign is sent only once at least one row is loaded, because TrainIn updates
        // signDataList.get(0); otherwise the scan does nothing.
        if (signDataList != null) {
          if (signDataList.size() > 0) {
            TrainIn(pxbInfo.getId());
          }
        }
      } else {
        showToast("请选择对应培训班的二维码");
      }
    }
  }

  /**
   * Posts TrainingId, SignType "Other", and the current longitude, latitude and address with the
   * ASPXAUTH header. These fields hold whatever the intent or the last location fix set, or 0 for
   * the coordinates if neither has.
   */
  public void TrainIn(int TrainingId) {
    String url = "https://www.training-center.example/WebApi/mobile/TrainingSignIn?";

    Map<String, String> params = new HashMap<String, String>();
    params.put("TrainingId", "" + TrainingId);
    params.put("SignType", "Other");
    params.put("Longitude", longitude+"");
    params.put("Latitude", latitude+"");
    params.put("Position", address);

    Map<String, String> headers = new HashMap<String, String>();
    headers.put("ASPXAUTH", "" + User.getInstance().getSign());

    final OkHttpUtil okHttpUtil = OkHttpUtil.getDefault(this);
    okHttpUtil.doAsync(
        HttpInfo.Builder()
            .addHeads(headers)
            .setUrl(url)
            .addParams(params)
            .setRequestType(HttpInfo.POST)
            .build(), new com.minovio.callback.Callback() {
          @Override
          public void onSuccess(HttpInfo info) throws IOException, Exception {
            HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
            LogUtils.e("TrainIn", info.getRetDetail());
            // Type 401 opens the login-out dialog, type 1 means success, and any other type shows
            // the server message.
            if (401 == httpResult.getType()) {
              DialogShowUtils.showLoginOutDialog(SignDetatlActivity.this);
            } else {
              if (httpResult.getType() == 1) {
                JSONObject json = new JSONObject(info.getRetDetail());
                // The server reports which slot was signed, and the matching flag on the first row
                // is set to "true" locally without reloading the list. An unrecognised SignType
                // changes nothing and shows no toast.
                String SignType = json.getJSONObject("Data").getString("SignType");
                if (SignType.equals("AMIn")) {
                  showToast("签到成功");
                  signDataList.get(0).getAmSignIn().setSignFlag("true");
                  signDetailItemAdapter.notifyDataSetChanged();
                } else if (SignType.equals("AMOut")) {
                  showToast("签退成功");
                  signDataList.get(0).getAmSignOut().setSignFlag("true");
                  signDetailItemAdapter.notifyDataSetChanged();
                } else if (SignType.equals("PMIn")) {
                  showToast("签到成功");
                  signDataList.get(0).getPmSignIn().setSignFlag("true");
                  signDetailItemAdapter.notifyDataSetChanged();
                } else if (SignType.equals("PMOut")) {
                  showToast("签退成功");
                  signDataList.get(0).getPmSignOut().setSignFlag("true");
                  signDetailItemAdapter.notifyDataSetChanged();

                }

              } else {
                showToast(httpResult.getMessage());
              }
            }
          }

          @Override
          public void onFailure(HttpInfo info) throws IOException {
            // Shows the raw failure detail; no local state changes.
            showToast(info.getRetDetail());
            LogUtils.e("TrainIn", info.getRetDetail());
          }
        });
  }

  /**
   * Created only in initLocation, so it stays null when the intent supplied coordinates; onPause
   * and onDestroy check for that.
   */
  public AMapLocationClient mLocationClient = null;

  public AMapLocationClientOption mLocationOption = null;

  /**
   * Copies latitude, longitude and address from a successful fix into the fields that TrainIn
   * sends. A failed fix only logs, and the earlier values remain.
   */
  class MyAMapLocationListener implements AMapLocationListener {
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

      if (amapLocation != null) {

        if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
          int locationType = amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
          latitude = amapLocation.getLatitude();//获取纬度
          longitude = amapLocation.getLongitude();//获取经度
          float accuracy = amapLocation.getAccuracy();//获取精度信息
          address = amapLocation.getAddress();
          SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          LogUtils.e("高德经纬度信息：", amapLocation.getLatitude() + "-->" + amapLocation.getLongitude());
          LogUtils.e("高德经纬度信息：", "address-->" + address);
        } else {
          //定位失败:
          //错误码errcode：errInfo：错误信息
          Log.e("AmapError", "location Error, ErrCode:"
              + amapLocation.getErrorCode() + ", errInfo:"
              + amapLocation.getErrorInfo());
        }
      }
    }
  }

  private MyAMapLocationListener mAMapLocationListener;

  /**
   * Set from the intent or the location listener; together with a zero longitude, a zero here is
   * read as unknown in onCreate.
   */
  private double latitude = 0;

  private double longitude = 0;

  private String address;

  /**
   * Requests a single battery-saving fix with address lookup, keeping the latest fix when several
   * arrive. The result comes back asynchronously through MyAMapLocationListener.
   */
  private void initLocation() {
    mLocationClient = new AMapLocationClient(getApplicationContext());
    mAMapLocationListener = new MyAMapLocationListener();
    mLocationClient.setLocationListener(mAMapLocationListener);
    //设置定位参数
    mLocationOption = new AMapLocationClientOption();
    // 设置定位模式为低功耗模式
    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
    //获取一次定位结果
    mLocationOption.setOnceLocation(true);

    //获取最近精度最高的一次定位结果
    mLocationOption.setOnceLocationLatest(true);
    //设置返回地址信息
    mLocationOption.setNeedAddress(true);

    //给定位客户端对象设置定位参数
    mLocationClient.setLocationOption(mLocationOption);
    //启动定位
    mLocationClient.startLocation();
  }


}
