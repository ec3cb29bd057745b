// Stands in for the maker's ad SDK: the wrapper of a BAIDU ad.
package com.cs.bd.ad.platform.wrapper.baidu;

import com.cs.bd.ad.platform.PlatformAd;
import com.cs.bd.ad.platform.wrapper.AdWrapper;

public class BaiduAdWrapper extends AdWrapper {
    public BaiduAdWrapper(PlatformAd ad) {
        super(ad);
    }
}
