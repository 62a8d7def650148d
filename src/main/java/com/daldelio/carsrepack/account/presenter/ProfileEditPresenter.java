/*
 * Edits the signed-in user's profile and uploads a new avatar. Each update method compares one new
 * value with the cached user info from SessionManager. If it differs, it sends UserUpdateRequest
 * with the whole profile (face, name, summary, gender, birthday), replacing only that field. The
 * avatar path runs takePhoto or pickFromGallery, then cropImage, then uploadAvatar, which
 * compresses on a worker thread, uploads through OssManager and sends the returned URL as the new
 * face. ProfileEditCallback stores the server's returned profile in SessionManager and tells
 * infoView which fields changed. Every update path expects the cached user info to be non-null.
 */
package com.daldelio.carsrepack.account.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.callback.EditInfoView;
import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.UserUpdateRequest;
import com.daldelio.framework.bitmap.ImageCompressor;
import com.daldelio.framework.executor.TaskExecutor;
import com.daldelio.framework.handler.WeakHandler;
import com.daldelio.framework.image.ImagePicker;
import com.daldelio.framework.permission.PermissionManager;
import com.daldelio.oss.OssCallback;
import com.daldelio.oss.OssResult;

import java.io.IOException;

public class ProfileEditPresenter extends BasePresenter {
    private ProfileEditHandler handler;
    private UserUpdateRequest netRequest;
    private ProfileEditCallback callback;
    /**
     * Set on each takePhoto call; the caller reads it back through getCameraPath after capture.
     */
    private String cameraPath;
    /**
     * Set by cropImage and read by uploadAvatar, so a crop must come before an upload.
     */
    private String croppedPath;

    private EditInfoView infoView;
    private LifecycleCallback loadingView;
    /**
     * Created on first use by takePhoto or pickFromGallery and reused afterwards.
     */
    private ImagePicker imagePicker;

    public ProfileEditPresenter(MessageView view, LifecycleCallback loadingView, EditInfoView infoView) {
        super(view);
        this.loadingView = loadingView;
        this.infoView = infoView;
        callback = new ProfileEditCallback(this);
        netRequest = new UserUpdateRequest(callback);
        handler = new ProfileEditHandler(this);
    }

    public void updateNickname(String name) {
        // An empty name shows a toast, a name equal to the cached one sends nothing, and any other
        // name sends the full profile with the new name.
        if (TextUtils.isEmpty(name)) {
            view.showToast("\u8bf7\u8f93\u5165\u6635\u79f0");
        } else if (name.equals(SessionManager.getInstance().getUserInfo()
                .getName())) {
        } else {
            loadingView.showLoading();
            netRequest.execute(cacheKey(), SessionManager.getInstance()
                    .getUserInfo().getFace(), name, SessionManager.getInstance()
                    .getUserInfo().getSummary(), SessionManager.getInstance()
                    .getUserInfo().getGender(), SessionManager.getInstance()
                    .getUserInfo().getBirthday());
        }
    }

    public void updateGender(int gender) {

        // A gender equal to the cached one sends no request and shows no loading.
        if (gender != SessionManager.getInstance().getUserInfo().getGender()) {
            loadingView.showLoading();
            netRequest.execute(cacheKey(), SessionManager.getInstance()
                    .getUserInfo().getFace(), SessionManager.getInstance()
                    .getUserInfo().getName(), SessionManager.getInstance()
                    .getUserInfo().getSummary(), gender, SessionManager.getInstance()
                    .getUserInfo().getBirthday());
        }
    }

    public void updateSummary(String summary) {

        // summary must not be null, since equals is called on it.
        if (!summary.equals(SessionManager.getInstance().getUserInfo().getSummary())) {
            loadingView.showLoading();
            netRequest.execute(cacheKey(), SessionManager.getInstance()
                    .getUserInfo().getFace(), SessionManager.getInstance()
                    .getUserInfo().getName(), summary, SessionManager.getInstance()
                    .getUserInfo().getGender(), SessionManager.getInstance()
                    .getUserInfo().getBirthday());
        }
    }

