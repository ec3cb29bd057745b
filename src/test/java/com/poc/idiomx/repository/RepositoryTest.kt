package com.poc.idiomx.repository

import com.poc.idiomx.exception.ApiException
import com.poc.idiomx.StandIn
import com.poc.idiomx.persistence.db.WordGuessBean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

    private fun failure(block: suspend () -> Unit): ApiException =
        runBlocking { runCatching { block() }.exceptionOrNull() as ApiException }

    @Test
    fun wordGuessesAreStoredAndReadBack() {
        val repository = WordGuessRepository()
        repository.addWordGuess(WordGuessBean().apply { level = 1 })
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
        val error = failure { UserValueRepository().getUserValueInfo(1, 3) }

        assertEquals(1001, error.code)
    }

    @Test
    fun userValueOfUnknownLevelIsAnEmptyAnswer() {
        signIn()
        val error = failure { UserValueRepository().getUserValueInfo(2, 4) }

        assertNull(error.code)
    }
}
