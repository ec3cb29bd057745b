/*
 * A filter made of an ordered list of rules that reports whether a module record matches any of
 * them; AdConfig holds one instance to block modules and another to allow them.
 */
package com.cs.bd.ad.config;

import com.cs.bd.ad.info.AdInfo;
import com.cs.bd.ad.http.bean.ModuleInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 代表一个广告过滤器，通常被用于 展示/拦截
 * 广告操作
 */
public class AdFilter {
    private final List<FilterRule> rules;

    AdFilter(FilterBuilder builder) {
        // The list is the builder's own, so rules added to the builder after build() also affect
        // this filter.
        rules = builder.rules;
    }

    public boolean matches(ModuleInfoBean module) {
        if (module == null) {
            return false;
        } else {
            final int sourceType = module.getSourceType();
            final int subType = module.getSubType();
            boolean result = false;
            // Rules run in insertion order and the first match ends the loop; an empty list gives
            // false. Type 0 matches key, direct or custom ads whatever their source type; other
            // types need an equal source type, with subType -1 as a wildcard: rule (3, -1) matches
            // any source-3 module, rule (3, 5) only subtype 5.
            for (FilterRule rule : rules) {
                if (rule.type == 0) {
                    result = AdInfo.isKeyAd(module) || AdInfo.isDirectAd(module) || module.isCustomAd();
                } else if (sourceType == rule.type) {
                    result = !((-1 != rule.subType) && (rule.subType != subType));
                }
                if (result) {
                    break;
                }
            }
            return result;
        }
    }

    public static class FilterRule {
        final int type;
        int subType = -1;

        public FilterRule(int type, int subType) {
            this.type = type;
            this.subType = subType;
        }
    }

    public static class FilterBuilder {
        List<FilterRule> rules = new ArrayList<>();

        public FilterBuilder addRule(FilterRule rule) {
            if (rule != null) {
                rules.add(rule);
            }
            return this;
        }

        public AdFilter build() {
            return new AdFilter(this);
        }
    }
}
