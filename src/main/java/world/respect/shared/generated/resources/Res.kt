/*
 * Declares string resources as lazily built StringResource values, each pointing at a byte range
 * of one compiled strings file. The opt-in is needed because ResourceItem is internal API.
 */
@file:OptIn(InternalResourceApi::class)

package world.respect.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

// As Compose's Gradle resource generator would write it: each key's offset and size in strings.cvr.
object Res {
    object string
}

private const val STRINGS = "composeResources/world.respect.shared.generated.resources/values/strings.cvr"

/**
 * The id is the key prefixed with "string:", and the single item carries an empty qualifier set.
 */
private fun string(key: String, offset: Long, size: Long) =
    StringResource("string:$key", key, setOf(ResourceItem(setOf(), STRINGS, offset, size)))

val Res.string.classes: StringResource by lazy { string("classes", 0, 27) }

val Res.string.duration: StringResource by lazy { string("duration", 28, 28) }

val Res.string.title: StringResource by lazy { string("title", 57, 21) }
