/*
 * Holds the object storage endpoint, host suffix and directory prefixes for user, approval and
 * chat files.
 */
package com.torleto.pt.constant;

public class OSSConstant {
    /**
     * Each prefix ends with a slash, so a file name can be appended directly.
     */
    public static final String USER_ICON_IMG_DIRECTORY = "user/icon/android/";
    public static final String USER_CERTIFICATION_IMG_DIRECTORY = "user/certification/android/";
    public static final String USER_SIGNATURE_IMG_DIRECTORY = "user/signature/android/";
    public static final String APPROVE_IMG_DIRECTORY = "approve/android/img/";
    public static final String CHAT_IMG_DIRECTORY = "chat/android/img/";
    public static final String CHAT_AUDIO_DIRECTORY = "chat/android/audio/";
    public static final String CHAT_GROUP_ICON_DIRECTORY = "chat/android/groupIcon/";

    /**
     * Not final, so other code can reassign it at runtime.
     */
    public static String OSS_ENDPOINT ="https://oss-cn-shanghai.aliyuncs.com/" ;
    /**
     * Unlike the endpoint, this starts with a dot and has no scheme.
     */
    public static final String OSS_HOST =".oss-cn-shanghai.aliyuncs.com/" ;
}
