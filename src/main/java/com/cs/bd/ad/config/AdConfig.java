/*
 * Holds the settings for one ad request, made by AdConfigBuilder.build() or copied from another
 * config. The builder's constructor takes context, size type, name and event listener; chained
 * setters fill in the rest, and unset fields keep the builder defaults. At construction a cache
 * window is turned into a timestamp through AdSdk.resolveTimeStamp and the timeout may be
 * remapped. passesFilters and canShow then decide per module record whether an ad may be used or
 * shown. Most fields are final; listener, context and helper can be reassigned after construction.
 */
package com.cs.bd.ad.config;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.AdSdk;
import com.cs.bd.ad.http.bean.ModuleInfoBean;
import com.cs.bd.ad.manager.AdEventHub;
import com.cs.bd.ad.params.AdLoader;
import com.cs.bd.ad.params.AdSetting;
import com.cs.bd.ad.params.AdStatistics;
import com.cs.bd.ad.params.AdTrackerConfig;

import sdk.common.utils.app.AppUtils;
import sdk.common.utils.cache.CacheStore;

/**
 * 控制广告的展示方式，广告请求过程
 */
public class AdConfig {

    public final String placementId;
    /**
     * 广告相关的唯一id
     */
    public final int sizeType;
    /**
     * 此id显示的广告数量
     */
    public final int count;
    @Deprecated
    public final boolean singleLoad;
    /**
     * 赋予广告加载来自缓存
     */
    @Deprecated
    public final boolean cacheable;
    /**
     * False for every built config, because the builder's setter stores false whatever it is
     * given.
     */
    public final boolean autoRefresh;
    @Deprecated
    /**
     * 是否提前加载下一次广告
     */
    public final boolean preloaded;

    public final boolean forceNetwork;
    @Deprecated
    public final boolean useLocalCache;
    /**
     * 展示过滤器
     */
    public final AdFilter showFilter;
    /**
     * 广告要被拦截
     */
    public final AdFilter blockFilter;
    /**
     * 定义时间戳
     */
    public final Integer cacheTime;
    /**
     * 统计策略。
     */
    public final AdStatistics statistics = new AdStatistics();
    /**
     * 设置广告加载失败后
     */
    @Deprecated
    public final boolean reloadOnFail;
    public final AdTrackerConfig trackerConfig;
    public final AdSetting adSetting;
    public final AdLoader loader;
    /**
     * Not final, so it can be replaced after construction; the copy constructor shares the same
     * listener object.
     */
    public AdEventHub.AdEventListener listener;
    public final AdEventHub.AdShowListener showListener;
    public final AdEventHub.AdClickListener clickListener;
    /**
     * Must be non-null during construction when cacheTime is null or non-positive, because the
     * package-times lookup calls getPackageName on it.
     */
    public Context context;
    @Deprecated
    public final boolean legacyFlag;
    public final boolean preloadable;
    public final boolean allowReuse;
    public final boolean layoutType;
    public final boolean enableVideo;
    public final boolean skipAllowed;
    /**
     * Builder default is 30 * 1000; the constructor may remap it for legacy configs.
     */
    public final long timeout;
    public final int maxAge;
    public final short orientation;
    public final short priority;
    public final Integer adCount;
    /**
     * Any non-null array makes canShow return false.
     */
    public final int[] sizes;
    public final String name;
    public final String tag;
    public final String adUnitId;
    public final String extraKey;
    public final CacheStore.Holder cacheHolder;
    /**
     * 失败重新加载是最大广告数
     */
    @Deprecated
    private int retryCount = -1;
    /**
     * Neither constructor sets it, so it stays null until assigned directly; AdHelper.isHandled
     * returns false while it is null.
     */
    public AdHelper helper;

    /**
     * 是否通过拦截/展示过滤器
     *
     * @param result 广告模块数据
     * @return 是否通过
     */
    public final boolean passesFilters(ModuleInfoBean result) {
        // A module passes when no block filter matches it and, if a show filter is set, that
        // filter matches; with both filters null every module passes, even null, since neither
        // filter is consulted.
        return !((blockFilter != null) && blockFilter.matches(result)) && ((showFilter == null) || showFilter.matches(result));
    }

    /**
     * 是否展示广告。
     *
     * @param result 广告模块数据
     * @return 是否展示
     */
    public final boolean canShow(ModuleInfoBean result) {
        // Adds two conditions to passesFilters: the click listener, if any, must accept the
        // module, and sizes must be null.
        return passesFilters(result) && (clickListener == null || clickListener.accepts(result)) && sizes == null;
    }


