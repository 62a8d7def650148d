/*
 * Drives the discussion list and discussion detail screens end to end against the test server from
 * AppTestSupport, reading rows from their RecyclerViews and typing into the shared comment input.
 * The static helpers row, text, send, waitForCount and keyboardClosed are package-visible. Every
 * check polls through waitFor, so it waits for asynchronous loads instead of sleeping. Server
 * state carries across the steps of a test: comments posted early shift the row positions and
 * counts that later asserts expect.
 */
package com.daldelio.carsrepack.carcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.activity.LoginActivity;
import com.daldelio.carsrepack.base.SoftInputActivity;
import com.daldelio.carsrepack.carcase.activity.CarDiscussDetailActivity;
import com.daldelio.carsrepack.carcase.activity.CarDiscussListActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * The discussion list and one discussion's replies: read, post, reply, reply to a reply, like.
 */
public class DiscussionTest extends AppTestSupport {

    /**
     * Polls until the adapter position has a bound holder. A null holder means the row is off
     * screen, so it asks the list to scroll there and returns null, which makes waitFor try again
     * after layout. Calling it on a far position is therefore also how the tests scroll, as with
     * position 56 below.
     */
    static View row(final RecyclerView list, final int position) throws Exception {
        return waitFor(new Callable<View>() {
            @Override
            public View call() {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                if (holder == null) {
                    list.scrollToPosition(position);
                    return null;
                }
                return holder.itemView;
            }
        });
    }

