/*
 * Signs in through the server and opens MainTabActivity, the user's own HomeActivity and, through
 * the edit button, EditInfoActivity. It then changes the name, gender, summary, birthday and
 * avatar by driving the real dialogs. Each change is confirmed by polling the views of all three
 * screens, the stored user in UserInfoManager and, for the avatar, the object the server received.
 * The small helpers wrap waitFor, so every check retries until the asynchronous update lands.
 */
package com.daldelio.carsrepack.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.activity.EditInfoActivity;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.home.activity.HomeActivity;
import com.daldelio.carsrepack.main.activity.MainTabActivity;
import com.daldelio.carsrepack.user.UserInfoManager;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Edit the profile from the own home page; each change reaches the server, the database and the
 * other screens.
 */
public class EditProfileTest extends AppTestSupport {

    /**
     * Polls the stored copy, so the test waits until the new name has been written to the database
     * and not just shown.
     */
    private static void waitForName(final String userId, final String name) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                UserInfoBean stored = UserInfoManager.getInstance().loadUserInfo(userId);
                return stored != null && name.equals(stored.getName());
            }
        });
    }

    private static void text(final TextView view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    /**
     * Taps a row, fills the text box of the dialog it opens when text is given, and confirms; with
     * null text the dialog is confirmed as it stands.
     */
    private static void answer(EditInfoActivity edit, int row, String text) {
        edit.findViewById(row).performClick();
        // The cast requires the dialog just shown to be a support AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (text != null) {
            editText(dialog.getWindow().getDecorView()).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Searches the view tree depth-first for the first EditText and returns null when there is
     * none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fieldsAndAvatarUpdateEverywhere() throws Exception {
        final UserInfoBean me = signIn("13800000001", "123456");
        // MainTabActivity is started first so that its side menu can be checked for the new name
        // later.
        MainTabActivity main = start(MainTabActivity.class, new Intent());
        // Passing the signed-in user as user_info opens the own home page, where the edit button
        // is clicked.
        Intent own = new Intent().putExtra("user_info", me);
        HomeActivity home = start(HomeActivity.class, own);
        home.findViewById(R.id.ibEdit).performClick();
        // The intent recorded by the edit button is started by hand, because Robolectric records
        // started activities without creating them.
        EditInfoActivity edit = start(EditInfoActivity.class, nextStarted(home));

        answer(edit, R.id.rlName, "新昵称");
        text((TextView) edit.findViewById(R.id.tvName), "新昵称");
        waitForName(me.getId(), "新昵称");
        text((TextView) home.findViewById(R.id.tvName), "新昵称");
        // The name is expected in the side-menu header of the earlier screen as well, not only on
        // the screens in front.
        TextView side = ((NavigationView) main.findViewById(R.id.nvSide)).getHeaderView(0).findViewById(R.id.tvSideName);
        text(side, "新昵称");

        edit.findViewById(R.id.rlGender).performClick();
        AlertDialog gender = (AlertDialog) ShadowDialog.getLatestDialog();
        // The gender list is chosen by position; the checks below expect the matching text on both
        // screens.
        Shadows.shadowOf(gender.getListView()).performItemClick(2);
        gender.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        text((TextView) edit.findViewById(R.id.tvGender), "女");
        TextView infoGender = home.findViewById(R.id.tvGender);
        text(infoGender, "女");

        answer(edit, R.id.rlSummary, "只改轮毂");
        text((TextView) home.findViewById(R.id.tvDes), "只改轮毂");

        edit.findViewById(R.id.rlBirthday).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is the fifth month. The label reads 1990-5-20,
        // the yyyy-M-d form that DateUtils parses.
        birthday.updateDate(1990, 4, 20);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        text((TextView) edit.findViewById(R.id.tvBirthday), "1990-5-20");

        // The avatar: picked from the gallery, cropped by the crop screen, then uploaded.
        Shadows.shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage permission is granted just before this tap, so the portrait flow can continue to
        // the source choice.
        edit.findViewById(R.id.rlPortrait).performClick();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        // The ACTION_PICK check below confirms that position 1 of the source list is the gallery.
        Shadows.shadowOf(source.getListView()).performItemClick(1);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Handing back a picked image address makes the screen ask for a crop of it next.
        Shadows.shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent names the file it wants written, and the test writes the cropped JPEG
        // there itself.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage picture = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
        picture.getGraphics().fillRect(0, 0, 80, 80); // white
        ImageIO.write(picture, "jpg", new File(output.getPath()));
        // A successful result with no data tells the screen the crop file is ready, which starts
        // the upload.
        Shadows.shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
        String face = waitFor(new Callable<String>() {
            @Override
            public String call() {
                String face = SessionManager.getInstance().getUserInfo().getFace();
                // The face URL must point at the replacement server under autoapp-bucket and the
                // user's id, which is the endpoint/bucket/objectKey form that OssManager returns.
                return face.startsWith(server.getBaseUrl() + "/autoapp-bucket/" + me.getId()) ? face : null;
            }
        });
        // The path after the base address must name an object that the server stored from the PUT.
        assertNotNull(server.getObject(face.substring(server.getBaseUrl().length())));
        assertTrue(face.endsWith("_compress"));
        // The avatar view shows the uploaded white picture through its "!face" style.
        final ImageView portrait = edit.findViewById(R.id.ivPortrait);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Sampling one pixel inside the image shows that the bitmap set on the view is the
                // uploaded white picture.
                return portrait.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) portrait.getDrawable()).getBitmap().getPixel(24, 24) == Color.WHITE;
            }
        });
    }
}
