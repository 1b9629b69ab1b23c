/*
 * Inherits everything from BaseActivity; the loan screen's rate button opens it.
 */
package cn.brivenix.activity;

public class RateInquiryActivity extends BaseActivity {
}
