/*
 * A reusable task that shows the withdraw_error1 toast when it runs.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import com.dorrofen.miaoshou.R
import com.poc.idiomx.AppUtils.showToast

internal object ShowErrorToast : Function0<Unit> {
    override fun invoke() {
        showToast(R.string.withdraw_error1)
    }
}