    public void updateBirthday(String birthday) {

        // Same rule as updateSummary: birthday must be non-null, and an unchanged value sends
        // nothing.
        if (!birthday.equals(SessionManager.getInstance().getUserInfo().getBirthday())) {
            loadingView.showLoading();
            netRequest.execute(cacheKey(), SessionManager.getInstance()
                    .getUserInfo().getFace(), SessionManager.getInstance()
                    .getUserInfo().getName(), SessionManager.getInstance()
                    .getUserInfo().getSummary(), SessionManager.getInstance()
                    .getUserInfo().getGender(), birthday);

        }
    }

    public void uploadAvatar() {
        // Loading stays shown until ProfileEditCallback or the upload failure branch hides it.
        loadingView.showLoading();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Decoding and compressing run on the shared executor, keeping file work off the
                // calling thread.
                Bitmap bitmap = BitmapFactory.decodeFile(croppedPath);
                // With a timestamp t, the compressed file goes into the icon directory as
                // t_compress.jpg, and the remote key below becomes the user id followed by
                // t_compress, with no extension.
                final String suffix = System.currentTimeMillis() + "_compress";
                final String compressedPath = SessionManager.getApplication()
                        .getCarsRepackFile().getIconDir() + suffix + ".jpg";
                ImageCompressor.compress(bitmap, compressedPath);
                // The upload is started from the handler's thread rather than the executor's.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String path = SessionManager.getInstance().getUserId() + suffix;
                        SessionManager.getApplication().getOssManager().upload(cacheKey(), path, compressedPath, new OssCallback() {
                            @Override
                            public void onSuccess(String tag, OssResult ossResult) {
                                // The uploaded URL replaces face; the other fields are taken from
                                // the cached profile at that moment.
                                netRequest.execute(cacheKey(), ossResult.getUrl(), SessionManager.getInstance()
                                        .getUserInfo().getName(), SessionManager.getInstance()
                                        .getUserInfo().getSummary(), SessionManager.getInstance()
                                        .getUserInfo().getGender(), SessionManager.getInstance()
                                        .getUserInfo().getBirthday());
                            }

                            @Override
                            public void onFailure(String tag, OssResult ossResult) {
                                // An upload failure ends the flow here; no profile request is
                                // sent.
                                loadingView.hideLoading();
                                view.showToast("\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                            }
                        });
                    }
                });
            }
        });
    }

    public void takePhoto(final Activity activity) {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        // Storage and camera must both be granted; then capture starts at once to a new
        // timestamped file, shared through the app's file provider authority.
        if (PermissionManager.getInstance().checkPermissions(
                activity, permissions) == PackageManager.PERMISSION_GRANTED) {
            cameraPath = SessionManager.getApplication().getCarsRepackFile()
                    .getIconDir() + System.currentTimeMillis() + ".jpg";
            if (imagePicker == null) {
                imagePicker = new ImagePicker();
            }
            try {
                imagePicker.capture(activity, cameraPath, "com.daldelio.carsrepack.fileprovider");
            } catch (IOException e) {
                // If starting the capture throws, only a generic failure toast is shown;
                // cameraPath still holds the new path.
                view.showToast(R.string.common_fail);
            }
        } else {
            // Otherwise permission is requested with code 202, and on grant the same capture runs;
            // a denial only shows a toast.
            PermissionManager.getInstance().requestPermissions(
                    activity, permissions, 202,
                    new PermissionManager.PermissionCallback() {
                        @Override
                        public void onGranted(String[] permissions, int requestCode) {
                            cameraPath = SessionManager.getApplication().getCarsRepackFile()
                                    .getIconDir() + System.currentTimeMillis() + ".jpg";
                            if (imagePicker == null) {
                                imagePicker = new ImagePicker();
                            }
                            try {
                                imagePicker.capture(activity, cameraPath, "com.daldelio.carsrepack.fileprovider");
                            } catch (IOException e) {
                                view.showToast(R.string.common_fail);
                            }
                        }

                        @Override
                        public void onDenied(String[] permissions, int requestCode) {
                            view.showToast(R.string.permission_denied);
                        }
                    }
            );
        }
    }

    public String getCameraPath() {
        return cameraPath;
    }

    public void pickFromGallery(final Activity activity) {
        // Gallery picking needs only storage permission and uses request code 203 when it must
        // ask.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionManager.getInstance().checkPermissions(activity,
                permissions) == PackageManager.PERMISSION_GRANTED) {
            if (imagePicker == null) {
                imagePicker = new ImagePicker();
            }
            imagePicker.pick(activity);
        } else {
            PermissionManager.getInstance().requestPermissions(
                    activity, permissions, 203,
                    new PermissionManager.PermissionCallback() {
                        @Override
                        public void onGranted(String[] permissions, int requestCode) {
                            if (imagePicker == null) {
                                imagePicker = new ImagePicker();
                            }
                            imagePicker.pick(activity);
                        }

                        @Override
                        public void onDenied(String[] permissions, int requestCode) {
                            view.showToast(R.string.permission_denied);
                        }
                    });
        }
    }

    public void cropImage(Activity activity, Uri uri) {
        // Requires imagePicker, so takePhoto or pickFromGallery must already have run on this
        // presenter. The crop is written to a new timestamped file, sized by the
        // side_portrait_size dimension in pixels.
        croppedPath = SessionManager.getApplication().getCarsRepackFile()
                .getIconDir() + System.currentTimeMillis() + ".jpg";
        imagePicker.crop(activity, uri, croppedPath, activity.getResources()
                .getDimensionPixelSize(R.dimen.side_portrait_size));
    }

    private static class ProfileEditCallback extends WeakViewCallback<ProfileEditPresenter> {

        public ProfileEditCallback(ProfileEditPresenter profileEditPresenter) {
            super(profileEditPresenter);
        }

        @Override
        public void onUserInfoLoaded(UserInfoBean bean) {
            // The previous profile is read before setUserInfo replaces it, so the checks below
            // compare old against new.
            UserInfoBean userInfo = SessionManager.getInstance().getUserInfo();
            SessionManager.getInstance().setUserInfo(bean);

            getView().loadingView.hideLoading();
            // Each field callback fires when there was no previous profile, when the old field was
            // empty, or when the field differs. Old name A and new name A fire nothing, but an
            // empty old name fires even if the new one is empty too. onInfoRefreshed fires every
            // time.
            if (null == userInfo || userInfo.getGender() != bean.getGender()) {
                getView().infoView.onGenderChanged();
            }
            if (null == userInfo || TextUtils.isEmpty(userInfo.getName()) || !userInfo.getName().equals(bean.getName())) {
                getView().infoView.onNameChanged();
            }
            if (null == userInfo || TextUtils.isEmpty(userInfo.getFace()) || !userInfo.getFace().equals(bean.getFace())) {
                getView().infoView.onFaceChanged();
            }
            if (null == userInfo || TextUtils.isEmpty(userInfo.getBirthday()) || !userInfo.getBirthday().equals(bean.getBirthday())) {
                getView().infoView.onBirthdayChanged();
            }
            if (null == userInfo || TextUtils.isEmpty(userInfo.getSummary()) || !userInfo.getSummary().equals(bean.getSummary())) {
                getView().infoView.onSummaryChanged();
            }
            getView().infoView.onInfoRefreshed();
        }

        @Override
        public void onError(int code, String msg) {
            // Errors hide loading and show the server message; the cached info is not touched.
            getView().loadingView.hideLoading();
            getView().view.showToast(msg);
        }
    }


    /**
     * Adds no message handling; it is used only to post the OSS upload in uploadAvatar.
     */
    private static class ProfileEditHandler extends WeakHandler<ProfileEditPresenter> {

        public ProfileEditHandler(ProfileEditPresenter profileEditPresenter) {
            super(profileEditPresenter);
        }
    }
}
