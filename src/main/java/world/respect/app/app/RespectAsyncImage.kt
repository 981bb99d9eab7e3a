package world.respect.app.app

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage

/** Coil loads the image at [uri], over http with its OkHttp module. */
@Composable
fun RespectAsyncImage(
    uri: String?,
    contentDescription: String?,
    contentScale: ContentScale,
    imageModifier: Modifier = Modifier,
) {
    AsyncImage(uri, contentDescription, imageModifier, contentScale = contentScale)
}
