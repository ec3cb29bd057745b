package com.poc.idiomx.coroutines

import com.poc.idiomx.net.bean.AbPlanSyncRequestBean

/** Reports the "new_old_proj" plan with "1" when the view model is on the new plan, else "0". */
internal class SyncPlanOnLambda(private val viewModel: IdiomViewModel) {
    suspend operator fun invoke(): Boolean {
        val bean = AbPlanSyncRequestBean()
        bean.planKey = "new_old_proj"
        // Same key as the off variant; only here can the value become "1", via isNewPlan.
        bean.planValue = (if (viewModel.newPlan) "1" else "0")
        return viewModel.repository.syncCoinPlanConfig(bean)
    }
}
