/*
 * Binds a chat conversation's messages into list rows that use six layouts: text, image or voice,
 * each drawn on the left for received messages or on the right for the logged-in user's own.
 * getView picks a row type from each message's code and sender flag and gets a tagged Holder
 * through getHolder. It then fills the avatar and time parts in initBase before handing off to the
 * text, image or voice binder. Image rows are sized by setImage against bounds taken from the
 * screen width in the constructor. Voice rows share the animView field, so only the most recently
 * tapped voice icon is left animating while its clip plays.
 */
package com.renterio.androids.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.renterio.androids.R;
import com.renterio.androids.database.DbPeopleInfoList;
import com.renterio.androids.dto.PeopleInfoListItemDto;
import com.renterio.androids.dto.chat.MessageDto;
import com.renterio.androids.dto.chat.MessageVoiceDto;
import com.renterio.androids.utils.CommonUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.SystemInfoUtils;
import com.renterio.androids.utils.imageOptions.imageloaderPicasso.PicassoLoadingUtils;
import com.renterio.androids.view.CircleImageView;
import com.renterio.androids.view.bubble.BubbleImageView;
import com.renterio.androids.view.chat.voice.MediaPlayerManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows change only through setList or addDto, and both call notifyDataSetChanged so the ListView
 * redraws from this adapter's own copy of the messages.
 */
public class SingleChatMessageListViewListAdapter extends BaseAdapter {

    /**
     * The constructor and setList each replace this with a fresh ArrayList filled by addAll, so
     * later edits to a list the caller keeps do not reach the adapter.
     */
    private List<MessageDto> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * The voice play icon that currently shows the playing animation, shared by all rows; it stays
     * null until a voice row is first tapped with an existing file.
     */
    private View animView;
    /**
     * Still drawable to put back on animView when another clip starts; it is the left or the right
     * icon, depending on which side started the current animation.
     */
    private int animViewIdleRes;
    /**
     * These six values must stay 0 to 5, because ListView requires every non-negative
     * getItemViewType result to be below getViewTypeCount.
     */
    private final int VIEW_TYPE_TEXT_MESSAGE_LEFT = 0;
    private final int VIEW_TYPE_TEXT_MESSAGE_RIGHT = 1;
    private final int VIEW_TYPE_IMAGE_MESSAGE_LEFT = 2;
    private final int VIEW_TYPE_IMAGE_MESSAGE_RIGHT = 3;
    private final int VIEW_TYPE_VOICE_MESSAGE_LEFT = 4;
    private final int VIEW_TYPE_VOICE_MESSAGE_RIGHT = 5;
    //聊天对象的数据(接收的消息参照该数据获取头像) - start
    private Integer fId;
    private String fFace;
    private String fName;
    //聊天对象的数据(接收的消息参照该数据获取头像) - end
    //当前登录人(默认为发送方)的数据(发送方参照该数据获取头像) - start
    private Integer ubId;
    private String ubFace;
    private String ubName;
    //当前登录人(默认为发送方)的数据(发送方参照该数据获取头像) - end
    private int windowWidth;//屏幕宽度
    private int imageMaxWidth;//图片处理(图片允许最大宽度范围)
    private int imageMaxHeight;//图片处理(图片允许最大高度范围)
    private int imageMinWidth;//图片处理 (能够保证图片正常显示的最小范围)
    private int imageMinHeight;//图片处理 (能够保证图片正常显示的最小范围)
    private int voiceMaxWidth;//录制语音按钮最大宽度
    private int voiceMinWidth;//录制语音按钮最小宽度
    private int voiceMaxDuration;//约定录制语音最大时长

