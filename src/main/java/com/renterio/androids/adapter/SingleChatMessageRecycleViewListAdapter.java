/*
 * Renders a one-to-one chat as a RecyclerView list, with text, image and voice messages each shown
 * in a left or right bubble layout. Every position is its own view type, so onCreateViewHolder
 * reads the message at that index to pick a Holder subclass. onBindViewHolder then fills the
 * avatar and timestamp through initBase, and the holder's class decides whether the text, image or
 * voice setup runs. Image and voice sizes are fractions of the window width, measured once in the
 * constructor. The animView and animViewLeft fields are shared by all voice rows, so only one
 * voice icon animates at a time.
 */
package com.renterio.androids.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.renterio.androids.R;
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

public class SingleChatMessageRecycleViewListAdapter extends RecyclerView.Adapter {
    private Context context;

    private List<MessageDto> list = new ArrayList<MessageDto>();
    /**
     * The ub fields are used for messages whose whetherSender is true and the f fields for all
     * others; initBase picks the avatar from them.
     */
    private String fFace;
    private String fName;
    private int fId;
    private String ubFace;
    private String ubName;
    private int ubId;

    private LayoutInflater inflater;
    private boolean whetherGroupChat = false;//是否为群聊消息
    /**
     * Window width in pixels, read once in the constructor; every avatar, icon and bubble size in
     * this adapter is a fraction of it.
     */
    private int windowWidth;

    //图片宽度全局緩存
    private int imageMaxWidth;//最大值
    /**
     * Bounds used by setImage: with a 1000 px window the maximum is 600 px and the minimum 300 px
     * on each side.
     */
    private int imageMaxHeight;//最大值
    private int imageMinWidth;//最小值
    private int imageMinHeight;//最小值

    //语音全局緩存
    private int voiceMaxWidth;
    /**
     * Set in the constructor to 80% and 15% of the window width, with 60 as the duration ceiling.
     */
    private int voiceMinWidth;
    private int voiceMaxDuration;

