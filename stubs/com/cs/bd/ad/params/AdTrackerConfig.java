// Stands in for the maker's ad SDK: a load parameter that an ad config carries.
package com.cs.bd.ad.params;

public class AdTrackerConfig {
}
