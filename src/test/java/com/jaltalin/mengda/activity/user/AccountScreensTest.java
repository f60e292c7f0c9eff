/*
 * Walks the account flows through their screens against the server that ScreenTestBase starts:
 * login and how it is kept, logout, registration and password reset through the verification
 * screen, and refused entries. Login state lives in the static UserInfoConstant.USER_INFO_BEAN and
 * in the shared-preference keys "userName" and "upwd", which the tests read directly. Registration
 * and reset chain their screens with follow, and each screen starts the next only after the server
 * accepts the step.
 */
package com.jaltalin.mengda.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.main.HomePageActivity;
import com.jaltalin.mengda.activity.other.SettingActivity;
import com.jaltalin.mengda.activity.other.VerificationCodeActivity;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.dravilia.core.utils.XJYShareDataUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in and out, registering and a forgotten password, through the screens against the stand-in server. */
public class AccountScreensTest extends UserScreenTestBase {

    /**
     * The application context used to read shared preferences and string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void logInIsKeptForTheNextStart() throws Exception {
        logIn("mengda", "123456");
        // Account mengda is user 1, with auth result 2.
        assertEquals(1, UserInfoConstant.USER_INFO_BEAN.userId);
        assertEquals(2, UserInfoConstant.USER_INFO_BEAN.authResult);

        // Clearing the in-memory user leaves only what the login stored. Opening the home screen
        // must log in again from that data, and it does so asynchronously, hence the wait.
        UserInfoConstant.USER_INFO_BEAN = null;
        open(HomePageActivity.class, null);
        waitFor(UserInfoConstant::isLogin);
        assertEquals("mengda", UserInfoConstant.USER_INFO_BEAN.userName);
    }

    @Test
    public void logOutForgetsTheUser() throws Exception {
        logIn("mengda", "123456");
        SettingActivity settings = open(SettingActivity.class, null);
        View logout = settings.findViewById(R.id.logout_btn);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        // Logout takes effect only after the confirm dialog is accepted. The user, both stored
        // keys and the logout button are then gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        assertNull(UserInfoConstant.USER_INFO_BEAN);
        assertNull(XJYShareDataUtils.getSharedStringData(app, "userName"));
        assertNull(XJYShareDataUtils.getSharedStringData(app, "upwd"));
        assertEquals(View.GONE, logout.getVisibility());
    }

    @Test
    public void registerWithTheTextedCode() throws Exception {
        RegisterMemberActivity register = open(RegisterMemberActivity.class, null);
        type(register, R.id.input_box_edit_text, "13900000009");
        click(register, R.id.commit_btn);
        VerificationCodeActivity verify = follow(register, VerificationCodeActivity.class);
        // The code is taken from smsCode for the same number the register screen was given.
        type(verify, R.id.verification_code_edit_text, smsCode("13900000009"));
        click(verify, R.id.verification_next_btn);
        PerfectInformationActivity details = follow(verify, PerfectInformationActivity.class);
        type(details, R.id.user_name_edit_text, "newcomer");
        type(details, R.id.password_edit_text, "secret1");
        type(details, R.id.re_password_edit_text, "secret1");
        click(details, R.id.complete_register_btn);
        // Completing registration opens the login screen, where the new account logs in and
        // carries the registered phone.
        logIn(follow(details, UserLoginActivity.class), "newcomer", "secret1");
        assertEquals("13900000009", UserInfoConstant.USER_INFO_BEAN.phone);

        // Going back unwinds the chain: the verification screen ends with RESULT_OK, and then the
        // register screen finishes too.
        back(verify, details);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        back(register, verify);
        assertTrue(register.isFinishing());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        ForgetPasswordActivity forgot = open(ForgetPasswordActivity.class, null);
        type(forgot, R.id.input_box_edit_text, "13800000002");
        click(forgot, R.id.commit_btn);
        VerificationCodeActivity verify = follow(forgot, VerificationCodeActivity.class);
        type(verify, R.id.verification_code_edit_text, smsCode("13800000002"));
        click(verify, R.id.verification_next_btn);
        ResetPasswordActivity reset = follow(verify, ResetPasswordActivity.class);
        type(reset, R.id.new_password_edit_text, "changed9");
        type(reset, R.id.re_password_edit_text, "changed9");
        click(reset, R.id.reset_password_btn);
        // Number 13800000002 belongs to account xiaoli, user 2, which now logs in with the new
        // password.
        logIn(follow(reset, UserLoginActivity.class), "xiaoli", "changed9");
        assertTrue(reset.isFinishing());
        assertEquals(2, UserInfoConstant.USER_INFO_BEAN.userId);
    }

    @Test
    public void wrongEntriesAreRefusedAndGoNoFurther() throws Exception {
        UserLoginActivity login = open(UserLoginActivity.class, null);
        type(login, R.id.account_edit_text, "mengda");
        type(login, R.id.password_edit_text, "654321");
        click(login, R.id.login_btn);
        // A wrong password shows the error toast, keeps the login screen open and stores nothing.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing() || UserInfoConstant.isLogin());
        assertNull(XJYShareDataUtils.getSharedStringData(app, "userName"));

        // Registering an existing number and resetting the password for an unregistered number are
        // each refused with their own toast.
        RegisterMemberActivity register = open(RegisterMemberActivity.class, null);
        type(register, R.id.input_box_edit_text, "13800000001");
        click(register, R.id.commit_btn);
        waitFor(() -> app.getString(R.string.phone_is_exist_str).equals(ShadowToast.getTextOfLatestToast()));

        ForgetPasswordActivity forgot = open(ForgetPasswordActivity.class, null);
        type(forgot, R.id.input_box_edit_text, "13900000009");
        click(forgot, R.id.commit_btn);
        waitFor(() -> app.getString(R.string.phone_unregister_str).equals(ShadowToast.getTextOfLatestToast()));

        // pageType 0 opens verification for a number directly, and the screen sends a code when it
        // opens, as its toast confirms.
        VerificationCodeActivity verify = open(VerificationCodeActivity.class,
                new Intent(app, VerificationCodeActivity.class).putExtra("phoneNumber", "13900000009").putExtra("pageType", 0));
        waitFor(() -> app.getString(R.string.verification_code_sent_str).equals(ShadowToast.getTextOfLatestToast()));
        // The typed code is chosen to differ from the real one: "111111" if the real code is
        // "000000", and "000000" otherwise.
        type(verify, R.id.verification_code_edit_text, smsCode("13900000009").equals("000000") ? "111111" : "000000");
        click(verify, R.id.verification_next_btn);
        waitFor(() -> app.getString(R.string.verification_code_error_str).equals(ShadowToast.getTextOfLatestToast()));
        // None of the refused screens may have started a next screen.
        assertNull(nextStarted(register));
        assertNull(nextStarted(forgot));
        assertNull(nextStarted(verify));
    }
}
