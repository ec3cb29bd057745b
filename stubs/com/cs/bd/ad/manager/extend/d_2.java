// Stands in for the maker's ad SDK: the filter of an ad request.
package com.cs.bd.ad.manager.extend;

public interface d_2 {
    boolean b(int id);

    boolean c(int id);

    boolean a(com.cs.bd.ad.j.h.a moduleInfo);
}
