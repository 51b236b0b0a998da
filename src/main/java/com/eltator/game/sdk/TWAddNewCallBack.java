package com.eltator.game.sdk;

/**
 * Callbacks a channel registers with TWSDK.
 */
public interface TWAddNewCallBack {

    /**
     * Told once the login check has returned and TWSDK holds the user (see TWSDK.setTokenCallBack).
     */
    interface GetTokenData {
        /**
         * Takes no arguments; read the user from TWSDK.getUser().
         */
        void onGetTokenData();
    }
}
