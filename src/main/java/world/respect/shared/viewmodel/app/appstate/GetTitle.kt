package world.respect.shared.viewmodel.app.appstate

import java.util.Locale
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/** A plain string as it is; a language map gives the default locale's entry, else its first. */
fun JsonElement.getTitle(): String = when (this) {
    is JsonObject -> (this[Locale.getDefault().language] ?: values.first()).jsonPrimitive.content
    else -> jsonPrimitive.content
}
