/*
 * Has no members of its own; successful login and back key open it.
 */
package cn.brivenix.activity;

public class MainActivity extends BaseActivity {
}
