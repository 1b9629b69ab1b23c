/*
 * Lets a user choose a loan amount on a slider ruler and shows the interest, management fee and
 * amount received for it, then requests a contract for that amount. The daily interest and
 * management-fee rates come from a config request. The credit range and bank card come from the
 * user held by the BaseService singleton. Each slider change stores loanAmount and recomputes
 * every displayed figure and handleFee, which submitLoan later sends along with the amount times
 * 100. When the contract reply carries a URL, ContractActivity opens, and this screen closes
 * itself on resume once the shared loanFinished flag is 1.
 */
package cn.brivenix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.brivenix.R;
import cn.brivenix.data.param.BaseParam;
import cn.brivenix.data.param.ConfigParam;
import cn.brivenix.data.param.ViewContractParam;
import cn.brivenix.data.vo.ConfigVo;
import cn.brivenix.data.vo.ViewContractVo;
import cn.brivenix.services.BaseService;
import cn.brivenix.services.https.NetReq;
import cn.brivenix.services.upload.PhotoService;
import cn.brivenix.utils.CaculateMoney;
import cn.brivenix.utils.MoneyDecimal;
import cn.brivenix.view.SliderRuler;

public class LoanNextActivity extends BaseActivity {


    @Bind(R.id._title_left)
    ImageView titleLeft;
    @Bind(R.id._title_et)
    TextView titleEt;
    @Bind(R.id.loanamount)
    TextView loanAmountTxt;
    @Bind(R.id.loannext)
    Button loannext;
    @Bind(R.id.interest_txt)
    TextView interestTxt;
    @Bind(R.id.magfee_txt)
    TextView magfeeTxt;
    @Bind(R.id.arrival_money)
    TextView arrivalMoney;
    @Bind(R.id.bank_card)
    TextView bankCard;
    @Bind(R.id.mannage_detial)
    RelativeLayout mannageDetial;
    @Bind(R.id.magfee_tv)
    TextView magfeeTv;
    @Bind(R.id.interest_tv)
    TextView interestTv;
    @Bind(R.id.magfee_btn)
    ImageView magfeeBtn;

    @Bind(R.id.textView)
    TextView textView;
    @Bind(R.id.weight_ruler)
    SliderRuler weightRuler;

    private Drawable gradationHigh;
    private Drawable gradationShort;
    private Drawable gradationHighlight;

    int loanAmount;  //滑尺选择的借款金额
    int interestDay;//日利息
    int magFeeDay;  //日管理费
    private int handleFee;  //手续费，提交合同时使用


    private String bankName, cardNumber;
    private NetReq netReq = new NetReq(this);
    private int authedCredit;     //授信额度
    private int usedCredit;     //已用额度
    private int availableCredit; //剩余额度

