/*
 * Shows a learning-unit list from OPDS feed data, with a sort header above one lazy list. The
 * stateful overload collects the view model's UI state and sends sort changes and clicks back to
 * it; the stateless overload only draws what the state holds. The list shows top-level navigation
 * links first, then top-level publications, then each group as a title row followed by that
 * group's navigation links and publications. Navigation links and publications each have their own
 * row composable, and both rows share one layout: title, a fixed label line, languages and
 * duration, and a 48dp thumbnail slot.
 */
package world.respect.app.view.learningunit.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import world.respect.app.app.RespectAsyncImage
import world.respect.app.components.defaultItemPadding
import world.respect.app.components.RespectListSortHeader
import world.respect.datalayer.opds.model.OpdsPublication
import world.respect.datalayer.opds.model.ReadiumLink
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.classes
import world.respect.shared.generated.resources.duration
import world.respect.shared.util.SortOrderOption
import world.respect.shared.viewmodel.app.appstate.getTitle
import world.respect.shared.viewmodel.learningunit.list.LearningUnitListUiState
import world.respect.shared.viewmodel.learningunit.list.LearningUnitListViewModel

/**
 * Stateful entry point: it recomposes whenever the view model emits a new UI state and forwards
 * every user action back to the view model.
 */
@Composable
fun LearningUnitListScreen(
    viewModel: LearningUnitListViewModel,
){
    val uiState by viewModel.uiState.collectAsState()

    // The method reference and the two lambdas act the same; each forwards its argument unchanged.
    LearningUnitListScreen(uiState,
        onSortOrderChanged = viewModel::onSortOrderChanged,
        onClickPublication = {viewModel.onClickPublication(it)},
        onClickNavigation = { viewModel.onClickNavigation(it) },
       )
}

/**
 * Stateless overload driven only by its arguments, so it can be shown with a fixed state; sort
 * changes are ignored unless a callback is supplied.
 */
@Composable
fun LearningUnitListScreen(
    uiState: LearningUnitListUiState,
    onSortOrderChanged: (sortOption: SortOrderOption) -> Unit = {},
    onClickPublication: (publication: OpdsPublication) -> Unit,
    onClickNavigation: (ReadiumLink) -> Unit,
){
    Column(Modifier
        .fillMaxSize()
        .padding(16.dp)
    ){
        val activeSortOrder = uiState.activeSortOrderOption
        RespectListSortHeader(
            activeSortOption = activeSortOrder,
            modifier = Modifier.defaultItemPadding(),
            fieldsEnabled = uiState.fieldsEnabled,
            sortOptions = uiState.sortOptions,
            onSortOptionChanged = onSortOrderChanged,
        )
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Keys must be unique across the whole LazyColumn, so each names its section.
            itemsIndexed(
                items = uiState.navigation,
                key = { _, it -> "navigation ${it.href}" }
            ) { _, navigation ->
                NavigationListItem(navigation = navigation, onClickNavigation)
            }
            // The "publication" prefix keeps these keys apart from navigation keys even when an
            // identifier equals an href, for example "navigation a" and "publication a".
            itemsIndexed(
                items = uiState.publications,
                key = { _, it -> "publication ${it.metadata.identifier}" }
            ) { _, publication ->
                PublicationListItem(publication, onClickPublication)
            }
            // Every group adds a title row and then its own items, so the same href in two groups
            // still gets distinct keys, such as "0 navigation x" and "1 navigation x". The title
            // item has no key and is tracked by position.
            uiState.group.forEachIndexed { groupIndex, group ->
                item {
                    ListItem(
                        headlineContent = {
                            Text(text = group.metadata.title)
                        })
                }

                // A group with null navigation or publications still shows its title; the missing
                // list just adds no rows.
                val navigationList = group.navigation?: emptyList()
                itemsIndexed(
                    items = navigationList,
                    key = { _, it -> "$groupIndex navigation ${it.href}"}
                ) { index, navigation ->
                    NavigationListItem(navigation, onClickNavigation)
                }

                val publicationList = group.publications?: emptyList()
                itemsIndexed(
                    items = publicationList,
                    key = { index, it -> "$groupIndex publication ${it.metadata.identifier}" }
                ) { index, publication ->
                    PublicationListItem(publication, onClickPublication)
                }
            }
        }
    }
}

