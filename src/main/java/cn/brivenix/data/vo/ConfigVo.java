package cn.brivenix.data.vo;

public class ConfigVo {
    public Body body;

    /**
     * An interestDay of 5 on 1500 yuan gives 0.75 yuan.
     */
    public static class Body {
        /** Parts per ten thousand of the amount. */
        public int interestDay, magFeeDay;
    }
}
