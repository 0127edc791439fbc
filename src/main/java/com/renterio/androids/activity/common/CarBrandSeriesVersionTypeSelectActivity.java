/*
 * Runs a three-step car picker (brand, then series, then version type) as three pages of a
 * NotSlipViewPager that the code moves between with setCurrentItem. initChildData requests the
 * brand list, and its callback groups brands by first letter for a pinned-header list with a
 * letter sidebar. Tapping a brand requests its series, and that success callback fills page 1.
 * Tapping a series does the same for version types on page 2. Tapping a version type sends the ids
 * and names back, either as an activity result or as an event bus message before opening
 * CarDetailInfoActivity. The callbacks from initNetRequestCallBack must exist before initChildData
 * sends requests, and carBrandListAdapter must be created in initChildData before
 * initChildListener attaches its click listener.
 */
package com.renterio.androids.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.MyApplication;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.people.CarDetailInfoActivity;
import com.renterio.androids.adapter.CarBrandListAdapter;
import com.renterio.androids.adapter.ViewPagerShowViewAdapter;
import com.renterio.androids.dto.car.CarBrandDto;
import com.renterio.androids.dto.car.CarDetailInfoItem.CarDetailInfoDto;
import com.renterio.androids.dto.car.CarSeriesDto;
import com.renterio.androids.dto.car.CarVersionTypeDto;
import com.renterio.androids.interfaces_abstract.AdapterPinnerItemClickListener;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.NotSlipViewPager;
import com.renterio.androids.view.PinnerHeadListview.PinnedHeaderListView;
import com.renterio.androids.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 车辆品牌/车系/车型款式选择Activity
 */

public class CarBrandSeriesVersionTypeSelectActivity extends BaseActivity{

    //子控件声明
    private NotSlipViewPager vpgShow;
    /**
     * Page 1 of the pager; its row positions index carSeriesDtoList directly.
     */
    private ListView lvCarSercies;
    /**
     * Page 2 of the pager; its row positions index carVersionTypeDtoList directly.
     */
    private ListView lvCarVersionType;
    /**
     * Page 0 list, placed inside relCarBrand together with the sidebar rather than added to the
     * pager on its own.
     */
    private PinnedHeaderListView lvCarBrand;
    private RelativeLayout relCarBrand;
    /**
     * Letter index pinned to the right edge of relCarBrand; its width comes from sidebarWidth.
     */
    private SideBar sideBarCarBrand;

    //仓库声明
    private List<View> viewList = new ArrayList<>();
    /**
     * Replaced on every series response, so a tap always resolves against the list currently shown
     * on page 1.
     */
    private List<CarSeriesDto> carSeriesDtoList;//车系信息数据仓库
    private List<CarVersionTypeDto> carVersionTypeDtoList;//车型信息数据仓库
    //车辆品牌分组联动ListView
    private ArrayList<Character> listPinyinSort = new ArrayList<>();//保存大写拼音信息(控制ListView组别(可以多次重复))
    /**
     * Maps each letter in listPinyinSort to that letter's brands, so a (section, position) pair
     * from the pinned list resolves as
     * mapChildList.get(listPinyinSort.get(section)).get(position).
     */
    private HashMap<Character,List<CarBrandDto>> mapChildList = new HashMap<>();//保存 子项信息(相同拼音子项信息,按照拼音缓存在对应Character下)
    private CarBrandListAdapter carBrandListAdapter;//车辆品牌列表适配器
    private ArrayAdapter carSeriesListAdapter;//车系列表适配器
    private ArrayAdapter carVersionTypeListAdapter;//车型列表适配器

    //尺寸仓库
    private int sidebarWidth;//右侧(车辆品牌)字母选择边栏宽度

