/*
 * Lists a post's discussions with pull-to-refresh and paging on scroll, and lets a logged-in user
 * post a discussion, reply to one or reply to one of its replies through a single shared text
 * field. The first page and a summary load on start and on each pull, later pages load through
 * LoadMoreListener, and the presenter's callbacks replace, append or extend the adapter's data.
 * Taps on a discussion or reply store the reply target in the presenter through selectDiscuss or
 * selectReply, and resetReplyTarget clears it. Opening a discussion's full reply list starts
 * CarDiscussDetailActivity with only the discussion id.
 */
package com.daldelio.carsrepack.carcase.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.base.SoftInputActivity;
import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussReplyBean;
import com.daldelio.carsrepack.carcase.presenter.CaseDiscussPresenter;
import com.daldelio.carsrepack.carcase.adapter.CarDiscussAdapter;
import com.daldelio.carsrepack.carcase.view.CarCaseDiscussView;
import com.daldelio.carsrepack.listener.OnRecyclerViewItemClickListener;
import com.daldelio.carsrepack.view.RecyclerScrollLoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 帖子评论列表页面
 */

public class CarDiscussListActivity extends SoftInputActivity<CaseDiscussPresenter> implements LifecycleCallback,
        CarCaseDiscussView {

    private TextView titleView;
    private ImageButton backButton;
    private ImageButton shareButton;
    private ImageButton favoriteButton;
    private RelativeLayout rootLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView discussList;
    private EditText inputEdit;

    /**
     * Built in initHandler with the case title and cover URL, which the presenter has only after
     * handleIntent.
     */
    private CarDiscussAdapter adapter;
    /**
     * Kept as a field so the activity holds the listener it attached to the list.
     */
    private LoadMoreListener loadMoreListener;

    @Override
    protected int getLayoutId() {
        return R.layout.act_discuss_list;
    }

    @Override
    protected boolean initHandler() {
        setPresenter(new CaseDiscussPresenter(
                this, this, this));
        presenter.handleIntent(getIntent());
        presenter.setNavigator(this);
        adapter = new CarDiscussAdapter(this, presenter.getCaseTitle(), presenter.getCoverUrl());
        return true;
    }

    @Override
    protected boolean initViews() {
        rootLayout = findViewById(R.id.rootLayout);
        refreshLayout = findViewById(R.id.srlRefresh);
        titleView = findViewById(R.id.tvToolBarTitle);
        titleView.setText(R.string.car_discuss_detail);
        backButton = findViewById(R.id.ibToolBarBack);
        shareButton = findViewById(R.id.ibToolBarShare);
        shareButton.setVisibility(View.GONE);
        favoriteButton = findViewById(R.id.ibToolBarFavorite);
        favoriteButton.setVisibility(View.GONE);
        inputEdit = findViewById(R.id.etDiscuss);
        discussList = findViewById(R.id.rvDiscuss);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        discussList.setLayoutManager(layoutManager);
        discussList.setAdapter(adapter);
        // Uses the same layout manager as the list, so paging follows the list's scroll position.
        loadMoreListener = new LoadMoreListener(layoutManager, this);
        discussList.addOnScrollListener(loadMoreListener);
        return true;
    }

    @Override
    protected boolean initListeners() {
        setClickListeners(backButton, shareButton, favoriteButton);
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull asks for two things, and both showDiscussListItems and refreshDiscussList
                // turn the spinner off, so whichever arrives first ends it.
                presenter.loadFirstPage();
                presenter.loadSummary();
            }
        });
        adapter.setAllDiscussListener(new CarDiscussAdapter.AllDiscussListener() {
            @Override
            public void onAllDiscussClick(CarCaseDiscussBean discuss) {
                Intent intent = new Intent(CarDiscussListActivity.this, CarDiscussDetailActivity.class);
                // The detail screen gets the discussion only as its id under this key and reloads
                // it itself.
                intent.putExtra("discuss_id", discuss.id);
                CarDiscussListActivity.this.startActivity(intent);
            }
        });
        adapter.setReplyListener(new CarDiscussAdapter.ReplyListener() {
            @Override
            public void onDiscussClick(CarCaseDiscussBean discuss) {
                if (!presenter.isLoggedIn()) {
                    presenter.goToLogin();
                    return;
                }
                // Many discussions share one field, so mode 1 keeps the draft only when the tapped
                // discussion is the stored one. Tapping a different discussion switches the target
                // and clears the draft.
                if (presenter.getReplyMode() == 1 && discuss.id.equals
                        (presenter.getDiscussId())) {
                    CarDiscussListActivity.this.showSoftInput(inputEdit);
                } else {
                    if (!TextUtils.isEmpty(inputEdit.getText())) {
                        inputEdit.setText("");
                    }
                    // The hint names the author of the discussion being answered.
                    inputEdit.setHint(getString(R.string.discuss_reply_hint) + (discuss.user.getName()));
                    CarDiscussListActivity.this.showSoftInput(inputEdit);
                    presenter.selectDiscuss(discuss);
                }
            }

            @Override
            public void onReplyClick(CarCaseDiscussBean discuss, int position) {
                if (!presenter.isLoggedIn()) {
                    presenter.goToLogin();
                    return;
                }
                // A draft is kept only when the mode is 2 and the tapped reply's id equals the
                // stored reply id. Any other reply restarts the field.
                if (presenter.getReplyMode() == 2 && discuss.replies.get(position).id
                        .equals(presenter.getReplyId())) {
                    CarDiscussListActivity.this.showSoftInput(inputEdit);
                } else {
                    if (!TextUtils.isEmpty(inputEdit.getText())) {
                        inputEdit.setText("");
                    }
                    inputEdit.setHint(getString(R.string.discuss_reply_hint) + (discuss.replies.get(position).user
                            .getName()));
                    CarDiscussListActivity.this.showSoftInput(inputEdit);
                    // The discussion is passed as well because position indexes only that
                    // discussion's replies. Position 0 in two different discussions names two
                    // different replies.
                    presenter.selectReply(position, discuss);
                }
            }
        });
        adapter.setLikeListener(new CarDiscussAdapter.LikeListener() {
            @Override
            public void onLike(CarCaseDiscussBean discuss) {
                presenter.likeComment(discuss.id);
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME send and a hardware Enter key both submit. Returning true consumes the event
                // even for empty input, so no line break is inserted. Enter comes as a key down and
                // a key up; only the key down sends.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Only a key-down with visible text sends. Spaces alone do nothing, and the
                    // untrimmed text is what gets sent.
                    if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                            && !TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                        // Unlike the detail screen, this sends before hiding the keyboard. The
                        // text is passed and the presenter supplies the target.
                        presenter.sendReply(inputEdit.getText().toString());
                        CarDiscussListActivity.this.hideSoftInput(inputEdit);
                    }
                    return true;
                }
                return false;
            }
        });
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap may open the keyboard, so a logged-out user is sent to login and the
                // keyboard is hidden again.
                if (!presenter.isLoggedIn()) {
                    presenter.goToLogin();
                    CarDiscussListActivity.this.hideSoftInput(inputEdit);
                }
            }
        });
        registerLayoutListener(rootLayout);
        return true;
    }

    @Override
    protected void loadData() {
        presenter.loadFirstPage();
        presenter.loadSummary();
    }

    @Override
    protected void onSoftInputShown() {
        super.onSoftInputShown();
    }

    @Override
    protected void onSoftInputHidden() {
        super.onSoftInputHidden();
        // An empty field on keyboard close means the reply was abandoned, so the target goes back
        // to the post itself. A non-empty draft keeps its target.
        if (TextUtils.isEmpty(inputEdit.getText())) {
            inputEdit.setHint(R.string.discuss_hint);
            presenter.resetReplyTarget();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibToolBarBack:
                finish();
                break;
            case R.id.ibToolBarShare:
                break;
            case R.id.ibToolBarFavorite:
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void showDiscussListItems(List<CarCaseDiscussBean> discusses) {
        // The whole list is replaced by the first page.
        refreshLayout.setRefreshing(false);
        adapter.setAllDiscusses(discusses);
    }

    @Override
    public void appendDiscussList(List<CarCaseDiscussBean> discusses) {
        // A later page is added to the end, and the refresh spinner is left as it is.
        adapter.appendDiscusses(discusses);
    }

    @Override
    public void refreshDiscussList(List<CarCaseDiscussBean> discusses) {
        refreshLayout.setRefreshing(false);
        // The spinner stops here too because a pull also produces this callback.
        adapter.setHotDiscusses(discusses);
    }

    @Override
    public void showDiscuss(CarCaseDiscussBean discuss) {
        // A new top-level discussion leaves the target unchanged, so only the text is cleared.
        adapter.addDiscuss(discuss);
        inputEdit.setText("");
    }

    @Override
    public void showReply(String discussId, CarCaseDiscussReplyBean reply) {
        // After a reply lands, the field is emptied and the target reset, so the next send goes to
        // the post again.
        adapter.addReply(discussId, reply);
        inputEdit.setText("");
        inputEdit.setHint(R.string.discuss_hint);
        presenter.resetReplyTarget();
    }

    @Override
    public void showReplyToReply(String discussId, String replyId, CarCaseDiscussReplyBean reply) {
        // Handled the same way as a direct reply: the adapter places the reply under discussionId,
        // and the field is reset.
        adapter.addReply(discussId, reply);
        inputEdit.setText("");
        inputEdit.setHint(R.string.discuss_hint);
        presenter.resetReplyTarget();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Bridges the base listener's scroll paging to the presenter, holding the activity through a
     * WeakReference.
     */
    private class LoadMoreListener extends RecyclerScrollLoadMoreListener {

        private WeakReference<CarDiscussListActivity> activityRef;

        public LoadMoreListener(LinearLayoutManager layoutManager, CarDiscussListActivity activity) {
            super(layoutManager);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void loadMore(int currentPage) {
            // The page number passed in is not used, because loadNextPage takes no argument.
            activityRef.get().presenter.loadNextPage();
        }
    }
}
