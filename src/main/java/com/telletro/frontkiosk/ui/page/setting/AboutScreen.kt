/*
 * Shows the app's About page: icon, name, a fixed version label and a button that asks
 * UpgradeViewModel to check for an update. The page collects the model's versionState flow, so
 * each emitted state decides what appears under the button: nothing, a latest-version note, an
 * upgrade dialog, an error dialog or a download progress dialog. User actions in those dialogs
 * call back into the same model (resetUpgrade or doUpgrade), which in turn emits the next state
 * the page reacts to.
 */
package com.telletro.frontkiosk.ui.page.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import cafe.adriel.voyager.core.screen.Screen
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.AppVersionState
import com.telletro.frontkiosk.control.viewmodel.UpgradeViewModel
import com.telletro.frontkiosk.ui.dialog.DialogDownloadProgress
import com.telletro.frontkiosk.ui.dialog.DialogUpgradePage
import com.telletro.frontkiosk.ui.dialog.WidgetDialog
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.size13sp
import com.telletro.frontkiosk.ui.widget.BackButton
import com.telletro.frontkiosk.ui.widget.SecondaryTitleText
import com.telletro.frontkiosk.ui.widget.TitleText
import com.telletro.frontkiosk.ui.widget.WhiteButton

/**
 * Voyager screen whose content is only AboutPage, so the page itself can also be rendered by the
 * preview below without navigation.
 */
class AboutScreen : Screen {
    @Composable
    override fun Content() {
        AboutPage()
    }

}

@Preview(showBackground = true)
@Composable
private fun AboutPagePrev() {
    AboutPage()
}

@Composable
internal fun AboutPage() {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the upgrade
    // state survives recomposition; collectAsState recomposes this page on every emission.
    val upgradeModel = viewModel<UpgradeViewModel>()
    val upgradeState by upgradeModel.versionState.collectAsState()

    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.White)) {
        BackButton(modifier = Modifier
            .padding(start = 8.dp, top = 20.dp)
            .align(Alignment.TopStart))

        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.spacedBy(15.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.mipmap.ic_app),
                contentDescription = null,
                modifier = Modifier.size(96.dp),
                contentScale = ContentScale.FillBounds
            )
            TitleText(text = stringResource(id = R.string.front_kiosk))
            // The version is a literal formatted into the version_number string resource, not read
            // from the installed package.
            SecondaryTitleText(text = stringResource(R.string.version_number, "3.4.27"))
            WhiteButton(text = stringResource(id = R.string.version_update)) {
                upgradeModel.checkUpgrade()
            }

            // A dialog stays shown for as long as the state keeps its type, because each
            // recomposition with that state draws it again.
            when (upgradeState) {
                is AppVersionState.Init -> { }
                is AppVersionState.Newest -> {
                    NormalText(
                        modifier = Modifier.padding(top = 12.dp),
                        text = stringResource(id = R.string.current_latest_version),
                        color = Color(0xFF4ACD6F),
                        fontSize = size13sp
                    )
                }
                is AppVersionState.Update -> {
                    // A delegated property cannot be smart-cast, so the state is cast explicitly
                    // after the when branch has matched its type.
                    val detail = (upgradeState as AppVersionState.Update).upgradeDetail
                    // The hosting activity (a FragmentActivity) through the view: LocalContext is
                    // MainActivity's localized configuration context, not the activity.
                    val activity = (LocalView.current.context) as FragmentActivity
                    // The first lambda resets the state to close the dialog; the trailing lambda
                    // receives a value from the dialog and passes it, with the activity, to
                    // doUpgrade.
                    DialogUpgradePage(detail, {
                        upgradeModel.resetUpgrade()
                    }) {
                        upgradeModel.doUpgrade(activity, it)
                    }
                }
                is AppVersionState.Error -> {
                    // Dismissing does nothing, so the Error state remains; confirming calls
                    // resetUpgrade to leave it.
                    WidgetDialog(
                        text = stringResource(id = R.string.toast_upgrade_failed),
                        onDismissListener = {},
                        onConfirm = {
                            upgradeModel.resetUpgrade()
                        }
                    )
                }
                is AppVersionState.Downloading -> {
                    // Each new Downloading emission carries the current progress and redraws the
                    // dialog with it.
                    DialogDownloadProgress(progress = (upgradeState as AppVersionState.Downloading).progress)
                }
            }
        }

    }
}
