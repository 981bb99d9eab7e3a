/*
 * Serializable shapes of an OPDS feed in JSON. A feed holds navigation links, publications and
 * titled groups of either, and a link can nest more links. Defaults let absent fields decode as
 * empty lists or null.
 */
package world.respect.datalayer.opds.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Missing top-level arrays decode as empty lists, so callers need no null checks.
 */
@Serializable
data class OpdsFeed(
    val navigation: List<ReadiumLink> = emptyList(),
    val publications: List<OpdsPublication> = emptyList(),
    val groups: List<OpdsGroup> = emptyList(),
)

/**
 * Unlike in the feed, a group's lists are nullable, so an absent list and an empty one stay
 * distinct.
 */
@Serializable
data class OpdsGroup(
    val metadata: OpdsGroupMetadata,
    val navigation: List<ReadiumLink>? = null,
    val publications: List<OpdsPublication>? = null,
)

@Serializable
data class OpdsGroupMetadata(val title: String)

@Serializable
data class OpdsPublication(
    val metadata: OpdsPublicationMetadata,
    val links: List<ReadiumLink> = emptyList(),
    val images: List<ReadiumLink>? = null,
)

/** [title] is a plain string or a map of language to string. */
@Serializable
data class OpdsPublicationMetadata(
    val title: JsonElement,
    val identifier: String? = null,
    val language: List<String>? = null,
    val duration: Long? = null,
)

/**
 * Only href is required; alternate nests more links of this same type.
 */
@Serializable
data class ReadiumLink(
    val href: String,
    val title: String? = null,
    val type: String? = null,
    val rel: String? = null,
    val language: List<String>? = null,
    val duration: Long? = null,
    val alternate: List<ReadiumLink>? = null,
)
