package image.request

import android.graphics.Bitmap
import image.ImageLoader
import ij.D0_2
import image.util.Configs
import image.util.Defaults
import image.util.HardwareBitmapPolicy
import image.util.HardwareBitmapServiceFactory
import image.util.Logger
import image.util.isHardware
import sizing.Dimension
import sizing.Scale
import sizing.Size

/**
 * Performs miscellaneous work at various stages of an image request.
 */
class RequestService(
    private val imageLoader: ImageLoader,
    private val logger: Logger,
    policy: HardwareBitmapPolicy
) {

    // The hardware bitmap service to delegate to.
    private val hardwareBitmapService = HardwareBitmapServiceFactory.create(policy)

    /** Return 'true' if [options]' config is not a hardware config or hardware bitmaps are allowed on the main thread. */
    private fun shouldDisableHardware(options: Options): Boolean {
        // True keeps the config unchanged: either it isn't a hardware config or the service allows
        // hardware on the main thread.
        return !options.config.isHardware() || hardwareBitmapService.allowHardwareMainThread()
    }

    /** Return 'true' if [request]'s config is not a hardware config, or hardware bitmaps are allowed for [request] and [size]. */
    private fun allowsHardwareFor(request: ImageRequest, size: Size): Boolean {
        // Non-hardware configs pass without consulting the service; a hardware config needs the
        // request's permission and then the service's approval for this size.
        return !request.config.isHardware() ||
                (allowsHardware(request, request.config) && hardwareBitmapService.allowHardware(size))
    }

    /** Return 'true' if [request] has no transformations or its config is one of the allowed configs. */
    private fun isConfigEligible(request: ImageRequest): Boolean {
        // Requests with transformations keep their config only if it is in
        // Defaults.ALLOWED_CONFIGS.
        return request.transformations.isEmpty() || request.config in Defaults.ALLOWED_CONFIGS
    }

    /** Create an [ErrorResult] to return if [throwable] was thrown while executing [request]. */
    fun createErrorResult(request: ImageRequest, throwable: Throwable): ErrorResult {
        // A MissingDataException prefers the fallback drawable and uses the error drawable only
        // when no fallback is set; any other throwable always gets the error drawable.
        return ErrorResult(
            drawable = if (throwable is MissingDataException) request.fallbackDrawable ?: request.errorDrawable else request.errorDrawable,
            request = request,
            throwable = throwable

        )
    }

    /** Return 'true' if the request allows hardware bitmaps for a given [config]. */
    fun allowsHardware(request: ImageRequest, config: Bitmap.Config): Boolean {
        if (!config.isHardware()) return true
        if (!request.allowHardware) return false
        // Reached only for a hardware config the request allows; non-hardware configs return true
        // without marking the request used.
        request.markUsed()
        return true
    }


    /**
     * Create the [Options] for an [ImageRequest] and [Size].
     */
    fun createOptions(request: ImageRequest, size: Size): Options {
        // && short-circuits, so an ineligible request never reaches allowsHardware or the service
        // and isn't marked used. Ineligible requests fall back to ARGB_8888.
        val isEligible = isConfigEligible(request) && allowsHardwareFor(request, size)
        val config = if (isEligible) request.config else Bitmap.Config.ARGB_8888

        // The request's scale applies only when both dimensions are defined; for example, width
        // 100 with an undefined height gives FIT.
        val scale = if (size.width != Dimension.Undefined && size.height != Dimension.Undefined) request.scale else Scale.FIT

        // Tested against the resolved config, so an ARGB_8888 fallback can still allow RGB_565 if
        // there are no transformations.
        val allowRgb565 = request.allowRgb565
                && request.transformations.isEmpty()
                && config != Bitmap.Config.ALPHA_8

        return Options(
            context = request.context,
            config = config,
            colorSpace = request.colorSpace,
            size = size,
            scale = scale,
            allowInexactSize = Configs.allowInexactSize(request),
            allowRgb565 = allowRgb565,
            premultipliedAlpha = request.premultipliedAlpha,
            memoryCachePolicy = request.memoryCachePolicy,
            diskCachePolicy = request.diskCachePolicy,
            placeholderMemoryCacheKey = request.placeholderMemoryCacheKey,
            placeholderFactory = request.placeholderFactory,
            errorFactory = request.errorFactory,
            tags = request.tags,
            networkCachePolicy = request.networkCachePolicy
        )
    }


    /**
     * Create a [Transition] for [job] bound to [request]'s lifecycle.
     */
    fun createTransition(request: ImageRequest, job: D0_2): Transition {
        val lifecycle = request.lifecycle
        request.markUsed()
        return LifecycleTransition(
            lifecycle = lifecycle,
            job = job
        )
    }

    /** Return [options] with the config and network cache policy replaced where they can't be used. */
    fun fallbackOptions(options: Options): Options {
        var config = options.config
        var networkCachePolicy = options.networkCachePolicy

        val hardwareAllowed = shouldDisableHardware(options)
        // Only a hardware config that can't be used on the main thread is replaced with ARGB_8888.
        val didModifyConfig = if (hardwareAllowed) {
            false
        } else {
            config = Bitmap.Config.ARGB_8888
            true
        }

        // Disable the network cache if it's enabled for reading while offline.
        val didModifyNetworkCache = if (options.networkCachePolicy.isReadEnabled && !logger.isOnline()) {
            networkCachePolicy = CachePolicy.DISABLED
            true
        } else {
            false
        }

        // Modify the options if necessary.
        return if (didModifyConfig || didModifyNetworkCache) {
            // Both values are passed, but an unmodified one still holds the original, so copy
            // changes only what was modified.
            options.copy(config = config, networkCachePolicy = networkCachePolicy)
        } else {
            options  // Avoid creating a new instance.
        }
    }

}
