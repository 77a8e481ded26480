/*
 * Personal-settings page that shows the cached user profile and lets each row be edited. onResume
 * reloads the profile from MMKV under "userinfo" and fills the rows. Each click handler opens its
 * own editor: a name input dialog, a sex bottom sheet, the inherited region picker, a main-company
 * list, an image picker, or the birthday and signature pages. An editor writes its choice into the
 * inherited userInfoBean or into a field here (originBean, imgUrl, companyId). It then calls
 * updateinfo with a code from 1 to 6 that picks which parameter is sent, and on success the row is
 * refreshed and the bean is saved again. The avatar path runs from picker result to getImagePath,
 * then getOSSKey, then uploadToOSS, which builds the image URL and calls updateinfo(5).
 */
package com.torleto.pt.fragment.myself;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.torleto.pt.MyApp;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.ChatMessage;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.AuthenticationFragment;
import com.torleto.pt.fragment.BirthdayFragment;
import com.torleto.pt.fragment.SignatureHomeFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.pictureselector.GlideEngine;
import com.torleto.pt.upload.UpLoadResultBean;
import com.torleto.pt.utils.DemoDataProvider;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyOSSUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.tencent.mmkv.MMKV;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.strategy.InputCallback;
import com.xuexiang.xui.widget.dialog.strategy.InputInfo;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** @noinspection ALL*/
@Page(name = "个人设置")
public class MySelfSrttingFragment extends BaseFragment {
    @BindView(R.id.choseHeadImg)
    SuperTextView choseHeadImg;
    @BindView(R.id.nameTv)
    SuperTextView nameTv;
    @BindView(R.id.sexTv)
    SuperTextView sexTv;
    @BindView(R.id.birthdayTv)
    SuperTextView birthdayTv;
    @BindView(R.id.locationTv)
    SuperTextView locationTv;
    @BindView(R.id.companyNameTv)
    SuperTextView companyNameTv;
    @BindView(R.id.tv_signature)
    SuperTextView tvSignature;
    @BindView(R.id.headPic)
    RadiusImageView headPic;
    private String userName;
    /**
     * Region built by choseCityNext from the picker text; updateinfo(4) sends it and copies it
     * into userInfoBean once the server succeeds.
     */
    private UserInfoBean.OriginBean originBean;
    /**
     * Set by showDialog to its type argument; updateinfo switches on its own parameter, not on
     * this field.
     */
    private int falg;
    /**
     * Public URL of the uploaded avatar; it must be assigned before updateinfo(5) runs, because
     * that call reads this field.
     */
    private String imgUrl;
    /**
     * companyId and mainCompanyName both come from the entry picked in showCompanyListDialog and
     * are sent together by updateinfo(6).
     */
    private int companyId;
    private String mainCompanyName;
    /**
     * Local file path of the picked avatar. It is used as the upload source and as the image shown
     * in headPic, and upLoadFileScuessNext empties it afterwards.
     */
    private String imgPath;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myself;
    }

    @Override
    protected void initViews() {
        loadData(DemoDataProvider.getProvinceInfos());
        // The real-name reminder is shown only when neither the in-process flag nor the persisted
        // "isShowRz" flag is set. Declining or cancelling in showRzDialog sets both, so the
        // reminder stays hidden for this process and for later launches.
        if (!MyApp.isShowDialog && !MMKV.defaultMMKV().decodeBool("isShowRz", false)) {
            showRzDialog();
        }
    }

    @Override
    public void onResume() {
        // The profile is re-read on every resume, so a change saved under the same key while this
        // page was hidden appears on return.
        userInfoBean = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        // Without a cached profile the rows are left as they are; super.onResume still runs on
        // this path.
        if (userInfoBean == null) {
            super.onResume();
            return;
        }
        // Rows are filled only when the cached profile has a phone number; otherwise they keep
        // their current text.
        if (!StringUtils.isEmpty(userInfoBean.getPhone())) {
            nameTv.setRightString(userInfoBean.getUserName());
            // Sex codes are 1 = private, 2 = male, 3 = female; any other code leaves the row
            // unchanged.
            switch (userInfoBean.getSex()) {
                case 1:
                    sexTv.setRightString("保密");
                    break;
                case 2:
                    sexTv.setRightString("男");
                    break;
                case 3:
                    sexTv.setRightString("女");
                    break;
            }
            // A birthday type of 1 gets the Gregorian label and any other value the lunar label,
            // followed by the date formatted by MyUtil.getStrTime4.
            birthdayTv.setRightString((userInfoBean.getBirthdayType() == 1 ? "公历  " : "农历  ") + MyUtil.getStrTime4(userInfoBean.getBirthday()));
            UserInfoBean.OriginBean origin = userInfoBean.getOrigin();
            if (origin != null)
                locationTv.setRightString(origin.getProvince().getValue() + "-" + origin.getCity().getValue() + "-" + origin.getArea().getValue());
            Glide.with(this).load(userInfoBean.getIcon()).into(headPic);

            List<UserInfoBean.DeptVOSBean> deptVOS = userInfoBean.getDeptVOS();
            // The company row shows the department whose id equals mainCompanyId. If none match
            // the row is unchanged, and if several match the last one wins.
            if (deptVOS != null && deptVOS.size() > 0)
                for (UserInfoBean.DeptVOSBean deptVO : deptVOS) {
                    if (deptVO.getId() == userInfoBean.getMainCompanyId()) {
                        companyNameTv.setRightString(deptVO.getDeptName());
                    }
                }
            // Only whether a handwritten signature exists is shown ("not set" / "set"), never the
            // signature itself.
            if (TextUtils.isEmpty(userInfoBean.getHandWrittenSignature())) {
                tvSignature.setRightString("未设置");
            } else {
                tvSignature.setRightString("已设置");

            }
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The inherited picker option lists are emptied and mHasLoaded is reset, so the next
        // instance starts from unloaded state.
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        mHasLoaded = false;
    }


    private void choseSex() {
        new BottomSheet.BottomListSheetBuilder(getActivity(), false)
                .setTitle("选择性别")
                .addItem("男")
                .addItem("女")
                .addItem("保密")
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    // The sheet order (male, female, private) differs from the code order.
                    // Position 0 maps to 2, position 1 to 3, and position 2 to 1.
                    switch (position) {
                        case 0:
                            userInfoBean.setSex(2);
                            break;
                        case 1:
                            userInfoBean.setSex(3);
                            break;
                        case 2:
                            userInfoBean.setSex(1);
                            break;
                    }
                    // The bean already holds the new sex before the request; only onSuccess writes
                    // it back to MMKV.
                    updateinfo(2);
                    dialog.dismiss();
                })
                .build().show();
    }


    /**
     * Shows a single-line text input dialog with the given title and content text; the confirm
     * handler acts as a name editor whatever type is passed.
     */
    private void showDialog(String title, String content, int type) {
        this.falg = type;
        DialogLoader.getInstance()
                .showInputDialog(
                        getContext(),
                        R.drawable.ic_comment,
                        null,
                        title,
                        new InputInfo(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, content),
                        new InputCallback() {
                            @Override
                            public void onInput(DialogInterface dialog, CharSequence text) {

                            }
                        }, "确定", (dialog, which) -> {
                            if (dialog instanceof MaterialDialog) {
                                // The text is read from the dialog's own edit text when confirm is
                                // pressed; the empty onInput callback plays no part.
                                String inputStr = ((MaterialDialog) dialog).getInputEditText().getText().toString();
                                // Accepts up to 10 characters.
                                if (inputStr.length() <= 10) {
                                    userInfoBean.setUserName(inputStr);
                                    updateinfo(1);
                                } else {
                                    XToastUtils.toast("姓名最多10个字符");

                                }
                            }
                            // The dialog closes in both branches, so a rejected name has to be
                            // typed again from a fresh dialog.
                            dialog.dismiss();
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setCanceledOnTouchOutside(true);
    }

    /**
     * Builds a request holding only the field that changed. Codes are 1 name, 2 sex, 3 birthday, 4
     * origin, 5 icon, and 6 main company (id plus name). Any other code sends an empty map.
     */
    private void updateinfo(int falg) {
        Map<String, Object> params = new HashMap<>();
        switch (falg) {
            case 1:
                params.put("userName", userInfoBean.getUserName());

                break;
            case 2:
                params.put("sex", userInfoBean.getSex());

                break;
            case 3:
                params.put("birthday", userInfoBean.getBirthday());


                break;
            case 4:
                // The origin goes up as the OriginBean object built by choseCityNext, not as the
                // hyphenated string.
                params.put("origin", originBean);

                break;
            case 5:
                params.put("icon", imgUrl);

                break;
            case 6:
                params.put("mainCompanyId", companyId);
                params.put("mainCompanyName", mainCompanyName);

                break;
        }
        IdeaApi.getApiService().updateinfo(params).compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<UserInfoBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<UserInfoBean> bean) {
                        XToastUtils.toast("修改成功");

                        // The lambda-free anonymous observer reads the method parameter, which is
                        // effectively final and so is captured at call time.
                        switch (falg) {
                            case 1:
                                if (!StringUtils.isEmpty(userInfoBean.getUserName())) {
                                    nameTv.setRightString("" + userInfoBean.getUserName());
                                }
                                break;
                            case 2:
                                switch (userInfoBean.getSex()) {
                                    case 1:
                                        sexTv.setRightString("保密");
                                        break;
                                    case 2:
                                        sexTv.setRightString("男");
                                        break;
                                    case 3:
                                        sexTv.setRightString("女");
                                        break;
                                }
                                break;
                            case 3:
                                // Unlike onResume, this shows only the formatted date, without the
                                // calendar-type prefix.
                                birthdayTv.setRightString(MyUtil.getStrTime4(userInfoBean.getBirthday()));
                                break;
                            case 4:
                                // No row update is needed here because choseCityNext already set
                                // locationTv; only the bean takes the new origin.
                                userInfoBean.setOrigin(originBean);
                                break;
                            case 5:
                                // headPic was already loaded from the local file in uploadToOSS,
                                // so only the cached bean takes the new URL.
                                userInfoBean.setIcon(imgUrl);
                                break;
                            case 6:
                                // Only the id is stored in the bean. On the next resume the row
                                // name comes from matching this id in deptVOS.
                                userInfoBean.setMainCompanyId(companyId);
                                break;
                        }
                        // The whole bean is saved so onResume and other readers of "userinfo" see
                        // the change.
                        MMKVUtils.put("userinfo", userInfoBean);


                    }

                    @Override
                    public void onFail(Throwable e) {
                        // On failure nothing is saved, but edits that callers made to userInfoBean
                        // before the call (name, sex, icon from upload) stay in memory.
                        XToastUtils.error(e.getMessage());


                    }
                });
    }

    /**
     * Receives the picker's result; the picker is set to single image selection, so only the first
     * entry is used.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {

        public MyResultCallback() {
        }

        @Override
        public void onResult(List<LocalMedia> resultList) {
            imgPath = getImagePath(resultList.get(0));
            // If no usable path could be taken from the media, the upload is not started.
            if (!StringUtils.isEmpty(imgPath)) {
                getOSSKey();
            }
        }

        @Override
        public void onCancel() {
        }
    }

    private String getImagePath(LocalMedia media) {
        // Prefers the compressed file, then the cropped file, then the original. For example, cut
        // and compressed returns the compress path, cut only returns the cut path, and neither
        // returns the original path.
        String path;
        if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            path = media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = media.getCompressPath();
        } else {
            // 原图
            path = media.getPath();
        }
        return path;
    }

    private void getOSSKey() {
        // The loader opened here is closed by getOSSKey's own failure branch or by the uploadToOSS
        // callbacks.
        getMessageLoader("上传中...").show();
        // Fetches temporary storage credentials first, because the upload client is built from
        // them.
        IdeaApi.getApiService().sts().compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> data) {
                        uploadToOSS(data.getResult());

                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());

                    }
                });
    }

    private void uploadToOSS(OSSSTSBean stsBean) {
        // With no credentials the method returns at once.
        if (stsBean == null) {
            return;
        }
        OSS oss = MyOSSUtils.getOSS(getContext(), stsBean);

        String objectKey = MyOSSUtils.getUserIconObjectKey();
        // 构造上传请求。
        PutObjectRequest put = new PutObjectRequest(stsBean.getBucketName(), objectKey, imgPath);

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // UI work is posted to the main thread with runOnUiThread; the preview uses the
                // local file, so it does not wait for the profile update.
                getActivity().runOnUiThread(() -> {
                    getMessageLoader().dismiss();
                    Glide.with(getContext()).load(imgPath).into(headPic);

                });
                // The URL is built from the same bucket and key as the upload, then stored in
                // imgUrl before updateinfo(5) reads it.
                imgUrl = MyOSSUtils.getUrl(stsBean.getBucketName(), objectKey);
                updateinfo(5);

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                getMessageLoader().dismiss();
                ToastUtils.toast("图片上传失败");
            }
        });
    }

    @OnClick({R.id.nameTv,
            R.id.choseHeadImg,
            R.id.sexTv,
            R.id.birthdayTv,
            R.id.locationTv,
            R.id.companyNameTv,
            R.id.tv_signature
    })
    public void onClick(View v) {
        // Each bound row maps to one editor; birthday and signature open their own pages instead
        // of editing here.
        switch (v.getId()) {
            case R.id.choseHeadImg:
                // The picker allows exactly one image, with cropping and compression enabled. A
                // result is usually the compressed file, but an image under 100 KB is not
                // compressed (minimumCompressSize), so getImagePath then returns the cropped path.
                PictureSelectorUIStyle numberStyle = PictureSelectorUIStyle.ofDefaultStyle();
                // 微信样式风格
                PictureSelector.create(getActivity())
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .setPictureUIStyle(numberStyle)// 动态自定义相册主题
                        .isWeChatStyle(true)// 是否开启微信图片选择风格
                        .isUseCustomCamera(true)// 是否使用自定义相机
                        .isWithVideoImage(true)// 图片和视频是否可以同选,只针对compress: false && crop: false有效,压缩or裁剪情况下返回类型只能为图片或视频二选一
                        .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                        .maxSelectNum(1)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .maxVideoSelectNum(1) // 视频最大选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                        .closeAndroidQChangeWH(true)
                        .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// Orientation 默认ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED 跟随系统
                        .isOriginalImageControl(false)// 是否开启原图功能（如果设置为 true ，压缩、裁剪功能将会失效）
                        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                        .isSingleDirectReturn(false) // 单选 并且是 裁剪或者压缩的时候。是否直接返回
                        .isPreviewImage(true)// 是否可预览图片
                        .isPreviewVideo(true)// 是否可预览视频
                        .isEnablePreviewAudio(true) // 是否可播放音频
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击全形缩放动画效果 默认true
                        .isEnableCrop(true)// 是否裁剪
                        .isCompress(true)// 是否压缩
                        .compressQuality(80)// 图片压缩后输出质量 0~ 100
                        .synOrAsy(false)//同步true或异步false 压缩 默认同步
                        .isGif(false)// 是否显示gif图片
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .circleDimmedLayer(false)// 是否圆形裁剪
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .isOpenClickSound(false)
                        .cutOutQuality(90)// 裁剪输出质量 默认100
                        .minimumCompressSize(100)//小于100kb的图片不压缩
                        .forResult(new MyResultCallback());
                break;

            case R.id.birthdayTv:
                openNewPage(BirthdayFragment.class);
                break;
            case R.id.nameTv:
                // Type 1 matches the name code in updateinfo.
                showDialog("编辑姓名", "请输入姓名", 1);

                break;
            case R.id.sexTv:
                choseSex();
                break;
            case R.id.locationTv:
                showPickerView(false);
                break;
            case R.id.companyNameTv:
                //选择主企业
                showCompanyListDialog();
                break;
            case R.id.tv_signature:
                openNewPage(SignatureHomeFragment.class);
                break;
        }

    }

    private void showCompanyListDialog() {
        // A missing or empty department list shows "no data" instead of an empty dialog.
        if (userInfoBean != null && userInfoBean.getDeptVOS() != null && userInfoBean.getDeptVOS().size() > 0) {
            List<UserInfoBean.DeptVOSBean> deptVOS = userInfoBean.getDeptVOS();
            List<String> deptNames = new ArrayList<>();
            for (UserInfoBean.DeptVOSBean deptVO : deptVOS) {
                deptNames.add(deptVO.getDeptName());
            }
            // The array keeps the order of deptVOS, so the chosen index maps straight back to the
            // same department.
            String[] deptStringArr = deptNames.toArray(new String[0]);
            DialogLoader.getInstance()
                    .showSingleChoiceDialog(
                            getContext(), "请选择主企业", deptStringArr, 0, (dialog, which) -> {
                                companyId = deptVOS.get(which).getId();
                                mainCompanyName = deptStringArr[which];
                                // The row is updated before the request, so it shows the choice
                                // even if the server rejects it.
                                companyNameTv.setRightString(mainCompanyName);
                                updateinfo(6);
                            }, getString(R.string.lab_yes), getString(R.string.lab_no));
        } else {
            ToastUtils.toast("暂无数据");
        }
    }

    /**
     * 显示实名认证弹窗
     */
    private void showRzDialog() {
        // Confirming opens the authentication page without setting either flag, so the reminder
        // comes back the next time initViews runs. Declining or cancelling sets both flags.
        new MaterialDialog.Builder(getContext())
                .iconRes(R.drawable.icon_tip)
                .title(R.string.tip_infos)
                .content(R.string.content_simple_confirm_dialog)
                .positiveText(R.string.lab_submit)
                .negativeText("不再提示")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        openNewPage(AuthenticationFragment.class);
                    }

                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The static flag hides the reminder for this process, and the MMKV key
                        // hides it across restarts.
                        MyApp.isShowDialog = true;
                        MMKVUtils.put("isShowRz", true);
                    }

                }).cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MyApp.isShowDialog = true;
                MMKVUtils.put("isShowRz", true);
            }
        }).show();
    }

    @Override
    public void choseCityNext(String cityStr) {
        super.choseCityNext(cityStr);
        // Expects at least three hyphen-separated parts, and parts after the third are ignored.
        // For example, "P-C-A" gives province "P", city "C" and area "A", while a string with
        // fewer parts throws ArrayIndexOutOfBoundsException.
        String[] s1 = cityStr.split("-");
        originBean = new UserInfoBean.OriginBean();
        UserInfoBean.OriginBean.ProvinceBean provinceBean = new UserInfoBean.OriginBean.ProvinceBean();
        provinceBean.setValue(s1[0]);
        originBean.setProvince(provinceBean);
        UserInfoBean.OriginBean.CityBean cityBean = new UserInfoBean.OriginBean.CityBean();
        cityBean.setValue(s1[1]);
        originBean.setCity(cityBean);
        UserInfoBean.OriginBean.AreaBean areaBean = new UserInfoBean.OriginBean.AreaBean();
        areaBean.setValue(s1[2]);
        originBean.setArea(areaBean);
        locationTv.setRightString(cityStr);
        // Code 4 sends originBean; the bean copy happens only in updateinfo's success branch.
        updateinfo(4);

    }

    @Override
    public void upLoadFileScuessNext(List<UpLoadResultBean> dtos, ChatMessage message) {
        super.upLoadFileScuessNext(dtos, message);
        ImageLoader.get().loadImage(headPic, imgPath);
        // The icon takes the URL of the first upload result. The bean is saved below at once,
        // without waiting for the server's answer.
        userInfoBean.setIcon(dtos.get(0).getResult().getUrl());
        updateinfo(5);
        MMKVUtils.put("userinfo", userInfoBean);
        // The local path is cleared so a later upload cannot reuse this image.
        imgPath = "";
    }
}