    public SingleChatMessageRecycleViewListAdapter(Context context, int fId, String fFace, String fName, int ubId, String ubFace, String ubName, List<MessageDto> list) {
        this.context = context;
        this.fId = fId;
        this.fFace = fFace;
        this.fName = fName;
        this.ubId = ubId;
        this.ubFace = ubFace;
        this.ubName = ubName;
        // The adapter keeps its own ArrayList filled from the argument, so later changes to the
        // caller's list are not seen here; a null list argument throws in addAll.
        this.list = new ArrayList<MessageDto>();
        this.list.addAll(list);
        this.inflater = LayoutInflater.from(context);
        // For a 1080 px window this gives images 648 px maximum and 324 px minimum, and voice
        // bounds of 864 px and 162 px, with the casts truncating any fraction.
        windowWidth = SystemInfoUtils.getInstance(context).getWindowWidth();
        imageMaxWidth = (int) (windowWidth * 0.6);
        imageMaxHeight = (int) (windowWidth * 0.6);
        imageMinWidth = (int) (windowWidth * 0.3);
        imageMinHeight = (int) (windowWidth * 0.3);
        voiceMaxWidth = (int) (windowWidth * 0.8);
        voiceMinWidth = (int) (windowWidth * 0.15);
        voiceMaxDuration = 60;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row a distinct view type, so onCreateViewHolder can
        // use viewType as an index into list, and a holder is only reused for the same position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = null;
        // viewType is the row position (see getItemViewType), so this is the message the new
        // holder will show.
        MessageDto chatMessageDto = list.get(viewType);

        // Any code other than 10001, 1 or 3 is shown with the text layout.
        switch (chatMessageDto.code) {
            //消息
            case 10001:// 文本消息
            default:
                // The right-hand layout is used when whetherSender is true and the left-hand one
                // otherwise; the same rule applies to images and voice below.
                if (chatMessageDto.whetherSender) {
                    holder = new HolderTextMessageRight(inflater.inflate(R.layout.item_list_chat_text_message_right, null));
                } else {
                    holder = new HolderTextMessageLeft(inflater.inflate(R.layout.item_list_chat_text_message_left, null));
                }
                break;
            case 1:
                if (chatMessageDto.whetherSender) {
                    holder = new HolderImageMessageRight(inflater.inflate(R.layout.item_list_chat_image_message_right, null));
                } else {
                    holder = new HolderImageMessageLeft(inflater.inflate(R.layout.item_list_chat_image_message_left, null));
                }
                break;
            case 3:
                if (chatMessageDto.whetherSender) {
                    holder = new HolderVoiceMessageRight(inflater.inflate(R.layout.item_list_chat_voice_message_right, null));
                } else {
                    holder = new HolderVoiceMessageLeft(inflater.inflate(R.layout.item_list_chat_voice_message_left, null));
                }
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        //初始化界面
        initBase((Holder) holder, position);

        if (holder != null) {
            //设置文字消息
            if (holder instanceof HolderTextMessageLeft || holder instanceof HolderTextMessageRight) {
                initTextMessage((Holder) holder, position);
            }
            //设置图片消息
            if (holder instanceof HolderImageMessageLeft || holder instanceof HolderImageMessageRight) {
                initImageMessage((Holder) holder, position);
            }
            //设置语音消息
            if (holder instanceof HolderVoiceMessageLeft || holder instanceof HolderVoiceMessageRight) {
                initVoiceMessage((Holder) holder, position);
            }
        }
    }

    //初始化消息页
    private void initBase(final Holder holder, int position) {
        MessageDto messageDto = list.get(position);

        // A sender with no ubFace gets an empty string passed to the loader; for received messages
        // fFace is passed as it is.
        String face = "";
        //是否为发送者
        if (messageDto.whetherSender) {
            if (ubFace != null) {
                face = ubFace;
            }
        } else {
            face = fFace;
        }

        // The avatar is loaded at 12% of the window width on each side, e.g. 129 px for a 1080 px
        // window (129.6 truncated).
        PicassoLoadingUtils.getInstance(context).loadingNet(face, null, holder.imgPeopleHead, (int) (windowWidth * 0.12), (int) (windowWidth * 0.12));

        //隐藏消息发送人名称
        holder.tvPeopleName.setVisibility(View.GONE);
        //设置消息时间
        if (messageDto.time != null && !"".equals(messageDto.time)) {
            //第一条消息显示时间
            if (position == 0) {
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.tvTime.setText(CommonUtils.getInstance().getDynamicSendIssueTime(messageDto.time));
                //计算消息间隔
            } else if (position > 0 && list.get(position - 1) != null && list.get(position - 1).time != null) {
                //区间采用5分钟
                if (messageDto.time - list.get(position - 1).time > 1000 * 60 * 5) {
                    // The label appears only when more than 300000 ms (5 minutes) separate this
                    // message from the previous one: a previous time of 0 and this one at 300001
                    // shows it, while a gap of exactly 300000 hides it.
                    holder.tvTime.setVisibility(View.VISIBLE);
                    holder.tvTime.setText(CommonUtils.getInstance().getDynamicSendIssueTime(messageDto.time));
                } else {
                    // Every branch sets the visibility explicitly, so a rebind never keeps a state
                    // left from an earlier bind.
                    holder.tvTime.setVisibility(View.GONE);
                }
            } else {
                // Reached when the previous message or its time is null; the label stays hidden.
                holder.tvTime.setVisibility(View.GONE);
            }
        } else {
            holder.tvTime.setVisibility(View.GONE);
        }
    }

    //设置文本消息
    private void initTextMessage(final Holder holder, int position) {
        MessageDto messageDto = list.get(position);
        if (messageDto != null && messageDto.content != null) {
            // Null content leaves the TextView with whatever text it already had.
            holder.tvTextMessage.setText(messageDto.content);
        }
    }

    //设置语音消息
    private void initVoiceMessage(final Holder holder, int position) {
        MessageDto messageDto = list.get(position);
        if (messageDto != null) {
            //获取本地文件地址
            MessageVoiceDto messageVoiceDto = JsonUtils.fromJson(messageDto.content, MessageVoiceDto.class);
            // The content is JSON parsed into MessageVoiceDto; when parsing yields null, the row
            // gets no duration, icon size or click handling.
            if (messageVoiceDto != null) {
                //        获取语音时长
                int playRecordDuration = 0;
                if (messageVoiceDto.seconds != null && !"".equals(messageVoiceDto.seconds)) {
                    // Defaults to 0, so a missing duration shows as "0s".
                    playRecordDuration = messageVoiceDto.seconds;
                }
                //设置语音宽度
                ViewGroup.LayoutParams layoutParams = holder.imgVoiceMessage.getLayoutParams();
                // The voice icon is forced to a square of 6% of the window width, e.g. 64 px for a
                // 1080 px window (64.8 truncated); existing params are updated in place so their
                // layout-specific type is kept.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams((int) (windowWidth * 0.06), (int) (windowWidth * 0.06));
                } else {
                    layoutParams.width = (int) (windowWidth * 0.06);
                    layoutParams.height = (int) (windowWidth * 0.06);
                }
                holder.imgVoiceMessage.setLayoutParams(layoutParams);

                holder.tvVoiceMessageSeconds.setText(playRecordDuration + "s");

                final String filePath;
                // A missing localPath becomes an empty path, whose File does not exist, so tapping
                // then starts nothing.
                if (messageVoiceDto.localPath != null) {
                    filePath = messageVoiceDto.localPath;
                } else {
                    filePath = "";
                }

                //设置点击播放按钮动画
                holder.tvVoiceMessageSeconds.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the seconds label are forwarded to the row, so both start the
                        // same playback.
                        holder.itemView.performClick();
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = new File(filePath);
                        // Playback and animation start only when the file is present on the
                        // device.
                        if (file.exists()) {
                            if (holder instanceof HolderVoiceMessageLeft) {
                                // The icon that was animating before, possibly in another row, is
                                // reset to its static icon; animViewLeft picks the left or right
                                // version, since that row's side may differ from this one.
                                if (animView != null) {
                                    animView.setBackgroundResource(animViewLeft ? R.drawable.icon_chat_voice_record_left : R.drawable.icon_chat_voice_record_right);
                                    animView = null;
                                }
                                // This row's icon becomes the shared animView, so a later tap in
                                // any row can stop its animation.
                                animView = holder.imgVoiceMessage;
                                animViewLeft = true;
                                animView.setBackgroundResource(R.drawable.anim_chat_voice_left);
                                // The cast relies on the anim drawable just set as background
                                // being an AnimationDrawable.
                                AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
                                animation.start();
                                MediaPlayerManager.playSound(filePath, new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        // animView is read when playback ends, so this resets
                                        // whichever icon is current at that moment, not
                                        // necessarily the one that started.
                                        animView.setBackgroundResource(R.drawable.icon_chat_voice_record_left);
                                    }
                                });
                            } else {
                                // Same steps as the left branch, using the right-hand animation
                                // and static icon and setting animViewLeft to false.
                                if (animView != null) {
                                    animView.setBackgroundResource(animViewLeft ? R.drawable.icon_chat_voice_record_left : R.drawable.icon_chat_voice_record_right);
                                    animView = null;
                                }
                                animView = holder.imgVoiceMessage;
                                animViewLeft = false;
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
        }
    }

    //当前播放动画的语音图标
    private View animView;
    /**
     * True when animView belongs to a left layout; used to choose its static icon when another row
     * takes over.
     */
    private boolean animViewLeft;

    /**
     * Holds each pending Picasso Target until one of its callbacks runs, because Picasso keeps
     * targets only weakly and an unreferenced target could be collected before the load finishes.
     */
    private List<Target> imageTargets = new ArrayList<Target>();

    //設置圖片消息
    private void initImageMessage(final Holder holder, int position) {
        final MessageDto messageDto = list.get(position);
        if (messageDto != null && messageDto.content != null) {
            //判断是否包含HttpUrl
            if (messageDto.content.contains("http" + "://") || messageDto.content.contains("https" + "://")) {
                //设置图片缓存
                PicassoLoadingUtils.getInstance(context).loadingNet(messageDto.content, null, holder.imgMessage, null, null);
            } else {
                Cursor mCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + "=?",
                        new String[]{messageDto.content}, null);
                // Moves to the first match; with no match the getCount check below short-circuits
                // before any column is read.
                mCursor.moveToNext();

                if (mCursor.getCount() > 0 && mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.WIDTH)) > 0
                        && mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)) > 0) {
                    //获取文件宽高
                    int width = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    int height = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    // With known dimensions the bubble is sized and loaded directly by setImage.
                    setImage(holder, messageDto.content, width, height);
                } else {
                    //设置图片缓存
                    Target target = new Target() {
                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Each callback removes the target from imageTargets so it can be
                            // collected once the load is over.
                            imageTargets.remove(this);
                            if (bitmap != null) {
                                setImage(holder, messageDto.content, bitmap.getWidth(), bitmap.getHeight());
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            imageTargets.remove(this);
                        }
                    };
                    imageTargets.add(target);
                    Picasso.with(context).load(new File(messageDto.content)).placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading).into(target);
                }

                // The cursor is closed on both paths; on the Picasso path the load has only been
                // queued at this point.
                mCursor.close();
            }
        }
    }

    /**
     * Scales the image into the bounds while keeping its aspect ratio: first down to the maximums,
     * then up to the minimums, with the order of width and height checks depending on orientation.
     * With a 1000 px window (max 600, min 300), 1200x2400 becomes 600x1200 and then 300x600, while
     * 150x200 becomes 225x300 and then 300x400.
     */
    private void setImage(final Holder holder, String localPath, int width, int height) {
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
        // Existing layout params are updated in place to keep their subclass; new params are made
        // only when the view has none.
        ViewGroup.LayoutParams imageParams = holder.imgMessage.getLayoutParams();
        if (imageParams == null) {
            imageParams = new ViewGroup.LayoutParams(width, height);
        } else {
            imageParams.width = width;
            imageParams.height = height;
        }
        holder.imgMessage.setLayoutParams(imageParams);
        //设置图片缓存
        PicassoLoadingUtils.getInstance(context).loadingLocal(localPath, holder.imgMessage, width, height);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    /**
     * Common holder base: each subclass looks up only the views its layout has, so fields for
     * other message types stay null in that holder.
     */
    private class Holder extends RecyclerView.ViewHolder {
        //仅在群聊中有效
        TextView tvPeopleName;
        //共有
        TextView tvTime;
        CircleImageView imgPeopleHead;
        //文本消息
        TextView tvTextMessage;
        //图片消息
        BubbleImageView imgMessage;
        //语音消息
        TextView tvVoiceMessageSeconds;
        ImageView imgVoiceMessage;
        PercentRelativeLayout relVoiceRecord;

        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Text holders bind the shared views plus tvTextMessage, which initTextMessage fills.
     */
    private class HolderTextMessageLeft extends Holder {
        public HolderTextMessageLeft(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            imgPeopleHead = (CircleImageView) itemView.findViewById(R.id.imgPeopleHead);
            tvPeopleName = (TextView) itemView.findViewById(R.id.tvPeopleName);
            tvTextMessage = (TextView) itemView.findViewById(R.id.tvTextMessage);
        }
    }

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
     * Image holders bind the shared views plus imgMessage, which setImage resizes and loads into.
     */
    private class HolderImageMessageLeft extends Holder {
        public HolderImageMessageLeft(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            imgPeopleHead = (CircleImageView) itemView.findViewById(R.id.imgPeopleHead);
            tvPeopleName = (TextView) itemView.findViewById(R.id.tvPeopleName);
            imgMessage = (BubbleImageView) itemView.findViewById(R.id.imgMessage);
        }
    }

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
     * Voice holders bind the shared views plus the seconds label and icon that initVoiceMessage
     * sizes, labels and animates.
     */
    private class HolderVoiceMessageLeft extends Holder {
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

    private class HolderVoiceMessageRight extends Holder {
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
}
