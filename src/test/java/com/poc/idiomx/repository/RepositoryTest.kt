/*
 * Checks the repositories against the StandIn server, which is started before and stopped after
 * every test. Local round trips cover word guesses, stages, prizes and cash orders. Server calls
 * cover the user value and the progress download, and a test signs in first where it needs to.
 * Failing calls are read through failure, which returns the ApiException that a call throws.
 */
package com.poc.idiomx.repository

import com.poc.idiomx.exception.ApiException
import com.poc.idiomx.StandIn
import com.poc.idiomx.persistence.db.CashOrderBean
import com.poc.idiomx.persistence.db.IdiomStageBean
import com.poc.idiomx.persistence.db.TurntablePrizeBean
import com.poc.idiomx.persistence.db.WordGuessBean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    @Before
    fun startServer() = StandIn.start()

    @After
    fun stopServer() = StandIn.stop()

    private fun signIn() = StandIn.signIn()

    /**
     * Returns the exception the block throws. If the block succeeds or throws anything other than
     * ApiException, the cast fails and the test errors.
     */
    private fun failure(block: suspend () -> Unit): ApiException =
        runBlocking { runCatching { block() }.exceptionOrNull() as ApiException }

    @Test
    fun wordGuessesAreStoredAndReadBack() {
        val repository = WordGuessRepository()
        repository.addWordGuess(WordGuessBean().apply { level = 1 })
        // Two guesses are added in level order and are expected back in the same order.
        repository.addWordGuess(WordGuessBean().apply { level = 2 })

        assertEquals(listOf(1, 2), repository.loadWordGuesses().map { it.level })
    }

    @Test
    fun userValueComesFromTheServer() {
        signIn()
        val value = runBlocking { UserValueRepository().getUserValueInfo(1, 3) }

        assertEquals(50f, value.levelXValue)
        assertEquals(120f, value.levelYValue)
    }

    @Test
    fun userValueWithoutTokenFailsWithTheServerCode() {
        // signIn is left out here, and the error code the server returns is expected on the
        // ApiException.
        val error = failure { UserValueRepository().getUserValueInfo(1, 3) }

        assertEquals(1001, error.code)
    }

    @Test
    fun userValueOfUnknownLevelIsAnEmptyAnswer() {
        signIn()
        val error = failure { UserValueRepository().getUserValueInfo(2, 4) }

        // An unknown level still throws ApiException, but with no code, which tells an empty
        // answer apart from a coded error such as 1001 above.
        assertNull(error.code)
    }

    @Test
    fun stagesAndPrizesAreStoredAndReadBack() {
        val repository = IdiomRepository()
        // Storage must start empty in each test, or this assertion fails.
        assertTrue(repository.isStageTableEmpty())
        repository.addIdiomStage(IdiomStageBean().apply { stage = 1; idioms = "[]" })
        repository.addIdiomStage(IdiomStageBean().apply { stage = 2; idioms = "[]" })
        // With stages 1 and 2 stored, the arguments (1, 5) give only stage 2.
        assertEquals(listOf(2), repository.loadIdiomStages(1, 5).map { it.stage })

        repository.addPrize(TurntablePrizeBean().apply { setLevel(3) })
        assertEquals(listOf(3), repository.getAllPrizes().map { it.level })
        // getPrize(3) is expected to return the prize of level 3 added above; deleting it leaves
        // no prizes.
        repository.deletePrize(repository.getPrize(3))
        assertTrue(repository.getAllPrizes().isEmpty())
    }

    @Test
    fun cashOrdersAreStoredUntilUploaded() {
        val repository = WithdrawRepository()
        val order = CashOrderBean().apply { cashOrderId = "o1"; index = 2 }
        // Stored under index 2, which queryCashOrderByIndex then finds.
        repository.addCashOrder(order)
        assertEquals("o1", repository.queryCashOrderByIndex(2)!!.cashOrderId)

        order.uploaded = true
        // The same object is changed and written back; once uploaded is true, the order no longer
        // appears among the orders not yet uploaded.
        repository.updateCashOrder(order)
        assertTrue(repository.listNotUploadedOrders().isEmpty())
    }

    @Test
    fun noStoredProgressIsAnEmptyProgressNotAnError() {
        signIn()
        // With nothing stored for this user, the download still returns an object rather than null
        // or an exception.
        val progress = runBlocking { IdiomRepository().syncDataDownload() }

        assertNotNull(progress)
    }
}
