/*
 * Body carries the contract page url, which BaseService keeps as contract.
 */
package cn.brivenix.data.vo;

public class ViewContractVo {
    public Body body;

    public static class Body {
        public String url;
    }
}
