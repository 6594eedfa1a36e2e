/*
 * Static methods whose bodies are empty or return a fixed value, so each signature can be called
 * without reaching any service. The one string getter returns null, each boolean query returns
 * false, and each void method returns at once without reading its arguments or changing any state.
 */
package com.selranex.zombie;

import android.content.Context;

/*
* 本类收集了用不到的函数接口
* 遇到不好分类的函数，先放在这里
*/
public class CppCallJavaDeprecated {

    //-----------------------------------------------------------------------

    public static String getAppsFlyerUID() {
        // Returns null rather than an empty string, so a caller must check for null before using
        // the value.
        return null;
    }

    // region Like
    public static void showLike() {
    }

    /**
     * The context argument is never read, and no button is created.
     */
    public static void createLikeButton(final Context context) {
    }

    /**
     * Always false, whatever the caller's state, with no side effects.
     */
    public static boolean pressLikeButton() {
        return false;
    }

    public static void hideLike() {
    }

    // endregion

    // region Login
    public static boolean Login() {
        // No login attempt is made and no state changes, so isLogin below also keeps returning
        // false.
        return false;
    }

    public static void callFacebookLogout() {
    }

    public static void getFriendsList() {
    }

    public static void inviteFriends() {
    }

    public static void getAppRequestList() {
    }
    // endregion

    // region ME

    public static void requestForMeInfo() {
    }

    // endregion

    // region FanPage & facebook

    public static void appInvite(String inviteLink) {
    }

    public static void showFansWall() {
    }

    public static boolean isLogin() {
        return false;
    }

    /**
     * Every permission string is reported as not granted, null included, since the argument is
     * never read.
     */
    public static boolean facebookHasGranted(final String permission) {
        return false;
    }

    public static void facebookPostAction(final String actionNamespace,
            final String action, final String audience) {
    }

    /**
     * All six request arguments are ignored; no request is built or sent.
     */
    public static void facebookPostMethod(final String httpMethod,
            final String urlSuffix, final String requestkey,
            final String graphPath, final String postMessageField,
            final String postMessageValue) {
    }

    public static void checkIsGameFans_FB() {
    }

    /**
     * Unlike CppCallJava.showToast, these overloads show nothing, for either a text or a resource
     * id.
     */
    public static void showToast(final String msg) {
    }

    public static void showToast(final int resId) {
    }

    public static void rePublishFeedDialog() {
    }

    /**
     * No callback is made with the callBack name or guid passed here.
     */
    public static void publishFeedDialog(final String name,
            final String caption, final String description, final String userMsg,
            final String userData, final int guid, final String callBack) {

    }

    public static void fbShareBattleReportScreenShot(String sharePath,
            String urlObject, String fullshare_des, String title, String img) {
    }

    /**
     * The share methods read none of their paths or texts, so a missing file or null value raises
     * no error here.
     */
    public static void ShareMessage(String imgPath, String title, String des,
            String id) {
    }

    public static void SharePhotos(String dirPath, String picName) {
    }
    // endregion

    // region Facebook event

    public static void fbEventCompletedRegistration() {
    }

    public static void fbEventCompletedTutorial() {
    }

    public static void fbEventAchievedLevel(int level) {
    }

    public static void fbEventPurchase(String usd_cost, String iap_type) {
    }
    // endregion

    // region App Stat
    public static void appPurchaseItem(int spend, int spend_type,
            int user_level, int item_id, String item_Name, int realCost,
            int level, int checked_out_flag, String entrance) {

    }

    /**
     * Each event-recording method from here on discards its arguments, so no value passed is
     * checked, stored or sent.
     */
    public static void appEventShareLog(String share_way, int user_level,
            int user_castle, String share_content) {
    }

    public static void appEventFBEntrance(String share_way) {
    }

    public static void appEventSpeedUp(int spend, int spend_type,
            int user_castle, int spend_type2) {
    }

    public static void appEventGiftPackage(String entrance, String item_name,
            int item_id, int user_castle, int user_level) {
    }