    //事件监听数据仓库
    //车型品牌列表项数据仓库
    private int selectBrandId;
    /**
     * Set only by a brand tap; if the version type page was reached from intent extras instead,
     * this stays null and the later + "" turns it into the string "null", while the int ids stay
     * 0.
     */
    private String selectBrandName;
    //车型系列列表项数据仓库
    private int selectSeriesId;
    private String selectSeriesName;
    //车型款式列表项数据仓库
    private int selectVersionTypeId;
    private String selectVersionTypeName;

    /**
     * All three callbacks are created in initNetRequestCallBack and reused for every request of
     * their kind.
     */
    private HttpOkHttpRequestUtils.OkHttpRequestCallback netRequestBrandCallback;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback netRequestSeriesCallback;
    private HttpOkHttpRequestUtils.OkHttpRequestCallback netRequestVersionTypeCallback;

    @Override
    public void initNetRequestCallBack() {
        //车辆品牌列表数据请求回调处理实例
        netRequestBrandCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                @Override
                public void success(String data) throws JSONException {
                    // Sorting with the CarBrandDto comparator before grouping keeps each letter
                    // group in sorted order, because the inner loop below appends in list order.
                    List<CarBrandDto> branditems = JsonUtils.fromJsonArray(data, CarBrandDto.class);
                    //创建二维动态List保存需要在ListView中显示的数据
                    Collections.sort(branditems, new CarBrandDto());//对车辆品牌数据进行根据拼音Sort排序
                    // Fresh instances replace the ones the adapter was built with; setData hands
                    // them over, and the click and sidebar listeners read these same fields, so
                    // both sides stay in step.
                    listPinyinSort = new ArrayList<>();
                    mapChildList = new HashMap<>();
                    //遍历所有字母关键字数组将每个字母视为Key,对应数据集合List,取出相同字母关键字对应的数据进行填时
                    List<CarBrandDto> carBrandDtoList = new ArrayList<>();
                    // Every INDEXER_CHARS entry except the last becomes a group, even when no
                    // brand matches it, so listPinyinSort gets length - 1 entries; brands whose
                    // vbFirstletter matches none of these letters are not shown.
                    for (int i = 0;i < AppCommon.INDEXER_CHARS.length - 1;i++){
                        List<CarBrandDto> childList = new ArrayList<>();
                        for (int j = 0;j < branditems.size();j++){
                            // The match ignores case, so a brand with vbFirstletter "b" joins the
                            // group for 'B'.
                            if (branditems.get(j).vbFirstletter.toLowerCase().equals(String.valueOf(AppCommon.INDEXER_CHARS[i]).toLowerCase())){
                                childList.add(branditems.get(j));
                            }
                        }
                        listPinyinSort.add(AppCommon.INDEXER_CHARS[i]);//AppCommon.INDEXER_CHARS[i] = 字母数组,每一次循环都匹配一个关键字(控制ListView组别(可以多次重复))
                        mapChildList.put(AppCommon.INDEXER_CHARS[i],childList);//保存 子项信息(相同拼音子项信息,按照拼音缓存在对应Character下)
                    }
                    carBrandListAdapter.setData(listPinyinSort,mapChildList);
                }

                // On failure the brand page keeps whatever it showed before.
                @Override
                public void fail(String msg) {

                }

                @Override
                public void error(int code, String msg) {

                }
            };

        //车系列表数据请求回调处理实例
        netRequestSeriesCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                @Override
                public void success(String data) {
                    carSeriesDtoList = JsonUtils.fromJsonArray(data, CarSeriesDto.class);//对车系列表项数据集合进行填时
                    List<String> list_data = new ArrayList<>();
                    // Names are copied in list order, so row i of the ArrayAdapter is
                    // carSeriesDtoList.get(i), which the series click handler relies on.
                    for (int i = 0;i < carSeriesDtoList.size();i++){
                        list_data.add(carSeriesDtoList.get(i).vsName);
                    }
                    carSeriesListAdapter = new ArrayAdapter<>(getContext(),android.R.layout.simple_list_item_1,list_data);
                    lvCarSercies.setAdapter(carSeriesListAdapter);
                    // The page change to series happens only when data arrives, so a failed
                    // request leaves the user on the current page.
                    vpgShow.setCurrentItem(1);
                }

