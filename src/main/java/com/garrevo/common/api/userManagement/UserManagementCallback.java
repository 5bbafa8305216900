/*
 * Listener that the user management helper's callbacks report to, with one method per result type
 * and onError for a failure text. onRegister serves both plain registration and register OTP
 * validation, and onOAuth serves both login and OAuth OTP validation, so the method called does
 * not tell the two paths apart.
 */
package com.garrevo.common.api.userManagement;

import com.garrevo.common.api.userManagement.menu.responses.MenuParentResponse;
import com.garrevo.common.api.userManagement.oauth.responses.OAuthOTPResponse;
import com.garrevo.common.api.userManagement.oauth.responses.OAuthResponse;
import com.garrevo.common.api.userManagement.register.responses.RegisterOTPResponse;
import com.garrevo.common.api.userManagement.register.responses.RegisterResponse;

public interface UserManagementCallback {

    void onRegister(RegisterResponse registerResponse);

    void onMenu(MenuParentResponse menuParentResponse);

    void onOAuth(OAuthResponse oAuthResponse);

    void onRegisterOtp(RegisterOTPResponse registerOTPResponse);

    void onOAuthOtp(OAuthOTPResponse oAuthOTPResponse);

    void onToken(TokenResponse tokenResponse);

    /**
     * Receives either a fixed Turkish message from the login callback or a server or exception
     * message from the other callbacks.
     */
    void onError(String error);
}
