/*
 * Declares the client's remote HTTP calls as a Retrofit interface, covering captcha and SMS
 * checks, accounts and contacts, chat rooms, messages and notices, file upload, sign-in and
 * attendance, projects and tasks, departments, workbench modules, seals and approval flows. A
 * Retrofit instance turns each abstract method into a POST to the relative path in its annotation,
 * resolved against that instance's base URL. Callers pass a Map<String, Object>, which goes into a
 * converter-serialized body (@Body), the URL query string (@QueryMap), or a form-encoded body
 * (@FieldMap under @FormUrlEncoded). Each method returns an RxJava Observable that the converter
 * fills with the declared type, mostly a BasicResponse wrapper around a bean. The methods share no
 * state and impose no call order on one another.
 */
package com.torleto.pt.net.api;

import com.torleto.pt.activity.chat.bean.AliRtcAuthInfoBean;
import com.torleto.pt.activity.kaoqin.fragment.bean.GroupInfoBean;
import com.torleto.pt.activity.kaoqin.fragment.bean.KaoQinTongJiBean;
import com.torleto.pt.activity.kaoqin.fragment.bean.KaoQinTongJiFormDataBean;
import com.torleto.pt.activity.kaoqin.fragment.bean.TodayInfoBean;
import com.torleto.pt.activity.login.bean.LoginBean;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.allbean.bean.CreateProjectTaskBean;
import com.torleto.pt.allbean.bean.CreateRoomResponseBean;
import com.torleto.pt.allbean.bean.ExternalAddressBookBean;
import com.torleto.pt.allbean.bean.FeeTypeListSelectBean;
import com.torleto.pt.allbean.bean.GetTimeDifferenceBean;
import com.torleto.pt.allbean.bean.GroupSignInPersonalRecordInfoBean;
import com.torleto.pt.allbean.bean.GroupSignInRecordBean;
import com.torleto.pt.allbean.bean.LeaveTypeListBean;
import com.torleto.pt.allbean.bean.MyGroupChatResponseBean;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.allbean.bean.PhoneBean;
import com.torleto.pt.allbean.bean.ProjectDictionaryBean;
import com.torleto.pt.allbean.bean.ProjectInfoBean;
import com.torleto.pt.allbean.bean.ProjectListBean;
import com.torleto.pt.allbean.bean.ProjectListSelectBean;
import com.torleto.pt.allbean.bean.ProjectLogBean;
import com.torleto.pt.allbean.bean.ProjectPowerBean;
import com.torleto.pt.allbean.bean.ProjectTaskConfigBean;
import com.torleto.pt.allbean.bean.ProjectTaskDetailBean;
import com.torleto.pt.allbean.bean.ProjectTaskGroupBean;
import com.torleto.pt.allbean.bean.ProjectTaskListBean;
import com.torleto.pt.allbean.bean.ProjectTaskResultBean;
import com.torleto.pt.allbean.bean.QRCodeSignInRecordBean;
import com.torleto.pt.allbean.bean.RecycledTaskListBean;
import com.torleto.pt.allbean.bean.RoomInfoResponseBean;
import com.torleto.pt.allbean.bean.SearchExternalFriendResultBean;
import com.torleto.pt.allbean.bean.SignInSettingBean;
import com.torleto.pt.allbean.bean.SignInStatisticsListBean;
import com.torleto.pt.allbean.bean.UnreadMsgBean;
import com.torleto.pt.allbean.bean.VerifyQRCodeResultBean;
import com.torleto.pt.blockpuzzle.model.CaptchaCheckIt;
import com.torleto.pt.blockpuzzle.model.CaptchaGetIt;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.bean.AccountBean;
import com.torleto.pt.fragment.bean.BillingBean;
import com.torleto.pt.fragment.bean.FlowBean;
import com.torleto.pt.fragment.bean.FlowDetailBean;
import com.torleto.pt.fragment.bean.MessageBean;
import com.torleto.pt.fragment.bean.MessageDetailBean;
import com.torleto.pt.fragment.bean.MoudleListBean;
import com.torleto.pt.fragment.bean.NoticeDetailBean;
import com.torleto.pt.fragment.bean.NoticeListBean;
import com.torleto.pt.fragment.bean.ProjectRecordsBean;
import com.torleto.pt.fragment.bean.SealCompanyBean;
import com.torleto.pt.fragment.bean.SealNameBean;
import com.torleto.pt.fragment.bean.SealTypeBean;
import com.torleto.pt.fragment.bean.UserCompanyDeptBean;
import com.torleto.pt.fragment.bean.UserWorkModuleBean;
import com.torleto.pt.fragment.workbench.ModelItem;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.upload.UpLoadResultBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public interface IdeaApiService {

    /**
     * Interface fields are implicitly public static final; 20 * 1000 evaluates to 20000, which
     * matches the 20 s note only if it is read as milliseconds.
     */
    int DEFAULT_TIMEOUT = 20 * 1000;// 超时时间 20s
    //获取图形验证码
    @POST("sms-service/captcha/get")
    Observable<CaptchaGetIt> getPictureVerifyCode(@Body Map<String, Object> params);


    /**
     * Sends the params map as the request body through the converter, like the captcha fetch
     * above, and maps the reply straight into CaptchaCheckIt rather than into the BasicResponse
     * envelope.
     */
    @POST("sms-service/captcha/check")
    Observable<CaptchaCheckIt> checkPictureVerifyCode(@Body Map<String, Object> params);

    //验证图文验证码是否正确
    @POST("sms-service/verify")
    Observable<BasicResponse> verify(@QueryMap Map<String, Object> params);
    //发送短息
    @POST("sms-service/sendSms")
    Observable<BasicResponse<PhoneBean>> sendSmsTest(@Header("CAPTCHA-TYP") String type,
                                                     @Header("CAPTCHA-VER") String ver, @Body Map<String, Object> params);
    //注册
    @POST("user-service/register")
    Observable<BasicResponse> register(@Body Map<String, Object> params);
    //登录
    @POST("user-service/login")
    Observable<BasicResponse<LoginBean>> login(@Header("CAPTCHA-TYP") String type,
                                               @Header("CAPTCHA-VER") String ver,
                                               @Header("LOGIN-TYPE") String loginType,
                                               @Body Map<String, Object> params);
    //身份切换
    @FormUrlEncoded
    @POST("user-service/switch-identity")
    Observable<BasicResponse> identity(@FieldMap Map<String, Object> params);
    //忘记密码
    @POST("user-service/pwd/recover")
    Observable<BasicResponse> findPwd(@Body Map<String, Object> params);
    //忘记密码二次验证
    @POST("user-service/pwd/reset")
    Observable<BasicResponse> updataPwd(@Body Map<String, Object> params);
    //修改资料
    @POST("user-service/update")
    Observable<BasicResponse<UserInfoBean>> updateinfo(@Body Map<String, Object> params);

    //修改用户信息
    @POST("user-service/update-user")
    Observable<BasicResponse> updataInfo(@Body Map<String, Object> params);

    //更改通讯录状态
    @POST("user-service/contacts/addfriends")
    Observable<BasicResponse> handleFriend(@Body Map<String, Object> params);

    //获取好友申请数
    @FormUrlEncoded
    @POST("user-service/contacts")
    Observable<BasicResponse<Integer>> getFriendApplyNum(@FieldMap Map<String, Object> params);

    //申请好友列表 搜索 /contacts/apply/list
    @FormUrlEncoded
    @POST("user-service/contacts/apply/list")
    Observable<BasicResponse<ExternalAddressBookBean>> getFriendApplyList(@FieldMap Map<String, Object> params);

    //搜索外部人员
    @FormUrlEncoded
    @POST("user-service/contacts/search")
    Observable<BasicResponse<SearchExternalFriendResultBean>> searchUser(@FieldMap Map<String, Object> params);

    //好友列表
    @FormUrlEncoded
    @POST("user-service/contacts/list")
    Observable<BasicResponse<ExternalAddressBookBean>> getFriendList(@FieldMap Map<String, Object> params);

    //修改签名
    @POST("user-service/signature")
    Observable<BasicResponse> changeSignature(@QueryMap Map<String, Object> params);

    //creatRoom
    @POST("msg-service/chat/getRoom")
    Observable<BasicResponse<CreateRoomResponseBean>> createRoom(@Body Map<String, Object> params);

    //我的群聊列表
    @POST("msg-service/chat/getUserChatRoomList")
    Observable<BasicResponse<List<MyGroupChatResponseBean>>> getUserChatRoomList(@QueryMap Map<String, Object> params);

    //退出群聊
    @POST("msg-service/chat/room/exit")
    Observable<BasicResponse> exitGroupChat(@QueryMap Map<String, Object> params);

    //获取群聊房间详细信息
    @POST("msg-service/chat/roomInfo")
    Observable<BasicResponse<RoomInfoResponseBean>> roomInfo(@QueryMap Map<String, Object> params);

    //房间设置
    @POST("msg-service/chat/room/set")
    Observable<BasicResponse> changeRoomInfo(@Body Map<String, Object> params);

    //踢出
    @POST("msg-service/chat/room/kick")
    Observable<BasicResponse> kick(@QueryMap Map<String, Object> params);

    //群消息免扰
    @POST("msg-service/chat/disturbing")
    Observable<BasicResponse> shield(@QueryMap Map<String, Object> params);

    //邀请
    @POST("msg-service/chat/room/invite")
    Observable<BasicResponse> invite(@QueryMap Map<String, Object> params);

    //移交群主
    @POST("msg-service/chat/group-manager/transfer")
    Observable<BasicResponse> transfer(@QueryMap Map<String, Object> params);

    //复用的用户信息
    @POST("user-service/current-info")
    Observable<BasicResponse<UserInfoBean>> currentInfo();

    @POST("msg-service/rtc/token")
    Observable<BasicResponse<AliRtcAuthInfoBean>> getAliRtcAuthInfo(@QueryMap Map<String, Object> params);

    /**
     * Takes no parameters, so Retrofit sends the POST with an empty body; the reply is mapped into
     * OSSSTSBean inside BasicResponse.
     */
    @POST("sms-service/oss/sts")
    Observable<BasicResponse<OSSSTSBean>> sts();

    /**
     * The unread list arrives as a List inside BasicResponse, so the converter has to handle the
     * generic element type declared here.
     */
    @POST("msg-service/chat/unconfirmed/list")
    Observable<BasicResponse<List<UnreadMsgBean>>> getUnreadMsg(@Body Map<String, Object> params);

    /**
     * Same request-body style as the unread query just above, but only the bare BasicResponse
     * status is read back.
     */
    @POST("msg-service/chat/confirm")
    Observable<BasicResponse> clearUnreadMsg(@Body Map<String, Object> params);

    /**
     * Body-serialized map; the reply is read only as an untyped BasicResponse.
     */
    @POST("user-service/authentication")
    Observable<BasicResponse> authentication(@Body Map<String, Object> params);
    /**
     * Returns a list of MessageBean, while the paged call below returns a single MessageDetailBean
     * for one page.
     */
    @POST("msg-service/msg/all")
    Observable<BasicResponse<List<MessageBean>>> msgList(@Body Map<String, Object> params);

    /**
     * The params map is serialized as the request body, so any paging keys the server expects
     * travel inside it.
     */
    @POST("msg-service/msg/page")
    Observable<BasicResponse<MessageDetailBean>> msgDetail(@Body Map<String, Object> params);

    @FormUrlEncoded
    @POST("msg-service/msg/del")
    Observable<BasicResponse<MessageDetailBean>> readDel(@FieldMap Map<String, Object> params);

    /**
     * Form-encoded like the delete call above and declared with the same response type, so both
     * parse their reply with one bean.
     */
    @FormUrlEncoded
    @POST("msg-service/msg/markread")
    Observable<BasicResponse<MessageDetailBean>> readTag(@FieldMap Map<String, Object> params);

    /**
     * Notice list uses a body map; the detail and read-mark calls after it switch to query
     * parameters.
     */
    @POST("manage-service/notice/getNoticeList")
    Observable<BasicResponse<NoticeListBean>> getNoticeList(@Body Map<String, Object> params);

    /**
     * Entries go into the query string, so each value is sent as its string form.
     */
    @POST("manage-service/notice/getNoticeInfoById")
    Observable<BasicResponse<NoticeDetailBean>> getNoticeInfoById(@QueryMap Map<String, Object> params);
    /**
     * Only the BasicResponse status is read back; no notice data is returned here.
     */
    @POST("manage-service/notice/readNotice")
    Observable<BasicResponse> readNotice(@QueryMap Map<String, Object> params);

    @Multipart
    @POST("sms-service/file/upload/synchronization")
    Observable<UpLoadResultBean> uploadFile(@Part List<MultipartBody.Part> files);

    /**
     * Shares the path manage-service/project/projectList with getProjects further down, which maps
     * the same reply into ProjectListBean instead of ProjectRecordsBean.
     */
    @POST("manage-service/project/projectList")
    Observable<BasicResponse<ProjectRecordsBean>> projectList(@Body Map<String, Object> params);


    /**
     * Personal sign-in records, with filters passed as query parameters.
     */
    @POST("manage-service/sign-in/personal")
    Observable<BasicResponse<SignInStatisticsListBean>> querySignInRecord(@QueryMap Map<String, Object> params);
    /**
     * Same query style as the personal record call above, but for a group, returning
     * GroupSignInPersonalRecordInfoBean.
     */
    @POST("manage-service/sign-in/group/personal")
    Observable<BasicResponse<GroupSignInPersonalRecordInfoBean>> queryPersonalGroupSignInRecord(@QueryMap Map<String, Object> params);

    /**
     * Checks a scanned QR code and returns VerifyQRCodeResultBean; the scan sign-in below is a
     * separate request that sends its own body map.
     */
    @POST("manage-service/scanCode/verifyQRCode")
    Observable<BasicResponse<VerifyQRCodeResultBean>> verifyQRCode(@QueryMap Map<String, Object> params);
    /**
     * Body-serialized map, unlike the surrounding scanCode calls, which use query parameters.
     */
    @POST("manage-service/scanCode/signIn")
    Observable<BasicResponse> qrCodeSignIn(@Body Map<String, Object> params);
    /**
     * Returns the records as a List inside BasicResponse.
     */
    @POST("manage-service/scanCode/signInRecord")
    Observable<BasicResponse<List<QRCodeSignInRecordBean>>> queryQRCodeSignInRecord(@QueryMap Map<String, Object> params);
    /**
     * Group sign-in summary, queried with URL parameters.
     */
    @POST("manage-service/sign-in/group")
    Observable<BasicResponse<GroupSignInRecordBean>> queryGroupSignInRecord(@QueryMap Map<String, Object> params);
    /**
     * Form-encoded request; its GroupInfoBean result type is also declared for the clock-in call
     * below.
     */
    @FormUrlEncoded
    @POST("attendance-service/api/group-info")
    Observable<BasicResponse<GroupInfoBean>> groupInfo(@FieldMap Map<String, Object> params);
    /**
     * Sends a body map but is declared to return GroupInfoBean, the same type as the group-info
     * query.
     */
    @POST("attendance-service/api/clock-in")
    Observable<BasicResponse<GroupInfoBean>> clockIn(@Body Map<String, Object> params);

    /**
     * Form-encoded; the clock-in records come back as a List of TodayInfoBean.
     */
    @FormUrlEncoded
    @POST("attendance-service/api/clock-in/record")
    Observable<BasicResponse<List<TodayInfoBean>>> record(@FieldMap Map<String, Object> params);

    /**
     * Monthly statistics take a body map, while the daily call below takes form fields.
     */
    @POST("attendance-service/api/result/monthly")
    Observable<BasicResponse<KaoQinTongJiBean>> monthly(@Body Map<String, Object> params);

    /**
     * Form-encoded daily query returning KaoQinTongJiFormDataBean.
     */
    @FormUrlEncoded
    @POST("attendance-service/api/result/daily")
    Observable<BasicResponse<KaoQinTongJiFormDataBean>> daily(@FieldMap Map<String, Object> params);

    /**
     * Body-serialized sign-in submission; the reply is read only for its BasicResponse status.
     */
    @POST("manage-service/sign-in")
    Observable<BasicResponse> signIn(@Body Map<String, Object> params);

    /**
     * Settings are fetched with query parameters and returned as SignInSettingBean.
     */
    @POST("manage-service/sign-in/settings")
    Observable<BasicResponse<SignInSettingBean>> signInSetting(@QueryMap Map<String, Object> params);
    //我的项目

    @POST("manage-service/project/getProjectType")
    Observable<BasicResponse<List<ProjectDictionaryBean.DataDTO>>> getProjectTypeList(@QueryMap Map<String, Object> params);

    /**
     * Returns the full dictionary beans, while getProjectTypeList above returns only their nested
     * DataDTO entries.
     */
    @POST("manage-service/project/projectDictionariesList")
    Observable<BasicResponse<List<ProjectDictionaryBean>>> projectDictionariesList(@QueryMap Map<String, Object> params);

    /**
     * Adding members sends a body map, but deleting them (below) sends query parameters.
     */
    @POST("manage-service/project/addProjectMembers")
    Observable<BasicResponse> addProjectMember(@Body Map<String, Object> params);

    /**
     * Query-parameter delete; only the status comes back.
     */
    @POST("manage-service/project/deleteProjectMembers")
    Observable<BasicResponse> deleteProjectMember(@QueryMap Map<String, Object> params);

    /**
     * Members come back as DeptBean.UserVO, the same user type that the department member query
     * uses.
     */
    @POST("manage-service/project/projectMembers")
    Observable<BasicResponse<List<DeptBean.UserVO>>> getProjectMembers(@QueryMap Map<String, Object> params);

    /**
     * Query-parameter call with a status-only reply.
     */
    @POST("manage-service/project/deleteProject")
    Observable<BasicResponse> deleteProject(@QueryMap Map<String, Object> params);

    /**
     * Same shape as deleteProject: query map in, bare BasicResponse out.
     */
    @POST("manage-service/project/exitProject")
    Observable<BasicResponse> exitProject(@QueryMap Map<String, Object> params);

    /**
     * Project basics are read here with query parameters; they are written back through
     * updateProjectInfo using a body map.
     */
    @POST("manage-service/project/projectBasics")
    Observable<BasicResponse<ProjectInfoBean>> getProjectInfo(@QueryMap Map<String, Object> params);

    /**
     * Project activity entries come back as a List of ProjectLogBean.
     */
    @POST("manage-service/project/projectTrends")
    Observable<BasicResponse<List<ProjectLogBean>>> getProjectLog(@QueryMap Map<String, Object> params);

    /**
     * Method name and path differ (archiveProject vs fileProject); callers are tied to the method
     * name, and the server to the path.
     */
    @POST("manage-service/project/fileProject")
    Observable<BasicResponse> archiveProject(@QueryMap Map<String, Object> params);

    /**
     * Task remarks are posted in the body, although the path sits under the task service.
     */
    @POST("manage-service/task/taskRemark")
    Observable<BasicResponse> projectTaskComment(@Body Map<String, Object> params);

    /**
     * Fee types come back as a List for selection.
     */
    @POST("manage-service/project/expenseTypeList")
    Observable<BasicResponse<List<FeeTypeListSelectBean>>> getFeeTypeList(@QueryMap Map<String, Object> params);

    /**
     * Single task detail, looked up with query parameters.
     */
    @POST("manage-service/task/getTaskInfoById")
    Observable<BasicResponse<ProjectTaskDetailBean>> getProjectTaskDetailData(@QueryMap Map<String, Object> params);

    /**
     * The status-only reply means callers must refresh task data themselves to see the result.
     */
    @POST("manage-service/task/supportTask")
    Observable<BasicResponse> praiseProjectTask(@QueryMap Map<String, Object> params);

    /**
     * Same query-map, status-only shape as the support call above.
     */
    @POST("manage-service/task/starTask")
    Observable<BasicResponse> projectTaskStarMark(@QueryMap Map<String, Object> params);

    /**
     * Restore goes to the path "reduction", and recycling a project goes to "abandon" on the next
     * method.
     */
    @POST("manage-service/project/reduction")
    Observable<BasicResponse> restoreProject(@QueryMap Map<String, Object> params);
    /**
     * Query-parameter call; pairs with restoreProject above.
     */
    @POST("manage-service/project/abandon")
    Observable<BasicResponse> recycleProject(@QueryMap Map<String, Object> params);

    /**
     * Path recoveryTask; the next method uses the similar path recoverTask, so the two are easy to
     * swap by mistake.
     */
    @POST("manage-service/task/recoveryTask")
    Observable<BasicResponse> deleteOrRestoreTask(@QueryMap Map<String, Object> params);

    /**
     * Path recoverTask, distinct from recoveryTask on the method above.
     */
    @POST("manage-service/task/recoverTask")
    Observable<BasicResponse> recycleProjectTask(@QueryMap Map<String, Object> params);

    /**
     * The recycle-bin listing takes a body map, unlike the query-map recycle and restore actions.
     */
    @POST("manage-service/task/getRecoverTasks")
    Observable<BasicResponse<RecycledTaskListBean>> getRecycleTaskList(@Body Map<String, Object> params);

    /**
     * Body map in; ProjectTaskResultBean out.
     */
    @POST("manage-service/task/myTaskList")
    Observable<BasicResponse<ProjectTaskResultBean>> getTaskList(@Body Map<String, Object> params);

    /**
     * Groups come back as a List for the project named in the query map.
     */
    @POST("manage-service/task/getTaskGroupByProjectId")
    Observable<BasicResponse<List<ProjectTaskGroupBean>>> getProjectTaskGroup(@QueryMap Map<String, Object> params);

    /**
     * Tasks for one group are queried with a body map and returned as ProjectTaskListBean.
     */
    @POST("manage-service/task/getTaskListByGroupId")
    Observable<BasicResponse<ProjectTaskListBean>> getProjectTaskList(@Body Map<String, Object> params);

    /**
     * Sort order travels as query parameters, so any list of ids must already be encoded as a
     * value the server parses.
     */
    @POST("manage-service/task/taskGroupSort")
    Observable<BasicResponse> projectTaskGroupSort(@QueryMap Map<String, Object> params);

    /**
     * Body-serialized request for the project's role list.
     */
    @POST("manage-service/projectConfigure/projectRoleList")
    Observable<BasicResponse<List<ProjectPowerBean>>> getProjectPowerList(@Body Map<String, Object> params);

    /**
     * Writes the basics read by getProjectInfo; the request is a body map and the reply is status
     * only.
     */
    @POST("manage-service/project/editProjectBasics")
    Observable<BasicResponse> updateProjectInfo(@Body Map<String, Object> params);


    /**
     * Form-encoded; returns GetTimeDifferenceBean, the same type as the leave-time call below.
     */
    @FormUrlEncoded
    @POST("attendance-service/goOutTime")
    Observable<BasicResponse<GetTimeDifferenceBean>> goOutTime(@FieldMap Map<String, Object> params);

    /**
     * Returns CreateProjectTaskBean with the created task's data, whereas createTask below returns
     * only a status.
     */
    @POST("manage-service/task/addTask")
    Observable<BasicResponse<CreateProjectTaskBean>> createProjectTask(@Body Map<String, Object> params);

    /**
     * Body map in, bare BasicResponse out.
     */
    @POST("manage-service/task/addNormalTask")
    Observable<BasicResponse> createTask(@Body Map<String, Object> params);

    /**
     * Task visibility is set through query parameters.
     */
    @POST("manage-service/task/taskVisible")
    Observable<BasicResponse> setProjectTaskPrivacy(@QueryMap Map<String, Object> params);

    /**
     * Body-serialized update with a status-only reply.
     */
    @POST("manage-service/task/updateTask")
    Observable<BasicResponse> updateProjectTask(@Body Map<String, Object> params);

    /**
     * Same body-map, status-only shape as updateProjectTask, applied to a task group.
     */
    @POST("manage-service/task/taskGroupUpdate")
    Observable<BasicResponse> editProjectTaskGroup(@Body Map<String, Object> params);

    /**
     * Task configuration comes back as a List of ProjectTaskConfigBean.
     */
    @POST("manage-service/task/getProjectTaskConfig")
    Observable<BasicResponse<List<ProjectTaskConfigBean>>>  getProjectTaskConfig(@QueryMap Map<String, Object> params);

    /**
     * Same path as projectList above; here the converter maps the reply into ProjectListBean.
     */
    @POST("manage-service/project/projectList")
    Observable<BasicResponse<ProjectListBean>> getProjects(@Body Map<String, Object> params);

    /**
     * Role assignment is sent as query parameters.
     */
    @POST("manage-service/project/projectMembersRole")
    Observable<BasicResponse> setProjectMemberPower(@QueryMap Map<String, Object> params);

    /**
     * Returns ProjectListSelectBean entries for choosing an associated project.
     */
    @POST("manage-service/project/associatedProjects")
    Observable<BasicResponse<List<ProjectListSelectBean>>> getProjectList(@QueryMap Map<String, Object> params);

    /**
     * Form-encoded leave-time query; shares GetTimeDifferenceBean with goOutTime.
     */
    @FormUrlEncoded
    @POST("attendance-service/leaveTime")
    Observable<BasicResponse<GetTimeDifferenceBean>> getTimeDifference(@FieldMap Map<String, Object> params);

    /**工作台点击部分*/
    //获取工作台部分全部信息
    @FormUrlEncoded
    @POST("manage-service/dept/getUserCompanyDept")
    Observable<BasicResponse<List<UserCompanyDeptBean>>> getUserCompanyDept(@FieldMap Map<String, Object> params);

    /**
     * Returns top-level DeptBean entries; the per-user variant below returns the nested
     * ChildListBean type instead.
     */
    @FormUrlEncoded
    @POST("manage-service/app/dept/getAllDept")
    Observable<BasicResponse<List<DeptBean>>> getAllDept(@FieldMap Map<String, Object> params);

    /**
     * Form-encoded; yields DeptBean.ChildListBean items.
     */
    @FormUrlEncoded
    @POST("manage-service/app/dept/getAllDeptByUserId")
    Observable<BasicResponse<List<DeptBean.ChildListBean>>> getAllDeptByUserId(@FieldMap Map<String, Object> params);

    //获取部门人员
    @FormUrlEncoded
    @POST("manage-service/app/dept/getUserByDeptId")
    Observable<BasicResponse<ArrayList<DeptBean.UserVO>>> getUserByDeptId(@FieldMap Map<String, Object> params);

    //获取用户全部功能列表
    @FormUrlEncoded
    @POST("manage-service/app/dept/getUserWorkModule")
    Observable<BasicResponse<List<UserWorkModuleBean>>> getUserWorkModule(@FieldMap Map<String, Object> params);

    //获取用户常用功能列表
    @FormUrlEncoded
    @POST("manage-service/app/flowUserModule/getUserCommonModules")
    Observable<BasicResponse<List<UserWorkModuleBean>>> getUserCommonModules(@FieldMap Map<String, Object> params);

    //获取用户流程全部功能列表
    @FormUrlEncoded
    @POST("manage-service/app/flowUserModule/getUserFlowModuleList")
    Observable<BasicResponse<List<MoudleListBean>>> getUserFlowModuleList(@FieldMap Map<String, Object> params);

    //获取用户列表下的常用功能
    @FormUrlEncoded
    @POST("manage-service/app/flowUserModule/getModuleList")
    Observable<BasicResponse<List<ModelItem>>> getModuleList(@FieldMap Map<String, Object> params);

    //修改常用功能
    @FormUrlEncoded
    @POST("manage-service/app/flowUserModule/addUserCommonModule")
    Observable<BasicResponse> operationModule(@FieldMap Map<String, Object> params);

    //印章管理获取全部公司
    @FormUrlEncoded
    @POST("manage-service/seal/sealGroupList")
    Observable<BasicResponse<List<SealCompanyBean>>> sealGroupList(@FieldMap Map<String, Object> params);
    //印章管理获取名称
    @FormUrlEncoded
    @POST("manage-service/seal/sealNameList")
    Observable<BasicResponse<List<SealNameBean>>> sealNameList(@FieldMap Map<String, Object> params);
    //印章管理获取类型
    @FormUrlEncoded
    @POST("manage-service/seal/sealTypeList")
    Observable<BasicResponse<List<SealTypeBean>>> sealTypeList(@FieldMap Map<String, Object> params);
    //加班申请
    @FormUrlEncoded
    @POST("attendance-service/overtime")
    Observable<BasicResponse> overtime(@FieldMap Map<String, Object> params);
    //加班获取类型
    @FormUrlEncoded
    @POST("manage-service/leave/leaveTypeList")
    Observable<BasicResponse<List<LeaveTypeListBean>>> leaveTypeList(@FieldMap Map<String, Object> params);
    //发起流程模块
    @POST("manage-service/flowModule/initiation")
    Observable<BasicResponse> initiation(@Body Map<String, Object> params);
    /**
     * Flow list request as a body map, returning FlowBean.
     */
    @POST("manage-service/flowModule/getUserFlowList")
    Observable<BasicResponse<FlowBean>> getUserFlowList(@Body Map<String, Object> params);
    /**
     * Form-encoded lookup of one flow by its identifying fields.
     */
    @FormUrlEncoded
    @POST("manage-service/flowModule/getFlowInfoById")
    Observable<BasicResponse<FlowDetailBean>> getFlowInfoById(@FieldMap Map<String, Object> params);
    /**
     * Account rows come back as a List of AccountBean; adding uses a body map and deleting uses
     * form fields.
     */
    @FormUrlEncoded
    @POST("manage-service/flowModule/individualAccount")
    Observable<BasicResponse<List<AccountBean>>> individualAccount(@FieldMap Map<String, Object> params);
    /**
     * Body-serialized add; a status-only reply.
     */
    @POST("manage-service/flowModule/addIndividualAccount")
    Observable<BasicResponse> addIndividualAccount(@Body Map<String, Object> params);
    /**
     * Form-encoded delete; a status-only reply.
     */
    @FormUrlEncoded
    @POST("manage-service/flowModule/deleteIndividualAccount")
    Observable<BasicResponse> deleteIndividualAccount(@FieldMap Map<String, Object> params);
    /**
     * Invoice rows come back as a List of BillingBean; add and delete follow the same body and
     * form split as the account calls.
     */
    @FormUrlEncoded
    @POST("manage-service/flowModule/invoiceInformation")
    Observable<BasicResponse<List<BillingBean>>> invoiceInformation(@FieldMap Map<String, Object> params);
    /**
     * Body-serialized add of invoice details.
     */
    @POST("manage-service/flowModule/addInvoiceInformation")
    Observable<BasicResponse> addInvoiceInformation(@Body Map<String, Object> params);
    /**
     * Form-encoded delete of invoice details.
     */
    @FormUrlEncoded
    @POST("manage-service/flowModule/deleteInvoiceInformation")
    Observable<BasicResponse> deleteInvoiceInformation(@FieldMap Map<String, Object> params);
    /**
     * Flow actions are sent as a body map; only the status is returned.
     */
    @POST("manage-service/flowModule/flowOperation")
    Observable<BasicResponse> flowOperation(@Body Map<String, Object> params);
    /**
     * Form-encoded, so each amount value is sent as text in the form body.
     */
    @FormUrlEncoded
    @POST("manage-service/flowModule/repaymentAmount")
    Observable<BasicResponse> repaymentAmount(@FieldMap Map<String, Object> params);

}
