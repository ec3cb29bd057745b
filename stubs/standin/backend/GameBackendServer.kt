/*
 * Stand-in for the game's back end: a plain local HTTP server (JDK com.sun.net.httpserver on
 * 127.0.0.1) that answers every path the app's services call, with state in memory per user. It is
 * not the real server. Its configuration data is game-backend.json beside this file.
 */
package standin.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDate
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object GameBackendServer {
    private const val TOKEN_HEADER = "X-Access-Token"

    private class Reply(val code: Int, val msg: String, val data: Any? = null)

    private class User(val id: String) {
        var accessToken = ""
        var refreshToken = ""
        var wxOpenId: String? = null
        var coin = config["new_user"].asJsonObject["coin"].asInt
        var totalCoin = coin
        var cash = config["new_user"].asJsonObject["cash"].asInt
        var totalCash = cash
        var ink = config["new_user"].asJsonObject["ink"].asInt
        var signInDays = 0
        var lastSignIn: LocalDate? = null
        var personLevel = 1
        var buildingLevel = 1
        var toDayReward = 0
        var draw = 0
        val joins = LinkedHashMap<String, Int>()
        val plans = LinkedHashMap<String, String>()
        val progress = JsonArray()
        val orders = JsonArray()
    }

    private val gson = Gson()
    private val config: JsonObject by lazy {
        GameBackendServer::class.java.getResourceAsStream("game-backend.json")!!.reader().use {
            JsonParser.parseReader(it).asJsonObject
        }
    }
    private val usersByIdentity = ConcurrentHashMap<String, User>()
    private val usersByToken = ConcurrentHashMap<String, User>()
    private val counter = AtomicInteger()
    private var server: HttpServer? = null

    /** Starts on the given port (0: any free one), with no users; returns the server's address. */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = 0): String {
        stop()
        usersByIdentity.clear()
        usersByToken.clear()
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange ->
            try {
                answer(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                exchange.sendResponseHeaders(500, -1)
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
        return "http://${http.address.hostString}:${http.address.port}/"
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    @JvmStatic
    fun main(args: Array<String>) {
        println("game back end stand-in at ${start(args.firstOrNull()?.toInt() ?: 0)}")
    }

    private fun answer(exchange: HttpExchange) {
        val body = exchange.requestBody.reader().readText()
            .let { if (it.isBlank()) JsonObject() else JsonParser.parseString(it).asJsonObject }
        val path = exchange.requestURI.path
        if (path == "/abtest/config") return send(exchange, abConfigs(body))
        val reply = if (path == "/ISO1880101") {
            register(body)
        } else if (path == "/ISO1880703") {
            configVersion(body)
        } else {
            val user = exchange.requestHeaders.getFirst(TOKEN_HEADER)?.let { usersByToken[it] }
            if (user == null) Reply(1001, "token invalid") else synchronized(user) { route(path, user, body) }
        }
        val json = JsonObject().apply {
            addProperty("code", reply.code)
            addProperty("msg", reply.msg)
            if (reply.data != null) add("data", gson.toJsonTree(reply.data))
        }
        send(exchange, json)
    }

    private fun send(exchange: HttpExchange, json: JsonObject) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun ok(data: Any? = null) = Reply(0, "success", data)

    private fun JsonObject.int(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asInt ?: 0

    private fun JsonObject.string(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun register(body: JsonObject): Reply {
        val identity = body.string("identity_id") ?: return Reply(1002, "identity missing")
        val known = usersByIdentity.containsKey(identity)
        val user = usersByIdentity.getOrPut(identity) { User("u${counter.incrementAndGet()}") }
        return ok(mapOf("user_id" to user.id, "token" to newToken(user), "has_registered" to known))
    }

    private fun newToken(user: User): Map<String, String> {
        usersByToken.remove(user.accessToken)
        user.accessToken = "at-${user.id}-${counter.incrementAndGet()}"
        user.refreshToken = "rt-${user.id}-${counter.incrementAndGet()}"
        usersByToken[user.accessToken] = user
        return mapOf("access_token" to user.accessToken, "refresh_token" to user.refreshToken)
    }

    private fun coinInfos(user: User) = mapOf(
        "coin_infos" to listOf(
            mapOf("coin_code" to "coin", "existing_coin" to user.coin, "total_coin" to user.totalCoin),
            mapOf("coin_code" to "cash", "existing_coin" to user.cash, "total_coin" to user.totalCash)
        )
    )

    private fun addCoins(user: User, coinCode: String?, amount: Int) {
        if (coinCode == "cash") {
            user.cash += amount
            if (amount > 0) user.totalCash += amount
        } else {
            user.coin += amount
            if (amount > 0) user.totalCoin += amount
        }
    }

    private fun route(path: String, user: User, body: JsonObject): Reply = when (path) {
        "/ISO1880103" -> ok(mapOf("user_id" to user.id, "token" to newToken(user)))
        "/ISO1880104" -> when {
            user.wxOpenId != null -> Reply(3002, "wechat already bound")
            body.string("code").isNullOrEmpty() -> Reply(3001, "wechat code missing")
            else -> {
                user.wxOpenId = "wx-${body.string("code")}"
                ok()
            }
        }
        "/ISO1880105" -> ok(coinInfos(user) + mapOf("wx_open_id" to user.wxOpenId))
        // Coin operation: adds amount (negative spends) to the coin or cash balance.
        "/ISO1880203" -> {
            addCoins(user, body.string("coin_code"), body.int("amount"))
            ok(coinInfos(user))
        }
        "/ISO1880201" -> ok(mapOf("ink_num" to user.ink))
        "/ISO1880202" -> if (user.ink < body.int("num")) {
            Reply(4001, "not enough pen ink")
        } else {
            user.ink -= body.int("num")
            ok(mapOf("ink_num" to user.ink))
        }
        "/ISO1880301" -> ok(
            mapOf(
                "had_signed" to if (user.lastSignIn == LocalDate.now()) 1 else 0,
                "sign_in_days" to user.signInDays,
                "total_sign_in_days" to user.signInDays,
                "sign_in_configs" to config["sign_in_configs"]
            )
        )
        "/ISO1880302" -> if (user.lastSignIn == LocalDate.now()) {
            Reply(4011, "already signed in today")
        } else {
            user.lastSignIn = LocalDate.now()
            user.signInDays++
            // The day's coins come with the app's coin operation that follows.
            ok()
        }
        "/ISO1880401" -> ok(mapOf("activity_infos" to user.joins.map {
            mapOf("activity_type" to it.key, "join_amount" to it.value)
        }))
        "/ISO1880402" -> {
            val types = listOf("activity_type_list", "timing_type_list").flatMap { list ->
                body.getAsJsonArray(list)?.map { it.asString } ?: emptyList()
            }
            // An activity with an enter limit in the game configs takes no join beyond it.
            if (types.any { (user.joins[it] ?: 0) >= enterLimit(it) }) {
                Reply(4020, "activity limit reached")
            } else {
                types.forEach {
                    user.joins.merge(it, 1, Int::plus)
                    // Joining a pen ink activity gives its pen ink.
                    user.ink += config["pen_ink_activities"].asJsonObject[it]?.asInt ?: 0
                }
                ok()
            }
        }
        "/ISO1880403" -> ok(mapOf("plan_infos" to user.plans.map {
            mapOf("plan_key" to it.key, "plan_value" to it.value)
        }))
        "/ISO1880404" -> {
            user.plans[body.string("plan_key") ?: ""] = body.string("plan_value") ?: ""
            ok()
        }
        "/ISO1880405" -> ok(config["bonus_config"])
        "/ISO1880406" -> ok(levels(user))
        "/ISO1880407" -> {
            user.personLevel += body.int("person_level_increase")
            user.buildingLevel += body.int("building_level_increase")
            ok(levels(user))
        }
        "/ISO1880408" -> ok(mapOf("to_day_reward" to user.toDayReward, "draw" to user.draw))
        "/ISO1880409" -> {
            user.toDayReward = body.int("to_day_reward")
            user.draw = body.int("draw")
            ok(mapOf("to_day_reward" to user.toDayReward, "draw" to user.draw))
        }
        "/ISO1880511" -> if (user.progress.isEmpty) {
            Reply(2000, "no game progress stored")
        } else {
            ok(mapOf("game_progress_list" to user.progress))
        }
        "/ISO1880512" -> {
            body.getAsJsonArray("game_progress_list")?.let { user.progress.addAll(it) }
            ok()
        }
        "/ISO1880601" -> ok(mapOf("withdraw_amounts" to config["cash_out_rules"]))
        // The check answers too few coins with status 1 (the app's own message), other refusals as errors.
        "/ISO1880604" -> checkCashOut(user, body)?.let { if (it.code == 3011) ok(mapOf("status" to 1)) else it }
            ?: ok(mapOf("status" to 0))
        "/ISO1880603" -> checkCashOut(user, body) ?: run {
            addCoins(user, "coin", -body.int("coin_amount"))
            val orderId = "order-${counter.incrementAndGet()}"
            user.orders.add(gson.toJsonTree(mapOf("withdraw_tran_id" to orderId, "state" to 1)))
            ok(orderId)
        }
        "/ISO1880602" -> ok(mapOf("cash_out_orders" to user.orders))
        "/ISO1880701" -> {
            val values = config["user_values"].asJsonObject
            val x = values[body.string("level_x") ?: ""]
            val y = values[body.string("level_y") ?: ""]
            // Levels without a value answer with no data.
            if (x == null || y == null) ok() else ok(mapOf("level_x_value" to x, "level_y_value" to y, "cpa" to config["user_value_cpa"]))
        }
        "/ISO1880702" -> ok(config["user_active"])
        else -> Reply(404, "unknown path $path")
    }

    /** The config version of an app action; asked without a user. */
    private fun configVersion(body: JsonObject) =
        ok(mapOf("version" to config["config_versions"].asJsonObject[body.string("action") ?: ""]?.asInt))

    /** The A/B endpoint: the cfgs of the one sid asked for, in the A/B client's own answer. */
    private fun abConfigs(body: JsonObject): JsonObject {
        val sid = body["sids"]?.asJsonArray?.firstOrNull()?.asString
        val infos = sid?.let { config["ab_configs"].asJsonObject[it] }
        return JsonObject().apply {
            addProperty("success", infos != null)
            if (infos != null) add("datas", JsonObject().apply { add("infos", infos) })
        }
    }

    private fun enterLimit(type: String) = config["bonus_config"].asJsonObject["phrase_data_config"].asJsonArray
        .map(JsonElement::getAsJsonObject).firstOrNull { it.string("activity_type") == type }
        ?.int("enter_limit")?.takeIf { it > 0 } ?: Int.MAX_VALUE

    private fun levels(user: User) = mapOf("person_level" to user.personLevel, "building_level" to user.buildingLevel)

    /** null when the user may cash out by the rule. */
    private fun checkCashOut(user: User, body: JsonObject): Reply? {
        val rule = config["cash_out_rules"].asJsonArray.map(JsonElement::getAsJsonObject)
            .firstOrNull { it.int("cash_out_id") == body.int("cash_out_id") }
        return when {
            rule == null -> Reply(3010, "no such cash-out rule")
            user.wxOpenId == null -> Reply(3012, "wechat not bound")
            user.coin < rule.int("coin_amount") -> Reply(3011, "not enough coins")
            else -> null
        }
    }
}
