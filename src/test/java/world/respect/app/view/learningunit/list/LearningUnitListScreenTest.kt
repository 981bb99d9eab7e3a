/*
 * UI tests that load a stub OPDS feed from disk through the real view model. They check what the
 * list shows, how sorting reorders it and which URLs clicks open. A fake UriHandler records opened
 * URIs instead of launching them. Row order is checked by comparing each node's top edge in root
 * coordinates.
 */
package world.respect.app.view.learningunit.list

import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import java.net.URL
import java.util.Locale
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import world.respect.datalayer.opds.model.OpdsGroup
import world.respect.datalayer.opds.model.OpdsGroupMetadata
import world.respect.datalayer.opds.model.OpdsPublication
import world.respect.datalayer.opds.model.OpdsPublicationMetadata
import world.respect.shared.viewmodel.learningunit.list.LearningUnitListUiState
import world.respect.shared.viewmodel.learningunit.list.LearningUnitListViewModel

@OptIn(ExperimentalTestApi::class)
class LearningUnitListScreenTest {

    @get:Rule
    val rule = createComposeRule()

    /**
     * A file URL, so the feed and its relative links load from the stubs folder without a server.
     */
    private val feed = File("stubs/opds/index.json").toURI().toURL()

    private val opened = mutableListOf<String>()

    private fun showFeed() {
        // Set before the view model starts loading, since language-map titles are picked by the
        // default locale's language.
        Locale.setDefault(Locale.ENGLISH)
        val viewModel = LearningUnitListViewModel(feed.toString(), object : UriHandler {
            override fun openUri(uri: String) { opened += uri }
        })
        rule.setContent { LearningUnitListScreen(viewModel) }
        // Loading runs on the IO dispatcher, so the test waits up to 10 seconds for a known title
        // to appear.
        rule.waitUntilExactlyOneExists(hasText("Animals"), 10_000)
    }

    /**
     * A smaller top value means the node sits higher on screen.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun showsNavigationPublicationsAndGroups() {
        showFeed()
        // "Counting" is the English entry of a title map that starts with French.
        listOf("More lessons", "Counting", "Featured", "Colours", "en, fr", "Duration - 30").forEach {
            rule.onNodeWithText(it).assertExists()
        }
    }

    @Test
    fun stateOnlyOverloadLeavesOutMissingLinesAndKeepsEmptyGroupHeader() {
        val state = LearningUnitListUiState(
            publications = listOf(OpdsPublication(OpdsPublicationMetadata(JsonPrimitive("Shapes")))),
            group = listOf(OpdsGroup(OpdsGroupMetadata("Featured"))),
        )
        rule.setContent { LearningUnitListScreen(state, onClickPublication = {}, onClickNavigation = {}) }
        // A publication with no duration or language shows only its title and the "Classes" text.
        rule.onNodeWithText("Shapes").assertTextEquals("Shapes", "Classes")
        rule.onNodeWithText("Featured").assertExists()
    }

    @Test
    fun pickingDescendingReversesPublicationOrder() {
        showFeed()
        assertTrue(top("Animals") < top("Counting") && top("Counting") < top("Shapes"))
        // Opens the sort menu from the header, then picks the descending option in it.
        rule.onNodeWithText("Title ↑").performClick()
        rule.onNodeWithText("Title ↓").performClick()
        // The header now shows the descending label.
        rule.onNodeWithText("Title ↓").assertExists()
        assertTrue(top("Shapes") < top("Counting") && top("Counting") < top("Animals"))
    }

    @Test
    fun clickingNavigationShowsLinkedFeedWhoseLinksResolveAgainstIt() {
        showFeed()
        rule.onNodeWithText("More lessons").performClick()
        rule.waitUntilExactlyOneExists(hasText("Numbers"), 10_000)
        rule.onNodeWithText("Numbers").performClick()
        // The publication's link resolves against the second feed's URL, inside "more/".
        assertEquals(listOf(URL(feed, "more/numbers.html").toString()), opened)
    }

    @Test
    fun clickingPublicationOpensItsFirstLinkAndNothingWithoutOne() {
        showFeed()
        // Shapes has no link, so only the Animals link is recorded.
        rule.onNodeWithText("Shapes").performClick()
        rule.onNodeWithText("Animals").performClick()
        assertEquals(listOf(URL(feed, "animals.html").toString()), opened)
    }
}