    /**
     * Throws ClassCastException if id is not a TextView, and NullPointerException if the row has
     * no view with that id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Fires the IME send action, the same path a soft keyboard's send key takes; it does not wait
     * for the post to reach the server.
     */
    static void send(EditText input, String text) {
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /**
     * Compares the adapter's count, not the laid-out children, so rows may still be unbound when
     * it returns; callers read them through row or after settle.
     */
    static void waitForCount(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /**
     * Runs SoftInputActivity's private keyboard-hidden hook by reflection, since Robolectric shows
     * no real soft keyboard; renaming that method makes this throw NoSuchMethodException.
     */
    static void keyboardClosed(SoftInputActivity<?> activity) throws Exception {
        Method hidden = SoftInputActivity.class.getDeclaredMethod("onSoftInputHidden");
        hidden.setAccessible(true);
        hidden.invoke(activity);
    }

    /**
     * Supplies the four extras the list screen reads; the cover URL points at the test server so
     * image loading stays local.
     */
    private static CarDiscussListActivity discussions(String caseId) {
        return start(CarDiscussListActivity.class, new Intent().putExtra("case_id", caseId)
                .putExtra("case_type", "cases").putExtra("case_title", "案例")
                .putExtra("cover_url", server.getBaseUrl() + "/img/case.png"));
    }

    @Test
    public void discussionListPostsRepliesLikesAndPages() throws Exception {
        CarDiscussListActivity signedOut = discussions("c1");
        // Signed out, tapping the input must start login instead of taking text.
        signedOut.findViewById(R.id.etDiscuss).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(signedOut).getComponent().getClassName());

        signIn("13800000001", "123456");
        CarDiscussListActivity activity = discussions("c1");
        final RecyclerView list = activity.findViewById(R.id.rvDiscuss);
        // Without change animations each row has one holder to read.
        list.setItemAnimator(null);
        EditText input = activity.findViewById(R.id.etDiscuss);
        // cover, hot title, 2 hot, divider, all title, 2 all (newest first)
        waitForCount(list, 8);
        settle();
        // Position 2 is the first hot comment, right after the cover and the hot title.
        assertEquals("这个宽体太帅了", text(row(list, 2), R.id.tvDiscussContent));

        send(input, "第一次评论");
        waitForCount(list, 9);
        settle();
        // The new comment lands at position 6, the top of the all section, because that section is
        // newest first: cover 0, hot title 1, hot 2 and 3, divider 4, all title 5.
        assertEquals("第一次评论", text(row(list, 6), R.id.tvDiscussContent));

        // Reply to the comment m1, the last row of the all section.
        row(list, 8).findViewById(R.id.tvDiscussContent).performClick();
        // The hint naming an author shows that the next send is a reply, not a new comment.
        assertEquals("回复 改装小白", input.getHint().toString());
        send(input, "同意");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "同意".equals(text(row(list, 8), R.id.tvReplyTwoContent));
            }
        });
        // Once the reply is sent the hint goes back to the default, so the reply target is used
        // only once.
        assertEquals(activity.getString(R.string.discuss_hint), input.getHint().toString());

        // Reply to m1's first reply; closing the keyboard on an empty input drops the target.
        row(list, 8).findViewById(R.id.tvReplyOneContent).performClick();
        assertEquals("回复 极速改装工坊", input.getHint().toString());
        keyboardClosed(activity);
        assertEquals(activity.getString(R.string.discuss_hint), input.getHint().toString());
        row(list, 8).findViewById(R.id.tvReplyOneContent).performClick();
        send(input, "谢谢店家");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "谢谢店家".equals(text(row(list, 8), R.id.tvReplyThreeContent));
            }
        });
        // The third reply row also names whose reply it answers: the author of the first reply.
        assertEquals("极速改装工坊", text(row(list, 8), R.id.tvReplyReplyThreeName));

        // Like m2 in the all section: it counts at once.
        row(list, 7).findViewById(R.id.llDiscussLike).performClick();
        // Read without waiting, so the row must update locally before the server answers.
        assertEquals("3", text(row(list, 7), R.id.tvDiscussLikeSize));
        // After a sent reply the next text is a new comment again.
        send(input, "新的评论");
        // Ten rows means the text became a new comment and the earlier reply target was not kept.
        waitForCount(list, 10);

        // Fifty more comments: the first page holds 50, scrolling to the end loads the rest.
        String token = SessionManager.getInstance().getToken();
        for (int i = 0; i < 50; i++) {
            post("/app/comment/send", "topic_id=c1&topic_type=cases&content=c" + i, token);
        }
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read and called directly, as a pull would.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(activity.findViewById(R.id.srlRefresh))).onRefresh();
        // cover, hot title, 3 hot, divider, all title, 50 all; then the 4 oldest on scrolling
        waitForCount(list, 57);
        // The like given earlier is still counted after the refresh, now at row 3 among the three
        // hot rows.
        assertEquals("3", text(row(list, 3), R.id.tvDiscussLikeSize));
        row(list, 56);
        waitForCount(list, 61);
        // The oldest comment, m1 with the reply sent earlier, now ends the list.
        assertEquals("这个宽体太帅了", text(row(list, 60), R.id.tvDiscussContent));
        assertEquals("谢谢店家", text(row(list, 60), R.id.tvReplyThreeContent));
    }

    @Test
    public void discussionDetailShowsAllRepliesAndTakesMore() throws Exception {
        signIn("13800000002", "123456");
        // The detail screen needs only the discussion id; m3 starts with one reply, so it shows
        // two rows: the discussion and that reply.
        CarDiscussDetailActivity activity = start(CarDiscussDetailActivity.class, new Intent().putExtra("discuss_id", "m3"));
        final RecyclerView list = activity.findViewById(R.id.rvDiscuss);
        list.setItemAnimator(null);
        EditText input = activity.findViewById(R.id.etDiscuss);
        waitForCount(list, 2);
        assertEquals("私信报价", text(row(list, 1), R.id.tvDiscussContent));

        // Typed straight into the input, the text answers the discussion itself.
        send(input, "再来一条");
        waitForCount(list, 3);
        assertEquals("再来一条", text(row(list, 2), R.id.tvDiscussContent));
        // tvDiscussDes names who a reply answers; with no target chosen it is the discussion's own
        // author.
        assertEquals("回复 车评老王", text(row(list, 2), R.id.tvDiscussDes));

        row(list, 1).findViewById(R.id.tvDiscussContent).performClick();
        assertEquals("回复 极速改装工坊", input.getHint().toString());
        send(input, "回你");
        waitForCount(list, 4);
        assertEquals("回复 极速改装工坊", text(row(list, 3), R.id.tvDiscussDes));
        // After a targeted reply the next plain send answers the discussion's author again.
        send(input, "再回一条");
        waitForCount(list, 5);
        assertEquals("回复 车评老王", text(row(list, 4), R.id.tvDiscussDes));

        // A hardware Enter, a key down and a key up, sends the text once.
        input.setText("回车发送");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitForCount(list, 6);
        settle();
        // Checked again after settle, so a second send from the key up would show as a seventh
        // row.
        assertEquals(6, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.llDiscussLike).performClick();
        // The like count changes at once; the waitFor below then polls the server's comment info
        // until it also reports 2.
        assertEquals("2", text(row(list, 0), R.id.tvDiscussLikeSize));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return JSON.parseObject(post("/app/comment/info", "comment_id=m3",
                        SessionManager.getInstance().getToken())).getJSONObject("data").getIntValue("good") == 2;
            }
        });
        // Confirms the Enter send cleared the input.
        assertTrue(input.getText().length() == 0);
    }
}
