/*
 * Shows a user's birthday, gender and summary, taken from a UserInfoBean passed in the fragment
 * arguments and held by a UserReaderPresenter. initViews fills the three text views once, and
 * initListeners registers for the "edit_info_success" event on the application's event
 * transmitter, which onDetach unregisters. When that event arrives and the shown user is the
 * signed-in user from SessionManager, the session's current info replaces the presenter's copy and
 * the views are filled again.
 */
package com.daldelio.carsrepack.home.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.base.BaseFragment;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.home.presenter.UserReaderPresenter;
import com.daldelio.eventtransmit.EventCallback;

public class UserReaderFragment extends BaseFragment<UserReaderPresenter> implements EventCallback {

    private TextView birthdayView;

    private TextView genderView;

    private TextView summaryView;

    public static UserReaderFragment newInstance(UserInfoBean userInfo) {
        UserReaderFragment fragment = new UserReaderFragment();
        Bundle bundle = new Bundle();
        // The bean goes in as a Parcelable under "user_info"; initHandler reads it back and casts
        // it.
        bundle.putParcelable("user_info", userInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean initHandler() {
        setPresenter(new UserReaderPresenter(this));
        presenter.setUserInfo((UserInfoBean) getArguments().getParcelable("user_info"));
        return true;
    }

    @Override
    protected boolean initViews() {
        birthdayView = rootView.findViewById(R.id.tvBirthday);
        genderView = rootView.findViewById(R.id.tvGender);
        summaryView = rootView.findViewById(R.id.tvDes);

        birthdayView.setText(presenter.getUserInfo().getBirthday());
        // Gender codes 0, 1 and 2 each map to a fixed label; any other code leaves the view's text
        // untouched.
        if (presenter.getUserInfo().getGender() == 0) {
            genderView.setText("保密");
        }else if (presenter.getUserInfo().getGender() == 1) {
            genderView.setText("男");
        }else if (presenter.getUserInfo().getGender() == 2) {
            genderView.setText("女");
        }
        summaryView.setText(presenter.getUserInfo().getSummary());
        return true;
    }

    @Override
    protected boolean initListeners() {
        // Registers only for "edit_info_success", which deliver handles and onDetach unregisters.
        SessionManager.getApplication().getCEventTransmit().register(new String[]{"edit_info_success"}, this);
        return true;
    }

    /**
     * Nothing is fetched here: the data shown comes from the arguments and later from the session.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_user_reader;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering on detach stops events from reaching a fragment that has left its
        // activity.
        SessionManager.getApplication().getCEventTransmit().unregister(this);
    }

    @Override
    public void deliver(String key, Object value) {
        if ("edit_info_success".equals(key)) {
            // Only a match between the session's user id and the shown user's id lets an edit
            // refresh this view, so another user's profile is never overwritten with the signed-in
            // user's data.
            if (SessionManager.getInstance().getUserId().equals(presenter.getUserInfo().getId())) {//编辑成功时
                // Replaces the presenter's info with the session's, then redraws the same three
                // fields with the same gender mapping as initViews.
                presenter.setUserInfo(SessionManager.getInstance().getUserInfo());
                birthdayView.setText(presenter.getUserInfo().getBirthday());
                if (presenter.getUserInfo().getGender() == 0) {
                    genderView.setText("保密");
                }else if (presenter.getUserInfo().getGender() == 1) {
                    genderView.setText("男");
                }else if (presenter.getUserInfo().getGender() == 2) {
                    genderView.setText("女");
                }
                summaryView.setText(presenter.getUserInfo().getSummary());
            }
        }
    }

}
