package net.sourceforge.gallarel;

/**
 * The WeChat payment request a page hands over.
 */
public class WXPayBean {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
