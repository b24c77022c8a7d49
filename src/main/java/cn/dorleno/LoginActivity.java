package cn.dorleno;

/**
 * Login screen, opened when the server reports the login expired.
 */
public class LoginActivity extends BaseActivity {
}
