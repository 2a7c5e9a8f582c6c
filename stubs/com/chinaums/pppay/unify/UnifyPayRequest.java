/*
 * Stand-in for the China UMS unified-payment plug-in's request (com.chinaums.pppay.unify), which
 * no registry reachable here serves: the payment channel ("01" WeChat, "04" Alipay) and the
 * order's pay data.
 */
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
