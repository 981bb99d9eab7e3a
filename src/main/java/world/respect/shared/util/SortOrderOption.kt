package world.respect.shared.util

import org.jetbrains.compose.resources.StringResource

/** A field to sort by; [order] is true for ascending. */
data class SortOrderOption(
    val fieldMessageId: StringResource,
    val order: Boolean,
)
