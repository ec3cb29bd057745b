// Stands in for the maker's ad SDK: ecpm estimates from past shows (the stand-in has none).
package com.cs.bd.ad.manager;

public class EcpmStats {
    public double estimate(int moduleId) {
        return 0;
    }
}
