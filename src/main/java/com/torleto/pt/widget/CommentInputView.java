/*
 * Comment input bar that collects text, emoji and picked pictures and hands them to an
 * OnSendListener. The checkbox switches between the soft keyboard and an emoji grid, and the image
 * button opens a picture grid in the same bottom panel. A send with pictures first fetches STS
 * credentials, then uploads the local files to OSS one after another, each success starting the
 * next. Only after the last upload do the file infos get their URLs and go with the text to the
 * listener. The uploading flag, the captured content and the aligned imgs and upLoadFileList lists
 * are shared across these asynchronous steps, which must run in this order.
 */
package com.torleto.pt.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.activity.chat.emoji.EmojiBean;
import com.torleto.pt.activity.chat.emoji.EmojiDao;
import com.torleto.pt.adapter.AccessoryAdapter;
import com.torleto.pt.adapter.EmojiAdapter;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.net.AppManager;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.pictureselector.GlideEngine;
import com.torleto.pt.upload.UpLoadBean;
import com.torleto.pt.utils.MyOSSUtils;
import com.torleto.pt.utils.XToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentInputView extends FrameLayout implements View.OnClickListener {
    private EditText etContent;

    private RelativeLayout rlBottom;

    private TextView tvSend;

    private InputMethodManager inputManager;

    private RelativeLayout rlEmoji;

    private RecyclerView rvImg;

    /**
     * Picture paths shown by the adapter, kept index-aligned with upLoadFileList so a delete at
     * one position removes both; new picks go in before the last entry, and the string "ADD" is
     * the add tile's entry.
     */
    private List<String> imgs;

    private AccessoryAdapter accessoryAdapter;

    /**
     * Upload queue copied from imgs; its head is the file being uploaded and is removed after each
     * success.
     */
    private List<String> imgPathBackUpList;

    /**
     * Text captured at send time, kept because the field is cleared at once; used for the listener
     * call after uploads and to restore the field on failure.
     */
    private String content;

    /**
     * Filled only after every upload succeeds, then cleared once the listener has received it.
     */
    private List<FileInfoChat> fileInfoChats = new ArrayList<>();
    /**
     * One entry per picked picture holding its FileInfoChat; a non-zero size makes send take the
     * upload path.
     */
    private List<UpLoadBean> upLoadFileList = new ArrayList<>();

    /**
     * Uploaded URLs in upload order, so entry i belongs to upLoadFileList entry i.
     */
    private ArrayList<String> imgUrlList;

    // True from a send with pictures until its upload ends, so a second send cannot restart it.
    private boolean uploading;

    public CommentInputView(Context context) {
        this(context, null);
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    /**
     * Inflates the layout into this view, then wires the parts; rvImg is set last but is only read
     * inside the checkbox listener, which fires after init.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_comment_input_view, this);
        rlBottom = findViewById(R.id.rl_comment_input_bottom);
        rlEmoji = findViewById(R.id.rl_comment_input_emoji);
        tvSend = findViewById(R.id.tv_comment_input_send);
        tvSend.setOnClickListener(this);
        findViewById(R.id.iv_comment_input_img).setOnClickListener(this);
        initET();
        initEmojiKeyboardManager(context);
        initEmoji();
        initImgRecyclerView();
    }

    private void initET() {
        etContent = findViewById(R.id.et_comment_input);
        // Losing focus hides the emoji and picture panel.
        etContent.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                rlBottom.setVisibility(GONE);
            }
        });
        etContent.setOnEditorActionListener((v, actionId, event) -> {
            // Editor action id 4 triggers send; returning true marks every editor action as
            // handled.
            if (actionId == 4) {
                send();
            }
            return true;
        });
    }

    private void initEmojiKeyboardManager(Context context) {
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        CheckBox checkBox = findViewById(R.id.cb_comment_input);
        // Checked shows the emoji grid and hides the keyboard, unchecked hides the panel and shows
        // the keyboard; focus is requested first so showSoftInput has a focused target.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            etContent.requestFocus();
            if (isChecked) {
                rlBottom.setVisibility(VISIBLE);
                rlEmoji.setVisibility(VISIBLE);
                rvImg.setVisibility(GONE);
                inputManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
            } else {
                rlBottom.setVisibility(GONE);
                inputManager.showSoftInput(etContent, 0);
            }
        });
    }

    private void initEmoji() {
        RecyclerView rvEmoji = findViewById(R.id.rv_comment_input_emoji);
        // Seven emoji per row; a tap appends that emoji to the end of the text, not at the cursor.
        rvEmoji.setLayoutManager(new GridLayoutManager(getContext(), 7));
        List<EmojiBean> emojiBean = EmojiDao.getInstance().getEmojiBean();
        EmojiAdapter adapter = new EmojiAdapter(emojiBean);
        adapter.setOnItemClickListener((adapter1, view, position) -> etContent.append(emojiBean.get(position).getUnicodeInt()));
        rvEmoji.setAdapter(adapter);
        // The delete button sends a KEYCODE_DEL key event through onClick, removing one character
        // before the cursor.
        findViewById(R.id.iv_comment_input_emoji_delete).setOnClickListener(this);
    }

    private void initImgRecyclerView() {
        rvImg = findViewById(R.id.rv_comment_input_img);
        // Five pictures per row.
        rvImg.setLayoutManager(new GridLayoutManager(getContext(), 5));
        imgs = new ArrayList<>();
        accessoryAdapter = new AccessoryAdapter((ArrayList<String>) imgs, true);
        // The add tile opens the picker; delete removes the same position from imgs and
        // upLoadFileList, which must stay aligned for the URL pairing after upload.
        accessoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_accessory_add) {
                choosePhoto();
            } else if (view.getId() == R.id.iv_accessory_delete) {
                imgs.remove(position);
                upLoadFileList.remove(position);
                accessoryAdapter.notifyDataSetChanged();
            }
        });
        rvImg.setAdapter(accessoryAdapter);
    }

    private void choosePhoto() {
        PictureSelectorUIStyle selectorUIStyle = PictureSelectorUIStyle.ofDefaultStyle();
        // Opens the gallery on the current activity for images only, 1 to 9 per pick, compressed
        // at quality 80 and not cropped; the picks arrive in onResult.
        PictureSelector.create(AppManager.getInstance().currentActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(selectorUIStyle)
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
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Each pick adds an UpLoadBean with name, size and the path from
                        // getImagePath, suffix fixed to jpg, and the same path goes before the
                        // last entry of imgs so the add tile stays last: with [a, ADD], picking b
                        // gives [a, b, ADD].
                        for (int i = 0; i < result.size(); i++) {
                            UpLoadBean upLoadBean = new UpLoadBean();
                            upLoadBean.setUrl(result.get(i).getCutPath());
                            upLoadBean.getFileInfoChat().setFileName(TextUtils.isEmpty(result.get(i).getFileName()) ? "" : result.get(i).getFileName());
                            upLoadBean.getFileInfoChat().setFileSize(result.get(i).getSize());
                            upLoadBean.getFileInfoChat().setFilePath(getImagePath(result.get(i)));
                            upLoadBean.getFileInfoChat().setFileSuffix("jpg");
                            upLoadFileList.add(upLoadBean);
                            imgs.add(imgs.size() - 1, getImagePath(result.get(i)));
                        }
                        accessoryAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 获取图片路径
     */
    private String getImagePath(LocalMedia localMedia) {
        // Cropped but not compressed takes the crop output, anything compressed takes the
        // compressed file, and everything else takes the original path.
        String path;
        if (localMedia.isCut() && !localMedia.isCompressed()) {
            path = localMedia.getCutPath();
        } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
            path = localMedia.getCompressPath();
        } else {
            path = localMedia.getPath();
        }
        return path;
    }

    /**
     * 获取oss秘钥
     */
    private void getOSSKey() {
        // Fetches temporary OSS credentials; success moves on to uploadToOSS, failure shows the
        // error, clears uploading and puts the captured text back.
        IdeaApi.getApiService().sts()
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> ebasicResponse) {
                        uploadToOSS(ebasicResponse.getResult());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                        uploading = false;
                        etContent.setText(content);
                    }
                });
    }

    /**
     * 上传至oss
     */
    private void uploadToOSS(OSSSTSBean bean) {
        // Without credentials nothing is uploaded; uploading is cleared so a later send can retry,
        // but the text is not restored here.
        if (bean == null) {
            uploading = false;
            return;
        }
        OSS oss = MyOSSUtils.getOSS(getContext(), bean);
        imgUrlList = new ArrayList<>();
        imgPathBackUpList = new ArrayList<>();
        // Drops the add tile so only picture paths are queued, then copies them into the queue
        // that shrinks as uploads finish.
        imgs.remove("ADD");
        imgPathBackUpList.addAll(imgs);
        // Starts the chain with the first file; each success uploads the next.
        upload(oss, bean.getBucketName(), imgPathBackUpList.get(0));
    }

    /**
     * 上传图片 oss
     */
    private void upload(OSS oss, String bucketName, String imgP) {
        //获取objectKey
        String objectKey = MyOSSUtils.getApproveObjectKey();
        // Each file gets its own object key, and after success its URL is built from that key and
        // the bucket.
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, objectKey, imgP);
        // The OSS callbacks come on a worker thread; post() moves them to the view's thread.
        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest,PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                post(() -> {
                    String url = MyOSSUtils.getUrl(bucketName, objectKey);
                    imgUrlList.add(url);
                    // The head is removed only after its upload succeeds, so an empty queue means
                    // every file is uploaded.
                    imgPathBackUpList.remove(0);
                    if (imgPathBackUpList.size() > 0) {
                        upload(oss, bucketName, imgPathBackUpList.get(0));
                    } else {
                        //上传完成！
                        uploading = false;
                        // Pairs file info i with URL i, replacing the local path with the uploaded
                        // URL; this relies on imgUrlList keeping upLoadFileList's order.
                        for (int i = 0; i < upLoadFileList.size(); i++) {
                            FileInfoChat fileInfoChat2 = upLoadFileList.get(i).getFileInfoChat();
                            fileInfoChat2.setFilePath(imgUrlList.get(i));
                            fileInfoChats.add(fileInfoChat2);
                        }
                        // The lists and grid are reset only when a listener is set; without one
                        // the picked files stay.
                        if (listener != null) {
                            listener.onSend(content, fileInfoChats);
                            // Resets the grid to just the add tile for the next comment.
                            imgs.clear();
                            imgs.add("ADD");
                            upLoadFileList.clear();
                            fileInfoChats.clear();
                            accessoryAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A failed file stops the chain; later files in the queue are not uploaded. The text
                // and the ADD tile come back, so the comment can be sent again.
                post(() -> {
                    ToastUtils.toast("图片上传失败");
                    uploading = false;
                    etContent.setText(content);
                    imgs.add("ADD");
                    accessoryAdapter.notifyDataSetChanged();
                });
            }
        });
    }

    /**
     * Ignored while an upload runs, and when both text and pictures are empty. With pictures the
     * listener is called later, after uploads; text alone goes to the listener at once with the
     * current fileInfoChats. Either way the field is cleared, the panel hidden and the keyboard
     * closed right away.
     */
    private void send() {
        if (uploading) {
            return;
        }
        content = etContent.getText().toString();
        if (TextUtils.isEmpty(content) && upLoadFileList.size() == 0) {
            return;
        }
        if (upLoadFileList.size() > 0) {
            uploading = true;
            getOSSKey();
        } else {
            if (listener != null) {
                listener.onSend(etContent.getText().toString(), fileInfoChats);
            }
        }
        etContent.setText("");
        rlBottom.setVisibility(GONE);
        inputManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_comment_input_emoji_delete:
                etContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                break;

            case R.id.iv_comment_input_img:
                // Opens the bottom panel on the picture grid and hides the emoji grid without
                // changing the checkbox.
                rlBottom.setVisibility(VISIBLE);
                rvImg.setVisibility(VISIBLE);
                rlEmoji.setVisibility(GONE);
                break;

            case R.id.tv_comment_input_send:
                send();
                break;

            default:
                break;
        }
    }

    /**
     * For pictures, each FileInfoChat carries its uploaded URL as the file path.
     */
    public interface OnSendListener {
        void onSend(String content, List<FileInfoChat> fileInfoChat);
    }

    private OnSendListener listener;

    /**
     * Must be set before a send for text or pictures to be delivered.
     */
    public void setOnSendListener(OnSendListener listener) {
        this.listener = listener;
    }
}
