/*
 * Lists the pending new-friend requests kept in the local system-message database and lets the
 * user accept them one at a time. initMessage reloads the list, rebuilds the adapter and clears
 * each request's notification; it runs on first data load and again on every MessageEvent
 * delivered while the activity is started. Accepting a request posts to the add-friends API and,
 * on success, marks the request handled in memory and in the database, disables its button, then
 * fetches the contact list, which getContactsCallBack stores in DbFriendList. Tapping an avatar
 * posts an event carrying the requester's nickname and id, then opens the people detail screen.
 * The phone-contacts row asks for READ_CONTACTS, and a grant opens UserPhoneContactsActivity.
 */
package com.renterio.androids.activity.main_user.contacts;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.people.PeopleDetailInfoActivity;
import com.renterio.androids.adapter.mainUser.UserNewFriendListAdapter;
import com.renterio.androids.database.DbFriendList;
import com.renterio.androids.database.DbSystemMessageList;
import com.renterio.androids.dto.main.user.contacts.NewFriendRequestDto;
import com.renterio.androids.dto.main.user.contacts.UserContactsAppFriendItemInfoDto;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.NotificationUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.renterio.androids.utils.netRequest.HttpOkHttpRequestUtils;
import com.renterio.androids.view.recycleview.FullyLinearLayoutManager;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.List;

import org.json.JSONException;

public class UserNewFriendActivity extends BaseActivity {


   private EditText edtSearch;
   private TextView tvNoData;
   private PercentLinearLayout lnAddPhoneContacts;
   private RecyclerView recyFriendRequest;

   /**
    * Shared by every accept handler: each successful accept reuses this callback for the follow-up
    * contacts request, so initNetRequestCallBack must have assigned it before any accept can
    * succeed.
    */
   private HttpOkHttpRequestUtils.OkHttpRequestCallback getContactsCallBack;

   /**
    * Replaced by each initMessage call; click handlers read it by the position they captured, so
    * they see whichever list was loaded last.
    */
   private List<NewFriendRequestDto> friendRequestList;

   //////////////
   ///adapter与监听
   //////////////
   private UserNewFriendListAdapter userMessageListAdapter;

