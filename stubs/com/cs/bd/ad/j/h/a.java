// Stands in for the maker's ad SDK: the module info that a request filter is asked about.
package com.cs.bd.ad.j.h;

public class a {
}
