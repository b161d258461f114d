package com.zendelia.rxk.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 把 JSON 对象解析为 HashMap：整数保持为 Int（超出范围为 Long），其余数字为 Double，
 * 避免 Gson 默认把所有数字读成 Double（如 id 1 变成 1.0）。
 */
class MapTypeAdapter : TypeAdapter<Any?>() {

    override fun read(reader: JsonReader): Any? = when (reader.peek()) {
        JsonToken.BEGIN_OBJECT -> HashMap<String, Any?>().also { map ->
            reader.beginObject()
            while (reader.hasNext()) map[reader.nextName()] = read(reader)
            reader.endObject()
        }
        JsonToken.BEGIN_ARRAY -> ArrayList<Any?>().also { list ->
            reader.beginArray()
            while (reader.hasNext()) list.add(read(reader))
            reader.endArray()
        }
        JsonToken.STRING -> reader.nextString()
        JsonToken.NUMBER -> toNumber(reader.nextString())
        JsonToken.BOOLEAN -> reader.nextBoolean()
        else -> {
            reader.skipValue()
            null
        }
    }

    private fun toNumber(text: String): Number {
        val long = text.toLongOrNull() ?: return text.toDouble()
        return if (long in Int.MIN_VALUE..Int.MAX_VALUE) long.toInt() else long
    }

    override fun write(out: JsonWriter, value: Any?) {
        when (value) {
            null -> out.nullValue()
            is Map<*, *> -> {
                out.beginObject()
                value.forEach { (k, v) -> out.name(k.toString()); write(out, v) }
                out.endObject()
            }
            is Collection<*> -> {
                out.beginArray()
                value.forEach { write(out, it) }
                out.endArray()
            }
            is Boolean -> out.value(value)
            is Number -> out.value(value)
            else -> out.value(value.toString())
        }
    }
}
