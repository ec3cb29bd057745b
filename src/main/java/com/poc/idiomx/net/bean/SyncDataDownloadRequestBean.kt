package com.poc.idiomx.net.bean

/**
 * Request bean whose REQUEST_PATH is the endpoint path for the sync-data download.
 */
class SyncDataDownloadRequestBean : BaseRequestBean() {

    companion object {
        const val REQUEST_PATH = "/ISO1880511"
    }
}
