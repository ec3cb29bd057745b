package com.poc.idiomx.coroutines

import androidx.lifecycle.ViewModel

class UserViewModel : ViewModel() {
    private var userId = ""
    private var token = ""

    fun getUserId(): String = userId

    fun getToken(): String = token
}
