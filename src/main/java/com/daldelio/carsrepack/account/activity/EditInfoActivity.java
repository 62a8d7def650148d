/*
 * Lets the user view and edit their profile (portrait, nickname, gender, birthday and signature),
 * all read from SessionManager's current user info. Each row opens a dialog, such as a photo
 * source choice, a text input, a single-choice list or a date picker, and its confirm action hands
 * the new value to ProfileEditPresenter. The presenter answers through the EditInfoView callbacks,
 * which re-read SessionManager rather than taking values, so each field shows whatever is stored
 * there when the callback runs. A portrait change is a chain across activity results: capture or
 * pick, then crop, then upload.
 */
package com.daldelio.carsrepack.account.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.callback.EditInfoView;
import com.daldelio.carsrepack.account.presenter.ProfileEditPresenter;
import com.daldelio.carsrepack.base.BaseActivity;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.util.ImageUrls;
import com.daldelio.framework.image.ImageLoader;
import com.daldelio.framework.image.ImagePicker;
import com.daldelio.framework.util.DateUtils;
import com.daldelio.framework.views.RoundImageView;

import java.io.File;

public class EditInfoActivity extends BaseActivity<ProfileEditPresenter> implements EditInfoView, LifecycleCallback {

    private TextView titleView;
    private ImageButton backButton;
    private ImageButton shareButton;
    private ImageButton favoriteButton;

    private RelativeLayout portraitLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout genderLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout summaryLayout;

    private RoundImageView portraitView;
    private TextView nameView;
    private TextView genderView;
    private TextView birthdayView;
    private TextView addressView;
    private TextView summaryView;

    //dialog里点击确定后才赋值应用
    private int selectedGender = 0;

    @Override
    protected boolean initHandler() {
        // The activity passes itself three times, acting as the presenter's message view,
        // edit-info view and loading callback.
        setPresenter(new ProfileEditPresenter(this, this, this));
        return true;
    }

