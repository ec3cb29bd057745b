// Stand-in for the buy-channel tracker SDK's user info: the buy channel and where the user came
// from.
package com.cs.bd.buytracker.data.http.model.vrf

class UserInfo(val buyChannel: String?, val userFrom: Int, val campaign: String?)
