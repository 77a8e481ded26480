/*
 * Downloads one file per start request into a local folder and reports progress and the final
 * state as broadcasts. onHandleIntent copies the extras into fields and builds a new broadcast
 * intent. initHttp then creates a client that carries the progress interceptor, and downloadFile
 * streams the body to disk. The Rx chain fetches on the IO scheduler and writes on the computation
 * scheduler, while blockingSubscribe holds the worker thread until the download ends. The
 * broadcast intent and the output stream are shared fields, so they must be set up before
 * downloadFile runs.
 */
package com.torleto.pt.download;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.torleto.pt.net.api.Api;
import com.torleto.pt.net.util.NetworkUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/*
 * Started with the extras "filePath", "fileName", "downloadUrl" and "broadcastAction";
 * progress and download state are reported through broadcasts with that action.
 */
public class DownloadService extends IntentService {

    /**
     * Applies only to connecting; read and write timeouts keep OkHttp's defaults.
     */
    private static final int DEFAULT_TIMEOUT = 15;

    private Retrofit retrofit;
    /* 文件保存在本地的路径（文件夹路径），如：/stroage/emulated/0/ */
    private String filePath;
    /* 下载之后的文件名，如：test.mp4 */
    private String fileName;
    /* 从服务器下载的链接地址 */
    private String downloadUrl;
    /* 广播Action */
    private String broadcastAction;

    /**
     * Kept in a field so onError can flush and close a file that saveFile already opened.
     */
    private FileOutputStream outputStream;

    private Intent broadcastIntent;


    public DownloadService() {
        super(null);
    }

    /**
     * Runs on the service's worker thread and returns when the download ends, so a second start
     * waits for the first instead of overwriting its folder, name and broadcast action.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        filePath = intent.getStringExtra("filePath");
        fileName = intent.getStringExtra("fileName");
        downloadUrl = intent.getStringExtra("downloadUrl");
        broadcastAction = intent.getStringExtra("broadcastAction");

        // A new intent for each request, so progress and state extras from an earlier download are
        // not sent again.
        broadcastIntent = new Intent();
        broadcastIntent.setAction(broadcastAction);

        initHttp();

        // If any extra is empty, nothing is fetched and no state broadcast is sent.
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(downloadUrl)) {
            downloadFile();
        }
    }

    private void initHttp() {
        DownloadProgressInterceptor interceptor = new DownloadProgressInterceptor(downloadProgressListener);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(Api.getBaseUrl())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private void downloadFile() {
        retrofit.create(DownloadApi.class)
                .download(downloadUrl)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, InputStream>() {
                    @Override
                    public InputStream apply(ResponseBody responseBody) throws Exception {
                        return responseBody.byteStream();
                    }
                })
                .observeOn(Schedulers.computation()) // 用于计算任务
                .doOnNext(new Consumer<InputStream>() {
                    @Override
                    public void accept(InputStream inputStream) throws Exception {
                        saveFile(inputStream);
                    }
                })
                .blockingSubscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached on network errors and on any exception thrown by saveFile,
                        // including the path check.
                        broadcastIntent.putExtra("downloadState", "下载失败");
                        sendBroadcast(broadcastIntent);
                        if (outputStream != null) {
                            try {
                                outputStream.flush();
                                outputStream.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Connectivity is checked again after the body has been consumed; when
                        // offline, the download is still reported as failed.
                        if (NetworkUtils.isConnected()) {
                            broadcastIntent.putExtra("downloadState", "下载成功");
                            sendBroadcast(broadcastIntent);
                        } else {
                            broadcastIntent.putExtra("downloadState", "下载失败");
                            sendBroadcast(broadcastIntent);
                            ToastUtils.toast("网络连接异常！");
                        }
                    }
                });

    }

    private void saveFile(InputStream inputStream) throws Exception {

        File baseDir = new File(filePath);
        File file = new File(baseDir, fileName);
        // Canonical paths resolve '..' and symbolic links; the separator is appended so that a
        // sibling folder such as /sdcard/dl2 does not pass a check against /sdcard/dl.
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        // For example, folder /sdcard/dl with the name ../x.apk resolves to /sdcard/x.apk, which
        // lacks the prefix /sdcard/dl/ and is rejected.
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("File name points outside of the target folder: " + fileName);
        }
        // A name like sub/a.mp4 stays inside the folder and has its missing directories created
        // here.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        outputStream = new FileOutputStream(file);

        byte[] bytes = new byte[1024];
        int length = 0;

            // read returns -1 at end of stream, and the last chunk can be shorter than 1024 bytes,
            // so only length bytes are written each time.
            while ((length = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, length);
            }

    }

    DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
        @Override
        public void onDownload(long readByte, long contentByte, boolean done) {
            // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 51200 /
            // 2048 = 25. Each call resends the same intent with the updated percentage.
            int progress = (int) (readByte * 100 / contentByte);
            broadcastIntent.putExtra("progress", progress);
            sendBroadcast(broadcastIntent);
        }
    };

}
