/*
 * Builds and submits a meeting application: the user enters topic, start and end time, place,
 * remark and department, picks a host, minutes takers and participants on a DeptFragment page, and
 * attaches images. The picker callback mirrors the chosen images into lists (upLoadFileList,
 * imgPathList) that stay aligned by position. On submit, attachments that already carry server
 * paths (fileInfoChats, filled from resubmitted data) are sent at once. Otherwise STS credentials
 * are fetched, the images are uploaded to OSS one at a time, and only then is the request built.
 * The chosen-user lists and their adapters are static so data1 to data3 can refresh the grids, and
 * onDestroy clears them.
 */
package com.torleto.pt.fragment;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.ChatMessage;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.dept.adapter.ChoseUserAdapter;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.bean.AddMettingBean;
import com.torleto.pt.fragment.bean.UserCompanyDeptBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.pictureselector.FullyGridLayoutManager;
import com.torleto.pt.pictureselector.GlideEngine;
import com.torleto.pt.pictureselector.adapter.GridImageAdapter;
import com.torleto.pt.upload.UpLoadBean;
import com.torleto.pt.upload.UpLoadResultBean;
import com.torleto.pt.utils.MyOSSUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.tools.ScreenUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.resource.ResUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Registered as a page named "会议" (meeting). The same word is also set as the title bar text in
 * initTitle.
 */
@Page(name = "会议")
public class AddMettingFragment extends BaseFragment {

    /**
     * addUser1 to addUser3 each open the department picker for one role. recyclerView1 to
     * recyclerView3 show the host, the minutes takers and the participants, in that order.
     */
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;
    @BindView(R.id.recycleriewImg)
    RecyclerView recycleriewImg;
    @BindView(R.id.addUser1)
    ImageView addUser1;
    @BindView(R.id.recyclerView1)
    SwipeRecyclerView recyclerView1;
    @BindView(R.id.addUser2)
    ImageView addUser2;
    @BindView(R.id.recyclerView2)
    SwipeRecyclerView recyclerView2;
    @BindView(R.id.addUser3)
    ImageView addUser3;
    @BindView(R.id.recyclerView3)
    SwipeRecyclerView recyclerView3;

    /**
     * Grid of attachment thumbnails. The delete listener in initViews keeps its positions aligned
     * with fileInfoChats, upLoadFileList and imgPathList.
     */
    GridImageAdapter imgAdapter;
    /**
     * The type argument is ignored; every add-tile tap opens the gallery for imgAdapter.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type) {
            chosePhoto(imgAdapter);
        }
    };

    /**
     * Replaced on every addUser click. It carries the baseId that tells DeptFragment which of the
     * three buttons was pressed.
     */
    BaseBean baseBean;
    /**
     * Attachments ready to send, each holding a server path. A non-empty list makes submitData
     * skip uploading. It is filled from resubmitted data, emptied when new images are picked, and
     * rebuilt from OSS URLs after the last upload.
     */
    List<FileInfoChat> fileInfoChats;
    /**
     * Sent unchanged as "moduleId" with every initiation request.
     */
    public static final int moduleId = 24;
    /**
     * Local file path of each picked image in pick order, chosen by getImagePath. It is the source
     * copied into the upload queue.
     */
    private List<String> imgPathList;
    /**
     * Upload queue. uploadToOSS copies imgPathList into it, and each successful put removes the
     * head, so the list empties as the chain finishes.
     */
    private List<String> imgPathBackUpList;
    /**
     * OSS URLs appended in completion order. Because uploads run strictly one after another, index
     * i matches upLoadFileList index i.
     */
    private List<String> imgUrlList;

    @BindView(R.id.topic)
    MultiLineEditText topic;
    @BindView(R.id.startTimeTv)
    SuperTextView startTimeTv;
    @BindView(R.id.endTimeTv)
    SuperTextView endTimeTv;
    @BindView(R.id.mettingAddress)
    MultiLineEditText mettingAddress;
    @BindView(R.id.base_ed2)
    MultiLineEditText base_ed2;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;

