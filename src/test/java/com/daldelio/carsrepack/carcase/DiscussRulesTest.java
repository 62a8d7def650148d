/*
 * Checks the parameters built by the comment-list and reply requests, and the row layout of the
 * discussion adapter, without any network call. The requests get a callback holding no view, and
 * only their params are read. The adapter is fed hot and all sections built by comment and reply.
 * types lists the view type at each position, so each number sequence spells out the layout:
 * cover, section titles, divider and discussion rows. Rows are then bound into real holders to
 * check which reply fields show.
 */
package com.daldelio.carsrepack.carcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussReplyBean;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.carcase.adapter.CarDiscussAdapter;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.CommentListRequest;
import com.daldelio.carsrepack.request.ReplyRequest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The rules the discussions rest on: what the comment and reply requests send, and the rows of the
 * discussion list.
 */
public class DiscussRulesTest extends AppTestSupport {

    /**
     * A callback wrapping null, for requests whose responses these tests never deliver.
     */
    private static final WeakViewCallback<Object> NOBODY = new WeakViewCallback<Object>(null);

    @Test
    public void commentListAsksForHotOrAllPages() {
        CommentListRequest request = new CommentListRequest("c1", NOBODY);
        // Hot comments ask for page 1 of size 3 with reply n and completion y; the with-replies
        // variant swaps both flags.
        request.loadHotComments("t", "cases");
        Map<String, Object> params = request.getParams();
        assertEquals(Arrays.asList("c1", "1", "3", "cases", "hot", "n", "y"), Arrays.asList(params.get("topic_id"),
                params.get("page"), params.get("page_size"), params.get("topic_type"), params.get("comment_type"),
                params.get("reply"), params.get("completion")));
        request.loadHotWithReplies("t", "article");
        assertEquals("y", request.getParams().get("reply"));
        assertEquals("n", request.getParams().get("completion"));
        // A full listing passes the given page and size, here 2 and 50, with comment type all and
        // replies on.
        request.loadAllComments("t", "atlas", 2, 50);
        params = request.getParams();
        assertEquals(Arrays.asList("2", "50", "atlas", "all", "y"), Arrays.asList(params.get("page"),
                params.get("page_size"), params.get("topic_type"), params.get("comment_type"), params.get("reply")));
    }

    @Test
    public void replyNamesItsTargetOnlyWhenAnsweringAReply() {
        ReplyRequest request = new ReplyRequest(NOBODY);
        // Answering a reply sends the comment id, reply id and target user id, with to_type reply.
        request.sendReply("t", "m1", "r1", "s1", "hi");
        Map<String, Object> params = request.getParams();
        assertEquals(Arrays.asList("m1", "r1", "s1", "reply", "hi"), Arrays.asList(params.get("comment_id"),
                params.get("reply_id"), params.get("to_user_id"), params.get("to_type"), params.get("content")));
        // Answering the comment itself leaves reply_id out entirely and sets to_type to comment.
        // The key from the earlier call is not carried over.
        request.sendComment("t", "m2", "u1", "ok");
        params = request.getParams();
        assertFalse(params.containsKey("reply_id"));
        assertEquals("comment", params.get("to_type"));
        assertEquals("m2", params.get("comment_id"));
    }

    /**
     * Each reply comes from its own user. The first reply names no target, and every later one
     * targets the comment's author, so reply-target fields can be checked.
     */
    private static CarCaseDiscussBean comment(String id, int replies) {
        CarCaseDiscussBean bean = new CarCaseDiscussBean();
        bean.id = id;
        bean.content = "content " + id;
        bean.user = new UserInfoBean("u-" + id, "name " + id, "", "", 1, "", 1);
        bean.action = new CarCaseDiscussBean.Action();
        bean.replies = new ArrayList<>();
        for (int i = 0; i < replies; i++) {
            bean.replies.add(reply(id + "-r" + i, i == 0 ? null : bean.user));
        }
        return bean;
    }

    private static CarCaseDiscussReplyBean reply(String id, UserInfoBean to) {
        CarCaseDiscussReplyBean reply = new CarCaseDiscussReplyBean();
        reply.id = id;
        reply.content = "reply " + id;
        reply.user = new UserInfoBean("u-" + id, "name " + id, "", "", 1, "", 1);
        reply.to_user = to;
        return reply;
    }

