/*
 * Walks the user through a one-time data transfer, with a screen for each MigrationUiState. The
 * Pending screen's button sets the state to Migrating, and a LaunchedEffect keyed on that state
 * then enqueues DataTransferWorker as unique work. The worker's WorkInfo LiveData writes
 * percentages into migrationProgressState, moves the UI to Failed on failure, or on success stores
 * a preference flag and restarts the task at RootNodeActivity. The two Compose state fields are
 * the only state shared between the activity callbacks and the composables. The state must become
 * Migrating before startMigration runs, and onDestroy cancels the same unique work name.
 */
package de.obviza.sync2.ui.dev

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import de.obviza.freeversion.beta.R
import de.obviza.shared.domain.util.Theme
import de.obviza.sync2.ui.dev.transfer.DataTransferWorker
import de.obviza.sync2.ui.login.LoginActivity
import de.obviza.ui.activity.RootNodeActivity
import de.obviza.ui.activity.common.ComposeFlowActivity
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.LinearProgressIndicator
import de.obviza.ui.composable.Phase6ThemeSurface
import de.obviza.ui.composable.TextPrimaryLite
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import de.obviza.util.Log
import de.obviza.util.SharedPreferencesUtils
import de.obviza.vtrainer.ApplicationTrainer

/**
 * Holds the migration flow; the screen shown, the toolbar, the back handling and the worker start
 * are all chosen from migrationMutableState.
 */
internal class KmpMigrationActivity : ComposeFlowActivity() {
    /**
     * Treated as a percentage: MigrationProgressBlock divides it by 100, so 45 becomes 0.45 on the
     * bar and "45" in the label.
     */
    private val migrationProgressState = mutableIntStateOf(0)
    /**
     * Starts at Pending; the proceed button moves it to Migrating, and a FAILED WorkInfo moves it
     * to Failed.
     */
    private val migrationMutableState = mutableStateOf<MigrationUiState>(MigrationUiState.Pending)
    /**
     * Set in startMigration to the LiveData for that request's id.
     */
    private var migrationStateLiveData: LiveData<WorkInfo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layouts below add systemBarsPadding and navigationBarsPadding themselves, so keep
        // them in step with this call.
        setDecorFitsSystemWindows(false)
        setContent { ContentView() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The name must match the one passed to enqueueUniqueWork. This runs on every destroy,
        // including recreation, and the state fields of a new instance start again at Pending.
        WorkManager.getInstance(this).cancelUniqueWork("DataTransferTag")
    }

    override fun onBackPressed() {
        // Back only leaves from Pending; during Migrating and Failed it is swallowed, so Failed is
        // left through the close icon or the failure button.
        when (migrationMutableState.value) {
            MigrationUiState.Pending -> super.onBackPressed()
            else -> Unit
        }
    }

    private fun startMigration() {
        // A new request with a new id is built on each call, tagged with the same string used as
        // the unique work name.
        val request = OneTimeWorkRequest.Builder(DataTransferWorker::class.java)
            .addTag("DataTransferTag")
            .build()

        val workManager = WorkManager.getInstance(applicationContext)

        // Observed with this activity as lifecycle owner, so callbacks stop once it is destroyed.
        migrationStateLiveData = workManager.getWorkInfoByIdLiveData(request.id)
        migrationStateLiveData?.observe(this, observeProgressStatus())

        // REPLACE cancels any existing work under this name before running the new request, so
        // only one transfer runs at a time.
        workManager.enqueueUniqueWork(
            "DataTransferTag",
            ExistingWorkPolicy.REPLACE,
            request
        )
    }

    /**
     * Returned as a lambda and passed to observe as the Observer. SUCCEEDED and FAILED end the
     * flow; every other state, including ENQUEUED and CANCELLED, falls into the progress branch.
     */
    private fun observeProgressStatus(): (WorkInfo) -> Unit = { workInfo ->
        when (workInfo.state) {
            WorkInfo.State.SUCCEEDED -> onDataTransferFinished()
            WorkInfo.State.FAILED -> onDataTransferFailed()
            else -> {
                // The key must match what the worker reports; when it is absent, for example
                // before the worker runs, the value is 0.
                val value = workInfo.progress.getInt("Progress", 0)
                migrationProgressState.intValue = value
                Log.d("KmpMigrationActivity", "---current transfer progress --- $value")
            }
        }
    }

    private fun onDataTransferFailed() {
        migrationMutableState.value = MigrationUiState.Failed
    }

