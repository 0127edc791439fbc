/*
 * Shows the logged-in user's posts in a pull-to-refresh list, with a background image header and a
 * title bar that fades in as the list scrolls. Pull-down asks for page 1 and pull-up for the next
 * page. Every reply goes through getDynamicCallBack, which merges the page into dynamicList, hands
 * the result to the adapter and adds the tvNoDynamic footer when it ends up empty. The
 * dynamicLoadMoreRequesting flag lets a failed pull-up roll the page index back. Between onStart
 * and onStop the screen also handles events from PeopleDynamicDetailActivity that drop or replace
 * a single post.
 */
package com.renterio.androids.activity.main_user;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.people.PeopleDynamicDetailActivity;
import com.renterio.androids.adapter.mainUser.UserDetailInfoDynamicListAdapter;
import com.renterio.androids.dto.main.Discover.GuangyiGuangItemDto;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户动态
 */
public class UserDynamicActivity extends BaseActivity{

	
	private PullToRefreshListView lvShowDynamiList;
	private UserDetailInfoDynamicListAdapter dynamicListAdapter;//动态adapter
	private List<GuangyiGuangItemDto> dynamicList=new ArrayList<>();//动态list
	
	
	
	private PercentRelativeLayout relUserDynamicTitle;//用户动态标题布局
	private TextView tvTitle;
	private ImageView imgBack;
	private ImageView imgUserBackground;//用户背景
	private TextView tvNoDynamic;//没有动态的时候显示的文字
	

	//网络请求
	private HttpOkHttpRequestUtils.OkHttpRequestCallback getDynamicCallBack;//获得动态


	/**
	 * One-based page number. Pull-down resets it to 1, pull-up increments it before sending, and
	 * restorePageIndexOnLoadMoreFailure undoes that increment if the request fails.
	 */
	private int dynamicRequestNowPageIndex=1;//第几页
	private int dynamicRequestPagesize=10;//条数
	/**
	 * Set only by pull-up, it tells the error paths whether the page index was advanced and must
	 * be rolled back. Every success and every pull-down clear it.
	 */
	private boolean dynamicLoadMoreRequesting=false;//是否正在加载更多
	private Integer windowWidth;//屏幕宽度
	
	private boolean whetherDynamicLoadMore=true;//是否启用动态加载更多
	//网络请求回调
	@Override
	public void initNetRequestCallBack() {
		super.initNetRequestCallBack();
		
		/**获得动态回调*/
		getDynamicCallBack=new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
			@Override
			public void success(String responseCode) throws JSONException {
			
					dynamicLoadMoreRequesting=false;
					if(!"".equals(responseCode)){
						JSONObject jsonObject=new JSONObject(responseCode);
						// The reply is an object whose "list" field holds the page of posts. Its
						// "ub_nickname" and "ud_face" fields are passed to the adapter alongside
						// the rows.
						List<GuangyiGuangItemDto> dynamicDtoList=JsonUtils.fromJsonArray(jsonObject.getString("list"), GuangyiGuangItemDto.class);
						dynamicListAdapter.setUbIfo(jsonObject.getString("ub_nickname"), jsonObject.getString("ud_face"));
						// A short page marks the end. With page size 10, a reply of 7 posts
						// switches the list to PULL_FROM_START, which disables pull-up.
						if(dynamicDtoList.size()<dynamicRequestPagesize){//如果返回来的条数小于请求条数
							LoadingNetDataFinish();
							lvShowDynamiList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						if(dynamicList==null){
							dynamicList=new ArrayList<GuangyiGuangItemDto>();
						}
						// The page is appended rather than swapped in, so a pull-down refresh of
						// page 1 is merged with the posts already held. The list returned by the
						// CommonUtils helper becomes the new contents.
						dynamicList.addAll(dynamicDtoList);
						List<GuangyiGuangItemDto> newItemDtoList=CommonUtils.getInstance().getDynamicListSortRemoveRepetition(dynamicList);
						dynamicList.clear();
						dynamicList=new ArrayList<GuangyiGuangItemDto>();
						dynamicList.addAll(newItemDtoList);
						dynamicListAdapter.resetList(newItemDtoList);

						// When the list has posts, the footer is removed only if some footer is
						// present. When the list is empty, the footer is removed first and then
						// added, so repeated empty replies never stack a second copy.
						if(dynamicList.size()>0){
							//如果存在动态,且底部有没有动态时的提示View,就移除这个View
							if(lvShowDynamiList.getRefreshableView().getFooterViewsCount()>0){
								lvShowDynamiList.getRefreshableView().removeFooterView(tvNoDynamic);
							}
						}else{
							lvShowDynamiList.getRefreshableView().removeFooterView(tvNoDynamic);
							lvShowDynamiList.getRefreshableView().addFooterView(tvNoDynamic);
						}
					}
				
				// Called on every success, even an empty reply, to hide the overlay, re-enable
				// clicks and end the pull animation.
				LoadingNetDataFinish();
			}

			@Override
			public void error(int error_code, String msg) {
				restorePageIndexOnLoadMoreFailure();
				LoadingNetDataFinish();
			}

			@Override
			public void fail(String msg) {
				restorePageIndexOnLoadMoreFailure();
				LoadingNetDataFinish();
			}
		};
	}
		/**获得动态回调end*/
	