/**
 * Row for one navigation link. The whole row is clickable, and IntrinsicSize.Max sizes the row to
 * its content so the thumbnail box's fillMaxHeight matches the text height.
 */
@Composable
fun NavigationListItem(
    navigation: ReadiumLink,
    onClickNavigation: (navigation: ReadiumLink) -> Unit
){
    ListItem(
        modifier = Modifier.fillMaxWidth()
            .height(IntrinsicSize.Max)
            .clickable{ onClickNavigation(navigation) },
        headlineContent = {
            Text(text = navigation.title.toString())
        },
        supportingContent = {
            Column(
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ){
                // This label comes from a string resource and is the same on every row, whatever
                // the link holds.
                Text(stringResource(Res.string.classes))

                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Languages are joined with a comma and a space, so ["en", "fr"] shows as "en,
                    // fr"; with null languages nothing is drawn here.
                    navigation.language?.let {
                        Text(text = it.joinToString(", "))
                    }

                    // The duration value is shown as stored, after the localized label and a dash.
                    navigation.duration?.let {
                        Text(text = "${stringResource(Res.string.duration)} - $it")
                    }

                }
            }
        },
        leadingContent = {
            val navigationThumbnail = navigation.alternate?.find {
                // Uses the first alternate link whose rel contains "icon"; a null rel counts as no
                // match, and with no match the image gets a null uri.
                it.rel?.contains("icon") == true
            }?.href
            Box(
                modifier = Modifier.fillMaxHeight().width(48.dp),
                contentAlignment = Alignment.Center
            ) {
                // The 36dp image is cropped to fill its square and centred in the 48dp slot, so
                // every row's text starts at the same offset.
                RespectAsyncImage(
                    uri = navigationThumbnail,
                    contentDescription = "",
                    contentScale = ContentScale.Crop,
                    imageModifier = Modifier.size(36.dp)
                )
            }
        },
        trailingContent = { }
    )
}

/**
 * Row for one publication, laid out like the navigation row but reading title, languages and
 * duration from the publication metadata; a click passes the whole publication on.
 */
@Composable
fun PublicationListItem(
    publication: OpdsPublication,
    onClickPublication: (publication: OpdsPublication) -> Unit
){
    ListItem(
        modifier = Modifier.fillMaxWidth()
            .height(IntrinsicSize.Max)
            .clickable{ onClickPublication(publication) },
        headlineContent = {
            Text(publication.metadata.title.getTitle())
        },
        supportingContent = {
            Column(
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ){
                Text(stringResource(Res.string.classes))

                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    publication.metadata.language?.let {
                        Text(text = it.joinToString(", "))
                    }

                    publication.metadata.duration?.let {
                        // Like the navigation row, the duration is shown as stored, with no
                        // formatting.
                        Text(text = "${stringResource(Res.string.duration)} - $it")
                    }

                }
            }
        },
        leadingContent = {
            val publicationThumbnail = publication.images?.find {
                // Takes the first image whose media type contains "image/png", so images of other
                // types are skipped; with none found, the uri is null.
                it.type?.contains("image/png") == true
            }?.href
            Box(
                modifier = Modifier.fillMaxHeight().width(48.dp),
                contentAlignment = Alignment.Center
            ) {
                RespectAsyncImage(
                    uri = publicationThumbnail,
                    contentDescription = "",
                    contentScale = ContentScale.Crop,
                    imageModifier = Modifier.size(36.dp)
                )
            }
        },
        trailingContent = { }
    )
}
