/*
 * Turns text and image resource keys into strings, resource ids and Compose painters. A
 * ResourcesManager is fetched lazily from the shared Koin container and maps keys to ids.
 * imageResource picks a path by the ImageResType subtype: bundled images go to painterResource,
 * while raw, empty and URL keys go through async image painters. In composition, ids are
 * remembered per key, so a lookup repeats only when the key changes.
 */
package de.obviza.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource

import coil.request.ImageRequest
import coil.size.Size

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResEmpty
import de.obviza.shared.domain.res.ImageResRaw
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.ImageResUrl
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.model.image.ImageFile
import de.obviza.ui.theme.LocalImageLoader

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.mp.KoinPlatformTools

// Resolved lazily from the shared Koin container.
@OptIn(org.koin.core.annotation.KoinInternalApi::class)
private val resourcesManager: ResourcesManager by run {
    // The cast runs when this file's properties are first initialized. The ResourcesManager lookup
    // waits until the manager is first used.
    val component = _DiInjectorCore.shared as KoinComponent
    lazy(KoinPlatformTools.defaultLazyMode()) {
        // A scoped component resolves from its own scope; any other component uses the Koin root
        // scope.
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        scope.get<ResourcesManager>()
    }
}

/**
 * Not composable and not remembered, so this works outside composition and asks the manager again
 * on every call.
 */
fun stringResource(id: TextRes): String {
    return resourcesManager.getString(id)
}

/** The text, called on the text resource. */
@JvmName("toStringResource")
fun TextRes.stringResource(): String = stringResource(this)

@Composable
fun imageResId(res: ImageRes): Int {
    return remember(res) {
        // Remembered by key, so the manager is asked again only when res changes.
        resourcesManager.getImage(res)
    }
}

@Composable
fun riveResId(res: ImageRes): Int {
    return remember(res) {
        resourcesManager.getRaw(res)
    }
}


@Composable
fun imageResource(res: ImageResType): Painter {
    val type = res
    return when (type) {
        is ImageResRaw -> imagePathPainter(type.key_)

        is ImageRes -> {
            val resId = imageResId(type)
            // If painterResource cannot load the id, the failure is rethrown with the key
            // attached, so the faulty entry can be traced.
            val result = runCatching { painterResource(resId) }
            if (result.isFailure) {
                throw IllegalArgumentException("[Item] key -> $type.", result.exceptionOrNull())
            }
            result.getOrThrow()
        }

        is ImageResEmpty -> imagePathPainter(type.key_)
        is ImageResUrl -> rememberAsyncImagePainter(type.key_)
        else -> throw IllegalArgumentException("Unknown ImageResType: [$type]")
    }
}

/** The image as a painter, called on the image. */
@Composable
@JvmName("toImageResource")
fun ImageResType.imageResource(): Painter = imageResource(res = this)

/** [imageResource] for callers that name the image id. */
@Composable
fun imageResource(id: ImageRes): Painter = imageResource(res = id as ImageResType)

@Composable
private fun imagePathPainter(key: String, size: Int = 1080): Painter {
    // Requests a square image of size pixels per side, 1080×1080 by default, with bitmap
    // conversion allowed. It is loaded through the themed image loader.
    val imageRequest = ImageRequest.Builder(LocalContext.current)
        .data(key)
        .size(Size(size, size))
        .allowConversionToBitmap(true)
        .build()
    val imageLoader = LocalImageLoader.current

    return coil.compose.rememberAsyncImagePainter(
        imageRequest,
        imageLoader = imageLoader.instance
    )
}

@Composable
fun imageFilePainter(file: ImageFile?, size: Int = 1080): Painter {
    // Unlike imagePathPainter, this passes no image loader.
    return rememberAsyncImagePainter(
        ImageRequest.Builder(LocalContext.current)
            .data(file?.getData())
            .size(Size(size, size))
            .build()
    )
}