	@Override
	public void perissionRequestSuccessCallback(List<String> perissionList) {
		
	}

	@Override
	public void perissionRequestFailCallback(List<String> perissionList) {
		
	}
	
	/**
	 * Example: pull-up moves the index from 1 to 2 and the request fails. The index returns to 1,
	 * so the next pull-up asks for page 2 again. A failed pull-down leaves the index at 1.
	 */
	private void restorePageIndexOnLoadMoreFailure(){
		if(dynamicLoadMoreRequesting){
			dynamicRequestNowPageIndex--;
			dynamicLoadMoreRequesting=false;
		}
	}

	private void LoadingNetDataFinish(){
		getRelLoadingData().setVisibility(View.GONE);
		setClickEnabledStates(true);
		lvShowDynamiList.onRefreshComplete();
	}

	
	@Override
	protected void onStart() {
		// Registers here and unregisters in onStop, pairing the two so the subscription lasts only
		// while the screen is started.
		EventBusUtils.register(getContext());
		super.onStart();
	}

	@Override
	protected void onStop() {
		EventBusUtils.unRegister(getContext());
		super.onStop();
	}

	@Override
	public void onEvent(EventBusUtils.MessageEvent messageEvent) {
		super.onEvent(messageEvent);
		/**
		 * 如果获取到Messageevent的来源是PeopleDynamicDetailActivity
		 */
		if(messageEvent.getMessageFromName().equals(PeopleDynamicDetailActivity.class.getName())){
			Integer did=messageEvent.getMessageId();
			//如果传过来的消息类型是删除动态动态
			if(messageEvent.getMessageObject()==null){
				for(int i=0;i<dynamicList.size();i++){//删除动态并重置数据
					// Only the first post whose dId matches is removed. The adapter is refreshed
					// at once, then page 1 is requested again and its reply is merged through
					// getDynamicCallBack like any other page.
					if(did.equals(dynamicList.get(i).dId)){
						dynamicList.remove(dynamicList.get(i));
						dynamicListAdapter.resetList(dynamicList);
						//请求网络，重获取动态数据
						HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetOtherPeopleDetailInfoDynamic(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId,1,dynamicRequestPagesize), getDynamicCallBack);
						return;
					}
				}
			}else{//如果是更新动态内容
				GuangyiGuangItemDto guangItemDto=(GuangyiGuangItemDto)messageEvent.getMessageObject();
				if(guangItemDto!=null){
					for(int i=0;i<dynamicList.size();i++){//替换动态并重置数据
						if(guangItemDto.dId.equals(dynamicList.get(i).dId)){
							dynamicList.remove(dynamicList.get(i));
							dynamicList.add(i, guangItemDto);
							dynamicListAdapter.resetList(dynamicList);
							return;
						}
					}
				}
			}
		}
	}
	
	
	public void initChildView() {
		addChildView(R.layout.activity_user_dynamic);
		// The base action bar is hidden because this layout supplies its own title bar,
		// relUserDynamicTitle, whose background the scroll listener fades.
		getRelActionBar().setVisibility(View.GONE);
		// get view
		relUserDynamicTitle=(PercentRelativeLayout) findViewById(R.id.relUserDynamicTitle);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		imgBack=(ImageView)findViewById(R.id.imgBack);
		lvShowDynamiList=(PullToRefreshListView) findViewById(R.id.lvShowDynamiList);
		
		windowWidth=SystemInfoUtils.getInstance(getContext()).getWindowWidth();//获得屏幕宽度
		imgUserBackground=new ImageView(getContext());//获得背景View
		// -1 is MATCH_PARENT, and the height is half the window width, so a 1080-pixel-wide window
		// gives a header 540 pixels tall.
		imgUserBackground.setLayoutParams(new AbsListView.LayoutParams(-1, (int) (windowWidth*0.5)));
		imgUserBackground.setScaleType(ImageView.ScaleType.CENTER);
		lvShowDynamiList.getRefreshableView().addHeaderView(imgUserBackground);
		
		
		// Built here but not attached. getDynamicCallBack adds it as a footer only when the list
		// is empty after a reply.
		tvNoDynamic=new TextView(getContext());
		tvNoDynamic.setLayoutParams(new AbsListView.LayoutParams(-1, (int) (windowWidth*0.5)));//设置TextView的宽高
		tvNoDynamic.setText(R.string.user_dynamic_no_dynamic);
		tvNoDynamic.setTextColor(getResources().getColor(R.color.app_text_color_5));
		tvNoDynamic.setTextSize(CommonUtils.getInstance().getSpResourceValue(getContext(), R.dimen.app_text_size_5));
		tvNoDynamic.setGravity(Gravity.CENTER);
		
		// 设置控件数据
		tvTitle.setText(getString(R.string.title_user_dynamic));
	}

	public void initChildListener() {
		// 设置监听
		lvShowDynamiList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				dynamicRequestNowPageIndex=1;
				dynamicLoadMoreRequesting=false;
				HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetOtherPeopleDetailInfoDynamic(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId,dynamicRequestNowPageIndex,dynamicRequestPagesize), getDynamicCallBack);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The index moves before the request, and restorePageIndexOnLoadMoreFailure moves
				// it back if the request fails.
				dynamicRequestNowPageIndex++;//页数加1
				dynamicLoadMoreRequesting=true;
				HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetOtherPeopleDetailInfoDynamic(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId,dynamicRequestNowPageIndex,dynamicRequestPagesize), getDynamicCallBack);
			}
		});
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();//返回键
			}
		});
		lvShowDynamiList.setOnScrollListener(new AbsListView.OnScrollListener() {//设置滚动事件监听
			private Integer lastAlpha;
			// Maps each list position to the last seen height and top of that row, so the scroll
			// offset can be rebuilt from rows that have already scrolled past.
			private SparseArray recordSp = new SparseArray(0);  
			private int mCurrentfirstVisibleItem = 0;  
			// Fade distance is 45% of the window width, which is 486 pixels on a 1080-pixel
			// window.
			private int maxY=(int) (windowWidth*0.45);
			
			  
            @Override  
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	// Picasso loads tagged with listViewImageLoadingTag, the same tag given to the
            	// adapter, are paused while the list scrolls and resumed when it stops.
            	if(scrollState==SCROLL_STATE_IDLE){//如果停止滚动
        			Picasso.with(getContext()).resumeTag(listViewImageLoadingTag);
        		}else{
        			Picasso.with(getContext()).pauseTag(listViewImageLoadingTag);
        		}
            }  
  
            @Override  
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
                mCurrentfirstVisibleItem = firstVisibleItem;  
                View firstView = view.getChildAt(0);  
                if (null != firstView) {  
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);  
                    if (null == itemRecord) {  
                        itemRecord = new ItemRecod();  
                    }  
                    itemRecord.height = firstView.getHeight();  
                    itemRecord.top = firstView.getTop();  
                    recordSp.append(firstVisibleItem, itemRecord);  
                    int scrollY = getScrollY();  
                    // This is integer division, so the bar turns fully opaque only once scrollY
                    // reaches twice maxY, which is 972 pixels when maxY is 486.
                    if(scrollY/maxY>1){
                    	relUserDynamicTitle.setBackgroundColor(Color.parseColor("#2b3552"));
                    	tvTitle.setTextColor(Color.WHITE);
                    }else{
                    	// Example with maxY 486: scrollY 243 gives 128, hex "80", so the
                    	// background becomes #802b3552. Between maxY and 2*maxY, alpha is 256 or
                    	// more and its hex has three digits. Neither branch below matches, so the
                    	// opaque defaults are used.
                    	int alpha=(int) (((0.0+scrollY)/maxY)*256);
                    	if(lastAlpha==null || alpha!=lastAlpha){
                    		String alpahStr=Integer.toHexString(alpha);//获取16进制颜色
                    		int colorBg= Color.parseColor("#2b3552");
                    		int colorText=Color.WHITE;
                    		// A single hex digit, for alpha 0 to 15, is padded with a leading 0 so
                    		// the colour string keeps its eight-digit ARGB form.
                    		if(alpahStr.length()==1){
                    			colorBg= Color.parseColor("#0"+alpahStr+"2b3552");
                    			colorText=Color.parseColor("#0"+alpahStr+"ffffff");
                    		}else if(alpahStr.length()==2){
                    			colorBg= Color.parseColor("#"+alpahStr+"2b3552");
                    			colorText=Color.parseColor("#"+alpahStr+"ffffff");
                    		}
                        	relUserDynamicTitle.setBackgroundColor(colorBg);
                        	tvTitle.setTextColor(colorText);
                    	}
                    }
                }  
            }  
            
            
            // Sums the recorded heights of every row above the first visible one, counting
            // unrecorded rows as 0. It then subtracts the first visible row's top, which is
            // negative when that row is partly scrolled off. Example: two 300-pixel rows above and
            // a top of -50 give 650.
            private int getScrollY() {  
                int height = 0;  
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {  
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);  
                    if (null != itemRecod) {  
                        height += itemRecod.height;  
                    }  
                }  
                  
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);  
                if (null == itemRecod) {  
                    itemRecod = new ItemRecod();  
                }  
                return height - itemRecod.top;  
            }  
            
            
            
            class ItemRecod {  
                int height = 0;  
                int top = 0;  
            }  
        });  
		
	}

	
	@Override
	public void setClickEnabledStates(boolean states) {
		
	}

	@Override
	public void initChildData(Bundle savedInstanceState) {
		// The adapter is created and attached before any request, so getDynamicCallBack can always
		// call setUbIfo and resetList on it. This relies on initChildView having already created
		// lvShowDynamiList.
		dynamicListAdapter=new UserDetailInfoDynamicListAdapter(getContext(), listViewImageLoadingTag);
		lvShowDynamiList.setAdapter(dynamicListAdapter);
		if(UserInfoUtils.checkUserWheatherLogined()){//如果用户已登录
			//加载网络数据
			getRelLoadingData().setVisibility(View.VISIBLE);
			HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetOtherPeopleDetailInfoDynamic(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken, UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.ubId,dynamicRequestNowPageIndex,dynamicRequestPagesize), getDynamicCallBack);
			if(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udBackground!=null){
				// The background is loaded into the header ImageView only when udBackground is
				// set, passing windowWidth for both size arguments.
				PicassoLoadingUtils.getInstance(getContext()).loadingNet(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.udBackground,null, imgUserBackground, windowWidth,windowWidth);
			}
		}
	}
}
