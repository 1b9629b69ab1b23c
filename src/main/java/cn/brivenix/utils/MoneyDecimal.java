package cn.brivenix.utils;

public class MoneyDecimal {
    /** Fen to yuan. */
    public float toDecimal(float value) {
        return value / 100;
    }

    /** Interest plus management fee of an amount in fen, rounded to whole fen. */
    public int calcHandleFee(int amountInFen, int interestDay, int magFeeDay) {
        // The cast makes the multiplication a double. For example, 170000 fen at 5 + 3 gives 136
        // fen.
        return (int) Math.round(amountInFen * (double) (interestDay + magFeeDay) / 10000);
    }
}
