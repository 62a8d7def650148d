/*
 * Binds one discussion and its replies into a list whose size is one plus the reply count,
 * recomputed from the shared discuss object on every call. setDiscuss swaps the whole object,
 * while addReply and a like tap change it in place and notify only the rows they touched. Every
 * tap goes through one onClick: the content text goes to DiscussInteractionListener, the like area
 * to LikeListener, and the row itself to OnRecyclerViewItemClickListener with its position tag.
 * Each listener is optional, and a null one is skipped.
 */
package com.daldelio.carsrepack.carcase.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Shows one discussion and all of its replies: position 0 is the discussion, position i + 1 is
 * replies[i]. Both use the discussion row layout; only the discussion row shows likes, and the
 * five reply slots of that layout stay hidden.
 */
public class CarDiscussDetailAdapter extends RecyclerView.Adapter<CarDiscussDetailAdapter.DiscussViewHolder>
        implements View.OnClickListener {

    private Context context;

    /**
     * getDiscuss returns this same object, so whoever holds it sees the changes a like tap makes
     * to good and action.
     */
    private CarCaseDiscussBean discuss;

    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    private DiscussInteractionListener discussInteractionListener;

    private LikeListener likeListener;

    public CarDiscussDetailAdapter(Context context) {
        this.context = context;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    public void setDiscussInteractionListener(DiscussInteractionListener discussInteractionListener) {
        this.discussInteractionListener = discussInteractionListener;
    }

    public void setLikeListener(LikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public CarCaseDiscussBean getDiscuss() {
        return discuss;
    }

    /**
     * Replaces the discussion and redraws every row; passing null empties the list, since
     * getItemCount then returns 0.
     */
    public void setDiscuss(CarCaseDiscussBean discuss) {
        this.discuss = discuss;
        notifyDataSetChanged();
    }

    /**
     * The id of replies[index]; null when there is no such reply.
     */
    public String getReplyId(int index) {
        // Turns a reply index into an id; adapter position 3 is index 2. Any out-of-range index,
        // including -1 for the discussion row, returns null instead of throwing.
        if (discuss == null || discuss.replies == null || index < 0 || index >= discuss.replies.size()) {
            return null;
        }
        return discuss.replies.get(index).id;
    }

    /**
     * Appends the reply when id names the discussion shown here.
     */
    public void addReply(String id, CarCaseDiscussReplyBean bean) {
        // A reply for a different discussion is dropped, so callers can pass every reply event
        // without filtering it first.
        if (discuss == null || !id.equals(discuss.id)) {
            return;
        }
        if (discuss.replies == null) {
            discuss.replies = new ArrayList<>();
        }
        discuss.replies.add(bean);
        // The new reply sits at replies[size - 1], which is adapter position size because row 0 is
        // the discussion. With two earlier replies it lands at index 2, position 3.
        notifyItemInserted(discuss.replies.size());
    }

    @NonNull
    @Override
    public DiscussViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the discussion layout, and the holder hides its reply slots once, when it
        // is created.
        View view = LayoutInflater.from(context).inflate(R.layout.item_discuss_discuss, parent, false);
        // A tap on the row itself reaches onClick and falls into its default branch.
        view.setOnClickListener(this);
        return new DiscussViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DiscussViewHolder holder, int position) {
        // Positions are stored as tags because onClick receives only the view. They are rewritten
        // on each bind, since holders are recycled between positions.
        holder.itemView.setTag(position);
        holder.contentText.setTag(position);
        if (position == 0) {
            bindUser(holder, discuss.user, discuss.user.getSummary());
            holder.timeText.setText(discuss.time);
            holder.contentText.setText(discuss.content);
            // Set to VISIBLE on purpose, because a recycled holder may last have been a reply row
            // that hid it.
            holder.likeLayout.setVisibility(View.VISIBLE);
            // A null action shows the not-liked icon.
            holder.likeIcon.setImageResource(discuss.action != null && discuss.action.good == 1
                    ? R.drawable.discuss_liked : R.drawable.discuss_like);
            holder.likeCount.setText(String.valueOf(discuss.good));
        } else {
            // position - 1 turns the adapter position back into a reply index.
            CarCaseDiscussReplyBean reply = discuss.replies.get(position - 1);
            // A reply addressed to someone shows the hint followed by that user's name; otherwise
            // an empty string is set, so a recycled holder never keeps the previous row's text.
            bindUser(holder, reply.user, reply.to_user == null ? ""
                    : context.getString(R.string.discuss_reply_hint) + reply.to_user.getName());
            holder.timeText.setText(reply.time);
            holder.contentText.setText(reply.content);
            holder.likeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used by both row kinds: it fills the name and description, loads the avatar with a
     * placeholder, and makes an avatar tap open HomeActivity for that user. user is dereferenced
     * here and must not be null.
     */
    private void bindUser(DiscussViewHolder holder, final UserInfoBean user, String description) {
        holder.nameText.setText(user.getName());
        holder.desText.setText(description);
        ImageLoader.loadWithPlaceholder(context,
                ImageUrls.withFaceSuffix(user.getFace()), R.drawable.protrait_defult, holder.avatar);
        // A new listener is created on each bind and captures this row's user, so a recycled
        // holder opens the right profile.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HomeActivity.class);
                // UserInfoBean is Parcelable, so the whole user, including any otherInfo, goes
                // into the intent.
                intent.putExtra("user_info", user);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (discuss == null) {
            return 0;
        }
        // One row for the discussion plus one per reply; a null reply list counts as zero.
        return 1 + (discuss.replies == null ? 0 : discuss.replies.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDiscussContent:
                // The tag was set in onBindViewHolder: 0 means the discussion, and a higher value
                // is the reply at position - 1.
                int position = (int) v.getTag();
                if (discussInteractionListener != null) {
                    if (position == 0) {
                        discussInteractionListener.onDiscussClick(discuss);
                    } else {
                        discussInteractionListener.onReplyClick(discuss, position - 1);
                    }
                }
                break;
            case R.id.llDiscussLike:
                // As in CarDiscussAdapter: the count and flag flip and the row is redrawn before
                // the listener is told.
                if (discuss.action.good == 1) {
                    // Example: good 5 with flag 1 becomes good 4 with flag 0, and a second tap
                    // restores 5 and 1.
                    discuss.good -= 1;
                } else {
                    discuss.good += 1;
                }
                discuss.action.good = discuss.action.good == 1 ? 0 : 1;
                // Only row 0 shows likes, so only that row is redrawn.
                notifyItemChanged(0);
                if (likeListener != null) {
                    likeListener.onLikeClick(discuss);
                }
                break;
            default:
                if (onRecyclerViewItemClickListener != null) {
                    // Passes the raw adapter position, 0 for the discussion, not a reply index.
                    onRecyclerViewItemClickListener.onItemClick((int) v.getTag());
                }
                break;
        }
    }

    /**
     * A non-static inner class, so its constructor can register the enclosing adapter as the click
     * listener.
     */
    class DiscussViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;

        private TextView nameText;

        private TextView desText;

        private LinearLayout likeLayout;

        private ImageView likeIcon;

        private TextView likeCount;

        private TextView timeText;

        private TextView contentText;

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
            // The reply slots of the shared layout are not used here.
            itemView.findViewById(R.id.rlReplyOne).setVisibility(View.GONE);
            itemView.findViewById(R.id.rlReplyTwo).setVisibility(View.GONE);
            itemView.findViewById(R.id.rlReplyThree).setVisibility(View.GONE);
            itemView.findViewById(R.id.rlReplyFour).setVisibility(View.GONE);
            itemView.findViewById(R.id.rlReplyFive).setVisibility(View.GONE);
            itemView.findViewById(R.id.tvAllDiscuss).setVisibility(View.GONE);
            // The content text and the like area get their own listener, so their taps reach
            // onClick with their own ids instead of the row's.
            contentText.setOnClickListener(CarDiscussDetailAdapter.this);
            likeLayout.setOnClickListener(CarDiscussDetailAdapter.this);
        }
    }

    /**
     * Receives taps on the content text; a tap on the discussion itself carries no index.
     */
    public interface DiscussInteractionListener {

        void onDiscussClick(CarCaseDiscussBean discuss);

        /**
         * position is the index of the tapped reply in discuss.replies.
         */
        void onReplyClick(CarCaseDiscussBean discuss, int position);
    }

    /**
     * onLikeClick gets the discussion with good and action already holding the new state, so it
     * can send that state on.
     */
    public interface LikeListener {

        void onLikeClick(CarCaseDiscussBean discuss);
    }
}
