/*
 * Room entity for one user row keyed by userId, holding the tokens and the registration flag.
 * coinInfoData lives only in memory, so each loaded UserBean starts with an empty holder.
 */
package com.poc.idiomx.persistence.db;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.poc.idiomx.net.bean.CoinInfo;

@Entity(tableName = "user")
public class UserBean {
    @PrimaryKey
    @NonNull
    public String userId = "";
    public String userType = "";
    public String accessToken = "";
    public String refreshToken = "";
    public String serverUserId = "";
    public boolean hasRegistered;

    /** The user's coin balance as the server last gave it; not stored. */
    @Ignore
    public final MutableLiveData<CoinInfo> coinInfoData = new MutableLiveData<>();

    /**
     * Returns the same holder every time, so observers attached to it see every later value set on
     * this object.
     */
    public MutableLiveData<CoinInfo> getCoinInfoData() {
        return coinInfoData;
    }
}
