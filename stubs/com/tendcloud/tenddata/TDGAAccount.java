/*
 * Stand-in for the TalkingData game analytics SDK's account (its service can't be reached here):
 * records what it is told as log lines.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {

    public enum AccountType {
        ANONYMOUS
    }

    private TDGAAccount() {
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TalkingDataGA.TAG, "account " + accountId);
        return new TDGAAccount();
    }

    public void setAccountType(AccountType type) {
        Log.i(TalkingDataGA.TAG, "accountType " + type);
    }

    public void setGameServer(String gameServer) {
        Log.i(TalkingDataGA.TAG, "gameServer " + gameServer);
    }
}
