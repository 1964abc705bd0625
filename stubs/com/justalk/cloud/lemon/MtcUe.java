/**
 * Stand-in for the JusTalk cloud SDK's user-entity API: takes the auth code the app fetched for
 * the pending login and ends that login (LoginDelegate reports ok for a non-empty code).
 */
package com.justalk.cloud.lemon;

import com.justalk.cloud.juslogin.LoginDelegate;

public final class MtcUe {

    private MtcUe() {
    }

    public static void Mtc_UePromptAuthCode(String code) {
        LoginDelegate.finishLogin(code);
    }
}
