/*
 * Opens case, article and gallery detail screens by id and checks what they show and how their
 * like and collect buttons behave. The open helper passes the id as the case_id extra and treats a
 * non-empty related-items list as the sign that loading finished. text and image read a view's
 * text and the resource its drawable was made from. Liking while signed out goes to login. After
 * signIn the buttons toggle through the server, and counts and icons survive reopening the screen.
 * Each kind loads its body into the web view from its own address.
 */
package com.daldelio.carsrepack.carcase;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.account.activity.LoginActivity;
import com.daldelio.carsrepack.base.BaseActivity;
import com.daldelio.carsrepack.carcase.activity.CarArticleDetailActivity;
import com.daldelio.carsrepack.carcase.activity.CarCaseDetailActivity;
import com.daldelio.carsrepack.carcase.activity.CarDiscussListActivity;
import com.daldelio.carsrepack.carcase.activity.CarGalleryDetailActivity;
import com.daldelio.carsrepack.carcase.presenter.CaseDetailPresenter;

import org.junit.Test;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Case, article and gallery details: body, counts, like and collect, hot comments, related items.
 */
public class DetailsTest extends AppTestSupport {

    static <T extends Activity> T open(Class<T> type, String id) throws Exception {
        final T detail = start(type, new Intent().putExtra("case_id", id));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) detail.findViewById(R.id.llRecommendDetail)).getChildCount() > 0;
            }
        });
        return detail;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int image(Activity activity, int id) {
        // Compares the resource id the drawable was created from, so icons are matched without
        // comparing pixels.
        return Shadows.shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Toggles go through the server before the icon changes, so callers poll for the expected
     * drawable rather than reading it once.
     */
    private static void waitForImage(final Activity activity, final int id, final int drawable) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image(activity, id) == drawable;
            }
        });
    }

    @Test
    public void caseDetailShowsItsPartsAndTogglesWhenSignedIn() throws Exception {
        CarCaseDetailActivity detail = open(CarCaseDetailActivity.class, "c1");
        assertEquals("案例1：宽体改装", text(detail, R.id.tvContentTitle));
        assertEquals("极速改装工坊", text(detail, R.id.tvBuilderName));
        assertEquals("https://www.motorhub.example/wv/cases/c1",
                Shadows.shadowOf((WebView) detail.findViewById(R.id.wvContent)).getLastLoadedUrl());
        assertEquals("100", text(detail, R.id.tvReadSize));
        assertEquals("11", text(detail, R.id.tvLikeSize));
        final ViewGroup hot = detail.findViewById(R.id.llDiscussDetail);
        // Hot comments are awaited on their own because open only waits for the related items.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hot.getChildCount() == 2;
            }
        });

        detail.findViewById(R.id.ibControlLike).performClick();
        // Signed out, the like button sends the user to login instead of toggling.
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        ViewGroup related = detail.findViewById(R.id.llRecommendDetail);
        // The first related item of case c1 is article a1, so the click opens the article screen
        // with that id.
        related.getChildAt(0).findViewById(R.id.ivRecommendImage).performClick();
        Intent relatedItem = nextStarted(detail);
        assertEquals("a1", relatedItem.getStringExtra("case_id"));
        assertEquals(CarArticleDetailActivity.class.getName(), relatedItem.getComponent().getClassName());

        detail.findViewById(R.id.tvDiscussReadAll).performClick();
        Intent discuss = nextStarted(detail);
        assertEquals(CarDiscussListActivity.class.getName(), discuss.getComponent().getClassName());
        // The discussion list receives the topic kind, cases here, and the case title for its
        // header.
        assertEquals("cases", discuss.getStringExtra("case_type"));
        assertEquals("案例1：宽体改装", discuss.getStringExtra("case_title"));

        // Signing in while the screen stays open is enough; the next like click toggles instead of
        // redirecting.
        signIn("13800000001", "123456");
        detail.findViewById(R.id.ibControlLike).performClick();
        waitForImage(detail, R.id.ibControlLike, R.drawable.detail_control_liked);
        // Liking moves the count from 11 to 12 and unliking returns it to 11, so the count follows
        // each toggle.
        assertEquals("12", text(detail, R.id.tvLikeSize));
        detail.findViewById(R.id.ibControlLike).performClick();
        waitForImage(detail, R.id.ibControlLike, R.drawable.detail_control_like);
        assertEquals("11", text(detail, R.id.tvLikeSize));
        detail.findViewById(R.id.ibToolBarFavorite).performClick();
        waitForImage(detail, R.id.ibToolBarFavorite, R.drawable.tool_bar_favorited);

        // The server keeps both, so the next visit shows them.
        detail.findViewById(R.id.ibControlLike).performClick();
        waitForImage(detail, R.id.ibControlLike, R.drawable.detail_control_liked);
        CarCaseDetailActivity again = open(CarCaseDetailActivity.class, "c1");
        assertEquals(R.drawable.detail_control_liked, image(again, R.id.ibControlLike));
        assertEquals(R.drawable.tool_bar_favorited, image(again, R.id.ibToolBarFavorite));
        assertEquals("12", text(again, R.id.tvLikeSize));

        // An author without other info has no place to show on a map.
        Field presenter = BaseActivity.class.getDeclaredField("presenter");
        // presenter is private to BaseActivity, so reflection is needed to reach the loaded case
        // and clear its author's other info.
        presenter.setAccessible(true);
        ((CaseDetailPresenter) presenter.get(again)).getCaseDetail().author.setOtherInfo(null);
        again.findViewById(R.id.ivBuilderLocation).performClick();
        assertEquals("商家没有提供地址", toast());
    }

    @Test
    public void articleAndGalleryDetailsShowAndToggle() throws Exception {
        signIn("13800000001", "123456");
        // Signing in first lets the favourite click toggle on the first try.
        CarArticleDetailActivity article = open(CarArticleDetailActivity.class, "a2");
        assertEquals("文章2：聊聊轮毂", text(article, R.id.tvContentTitle));
        assertEquals("https://www.motorhub.example/wv/article/a2",
                Shadows.shadowOf((WebView) article.findViewById(R.id.wvContent)).getLastLoadedUrl());
        article.findViewById(R.id.ibToolBarFavorite).performClick();
        waitForImage(article, R.id.ibToolBarFavorite, R.drawable.tool_bar_favorited);

        CarGalleryDetailActivity gallery = open(CarGalleryDetailActivity.class, "g3");
        assertEquals("车图3：避震", text(gallery, R.id.tvContentTitle));
        assertEquals("https://www.autoshare.example/wv/atlas/g3",
                Shadows.shadowOf((WebView) gallery.findViewById(R.id.wvContent)).getLastLoadedUrl());
        // The gallery starts at 6 likes, and one like brings it to 7.
        assertEquals("6", text(gallery, R.id.tvLikeSize));
        gallery.findViewById(R.id.ibControlLike).performClick();
        waitForImage(gallery, R.id.ibControlLike, R.drawable.detail_control_liked);
        assertEquals("7", text(gallery, R.id.tvLikeSize));
    }
}
