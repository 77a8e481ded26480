/*
 * Wraps an RxJava Observer so that subclasses only implement onSuccess and onFail. It can show a
 * loading dialog on the current activity at construction, which onNext and onError later dismiss.
 * Values of type BasicResponse are checked by code: 200 goes to onSuccess, and other codes go to
 * onFail and an error toast, with code 10014 handed to TokenUtils instead. Stream errors are
 * mapped by exception type to an ExceptionReason and shown as a toast through onException.
 */
package com.torleto.pt.net;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.torleto.pt.R;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.KLog;
import com.torleto.pt.utils.TokenUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Objects;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * <p>描述：默认的Observer封装</p>
 */

public abstract class NewDefaultObserver<T> implements Observer<T> {
    /**
     * Categories that onError maps exceptions into; each one picks a single toast string in
     * onException.
     */
    public enum ExceptionReason {
        PARSE_ERROR,//解析
        BAD_NETWORK,//网络问题
        CONNECT_ERROR,//连接错误
        CONNECT_TIMEOUT,//超时
        UNKNOWN_ERROR,//未知错误
    }
    private boolean isAddInStop = false;

    private int pageIndex;

    /**
     * Created and shown only by the boolean constructor; it stays null otherwise, so the dismiss
     * calls do nothing.
     */
    private MiniLoadingDialog mMiniLoadingDialog;

    public NewDefaultObserver() {

    }

    public NewDefaultObserver(boolean isAddInStop) {
        // No dialog is shown without the flag or without a foreground activity to attach it to.
        if (!isAddInStop || AppManager.getInstance().currentActivity() == null) {
            return;
        }
        if (mMiniLoadingDialog == null) {
            mMiniLoadingDialog = WidgetUtils.getMiniLoadingDialog(Objects.requireNonNull(AppManager.getInstance().currentActivity()));
        }
        mMiniLoadingDialog.show();
    }

    public abstract void onFail(Throwable error);

    public abstract void onSuccess(T result);

    @Override
    public void onSubscribe(Disposable d) {

    }
    @Override
    public void onNext(T t) {

        dismissProgress();
        // Values that are not a BasicResponse skip the code check and always reach onSuccess.
        if (t instanceof BasicResponse) {
            BasicResponse myResponse = (BasicResponse) t;
            if (myResponse.getCode() == 200) {

                onSuccess(t);
            } else {

                /**
                 * 如果对话框不为空的时候，直接关闭，以提示错误信息
                 */
                if (mMiniLoadingDialog != null) {
                    mMiniLoadingDialog.dismiss();
                }

                String errorMessage = myResponse.getMsg();
                if (TextUtils.isEmpty(errorMessage)) {
                    // An empty message still fails, with the numeric code as text; for example,
                    // code 500 gives "code 500".
                    onFail(new Exception("code " + myResponse.getCode()));
                    XToastUtils.toast(R.string.response_return_error);
                } else {
                    // Code 10014 with a message goes to TokenUtils.handleLogoutSuccess, and onFail
                    // is not called.
                    if (myResponse.getCode() == 10014) {
                        TokenUtils.handleLogoutSuccess(myResponse.getMsg());
                    } else {
                        onFail(new Exception(errorMessage));
                        Log.e("onFail======", "message== " + errorMessage);
                    }
                }
            }
        } else {
            onSuccess(t);
        }
    }

    private void dismissProgress() {
        // With no current activity the dialog is left as it is.
        if (AppManager.getInstance().currentActivity() == null) {
            return;
        }
        if (mMiniLoadingDialog != null) {
            // Exceptions from dismiss are printed and swallowed so the result is still delivered.
            try {
                mMiniLoadingDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onError(Throwable e) {

        KLog.e(e.getMessage());
        // onFail runs before the dialog is dismissed and before the toast is shown.
        onFail(e);
        dismissProgress();
        // Checked by subtype; for example, SocketTimeoutException is an InterruptedIOException and
        // yields CONNECT_TIMEOUT.
        if (e instanceof HttpException) {
            onException(ExceptionReason.BAD_NETWORK);
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) {
            onException(ExceptionReason.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) {
            onException(ExceptionReason.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            onException(ExceptionReason.PARSE_ERROR);
        } else {
            onException(ExceptionReason.UNKNOWN_ERROR);
        }

    }


    /**
     * Overridable; by default it shows one toast per reason, and unmatched reasons fall through to
     * unknown_error.
     */
    public void onException(ExceptionReason reason) {
        switch (reason) {
            case CONNECT_ERROR:
                XToastUtils.toast(R.string.connect_error);
                break;

            case CONNECT_TIMEOUT:
                XToastUtils.toast(R.string.connect_timeout);
                break;

            case BAD_NETWORK:
                XToastUtils.toast(R.string.bad_network);
                break;

            case PARSE_ERROR:
                XToastUtils.toast(R.string.parse_error);
                break;

            case UNKNOWN_ERROR:
            default:
                XToastUtils.toast(R.string.unknown_error);
                break;
        }
    }

    @Override
    public void onComplete() {
    }
}
