/*
 * Holds fields every request shares; NetReq fills code, msg, type and token from replies.
 */
package cn.brivenix.data.param;

public class BaseParam {
    public Object data;
    public String code, msg, token;
    public int type;
}