    /**
     * Reads the view type of every position, so assertions compare whole layouts rather than
     * counts.
     */
    private static List<Integer> types(CarDiscussAdapter adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    @Test
    public void discussionRowsFollowTheSections() {
        CarDiscussAdapter adapter = new CarDiscussAdapter(SessionManager.getApplication(), "title", "cover");
        adapter.setHotDiscusses(new ArrayList<>(Arrays.asList(comment("h1", 0), comment("a2", 2))));
        adapter.setAllDiscusses(new ArrayList<>(Arrays.asList(comment("a1", 0), comment("a2", 6))));
        // cover, hot title, 2 hot, divider, all title, 2 all
        assertEquals(Arrays.asList(1, 2, 5, 5, 4, 3, 6, 6), types(adapter));
        // Each call adds one all row, taking 8 rows to 10, and the hot rows stay as they were.
        adapter.appendDiscusses(Arrays.asList(comment("a3", 0)));
        adapter.addDiscuss(comment("a0", 0));
        assertEquals(Arrays.asList(1, 2, 5, 5, 4, 3, 6, 6, 6, 6), types(adapter));

        // A reply to a2 lands in both sections; each row shows at most five replies.
        adapter.addReply("a2", reply("new", null));
        FrameLayout parent = new FrameLayout(SessionManager.getApplication());
        // Type 5 is a hot row. Position 3 is the hot a2: its first reply has no target, its second
        // targets "name a2", and the added reply comes third.
        android.support.v7.widget.RecyclerView.ViewHolder hot = adapter.createViewHolder(parent, 5);
        adapter.bindViewHolder(hot, 3);
        assertEquals("reply new", text(hot.itemView, R.id.tvReplyThreeContent));
        assertEquals(View.GONE, hot.itemView.findViewById(R.id.tvReplyReplyOneName).getVisibility());
        assertEquals("name a2", text(hot.itemView, R.id.tvReplyReplyTwoName));
        android.support.v7.widget.RecyclerView.ViewHolder all = adapter.createViewHolder(parent, 6);
        // addDiscuss put a0 first in the all section, shifting a2 to position 8. a2 now holds
        // seven replies, more than a row shows, so the link to the full discussion is visible.
        adapter.bindViewHolder(all, 8);
        assertEquals("content a2", text(all.itemView, R.id.tvDiscussContent));
        assertEquals(View.VISIBLE, all.itemView.findViewById(R.id.tvAllDiscuss).getVisibility());

        // With no hot section, the cover is followed directly by the all title and its single row.
        adapter.setHotDiscusses(null);
        adapter.setAllDiscusses(new ArrayList<>(Arrays.asList(comment("b1", 0))));
        assertEquals(Arrays.asList(1, 3, 6), types(adapter));

        // A reused row drops the reply target that its last discussion's first reply named.
        CarCaseDiscussBean answered = comment("b2", 2);
        // Reversing puts the reply that names a target first. b2's first reply therefore shows a
        // target, while b3's single reply has none.
        Collections.reverse(answered.replies);
        adapter.setAllDiscusses(new ArrayList<>(Arrays.asList(answered, comment("b3", 1))));
        // Asks for the count first, as a RecyclerView does before binding positions.
        adapter.getItemCount();
        // Position 2 is b2 and position 3 is b3, after the cover and the all title; the same
        // holder is bound to both in turn.
        adapter.bindViewHolder(all, 2);
        assertEquals(View.VISIBLE, all.itemView.findViewById(R.id.tvReplyReplyOneName).getVisibility());
        adapter.bindViewHolder(all, 3);
        assertEquals(View.GONE, all.itemView.findViewById(R.id.tvReplyReplyOneName).getVisibility());
        assertEquals(View.GONE, all.itemView.findViewById(R.id.tvReplyReplyOneString).getVisibility());

        // Rows appended to an empty all section are announced with its title.
        final CarDiscussAdapter empty = new CarDiscussAdapter(SessionManager.getApplication(), "title", "cover");
        empty.setAllDiscusses(new ArrayList<CarCaseDiscussBean>());
        final int[] rows = {empty.getItemCount()};
        // Tracks the row count from notifications the way a RecyclerView would, so rows reaches 3
        // only if the announcement covers the title as well as the discussion.
        empty.registerAdapterDataObserver(new android.support.v7.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rows[0] = empty.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                rows[0] += count;
            }
        });
        empty.appendDiscusses(Arrays.asList(comment("b4", 0)));
        assertEquals(Arrays.asList(1, 3, 6), types(empty));
        assertEquals(3, rows[0]);
    }

    /**
     * Reads text from a row view rather than an activity, since bound holders are not attached to
     * a screen.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
