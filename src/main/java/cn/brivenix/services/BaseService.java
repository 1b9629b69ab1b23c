/*
 * A single shared instance holds state that outlives one screen: the server base url, the
 * logged-in user and token, the pending loan figures, the contract and two int flags the
 * activities set and read.
 */
package cn.brivenix.services;

import cn.brivenix.data.vo.LoginByPhoneVo;
import cn.brivenix.data.vo.ViewContractVo;

public class BaseService {
    private static final BaseService instance = new BaseService();

    public static BaseService getInstance() {
        return instance;
    }

    /**
     * NetReq appends the call path straight to this, so it must end with a slash.
     */
    public String serverUrl = "http://localhost:8080/";
    public LoginByPhoneVo.Body user;
    public Action action;
    public String reqMoney, handleFee;
    public ViewContractVo.Body contract;
    public int loanFinished, backToMain;

    public static class Action {
        public final String token;

        public Action(String token) {
            this.token = token;
        }
    }
}
