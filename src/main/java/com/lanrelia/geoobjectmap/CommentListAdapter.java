/*
 * Builds the rows of a comment list from CommentItem objects, and when adType is non-null adds one
 * ad row after the last comment. getCount reports one more than the backing list in that case, so
 * getCommentCount, indexOfComment, clearComments and resetBlockingState loop only over real
 * comment positions. When the block filter is on, getView caches each item's database block check
 * in blockState. A local broadcast clears that cache for one comment or for all of them and then
 * redraws the list. The constructor registers that receiver and shutdown unregisters it and clears
 * the references getView depends on, so bind rows only between the two.
 */
package com.lanrelia.geoobjectmap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.List;

public class CommentListAdapter extends ImageLoadingArrayAdapter {
    /**
     * One shared params object, sized in the constructor from screen density, used for every
     * thumbnail that getView adds.
     */
    private LinearLayout.LayoutParams imageLayoutParams;
    private LayoutInflater inflater;
    private Resources resources;
    private FragmentActivity activity;
    private String packageName;
    /**
     * Each picture URL is this prefix, a "/", and the picture's icon name.
     */
    private String imageBasePath;
    private TimestampFormatter dateFormatter;

    // 评论被点赞按钮的功能是否可用
    private boolean likeButtonEnabled = false;

    // 是否显示评论所属的地点信息区域
    private boolean geoObjectInfoEnabled = false;

    // 是否对评论内容启用屏蔽
    private boolean blockFilterEnabled = false;

    // 数据库帮助对象，用来记录评论状态
    private GeoDatabaseHelper commentStateStore;

    // 用户界面操作回调对象
    public interface CommentListAdapterListener {
        /**
         * Every callback receives the CommentItem bound to the row that was touched. Rows check
         * for a null listener first, so after shutdown these clicks do nothing.
         */
        void onLongClickComment(CommentItem info);
        void onClickLikeCommentButton(CommentItem info);
        void onClickCommentGeoObjectInfo(CommentItem info);
    }

    // 回调对象
    private CommentListAdapterListener listener;

    // 如果该变量不为空，则列表末尾会多出一个广告项，该变量的值指定了广告的来源
    public String adType = null;

    // 获取当前显示的评论数量
    public int getCommentCount() {
        // Example: with 10 comments and an ad, getCount returns 11 and this returns 10.
        if (adType != null) {
            return getCount() - 1;
        } else {
            return getCount();
        }
    }

    // 查询指定 id 的评论是否在当前适配器中，如果在，返回它的索引号，否则返回 -1
    public int indexOfComment(String commentId) {
        // A null id returns -1 without scanning, so the broadcast receiver treats a missing id as
        // "not in the list".
        if (commentId == null) { return -1; }

        // Stopping at the comment count keeps getItem away from the ad position, which has no
        // CommentItem behind it.
        int count = getCommentCount();

        for (int i = 0 ; i < count ; ++i) {
            // A linear scan, so if the same id appears twice the lower index is returned.
            if (commentId.equals(((CommentItem)getItem(i)).commentId)) {
                return i;
            }
        }

        return -1;
    }

    public void clearComments() {
        // Removes from index 0 until no comments remain. The ad slot is not in the backing list,
        // so it stays.
        while (getCommentCount() > 0) {
            CommentItem comment = (CommentItem) getItem(0);

            remove(comment);
        }
    }

