/*
 * Joins are seeded once from the server with initActivityJoinAmount, then counted up one at a time
 * with markActivityJoin.
 */
package com.poc.idiomx.net.bean

/** A config whose activity the user joins on the server; it keeps the count of joins. */
interface IMarkActivity {
    fun initActivityJoinAmount(amount: Int)

    fun markActivityJoin()

    fun getActivityTypeName(crowd: String? = null): String?
}
