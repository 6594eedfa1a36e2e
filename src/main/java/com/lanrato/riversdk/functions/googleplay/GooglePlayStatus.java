/*
 * Integer status codes passed to FunctionCallback by the Google Play helpers: SUCCESS marks
 * success, the 10000 range covers cancellation, network, service and billing failures, and the
 * 80000 range covers Google sign-in and sign-out failures.
 */
package com.lanrato.riversdk.functions.googleplay;

public final class GooglePlayStatus {
    public static final int SUCCESS = 1;

    public static final int NETWORK_EXCEPTION = 10001;
    public static final int SERVICE_EXCEPTION = 10002;

    /**
     * BillingApi reports USER_CANCELED when a purchase result carries response 1 or -1005.
     */
    public static final int USER_CANCELED = 10000;

    public static final int PURCHASE_INIT_EXCEPTION = 10003;
    public static final int PURCHASE_QUERY_EXCEPTION = 10004;
    public static final int PURCHASE_BILLING_EXCEPTION = 10005;
    public static final int PURCHASE_CONSUME_EXCEPTION = 10006;
    public static final int PURCHASE_PRODUCTID_NULL = 10007;

    public static final int GOOGLE_SIGNIN_FAILED = 80002;
    public static final int GOOGLE_SIGNIN_ERROR = 80003;
    public static final int GOOGLE_SIGNIN_UNVALIABLE = 80004;
    public static final int GOOGLE_SERVER_CLIENT_ID_NULL = 80005;
    public static final int GOOGLE_SERVICE_CONNECT_FAILED = 80006;

    public static final int GOOGLE_SIGNOUT_FAILED = 80006;
    public static final int GOOGLE_SIGNOUT_ERROR = 80007;
}
