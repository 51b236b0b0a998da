package com.eltator.game.sdk;

import com.eltator.game.sdk.verify.TwUser;

/**
 * Receives what TWSDK hears from the login check and from the channel: onAuthResult with the
 * verified user (or a failed one), onResult with a result code and its message.
 */
public interface TWSDKListener {

    /**
     * user.isSuc() is false when the check failed.
     */
    void onAuthResult(TwUser user);

    void onResult(int code, String msg);
}
