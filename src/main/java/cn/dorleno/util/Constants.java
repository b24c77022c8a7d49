/*
 * Static, non-final values shared across the app: the server base address, the agent id and key,
 * and the path of each server call.
 */
package cn.dorleno.util;

/**
 * Server address, agent credentials and the server's paths.
 */
public class Constants {
    /** Server base address; the system property "dorleno.server" points it elsewhere. */
    public static String server_host = System.getProperty("dorleno.server", "http://localhost:8090");
    public static String server_agent_id = "10001";
    public static String server_md5key = "dorleno2016";

    /**
     * Each path has a leading slash and no host, so it is relative to server_host.
     */
    public static String server_sendsms_url = "/sendSms";
    public static String server_queryMerLiqCard_url = "/queryMerLiqCard";
    public static String server_queryMerBal_url = "/queryMerBal";
    public static String server_queryMerInfo_url = "/queryMerInfo";
    public static String server_doReg_url = "/doReg";
    public static String server_doRecvQrCode_url = "/doRecvQrCode";
    public static String server_createtgqrcode_url = "/createTgQrCode";
    public static String server_extSysLogin_url = "/extSysLogin";
    public static String new_createpay_url = "/createPay";
}