    MoneyDecimal moneyDecimal =new MoneyDecimal();
    float interestAmount ;  //格式化利息
    float magFeeAmount ;  //格式化管理费



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loannext);
        ButterKnife.bind(this);
        Window window = getWindow();
        setupWindow(window,true);
        setupStatusBar(window,true);
        titleEt.setText("我要借款");
        // loadConfig only starts a request, so interestDay and magFeeDay stay 0 until its callback
        // runs, and any slider change before then computes with zero rates.
        loadConfig();
        initData();
    }

    private void initData(){
        gradationHigh = getResources().getDrawable(R.drawable.gradations_high);
        gradationShort = getResources().getDrawable(R.drawable.gradations_short);
        gradationHighlight = getResources().getDrawable(R.drawable.gradations_highlight);
        // Both credit figures are integer-divided by 10000, dropping any remainder; for example
        // 25000 authed and 5000 used give 2 and 0, so availableCredit is 2.
        authedCredit = BaseService.getInstance().user.authedCredit/10000;
        usedCredit = BaseService.getInstance().user.usedCredit/10000;
        availableCredit= authedCredit - usedCredit;
        // availableCredit must be set before this call, because the ruler is sized from it.
        setupWeightRuler();
    }
    private  void loadConfig(){
        ConfigParam param =  new ConfigParam();
        param.data = new ConfigVo();
        netReq.request(param,new NetReq.NetCall() {
            @Override
            public void back(BaseParam baseParam) {
                // The callback replaces the daily rates and redraws the figures with whatever
                // loanAmount is current, so a slider choice made earlier is recalculated with the
                // loaded rates.
                onConfigLoaded((ConfigParam) baseParam);
            }
            public void onConfigLoaded(ConfigParam baseParam){
                ConfigVo.Body body = ((ConfigVo)baseParam.data).body;
                interestDay = body.interestDay;
                magFeeDay = body.magFeeDay;

                interestAmount  = moneyDecimal.toDecimal(interestDay); //格式化利息
                interestTv.setText("借款利息");
                magFeeAmount  = moneyDecimal.toDecimal(magFeeDay);  //格式化管理费
                magfeeTv.setText("管理费");
                updateAmountDisplay();
            }
        });
    }

    /**
     * Recomputes all three amounts from the current loanAmount and daily rates; it runs after
     * every slider change and again once the config arrives.
     */
    final void updateAmountDisplay(){
        CaculateMoney caculateMoney = new CaculateMoney();
        interestTxt.setText(caculateMoney.format(caculateMoney.interest(loanAmount,interestDay))+"元");
        magfeeTxt.setText(caculateMoney.format(caculateMoney.magFee(loanAmount,magFeeDay))+"元");
        arrivalMoney.setText(caculateMoney.format(caculateMoney.arrival(loanAmount,interestDay,magFeeDay))+"元");

        // handleFee takes the amount times 100, the same scaling submitLoan uses for reqMoney; for
        // loanAmount 30 the first argument is 3000.
        handleFee= moneyDecimal.calcHandleFee(loanAmount*100,interestDay, magFeeDay);

        // The bank fields are reloaded from the shared user on every call, and the last-four
        // extraction needs cardNumber to be non-null and at least four characters long.
        bankName = BaseService.getInstance().user.bankName;
        cardNumber = BaseService.getInstance().user.cardNumber;
        String lastFour = cardNumber.substring(cardNumber.length()-4);
        bankCard.setText(bankName+" （"+lastFour+"）");
    }
    private void setupWeightRuler() {
        // Only the last argument differs between the two calls: 15 when at least 15 units of
        // credit remain, otherwise 1; the first argument is availableCredit plus 2, so 20
        // available passes 22.
        if(availableCredit >= 15){
            weightRuler.init(availableCredit +2,gradationHigh,
                    gradationShort,gradationHighlight,50,9,2,15);
        }else{
            weightRuler.init(availableCredit +2,gradationHigh,
                    gradationShort,gradationHighlight,50,9,2,1);
        }
        weightRuler.setSliderChangedListener(new SliderRuler.SliderChangedListener() {
            @Override
            public void onSliderChanged(int sum) {
                // The label is the integer sum plus ".00", with the integer part at 24dp and the
                // suffix at 20dp; for sum 30 the text is "30.00", with spans covering 0–2 and 2–5.
                String integerPart = "" + sum;
                String amountText = integerPart + ".00";
                SpannableStringBuilder sp = new SpannableStringBuilder(amountText);
                sp.setSpan(new AbsoluteSizeSpan(24,true), 0, integerPart.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan(20,true), integerPart.length(), amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                loanAmountTxt.setText(sp);
                // loanAmount must be stored before updateAmountDisplay, because that method and
                // submitLoan read the field rather than the slider.
                loanAmount = sum;   //获取loanAmount,更新管理费和利息总额
                updateAmountDisplay();
            }
        });
    }


    @OnClick({R.id._title_left, R.id.magfee_btn, R.id.loannext})
    public void onViewClicked(View view) {
        Intent it;
        switch (view.getId()) {
            case R.id._title_left:
                onBackPressed();
                // The exit animation is set right after onBackPressed, so the screen slides out to
                // the right.
                this.overridePendingTransition(R.anim.donot_move, R.anim.slide_out_from_right);
                break;
            case R.id.magfee_btn:
                it = new Intent(LoanNextActivity.this, RateInquiryActivity.class);
                startActivity(it);
                this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.donot_move);
                break;
            case R.id.loannext:
                submitLoan();

                break;
        }
    }

    public void submitLoan(){
        // The loading dialog is dismissed only inside the reply callback below.
        Dialog dialog = PhotoService.createLoadingDialog(this);
        dialog.show();
        // The amount is multiplied by 100 for the request; for example 30 is sent as reqMoney
        // "3000".
        int amountInFen = loanAmount*100;
        ViewContractParam param =new ViewContractParam();
        param.data =new ViewContractVo();
        param.reqMoney = amountInFen+"";
        param.show = false;
        param.handleFee = handleFee+"";
        // The same amount and handleFee strings are also written to the shared BaseService
        // singleton.
        BaseService.getInstance().reqMoney = amountInFen+"";
        BaseService.getInstance().handleFee = handleFee+"";
        param.custId = BaseService.getInstance().user.custId;

        netReq.request(param,new NetReq.NetCall() {
            @Override
            public void back(BaseParam baseParam) {
                onContractLoaded((ViewContractParam) baseParam);

            }
            public void onContractLoaded(ViewContractParam viewContractParam){
                ViewContractVo.Body body = ((ViewContractVo)viewContractParam.data).body;
                // The contract body is stored globally before the URL check, so it replaces any
                // earlier contract even when no new screen opens.
                BaseService.getInstance().contract = body;
                dialog.dismiss();
                // ContractActivity opens only when the reply has a non-empty URL; otherwise the
                // dialog closes and the user stays on this screen.
                if(!TextUtils.isEmpty(body.url)) {

                    Intent it = new Intent(LoanNextActivity.this, ContractActivity.class);
                    startActivity(it);
                    overridePendingTransition(R.anim.slide_in_from_right,R.anim.donot_move);
                }
            }
        });

    }

    @Override
    protected void onResume(){
        super.onResume();
        // If the shared loanFinished flag is 1 when this screen returns to the foreground, it
        // finishes instead of showing the slider again.
        if(BaseService.getInstance().loanFinished==1) finish();
    }

}