    /**
     * Both feature flags are read from the application once, here, so later changes to them do not
     * reach this adapter. Because a broadcast receiver is registered, the owner must call shutdown
     * when done.
     */
    public CommentListAdapter(
            FragmentActivity activity,
            List<CommentItem> objects,
            boolean geoObjectInfoEnabled,
            String adType,
            CommentListAdapterListener listener) {
        // Resource id 0 is passed because getView inflates every layout itself.
        super(activity, 0, objects);

        // 设置上下文
        this.activity = activity;
        this.inflater = (LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        this.resources = activity.getResources();
        this.packageName = getContext().getPackageName();
        this.imageBasePath = ApiUrls.getFeedItemUrl(activity);
        this.dateFormatter = new TimestampFormatter();

        // 设置用来显示缩略图的组件的 Layout params 对象
        // 先取得设备密度
        final float density = activity.getResources().getDisplayMetrics().density;

        // 缩略图绝对高度
        int thumbnailSize = Math.round(50 * density);

        // 缩略图左边距
        int marginLeftSize = Math.round(4 * density);

        // 图片容器上下之间的空隙
        int marginTopSize = Math.round(10 * density);

        imageLayoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
        imageLayoutParams.leftMargin = marginLeftSize;
        imageLayoutParams.topMargin = marginTopSize;

        // Whether the like button is shown is taken from isLocationEnabled, not from a separate
        // flag.
        this.likeButtonEnabled = ((AnalyticsApplication)(activity.getApplication())).isLocationEnabled();
        this.geoObjectInfoEnabled = geoObjectInfoEnabled;
        this.adType = adType;
        this.blockFilterEnabled = ((AnalyticsApplication)(activity.getApplication())).isPremiumEnabled();

        // 评论数据库助手
        this.commentStateStore = GeoDatabaseHelper.getInstance(activity);

        this.listener = listener;

        // 注册接收评论屏蔽状态改变的广播信息
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                blockingStateReceiver,
                new IntentFilter("comment_blocking_state_changed"));
    }

    @Override
    public void shutdown() {
        // Unregisters the receiver added in the constructor, then drops the references. getView
        // uses inflater and resources, so it must not run after this.
        super.shutdown();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(blockingStateReceiver);
        this.activity = null;
        this.inflater = null;
        this.resources = null;
        this.imageLayoutParams = null;
        this.commentStateStore = null;
        this.listener = null;
    }

    @Override
    public int getCount() {
        // The extra slot is always the last position, and getView checks for it there.
        if (adType != null) {
            return super.getCount() + 1;
        } else {
            return super.getCount();
        }
    }

