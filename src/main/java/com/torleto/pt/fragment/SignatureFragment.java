/*
 * Captures a handwritten signature and makes it the user's profile signature. Tapping complete
 * writes the drawn bitmap as a PNG into the app's external files directory. It then fetches
 * temporary storage credentials, uploads the file to object storage under a key from MyOSSUtils,
 * and sends the resulting URL to the profile update endpoint. The progress loader appears when
 * credentials are requested. It is dismissed on the failure paths or after the successful update,
 * which also updates the cached profile and closes the page after a short delay.
 */
package com.torleto.pt.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyOSSUtils;
import com.torleto.pt.utils.XToastUtils;
import com.torleto.pt.widget.SignatureView;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xutil.tip.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@Page
public class SignatureFragment extends BaseFragment implements View.OnClickListener {

    private SignatureView signView;
    /**
     * Each save overwrites the same file, so only the latest signature exists locally.
     */
    private static final String FILE_NAME = "sign.png";
    /**
     * Set by saveBitmap and read again by uploadToOSS to find the file, so an upload must follow a
     * save.
     */
    private String filePath;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_signature;
    }

    @Override
    protected TitleBar initTitle() {
        // Returns no TitleBar; going back is handled by the layout's own back image.
        return null;
    }

    @Override
    protected void initViews() {
        signView = findViewById(R.id.sign_view);

        findViewById(R.id.iv_signature_back).setOnClickListener(this);
        findViewById(R.id.iv_signature_clear).setOnClickListener(this);
        findViewById(R.id.tv_signature_complete).setOnClickListener(this);
    }

    private void saveBitmap() {
        // 获取位图
        Bitmap bitmap = signView.getBitmap();
        // The directory is app-specific external storage plus img. mkdir creates only the last
        // level, since the parent comes from getExternalFilesDir.
        filePath = getContext().getExternalFilesDir(null) + "/img";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdir();
        }
        File picFile = new File(filePath, FILE_NAME);
        try {
            // 图片保存
            FileOutputStream fos = new FileOutputStream(picFile);
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);//后缀PNG
            fos.flush();
            fos.close();
            // The upload chain starts only after the file is fully written and closed. Any
            // exception above skips it and shows a save-failed toast instead.
            getOSSKey();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.toast("签名文件保存失败");
        }
    }

    private void getOSSKey() {
        // The loader shown here stays up across the credential request, the upload and the profile
        // update.
        getMessageLoader().show();
        IdeaApi.getApiService().sts()
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> response) {
                        // The result is passed on as it is; uploadToOSS returns early on null.
                        uploadToOSS(response.getResult());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void uploadToOSS(OSSSTSBean ossstsBean) {
        if (null == ossstsBean) {
            return;
        }
        // The client is built from the temporary credentials.
        OSS oss = MyOSSUtils.getOSS(getContext(), ossstsBean);
        String objectKey = MyOSSUtils.getUserSignatureObjectKey();
        // Uploads the file saveBitmap wrote, into the bucket named in the credentials.
        PutObjectRequest putObjectRequest = new PutObjectRequest(ossstsBean.getBucketName(), objectKey, filePath + "/" + FILE_NAME);
        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The stored URL is built from the bucket and key, not read from the upload
                // result.
                String url = MyOSSUtils.getUrl(ossstsBean.getBucketName(), objectKey);
                updateInfo(url);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                getMessageLoader().dismiss();
                ToastUtils.toast("图片上传失败");
            }
        });
    }

    private void updateInfo(final String imgUrl) {
        Map<String, Object> map = new HashMap<>();
        map.put("handWrittenSignature", imgUrl);
        IdeaApi.getApiService().updateinfo(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<UserInfoBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<UserInfoBean> response) {
                        // Only the signature field of the cached profile is changed and written
                        // back; the response body is not used.
                        UserInfoBean userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
                        userInfo.setHandWrittenSignature(imgUrl);
                        MMKVUtils.put("userinfo", userInfo);

                        // Dismissing the loader, showing the success toast and leaving the page
                        // all wait 500 ms.
                        new Handler().postDelayed(() -> {
                            getMessageLoader().dismiss();
                            XToastUtils.toast("修改成功");
                            popToBack();
                        }, 500);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.error(e.getMessage());
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_signature_back:
                popToBack();
                break;
            case R.id.iv_signature_clear:
                signView.clearCanvas();
                break;
            case R.id.tv_signature_complete:
                saveBitmap();
                break;
        }
    }
}
