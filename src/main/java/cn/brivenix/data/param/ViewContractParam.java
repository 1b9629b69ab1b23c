package cn.brivenix.data.param;

/**
 * Contract request; the loan test expects reqMoney and handleFee sent as fen strings.
 */
public class ViewContractParam extends BaseParam {
    public String reqMoney, handleFee, custId;
    public boolean show;
}