    private fun onDataTransferFinished() {
        // The flag is written before navigating, so it is stored even though this activity is
        // cleared right after.
        SharedPreferencesUtils.setBoolean(this, "is_database_transferred", true)
        // NEW_TASK with CLEAR_TASK removes this activity and everything below it, leaving
        // RootNodeActivity as the task root; this activity's onDestroy then cancels the finished
        // work name.
        startActivity(Intent(this, RootNodeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    @Composable
    private fun ContentView() {
        // Reading the state inside derivedStateOf makes this composable recompose whenever
        // migrationMutableState changes.
        val migrationState by remember { derivedStateOf { migrationMutableState.value } }
        // Recomputed only when the state changes: Migrating picks the waiting animation, and
        // Pending or Failed pick the thinking one. The result is handed to descendants through
        // LocalRiveAsset.
        val animationResource = remember(migrationState) {
            when (migrationState) {
                MigrationUiState.Migrating -> R.raw.rive_sidney_waiting
                else -> R.raw.rive_sidney_thinking
            }
        }

        // The worker is started once the state switches to migrating
        LaunchedEffect(migrationState) {
            // The effect restarts on every state change; this guard ensures only the switch to
            // Migrating enqueues the worker.
            if (migrationState == MigrationUiState.Migrating) {
                startMigration()
            }
        }

        Phase6ThemeSurface(this@KmpMigrationActivity, Theme.Orange) {
            CompositionLocalProvider(LocalRiveAsset provides animationResource) {
                Column(modifier = Modifier.fillMaxSize()) {
                    // Back goes through onBackPressed, so the state guard there applies to the
                    // toolbar arrow as well.
                    Toolbar(
                        state = migrationState,
                        onBackClick = { onBackPressed() },
                        onCloseClick = { navigateToOldLoginActivity() }
                    )

                    // Crossfades between the three screens whenever migrationState changes.
                    AnimatedContent(
                        modifier = Modifier
                            .fillMaxSize()
                            .navigationBarsPadding(),
                        targetState = migrationState,
                        transitionSpec = { fadeIn() togetherWith fadeOut() }
                    ) { state ->
                        when (state) {
                            // Setting Migrating here triggers the LaunchedEffect above, which
                            // starts the worker.
                            MigrationUiState.Pending -> PreparationTextBlock(
                                modifier = Modifier.fillMaxSize(),
                                onProceed = { migrationMutableState.value = MigrationUiState.Migrating }
                            )
                            // The only way forward from a failed transfer is the login screen.
                            MigrationUiState.Failed -> MigrationFailedTextBlock(
                                modifier = Modifier.fillMaxSize(),
                                onProceed = { navigateToOldLoginActivity() }
                            )
                            // Reads migrationProgressState directly, so each observer update
                            // recomposes the bar and the label.
                            MigrationUiState.Migrating -> MigrationProgressBlock(
                                modifier = Modifier.fillMaxSize()
                            )
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun Toolbar(
        state: MigrationUiState,
        onBackClick: () -> Unit,
        onCloseClick: () -> Unit
    ) {
        // The Box keeps its fixed height even when Migrating draws no bar, so the content below
        // does not jump.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .systemBarsPadding()
                .height(Dimen.topNavigationBarHeight),
            contentAlignment = Alignment.TopStart
        ) {
            AnimatedContent(
                targetState = state,
                transitionSpec = { fadeIn() togetherWith fadeOut() }
            ) { state ->
                when (state) {
                    // Pending shows only the back arrow, and Failed shows only the close icon.
                    MigrationUiState.Pending,
                    MigrationUiState.Failed -> {
                        TopNavigationBarLite(
                            title = {
                                MigrationText(
                                    text = R.string.kmp_migration_toolbar_title,
                                    font = Font.Semi14
                                )
                            },
                            leftAction = {
                                if (state == MigrationUiState.Pending) {
                                    MigrationIconButton(
                                        icon = R.drawable.ic_arrow_back,
                                        tint = Phase6Theme.colors.accent,
                                        onClick = onBackClick
                                    )
                                }
                            },
                            rightAction = {
                                if (state == MigrationUiState.Failed) {
                                    MigrationIconButton(
                                        icon = R.drawable.ic_close,
                                        tint = Phase6Theme.colors.accent,
                                        onClick = onCloseClick
                                    )
                                }
                            }
                        )
                    }
                    // No toolbar during the transfer, which matches onBackPressed ignoring back in
                    // this state.
                    MigrationUiState.Migrating -> Unit
                }
            }
        }
    }

    @Composable
    private fun PreparationTextBlock(
        modifier: Modifier = Modifier,
        onProceed: () -> Unit
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) takes the free height, pushing the button to the bottom of the screen.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = Dimen.padding12),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                MigrationText(
                    text = R.string.kmp_migration_preparation_title,
                    font = Font.Semi24,
                    color = Phase6Theme.colors.accent
                )

                MigrationText(
                    text = R.string.kmp_migration_preparation_subtitle,
                    font = Font.Regular16
                )
            }

            // Calls onProceed, which the caller uses to switch the state to Migrating.
            MigrationButton(
                modifier = Modifier.padding(horizontal = Dimen.padding4),
                text = R.string.kmp_migration_preparation_btn_proceed,
                onClick = onProceed
            )
        }
    }

    @Composable
    private fun MigrationProgressBlock(
        modifier: Modifier = Modifier
    ) {
        Column(
            modifier = modifier.padding(horizontal = Dimen.padding4),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Converts the 0–100 integer into the 0–1 fraction the indicator expects and animates
            // between updates; for example 37 becomes 0.37.
            val progress by animateFloatAsState(migrationProgressState.intValue.toFloat() / 100)

            MigrationText(
                text = R.string.kmp_migration_process_title,
                font = Font.Semi24,
                color = Phase6Theme.colors.accent
            )

            Row(
                modifier = Modifier.padding(horizontal = Dimen.padding12, vertical = Dimen.padding5),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                verticalAlignment = Alignment.CenterVertically
            ) {
                LinearProgressIndicator(
                    modifier = Modifier
                        .height(12.dp)
                        .weight(1f),
                    progress = progress,
                    backgroundColor = Phase6Theme.colors.background,
                    cornerSize = CornerSize(Dimen.roundCorner8)
                )

                // The minimum width keeps the bar's width steady as the percentage grows from one
                // digit to three.
                TextPrimaryLite(
                    modifier = Modifier.widthIn(min = 40.dp),
                    text = stringResource(
                        id = R.string.kmp_migration_process_percentage,
                        migrationProgressState.intValue
                    ),
                    font = Font.Semi14,
                    color = Phase6Theme.colors.accent,
                    textAlign = TextAlign.Start
                )
            }

            // Takes the remaining height so the title and bar sit at the top.
            Spacer(modifier = Modifier.weight(1f))
        }
    }

    @Composable
    private fun MigrationFailedTextBlock(
        modifier: Modifier = Modifier,
        onProceed: () -> Unit
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Same layout as PreparationTextBlock: texts fill the weighted area and the button is
            // pinned below it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = Dimen.padding12),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                MigrationText(
                    text = R.string.kmp_migration_failure_title,
                    font = Font.Semi24,
                    color = Phase6Theme.colors.accent
                )

                MigrationText(
                    text = R.string.kmp_migration_failure_subtitle,
                    font = Font.Regular16
                )
            }

            MigrationButton(
                modifier = Modifier.padding(horizontal = Dimen.padding4),
                text = R.string.kmp_migration_failure_btn_proceed,
                onClick = onProceed
            )
        }
    }

    private fun navigateToOldLoginActivity() {
        // Used by both the Failed close icon and the failure button to leave the migration for
        // login.
        startActivity(LoginActivity.getIntent(this).setFlags(ApplicationTrainer.flagsForNewRoot or Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    @Composable
    private fun MigrationText(
        modifier: Modifier = Modifier,
        @StringRes text: Int,
        font: Font,
        textAlign: TextAlign = TextAlign.Center,
        color: Color = Phase6Theme.colors.primary
    ) = TextPrimaryLite(
        modifier = modifier.fillMaxWidth(),
        text = stringResource(id = text),
        font = font,
        textAlign = textAlign,
        color = color
    )

    @Composable
    private fun MigrationIconButton(
        modifier: Modifier = Modifier,
        @DrawableRes icon: Int,
        tint: Color,
        onClick: () -> Unit
    ) {
        // Only the icon and tint vary; every caller passes the accent colour.
        IconButton(
            onClick = onClick,
            modifier = modifier,
        ) {
            // contentDescription is null, so screen readers get no label for the icon.
            Icon(
                modifier = Modifier.size(24.dp),
                painter = painterResource(id = icon),
                tint = tint,
                contentDescription = null
            )
        }
    }

    @Composable
    private fun MigrationButton(
        modifier: Modifier = Modifier,
        @StringRes text: Int,
        style: TextStyle = Phase6Theme.typography.regular18,
        contentColor: Color = Phase6Theme.colors.foreground,
        backgroundColor: Color = Phase6Theme.colors.accent,
        onClick: () -> Unit
    ) {
        // The 100dp corner radius exceeds half the button height, so the shape is a pill. The
        // disabled colours equal the enabled ones.
        Button(
            onClick = onClick,
            modifier = modifier
                .clip(RoundedCornerShape(100.dp))
                .height(Dimen.defaultButtonHeight),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = backgroundColor,
                contentColor = contentColor,
                disabledBackgroundColor = backgroundColor,
                disabledContentColor = contentColor,
            )
        ) {
            // fillMaxWidth followed by wrapContentSize centres the text inside the button's full
            // width.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentSize(),
                text = stringResource(id = text),
                style = style,
                color = contentColor,
                textAlign = TextAlign.Center,
            )
        }
    }
}
