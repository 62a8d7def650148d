/*
 * Drives a RecyclerView list of discussion entries for one car case, drawn as one flat sequence:
 * an optional cover row, a hot section (title plus hot comments), a divider, and an all section
 * (title plus all comments), each present only when it has content. getItemCount both counts these
 * rows and refreshes the has* flags. getItemViewType, onBindViewHolder, addReply and onClick all
 * turn adapter positions into list indexes using those flags, so they assume getItemCount has run
 * since the lists last changed. The adapter is the shared click handler for every row and inner
 * view, and it routes clicks by view id to the optional listeners. Likes are toggled on the bean
 * itself before the like listener is told.
 */
package com.daldelio.carsrepack.carcase.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussReplyBean;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.home.activity.HomeActivity;
import com.daldelio.carsrepack.listener.OnRecyclerViewItemClickListener;
import com.daldelio.carsrepack.util.ImageUrls;
import com.daldelio.framework.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Row view types are plain ints: 1 cover, 2 hot title, 3 all title, 4 divider, 5 hot comment, 6
 * all comment. The adapter is also the one View.OnClickListener for item roots and for the
 * clickable views inside comment rows.
 */
public class CarDiscussAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    /**
     * Used to inflate rows, read title strings, load images and start the user home screen.
     */
    private Context context;

    /**
     * These flags are written only by getItemCount, which resets and recomputes them on every
     * call. Every other method that maps positions reads them as left by the last count.
     */
    private boolean hasCover;   //是否有Cover部分

    private boolean hasAllSection;  //  是否有全部评论部分

    private boolean hasHotSection;  //  是否有热门评论部分

    private boolean hasDivider; //  热门评论与全部评论之间的分割线

    /**
     * Fixed at construction. If either the title or the URL is non-empty, the list has a cover row
     * at position 0.
     */
    private String coverTitle;

    private String coverImageUrl;

    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    private ReplyListener replyListener;

    private AllDiscussListener allDiscussListener;

    private LikeListener likeListener;

    /**
     * Null until set or until addDiscuss or addReply creates it. The list passed to
     * setAllDiscusses is kept as is, not copied, so later adds change the caller's list too.
     */
    private List<CarCaseDiscussBean> allDiscusses;

    /**
     * Kept by reference like allDiscusses. A null or empty list means no hot title, no hot rows
     * and no divider.
     */
    private List<CarCaseDiscussBean> hotDiscusses;

    /**
     * Any listener may be left unset; onClick checks each one for null before calling it.
     */
    public CarDiscussAdapter(Context context, String coverTitle, String coverImageUrl) {
        this.context = context;
        this.coverTitle = coverTitle;
        this.coverImageUrl = coverImageUrl;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setAllDiscussListener(AllDiscussListener allDiscussListener) {
        this.allDiscussListener = allDiscussListener;
    }

    public void setLikeListener(LikeListener likeListener) {
        this.likeListener = likeListener;
    }

    /**
     * Replacing the list can add or remove the all title and the divider, so every position may
     * move and a full refresh is used.
     */
    public void setAllDiscusses(List<CarCaseDiscussBean> list) {
        this.allDiscusses = list;
        notifyDataSetChanged();
    }

    /**
     * allDiscusses must already be non-null here, because unlike addDiscuss this method does not
     * create it. A null or empty list does nothing. The all section is last, so the new rows start
     * at the old item count. An empty all section also gains its title and the divider, so that
     * needs a full refresh.
     */
    public void appendDiscusses(List<CarCaseDiscussBean> list) {
        if (list != null && !list.isEmpty()) {
            // Calling getItemCount here also refreshes the flags, so hadAllSection describes the
            // list before addAll. For example, with a cover, no hot section and 4 comments the
            // count is 6, so 3 appended rows are reported at 6..8.
            int start = getItemCount();
            boolean hadAllSection = hasAllSection;
            allDiscusses.addAll(list);
            if (hadAllSection) {
                notifyItemRangeInserted(start, list.size());
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Hot rows sit above the divider and the all section, so any change to their count shifts
     * every later position. That is why the whole list is refreshed.
     */
    public void setHotDiscusses(List<CarCaseDiscussBean> list) {
        this.hotDiscusses = list;
        notifyDataSetChanged();
    }

    /**
     * The new comment always ends up at index 0, the top of the all section. A full refresh is
     * needed because the first comment also brings in the all title and, when hot comments exist,
     * the divider.
     */
    public void addDiscuss(CarCaseDiscussBean bean) {
        if (allDiscusses == null) {
            allDiscusses = new ArrayList<>();
        }
        // On an empty list add and add(0) give the same result. Both branches place the bean
        // first.
        if (allDiscusses.isEmpty()) {
            allDiscusses.add(bean);
        } else {
            allDiscusses.add(0, bean);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a reply to the first comment whose id equals the given id, in each of the two lists,
     * and redraws only that row. The id must be non-null because equals is called on it. The row
     * positions come from the flags left by the last getItemCount. If no comment matches, the data
     * is unchanged and nothing is redrawn.
     */
    public void addReply(String id, CarCaseDiscussReplyBean bean) {
        if (allDiscusses == null) {
            allDiscusses = new ArrayList<>();
        }
        // beginPosition is the adapter position of allDiscusses[0]. For example, with a cover and
        // 3 hot comments it is 2 + (2 + 3) = 7: cover, hot title, three hot rows, divider, all
        // title.
        int beginPosition = 0;  //  第一条评论的index
        if (hasCover) {
            beginPosition += 2;  //  第一条为标题
        } else {
            beginPosition += 1;
        }
        if (hasHotSection) {
            beginPosition += 2 + hotDiscusses.size(); //  标题，热门评论
        }
        // The break stops at the first match. A duplicate id later in the same list does not get
        // the reply.
        if (!allDiscusses.isEmpty()) {
            for (int i = 0; i < allDiscusses.size(); i++) {
                if (id.equals(allDiscusses.get(i).id)) {
                    // replies may arrive as null from the bean, so it is created on the first
                    // reply.
                    if (allDiscusses.get(i).replies == null) {
                        allDiscusses.get(i).replies = new ArrayList<>();
                    }
                    allDiscusses.get(i).replies.add(bean);
                    // Only this row is rebound, and bindDiscuss then shows up to the first five
                    // replies, including the new one.
                    notifyItemChanged(i + beginPosition);
                    break;
                }
            }
        }
        //  热门评论中存在相同的数据，也需要进行相同的操作
        if (hotDiscusses == null) {
            hotDiscusses = new ArrayList<>();
        }
        if (!hotDiscusses.isEmpty()) {
            for (int i = 0; i < hotDiscusses.size(); i++) {
                if (id.equals(hotDiscusses.get(i).id)) {
                    if (hotDiscusses.get(i).replies == null) {
                        hotDiscusses.get(i).replies = new ArrayList<>();
                    }
                    hotDiscusses.get(i).replies.add(bean);
                    //  热门评论位于cover和热门标题之后
                    notifyItemChanged(i + (hasCover ? 2 : 1));
                    break;
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_discuss_car_cover, parent, false);
                viewHolder = new CoverViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_discuss_title, parent, false);
                viewHolder = new TitleViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_discuss_title, parent, false);
                viewHolder = new TitleViewHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.item_discuss_line, parent, false);
                viewHolder = new DividerViewHolder(view);
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.item_discuss_discuss, parent, false);
                viewHolder = new DiscussViewHolder(view);
                break;
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.item_discuss_discuss, parent, false);
                viewHolder = new DiscussViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_discuss_discuss, parent, false);
                viewHolder = new DiscussViewHolder(view);
                break;
        }
        // The row root also gets the adapter as its listener. When the clicked id matches no case,
        // onClick takes the default branch and passes on the position stored as the tag.
        if (view != null) {
            view.setOnClickListener(this);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The root's tag is refreshed on every bind, so the default click branch gets the current
        // position even after the holder is recycled.
        viewHolder.itemView.setTag(i);
        switch (getItemViewType(i)) {
            case 1: //  封面
                CoverViewHolder coverViewHolder = (CoverViewHolder) viewHolder;
                // The cover URL is passed through ImageUrls before loading, and the title is shown
                // as given.
                ImageLoader.load(context,
                        ImageUrls.withSCoverSuffix(coverImageUrl), coverViewHolder.coverImage);
                coverViewHolder.coverTitleText.setText(coverTitle);
                break;
            case 2: //  热门评论标题
                TitleViewHolder hotViewHolder = (TitleViewHolder) viewHolder;
                hotViewHolder.titleText.setText(context.getString(R.string.discuss_hot));
                break;
            case 3: //  全部评论标题
                TitleViewHolder allViewHolder = (TitleViewHolder) viewHolder;
                allViewHolder.titleText.setText(context.getString(R.string.discuss_all));
                break;
            case 4: //  评论分割线
                DividerViewHolder dividerViewHolder = (DividerViewHolder) viewHolder;
                break;
            case 5: //  热门评论
                //  计算hotDiscusses的index要根据cover和title的具体存在情况
                DiscussViewHolder discussViewHolder = (DiscussViewHolder) viewHolder;
                // Subtract the rows before the first hot comment. With a cover and 3 hot comments,
                // positions 2..4 map to indexes 0..2.
                int hotIndex = 0;
                if (hasCover) {
                    hotIndex += 2;
                } else {
                    hotIndex += 1;
                }
                bindDiscuss(i, hotDiscusses.get(i - hotIndex), discussViewHolder);
                break;
            case 6: //  全部评论
                //  计算allDiscusses的index要根据cover、Hot标题、热门评论、divider以及全部评论标题的具体存在情况
                discussViewHolder = (DiscussViewHolder) viewHolder;
                // allIndex equals beginPosition in addReply. With a cover and 3 hot comments it is
                // 2 + 3 + 2 = 7, so position 9 binds allDiscusses[2].
                int allIndex = 0;
                if (hasCover) {
                    allIndex += 2;
                } else {
                    allIndex += 1;
                }
                if (hasHotSection) {
                    allIndex += hotDiscusses.size() + 2;
                }
                bindDiscuss(i, allDiscusses.get(i - allIndex), discussViewHolder);
                break;
        }
    }

    @Override
    public int getItemCount() {
        //  标识位初始化
        hasCover = false;
        hasHotSection = false;
        hasAllSection = false;
        hasDivider = false;
        int count = 0;
        //  cover部分
        if (!TextUtils.isEmpty(coverTitle) || !TextUtils.isEmpty(coverImageUrl)) {
            hasCover = true;
            count += 1;
        } else {
            hasCover = false;
        }
        //  热门评论部分
        if (hotDiscusses != null && !hotDiscusses.isEmpty()) {
            hasHotSection = true;
            //  Header和Item
            count += 1 + hotDiscusses.size();
        } else {
            hasHotSection = false;
        }
        //  全部评论部分
        if (allDiscusses != null && !allDiscusses.isEmpty()) {
            hasAllSection = true;
            //  Header和Item
            count += 1 + allDiscusses.size();
        } else {
            hasAllSection = false;
        }
        //  分割线
        if (hotDiscusses != null && !hotDiscusses.isEmpty() && allDiscusses != null && !allDiscusses.isEmpty()) {
            hasDivider = true;
            count += 1;
        } else {
            hasDivider = false;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasCover) {
            if (position == 0) {
                return 1;
            }
            if (hasHotSection) {
                // The hot block runs from the title at 1 through the last hot comment at hot size
                // + 1. The later branches rely on getItemCount never counting positions past the
                // last existing row.
                if ((1 <= position) && (position <= hotDiscusses.size() - 1 + 2)) {
                    //  存在热门评论的情况下显示Hot的Item
                    if (position == 1) {
                        //  第一条是标题
                        return 2;
                    }
                    return 5;
                } else if (position == hotDiscusses.size() + 2) {
                    //  热门和全部之间的分割线
                    return 4;
                } else if (position == hotDiscusses.size() + 3) {
                    return 3;
                } else {
                    return 6;
                }
            } else {
                // With no hot section there is no divider either, so the all title directly
                // follows the cover.
                if (position == 1) {
                    //  第一条是标题
                    return 3;
                }
                return 6;
            }
        } else {
            if (hasHotSection) {
                // Without a cover every hot position shifts down by one. With 3 hot comments: 0
                // title, 1..3 hot, 4 divider, 5 all title.
                if ((0 <= position) && (position <= hotDiscusses.size() - 1 + 1)) {
                    if (position == 0) {
                        //  第一条是标题
                        return 2;
                    }
                    return 5;
                } else if (position == hotDiscusses.size() + 1) {
                    //  热门和全部之间的分割线
                    return 4;
                } else if (position == hotDiscusses.size() + 2) {
                    return 3;
                } else {
                    return 6;
                }
            } else {
                if (position == 0) {
                    //  第一条是标题
                    return 3;
                }
                return 6;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The number passed (0 to 4) is the reply slot, which is also the index into
            // discussBean.replies.
            case R.id.tvReplyOneContent:
                if (replyListener != null) {
                    CarCaseDiscussBean discussBean = (CarCaseDiscussBean) v.getTag();
                    replyListener.onReplyClick(discussBean, 0);
                }
                break;
            case R.id.tvReplyTwoContent:
                if (replyListener != null) {
                    CarCaseDiscussBean discussBean = (CarCaseDiscussBean) v.getTag();
                    replyListener.onReplyClick(discussBean, 1);
                }
                break;
            case R.id.tvReplyThreeContent:
                if (replyListener != null) {
                    CarCaseDiscussBean discussBean = (CarCaseDiscussBean) v.getTag();
                    replyListener.onReplyClick(discussBean, 2);
                }
                break;
            case R.id.tvReplyFourContent:
                if (replyListener != null) {
                    CarCaseDiscussBean discussBean = (CarCaseDiscussBean) v.getTag();
                    replyListener.onReplyClick(discussBean, 3);
                }
                break;
            case R.id.tvReplyFiveContent:
                if (replyListener != null) {
                    CarCaseDiscussBean discussBean = (CarCaseDiscussBean) v.getTag();
                    replyListener.onReplyClick(discussBean, 4);
                }
                break;
            case R.id.tvDiscussContent:
                if (replyListener != null) {
                    CarCaseDiscussBean discussBean = (CarCaseDiscussBean) v.getTag();
                    replyListener.onDiscussClick(discussBean);
                }
                break;
            case R.id.tvAllDiscuss:
                if (allDiscussListener != null) {
                    CarCaseDiscussBean discussBean = (CarCaseDiscussBean) v.getTag();
                    allDiscussListener.onAllDiscussClick(discussBean);
                }
                break;
            case R.id.llDiscussLike:
                // This position was stored by bindDiscuss on the like layout during the last bind
                // of this row.
                int itemIndex = (int) v.getTag();
                int index = itemIndex;
                if (hasCover) {
                    index -= 2;
                } else {
                    index -= 1;
                }
                CarCaseDiscussBean bean;
                //  点赞的可能是热门评论，也可能是全部评论
                if (getItemViewType(itemIndex) == 5) {
                    bean = hotDiscusses.get(index);
                } else {
                    if (hasHotSection) {
                        // With a cover and 3 hot comments, position 8 gives 8 - 2 = 6, then 6 - 5
                        // = 1, which is allDiscusses[1].
                        index -= hotDiscusses.size() + 2;
                    }
                    bean = allDiscusses.get(index);
                }
                // action.good is treated as 1 for liked and anything else as not liked. The count
                // moves by one in the matching direction before the flag is flipped.
                if (bean.action.good == 1) {
                    //  已点赞
                    bean.good -= 1;
                } else {
                    bean.good += 1;
                }
                bean.action.good = bean.action.good == 1 ? 0 : 1;
                // The row is rebound so the icon and count show the new state right away.
                notifyItemChanged(itemIndex);
                // The listener gets the bean after the local toggle, so its fields already hold
                // the new like state and count.
                if (likeListener != null) {
                    likeListener.onLike(bean);
                }
                break;
            default:
                if (onRecyclerViewItemClickListener != null) {
                    onRecyclerViewItemClickListener.onItemClick((int) v.getTag());
                }
                break;
        }
    }

    /**
     * Fills one comment row from the bean. index is the adapter position, stored on the like
     * layout for onClick. Up to five replies are shown in fixed slots, nested so that each slot is
     * filled only when the earlier ones are.
     */
    private void bindDiscuss(int index, final CarCaseDiscussBean bean, DiscussViewHolder holder) {
        holder.nameText.setText(bean.user.getName());
        holder.desText.setText(bean.user.getSummary());
        holder.timeText.setText(bean.time);
        if (bean.action.good == 1) {
            //  用户本人已点赞
            holder.likeIcon.setImageResource(R.drawable.discuss_liked);
        } else {
            holder.likeIcon.setImageResource(R.drawable.discuss_like);
        }
        holder.likeCount.setText(String.valueOf(bean.good));
        // This tag is how onClick finds which row's like was tapped.
        holder.likeLayout.setTag(index);
        holder.contentText.setText(bean.content);
        // The content views carry the bean so that onClick can pass it to ReplyListener without
        // knowing the position.
        holder.contentText.setTag(bean);
        //  加载头像
        ImageLoader.loadWithPlaceholder(context,
                ImageUrls.withFaceSuffix(bean.user.getFace()), R.drawable.protrait_defult, holder.avatar);
        // The listener is replaced on each bind so that it opens the user of the bean now bound,
        // not one from a recycled row.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserHome(bean.user);
            }
        });
        // Every branch sets the visibility of each reply slot and of the see-all text. A recycled
        // holder would otherwise keep showing the replies of the row it was last bound to.
        if (bean.replies == null || bean.replies.isEmpty()) {
            //  没有回复
            holder.allDiscussText.setVisibility(View.GONE);
            holder.replyOneLayout.setVisibility(View.GONE);
            holder.replyTwoLayout.setVisibility(View.GONE);
            holder.replyThreeLayout.setVisibility(View.GONE);
            holder.replyFourLayout.setVisibility(View.GONE);
            holder.replyFiveLayout.setVisibility(View.GONE);
        } else {
            holder.replyOneLayout.setVisibility(View.VISIBLE);
            holder.replyOneName.setText(bean.replies.get(0).user.getName());
            holder.replyOneContent.setText(bean.replies.get(0).content);
            holder.replyOneContent.setTag(bean);
            ImageLoader.loadWithPlaceholder(context,
                    ImageUrls.withFaceSuffix(bean.replies.get(0).user.getFace()), R.drawable.protrait_defult, holder.replyOneAvatar);
            holder.replyOneAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserHome(bean.replies.get(0).user);
                }
            });
            // to_user, when present, names the user this reply answers, shown with its label. When
            // it is absent both views are hidden.
            if (bean.replies.get(0).to_user != null) {
                holder.replyOneToLabel.setVisibility(View.VISIBLE);
                holder.replyOneToName.setVisibility(View.VISIBLE);
                holder.replyOneToName.setText(bean.replies.get(0).to_user.getName());
            } else {
                holder.replyOneToLabel.setVisibility(View.GONE);
                holder.replyOneToName.setVisibility(View.GONE);
            }
            // With exactly one reply, slots two to five and the see-all text are hidden. Each
            // deeper level repeats this check for the next slot.
            if (bean.replies.size() < 2) {
                holder.allDiscussText.setVisibility(View.GONE);
                holder.replyTwoLayout.setVisibility(View.GONE);
                holder.replyThreeLayout.setVisibility(View.GONE);
                holder.replyFourLayout.setVisibility(View.GONE);
                holder.replyFiveLayout.setVisibility(View.GONE);
            } else {
                holder.replyTwoLayout.setVisibility(View.VISIBLE);
                holder.replyTwoName.setText(bean.replies.get(1).user.getName());
                holder.replyTwoContent.setText(bean.replies.get(1).content);
                holder.replyTwoContent.setTag(bean);
                ImageLoader.loadWithPlaceholder(context,
                        ImageUrls.withFaceSuffix(bean.replies.get(1).user.getFace()), R.drawable.protrait_defult, holder.replyTwoAvatar);
                holder.replyTwoAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserHome(bean.replies.get(1).user);
                    }
                });
                if (bean.replies.get(1).to_user != null) {
                    holder.replyTwoToLabel.setVisibility(View.VISIBLE);
                    holder.replyTwoToName.setVisibility(View.VISIBLE);
                    holder.replyTwoToName.setText(bean.replies.get(1).to_user.getName());
                } else {
                    holder.replyTwoToLabel.setVisibility(View.GONE);
                    holder.replyTwoToName.setVisibility(View.GONE);
                }
                if (bean.replies.size() < 3) {
                    holder.allDiscussText.setVisibility(View.GONE);
                    holder.replyThreeLayout.setVisibility(View.GONE);
                    holder.replyFourLayout.setVisibility(View.GONE);
                    holder.replyFiveLayout.setVisibility(View.GONE);
                } else {
                    holder.replyThreeLayout.setVisibility(View.VISIBLE);
                    holder.replyThreeName.setText(bean.replies.get(2).user.getName());
                    holder.replyThreeContent.setText(bean.replies.get(2).content);
                    holder.replyThreeContent.setTag(bean);
                    ImageLoader.loadWithPlaceholder(context,
                            ImageUrls.withFaceSuffix(bean.replies.get(2).user.getFace()), R.drawable.protrait_defult, holder.replyThreeAvatar);
                    holder.replyThreeAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUserHome(bean.replies.get(2).user);
                        }
                    });
                    if (bean.replies.get(2).to_user != null) {
                        holder.replyThreeToLabel.setVisibility(View.VISIBLE);
                        holder.replyThreeToName.setVisibility(View.VISIBLE);
                        holder.replyThreeToName.setText(bean.replies.get(2).to_user.getName());
                    } else {
                        holder.replyThreeToLabel.setVisibility(View.GONE);
                        holder.replyThreeToName.setVisibility(View.GONE);
                    }
                    if (bean.replies.size() < 4) {
                        holder.allDiscussText.setVisibility(View.GONE);
                        holder.replyFourLayout.setVisibility(View.GONE);
                        holder.replyFiveLayout.setVisibility(View.GONE);
                    } else {
                        holder.replyFourLayout.setVisibility(View.VISIBLE);
                        holder.replyFourName.setText(bean.replies.get(3).user.getName());
                        holder.replyFourContent.setText(bean.replies.get(3).content);
                        holder.replyFourContent.setTag(bean);
                        ImageLoader.loadWithPlaceholder(context,
                                ImageUrls.withFaceSuffix(bean.replies.get(3).user.getFace()), R.drawable.protrait_defult, holder.replyFourAvatar);
                        holder.replyFourAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openUserHome(bean.replies.get(3).user);
                            }
                        });
                        if (bean.replies.get(3).to_user != null) {
                            holder.replyFourToLabel.setVisibility(View.VISIBLE);
                            holder.replyFourToName.setVisibility(View.VISIBLE);
                            holder.replyFourToName.setText(bean.replies.get(3).to_user.getName());
                        } else {
                            holder.replyFourToLabel.setVisibility(View.GONE);
                            holder.replyFourToName.setVisibility(View.GONE);
                        }
                        if (bean.replies.size() < 5) {
                            holder.allDiscussText.setVisibility(View.GONE);
                            holder.replyFiveLayout.setVisibility(View.GONE);
                        } else {
                            holder.replyFiveLayout.setVisibility(View.VISIBLE);
                            holder.replyFiveName.setText(bean.replies.get(4).user.getName());
                            holder.replyFiveContent.setText(bean.replies.get(4).content);
                            holder.replyFiveContent.setTag(bean);
                            ImageLoader.loadWithPlaceholder(context,
                                    ImageUrls.withFaceSuffix(bean.replies.get(4).user.getFace()), R.drawable.protrait_defult, holder.replyFiveAvatar);
                            holder.replyFiveAvatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openUserHome(bean.replies.get(4).user);
                                }
                            });
                            if (bean.replies.get(4).to_user != null) {
                                holder.replyFiveToLabel.setVisibility(View.VISIBLE);
                                holder.replyFiveToName.setVisibility(View.VISIBLE);
                                holder.replyFiveToName.setText(bean.replies.get(4).to_user.getName());
                            } else {
                                holder.replyFiveToLabel.setVisibility(View.GONE);
                                holder.replyFiveToName.setVisibility(View.GONE);
                            }
                            // The see-all link only appears when there are more than five replies,
                            // because only five fit in the slots. Its tag gives onClick the bean
                            // for AllDiscussListener.
                            if (bean.replies.size() > 5) {
                                holder.allDiscussText.setVisibility(View.VISIBLE);
                                holder.allDiscussText.setTag(bean);
                            } else {
                                holder.allDiscussText.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the two views of the cover row, filled from coverImageUrl and coverTitle.
     */
    class CoverViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;

        private TextView coverTitleText;

        public CoverViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.ivCover);
            coverTitleText = itemView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Used for both the hot and the all section headers, and only its text differs.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * The divider row has nothing to bind, so its holder only keeps the inflated view.
     */
    class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up once the comment's own views and the views of five reply slots, so that bindDiscuss
     * can fill them on every bind.
     */
    class DiscussViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;   //  头像

        private TextView nameText;    //  用户名

        private TextView desText;     //  自我描述

        private LinearLayout likeLayout;

        private ImageView likeIcon;     //  点赞icon

        private TextView likeCount;     //  点赞数

        private TextView timeText;      //  发表时间

        private TextView contentText;   //  评论内容

        private RelativeLayout replyOneLayout;

        private RelativeLayout replyTwoLayout;

        private RelativeLayout replyThreeLayout;

        private RelativeLayout replyFourLayout;

        private RelativeLayout replyFiveLayout;

        private ImageView replyOneAvatar;       //  回复者头像

        private TextView replyOneName;      //  回复者用户名

        private TextView replyOneToLabel;

        private TextView replyOneToName;

        private TextView replyOneContent;   //  回复内容

        private ImageView replyTwoAvatar;       //  回复者头像

        private TextView replyTwoName;      //  回复者用户名

        private TextView replyTwoToLabel;

        private TextView replyTwoToName;

        private TextView replyTwoContent;   //  回复内容

        private ImageView replyThreeAvatar;       //  回复者头像

        private TextView replyThreeName;      //  回复者用户名

        private TextView replyThreeToLabel;

        private TextView replyThreeToName;

        private TextView replyThreeContent;   //  回复内容

        private ImageView replyFourAvatar;       //  回复者头像

        private TextView replyFourName;      //  回复者用户名

        private TextView replyFourToLabel;

        private TextView replyFourToName;

        private TextView replyFourContent;   //  回复内容

        private ImageView replyFiveAvatar;       //  回复者头像

        private TextView replyFiveName;      //  回复者用户名

        private TextView replyFiveToLabel;

        private TextView replyFiveToName;

        private TextView replyFiveContent;   //  回复内容

        private TextView allDiscussText;   //  查看所有评论


        public DiscussViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ivDiscussImage);
            nameText = itemView.findViewById(R.id.tvDiscussName);
            desText = itemView.findViewById(R.id.tvDiscussDes);
            likeLayout = itemView.findViewById(R.id.llDiscussLike);
            likeIcon = itemView.findViewById(R.id.ivDiscussLike);
            likeCount = itemView.findViewById(R.id.tvDiscussLikeSize);
            timeText = itemView.findViewById(R.id.tvDiscussTime);
            contentText = itemView.findViewById(R.id.tvDiscussContent);
            replyOneLayout = itemView.findViewById(R.id.rlReplyOne);
            replyTwoLayout = itemView.findViewById(R.id.rlReplyTwo);
            replyThreeLayout = itemView.findViewById(R.id.rlReplyThree);
            replyFourLayout = itemView.findViewById(R.id.rlReplyFour);
            replyFiveLayout = itemView.findViewById(R.id.rlReplyFive);
            replyOneAvatar = itemView.findViewById(R.id.ivReplyOneImage);
            replyOneName = itemView.findViewById(R.id.tvReplyOneName);
            replyOneToLabel = itemView.findViewById(R.id.tvReplyReplyOneString);
            replyOneToName = itemView.findViewById(R.id.tvReplyReplyOneName);
            replyOneContent = itemView.findViewById(R.id.tvReplyOneContent);
            replyTwoAvatar = itemView.findViewById(R.id.ivReplyTwoImage);
            replyTwoName = itemView.findViewById(R.id.tvReplyTwoName);
            replyTwoToLabel = itemView.findViewById(R.id.tvReplyReplyTwoString);
            replyTwoToName = itemView.findViewById(R.id.tvReplyReplyTwoName);
            replyTwoContent = itemView.findViewById(R.id.tvReplyTwoContent);
            replyThreeAvatar = itemView.findViewById(R.id.ivReplyThreeImage);
            replyThreeName = itemView.findViewById(R.id.tvReplyThreeName);
            replyThreeToLabel = itemView.findViewById(R.id.tvReplyReplyThreeString);
            replyThreeToName = itemView.findViewById(R.id.tvReplyReplyThreeName);
            replyThreeContent = itemView.findViewById(R.id.tvReplyThreeContent);
            replyFourAvatar = itemView.findViewById(R.id.ivReplyFourImage);
            replyFourName = itemView.findViewById(R.id.tvReplyFourName);
            replyFourToLabel = itemView.findViewById(R.id.tvReplyReplyFourString);
            replyFourToName = itemView.findViewById(R.id.tvReplyReplyFourName);
            replyFourContent = itemView.findViewById(R.id.tvReplyFourContent);
            replyFiveAvatar = itemView.findViewById(R.id.ivReplyFiveImage);
            replyFiveName = itemView.findViewById(R.id.tvReplyFiveName);
            replyFiveToLabel = itemView.findViewById(R.id.tvReplyReplyFiveString);
            replyFiveToName = itemView.findViewById(R.id.tvReplyReplyFiveName);
            replyFiveContent = itemView.findViewById(R.id.tvReplyFiveContent);
            allDiscussText = itemView.findViewById(R.id.tvAllDiscuss);
            // The adapter is registered once per holder. The view ids are what onClick switches
            // on, and the tags set in bindDiscuss supply the data.
            allDiscussText.setOnClickListener(CarDiscussAdapter.this);
            contentText.setOnClickListener(CarDiscussAdapter.this);
            replyOneContent.setOnClickListener(CarDiscussAdapter.this);
            replyTwoContent.setOnClickListener(CarDiscussAdapter.this);
            replyThreeContent.setOnClickListener(CarDiscussAdapter.this);
            replyFourContent.setOnClickListener(CarDiscussAdapter.this);
            replyFiveContent.setOnClickListener(CarDiscussAdapter.this);
            likeLayout.setOnClickListener(CarDiscussAdapter.this);
        }
    }

    /**
     * Opens HomeActivity with the given user under the extra key "user_info". It is used by the
     * comment avatar and by each reply avatar.
     */
    private void openUserHome(UserInfoBean user) {
        Intent intent = new Intent(context,HomeActivity.class);
        intent.putExtra("user_info",user);
        context.startActivity(intent);
    }

    /**
     * Tapping a reply gives the comment and the reply slot (0 to 4). Tapping the comment text
     * gives only the comment.
     */
    public interface ReplyListener {

        void onReplyClick(CarCaseDiscussBean discussBean, int replyPosition);

        void onDiscussClick(CarCaseDiscussBean discussBean);
    }

    /**
     * Fired from the see-all text, which is only visible when a comment has more than five
     * replies.
     */
    public interface AllDiscussListener {

        void onAllDiscussClick(CarCaseDiscussBean discussBean);
    }

    /**
     * Called after the adapter has already flipped action.good and changed good on the bean.
     */
    public interface LikeListener {

        void onLike(CarCaseDiscussBean discussBean);
    }
}
