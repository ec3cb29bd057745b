/*
 * Suspends on the repository's coin-plan sync call and returns its Boolean result unchanged.
 */
package com.poc.idiomx.coroutines

import com.poc.idiomx.net.bean.AbPlanSyncRequestBean

/** Reports the "new_old_proj" plan with the value "0". */
internal class SyncPlanOffLambda(private val viewModel: IdiomViewModel) {
    suspend operator fun invoke(): Boolean {
        val bean = AbPlanSyncRequestBean()
        bean.planKey = "new_old_proj"
        // Fixed regardless of viewModel.newPlan, unlike SyncPlanOnLambda.
        bean.planValue = "0"
        return viewModel.repository.syncCoinPlanConfig(bean)
    }
}
