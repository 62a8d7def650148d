/*
 * Three notices a discussion screen receives: a changed discussion, a new reply to it, and a reply
 * to an existing reply, which is identified by replyId.
 */
package com.daldelio.carsrepack.carcase.view;

import com.daldelio.carsrepack.bean.CarCaseDiscussBean;
import com.daldelio.carsrepack.bean.CarCaseDiscussReplyBean;

/**
 * The discussion detail screen as DiscussReplyPresenter drives it.
 */
public interface CarCaseDiscussCallback {

    void onDiscussUpdated(CarCaseDiscussBean discuss);

    void onReplyAdded(String discussId, CarCaseDiscussReplyBean reply);

    void onReplyToReplyAdded(String discussId, String replyId, CarCaseDiscussReplyBean reply);
}
