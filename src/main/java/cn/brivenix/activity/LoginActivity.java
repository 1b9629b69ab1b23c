/*
 * Signs a user in by phone number and password. The two fields are checked for presence and
 * format, the password is encrypted together with the phone number, and a login request is sent. A
 * reply with code "0000" installs a token-based action and the returned user body on the
 * BaseService singleton, then replaces this screen with MainActivity. Any other code shows the
 * server message and replays the login layout animation through the handler's message 2. The
 * handler's message 1 sends the same request with the phone number taken from msg.obj, without the
 * field checks.
 */
package cn.brivenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.brivenix.R;
import cn.brivenix.data.param.BaseParam;
import cn.brivenix.data.param.LoginByPhoneParam;
import cn.brivenix.data.vo.LoginByPhoneVo;
import cn.brivenix.services.BaseService;
import cn.brivenix.services.encrpty.Encrpty;
import cn.brivenix.services.https.NetReq;
import cn.brivenix.services.push.Push;
import cn.brivenix.utils.PatternMatch;
import cn.brivenix.utils.ToastUtlis;

import java.util.concurrent.ArrayBlockingQueue;

public class LoginActivity extends BaseActivity {
    @Bind(R.id.user_account_et)
    EditText userAccountEt;
    @Bind(R.id.user_password_et)
    EditText userPasswordEt;
    Handler handler;
    @Bind(R.id.user_account_ll)
    LinearLayout userAccountLl;
    @Bind(R.id.user_password_ll)
    LinearLayout userPasswordLl;
    @Bind(R.id.tv_error)
    TextView tvError;
    /**
     * Compared with the response type after login; the request is always sent with it.
     */
    private final int loginType = 1;
    @Bind(R.id.user_login_tv)
    TextView userLoginTv;
    @Bind(R.id.register_tv)
    TextView registerTv;
    @Bind(R.id.line1)
    TextView line1;
    @Bind(R.id.forget_password_tv)
    TextView forgetPasswordTv;
    @Bind(R.id.iv_clear_phone)
    ImageView ivClearPhone;
    @Bind(R.id.user_account)
    ImageView userAccount;
    @Bind(R.id.user_password)
    ImageView userPassword;
    @Bind(R.id.iv_clear_password)
    ImageView ivClearPassword;
    @Bind(R.id.login_ll)
    LinearLayout loginLl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        Window window = getWindow();
        setupWindow(window,true);
        setupStatusBar(window,true);



        // Each input is paired with the shared error label and its own clear icon, and the clear
        // icons also empty their fields in onViewClicked.
        bindInputWatcher(userAccountEt, tvError,ivClearPhone);
        bindInputWatcher(userPasswordEt,tvError,ivClearPassword);

        // The handler is created with no explicit looper while onCreate runs, so it handles its
        // messages on the main thread.
        handler = new Handler(){
            public void handleMessage(Message msg){
                switch(msg.what){
                    case 1://调用登录接口
                        // Message 1 reads the password from the field at handling time, but the
                        // phone number comes from msg.obj, which must be a String.
                        String userPassword = userPasswordEt.getText().toString().trim();
                        loginLl.setAnimation(AnimationUtils.loadAnimation(LoginActivity.this,R.anim.login_anim));
                        LoginByPhoneParam phoneParam = new LoginByPhoneParam();
                        phoneParam.data = new LoginByPhoneVo();
                        phoneParam.phoneNo =(String )msg.obj;
                        // The push client id is read and Push started here too, so both login
                        // paths send a clientid.
                        String clientId  = Push.getClientId(LoginActivity.this);
                        Push.start(LoginActivity.this);
                        phoneParam.clientid = clientId ;
                        phoneParam.password = Encrpty.encrypt(phoneParam.phoneNo,userPassword);
                        sendLoginRequest(phoneParam, loginType);
                        break;
                    // Message 2 only restarts the login layout animation; the failure branch of
                    // sendLoginRequest posts it.
                    case 2:
                        loginLl.setAnimation(AnimationUtils.loadAnimation(LoginActivity.this,R.anim.login_anim));
                        break;
                }
            }
        };
    }

    @OnClick({R.id.iv_clear_phone, R.id.iv_clear_password, R.id.user_login_tv, R.id.register_tv, R.id.forget_password_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.iv_clear_phone:
                userAccountEt.setText("");
                break;
            case R.id.iv_clear_password:
                userPasswordEt.setText("");
                break;
            case R.id.user_login_tv:
                String userPassword = userPasswordEt.getText().toString().trim();
                String userAccount = userAccountEt.getText().toString().trim();
                // A new queue is built on each tap, with capacity for exactly the four checks
                // added below.
                checkQueue = new ArrayBlockingQueue<>(4);
                addCheck("请输入手机号码", userAccount);
                addCheck("请输入密码", userPassword);
                String clientId  = Push.getClientId(this);
                Push.start(this);
                boolean isMobile = PatternMatch.getInstance().isMobile(userAccount);
                boolean isPassword = PatternMatch.getInstance().isPassword(userPassword);
                addCheck("你输入的手机号码有误", isMobile);
                addCheck("你输入的密码格式有误", isPassword);


                // The request is built and sent only when checkAll, given tvError, returns true;
                // otherwise nothing is sent.
                if (checkAll(tvError)) {
                    LoginByPhoneParam phoneParam = new LoginByPhoneParam();
                    phoneParam.data = new LoginByPhoneVo();
                    phoneParam.phoneNo = userAccount;
                    phoneParam.clientid = clientId;
                    // Only the result of Encrpty.encrypt, computed over both the phone number and
                    // the password, goes into the request.
                    phoneParam.password = Encrpty.encrypt(phoneParam.phoneNo, userPassword);
                    sendLoginRequest(phoneParam, loginType);
                    break;
                }
                break;
            case R.id.register_tv:
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.forget_password_tv:
                Intent forgetIntent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(forgetIntent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // When backToMain is 1, back opens MainActivity, resets the flag to 0 and closes this
        // screen with result left false. Otherwise back just closes the screen and reports the key
        // as handled, and every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (BaseService.getInstance().backToMain == 1) {
                Intent it = new Intent(LoginActivity.this, MainActivity.class);
                this.startActivity(it);
                BaseService.getInstance().backToMain = 0;
                LoginActivity.this.finish();
            } else {
                LoginActivity.this.finish();
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private <T extends BaseParam> void sendLoginRequest(T param, int type) {
        // A new NetReq is created for each login attempt.
        NetReq netReq = new NetReq(this);

        netReq.request(param, new NetReq.NetCall() {
            @Override
            public void back(BaseParam baseParam) {
                LoginByPhoneVo.Body loginByPhoneVoBody = ((LoginByPhoneVo) baseParam.data).body;
                // Only code "0000" counts as success; any other code shows baseParam.msg as a
                // toast and posts message 2.
                if (baseParam.code.equals("0000")) {
                    switch (baseParam.type) {
                        // loginType can be a case label only because it is final and initialized
                        // with a constant. Type 1 stores a new Action built from the reply token
                        // and the user body. Any other type skips that step but still opens
                        // MainActivity and finishes this screen.
                        case loginType:
                            BaseService.getInstance().action = new BaseService.Action(baseParam.token);
                            BaseService.getInstance().user = loginByPhoneVoBody;
                    }
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    LoginActivity.this.finish();
                } else {
                    ToastUtlis.show(LoginActivity.this, baseParam.msg);
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }


}
