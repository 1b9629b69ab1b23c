package cn.brivenix.data.param;

/**
 * Login request; NetReq posts it to loginByPhone, the path derived from the class name.
 */
public class LoginByPhoneParam extends BaseParam {
    public String phoneNo, clientid, password;
}