    /**
     * Sets up a white immersive title bar. The right-hand close action leaves the page just like
     * the back arrow.
     */
    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("会议");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        // requireNonNull throws if the fragment is no longer attached to an activity when the
        // title is built.
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_close) {
            @Override
            public void performAction(View view) {
                popToBack();
            }
        });
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.metting_fragment;
    }


    /**
     * Static so the static data1 to data3 can reach the live grids. They outlive the instance
     * until onDestroy nulls them.
     */
    public static ChoseUserAdapter choseUserAdapter1;
    public static ChoseUserAdapter choseUserAdapter2;
    public static ChoseUserAdapter choseUserAdapter3;


    /**
     * Wires the image grid and the three user grids before initData runs, because initData writes
     * into those adapters when prefilling.
     */
    @Override
    protected void initViews() {
        // Four-column grid with 8dp spacing. Setting the adapter to 8 caps the grid, while
        // chosePhoto configures its own picker limit.
        recycleriewImg.setLayoutManager(new FullyGridLayoutManager(getContext(), 4, 1, false));
        recycleriewImg.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));
        imgAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, 1);
        imgAdapter.setOnItemDeleteListener(position -> {
            // The grid, fileInfoChats and the upload/path lists are kept aligned by position, so
            // removing image N also drops entry N from each. The size guard skips removal when
            // only fresh, not-yet-uploaded picks exist.
            if (fileInfoChats != null && fileInfoChats.size() > 0) {
                fileInfoChats.remove(position);
            }
            if (upLoadFileList != null && position < upLoadFileList.size()) {
                upLoadFileList.remove(position);
            }
            if (imgPathList != null && position < imgPathList.size()) {
                imgPathList.remove(position);
            }
        });
        imgAdapter.setSelectMax(8);
        recycleriewImg.setAdapter(imgAdapter);

        choseUserAdapter1 = new ChoseUserAdapter(getActivity());
        WidgetUtils.initGridRecyclerView(recyclerView1, 3);
        recyclerView1.setAdapter(choseUserAdapter1);

        choseUserAdapter2 = new ChoseUserAdapter(getActivity());
        WidgetUtils.initGridRecyclerView(recyclerView2, 3);
        recyclerView2.setAdapter(choseUserAdapter2);

        choseUserAdapter3 = new ChoseUserAdapter(getActivity());
        WidgetUtils.initGridRecyclerView(recyclerView3, 3);
        recyclerView3.setAdapter(choseUserAdapter3);

        // Removes a host chip from the grid and then drops the first entry in choseUserList1 with
        // the same id. The grid data and the list are updated separately, so both removals are
        // needed to keep them in step.
        choseUserAdapter1.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (view.getId() == R.id.delUserLayout) {
                    DeptBean.UserVO userVO = (DeptBean.UserVO) baseQuickAdapter.getData().get(i);
                    choseUserAdapter1.remove(i);
                    if (choseUserList1.size() > 0) {
                        for (int z = 0; z < choseUserList1.size(); z++) {
                            if (choseUserList1.get(z).getId() == userVO.getId()) {
                                choseUserList1.remove(z);
                                break;
                            }
                        }
                    }
                }
            }
        });

        // Same removal as the host grid, applied to the minutes-taker grid and choseUserList2.
        choseUserAdapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (view.getId() == R.id.delUserLayout) {
                    DeptBean.UserVO userVO = (DeptBean.UserVO) baseQuickAdapter.getData().get(i);
                    choseUserAdapter2.remove(i);
                    if (choseUserList2.size() > 0) {
                        for (int z = 0; z < choseUserList2.size(); z++) {
                            if (choseUserList2.get(z).getId() == userVO.getId()) {
                                choseUserList2.remove(z);
                                break;
                            }
                        }
                    }
                }
            }
        });

        // Same removal as the host grid, applied to the participant grid and choseUserList3.
        choseUserAdapter3.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (view.getId() == R.id.delUserLayout) {
                    DeptBean.UserVO userVO = (DeptBean.UserVO) baseQuickAdapter.getData().get(i);
                    choseUserAdapter3.remove(i);
                    if (choseUserList3.size() > 0) {
                        for (int z = 0; z < choseUserList3.size(); z++) {
                            if (choseUserList3.get(z).getId() == userVO.getId()) {
                                choseUserList3.remove(z);
                                break;
                            }
                        }
                    }
                }
            }
        });

        // Placeholder text. getUserCompanyDeptSuccess or the resubmit prefill may replace it.
        stvBm.setRightString("请选择部门");

        // Runs last so the adapters and views it fills already exist.
        initData();
    }

    /**
     * Resets fileInfoChats and requests the user's departments. When the arguments carry a
     * "resubmitData" JSON, it also prefills every field, the attachments and the three user lists
     * from an AddMettingBean.
     */
    private void initData() {
        fileInfoChats = new ArrayList<>();
        getUserCompanyDept();
        if (getArguments() == null)
            return;
        String json1 = getArguments().getString("resubmitData");

        if (!TextUtils.isEmpty(json1)) {
            AddMettingBean addMettingBean = new Gson().fromJson(json1, AddMettingBean.class);
            topic.setContentText(addMettingBean.getMeetingTopic());
            // Stored times are formatted for display. initiation parses the same display text back
            // with getLongTimeYYMMDDHHMM, so these strings must stay in a format that parser
            // accepts.
            startTimeTv.setRightString(MyUtil.getStrTime2(addMettingBean.getStartTime()));
            endTimeTv.setRightString(MyUtil.getStrTime2(addMettingBean.getEndTime()));
            mettingAddress.setContentText(addMettingBean.getMeetingPlace());
            base_ed2.setContentText(addMettingBean.getRemark());
            stvBm.setRightString(addMettingBean.getDeptName());
            deptId = addMettingBean.getDeptId();

            // Existing attachments go into fileInfoChats with their stored paths and are shown as
            // LocalMedia that has only a path. Because fileInfoChats is now non-empty, submitting
            // again reuses them without uploading, unless new images are picked.
            List<FileInfoChat> listEnclosures = addMettingBean.getListEnclosure();
            if (listEnclosures != null && listEnclosures.size() > 0) {
                List<LocalMedia> selectImgPathList = new ArrayList<>();
                for (FileInfoChat fileInfoChat : listEnclosures) {
                    fileInfoChats.add(fileInfoChat);
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(fileInfoChat.getFilePath());
                    selectImgPathList.add(localMedia);
                }
                imgAdapter.setList(selectImgPathList);
                imgAdapter.notifyDataSetChanged();
            }


            // Each MeetingUserInfoBean becomes a UserVO with id, name and icon, the same shape
            // DeptFragment's choices use. Each list replaces its grid's data.
            choseUserList1 = new ArrayList<>();
            for (AddMettingBean.MeetingUserInfoBean item : addMettingBean.getEmceeList()) {
                DeptBean.UserVO userVO = new DeptBean.UserVO();
                userVO.setId(item.getUserId());
                userVO.setUserName(item.getUserName());
                userVO.setIcon(item.getIcon());
                choseUserList1.add(userVO);
            }
            choseUserAdapter1.replaceData(choseUserList1);

            choseUserList2 = new ArrayList<>();
            for (AddMettingBean.MeetingUserInfoBean item : addMettingBean.getMinutesByList()) {
                DeptBean.UserVO userVO = new DeptBean.UserVO();
                userVO.setId(item.getUserId());
                userVO.setUserName(item.getUserName());
                userVO.setIcon(item.getIcon());
                choseUserList2.add(userVO);
            }
            choseUserAdapter2.replaceData(choseUserList2);


            choseUserList3 = new ArrayList<>();
            for (AddMettingBean.MeetingUserInfoBean item : addMettingBean.getParticipantsList()) {
                DeptBean.UserVO userVO = new DeptBean.UserVO();
                userVO.setId(item.getUserId());
                userVO.setUserName(item.getUserName());
                userVO.setIcon(item.getIcon());
                choseUserList3.add(userVO);
            }
            choseUserAdapter3.replaceData(choseUserList3);
        }
    }

    /**
     * Opens the gallery for images only, with multiple selection, camera, preview and compression
     * (quality 80) and no cropping. The selection goes to MyResultCallback, which updates the
     * given adapter and the upload lists.
     */
    private void chosePhoto(GridImageAdapter adapter) {
        PictureSelectorUIStyle selectorStyles = PictureSelectorUIStyle.ofDefaultStyle();
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())

                .setPictureUIStyle(selectorStyles)
                .isWeChatStyle(true)
                .isUseCustomCamera(true)

                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .maxSelectNum(9)
                .minSelectNum(1)

                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)

                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(false)

                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isCamera(true)
                .isZoomAnim(true)

                .isEnableCrop(false)
                .isCompress(true)
                .compressQuality(80)

                .synOrAsy(false)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .isOpenClickSound(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)

                .forResult(new MyResultCallback(adapter));
    }

    /**
     * Holds the adapter weakly so a pending picker result does not keep the grid alive. The
     * callback still writes the fragment's lists directly.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> imgAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            imgAdapterWeakReference = new WeakReference<>(adapter);
        }


        @Override
        public void onResult(List<LocalMedia> result) {
            if (imgAdapterWeakReference.get() != null) {
                imgAdapterWeakReference.get().setList(result);
                imgAdapterWeakReference.get().notifyDataSetChanged();
            }

            // Clearing previously stored attachments is what sends submitData down the upload
            // branch. A new pick therefore replaces all resubmitted attachments.
            if (fileInfoChats != null && fileInfoChats.size() > 0)
                fileInfoChats.clear();

            // Builds upLoadFileList and imgPathList together, one entry per result in the same
            // order. Later steps pair them by index.
            upLoadFileList = new ArrayList<>();
            imgPathList = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                UpLoadBean upLoadBean = new UpLoadBean();
                upLoadBean.setUrl(result.get(i).getCutPath());
                upLoadBean.getFileInfoChat().setFileName(TextUtils.isEmpty(result.get(i).getFileName()) ? "" : result.get(i).getFileName());
                upLoadBean.getFileInfoChat().setFileSize(result.get(i).getSize());
                upLoadBean.getFileInfoChat().setFilePath(getImagePath(result.get(i)));
                // The suffix is always recorded as "jpg", whatever the picked file's format.
                upLoadBean.getFileInfoChat().setFileSuffix("jpg");
                upLoadFileList.add(upLoadBean);
                imgPathList.add(getImagePath(result.get(i)));
            }
        }


        @Override
        public void onCancel() {
        }
    }

    /**
     * Picks the file that will be uploaded. A compressed copy wins, a cropped copy is used only
     * when it was not also compressed, and otherwise the original path is used. For example, isCut
     * true with isCompressed true gives getCompressPath(); isCut true with isCompressed false
     * gives getCutPath().
     */
    private String getImagePath(LocalMedia media) {
        String imgPath = "";
        if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            imgPath = media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            imgPath = media.getCompressPath();
        } else {
            // 原图
            imgPath = media.getPath();
        }
        return imgPath;
    }

    /**
     * First step of the upload path. It shows the "提交中..." loader, which stays up through every
     * upload and the final request. A failure to get credentials dismisses it and shows the error
     * message.
     */
    private void getOSSKey() {

        getMessageLoader("提交中...").show();
        IdeaApi.getApiService().sts()
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> response) {

                        uploadToOSS(response.getResult());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });


    }

    /**
     * Builds an OSS client from the STS result and starts the chain with the first queued path. It
     * relies on imgPathList being non-empty; submitData only gets here when upLoadFileList is
     * non-empty, and the two lists are filled and trimmed together.
     */
    private void uploadToOSS(OSSSTSBean result) {
        if (result == null)
            return;


        OSS oss = MyOSSUtils.getOSS(getContext(), result);


        imgUrlList = new ArrayList<>();

        imgPathBackUpList = new ArrayList<>();
        // Uploads work on a copy, so imgPathList keeps every path while the queue is consumed.
        imgPathBackUpList.addAll(imgPathList);
        upload(oss, result.getBucketName(), imgPathBackUpList.get(0));

    }

    /**
     * Uploads one path under a freshly generated object key. On success it records the URL and
     * recurses on the next queued path, so files go strictly in order. For example, three paths
     * give three puts and imgUrlList [u0, u1, u2] before initiation runs.
     */
    private void upload(OSS oss, String bucket, String url) {

        final String key = MyOSSUtils.getApproveObjectKey();

        PutObjectRequest put = new PutObjectRequest(bucket, key, url);

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                String picUrl = MyOSSUtils.getUrl(bucket, key);
                imgUrlList.add(picUrl);

                // The head is removed only after its URL is recorded. This keeps imgUrlList in
                // queue order.
                imgPathBackUpList.remove(0);

                if (imgPathBackUpList.size() > 0) {
                    upload(oss, bucket, imgPathBackUpList.get(0));
                } else {
                    // After the last upload, each upLoadFileList entry gets the URL at the same
                    // index as its file path. Those entries become the attachments sent by
                    // initiation.
                    fileInfoChats = new ArrayList<>();
                    for (int i = 0; i < upLoadFileList.size(); i++) {
                        upLoadFileList.get(i).getFileInfoChat().setFilePath(imgUrlList.get(i));
                        fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
                    }

                    initiation();
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (serviceException != null) {
                    // 服务异常。
                    serviceException.getErrorCode();

                }
                getMessageLoader().dismiss();
            }
        });
    }

    /**
     * Builds the request body and sends it. deptId and moduleId sit at the top level, and the
     * meeting details go in a nested "applyMeeting" map. Success leaves the page and closes the
     * loader left open by getOSSKey.
     */
    private void initiation() {
        ArrayList<Integer> minutesBy = new ArrayList<>();
        ArrayList<Integer> participants = new ArrayList<>();
        for (int i = 0; i < choseUserList2.size(); i++) {
            minutesBy.add(choseUserList2.get(i).getId());
        }
        for (int i = 0; i < choseUserList3.size(); i++) {
            participants.add(choseUserList3.get(i).getId());
        }
        Map<String, Object> paramsMap = new HashMap();

        Map<String, Object> applyMeeting = new HashMap();
        // Only the first chosen host's id is sent as "emcee". get(0) relies on submitData's check
        // that the host list is non-empty.
        applyMeeting.put("emcee", choseUserList1.get(0).getId());
        applyMeeting.put("enclosure", fileInfoChats);
        // The displayed time text is converted back to a long for both endTime and startTime.
        applyMeeting.put("endTime", MyUtil.getLongTimeYYMMDDHHMM(endTimeTv.getRightString()));
        applyMeeting.put("meetingPlace", mettingAddress.getContentText());
        applyMeeting.put("meetingTopic", topic.getContentText());
        applyMeeting.put("minutesBy", minutesBy);
        applyMeeting.put("participants", participants);
        applyMeeting.put("remark", base_ed2.getContentText());
        applyMeeting.put("startTime", MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));

        paramsMap.put("deptId", deptId);
        paramsMap.put("moduleId", moduleId);
        paramsMap.put("applyMeeting", applyMeeting);

        IdeaApi.getApiService().initiation(paramsMap)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        // The page is popped before the loader is dismissed and the success toast
                        // is shown.
                        popToBack();
                        getMessageLoader().dismiss();
                        XToastUtils.toast("提交成功");
                    }
                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    @Override
    public void upLoadFileScuessNext(List<UpLoadResultBean> result, ChatMessage message) {
        super.upLoadFileScuessNext(result, message);
        fileInfoChats = new ArrayList<>();
        for (int i = 0; i < upLoadFileList.size(); i++) {
            upLoadFileList.get(i).getFileInfoChat().setFilePath(result.get(i).getResult().getUrl());
            fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
        }

        // The message here says reimbursement needs an attachment. Processing continues after the
        // toast.
        if (fileInfoChats.size() <= 0) {
            XToastUtils.toast("报销必须传附件");
        }


        if (choseUserList1.size() <= 0) {
            XToastUtils.toast("请选择主持人");
            return;
        }
        if (choseUserList2.size() <= 0) {
            XToastUtils.toast("请选择会议纪要人");
            return;
        }
        if (choseUserList3.size() <= 0) {
            XToastUtils.toast("请选择参会人员");
            return;
        }

        ArrayList<Integer> minutesBy = new ArrayList<>();
        ArrayList<Integer> participants = new ArrayList<>();
        for (int i = 0; i < choseUserList2.size(); i++) {
            minutesBy.add(choseUserList2.get(i).getId());
        }
        for (int i = 0; i < choseUserList3.size(); i++) {
            participants.add(choseUserList3.get(i).getId());
        }
        // The department check comes after the id lists are built; the toast returns before any
        // request is sent.
        if (deptId <= 0) {
            XToastUtils.toast("请选择部门");
            return;
        }


        Map<String, Object> paramsMap = new HashMap();

        Map<String, Object> applyMeeting = new HashMap();
        applyMeeting.put("emcee", choseUserList1.get(0).getId());
        applyMeeting.put("enclosure", fileInfoChats);
        applyMeeting.put("endTime", MyUtil.getLongTimeYYMMDDHHMM(endTimeTv.getRightString()));
        applyMeeting.put("meetingPlace", mettingAddress.getContentText());
        applyMeeting.put("meetingTopic", topic.getContentText());
        applyMeeting.put("minutesBy", minutesBy);
        applyMeeting.put("participants", participants);
        applyMeeting.put("remark", base_ed2.getContentText());
        applyMeeting.put("startTime", MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));

        paramsMap.put("deptId", deptId);
        paramsMap.put("moduleId", moduleId);
        paramsMap.put("applyMeeting", applyMeeting);

        IdeaApi.getApiService().initiation(paramsMap)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {

                        popToBack();

                        XToastUtils.toast("提交成功");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });


    }

    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> userCompanyDeptBeanList) {
        super.getUserCompanyDeptSuccess(userCompanyDeptBeanList);
        this.userCompanyDeptBeanList = userCompanyDeptBeanList;

        if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 0) {
            if (userCompanyDeptBeanList.size() == 1) {
                stvBm.setRightString(userCompanyDeptBeanList.get(0).getDeptName());
                deptId = userCompanyDeptBeanList.get(0).getId();
            }
        } else {
            XToastUtils.toast("当前账号没有部门,不能操作");
        }

    }

    /**
     * Static refresh of the host grid from choseUserList1. It does nothing once onDestroy has
     * nulled the adapter.
     */
    public static void data1() {
        if (choseUserAdapter1 != null) {
            choseUserAdapter1.replaceData(choseUserList1);
        }
    }


    /**
     * Same as data1 for the minutes-taker grid and choseUserList2.
     */
    public static void data2() {
        if (choseUserAdapter2 != null) {
            choseUserAdapter2.replaceData(choseUserList2);
        }
    }

    /**
     * Same as data1 for the participant grid and choseUserList3.
     */
    public static void data3() {
        if (choseUserAdapter3 != null) {
            choseUserAdapter3.replaceData(choseUserList3);
        }
    }

    @OnClick({R.id.startTimeTv, R.id.endTimeTv, R.id.stvBm, R.id.addUser1, R.id.addUser2, R.id.addUser3, R.id.submitBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addUser1:
                baseBean = new BaseBean();
                baseBean.setBaseId("1");
                openNewPage(DeptFragment.class, "tag", baseBean);
                break;
            case R.id.addUser2:
                baseBean = new BaseBean();
                baseBean.setBaseId("2");
                openNewPage(DeptFragment.class, "tag", baseBean);
                break;
            case R.id.addUser3:
                baseBean = new BaseBean();
                baseBean.setBaseId("3");
                openNewPage(DeptFragment.class, "tag", baseBean);
                break;

            case R.id.startTimeTv:
                // 开始时间
                showDatePicker(startTimeTv, "开始时间");
                break;
            case R.id.endTimeTv:
                // 结束时间
                showDatePicker(endTimeTv, "结束时间");
                break;

            case R.id.stvBm:

                // The dialog appears only with more than one department. With exactly one it was
                // already chosen, and with none the tap does nothing. Index 0 is pre-marked, but
                // deptId changes only when an item is clicked. For example, with departments [A,
                // B], clicking B gives which = 1 and sets deptId to B's id.
                if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 1) {

                    String[] dataset1 = new String[userCompanyDeptBeanList.size()];

                    for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                        dataset1[i] = userCompanyDeptBeanList.get(i).getDeptName();
                    }

                    DialogLoader.getInstance().showSingleChoiceDialog(getContext(),
                            "请选择部门",
                            dataset1,
                            0,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    stvBm.setRightString(dataset1[which]);
                                    deptId = userCompanyDeptBeanList.get(which).getId();
                                }
                            }, getString(R.string.lab_yes), getString(R.string.lab_no));


                }

                break;
            case R.id.submitBtn:
                submitData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        choseUserAdapter1 = null;
        choseUserAdapter2 = null;
        choseUserAdapter3 = null;
        choseUserList1 = null;
        choseUserList2 = null;
        choseUserList3 = null;
    }

    /**
     * Validates in order: topic, start time, end time, place, host, minutes takers, participants,
     * department, and the first failure shows a toast and stops. It then sends stored attachments
     * directly, uploads freshly picked images first, or refuses with a toast saying attachments
     * are required.
     */
    private void submitData() {

        if (TextUtils.isEmpty(topic.getContentText())) {
            XToastUtils.toast("请填写会议主题");
            return;
        }
        if (TextUtils.isEmpty(startTimeTv.getRightString())) {
            XToastUtils.toast("请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(endTimeTv.getRightString())) {
            XToastUtils.toast("请选择结束时间");
            return;
        }
        if (TextUtils.isEmpty(mettingAddress.getContentText())) {
            XToastUtils.toast("请填写会议地点");
            return;
        }
        // Only choseUserList1 is tested, but all three lists are recreated together so the size
        // checks below do not hit null.
        if (choseUserList1 == null) {
            choseUserList1 = new ArrayList<>();
            choseUserList2 = new ArrayList<>();
            choseUserList3 = new ArrayList<>();
        }
        if (choseUserList1.size() <= 0) {
            XToastUtils.toast("请选择主持人");
            return;
        }

        if (choseUserList2.size() <= 0) {
            XToastUtils.toast("请选择会议纪要人");
            return;
        }


        if (choseUserList3.size() <= 0) {
            XToastUtils.toast("请选择参会人员");
            return;
        }

        if (deptId <= 0) {
            XToastUtils.toast("请选择部门");
            return;
        }

        // A non-empty fileInfoChats means every attachment already has a server path, which
        // happens for resubmitted data with no new picks.
        if (fileInfoChats.size() > 0) {
            initiation();
        }else if (upLoadFileList.size() > 0) {
            getOSSKey();
        }else {
            XToastUtils.toast("会议必须传附件");
        }
    }

}
