/*
 * Opens a detail screen through DetailsTest.open, taps the toolbar share button to get the sheet,
 * and checks what each sheet entry hands to its target. WeChat is reached through a started Intent
 * whose extras are read back, while QQ and Weibo are read from Tencent.getLastShare and
 * WbShareHandler.getLastShare. Package manager state persists across the steps, so WeChat counts
 * as missing only until its package is installed.
 */
package com.daldelio.carsrepack.carcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.carcase.activity.CarCaseDetailActivity;
import com.daldelio.carsrepack.carcase.activity.CarGalleryDetailActivity;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The share sheet of the detail screens: WeChat timeline and friend through the real SDK, QQ and
 * Weibo through their stand-ins, and cancel.
 */
public class ShareTest extends AppTestSupport {

    /**
     * Each tap of the share button builds a new dialog, and getLatestDialog returns the newest
     * one, so callers reopen the sheet before every choice.
     */
    private static Dialog sheet(Activity detail) {
        detail.findViewById(R.id.ibToolBarShare).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    @Test
    public void detailsShareToEachTarget() throws Exception {
        CarCaseDetailActivity detail = DetailsTest.open(CarCaseDetailActivity.class, "c1");
        Dialog sheet = sheet(detail);
        sheet.findViewById(R.id.llShareWXTimeLine).performClick();
        // Without WeChat installed the entry shows a toast and still closes the sheet.
        assertEquals(detail.getString(R.string.account_login_no_install_wechat), toast());
        assertFalse(sheet.isShowing());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package under WeChat's package name is enough for the share to start it.
        Shadows.shadowOf(detail.getPackageManager()).installPackage(weChat);
        sheet(detail).findViewById(R.id.llShareWX).performClick();
        Intent toWeChat = Shadows.shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("案例1：宽体改装", toWeChat.getStringExtra("_wxobject_title"));
        // The scene extra tells the two entries apart: 0 from the friend entry here, 1 from the
        // timeline entry below.
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        sheet(detail).findViewById(R.id.llShareWXTimeLine).performClick();
        toWeChat = Shadows.shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals(1, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        sheet(detail).findViewById(R.id.llShareQQ).performClick();
        // The QQ target URL is built from the case id c1.
        assertEquals("https://www.motorhub.example/cases/c1", Tencent.getLastShare().getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        assertEquals("一台车的宽体升级全过程", Tencent.getLastShare().getString(QQShare.SHARE_TO_QQ_SUMMARY));
        sheet(detail).findViewById(R.id.llShareWeiBo).performClick();
        assertTrue(WbShareHandler.getLastShare().textObject.text.contains("https://www.motorhub.example/cases/c1"));

        sheet = sheet(detail);
        sheet.findViewById(R.id.btnCancel).performClick();
        assertFalse(sheet.isShowing());

        // The gallery screen shares a different URL path with its own id and uses the gallery's
        // title.
        CarGalleryDetailActivity gallery = DetailsTest.open(CarGalleryDetailActivity.class, "g1");
        sheet(gallery).findViewById(R.id.llShareQQ).performClick();
        assertEquals("https://www.autoshare.example/atlas/g1", Tencent.getLastShare().getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        assertEquals("车图1：宽体", Tencent.getLastShare().getString(QQShare.SHARE_TO_QQ_TITLE));
    }
}
