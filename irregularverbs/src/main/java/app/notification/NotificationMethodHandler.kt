/*
 * Answers Flutter method-channel calls about notifications, with the set of methods chosen by the
 * constructor's mode. Mode 0 reports whether exact alarms may be scheduled and renders a
 * notification big picture. Any other mode returns a stored payload from default shared
 * preferences. The picture path reads a large icon JPEG from the Flutter documents directory,
 * draws it with three uppercase text lines onto a colored bitmap, and writes a PNG back to that
 * directory, so the Dart side must save the icon first and read the PNG only after a true result.
 */
package app.notification

import android.app.AlarmManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.solderex.irregularverbs.App
import com.solderex.irregularverbs.R
import helpers.NotificationHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import util.DensityUtils

/**
 * Only mode 0 serves the alarm and picture methods; every other value, not just 1, serves
 * getPreferences.
 */
class NotificationMethodHandler(@JvmField val app: App, @JvmField val mode: Int) :
    MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (mode) {
            0 -> {
                when (call.method) {
                    "canScheduleExactAlarms" -> {
                        // Stays true below Android 12 (S), where AlarmManager has no
                        // canScheduleExactAlarms method to ask.
                        var canScheduleExactAlarms = true
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                            canScheduleExactAlarms = alarmManager.canScheduleExactAlarms()
                        }
                        result.success(canScheduleExactAlarms)
                    }
                    "getBigPicture" -> {
                        // The cast is unchecked and indexes 0 to 2 are read below, so fewer than
                        // three strings throw out of the handler and no result is sent.
                        val texts = call.arguments as List<String>
                        val width = DensityUtils.dpToPx(350f)
                        val height = DensityUtils.dpToPx(175f)

                        // The canvas is 350 by 175 dp in pixels; RGB_565 has no alpha channel, so
                        // the background fill is fully opaque.
                        val bitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.RGB_565)
                        val canvas = Canvas(bitmap)

                        canvas.drawColor(app.resources.getColor(R.color.colorPrimary))

                        val midY = height / 2

                        val iconSize = DensityUtils.dpToPx(135f)
                        val iconMarginRight = DensityUtils.dpToPx(45f)
                        val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                        var iconBitmap: Bitmap? = null

                        var fis: FileInputStream? = null
                        try {
                            // The path is derived by removing "files" from filesDir and appending
                            // app_flutter, e.g. /data/data/x/files becomes
                            // /data/data/x//app_flutter, which File accepts.
                            val dir = File(app.filesDir.absolutePath.replace("files", "") + "/app_flutter")
                            val file = File(dir, "notification_verb_large_icon.jpg")
                            fis = FileInputStream(file)
                            // A missing file throws FileNotFoundException, caught below as an
                            // IOException, and undecodable data yields null; either way the
                            // picture is still produced, just without an icon.
                            iconBitmap = BitmapFactory.decodeStream(fis)
                            iconBitmap?.let {
                                val scaledSize = iconSize.toInt()
                                // Scaled to a 135 dp square whatever its original shape, so the
                                // aspect ratio is not kept.
                                iconBitmap = Bitmap.createScaledBitmap(it, scaledSize, scaledSize, true)
                            }
                        } catch (e: IOException) {
                            Log.e(NotificationHelper::class.java.simpleName, e.message, e)
                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close()
                                } catch (e: IOException) {
                                    Log.e(NotificationHelper::class.java.simpleName, e.message, e)
                                }
                            }
                        }

                        // The icon's right edge sits 45 dp from the right and it is centered
                        // vertically: left = 350 − 135 − 45 = 170 dp, top = 87.5 − 67.5 = 20 dp.
                        val iconLeft = width - iconSize - iconMarginRight
                        val iconTop = midY - iconSize / 2
                        iconBitmap?.let { canvas.drawBitmap(it, iconLeft, iconTop, iconPaint) }

                        val textStrokeTextSize = DensityUtils.dpToPx(20f)
                        val textMargin = DensityUtils.dpToPx(5f)
                        // Text starts 50 dp from the left, and because the icon is drawn first,
                        // long words are painted over it.
                        val leftMargin = DensityUtils.dpToPx(50f)
                        val textStrokeWidth = DensityUtils.dpToPx(3f)
                        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

                        paint.textSize = textStrokeTextSize
                        paint.typeface = Typeface.createFromAsset(app.assets, "fonts/gel_pen_heavy.ttf")
                        paint.style = Paint.Style.STROKE
                        paint.color = ContextCompat.getColor(app, R.color.colorPrimary)
                        paint.strokeWidth = textStrokeWidth

                        // Each line is drawn twice: a stroked outline first, then a black fill on top
                        canvas.drawText(texts[0].uppercase(), leftMargin, midY - textStrokeTextSize - textMargin, paint)
                        // Baselines are spaced one text size plus margin apart, 25 dp, so with
                        // midY at 87.5 dp they fall at 62.5, 87.5 and 112.5 dp.
                        canvas.drawText(texts[1].uppercase(), leftMargin, midY, paint)
                        canvas.drawText(texts[2].uppercase(), leftMargin, textStrokeTextSize + midY + textMargin, paint)

                        paint.style = Paint.Style.FILL
                        paint.color = Color.BLACK

                        canvas.drawText(texts[0].uppercase(), leftMargin, midY - textStrokeTextSize - textMargin, paint)
                        canvas.drawText(texts[1].uppercase(), leftMargin, midY, paint)
                        canvas.drawText(texts[2].uppercase(), leftMargin, textStrokeTextSize + midY + textMargin, paint)

                        var out: FileOutputStream? = null
                        var success: Boolean
                        try {
                            val dir = File(app.filesDir.absolutePath.replace("files", "") + "/app_flutter")
                            val file = File(dir, "notification_verb_big_picture.png")
                            out = FileOutputStream(file)
                            // PNG is lossless, so the quality value of 100 has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                            success = true
                        } catch (e: FileNotFoundException) {
                            Log.e(NotificationHelper::class.java.simpleName, e.message, e)
                            // False when the file cannot be opened or created, for example if
                            // app_flutter does not exist; the Dart side should not show the
                            // picture then.
                            success = false
                        } finally {
                            try {
                                // Close failures are only logged, so the result below is still
                                // sent.
                                out?.close()
                            } catch (e: IOException) {
                                Log.e(NotificationHelper::class.java.simpleName, e.message, e)
                            }
                        }

                        result.success(success)
                    }
                    else -> {
                        // Any other method name in mode 0 is reported as not implemented.
                        result.notImplemented()
                    }
                }
            }
            else -> {
                when (call.method) {
                    "getPreferences" -> {
                        val notificationPrefs = PreferenceManager.getDefaultSharedPreferences(app)
                        val map = HashMap<String, String?>()
                        // Null when nothing was stored under the key; the map then carries a null
                        // value to Dart.
                        map["notification_payload"] = notificationPrefs.getString("notification_payload", null)
                        result.success(map)
                    }
                    else -> {
                        // Any other method name in the non-zero mode is reported as not
                        // implemented.
                        result.notImplemented()
                    }
                }
            }
        }
    }
}
