/*
 * Fetches an image for an android.resource URI by parsing the package authority and numeric
 * resource ID, loading that package's Resources, and resolving the resource's file path to choose
 * a MIME type. Non-XML resources are returned as a buffered source result tagged with the
 * resource's density. XML resources are inflated as drawables and returned as a drawable result,
 * rasterized first if they count as sampled. The nested Factory creates a fetcher only for the
 * android.resource scheme.
 */
package app.image.source

import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.TypedValue
import android.webkit.MimeTypeMap
import image.request.DataSource
import image.request.Options
import okio.buffer
import okio.source

class AndroidResourceFetcher(
    private val uri: Uri,
    private val options: Options,
) : Fetcher {

    override suspend fun fetch(): FetchResult {
        // Parse the package name and resource ID from the Android resource URI.
        val authority = checkNotNull(uri.authority?.takeIf(String::isNotBlank)) { "Invalid android.resource URI: $uri" }
        val resId = checkNotNull(uri.pathSegments.firstOrNull()?.toIntOrNull()) { "Invalid android.resource URI: $uri" }

        // Load the resources associated with `authority`.
        val context = options.context
        // The app's own package uses the context resources directly; any other package goes
        // through PackageManager, which throws NameNotFoundException if that package is not
        // installed.
        val resources = if (authority == context.packageName) {
            context.resources
        } else {
            context.packageManager.getResourcesForApplication(authority)
        }

        // Resolve the resource's file path.
        val value = TypedValue()
        resources.getValue(resId, value, true)
        // Keeps the resolved path from its first '/' onward, e.g. "res/drawable/icon.png" becomes
        // "/drawable/icon.png", which is enough for the extension-based MIME lookup.
        val type = value.string.subSequence(
            startIndex = value.string.indexOf('/'),
            endIndex = value.string.length,
        ).toString()

        // XML resources are inflated as drawables; anything else is read from the raw resource stream.
        val mimeType = ResourceUtils.getMimeTypeFromPath(MimeTypeMap.getSingleton(), type)
        if (mimeType != MIME_TYPE_XML) {
            val outValue = TypedValue()
            val source = resources.openRawResource(resId, outValue).source().buffer()
            // openRawResource fills outValue, so its density is read only after the stream is
            // opened, and is passed on as source metadata.
            val density = outValue.density
            return SourceResult(
                image = ImageSources.create(
                    source = source,
                    context = context,
                    metadata = AndroidResourceSource(
                        packageName = authority,
                        resId = resId,
                        density = density,
                    ),
                ),
                mimeType = mimeType,
                dataSource = DataSource.DISK,
            )
        } else {
            val drawable = if (authority == context.packageName) {
                DrawableResources.get(context, resId)
            } else {
                DrawableResources.get(context, resources, resId)
            }
            // A sampled drawable is rasterized to a bitmap using the requested width, height,
            // scale and config; any other drawable is returned as inflated.
            val isSampled = ResourceUtils.isSampled(drawable)
            return DrawableResult(
                drawable = if (isSampled) {
                    BitmapDrawable(
                        context.resources,
                        DrawableConverter.convert(drawable, options.width, options.height, options.scale, options.config),
                    )
                } else {
                    drawable
                },
                isSampled = isSampled,
                dataSource = DataSource.DISK,
            )
        }
    }

    class Factory : Fetcher.Factory<Uri> {

        /**
         * Returns null for any URI whose scheme is not android.resource, so this factory declines
         * it.
         */
        override fun create(data: Uri, options: Options, imageLoader: ImageLoader): Fetcher? {
            return if (isAndroidResourceUri(data)) {
                AndroidResourceFetcher(data, options)
            } else {
                null
            }
        }

        private fun isAndroidResourceUri(data: Uri): Boolean {
            return data.scheme == "android.resource"
        }
    }

    companion object {
        private const val MIME_TYPE_XML = "text/xml"
    }
}
