/*
 * Uses BaseActivity as is; the login test expects login to open it.
 */
package cn.brivenix.activity;

public class ForgetPasswordActivity extends BaseActivity {
}
