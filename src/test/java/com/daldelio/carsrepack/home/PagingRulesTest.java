/*
 * Runs the home, favourites and main case-list presenters directly, with no activity, through one
 * screen object that implements all of their view callbacks. Each callback writes a short line
 * into a shared queue: either the refresh flag with the item count, or the toast text. next polls
 * that queue, so every load is matched to exactly one line, in call order. The tests check that a
 * first load replaces, later loads append, and the end of the data gives an empty page. They also
 * check that a load that fails while no server answers is asked for again on the next call.
 */
package com.daldelio.carsrepack.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.CarCaseListBean;
import com.daldelio.carsrepack.bean.UserArticleListBean;
import com.daldelio.carsrepack.bean.UserCaseListBean;
import com.daldelio.carsrepack.home.callback.ArticleListCallback;
import com.daldelio.carsrepack.home.callback.CarCaseListCallback;
import com.daldelio.carsrepack.home.callback.UserCaseListCallback;
import com.daldelio.carsrepack.home.presenter.FavoritePresenter;
import com.daldelio.carsrepack.home.presenter.UserArticlePresenter;
import com.daldelio.carsrepack.home.presenter.UserCasePresenter;
import com.daldelio.carsrepack.main.presenter.CaseListPresenter;
import com.daldelio.carsrepack.main.view.CaseListView;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The home and favourites presenters' paging: the first page replaces, later pages append, the
 * last page comes back empty, and errors are shown.
 */
public class PagingRulesTest extends AppTestSupport {

    /**
     * The callbacks may arrive on another thread, so a concurrent queue collects them; each test
     * reads one line per load, which leaves it drained.
     */
    private final LinkedBlockingQueue<String> pages = new LinkedBlockingQueue<>();

    private class Screen implements MessageView, UserCaseListCallback, ArticleListCallback, CarCaseListCallback,
            CaseListView {
        public void showToast(String message) { pages.add("toast " + message); }
        public void showToast(int resId) { pages.add("toast " + resId); }
        /**
         * Each line is the refresh flag and the count, for example "true 10" for a first page of
         * ten.
         */
        public void onUserCasesLoaded(boolean refresh, List<UserCaseListBean> cases) { pages.add(refresh + " " + cases.size()); }
        public void onArticlesLoaded(boolean refresh, List<UserArticleListBean> articles) { pages.add(refresh + " " + articles.size()); }
        public void onCarCasesLoaded(boolean refresh, List<CarCaseListBean> list) { pages.add(refresh + " " + list.size()); }
        /**
         * showCaseList reports append, so it is inverted to match the refresh flag the other
         * callbacks give.
         */
        public void showCaseList(boolean append, List<CarCaseListBean> list) { pages.add(!append + " " + list.size()); }
        public void hideRefresh() { }
    }

    private String next() throws Exception {
        return waitFor(new Callable<String>() {
            @Override
            public String call() {
                // poll returns null on an empty queue, which waitFor treats as not ready yet.
                return pages.poll();
            }
        });
    }

    @Test
    public void pagesReplaceAppendAndEnd() throws Exception {
        Screen screen = new Screen();
        UserCasePresenter cases = new UserCasePresenter(screen, screen);
        cases.setUserId("s1");
        cases.loadNextPage();
        // With nothing loaded yet, loadNextPage fetches the first page and reports it as a
        // refresh.
        assertEquals("true 10", next());
        cases.loadNextPage();
        assertEquals("false 1", next());
        cases.loadNextPage();
        // The third page of s1's eleven cases is empty but is still reported.
        assertEquals("false 0", next());
        cases.loadFirstPage();
        // loadFirstPage starts paging again from page one.
        assertEquals("true 10", next());

        UserArticlePresenter articles = new UserArticlePresenter(screen, screen);
        articles.setUserId("w2");
        articles.loadNextPage();
        assertEquals("true 1", next());
        articles.loadNextPage();
        assertEquals("false 0", next());

        FavoritePresenter favorites = new FavoritePresenter(screen, screen);
        favorites.loadNextPage();
        // Signed out, the favourites presenter shows the sign-in toast instead of loading.
        assertEquals("toast 请先登录", next());
        signIn("13800000002", "123456");
        favorites.loadFirstPage();
        assertEquals("true 10", next());
        favorites.loadNextPage();
        assertEquals("false 1", next());
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        Screen screen = new Screen();
        UserCasePresenter cases = new UserCasePresenter(screen, screen);
        cases.setUserId("s1");
        UserArticlePresenter articles = new UserArticlePresenter(screen, screen);
        articles.setUserId("w1");
        CaseListPresenter main = new CaseListPresenter(screen, screen);
        Bundle state = new Bundle();
        state.putString("case_type", "cases");
        main.handleState(state);
        signIn("13800000002", "123456");
        FavoritePresenter favorites = new FavoritePresenter(screen, screen);
        Runnable[] loads = {cases::loadNextPage, articles::loadNextPage, main::loadNextPage, favorites::loadNextPage};
        for (Runnable load : loads) {
            load.run();
            // The main case list returns pages of five items; the other presenters return pages of
            // ten.
            assertEquals(load == loads[2] ? "true 5" : "true 10", next());
        }
        // Binding port 0 and closing the socket gives a free port with nothing listening, so
        // requests sent there fail to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("carsrepack.server", "http://127.0.0.1:" + closed.getLocalPort());
        try {
            for (Runnable load : loads) {
                load.run();
                assertTrue(next().startsWith("toast "));
            }
        } finally {
            // The finally restores the test server's address even when an assert throws, so the
            // later loads and other tests reach it again.
            System.setProperty("carsrepack.server", server.getBaseUrl());
        }
        // Each load after a failure gets the second page, so the failed call did not move the page
        // number on.
        String[] secondPages = {"false 1", "false 1", "false 5", "false 1"};
        for (int i = 0; i < loads.length; i++) {
            loads[i].run();
            assertEquals(secondPages[i], next());
        }
    }
}
