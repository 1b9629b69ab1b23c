/*
 * Declares nothing beyond BaseActivity; the login screen's register link opens it.
 */
package cn.brivenix.activity;

public class RegisterActivity extends BaseActivity {
}
