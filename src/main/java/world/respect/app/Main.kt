package world.respect.app

import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import world.respect.app.view.learningunit.list.LearningUnitListScreen
import world.respect.shared.viewmodel.learningunit.list.LearningUnitListViewModel

/** Shows the learning units of the OPDS feed whose URL is the first argument. */
fun main(args: Array<String>) = application {
    Window(onCloseRequest = ::exitApplication, title = "Learning units") {
        val uriHandler = LocalUriHandler.current
        val viewModel = remember { LearningUnitListViewModel(args.first(), uriHandler) }
        LearningUnitListScreen(viewModel)
    }
}
