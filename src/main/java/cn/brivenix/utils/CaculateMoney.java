package cn.brivenix.utils;

import java.util.Locale;

/** Loan figures in yuan; the rates are parts per ten thousand of the amount. */
public class CaculateMoney {
    public double interest(int amount, int interestDay) {
        // The 10000.0 makes the division a double. The int product amount * interestDay can still
        // overflow before it. For example, 1700 * 5 / 10000.0 gives 0.85.
        return amount * interestDay / 10000.0;
    }

    public double magFee(int amount, int magFeeDay) {
        return amount * magFeeDay / 10000.0;
    }

    /** The amount less interest and management fee. */
    public double arrival(int amount, int interestDay, int magFeeDay) {
        // 1700 - 0.85 - 0.51 gives 1698.64.
        return amount - interest(amount, interestDay) - magFee(amount, magFeeDay);
    }

    public String format(double value) {
        // Locale.US keeps a dot as the decimal separator on every device.
        return String.format(Locale.US, "%.2f", value);
    }
}
