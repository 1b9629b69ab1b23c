/*
 * Body holds the customer read from a login reply; BaseService keeps it as user.
 */
package cn.brivenix.data.vo;

public class LoginByPhoneVo {
    public Body body;

    public static class Body {
        public String custId, bankName, cardNumber;
        /** In fen. */
        public int authedCredit, usedCredit;
    }
}