    @Override
    public View getView(int position, View recycleObject, ViewGroup parent) {
        // 最后一个 item 只会在 adType 不为空的情况下才会存在，显示广告
        if (adType != null && position == getCount() - 1) {
            // Ad rows are inflated fresh on each call and never reused. A new banner object is
            // made each time.
            View view = inflater.inflate(LayoutRes.comment_list_ad_item, null);

            RelativeLayout bannerHolderLayout = (RelativeLayout)view.findViewById(IdRes.ad_banner_holder);

            AdBannerBase adBannerView = new RectAdConfigTwo();

            // 只有 admob 来源时才加载广告
            if ("admob".equals(this.adType)) {
                // For any other non-null adType the ad layout is shown without loading a banner.
                adBannerView.loadAdMobBanner(this.activity, bannerHolderLayout);
            }

            return view;
        }

        View view;

        // 先取出当前位置显示的数据对象
        final CommentItem item = (CommentItem) getItem(position);

        if (blockFilterEnabled) {
            // blockState == 0 : 没有检测屏蔽状态，需要检测
            // blockState == 1 : 检测过了，已经屏蔽，显示占位 view 就行
            // blockState == -1 : 检测过了，没有屏蔽，显示真实内容

            if (item.blockState == 0) {
                // The database is queried only while blockState is 0. The result stays cached on
                // the item until the receiver or resetBlockingState sets it back to 0.
                item.blockState = this.commentStateStore.isCommentBlocked(item.commentId) ? 1 : -1;
            }

            // A blocked row gets a fresh placeholder view and ignores recycleObject.
            if (item.blockState == 1) {
                // 显示记录屏蔽信息的提示 View
                return inflater.inflate(LayoutRes.comment_list_blocked_item, null);
            }
        }

        // 判断 view 是否可以复用
        if (recycleObject == null || recycleObject.getId() != IdRes.comment_item_root) {
            view = inflater.inflate(LayoutRes.comment_list_item, null);
        } else {
            // 复用这个 view
            view = recycleObject;
        }

        // 地点信息
        final ViewGroup geoObjectInfoLayout = (ViewGroup) view.findViewById(IdRes.geo_object_info_layout);
        ImageView geoObjectThumbnail = (ImageView) view.findViewById(IdRes.geo_object_thumbnail);
        TextView geoObjectLabelTextView = (TextView) view.findViewById(IdRes.geo_object_label);

        // 显示用户名
        TextView userNameView = (TextView) view.findViewById(IdRes.user_name);

        // 显示评论内容的 TextView
        TextView commentBodyView = (TextView) view.findViewById(IdRes.comment_body);

        // 用户反馈
        ImageView reactionIconView = (ImageView) view.findViewById(IdRes.reaction_icon);

        // 时间
        TextView timeView = (TextView) view.findViewById(IdRes.comment_time);

        // 显示评论标签图标的 ImageView
        ImageView commentIconView = (ImageView) view.findViewById(IdRes.comment_icon);

        // 装载评论图片
        final LinearLayout commentThumbnailLayout = (LinearLayout) view.findViewById(IdRes.comment_thumbnail_layout);

        // 装载缩略图的容器
        LinearLayout commentThumbnailHolder = (LinearLayout) view.findViewById(IdRes.comment_thumbnail_holder);

        // 点赞按钮
        final ViewGroup likeButtonLayout = (ViewGroup) view.findViewById(IdRes.like_button_layout);
        final ImageView likeIconView = (ImageView) view.findViewById(IdRes.like_icon);
        final ProgressBar likeProgressBar = (ProgressBar) view.findViewById(IdRes.like_progress_bar);
        final TextView likeCountTextView = (TextView) view.findViewById(IdRes.like_count);

        // Both branches set visibility, click handler, text and color, because a reused view still
        // carries the previous item's state.
        if (geoObjectInfoEnabled) {
            geoObjectInfoLayout.setVisibility(View.VISIBLE);
            geoObjectInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClickCommentGeoObjectInfo(item);
                    }
                }
            });

            // 没有地点名称时显示提示文字
            if (TextUtils.isEmpty(item.belongingGeoObjectName)) {
                geoObjectLabelTextView.setText(R.string.scope_location_no_info);
                // A missing name is shown in a fixed gray. The else branch and the disabled branch
                // restore the primary color.
                geoObjectLabelTextView.setTextColor(Color.parseColor("#B0B0B0"));
            } else {
                geoObjectLabelTextView.setText(item.belongingGeoObjectName);
                geoObjectLabelTextView.setTextColor(resources.getColor(R.color.colorPrimary));
            }
        } else {
            geoObjectInfoLayout.setVisibility(View.GONE);
            geoObjectInfoLayout.setOnClickListener(null);
            geoObjectLabelTextView.setText(null);
            geoObjectLabelTextView.setTextColor(resources.getColor(R.color.colorPrimary));
        }

        // 评论者
        userNameView.setText(item.userName);

        // 显示评论文本
        commentBodyView.setText(item.comment);

        // 显示格式化的时间
        timeView.setText(this.dateFormatter.formatTimestamp(item.commentDate));

        // 显示评论图标
        if (item.userIconName == null) {
            // 没有图标名时显示默认图标
            commentIconView.setImageResource(R.drawable.comment_icon_default);
        } else {
            // The icon name is looked up among this package's drawable resources. 0 means no
            // match, and the default icon is used.
            int resId = resources.getIdentifier(item.userIconName, "drawable", packageName);

            if (resId == 0) {
                // 没有找到对应资源的话也显示默认图标
                commentIconView.setImageResource(R.drawable.comment_icon_default);
            } else {
                commentIconView.setImageResource(resId);
            }
        }

        // 显示用户反馈图标
        if ("1".equals(item.reputation)) {
            reactionIconView.setImageResource(R.drawable.reaction_1);
        } else if ("2".equals(item.reputation)) {
            reactionIconView.setImageResource(R.drawable.reaction_2);
        } else if ("3".equals(item.reputation)) {
            reactionIconView.setImageResource(R.drawable.reaction_3);
        } else if ("4".equals(item.reputation)) {
            reactionIconView.setImageResource(R.drawable.reaction_4);
        } else if ("5".equals(item.reputation)) {
            reactionIconView.setImageResource(R.drawable.reaction_5);
        } else {
            // 没有用户反馈图标
            reactionIconView.setImageDrawable(null);
        }

        // 删除所有预览图片缩略图
        commentThumbnailLayout.removeAllViews();

        // 加载表图片（如果有的话）
        for (GeoItem imageInfo : (List<GeoItem>) item.pictures)
        {
            // Thumbnails are rebuilt on each bind after the container is emptied. item.pictures must
            // be non-null, or the loop throws.
            CacheImageView imageView = new CacheImageView(getContext());
            // CENTER_INSIDE scales an image down to fit the fixed square without cropping it.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(
                            getContext(),
                            NetworkPictureViewActivity.class);

                    // The index is taken at click time from the child's position. It matches
                    // item.pictures because children are added in list order.
                    intent.putExtra("picture_index", commentThumbnailLayout.indexOfChild(view));
                    // The whole picture list is passed along with the tapped index.
                    intent.putExtra("picture_list", (Serializable) item.pictures);
                    getContext().startActivity(intent);
                }
            });

            // Every thumbnail shares the one params object, so all of them get the same size and
            // margins.
            commentThumbnailLayout.addView(imageView, imageLayoutParams);
            // loadImage comes from the superclass and fills the view from the built URL.
            loadImage(this.imageBasePath + "/" + imageInfo.icon, imageView);
        }

        // 设置点击事件侦听器
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClickComment(item);
                }

                // 长按事件吃掉了
                return true;
            }
        });

        if (likeButtonEnabled) {
            likeButtonLayout.setVisibility(View.VISIBLE);
            likeButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping swaps the icon for the spinner at once. The spinner stays until the
                    // row is bound again, when the next two lines reset it.
                    likeIconView.setVisibility(View.INVISIBLE);
                    likeProgressBar.setVisibility(View.VISIBLE);

                    if (listener != null) {
                        listener.onClickLikeCommentButton(item);
                    }
                }
            });

            likeProgressBar.setVisibility(View.INVISIBLE);
            likeIconView.setVisibility(View.VISIBLE);

            // 评论是否已经被用户点赞
            if (this.commentStateStore.hasLikeOfComment(item.commentId)) {
                likeIconView.setColorFilter(getContext().getResources().getColor(R.color.commentLikeEnabledTintColor), PorterDuff.Mode.SRC_IN);
            } else {
                likeIconView.setColorFilter(null);
            }

            int likeCount = item.likesOfComment;

            // -1 marks an unknown count and shows "?". Example: 3 shows "3".
            likeCountTextView.setText(likeCount == -1 ? "?" : String.valueOf(likeCount));
        } else {
            // The listener is dropped as well as the view hidden, so a reused row cannot fire a
            // like for another comment.
            likeButtonLayout.setVisibility(View.GONE);
            likeButtonLayout.setOnClickListener(null);
        }

        return view;
    }

    // 接收评论是否屏蔽状态发生变化的消息
    private BroadcastReceiver blockingStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // indexOfComment returns -1 both for a null id and for an id not in the list. Either
            // way the next branch resets every item.
            String commentId = intent.getStringExtra("comment_id");

            // 先检查是否还在当前列表里面
            int position = indexOfComment(commentId);

            // Resetting all items makes every visible row run the database check again on its next
            // bind.
            if (position == -1) {
                // 该评论不在当前列表中，复位所有值
                resetBlockingState();

                // 刷新
                notifyDataSetChanged();
            } else {
                // 更新这个位置的信息
                CommentItem comment = (CommentItem) getItem(position);

                // 将屏蔽情况复位，这样之后再显示的时候就会先检查一次是否屏蔽该评论
                comment.blockState = 0;

                // 刷新
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Only clears the cached state. It does not refresh the list, so callers must call
     * notifyDataSetChanged, as the receiver does.
     */
    public void resetBlockingState() {
        int count = getCommentCount();

        for (int i = 0 ; i < count ; ++i) {
            CommentItem comment = (CommentItem) getItem(i);

            comment.blockState = 0;
        }
    }
}
