/*
 * Callbacks for a discussion list: a first list, a list to add at the end, or a full replacement,
 * plus single new discussions and replies. Replies are addressed by discussId, and replies to
 * replies also by replyId.
 */
package com.daldelio.carsrepack.carcase.view;

import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussReplyBean;

import java.util.List;

/**
 * The discussion list screen as CaseDiscussPresenter drives it.
 */
public interface CarCaseDiscussView {

    void showDiscussListItems(List<CarCaseDiscussBean> discusses);

    void appendDiscussList(List<CarCaseDiscussBean> discusses);

    void refreshDiscussList(List<CarCaseDiscussBean> discusses);

    void showDiscuss(CarCaseDiscussBean discuss);

    void showReply(String discussId, CarCaseDiscussReplyBean reply);

    void showReplyToReply(String discussId, String replyId, CarCaseDiscussReplyBean reply);
}