   /**
    * Called by the adapter for each bound row; it attaches fresh click listeners that capture that
    * row's holder and position.
    */
   private UserNewFriendListAdapter.AdapterItemOptionsListener adapterItemOptionsListener = new UserNewFriendListAdapter.AdapterItemOptionsListener() {
      @Override
      public void onItemOptions(final UserNewFriendListAdapter.Holder holder, final int position) {

         holder.imgPeopleHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // Each level must be non-null before the event is sent, so a request lacking an id
               // or nickname does nothing on tap.
               if (friendRequestList != null) {
                  if (friendRequestList.get(position) != null) {
                     if (friendRequestList.get(position).ubId != null && friendRequestList.get(position).ubNickname != null) {
                        EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent(friendRequestList.get(position).ubNickname, friendRequestList.get(position).ubId));
                        ActivityUtils.jump(getContext(), PeopleDetailInfoActivity.class);
                     }
                  }
               }
            }
         });

         holder.btnOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               if (friendRequestList != null) {
                  if (friendRequestList.get(position) != null) {
                     if (friendRequestList.get(position).ubId != null) {
                        // When no user is logged in the tap is silently ignored.
                        if (UserInfoUtils.checkUserWheatherLogined()) {

                           // The request body carries the access token, the requester's ubId and
                           // the fixed flag 1; the trailing false is passed to the request helper
                           // as given.
                           HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForPost(
                                    HttpApi.getApiAddFriendsOptions(),
                                    HttpApi.getApiAddFriendsOptionsMap(
                                            UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken,
                                            friendRequestList.get(position).ubId,1),
                                    new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
                                       @Override
                                       public void success(String data) throws JSONException {

                                          DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_net_request_success);

                                          // Flags the same object the adapter holds and persists
                                          // the flag by the row's _id, so a later reload keeps
                                          // showing the request as handled.
                                          NewFriendRequestDto newFriendRequestDto = friendRequestList.get(position);
                                          newFriendRequestDto.whetherOptions = true;
                                          DbSystemMessageList.getInstance(getContext()).updataOptions(friendRequestList.get(position)._id, true);

                                          // Disables the button and turns it into a grey text
                                          // label with no background, so the same request cannot
                                          // be accepted twice from this row.
                                          holder.btnOptions.setEnabled(false);
                                          holder.btnOptions.setText("已添加");
                                          holder.btnOptions.setTextColor(Color.parseColor("#dcdcdc"));
                                          holder.btnOptions.setBackgroundDrawable(null);

                                          ///////////
                                          ///获取新的联系人列表
                                          ///////////
                                          HttpOkHttpRequestUtils.getInstance(getContext()).stringRequestForGet(HttpApi.getApiGetContacts(UserInfoUtils.getInstance(getContext()).getUserInfoDto().info.accessToken),getContactsCallBack);
                                       }

                                       // Errors and failures are ignored: the button stays enabled
                                       // and the request unflagged, so the user can tap again.
                                       @Override
                                       public void error(int statusCode, String msg) {
                                       }

                                       @Override
                                       public void fail(String msg) {
                                       }
                                    }, false);

                        }
                     }
                  }
               }
            }
         });
      }
   };


   @Override
   public void initNetRequestCallBack() {
      super.initNetRequestCallBack();

      // Parses the response as an array of friend items and hands it whole to
      // DbFriendList.setInfo.
      getContactsCallBack = new HttpOkHttpRequestUtils.OkHttpRequestCallback() {
         @Override
         public void success(String data) throws JSONException {
            DbFriendList.getInstance(getContext()).setInfo(
                    JsonUtils.fromJsonArray(data, UserContactsAppFriendItemInfoDto.class));
         }

         // Neither branch reports anything, so a failed refresh leaves the stored friend list as
         // it was.
         @Override
         public void error(int statusCode, String msg) {
         }

         @Override
         public void fail(String msg) {
         }
      };
   }

   @Override
   protected void onStart() {
      // Registration is paired with the unregister in onStop, so events reach this screen only
      // while it is started.
      EventBusUtils.register(getContext());
      super.onStart();
   }

   @Override
   protected void onStop() {
      EventBusUtils.unRegister(getContext());
      super.onStop();
   }

   /**
    * Any MessageEvent, whatever its content, causes a full reload from the database.
    */
   public void onEventMainThread(EventBusUtils.MessageEvent event) {
      super.onEvent(event);
      initMessage();
   }


   /**
    * Reads the requests, shows the empty-state text when there are none, and always builds a new
    * adapter over the new list.
    */
   private void initMessage() {
      ///////
      ///从数据库获取新好友请求消息
      ///////
      friendRequestList = DbSystemMessageList.getInstance(getContext()).getAddNewFriendList();
      // With zero requests the list view is hidden and tvNoData shown; otherwise the reverse.
      if (friendRequestList.size() == 0) {
         tvNoData.setVisibility(View.VISIBLE);
         recyFriendRequest.setVisibility(View.GONE);
      } else {
         tvNoData.setVisibility(View.GONE);
         recyFriendRequest.setVisibility(View.VISIBLE);
      }
      userMessageListAdapter = new UserNewFriendListAdapter(getContext(), friendRequestList, adapterItemOptionsListener);
      recyFriendRequest.setAdapter(userMessageListAdapter);
      ///////////
      ///同时清掉所有消息的通知
      ///////////
      for (NewFriendRequestDto friendRequestDto : friendRequestList) {
         if (friendRequestDto.notificationId != null) {
            new NotificationUtils(getContext(), friendRequestDto.notificationId).clear(friendRequestDto.notificationId);
         }
      }
   }


   @Override
   public void initChildView() {
      addChildView(R.layout.activity_user_new_friend);
      ///////
      ///title
      ///////
      getTvTitle().setText(getString(R.string.title_user_new_friend));
      getImgActionBarRight().setVisibility(View.VISIBLE);
      getImgActionBarRight().setImageResource(R.drawable.icon_add_friend_white);
      ///////
      ///获取控件
      ///////
      edtSearch = (EditText) findViewById(R.id.edtSearch);
      tvNoData = (TextView) findViewById(R.id.tvNoData);
      lnAddPhoneContacts = (PercentLinearLayout) findViewById(R.id.lnAddPhoneContacts);
      recyFriendRequest = (RecyclerView) findViewById(R.id.recyFriendRequest);
      // Vertical scrolling is turned off on this RecyclerView, and FullyLinearLayoutManager is
      // used for its layout.
      recyFriendRequest.setLayoutManager(new FullyLinearLayoutManager(getContext()) {
         @Override
         public boolean canScrollVertically() {
            return false;
         }
      });
   }

   @Override
   public void initChildListener() {
      getImgActionBarRight().setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ActivityUtils.jump(getContext(), UserAddFriendSearchActivity.class);
         }
      });
      lnAddPhoneContacts.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The result arrives asynchronously in the two permission callbacks below.
            perissionRequest(new String[]{Manifest.permission.READ_CONTACTS});
         }
      });
   }

   /**
    * Left empty, so nothing on this screen is disabled while requests run.
    */
   @Override
   public void setClickEnabledStates(boolean states) {
   }

   @Override
   public void initChildData(Bundle bundle) {
      // First load of the request list when the activity's data is set up.
      initMessage();
   }

   @Override
   public void perissionRequestSuccessCallback(List<String> perissionList) {
      // Only a grant that includes READ_CONTACTS opens the contacts screen; other grants are
      // ignored.
      if (perissionList.contains(Manifest.permission.READ_CONTACTS)) {
         ///////////
         ///跳转到获取的通讯系列表
         ///////////
         ActivityUtils.jump(getContext(), UserPhoneContactsActivity.class);
      }
   }

   @Override
   public void perissionRequestFailCallback(List<String> perissionList) {
      // A denial of READ_CONTACTS only shows a toast, and the user stays on this screen.
      if (perissionList.contains(Manifest.permission.READ_CONTACTS)) {
         DialogUtils.showToastShort(getContext(), R.string.toast_hint_into_not_get_perission);
      }
   }


}
