/*
 * Supplies the UserViewModel for a lazy delegate, fetching it from AppViewModelProvider's provider
 * when first invoked.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.UserViewModel

internal object UserViewModelInitializer : Function0<UserViewModel> {
    override fun invoke(): UserViewModel {
        return AppViewModelProvider.getProvider().get(UserViewModel::class.java)
    }
}