    /**
     * The size bounds below are all fractions of the screen width. On a 1080-pixel-wide screen,
     * images get a 648-pixel maximum box and a 324-pixel minimum box.
     */
    public SingleChatMessageListViewListAdapter(Context context,
                                                int fId, String fFace, String fName,
                                                int ubId, String ubFace, String ubName, List<MessageDto> list) {
        this.context = context;
        this.fId = fId;
        this.fFace = fFace;
        this.fName = fName;
        this.ubId = ubId;
        this.ubFace = ubFace;
        this.ubName = ubName;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);
        windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
        imageMaxWidth = (int) (windowWidth * 0.6);
        imageMaxHeight = (int) (windowWidth * 0.6);
        imageMinWidth = (int) (windowWidth * 0.3);
        imageMinHeight = (int) (windowWidth * 0.3);
        voiceMaxWidth = (int) (windowWidth * 0.8);
        voiceMinWidth = (int) (windowWidth * 0.15);
        voiceMaxDuration = 60;
    }

    /**
     * 设置列表数据
     *
     * @param list 列表数据
     * @return
     */
    public SingleChatMessageListViewListAdapter setList(List<MessageDto> list) {
        // Copying instead of keeping the argument keeps the rows the same until the next setList
        // call; a null argument throws at addAll.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
        return this;
    }

    /**
     * 新增一条数据到列表
     *
     * @param dto
     */
    public void addDto(MessageDto dto) {
        // A null message is dropped, so no empty row is added and no redraw is triggered.
        if (dto != null) {
            list.add(dto);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row index, so a message's id shifts whenever rows are inserted before
        // it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of VIEW_TYPE constants, because ListView keeps one recycle pool
        // per type.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Code 10001 maps to text, 1 to image and 3 to voice, and whetherSender then picks right
        // (own) or left (received). Any other code yields -1, which AdapterView treats as a type
        // it ignores when recycling views.
        return list.get(position).code == 10001 ? (list.get(position).whetherSender ? VIEW_TYPE_TEXT_MESSAGE_RIGHT : VIEW_TYPE_TEXT_MESSAGE_LEFT) :
                (list.get(position).code == 1 ? (list.get(position).whetherSender ? VIEW_TYPE_IMAGE_MESSAGE_RIGHT : VIEW_TYPE_IMAGE_MESSAGE_LEFT) :
                        (list.get(position).code == 3 ? (list.get(position).whetherSender ? VIEW_TYPE_VOICE_MESSAGE_RIGHT : VIEW_TYPE_VOICE_MESSAGE_LEFT) : -1));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // Messages with an unknown code get a bare View and skip all binding, including avatar and
        // time.
        if (viewType < 0) {
            return new View(context);
        }
        // getHolder returns the view and its holder together, because the view may be replaced
        // with a newly inflated one.
        Object[] objects = getHolder(position, convertView, parent);
        convertView = (View) objects[0];
        Holder holder = (Holder) objects[1];
        //初始化基础数据
        initBase(holder, position);
        // initBase runs first for every type because it fills the time and avatar views that every
        // holder has.
        switch (viewType) {
            case VIEW_TYPE_TEXT_MESSAGE_LEFT:
            case VIEW_TYPE_TEXT_MESSAGE_RIGHT:
                initTextMessage(holder, position);
                break;
            case VIEW_TYPE_IMAGE_MESSAGE_LEFT:
            case VIEW_TYPE_IMAGE_MESSAGE_RIGHT:
                initImageMessage(holder, position);
                break;
            case VIEW_TYPE_VOICE_MESSAGE_LEFT:
            case VIEW_TYPE_VOICE_MESSAGE_RIGHT:
                initVoiceMessage(holder, position);
                break;
        }
        return convertView;
    }

    /**
     * Returns a two-element array: the row view at index 0 and its holder at index 1. A new layout
     * is inflated whenever no reusable view is left after the tag check below.
     */
    private Object[] getHolder(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        Holder holder = null;
        if (convertView != null && convertView.getTag() != null) {
            switch (viewType) {
                case VIEW_TYPE_TEXT_MESSAGE_LEFT:
                    if (convertView.getTag() instanceof HolderTextMessageLeft) {
                        convertView = null;
                    }
                    break;
                case VIEW_TYPE_TEXT_MESSAGE_RIGHT:
                    if (convertView.getTag() instanceof HolderTextMessageLeft) {
                        convertView = null;
                    }
                    break;
                case VIEW_TYPE_IMAGE_MESSAGE_LEFT:
                    if (convertView.getTag() instanceof HolderTextMessageLeft) {
                        convertView = null;
                    }
                    break;
                case VIEW_TYPE_IMAGE_MESSAGE_RIGHT:
                    if (convertView.getTag() instanceof HolderTextMessageLeft) {
                        convertView = null;
                    }
                    break;
                case VIEW_TYPE_VOICE_MESSAGE_LEFT:
                    if (convertView.getTag() instanceof HolderTextMessageLeft) {
                        convertView = null;
                    }
                    break;
                case VIEW_TYPE_VOICE_MESSAGE_RIGHT:
                    if (convertView.getTag() instanceof HolderTextMessageLeft) {
                        convertView = null;
                    }
                    break;
            }
        }
        // Each new view stores its holder as its tag, so a later reuse gets the holder back
        // without repeating findViewById.
        if (convertView == null) {
            switch (viewType) {
                case VIEW_TYPE_TEXT_MESSAGE_LEFT:
                    // Inflating with a null parent drops the layout root's own layout parameters,
                    // so the ListView gives the row default ones.
                    convertView = inflater.inflate(R.layout.item_list_chat_text_message_left, null);
                    holder = new HolderTextMessageLeft(convertView);
                    convertView.setTag(holder);
                    break;
                case VIEW_TYPE_TEXT_MESSAGE_RIGHT:
                    convertView = inflater.inflate(R.layout.item_list_chat_text_message_right, null);
                    holder = new HolderTextMessageRight(convertView);
                    convertView.setTag(holder);
                    break;
                case VIEW_TYPE_IMAGE_MESSAGE_LEFT:
                    convertView = inflater.inflate(R.layout.item_list_chat_image_message_left, null);
                    holder = new HolderImageMessageLeft(convertView);
                    convertView.setTag(holder);
                    break;
                case VIEW_TYPE_IMAGE_MESSAGE_RIGHT:
                    convertView = inflater.inflate(R.layout.item_list_chat_image_message_right, null);
                    holder = new HolderImageMessageRight(convertView);
                    convertView.setTag(holder);
                    break;
                case VIEW_TYPE_VOICE_MESSAGE_LEFT:
                    convertView = inflater.inflate(R.layout.item_list_chat_voice_message_left, null);
                    holder = new HolderVoiceMessageLeft(convertView);
                    convertView.setTag(holder);
                    break;
                case VIEW_TYPE_VOICE_MESSAGE_RIGHT:
                    convertView = inflater.inflate(R.layout.item_list_chat_voice_message_right, null);
                    holder = new HolderVoiceMessageRight(convertView);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            // The cast follows the requested type; ListView's per-type recycle pools are what make
            // the stored tag match that type.
            switch (viewType) {
                case VIEW_TYPE_TEXT_MESSAGE_LEFT:
                    holder = (HolderTextMessageLeft) convertView.getTag();
                    break;
                case VIEW_TYPE_TEXT_MESSAGE_RIGHT:
                    holder = (HolderTextMessageRight) convertView.getTag();
                    break;
                case VIEW_TYPE_IMAGE_MESSAGE_LEFT:
                    holder = (HolderImageMessageLeft) convertView.getTag();
                    break;
                case VIEW_TYPE_IMAGE_MESSAGE_RIGHT:
                    holder = (HolderImageMessageRight) convertView.getTag();
                    break;
                case VIEW_TYPE_VOICE_MESSAGE_LEFT:
                    holder = (HolderVoiceMessageLeft) convertView.getTag();
                    break;
                case VIEW_TYPE_VOICE_MESSAGE_RIGHT:
                    holder = (HolderVoiceMessageRight) convertView.getTag();
                    break;
            }
        }
        return new Object[]{convertView, holder};
    }

    /**
     * 初始化公共项
     *
     * @param holder
     * @param position
     */
    private void initBase(Holder holder, int position) {
        // Fills the parts every row shares: the avatar, the name (always hidden) and the time
        // label.
        MessageDto dto = list.get(position);
        /**
         * 加载头像
         */
        String face = "";//头像url
        Integer peopleId = null;//人员id
        // The sender side falls back to an empty face string when ubFace is unset, while the
        // receiver side takes fFace as it is, which may be null.
        if (dto.whetherSender) {//当前登录人(发送方)
            if (ubFace != null) {
                face = ubFace;
            }
            if (ubId != null) {
                peopleId = ubId;
            }
        } else {//接收方
            face = fFace;
            peopleId = fId;
        }
        // Any holder whose layout has no imgPeopleHead view gets null from findViewById and skips
        // avatar loading entirely.
        if (holder.imgPeopleHead != null) {
            //查找本地数据库是否有该人员数据
            PeopleInfoListItemDto dtoInDb = DbPeopleInfoList.getInstance(context).getPeopleInfo(peopleId);
            if (dtoInDb != null) {
                //优先加载本地头像
                if (dtoInDb.peopleFaceLocalPath != null && new File(dtoInDb.peopleFaceLocalPath).exists()) {
                    PicassoLoadingUtils.getInstance(context).loadingLocal(dtoInDb.peopleFaceLocalPath, holder.imgPeopleHead, (int) (windowWidth * 0.15), (int) (windowWidth * 0.15));
                } else if (dtoInDb.peopleFace != null) {
                    PicassoLoadingUtils.getInstance(context).loadingNet(dtoInDb.peopleFace, null, holder.imgPeopleHead, (int) (windowWidth * 0.15), (int) (windowWidth * 0.15));
                } else if (face != null) {//加载明细数据中的头像数据
                    PicassoLoadingUtils.getInstance(context).loadingNet(face, null, holder.imgPeopleHead, (int) (windowWidth * 0.15), (int) (windowWidth * 0.15));
                }
            } else if (face != null) {//加载明细数据中的头像数据
                PicassoLoadingUtils.getInstance(context).loadingNet(face, null, holder.imgPeopleHead, (int) (windowWidth * 0.15), (int) (windowWidth * 0.15));
            }
        }

        /**
         * 加载姓名
         */
        holder.tvPeopleName.setVisibility(View.GONE);

        /**
         * 加载时间
         * 规则 : 与上条信息超出5分钟，则显示时间
         */
        if (dto.time == null || "".equals(dto.time)) {
            holder.tvTime.setVisibility(View.GONE);
        } else {
            //第一条数据直接显示时间
            if (position == 0) {
                // The first row always shows its time, because there is no earlier message to
                // compare it with.
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.tvTime.setText(CommonUtils.getInstance().getDynamicSendIssueTime(dto.time));
            } else {
                //大于上一条消息 5 分钟以上，则显示时间
                if (position > 0 && list.get(position - 1) != null && list.get(position - 1).time != null && dto.time - list.get(position - 1).time > 300000L) {
                    holder.tvTime.setVisibility(View.VISIBLE);
                    holder.tvTime.setText(CommonUtils.getInstance().getDynamicSendIssueTime(dto.time));
                } else {
                    holder.tvTime.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * 加载文字消息
     *
     * @param holder
     * @param position
     */
    private void initTextMessage(Holder holder, int position) {
        // When content is null, no setText call is made, so the reused view keeps whatever text it
        // already holds.
        MessageDto dto = list.get(position);
        if (dto == null) {
            return;
        }
        if (dto.content != null) {
            holder.tvTextMessage.setText(dto.content);
        }
    }

    /**
     * 加载语音消息
     *
     * @param holder
     * @param position
     */
    private void initVoiceMessage(final Holder holder, int position) {
        MessageDto dto = list.get(position);
        if (dto == null) {
            return;
        }
        // Voice content is JSON that is parsed into the clip length in seconds and a local file
        // path; a null parse result leaves the voice parts unbound.
        MessageVoiceDto dtoVoice = JsonUtils.fromJson(dto.content,MessageVoiceDto.class);
        if (dtoVoice == null) {
            return;
        }
        // With no seconds value the label reads 0s.
        int seconds = 0;
        if (dtoVoice.seconds != null && !"".equals(dtoVoice.seconds)) {
            seconds = dtoVoice.seconds;
        }
        // The play icon is forced into a square 6 percent of the screen width, for example 64
        // pixels on a 1080-pixel screen (64.8 truncated).
        ViewGroup.LayoutParams params1 = holder.imgVoiceMessage.getLayoutParams();
        if (params1 == null) {
            params1 = new ViewGroup.LayoutParams((int) (windowWidth * 0.06), (int) (windowWidth * 0.06));
        } else {
            params1.width = (int) (windowWidth * 0.06);
            params1.height = (int) (windowWidth * 0.06);
        }
        holder.imgVoiceMessage.setLayoutParams(params1);
        holder.tvVoiceMessageSeconds.setText(seconds + "s");
        // The path is captured once per bind, and the click handler checks that the file exists
        // before doing anything, so a clip that is not on disk starts neither animation nor
        // playback.
        final String filePath = dtoVoice.localPath != null ? dtoVoice.localPath : "";
        // Tapping the seconds label forwards to the row's own click handler, so either target
        // starts the same playback.
        holder.tvVoiceMessageSeconds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemView.performClick();
            }
        });
        // Setting the listener on every bind replaces the one left from the message this reused
        // row showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (new File(filePath).exists()) {
                    if (holder instanceof HolderVoiceMessageLeft) {
                        // Before taking over the shared animView, the icon that was animating
                        // before, possibly in another row, is given back its recorded still
                        // drawable.
                        if (animView != null) {
                            animView.setBackgroundResource(animViewIdleRes);
                            animView = null;
                        }
                        animView = holder.imgVoiceMessage;
                        // The idle resource is recorded here so that the next tap on any row can
                        // restore this icon with the correct side's drawable.
                        animViewIdleRes = R.drawable.icon_chat_voice_record_left;
                        animView.setBackgroundResource(R.drawable.anim_chat_voice_left);
                        // The background was just set to the animation drawable above, which is
                        // why the cast to AnimationDrawable holds.
                        AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                        animation.start();
                        // When playback finishes, the completion callback sets the left still icon
                        // back in place of the animation.
                        MediaPlayerManager.playSound(filePath, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                animView.setBackgroundResource(R.drawable.icon_chat_voice_record_left);
                            }
                        });
                    } else {
                        // Same sequence as the left branch, using the right-side animation and
                        // still icon.
                        if (animView != null) {
                            animView.setBackgroundResource(animViewIdleRes);
                            animView = null;
                        }
                        animView = holder.imgVoiceMessage;
                        animViewIdleRes = R.drawable.icon_chat_voice_record_right;
                        animView.setBackgroundResource(R.drawable.anim_chat_voice_right);
                        AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                        animation.start();
                        MediaPlayerManager.playSound(filePath, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                animView.setBackgroundResource(R.drawable.icon_chat_voice_record_right);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 加载图片消息 - start
     *
     * @param holder
     * @param position
     */
    private void initImageMessage(final Holder holder, int position) {
        // Network images load directly. Local images are sized first, either from MediaStore or by
        // decoding the file, and are then drawn through setImage.
        final MessageDto dto = list.get(position);
        // Clearing the tag first means a Target still pending from an earlier bind no longer
        // matches, so its callback cannot resize this reused row.
        holder.imgMessage.setTag(R.id.imgMessage, null);
        if (dto == null) {
            return;
        }
        if (dto.content == null) {
            return;
        }
        int width, height;
        // Content with an http or https address goes to the network loader with null sizes and
        // never goes through setImage's bounds.
        if (dto.content.contains("http://") || dto.content.contains("https://")) {
            PicassoLoadingUtils.getInstance(context).loadingNet(dto.content, null, holder.imgMessage, null, null);
        } else {
            // Local paths are looked up in MediaStore by their DATA column, so the stored width
            // and height can be read without decoding the file.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + "=?",
                    new String[]{dto.content}, null);
            cursor.moveToNext();
            // Both stored dimensions must be positive before they are used for sizing.
            if (cursor.getCount() > 0 && cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)) > 0
                    && cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)) > 0) {
                width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                setImage(holder, dto.content, width, height);
            } else {
                // If MediaStore has no row for the path, or no size in it yet, Picasso decodes the
                // file to learn its real size and then applies the same sizing through setImage.
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The tag comparison drops results for a row that has since been bound to
                        // another message.
                        if (bitmap != null && holder.imgMessage.getTag(R.id.imgMessage) == this) {
                            setImage(holder, dto.content, bitmap.getWidth(), bitmap.getHeight());
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                // Storing the Target as the tag also keeps a strong reference to it, because
                // Picasso holds targets only weakly and could otherwise let it be collected before
                // the load finishes.
                holder.imgMessage.setTag(R.id.imgMessage, target);
                Picasso.with(context).load(new File(dto.content)).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(target);
            }
            cursor.close();
        }
    }

    /**
     * Fits the image inside the maximum box, then grows it to at least the minimum box, keeping
     * the aspect ratio with integer truncation. Portrait images check width first; others check
     * height first. With bounds 648 and 324, a 1000x2000 image becomes 648x1296 and then 324x648.
     */
    private void setImage(Holder holder, String path, int width, int height) {
        if (width < height) {
            if (width > imageMaxWidth) {
                height = (int) (height / (width * 1.0 / imageMaxWidth));
                width = imageMaxWidth;
            }
            if (height > imageMaxHeight) {
                width = (int) (width / (height * 1.0 / imageMaxHeight));
                height = imageMaxHeight;
            }
            if (height < imageMinHeight) {
                width = (int) (width / (height * 1.0 / imageMinHeight));
                height = imageMinHeight;
            }
            if (width < imageMinWidth) {
                height = (int) (height / (width * 1.0 / imageMinWidth));
                width = imageMinWidth;
            }
        } else {
            // Landscape example with the same bounds: 100x50 passes both maximum checks, widens to
            // 324x162 and then heightens to 648x324.
            if (height > imageMaxHeight) {
                width = (int) (width / (height * 1.0 / imageMaxHeight));
                height = imageMaxHeight;
            }
            if (width > imageMaxWidth) {
                height = (int) (height / (width * 1.0 / imageMaxWidth));
                width = imageMaxWidth;
            }
            if (width < imageMinWidth) {
                height = (int) (height / (width * 1.0 / imageMinWidth));
                width = imageMinWidth;
            }
            if (height < imageMinHeight) {
                width = (int) (width / (height * 1.0 / imageMinHeight));
                height = imageMinHeight;

            }
        }
        // The view is given the computed box before the local load, which draws the image at that
        // same size.
        ViewGroup.LayoutParams params = holder.imgMessage.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        holder.imgMessage.setLayoutParams(params);
        PicassoLoadingUtils.getInstance(context).loadingLocal(path, holder.imgMessage, width, height);
    }
    /**
     * 加载图片消息 - end
     */


    /**
     * 文字消息布局(接收方)
     */
    private class HolderTextMessageLeft extends Holder {
        /**
         * Received text rows. getHolder's instanceof checks read this class from a view's tag.
         */
        public HolderTextMessageLeft(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            imgPeopleHead = (CircleImageView) itemView.findViewById(R.id.imgPeopleHead);
            tvPeopleName = (TextView) itemView.findViewById(R.id.tvPeopleName);
            tvTextMessage = (TextView) itemView.findViewById(R.id.tvTextMessage);
        }
    }

    /**
     * the ViewHolder for the item list text message right
     */
    private class HolderTextMessageRight extends Holder {
        public HolderTextMessageRight(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            imgPeopleHead = (CircleImageView) itemView.findViewById(R.id.imgPeopleHead);
            tvPeopleName = (TextView) itemView.findViewById(R.id.tvPeopleName);
            tvTextMessage = (TextView) itemView.findViewById(R.id.tvTextMessage);
        }
    }

    /**
     * 图片消息布局(接收方)
     */
    private class HolderImageMessageLeft extends Holder {
        /**
         * imgMessage is the bubble view that setImage resizes and loads into.
         */
        public HolderImageMessageLeft(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            imgPeopleHead = (CircleImageView) itemView.findViewById(R.id.imgPeopleHead);
            tvPeopleName = (TextView) itemView.findViewById(R.id.tvPeopleName);
            imgMessage = (BubbleImageView) itemView.findViewById(R.id.imgMessage);
        }
    }

    /**
     * 图片消息布局(发送方)
     */
    private class HolderImageMessageRight extends Holder {
        public HolderImageMessageRight(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            imgPeopleHead = (CircleImageView) itemView.findViewById(R.id.imgPeopleHead);
            tvPeopleName = (TextView) itemView.findViewById(R.id.tvPeopleName);
            imgMessage = (BubbleImageView) itemView.findViewById(R.id.imgMessage);
        }
    }

    /**
     * 语音消息布局(接收方)
     */
    private class HolderVoiceMessageLeft extends Holder {
        /**
         * Being this class is what makes the voice click handler use the left-side animation and
         * still icon.
         */
        public HolderVoiceMessageLeft(View itemView) {
            super(itemView);
            imgPeopleHead = (CircleImageView) itemView.findViewById(R.id.imgPeopleHead);
            tvPeopleName = (TextView) itemView.findViewById(R.id.tvPeopleName);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvVoiceMessageSeconds = (TextView) itemView.findViewById(R.id.tvVoiceMessageSeconds);
            imgVoiceMessage = (ImageView) itemView.findViewById(R.id.imgVoiceMessage);
            relVoiceRecord = (PercentRelativeLayout) itemView.findViewById(R.id.relVoiceRecord);
        }
    }

    /**
     * 语音消息布局(发送方)
     */
    private class HolderVoiceMessageRight extends Holder {


        /**
         * Any voice holder that is not the left class gets the right-side drawables in the click
         * handler.
         */
        public HolderVoiceMessageRight(View itemView) {
            super(itemView);

            imgPeopleHead = (CircleImageView) itemView.findViewById(R.id.imgPeopleHead);
            tvPeopleName = (TextView) itemView.findViewById(R.id.tvPeopleName);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvVoiceMessageSeconds = (TextView) itemView.findViewById(R.id.tvVoiceMessageSeconds);
            imgVoiceMessage = (ImageView) itemView.findViewById(R.id.imgVoiceMessage);
            relVoiceRecord = (PercentRelativeLayout) itemView.findViewById(R.id.relVoiceRecord);
        }
    }

    /**
     * 消息布局公共 ViewHolder
     */
    private class Holder {
        /**
         * Row root view; the voice binder attaches the playback click listener to it. Each
         * subclass fills only the fields its layout has, and the rest stay null.
         */
        View itemView;

        public Holder(View itemView) {
            this.itemView = itemView;
        }

        //公共属性 - start
        TextView tvTime;//时间
        CircleImageView imgPeopleHead;//头像
        TextView tvPeopleName;//姓名
        //公共属性 - end

        //文字消息
        TextView tvTextMessage;//文字消息

        //图片消息
        BubbleImageView imgMessage;//图片消息

        //语音消息
        TextView tvVoiceMessageSeconds;//时长
        ImageView imgVoiceMessage;//语音播放
        PercentRelativeLayout relVoiceRecord;//语音部分
    }
}