                @Override
                public void fail(String msg){

                }

                @Override
                public void error(int code, String msg){

                }
            };

        //车型款式列表数据请求回调处理实例
        netRequestVersionTypeCallback = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                @Override
                public void success(String data){
                    carVersionTypeDtoList = JsonUtils.fromJsonArray(data, CarVersionTypeDto.class);//对车型款式列表项数据集合进行填时
                    ArrayList<String> data_list = new ArrayList<>();
                    // As with series, row i shows carVersionTypeDtoList.get(i).vmName, keeping
                    // positions aligned with the DTO list.
                    for (int i = 0;i < carVersionTypeDtoList.size();i++){
                        data_list.add(carVersionTypeDtoList.get(i).vmName);
                    }
                    carVersionTypeListAdapter = new ArrayAdapter<>(getContext(),android.R.layout.simple_list_item_1,data_list);
                    lvCarVersionType.setAdapter(carVersionTypeListAdapter);
                    // Moving to page 2 only on success keeps the version type page from showing
                    // without data.
                    vpgShow.setCurrentItem(2);
                }

                @Override
                public void fail(String msg){

                }

                @Override
                public void error(int code, String msg){

                }
            };
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }

    @Override
    public void initChildView() {
        // Inflates the picker layout into the base activity's content area; vpgShow must be found
        // after this call.
        addChildView(R.layout.activity_common_car_brand_series_version_type_select);

        vpgShow = (NotSlipViewPager) findViewById(R.id.vpgShow);
        //设置ToorBar标题名称
        getTvTitle().setText(getString(R.string.title_car_brand));

        // Set to false here and set false again in onPageScrolled each time a page settles.
        vpgShow.setScanScroll(false);

        //计算边栏宽度值
        String sidebar_width = getString(R.string.sidebar_width);
        // The resource is read as a percentage plus an axis letter, and the text before "%" is
        // parsed as an integer. For example, "8%w" on a 1080 px wide window gives (int)(1080 *
        // 0.08) = 86. If the string holds neither "w" nor "h", sidebarWidth stays 0. A string
        // containing both letters uses the width.
        if (sidebar_width.contains("w")){
            sidebarWidth = (int) (SystemInfoUtils.getInstance(getContext()).getWindowWidth() * ( Integer.parseInt(sidebar_width.split("%")[0]) * 0.01 ));
        }else if (sidebar_width.contains("h")){
            sidebarWidth = (int) (SystemInfoUtils.getInstance(getContext()).getWindowHeight() * ( Integer.parseInt(sidebar_width.split("%")[0]) * 0.01 ));
        }

        //车辆品牌字母关键字分组ListView实现
        relCarBrand = new RelativeLayout(getContext());//创建一个"车辆品牌"列表项布局
        RelativeLayout.LayoutParams relCarBrand_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        relCarBrand.setLayoutParams(relCarBrand_params);

        lvCarBrand = new PinnedHeaderListView(getContext());
        relCarBrand.addView(lvCarBrand);

        // The sidebar takes the computed width and full height and sits on the right edge, over
        // the list that fills the whole layout.
        RelativeLayout.LayoutParams relCarBrandSidebar_params = new RelativeLayout.LayoutParams(sidebarWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        relCarBrandSidebar_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);

        sideBarCarBrand = new SideBar(getContext());
        sideBarCarBrand.setLayoutParams(relCarBrandSidebar_params);
        relCarBrand.addView(sideBarCarBrand);

        lvCarSercies = new ListView(getContext());
        lvCarVersionType = new ListView(getContext());

        // The order of these adds sets the page indices: 0 brand, 1 series, 2 version type.
        // setCurrentItem, the title switch and onBackPressed all depend on these numbers.
        viewList.add(relCarBrand);//添加车辆品牌字母关键字分组ListView
        viewList.add(lvCarSercies);//添加车系ListView
        viewList.add(lvCarVersionType);//添加车型款式ListView
    }

    @Override
    public void initChildListener() {
        //vp切换监听事件处理
        vpgShow.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of exactly 0 means the pager has come to rest on a page, which is when
                // the flag is cleared again.
                if (positionOffset == 0){
                    vpgShow.setScanScroll(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the toolbar title matching the visible step, including when onBackPressed
                // steps back a page.
                switch (position){
                    case 0:
                        getTvTitle().setText(getString(R.string.title_car_brand));
                        break;
                    case 1:
                        getTvTitle().setText(getString(R.string.title_car_series));
                        break;
                    case 2:
                        getTvTitle().setText(getString(R.string.title_car_version_type));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //车辆品牌列表Item点击事件监听处理
        carBrandListAdapter.setOnItemClickListener(new AdapterPinnerItemClickListener() {
            @Override
            public void onItemClick(int section,int position, View convertView, ViewGroup parent) {
               //保存车辆品牌ID数据用于新车系列表请求匹配
               selectBrandId = mapChildList.get(listPinyinSort.get(section)).get(position).vbId;
               selectBrandName = mapChildList.get(listPinyinSort.get(section)).get(position).vbName;
               //车辆品牌列表项点击事件调用车系列表数据请求
               HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiCarSelectSeries(mapChildList.get(listPinyinSort.get(section)).get(position).vbId),netRequestSeriesCallback);
            }
        });

        //车系列表Item点击事件监听处理
        lvCarSercies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //保存车系ID数据用于新车型款式列表请求匹配
                selectSeriesId = carSeriesDtoList.get(position).vsId;
                selectSeriesName = carSeriesDtoList.get(position).vsName;
                //车系列表项点击事件调用车型款式列表数据请求
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiCarSelectVersionType(carSeriesDtoList.get(position).vsId),netRequestVersionTypeCallback);
            }
        });



        //车型款式列表Item点击事件监听处理
        lvCarVersionType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //保存车型款式ID数据用于最终返回值
                selectVersionTypeId = carVersionTypeDtoList.get(position).vmId;
                selectVersionTypeName = carVersionTypeDtoList.get(position).vmName;
                Bundle bundle = new Bundle();
                bundle.putInt("car_select_brand_id",selectBrandId);
                bundle.putString("car_select_brand_name",selectBrandName + "");
                bundle.putInt("car_select_series_id",selectSeriesId);
                bundle.putString("car_select_series_name",selectSeriesName + "");
                bundle.putInt("car_select_version_type_id",selectVersionTypeId);
                bundle.putString("car_select_version_type_name",selectVersionTypeName + "");

                Intent it = new Intent();
                it.putExtras(bundle);

                // When the previous activity is CarDetailInfoActivity, the selection goes back
                // through setResult and this activity finishes. Otherwise the values are copied
                // into a CarDetailInfoDto, posted on the event bus with code 200, and
                // CarDetailInfoActivity is opened.
                if (MyApplication.getLastActivity(getContext()).getClass().equals(CarDetailInfoActivity.class)){
                    setResult(AppCommon.RESULT_CODE_CAR_BRANDSERIESVERSIONTYPE_SELECTS,it);
                    MyApplication.finishActivityContext(getContext());
                }else{
                    CarDetailInfoDto carDetailInfoDto = new CarDetailInfoDto();
                    carDetailInfoDto.ugBrandName = selectBrandName + "";
                    carDetailInfoDto.vbId = selectBrandId;
                    carDetailInfoDto.ugSeriesName = selectSeriesName + "";
                    carDetailInfoDto.vsId = selectSeriesId;
                    carDetailInfoDto.ugModelName = selectVersionTypeName + "";
                    carDetailInfoDto.vmId = selectVersionTypeId;

                    EventBusUtils.unRegister(getContext());
                    EventBusUtils.sendMessage(getContext(),new EventBusUtils.MessageEvent(carDetailInfoDto,null,200));
                    //页面跳转
                    ActivityUtils.jump(getContext(),CarDetailInfoActivity.class);
                }
            }
        });

        //sidebar点击监听实现
        sideBarCarBrand.setOnLetterTouchListener(new SideBar.OnLetterTouchListener() {
            @Override
            public void onPressedDown(int currentElement,char currentLetter){
                // The selected letter is shown in an overlay only while the sidebar is pressed.
                getTvSidebarLetterSelected().setVisibility(View.VISIBLE);
                getTvSidebarLetterSelected().setText(currentLetter+"");
            }

            @Override
            public void onPressedUp(int currentElement,char currentLetter){
                getTvSidebarLetterSelected().setVisibility(View.GONE);
                // On release, CommonUtils turns the touched sidebar element and letter into a flat
                // row position, using the current grouping in listPinyinSort and mapChildList.
                lvCarBrand.setSelection(CommonUtils.getInstance().getSidebarSelectPinnerListViewPosition(listPinyinSort,mapChildList,currentElement,currentLetter));
            }
        });
    }

    @Override
    public void setClickEnabledStates(boolean on_or_off) {

    }


    @Override
    public void initChildData(Bundle savedInstanceState) {

        //加载VP视图显示
        ViewPagerShowViewAdapter viewPagerShowViewAdapter = new ViewPagerShowViewAdapter(getContext(),viewList);
        // The pager gets viewList, filled in initChildView, so that method must run before this
        // one.
        vpgShow.setAdapter(viewPagerShowViewAdapter);

        // The adapter starts with the empty list and map from the field initializers; the brand
        // response fills them later through setData.
        carBrandListAdapter = new CarBrandListAdapter(getContext(),listPinyinSort,mapChildList);
        lvCarBrand.setAdapter(carBrandListAdapter);
        //请求车辆品牌列表数据
        HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiCarSelectBrand(),netRequestBrandCallback);

        //获取传值(需要定位的车辆品牌下车系列表或者车系下车型款式列表)
        if (getIntent().getExtras() != null){
            // Extras let a caller open straight at a later step: brand id alone opens that brand's
            // series, and brand plus series opens that series' version types.
            Bundle bundle = getIntent().getExtras();
            // A missing key leaves the corresponding Integer null.
            Integer carBrandId = bundle.containsKey("car_select_brand_id") ? bundle.getInt("car_select_brand_id") : null;
            Integer carSeriesId = bundle.containsKey("car_select_series_id") ? bundle.getInt("car_select_series_id") : null;
            Integer carVersionTypeId = bundle.containsKey("car_select_version_type_id") ? bundle.getInt("car_select_version_type_id") : null;
            // With all three ids present, neither branch runs and only the brand list loads. The
            // ids from extras are not copied into selectBrandId and the other selection fields.
            if (carBrandId !=  null &&  carSeriesId == null){
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiCarSelectSeries(carBrandId),netRequestSeriesCallback);
            }
            if (carBrandId !=  null &&  carSeriesId != null && carVersionTypeId == null){
                // This request sends only the series id; the brand id just has to be present for
                // this branch to run.
                HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiCarSelectVersionType(carSeriesId),netRequestVersionTypeCallback);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves one page toward the brand list. It leaves the activity only from page 0.
        if (vpgShow.getCurrentItem() != 0){
            vpgShow.setCurrentItem(vpgShow.getCurrentItem() - 1);
        }else{
            //判断是否需要返回参数
            if (MyApplication.getLastActivity(getContext()).getClass().equals(CarDetailInfoActivity.class)){
                // This result carries no Intent data, unlike the one set on a version type tap, so
                // the caller receives the result code without any selection.
                setResult(AppCommon.RESULT_CODE_CAR_BRANDSERIESVERSIONTYPE_SELECTS);
                MyApplication.finishActivityContext(getContext());
            }else{
                super.onBackPressed();
            }
        }
    }
}
