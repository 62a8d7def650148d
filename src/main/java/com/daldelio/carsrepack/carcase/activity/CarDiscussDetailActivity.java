/*
 * Shows one discussion with its replies in a pull-to-refresh list, and lets a logged-in user reply
 * to the discussion or to one of its replies through a single shared text field. initHandler
 * builds the presenter, feeds it the launch intent and creates the adapter, which initViews and
 * initListeners then use, so it must run before them. Taps on the discussion or a reply choose the
 * reply target, held in the presenter as a reply mode and reply index, and the field's hint shows
 * that target. The presenter's callbacks push loaded data and new replies into the adapter and
 * clear the field.
 */
package com.daldelio.carsrepack.carcase.activity;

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
import com.daldelio.carsrepack.carcase.presenter.DiscussReplyPresenter;
import com.daldelio.carsrepack.carcase.adapter.CarDiscussDetailAdapter;
import com.daldelio.carsrepack.carcase.view.CarCaseDiscussCallback;
import com.daldelio.carsrepack.listener.OnRecyclerViewItemClickListener;

/**
 * 帖子评论的详情页面（展示某一条评论的详细回复）
 */

public class CarDiscussDetailActivity extends SoftInputActivity<DiscussReplyPresenter> implements LifecycleCallback,
        CarCaseDiscussCallback {

    private TextView titleView;
    private ImageButton backButton;
    private ImageButton shareButton;
    private ImageButton favoriteButton;
    private RelativeLayout rootLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView discussList;
    private EditText inputEdit;

    /**
     * Holds the discussion and its replies, and maps the presenter's stored reply index back to a
     * reply id.
     */
    private CarDiscussDetailAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_discuss_list;
    }

    @Override
    protected boolean initHandler() {
        // The presenter exists only after setPresenter, so handleIntent and setNavigator must
        // follow it.
        setPresenter(new DiscussReplyPresenter(
                this, this, this));
        presenter.handleIntent(getIntent());
        presenter.setNavigator(this);
        adapter = new CarDiscussDetailAdapter(this);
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
        // Share and favorite are hidden, and their cases in onClick do nothing.
        shareButton.setVisibility(View.GONE);
        favoriteButton = findViewById(R.id.ibToolBarFavorite);
        favoriteButton.setVisibility(View.GONE);
        inputEdit = findViewById(R.id.etDiscuss);
        discussList = findViewById(R.id.rvDiscuss);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        discussList.setLayoutManager(layoutManager);
        discussList.setAdapter(adapter);
        return true;
    }

    @Override
    protected boolean initListeners() {
        setClickListeners(backButton, shareButton, favoriteButton);
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            // Row taps do nothing here; replying is driven by the interaction listener below.
            @Override
            public void onItemClick(int position) {
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the whole discussion, and onDiscussUpdated stops the spinner.
                presenter.loadDiscussDetail();
            }
        });
        adapter.setDiscussInteractionListener(new CarDiscussDetailAdapter.DiscussInteractionListener() {
            @Override
            public void onDiscussClick(CarCaseDiscussBean discuss) {
                // A logged-out user is sent to login, and the reply target stays unchanged.
                if (!presenter.isLoggedIn()) {
                    presenter.goToLogin();
                    return;
                }
                // In mode 1 the keyboard just reopens and keeps any draft. In any other mode the
                // draft is dropped, the default hint returns and the mode is reset, so a
                // half-typed reply to a reply is not sent to the discussion.
                if (presenter.getReplyMode() == 1) {
                    CarDiscussDetailActivity.this.showSoftInput(inputEdit);
                } else {
                    if (!TextUtils.isEmpty(inputEdit.getText())) {
                        inputEdit.setText("");
                    }
                    inputEdit.setHint(R.string.discuss_hint);
                    CarDiscussDetailActivity.this.showSoftInput(inputEdit);
                    presenter.resetReplyMode();
                }
            }

            @Override
            public void onReplyClick(CarCaseDiscussBean discuss, int position) {
                if (!presenter.isLoggedIn()) {
                    presenter.goToLogin();
                    return;
                }
                // The same reply counts as already chosen only when the mode is 2 and the tapped
                // reply's id equals the id the adapter gives for the stored index. For example, if
                // reply 3 is the target and is tapped again, the draft is kept; tapping reply 5
                // clears the draft and targets 5.
                if (presenter.getReplyMode() == 2 && discuss.replies
                        .get(position).id.equals(adapter.getReplyId(presenter.getReplyIndex()))) {
                    CarDiscussDetailActivity.this.showSoftInput(inputEdit);
                } else {
                    if (!TextUtils.isEmpty(inputEdit.getText())) {
                        inputEdit.setText("");
                    }
                    // The hint is the reply prompt followed by the name of the replied-to user.
                    inputEdit.setHint(getString(R.string.discuss_reply_hint) + (discuss.replies.get(position).user
                            .getName()));
                    CarDiscussDetailActivity.this.showSoftInput(inputEdit);
                    presenter.selectReply(position);
                }
            }
        });
        adapter.setLikeListener(new CarDiscussDetailAdapter.LikeListener() {
            @Override
            public void onLikeClick(CarCaseDiscussBean discuss) {
                presenter.likeComment(discuss.id);
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME send and a hardware Enter key both submit. Returning true consumes the event
                // even when nothing is sent, so Enter never inserts a line break. Enter comes as a
                // key down and a key up; only the key down sends.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The trimmed check blocks input that is only spaces, but the untrimmed text
                    // is what gets sent.
                    if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                            && !TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                        // The target is read from the presenter when the reply is sent. Since the
                        // field is not empty here, the reset in onSoftInputHidden leaves the
                        // target in place.
                        CarDiscussDetailActivity.this.hideSoftInput(inputEdit);
                        presenter.sendReply(adapter.getDiscuss(), inputEdit.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the field may open the keyboard, so a logged-out user is sent to login
                // and the keyboard is hidden again.
                if (!presenter.isLoggedIn()) {
                    presenter.goToLogin();
                    CarDiscussDetailActivity.this.hideSoftInput(inputEdit);
                }
            }
        });
        registerLayoutListener(rootLayout);
        return true;
    }

    @Override
    protected void loadData() {
        presenter.loadDiscussDetail();
    }

    @Override
    protected void onSoftInputShown() {
        super.onSoftInputShown();
    }

    @Override
    protected void onSoftInputHidden() {
        super.onSoftInputHidden();
        // With an empty field, closing the keyboard drops the reply target, so the next send goes
        // to the discussion. A draft keeps its target.
        if (TextUtils.isEmpty(inputEdit.getText())) {
            inputEdit.setHint(R.string.discuss_hint);
            presenter.resetReplyMode();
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
                // Other ids fall through to the base class.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onDiscussUpdated(CarCaseDiscussBean discuss) {
        // Called for both the first load and a pull; in both cases the spinner stops and the
        // discussion is replaced.
        refreshLayout.setRefreshing(false);
        adapter.setDiscuss(discuss);
    }

    @Override
    public void onReplyAdded(String discussId, CarCaseDiscussReplyBean reply) {
        // A direct reply keeps the hint and the mode, so the next message targets the same place.
        inputEdit.setText("");
        adapter.addReply(discussId, reply);
    }

    @Override
    public void onReplyToReplyAdded(String discussId, String replyId, CarCaseDiscussReplyBean reply) {
        // After a reply to a reply, the field goes back to the default target.
        inputEdit.setText("");
        inputEdit.setHint(R.string.discuss_hint);
        presenter.resetReplyMode();
        adapter.addReply(discussId, reply);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