    /**
     * Copies builder values one by one, deriving only cacheTime and timeout.
     */
    private AdConfig(AdConfigBuilder builder) {
        context = builder.context;
        sizeType = builder.sizeType;
        count = builder.count;
        singleLoad = builder.singleLoad;
        cacheable = builder.cacheable;
        autoRefresh = builder.autoRefresh;
        preloaded = builder.preloaded;
        forceNetwork = builder.forceNetwork;
        useLocalCache = builder.useLocalCache;
        showFilter = builder.showFilter;
        blockFilter = builder.blockFilter;
        placementId = builder.placementId;
        // A null builder cacheTime counts as 0 days.
        int cache = (builder.cacheTime == null) ? 0 : builder.cacheTime;
        // The value is treated as days: cacheTime 3 gives now minus 3 × 86,400,000 = 259,200,000
        // ms. The 24L keeps the product in long arithmetic, so large day counts do not overflow
        // int.
        long timeStamp = System.currentTimeMillis() - cache * 24L * 60 * 60 * 1000L;
        // For zero or negative values, the first entry from AppUtils.getPackageTimes for this
        // app's own package replaces the window when that lookup returns an array; otherwise the
        // now-based value stays, so -1 would give now plus 86,400,000 ms.
        if (cache <= 0) {
            long[] times = AppUtils.getPackageTimes(context, context.getPackageName());
            if (times != null) {
                timeStamp = times[0];
            }
        }

        // The final cacheTime field holds whatever AdSdk.resolveTimeStamp returns for this
        // timestamp, not the builder's day count.
        cacheTime = AdSdk.resolveTimeStamp(context, timeStamp);
        name = builder.name;
        retryCount = builder.retryCount;
        reloadOnFail = builder.reloadOnFail;
        listener = builder.listener;
        showListener = builder.showListener;
        clickListener = builder.clickListener;
        adSetting = builder.adSetting;
        loader = builder.loader;
        trackerConfig = builder.trackerConfig;
        enableVideo = builder.enableVideo;
        if (builder.legacyFlag) {
            // For legacy configs only the untouched 30 * 1000 default is shortened: 30000 becomes
            // 3000, while 5000 stays 5000.
            timeout = (30000L == builder.timeout) ? 3000L : builder.timeout;
        } else {
            timeout = builder.timeout;
        }
        preloadable = builder.preloadable;
        sizes = builder.sizes;
        legacyFlag = builder.legacyFlag;
        allowReuse = builder.allowReuse;
        adCount = builder.adCount;
        layoutType = builder.layoutType;
        maxAge = builder.maxAge;
        tag = builder.tag;
        skipAllowed = builder.skipAllowed;
        adUnitId = builder.adUnitId;
        extraKey = builder.extraKey;
        orientation = builder.orientation;
        priority = builder.priority;
        cacheHolder = builder.cacheHolder;
    }

    /**
     * Copies each field by reference without recomputing cacheTime or timeout, so the copy shares
     * the source's sizes array, filters and listeners; statistics is a fresh AdStatistics and
     * helper is left null.
     */
    public AdConfig(AdConfig source) {
        context = source.context;
        sizeType = source.sizeType;
        count = source.count;
        singleLoad = source.singleLoad;
        cacheable = source.cacheable;
        autoRefresh = source.autoRefresh;
        preloaded = source.preloaded;
        forceNetwork = source.forceNetwork;
        useLocalCache = source.useLocalCache;
        showFilter = source.showFilter;
        blockFilter = source.blockFilter;
        placementId = source.placementId;
        cacheTime = source.cacheTime;
        name = source.name;
        retryCount = source.retryCount;
        reloadOnFail = source.reloadOnFail;
        listener = source.listener;
        showListener = source.showListener;
        clickListener = source.clickListener;
        adSetting = source.adSetting;
        loader = source.loader;
        trackerConfig = source.trackerConfig;
        enableVideo = source.enableVideo;
        timeout = source.timeout;
        preloadable = source.preloadable;
        sizes = source.sizes;
        legacyFlag = source.legacyFlag;
        allowReuse = source.allowReuse;
        adCount = source.adCount;
        layoutType = source.layoutType;
        maxAge = source.maxAge;
        tag = source.tag;
        skipAllowed = source.skipAllowed;
        adUnitId = source.adUnitId;
        extraKey = source.extraKey;
        orientation = source.orientation;
        priority = source.priority;
        cacheHolder = source.cacheHolder;
    }


