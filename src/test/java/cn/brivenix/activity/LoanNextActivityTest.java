/*
 * Robolectric tests of the loan screen against the shared stub server, reusing LoginActivityTest's
 * server, await, click and started helpers. Each test seeds BaseService with a user whose
 * authorised credit it picks and 100000 fen already used, builds the activity and waits for
 * interestTv's label text. Ruler input is a DOWN and UP pair measured from the ruler's middle, and
 * the tests check the amount, fees, arrival money, card text, the contract request and when the
 * screen closes.
 */
package cn.brivenix.activity;

import static cn.brivenix.activity.LoginActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.brivenix.R;
import cn.brivenix.data.vo.LoginByPhoneVo;
import cn.brivenix.services.BaseService;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoanNextActivityTest {
    ActivityController<LoanNextActivity> controller;
    LoanNextActivity activity;

    void open(int authedCredit) throws Exception {
        useServer();
        BaseService service = BaseService.getInstance();
        // BaseService is one instance for all tests, so a contract left by an earlier test would
        // satisfy the contract test's await at once.
        service.contract = null;
        // usedCredit 100000 fen is 1000 yuan, so authorised 500000 leaves 4000 yuan, matching the
        // 4000.00 the long drag stops at; cardNumber's last four digits, 5678, appear in the card
        // text.
        service.user = new Gson().fromJson("{custId:C1001,bankName:招商银行,cardNumber:'6225880212345678',usedCredit:100000,authedCredit:"
                + authedCredit + "}", LoginByPhoneVo.Body.class);
        controller = Robolectric.buildActivity(LoanNextActivity.class).setup();
        activity = controller.get();
        await(() -> "借款利息".equals(text(activity.interestTv)));
    }

    void touch(float downFromMiddle, float upFromMiddle) {
        float middle = activity.weightRuler.getWidth() / 2f;
        // With no MOVE between the two events, the UP alone decides drag or tap in SliderRuler.
        activity.weightRuler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, middle + downFromMiddle, 9, 0));
        activity.weightRuler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, middle + upFromMiddle, 9, 0));
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void opensWithRatesAtMarkFifteenUpToTheCredit() throws Exception {
        open(500000);
        assertEquals("我要借款", text(activity.titleEt));
        assertEquals("管理费", text(activity.magfeeTv));
        assertEquals("1500.00", text(activity.loanAmountTxt));
        assertEquals("0.75元", text(activity.interestTxt)); // 1500 x 5 / 10000
        // A 5000 px drag left is far more than the credit allows, so the amount stops at 4000.00.
        touch(0, -5000);
        assertEquals("4000.00", text(activity.loanAmountTxt));
    }

    @Test
    public void smallCreditStartsAtMarkOne() throws Exception {
        // With 2000 yuan authorised and 1000 used, the ruler starts lower, at 100 yuan.
        open(200000);
        assertEquals("100.00", text(activity.loanAmountTxt));
    }

    @Test
    public void draggingAndTappingUpdateEveryFigure() throws Exception {
        open(500000);
        // UP 100 px left of DOWN counts as a drag, moving two marks up from 1500 to 1700.
        touch(0, -100);
        Spanned amount = (Spanned) activity.loanAmountTxt.getText();
        assertEquals("1700.00", amount.toString());
        AbsoluteSizeSpan[] spans = amount.getSpans(0, 7, AbsoluteSizeSpan.class);
        // The first size span covers the four digits before the point at size 24; the next, at 20,
        // covers the rest.
        assertEquals(4, amount.getSpanEnd(spans[0]));
        assertEquals(24, spans[0].getSize());
        assertEquals(20, spans[1].getSize());
        // 1700 yuan at 5 and 3 parts per ten thousand
        assertEquals("0.85元", text(activity.interestTxt));
        assertEquals("0.51元", text(activity.magfeeTxt));
        // 1700 less 0.85 and 0.51 leaves 1698.64.
        assertEquals("1698.64元", text(activity.arrivalMoney));
        // Bank name, then the last four digits of cardNumber.
        assertEquals("招商银行 （5678）", text(activity.bankCard));
        // DOWN and UP at the same spot, 50 px left of middle, is a tap one mark lower.
        touch(-50, -50);
        assertEquals("1600.00", text(activity.loanAmountTxt));
    }

    @Test
    public void rateButtonAndBackArrow() throws Exception {
        open(500000);
        click(activity.magfeeBtn);
        // started reads the next intent Robolectric recorded for this activity.
        assertEquals(RateInquiryActivity.class, started(activity));
        click(activity.titleLeft);
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_out_from_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void nextSendsAmountAndFeeThenOpensContract() throws Exception {
        open(500000);
        touch(0, -100);
        activity.loannext.performClick();
        // The loading dialog must be up while the request runs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Waits for the reply to fill contract and for the dialog to close.
        await(() -> BaseService.getInstance().contract != null && !dialog.isShowing());
        // The server is shared, so only the last recorded request belongs to this test.
        JsonObject sent = server.contracts.get(server.contracts.size() - 1);
        // Amounts go in fen: 1700 yuan is 170000, and 170000 x (5 + 3) / 10000 = 136.
        assertEquals("170000", sent.get("reqMoney").getAsString());
        assertEquals("136", sent.get("handleFee").getAsString());
        assertEquals("C1001", sent.get("custId").getAsString());
        assertFalse(sent.get("show").getAsBoolean());
        assertEquals("170000", BaseService.getInstance().reqMoney);
        assertEquals(ContractActivity.class, started(activity));
    }

    @Test
    public void returningAfterFinishedLoanCloses() throws Exception {
        open(500000);
        BaseService.getInstance().loanFinished = 1;
        controller.pause().resume();
        // Reset before the assertion so later tests start with the flag cleared.
        BaseService.getInstance().loanFinished = 0;
        assertTrue(activity.isFinishing());
    }
}
