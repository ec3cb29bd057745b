/*
 * A delayed task that puts the item's level under TurntableFragment's level key and has the
 * dialog's fragment navigate to the turntable screen with it.
 */
package com.poc.idiomx.func.main.dialog.withdraw2

import android.os.Bundle
import com.dorrofen.miaoshou.R
import com.poc.idiomx.func.turntable.TurntableFragment
import com.poc.idiomx.net.bean.IdiomTurntableInfo

internal class OpenTurntableAction(private val info: IdiomTurntableInfo, private val dlg: CoinWithdrawDlg2) : Function0<Unit> {
    override fun invoke() {
        val bundle = Bundle()
        bundle.putInt(TurntableFragment.getLevelKey(), info.getLevel())
        dlg.getFragment().navigate(R.id.action_to_turntableFragment, bundle)
    }
}