    public static void appEventHireWorker(int user_castle, int user_level) {
    }

    public static void appEventLevelUp(int user_level) {
    }

    public static void appEventPushLotteryResult(int hasLottery) {
    }

    public static void appEventSdCardUnAvable(String url) {
    }

    public static void appEventException(String exceptionMessage,
            String eventName, String networkInfo, String commandName) {
    }

    public static void appEventAllianceHonorExchange(String goodsId,
            int spend, int spend_type, int user_castle, int user_level) {
    }

    public static void appEventAllianceScoreUsage(String type, int score,
            int buffType) {
    }

    public static void appEventCityEffect(int effectId, int level) {
    }
    // endregion

    private static void makeRequestMe() {

    }

    // 新手任务
    public static void questStageRd_pop(String questId) {
    }

    /**
     * The quest, reward, alliance, evaluation and advertising tracking methods take identifier
     * strings that are never read, so null or empty ids pass without error.
     */
    public static void questStageRd_click(String questId) {

    }

    public static void alOrder_open_m(String questId) {

    }

    public static void alOrder_open_w(String questId) {

    }

    public static void alOrder_cmd(String event_name, String questId) {

    }

    // 新手7天奖励
    public static void newPlayer_7rwd_pop(String questId) {

    }

    public static void newPlayer_7rwd_click(String questId) {

    }

    public static void newplayer_7rwd(String event_name, String questId) {

    }

    // 登录奖励
    public static void loginDay_7rwd_pop(String questId) {

    }

    public static void loginDay_7rwd_click(String questId) {

    }

    public static void loginDay_7rwd(String event_name, String questId) {

    }

    // 加入联盟
    public static void joinAllianceTip_close(String questId) {

    }

    public static void joinAllianceTip_open(String questId) {

    }

    public static void joinAllianceTip_join(String questId) {
    }

    public static void fbMessagerShare(String questId) {
    }

    public static void fbShareUrl(String descStr, String urlStr) {

    }

    public static void Evaluation_ok(String questId) {
    }

    public static void Evaluation_cancle(String questId) {

    }

    public static void EvaluationSuggestion_ok(String questId) {

    }

    public static void EvaluationSuggestion_cancle(String questId) {

    }

    public static void Advertising_store(String questId) {

    }

    public static void Advertising_task(String questId) {

    }

    public static void Advertising_allience(String questId) {

    }

    public static void Advertising_mail(String questId) {

    }

    public static void Advertising_setting(String questId) {

    }

    public static void Advertising_click(String adId, String adGotoId) {

    }

    /**
     * Loading-scene and network event hooks take no arguments and return at once, so calling them
     * in any order has no effect.
     */
    public static void addEvent_LoadingScene_init() {

    }

    public static void addEvent_LoadingScene_Enter() {

    }

    public static void addEvent_LoadingScene_Exit() {

    }

    public static void addEvent_NET_onGetServerStatusFailed() {

    }

    public static void addEvent_NET_onGetServerListBegin() {

    }

    public static void addEvent_NET_onGetServerList_serverInfo_err() {

    }

    public static void addEvent_NET_startConnect() {

    }

    public static void addEvent_NET_connected() {

    }

    public static void addEvent_NET_connectionLost() {

    }

    public static void addEvent_NET_loginFail() {

    }

    /**
     * These purchase entry points neither load product data nor start a payment; payment requests
     * go through CppCallJava.pay to the publish channel.
     */
    public static void loadIAPInfo(String iap_ids) {

    }

    public static void callBuyGold(String user_uid, String iap_type,
            String appData) {
    }

    /**
     * The status code is ignored, so neither a success nor a failure value changes any state.
     */
    public static void onConsumeCallback(String user_uid, int status) {

    }

    public static void callPayInit() {
    }

    public static void loadIAPInfoJNI(String iap_ids) {
    }

    /**
     * The uid is not read, and nothing is recorded.
     */
    public static void recordCmd(String user_uid) {
        
    }
}
