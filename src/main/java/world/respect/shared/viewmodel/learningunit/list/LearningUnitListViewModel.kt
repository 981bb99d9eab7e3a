/*
 * Loads an OPDS feed off the main thread, decodes it and exposes it as UI state with publications
 * sorted by title. Each load disables the fields until the new feed arrives. It then replaces
 * navigation, publications and groups and reapplies the active sort. A navigation click loads
 * another feed, and later relative links resolve against that feed. A publication click hands its
 * resolved first link to the UriHandler.
 */
package world.respect.shared.viewmodel.learningunit.list

import androidx.compose.ui.platform.UriHandler
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import world.respect.datalayer.opds.model.OpdsFeed
import world.respect.datalayer.opds.model.OpdsGroup
import world.respect.datalayer.opds.model.OpdsPublication
import world.respect.datalayer.opds.model.ReadiumLink
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.title
import world.respect.shared.util.SortOrderOption
import world.respect.shared.viewmodel.app.appstate.getTitle

/**
 * The default options are title ascending, then title descending, so a fresh state sorts
 * ascending. Fields start disabled until a feed loads.
 */
data class LearningUnitListUiState(
    val navigation: List<ReadiumLink> = emptyList(),
    val publications: List<OpdsPublication> = emptyList(),
    val group: List<OpdsGroup> = emptyList(),
    val sortOptions: List<SortOrderOption> = listOf(true, false).map { SortOrderOption(Res.string.title, it) },
    val activeSortOrderOption: SortOrderOption = sortOptions.first(),
    val fieldsEnabled: Boolean = false,
)

class LearningUnitListViewModel(
    feedUrl: String,
    private val uriHandler: UriHandler,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LearningUnitListUiState())

    val uiState: StateFlow<LearningUnitListUiState> = _uiState

    // Unknown JSON keys are skipped, so only the modelled fields must be present.
    private val json = Json { ignoreUnknownKeys = true }

    /** The URL of the feed now shown, that its links resolve against. */
    private var feedUrl = URL(feedUrl)

    init {
        load(this.feedUrl)
    }

    private fun load(url: URL) {
        _uiState.update { it.copy(fieldsEnabled = false) }
        viewModelScope.launch {
            val feed = withContext(Dispatchers.IO) { json.decodeFromString<OpdsFeed>(url.readText()) }
            // Updated only once the new feed has decoded, so links resolve against the feed
            // actually shown.
            feedUrl = url
            // Uses the current state's active option, so a sort picked while loading still applies
            // to the new feed.
            _uiState.update {
                it.copy(
                    navigation = feed.navigation,
                    publications = feed.publications,
                    group = feed.groups,
                    fieldsEnabled = true,
                ).sortedBy(it.activeSortOrderOption)
            }
        }
    }

    /** Orders publications, at the top and in each group, by title; navigation keeps its order. */
    private fun LearningUnitListUiState.sortedBy(option: SortOrderOption): LearningUnitListUiState {
        val byTitle = compareBy<OpdsPublication> { it.metadata.title.getTitle() }
        // With true, "Animals" sorts before "Shapes"; the reversed comparator puts "Shapes" first.
        val comparator = if (option.order) byTitle else byTitle.reversed()
        return copy(
            activeSortOrderOption = option,
            publications = publications.sortedWith(comparator),
            group = group.map { it.copy(publications = it.publications?.sortedWith(comparator)) },
        )
    }

    fun onSortOrderChanged(sortOption: SortOrderOption) {
        _uiState.update { it.sortedBy(sortOption) }
    }

    fun onClickNavigation(link: ReadiumLink) {
        // For example, the href "b.json" against the feed "…/a/index.json" resolves to
        // "…/a/b.json".
        load(URL(feedUrl, link.href))
    }

    fun onClickPublication(publication: OpdsPublication) {
        // A publication without links opens nothing; only its first link is ever opened.
        publication.links.firstOrNull()?.let { uriHandler.openUri(URL(feedUrl, it.href).toString()) }
    }
}
