/*
 * Checks that navigating to the web content screen loads its DI module together with the
 * WebContentOperator dependency, and that popping back unloads both. It also checks that the
 * dependency stays while another opened screen remains. After each step the loader's dependency
 * verification runs on DiModuleLoader.shared.
 */
package de.obviza.shared.core.di

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.data.repository.web.operator.WebContentOperator
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.model.grammar_tutor.bundle.GrammarTutorDataBundle
import de.obviza.shared.domain.model.settings.bundle.WebContentDataBundle
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.MoreOptionsNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.webcontent.WebContentViewModel
import de.obviza.test.AppTest
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.error.NoDefinitionFoundException
import org.robolectric.RobolectricTestRunner

/** A screen's feature module and its dependency, loaded and unloaded by navigation through ModuleLoaderImpl. */
@RunWith(RobolectricTestRunner::class)
class ModuleLoaderTest : AppTest() {
    /**
     * A getter, so the delegate is looked up again on each use.
     */
    private val nav get() = DiInjector.retrieve<MoreOptionsNavigatorDelegate>()
    /**
     * Runs the advanced API's dependency check against the shared loader.
     */
    private fun verify() = with(DiModuleLoader.shared) { DiModuleLoaderAdvancedAPI.verifyDependencies() }
    /**
     * The title and URL only identify the screen here; only the module it loads is checked.
     */
    private fun openWebContent() = nav.navigateToWebContentFromMoreOptions(WebContentDataBundle(TextRes.empty, "https://example.org"))

    @Test
    fun webContentModuleLoadsVerifiesAndUnloadsWithItsDependency() {
        // Before navigation the view model and operator are not requested, so this step is what
        // loads them.
        openWebContent()
        assertNotNull(DiInjector.retrieve<WebContentViewModel>())
        assertNotNull(DiInjector.retrieve<WebContentOperator>())
        verify()

        // Popping back unloads the module, and both lookups then fail with
        // NoDefinitionFoundException.
        nav.popBackFromWebContent()
        verify()
        assertThrows(NoDefinitionFoundException::class.java) { DiInjector.retrieve<WebContentViewModel>() }
        assertThrows(NoDefinitionFoundException::class.java) { DiInjector.retrieve<WebContentOperator>() }
    }

    @Test
    fun dependencyStaysWhileAnotherScreenStillUsesIt() {
        // The grammar tutor is opened first and left open, so popping web content must keep the
        // operator retrievable.
        nav.navigateToGrammarTutorFromMoreOptions(GrammarTutorDataBundle())
        openWebContent()
        nav.popBackFromWebContent()
        verify()
        assertNotNull(DiInjector.retrieve<WebContentOperator>())
    }
}
