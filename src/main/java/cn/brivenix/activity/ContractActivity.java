/*
 * Adds nothing to BaseActivity, whose window, input and check helpers it inherits.
 */
package cn.brivenix.activity;

public class ContractActivity extends BaseActivity {
}