    @Override
    protected boolean initViews() {

        titleView = findViewById(R.id.tvToolBarTitle);
        titleView.setText("个人信息");
        backButton = findViewById(R.id.ibToolBarBack);
        shareButton = findViewById(R.id.ibToolBarShare);
        shareButton.setVisibility(View.GONE);
        favoriteButton = findViewById(R.id.ibToolBarFavorite);
        favoriteButton.setVisibility(View.GONE);


        portraitLayout = findViewById(R.id.rlPortrait);
        nameLayout = findViewById(R.id.rlName);
        genderLayout = findViewById(R.id.rlGender);
        birthdayLayout = findViewById(R.id.rlBirthday);
        addressLayout = findViewById(R.id.rlAddress);
        summaryLayout = findViewById(R.id.rlSummary);

        portraitView = findViewById(R.id.ivPortrait);
        // Loads the face URL with the face suffix applied and falls back to the default portrait
        // drawable as a placeholder.
        ImageLoader.loadWithPlaceholder(this, ImageUrls.withFaceSuffix(SessionManager.getInstance().getUserInfo().getFace()), R.drawable.protrait_defult, portraitView);
        nameView = findViewById(R.id.tvName);
        nameView.setText(SessionManager.getInstance().getUserInfo().getName());
        genderView = findViewById(R.id.tvGender);
        // Gender codes map 1 to male and 2 to female; any other value, including 0, shows the
        // "secret" label. onGenderChanged repeats the same mapping.
        String gender = "保密";
        if (SessionManager.getInstance().getUserInfo().getGender() == 1) {
            gender = "男";
        } else if (SessionManager.getInstance().getUserInfo().getGender() == 2) {
            gender = "女";
        }
        genderView.setText(gender);
        birthdayView = findViewById(R.id.tvBirthday);
        birthdayView.setText(SessionManager.getInstance().getUserInfo().getBirthday());
        addressView = findViewById(R.id.tvAddress);
        // The address row always starts blank, and its click case below does nothing.
        addressView.setText("");
        summaryView = findViewById(R.id.tvSummary);
        summaryView.setText(SessionManager.getInstance().getUserInfo().getSummary());

        return true;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected boolean initListeners() {
        setClickListeners(backButton, portraitLayout, nameLayout, genderLayout, birthdayLayout, addressLayout, summaryLayout);
        return true;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.ibToolBarBack:
                finish();
                break;
            case R.id.rlPortrait://头像
                // Item order matters: index 0 starts the camera and index 1 the gallery, matching
                // the switch in the listener.
                final String[] item = new String[]{"拍照", "相册选择"};
                AlertDialog.Builder portraitBuilder = new AlertDialog.Builder(this);
                portraitBuilder.setTitle("头像");
                portraitBuilder.setItems(item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: //拍照
                                presenter.takePhoto(EditInfoActivity.this);
                                break;
                            case 1: //相册选择
                                presenter.pickFromGallery(EditInfoActivity.this);
                                break;
                            default:
                                break;
                        }
                    }
                });
                portraitBuilder.show();
                break;
            case R.id.rlName://昵称
                final EditText editText = new EditText(this);
                // Prefills the current nickname and puts the cursor at its end; an empty name
                // leaves the field blank.
                if (!TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getName())) {
                    editText.setText(SessionManager.getInstance().getUserInfo().getName());
                    editText.setSelection(SessionManager.getInstance().getUserInfo().getName().length());
                }
                AlertDialog.Builder nameBuilder = new AlertDialog.Builder(EditInfoActivity.this);
                nameBuilder.setTitle("昵称");

                nameBuilder.setView(editText);
                nameBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is sent as typed, so an empty or unchanged name still reaches
                        // the presenter.
                        presenter.updateNickname(editText.getText().toString());
                    }
                });
                nameBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                nameBuilder.show();
                break;
            case R.id.rlGender://性别
                final String[] genders = new String[]{"保密", "男", "女"};
                // selectedGender is reset from the stored gender each time the dialog opens, so a
                // choice left over from a cancelled dialog never carries over.
                selectedGender = SessionManager.getInstance().getUserInfo().getGender();
                AlertDialog.Builder genderBuilder = new AlertDialog.Builder(EditInfoActivity.this);
                genderBuilder.setTitle("性别");
                // The genders array lists secret, male and female in code order, so the stored
                // code is directly the checked index. Tapping a row only updates selectedGender,
                // and nothing is sent until confirm.
                genderBuilder.setSingleChoiceItems(genders, selectedGender, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedGender = which;
                    }
                });

                genderBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.updateGender(selectedGender);
                    }
                });
                genderBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                genderBuilder.show();
                break;
            case R.id.rlBirthday://生日
                // Missing parts of the birthday fall back to 1 January 2000: a year of 0 becomes
                // 2000, and a month or day of 0 becomes 1.
                int year = DateUtils.getYear(SessionManager.getInstance().getUserInfo().getBirthday());
                if (year == 0) {
                    year = 2000;
                }
                int month = DateUtils.getMonth(SessionManager.getInstance().getUserInfo().getBirthday());
                if (month == 0) {
                    month = 1;
                }

                int day = DateUtils.getDay(SessionManager.getInstance().getUserInfo().getBirthday());
                if (day == 0) {
                    day = 1;
                }
                // DatePickerDialog uses zero-based months, hence month - 1 here and month + 1 when
                // formatting. For example, a stored month of 5 opens the picker at index 4, and
                // picking 3 June 1990 yields "1990-6-3" with no zero padding.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        presenter.updateBirthday(new StringBuffer().append(year).append("-").append(month + 1).append("-").append(day).toString());
                    }
                }, year, month - 1, day);
                datePickerDialog.show();
                break;
            case R.id.rlAddress://所在地
                break;
            case R.id.rlSummary://个人签名
                final EditText summaryText = new EditText(this);
                // Works the same way as the nickname dialog: the existing signature is prefilled
                // with the cursor at its end, and the text is sent as typed.
                if (!TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getSummary())) {
                    summaryText.setText(SessionManager.getInstance().getUserInfo().getSummary());
                    summaryText.setSelection(SessionManager.getInstance().getUserInfo().getSummary().length());
                }
                AlertDialog.Builder summaryBuilder = new AlertDialog.Builder(EditInfoActivity.this);
                summaryBuilder.setTitle("个人签名");

                summaryBuilder.setView(summaryText);
                summaryBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.updateSummary(summaryText.getText().toString());
                    }
                });
                summaryBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                summaryBuilder.show();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_info;
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Like the other change callbacks, this reads the value back from SessionManager instead of
     * receiving it as an argument.
     */
    @Override
    public void onNameChanged() {
        nameView.setText(SessionManager.getInstance().getUserInfo().getName());
    }

    @Override
    public void onFaceChanged() {
        ImageLoader.loadWithPlaceholder(EditInfoActivity.this, ImageUrls.withFaceSuffix(SessionManager.getInstance().getUserInfo().getFace()),R.drawable.protrait_defult, portraitView);
    }

    @Override
    public void onGenderChanged() {
        String gender = "保密";
        if (SessionManager.getInstance().getUserInfo().getGender() == 1) {
            gender = "男";
        } else if (SessionManager.getInstance().getUserInfo().getGender() == 2) {
            gender = "女";
        }
        genderView.setText(gender);
    }

    @Override
    public void onBirthdayChanged() {
        birthdayView.setText(SessionManager.getInstance().getUserInfo().getBirthday());
    }

    @Override
    public void onSummaryChanged() {

        summaryView.setText(SessionManager.getInstance().getUserInfo().getSummary());
    }

    /**
     * Instead of updating a view, this sends "edit_info_success" through the app's event
     * transmitter, so other listeners can react to the edited profile.
     */
    @Override
    public void onInfoRefreshed() {

        SessionManager.getApplication().getCEventTransmit().send("edit_info_success");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled here; cancelled or failed results go straight to the
        // superclass.
        if (resultCode == Activity.RESULT_OK) {
            Uri imgUri;
            switch (requestCode) {
                case ImagePicker.REQUEST_CAPTURE: //拍照
                    // The camera result is read from the path the presenter holds for the capture,
                    // not from the returned intent.
                    File file = new File(presenter.getCameraPath());
                    imgUri = Build.VERSION.SDK_INT >= 24 ?
                            // "24"标明目前的版本为Android7.0
                            FileProvider.getUriForFile(this, "com.daldelio.carsrepack.fileprovider", file) :
                            Uri.fromFile(file);
                    presenter.cropImage(this, imgUri);
                    return;
                case ImagePicker.REQUEST_PICK: //相册选择图片
                    // The gallery returns the chosen image's Uri in the intent data, and it goes
                    // to cropping just like the camera file. Unlike the other two cases, this one
                    // breaks out of the switch and so also reaches the superclass call.
                    imgUri = data.getData();
                    presenter.cropImage(this, imgUri);
                    break;
                case ImagePicker.REQUEST_CROP: //裁剪完毕
                    // uploadAvatar takes no argument, so the location of the cropped image comes
                    // from the presenter's own state.
                    presenter.uploadAvatar();
                    return;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
