/*
 * Lets the user pick at most five interest tags, grouped under three headings, from the local tag
 * database, then stores the choice in the cached user profile and broadcasts an update request.
 * initChildData first turns the cached udTag id list into mapLastSelect. It then builds one
 * toggleable TextView per child tag, seeding mapSelect with the tags chosen earlier, and relies on
 * the FlowLayouts that initChildView looked up. Tag clicks add entries to or remove them from
 * mapSelect. The save button reads mapSelect only when pressed, so it sends whatever state the
 * taps left.
 */
package com.renterio.androids.activity.edit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterio.androids.AppCommon;
import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.database.DbInterestTagList;
import com.renterio.androids.dto.BundleTransmitSerializableMapDto;
import com.renterio.androids.dto.database.InterestTagListDto;
import com.renterio.androids.dto.main.user.userInfo.UserDetailInfoDto;
import com.renterio.androids.dto.main.user.userInfo.UserInfoDto;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.view.FlowLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EditInterestActivity extends BaseActivity {

    //存储选中的标签
    private Map<Object, InterestTagListDto> mapSelect = new HashMap<>();
    //存储上次选中的标签
    private Map<Integer, Integer> mapLastSelect = new HashMap<>();

    private FlowLayout flLife;
    private FlowLayout flSports;
    private FlowLayout flRelax;

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_edit_user_interest);

        getTvTitle().setText(getString(R.string.title_edit_interest));
        getBtnActionBarRight().setVisibility(View.VISIBLE);
        getBtnActionBarRight().setText(getString(R.string.save));

        flLife = (FlowLayout) findViewById(R.id.flLife);
        flSports = (FlowLayout) findViewById(R.id.flSports);
        flRelax = (FlowLayout) findViewById(R.id.flRelax);
    }

    @Override
    public void initChildListener() {
        getBtnActionBarRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer sbTagId = new StringBuffer("");
                StringBuffer sbFTagId = new StringBuffer("");
                StringBuffer sbTagName = new StringBuffer("");

                // Iteration order follows the HashMap, so the joined ids, parent ids and names
                // come out in matching positions but not in the order the user tapped.
                Iterator<Object> iterator = mapSelect.keySet().iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    InterestTagListDto interestTagListDto = mapSelect.get(next);
                    if(interestTagListDto != null) {
                        sbTagId.append(interestTagListDto.tId + ",");
                        sbFTagId.append(interestTagListDto.tPid + ",");
                        sbTagName.append(interestTagListDto.tName + ",");
                    }
                }
                // Each pass appends a trailing comma, so it is trimmed here: ids 3 and 7 give
                // "3,7," and become "3,7". With nothing selected all three strings stay empty and
                // are sent as such, which clears the saved tags.
                if(sbTagId.length() > 1 && sbTagName.length() > 1) {
                    sbTagId.deleteCharAt(sbTagId.length() - 1);
                    sbFTagId.deleteCharAt(sbFTagId.length() - 1);
                    sbTagName.deleteCharAt(sbTagName.length() - 1);
                }

                UserInfoDto userInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto();
                if(userInfoDto != null) {
                    UserDetailInfoDto detailInfoDto = userInfoDto.info;
                    // Without an access token and nickname nothing is saved or sent, and the
                    // screen stays open.
                    if(detailInfoDto != null && detailInfoDto.accessToken != null && detailInfoDto.ubNickname != null) {
                        detailInfoDto.udTag = sbTagId.toString();
                        detailInfoDto.udTagName = sbTagName.toString();
                        // Persists the cached DTO that was just edited in place, so other screens
                        // see the new tags before the server replies.
                        UserInfoUtils.getInstance(getContext()).setUserInfo(UserInfoUtils.getInstance(getContext()).getUserInfoDto());

                        //修改信息
                        Map<String, Object> apiParams = new HashMap<String, Object>();
                        apiParams = HttpApi.getApiModifyUserDetailInfoMap(detailInfoDto.accessToken, detailInfoDto.ubNickname, detailInfoDto.udRealname, null, null, detailInfoDto.udSex, detailInfoDto.udEmotion, null, null, null, null, sbTagId.toString(), sbTagName.toString(), sbFTagId.toString(), null, null, null, null);

                        Intent intent = new Intent();
                        intent.setAction(AppCommon.API_BROADCASTRECEIVER_ACTION);
                        // Restricting the broadcast to this app's package keeps the request,
                        // including the access token in the parameter map, to the app's own
                        // receiver, which is expected to post the map to the given URL.
                        intent.setPackage(getPackageName());
                        Bundle bundle = new Bundle();
                        bundle.putString(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_KEY, HttpApi.getApiModifyUserDetailInfo());
                        bundle.putSerializable(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_POST_MAP_KEY, new BundleTransmitSerializableMapDto(apiParams));
                        intent.putExtras(bundle);
                        sendBroadcast(intent);

                        // Leaving right after sending means the screen never waits for or sees the
                        // server's answer.
                        onBackPressed();
                    }
                }
            }
        });
    }

    @Override
    public void setClickEnabledStates(boolean states) {
        getImgActionBarRight().setEnabled(states);
        getImgActionBarLeft().setEnabled(states);
        getBtnActionBarRight().setEnabled(states);
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        //初始化标签数据
        ViewGroup.MarginLayoutParams lpContentTag = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpContentTag.rightMargin = getResources().getDimensionPixelOffset(R.dimen.common_dp_1);
        lpContentTag.topMargin = getResources().getDimensionPixelOffset(R.dimen.common_dp_0_5);
        lpContentTag.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.common_dp_0_5);

        UserInfoDto userInfoDto = UserInfoUtils.getInstance(getContext()).getUserInfoDto();
        //遍历上次选择的兴趣
        if(userInfoDto.info.udTag != null) {
            String[] lastSelect = userInfoDto.info.udTag.split(",");
            for(int i = 0; i < lastSelect.length; i ++) {
                // Empty pieces, such as those from a leading comma or a doubled comma in "3,,7",
                // are skipped before the Integer parse.
                if(!"".equals(lastSelect[i])) {
                    mapLastSelect.put(Integer.valueOf(lastSelect[i]), Integer.valueOf(lastSelect[i]));
                }
            }
        }

        //从数据库中查找标签
        List<InterestTagListDto> interestTagListDtoList = DbInterestTagList.getInstance(getContext()).getInterestTagListDtoList();
        // Top-level groups are read in database order, and their position decides both the colour
        // scheme and the layout: 0 goes to flLife, 1 to flSports and 2 to flRelax. A group at
        // index 3 or higher gets no colour and is never added to a layout.
        for(int i = 0; i < interestTagListDtoList.size(); i ++) {
            List<InterestTagListDto> tagChildList = DbInterestTagList.getInstance(getContext()).getTagChildList(interestTagListDtoList.get(i).tId);
            for(int j = 0; j < tagChildList.size(); j ++) {
                TextView textView = new TextView(getContext());
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(10, 10, 10, 10);
                textView.setText(tagChildList.get(j).tName);
                textView.setTextSize(CommonUtils.getInstance().getSpResourceValue(getContext(), R.dimen.app_text_size_5));
                // Tags found in mapLastSelect start filled with white text and are counted in
                // mapSelect; the others start as coloured outlines.
                switch(i) {
                    case 0:
                        if(mapLastSelect.get(tagChildList.get(j).tId) != null) {
                            textView.setTextColor(Color.WHITE);
                            textView.setBackgroundResource(R.drawable.solid_color_7b90d2);
                            mapSelect.put(tagChildList.get(j), tagChildList.get(j));
                        }else {
                            textView.setTextColor(Color.parseColor("#7b90d2"));
                            mapSelect.remove(tagChildList.get(j));
                            textView.setBackgroundResource(R.drawable.hollow_color_7b90d2);
                        }
                        break;
                    case 1:
                        if(mapLastSelect.get(tagChildList.get(j).tId) != null) {
                            textView.setTextColor(Color.WHITE);
                            textView.setBackgroundResource(R.drawable.solid_color_ff9974);
                            mapSelect.put(tagChildList.get(j), tagChildList.get(j));
                        }else {
                            textView.setTextColor(Color.parseColor("#ff9974"));
                            mapSelect.remove(tagChildList.get(j));
                            textView.setBackgroundResource(R.drawable.hollow_color_ff9974);
                        }
                        break;
                    case 2:
                        if(mapLastSelect.get(tagChildList.get(j).tId) != null) {
                            textView.setTextColor(Color.WHITE);
                            textView.setBackgroundResource(R.drawable.solid_color_abda78);
                            mapSelect.put(tagChildList.get(j), tagChildList.get(j));
                        }else {
                            textView.setTextColor(Color.parseColor("#abda78"));
                            mapSelect.remove(tagChildList.get(j));
                            textView.setBackgroundResource(R.drawable.hollow_color_abda78);
                        }
                        break;
                }
                // The loop counters are copied into finals so that the click listener below can
                // use them to restore this group's colours.
                final int childIndex = j;
                final int groupIndex = i;
                textView.setTag(tagChildList.get(j));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InterestTagListDto interestTagListDto = mapSelect.get(v.getTag());
                        //选中
                        if(interestTagListDto == null) {
                            // Previously saved tags already count toward the limit: with five
                            // preselected, tapping a sixth only shows the toast until one is
                            // deselected.
                            if(mapSelect.size() < 5) {
                                mapSelect.put(v.getTag(), tagChildList.get(childIndex));
                                ((TextView)v).setTextColor(Color.WHITE);
                                switch(groupIndex) {
                                    case 0:
                                        v.setBackgroundResource(R.drawable.solid_color_7b90d2);
                                        break;
                                    case 1:
                                        v.setBackgroundResource(R.drawable.solid_color_ff9974);
                                        break;
                                    case 2:
                                        v.setBackgroundResource(R.drawable.solid_color_abda78);
                                        break;
                                }
                            }else {
                                DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_more_select_five);
                            }
                        }else { //取消选中
                            // Deselecting has no limit check and only restores the outline style
                            // of the group the tag was built in.
                            mapSelect.remove(v.getTag());
                            switch(groupIndex) {
                                case 0:
                                    ((TextView)v).setTextColor(Color.parseColor("#7b90d2"));
                                    v.setBackgroundResource(R.drawable.hollow_color_7b90d2);
                                    break;
                                case 1:
                                    ((TextView)v).setTextColor(Color.parseColor("#ff9974"));
                                    v.setBackgroundResource(R.drawable.hollow_color_ff9974);
                                    break;
                                case 2:
                                    ((TextView)v).setTextColor(Color.parseColor("#abda78"));
                                    v.setBackgroundResource(R.drawable.hollow_color_abda78);
                                    break;
                            }
                        }
                    }
                });

                switch(i) {
                    case 0:
                        flLife.addView(textView, lpContentTag);
                        break;
                    case 1:
                        flSports.addView(textView, lpContentTag);
                        break;
                    case 2:
                        flRelax.addView(textView, lpContentTag);
                        break;
                }
            }
        }
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {

    }

}
