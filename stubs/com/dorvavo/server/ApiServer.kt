/*
 * Stand-in for the app's web API server: a small JSON store on the JDK's HttpServer. The data is
 * one JSON object of collections (arrays of entries). GET /name answers the entries whose fields
 * equal the query's (a field an entry lacks does not count), paged by offset and count;
 * GET /name/id answers the entry with that id; DELETE /name removes the matching entries.
 * Anything else, or nothing found, answers 404.
 */
package com.dorvavo.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class ApiServer(port: Int, private val data: JsonObject) {
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        server.createContext("/") { exchange ->
            val uri = exchange.requestURI
            val query = uri.query?.split('&')?.associate { it.substringBefore('=') to it.substringAfter('=', "") }.orEmpty()
            val delete = exchange.requestMethod == "DELETE"
            val body = synchronized(data) { answer(delete, uri.path.trim('/').split('/'), query) }?.toString()?.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (body == null) 404 else if (delete) 204 else 200, if (body == null || delete) -1 else body.size.toLong())
            if (body != null && !delete) exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun matches(entry: JsonElement, query: Map<String, String>) = query.all { (key, value) ->
        val field = entry.asJsonObject[key]
        field == null || field.isJsonPrimitive && field.asString == value
    }

    private fun answer(delete: Boolean, path: List<String>, query: Map<String, String>): JsonElement? {
        val entries = data.getAsJsonArray(path[0]) ?: return null
        if (path.size > 1) return entries.firstOrNull { !delete && it.asJsonObject["id"]?.asString == path[1] }
        val hits = entries.filter { matches(it, query) }
        if (delete) return if (hits.isEmpty()) null else JsonArray().also { hits.forEach { entries.remove(it) } }
        val offset = query["offset"]?.toInt() ?: 0
        return JsonArray().apply { hits.drop(offset).take(query["count"]?.toInt() ?: hits.size).forEach { add(it) } }
    }
}
