/*
 * Loads images into ImageView instances through request chains started by GlideHelper.with. Each
 * chain sets placeholder and error drawables and its caching choices. The file also defines a
 * Glide BitmapTransformation that crops a bitmap to a centred circle and strokes its edge. loadUrl
 * applies that transformation after centerCrop for avatar-style images. The Activity-based loaders
 * return early when the activity is finishing or destroyed, so no request starts for a screen that
 * is going away; loadUrlWithPlaceholder takes any Context and has no such check.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import iot.chinamobile.rearview.R
import java.io.File
import java.security.MessageDigest

open class ImageLoader {
    /**
     * The stroke colour comes from R.color.trans. borderWidth starts at 0, so scaling it by
     * density in init leaves it at 0, and the filled circle spans the whole square.
     */
    internal class CircleBorderTransformation(context: Context) : BitmapTransformation(context) {

        private var borderWidth = 0f //边框宽度
        private var borderPaint: Paint  // 边框画笔

        init {
            borderWidth *= Resources.getSystem().displayMetrics.density
            borderPaint = Paint()
            borderPaint.isDither = true
            borderPaint.isAntiAlias = true
            borderPaint.color = context.resources.getColor(R.color.trans) //边框颜色
            borderPaint.style = Paint.Style.STROKE
            borderPaint.strokeWidth = borderWidth
        }

        /**
         * outWidth and outHeight are ignored; the output size depends only on the shorter side of
         * the source.
         */
        public override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
            return circleCrop(pool, toTransform)
        }

        private fun circleCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
            if (source == null) return null

            // With borderWidth 0, radius equals the shorter side, so it is really the side of the
            // square crop. For example, a 200x300 source gives radius 200, a 200x200 crop starting
            // at (0, 50), and a circle of radius 100 centred at (100, 100).
            val size = Math.min(source.width, source.height)
            val radius = (size - borderWidth / 2).toInt()
            val squared = Bitmap.createBitmap(source, (source.width - radius) / 2,
                    (source.height - radius) / 2, radius, radius)
            // Reuses a bitmap of that size from Glide's pool when one is available; otherwise a
            // new one is allocated.
            var result: Bitmap? = pool.get(radius, radius, Bitmap.Config.ARGB_8888)
            if (result == null) {
                result = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888)
            }

            val canvas = Canvas(result!!)
            val paint = Paint()
            // The shader bitmap is the same size as the canvas, so CLAMP maps the crop one-to-one
            // and the circle shows its middle.
            paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            paint.isAntiAlias = true
            val r = radius / 2f
            canvas.drawCircle(r, r, r - borderWidth, paint)
            canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint)
            return result
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {

        }
    }

    companion object {
        /**
         * A null url ends in the icon_touxiang error image, and the same drawable is shown while
         * loading.
         */
        fun loadUrl(activity: Activity, url: String?, imageView: ImageView) {
            if (activity.isFinishing)
                return
            GlideHelper.with(activity).asBitmap()
                    .load(url)
                    .centerCrop()
                    .transform(ImageLoader.CircleBorderTransformation(activity))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(R.mipmap.icon_touxiang)
                    .placeholder(R.mipmap.icon_touxiang)
                    .into(imageView)
        }

        fun loadFile(activity: Activity, file: File, imageView: ImageView) {
            if (activity.isDestroyed)
                return
            GlideHelper.with(activity).asBitmap()
                    .load(file)
                    .placeholder(R.mipmap.blank_img)
                    .error(R.mipmap.blank_img)
                    .into(imageView)
        }

        /**
         * Keeps memory caching on and stores the decoded resource on disk, showing blank_img both
         * while loading and on failure.
         */
        fun loadUrlNoDiskCache(activity: Activity, url: String, imageView: ImageView) {
            if (activity.isDestroyed)
                return
            GlideHelper.with(activity).asBitmap()
                    .load(url)
                    .placeholder(R.mipmap.blank_img)
                    .error(R.mipmap.blank_img)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(imageView)
        }

        /**
         * dontAnimate drops the transition when the image appears, and defaultRes fills both the
         * placeholder and error slots.
         */
        fun loadUrlWithPlaceholder(activity: Context, url: String, defaultRes: Int, imageView: ImageView) {
            GlideHelper.with(activity).asBitmap()
                    .load(url)
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(defaultRes)
                    .placeholder(defaultRes)
                    .into(imageView)
        }

        /**
         * Loads a drawable resource with centerCrop; RESOURCE disk caching stores the transformed
         * result.
         */
        fun loadResId(activity: Activity, resID: Int, imageView: ImageView) {
            if (activity.isDestroyed)
                return
            GlideHelper.with(activity).asDrawable()
                    .load(resID)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(imageView)
        }
    }
}