    /**
     * Collects settings through chained setters that each return this, then hands itself to the
     * private AdConfig constructor. Defaults without a setter: useLocalCache, reloadOnFail,
     * allowReuse and layoutType true, timeout 30 * 1000, and maxAge, orientation, priority and
     * retryCount -1.
     */
    public static class AdConfigBuilder {
        /**
         * 广告相关的唯一id
         */
        private int sizeType;
        /**
         * 此id显示的广告数量
         */
        private int count = 0;
        private boolean singleLoad;
        /**
         * 赋予广告加载来自缓存
         */
        private boolean cacheable;
        /**
         * 赋予广告加载自动刷新
         */
        private boolean autoRefresh;
        private boolean preloaded;
        /**
         * 是否强制更新广告
         */
        private boolean forceNetwork;
        private boolean useLocalCache = true;
        /**
         * 广告ID
         */
        private String placementId;
        /**
         * 时间戳
         */
        private Integer cacheTime;
        /**
         * 广告自定义唯一标识符
         */
        private String adUnitId;
        /**
         * 标识不同模块
         */
        private String tag;
        /**
         * 统计策略
         */
        private AdTrackerConfig trackerConfig;
        /**
         * 广告配置
         */
        private AdSetting adSetting;
        private AdFilter showFilter;
        private AdFilter blockFilter;
        private AdEventHub.AdEventListener listener;
        private AdEventHub.AdShowListener showListener;
        private AdEventHub.AdClickListener clickListener;
        private Context context;
        private Integer adCount = null;
        private AdHelper helper;
        private AdLoader loader;
        public CacheStore.Holder cacheHolder;
        /**
         * 广告请求以广告位ID（sizeType）和配置的参数
         */
        private String name;
        /**
         * 重新加载最大广告数
         */
        private int retryCount = -1;
        /**
         * 失败时重新加载广告
         */
        private boolean reloadOnFail = true;
        private boolean enableVideo = false;
        private long timeout = 30 * 1000L;
        public boolean preloadable = false;
        /**
         * 广告尺寸大小
         */
        private int[] sizes = null;
        /**
         * 广告旧版本的使用
         */
        private boolean legacyFlag = false;
        private boolean allowReuse = true;
        /**
         * 广告可跳过展示
         */
        public boolean skipAllowed;
        private boolean layoutType = true;
        /**
         * 广告有效使用时间
         */
        private int maxAge = -1;
        /**
         * 广告方向
         */
        private short orientation = -1;
        /**
         * 广告优先级
         */
        private short priority = -1;
        /**
         * 渲染控制
         */
        private String extraKey;

        /**
         * 将请求中的上下文传递到广告SDK
         *
         * @param context       上下文环境env
         * @param sizeType      广告的唯一id
         * @param name          返回名表示的广告
         * @param eventListener 广告事件监听
         */
        public AdConfigBuilder(Context context, int sizeType, String name, AdEventHub.AdEventListener eventListener) {
            this.context = context;
            this.sizeType = sizeType;
            // A null or empty name falls back to the size type as text: sizeType 17 with a null
            // name gives "17".
            this.name = TextUtils.isEmpty(name) ? String.valueOf(sizeType) : name;
            this.listener = eventListener;
        }

        /**
         * 是加载广告的唯一标识符。
         *
         * @param placementId 广告的唯一id
         * @return this
         */
        public AdConfigBuilder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public AdConfigBuilder setBlockFilter(AdFilter blockFilter) {
            this.blockFilter = blockFilter;
            return this;
        }

        public AdConfigBuilder setLoader(AdLoader loader) {
            this.loader = loader;
            return this;
        }

        public AdConfigBuilder setCacheable(boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }

        public AdConfigBuilder setAutoRefresh(boolean autoRefresh) {
            // 参数被忽略，始终关闭自动刷新
            this.autoRefresh = false;
            return this;
        }

        public AdConfigBuilder setSingleLoad(boolean singleLoad) {
            this.singleLoad = singleLoad;
            return this;
        }

        public AdConfigBuilder setForceNetwork(boolean forceNetwork) {
            this.forceNetwork = forceNetwork;
            return this;
        }

        public AdConfigBuilder setShowListener(AdEventHub.AdShowListener showListener) {
            this.showListener = showListener;
            return this;
        }

        public AdConfigBuilder setTrackerConfig(AdTrackerConfig trackerConfig) {
            this.trackerConfig = trackerConfig;
            return this;
        }

        public AdConfigBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public AdConfigBuilder setCacheHolder(CacheStore.Holder holder) {
            cacheHolder = holder;
            return this;
        }

        public AdConfigBuilder setAdSetting(AdSetting adSetting) {
            this.adSetting = adSetting;
            return this;
        }

        public AdConfigBuilder setAdCount(Integer adCount) {
            this.adCount = adCount;
            return this;
        }

        /**
         * Each call makes a new AdConfig and recomputes cacheTime from the current time.
         */
        public AdConfig build() {
            return new AdConfig(this);
        }

        /**
         * Private, so code outside AdConfig must use the four-argument constructor that sets
         * context, size type, name and listener.
         */
        private AdConfigBuilder() {
        }
    }
}
