/*
 * Shows a text button labelled with the active sort field and direction, and clicking it opens a
 * dropdown of the given options. Picking an item closes the menu and reports the option to the
 * caller. Only the open or closed state of the menu lives here; the active option is owned by the
 * caller and comes back in as a parameter.
 */
package world.respect.app.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import org.jetbrains.compose.resources.stringResource
import world.respect.shared.util.SortOrderOption

/** Shows the active sort option; a click opens a menu of [sortOptions] to pick another. */
@Composable
fun RespectListSortHeader(
    activeSortOption: SortOrderOption,
    modifier: Modifier,
    fieldsEnabled: Boolean,
    sortOptions: List<SortOrderOption>,
    onSortOptionChanged: (SortOrderOption) -> Unit,
) {
    // Kept with remember so the menu stays open across recompositions; it starts closed.
    var expanded by remember { mutableStateOf(false) }
    Box(modifier) {
        // While fieldsEnabled is false, the button cannot open the menu.
        TextButton(onClick = { expanded = true }, enabled = fieldsEnabled) {
            Text(sortOptionLabel(activeSortOption))
        }
        // Dismissing the menu only closes it and reports no option.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            sortOptions.forEach { option ->
                DropdownMenuItem(
                    text = { Text(sortOptionLabel(option)) },
                    onClick = {
                        expanded = false
                        onSortOptionChanged(option)
                    },
                )
            }
        }
    }
}

/**
 * The label is the field's string followed by an arrow: up for ascending, down for descending.
 */
@Composable
private fun sortOptionLabel(option: SortOrderOption): String =
    "${stringResource(option.fieldMessageId)} ${if (option.order) "↑" else "↓"}"
