/*
 * Shared string constants: two credential values, a distribution host with port, and four key
 * names for incoming uid, bid, sid and from values.
 */
package com.pelmevia.eques;

public class AppConstants {

    public static final String KEYID ="YOUR_KEY_ID";
    public static final String DISTRIBUTE_URL="thirdparty.ecamzone.cc:8443";
    public static final String EQUES_APPKEY="YOUR_APP_KEY";
    /**
     * These four values are key names rather than data, so anything storing or reading those
     * values must use the same text.
     */
    public static final String INCOMING_UID ="inComingUid";
    public static final String INCOMING_BID ="inComingBid";
    public static final String INCOMING_SID ="inComingSid";
    public static final String INCOMING_FROM ="inComingFrom";
}
