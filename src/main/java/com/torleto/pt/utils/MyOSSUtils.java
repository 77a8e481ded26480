/*
 * Creates the Alibaba Cloud OSS client from temporary STS credentials, builds object keys for each
 * kind of upload, and turns a bucket and key into the object's URL. Keys are a folder prefix plus
 * the current time in milliseconds, and getUrl addresses objects on the same endpoint the client
 * uses.
 */
package com.torleto.pt.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Patterns;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.torleto.pt.allbean.bean.AccessKeyBean;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.constant.OSSConstant;

public class MyOSSUtils {

    public static OSS getOSS(Context context, OSSSTSBean bean) {
        // The bean must carry an assume-role response with credentials; the access key id, secret
        // and security token passed to the provider all come from it.
        AccessKeyBean credentials = bean.getAssumeRoleResponse().getCredentials();

        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                credentials.getAccessKeyId(),
                credentials.getAccessKeySecret(),
                credentials.getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        // Both timeouts are 15000 ms; at most 5 requests run at once and a failed request is
        // retried up to 2 times.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        // getUrl builds its links on this same endpoint, so they point at the uploaded objects.
        OSS oss = new OSSClient(context, OSSConstant.OSS_ENDPOINT, credentialProvider, conf);
        return oss;
    }

    public static String getApproveObjectKey() {
        // Keys are unique only to the millisecond: two calls in the same millisecond return the
        // same key.
        return "approve/android/img/IMG_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getApproveObjectKey(String str) {
        return "approve/android/img/" + str;
    }

    public static String getChatImgObjectKey() {
        return "chat/android/img/IMG_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getChatAudioObjectKey(long time) {
        // The given time is appended after the timestamp, e.g. time 12 at millis 1000 gives
        // chat/android/audio/AUDIO_1000_12.aac.
        return "chat/android/audio/AUDIO_" + System.currentTimeMillis() + "_" + time + ".aac";
    }

    public static String getChatGroupIconObjectKey() {
        return "chat/android/groupIcon/IMG_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getUserIconObjectKey() {
        return "user/icon/android/IMG_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getUserSignatureObjectKey() {
        return "user/signature/android/IMG_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getUserCertificationObjectKey() {
        return "user/certification/android/IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Builds the object's URL on the endpoint that getOSS uploads to: virtual-host style (bucket
     * name as subdomain, then the object key as the path), or path style on an IP endpoint, as the
     * OSS client itself does.
     */
    public static String getUrl(String bucketName, String objectKey) {
        String host = Uri.parse(OSSConstant.OSS_ENDPOINT).getHost();
        // Plain concatenation, so OSS_ENDPOINT must end with a slash; e.g. with host h, bucket b
        // and key k, the result is the endpoint with h replaced by b.h, then k, while on an IP
        // host it is the endpoint, then b/k.
        return Patterns.IP_ADDRESS.matcher(host).matches() ? OSSConstant.OSS_ENDPOINT + bucketName + "/" + objectKey
                : OSSConstant.OSS_ENDPOINT.replace(host, bucketName + "." + host) + objectKey;
    }

}
