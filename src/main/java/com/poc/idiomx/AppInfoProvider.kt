/*
 * Gives access to the current user's id and access token.
 */
package com.poc.idiomx

/**
 * What the rest of the app may ask of the current user without knowing where it is kept.
 */
interface AppInfoProvider {
    fun getUserId(): String
    fun getToken(): String
}
