/*
 * Standalone bitmap helpers that share no state: they pad an image onto a transparent canvas of a
 * given width-to-height ratio, crop a bitmap to the box around its non-transparent pixels plus a
 * small margin, and compress a bitmap into a new timestamp-named file. Each method returns null
 * for a null bitmap. trimTransparentBorder hands back its input unchanged when cropping throws.
 */
package com.zendelia.rxk.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {
    /**
     * 将图片转成指定长宽比的新图片，原图居中绘制，其余部分透明
     *
     * @param raw        源图片
     * @param ratioWidth 给予一个长宽比（宽/高）
     */
    fun cropToRatio(raw: Bitmap?, ratioWidth: Float): Bitmap? {
        if (raw == null) {
            return null
        }
        val rawWidth = raw.width
        val rawHeight = raw.height
        var newWidth: Int
        var newHeight: Int
        var dw = 0
        var dh = 0
        // One side keeps its raw length and the other is extended until the ratio holds. For a
        // 100x200 image and ratio 1, newWidth is 200, so dw is 50 and the image sits at x 50 to
        // 150 on a 200x200 canvas. With ratio 0.25, newWidth 50 is narrower than the image, so the
        // height grows to 400 instead and dh is 100.
        if (rawWidth <= rawHeight) { //width<=height
            newWidth = (rawHeight * ratioWidth).toInt()
            if (newWidth < rawWidth) {
                newHeight = (rawWidth / ratioWidth).toInt()
                dh = (newHeight - rawHeight) / 2
                newWidth = rawWidth
            } else {
                dw = (newWidth - rawWidth) / 2
                dh = 0
                newHeight = rawHeight
            }
        } else { //width>height
            newHeight = (rawWidth / ratioWidth).toInt()
            if (newHeight >= rawHeight) {
                dh = (newHeight - rawHeight) / 2
                newWidth = rawWidth
            } else {
                newWidth = (ratioWidth * rawHeight).toInt()
                dw = (newWidth - rawWidth) / 2
                dh = 0
                newHeight = rawHeight
            }
        }
        val bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val dst = RectF(dw.toFloat(), dh.toFloat(), (dw + rawWidth).toFloat(), (dh + rawHeight).toFloat())
        canvas.drawBitmap(raw, null, dst, null)
        canvas.save()
        canvas.restore()
        return bitmap
    }

    /**
     * Finds the first row from the top that holds content, then the first and last such columns
     * and the last such row. The side scans start at row top, because the rows above it are known
     * to be empty. A pixel counts as transparent only when its whole ARGB value equals
     * Color.TRANSPARENT, which is zero. A zero-alpha pixel with colour bits set therefore counts
     * as content.
     */
    fun trimTransparentBorder(inputBitmap: Bitmap?): Bitmap? {
        if (inputBitmap == null) {
            return null
        }
        var bmp: Bitmap = inputBitmap
        try {
            val width = bmp.width                        //获取位图的宽
            val height = bmp.height                      //获取位图的高
            var top = 0                                  //记录顶部开始不透明的像素的行数
            var left = 0                                 //记录左边开始不透明的像素的列数
            var bottom = 0                               //记录底部开始不透明的像素的行数
            var right = 0                                //记录右边开始不透明的像素的列数

            run lit@{
                var y = 0
                while (y < height) {
                    var x = 0
                    while (x < width) {
                        if (bmp.getPixel(x, y) != Color.TRANSPARENT) {  //遍历寻找不透明的像素
                            top = y                                 //将当前的行数赋值给表示顶部的变量
                            return@lit                              //找到不透明的像素后会跳出这个双重循环
                        }
                        x++
                    }
                    y++
                }
            }

            run lit@{
                var x = 0
                while (x < width) {
                    var y = top
                    while (y < height) {
                        if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                            left = x                    //将当前的列数赋值给表示左边的变量
                            return@lit
                        }
                        y++
                    }
                    x++
                }
            }

            run lit@{
                var x = width - 1
                while (x > 0) {
                    var y = top
                    while (y < height) {
                        if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                            right = x
                            return@lit
                        }
                        y++
                    }
                    x--
                }
            }

            run lit@{
                var y = height - 1
                while (y > 0) {
                    var x = left
                    // Only columns left through right are checked for the bottom edge.
                    while (x <= right) {
                        if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                            bottom = y
                            return@lit
                        }
                        x++
                    }
                    y--
                }
            }
            // 四周各留出5像素的边距（不超出图片范围）
            val leftTmp = if ((left - 5) >= 0) left - 5 else left
            val topTmp = if ((top - 5) >= 0) top - 5 else top
            // Right and bottom are inclusive indexes, but createBitmap takes a size, so the
            // exclusive end is right + 5, or right + 1 when that would pass the edge. For width
            // 100 and content in columns 10 to 97, leftTmp is 5 and rightTmp is 98, giving a width
            // of 93.
            val rightTmp = if ((right + 5) <= width) right + 5 else right + 1
            val bottomTmp = if ((bottom + 5) <= height) bottom + 5 else bottom + 1

            // If every pixel is transparent, all four bounds stay 0 and this crops the top-left
            // 5x5 corner, or 1 pixel on any side shorter than 5.
            bmp = Bitmap.createBitmap(
                bmp,
                leftTmp,
                topTmp,
                rightTmp - leftTmp,
                bottomTmp - topTmp
            )          //裁切图片
        } catch (e: Exception) {
            // Any failure, such as bounds that createBitmap rejects, leaves bmp as the input, so
            // the caller gets the uncropped bitmap back.
            e.printStackTrace()
        }
        return bmp
    }

    /**
     * 保存bitmap到指定目录下的新文件
     */
    fun saveToFile(bm: Bitmap?, dict: File, format: Bitmap.CompressFormat): File? {
        if (bm == null) {
            return null
        }
        // The result of mkdirs is not checked. If the directory still does not exist,
        // createNewFile throws an IOException and the method returns null.
        if (!dict.exists()) {
            dict.mkdirs()
        }
        // JPEG and any format not listed below keep the .jpg extension.
        var extension = ".jpg"
        when (format) {
            Bitmap.CompressFormat.JPEG -> {}
            Bitmap.CompressFormat.PNG -> {
                extension = ".png"
            }
            Bitmap.CompressFormat.WEBP -> {
                extension = ".webp"
            }
            else -> {}
        }
        val timeStamp = System.currentTimeMillis().toString() + extension
        val file = File(dict.absolutePath, timeStamp)
        file.deleteOnExit()
        return try {
            file.createNewFile()
            // use closes the stream even if compress throws. The quality of 100 is the highest
            // setting, and lossless PNG ignores it.
            FileOutputStream(file).use { fos ->
                // 按指定格式压缩图片，然后将图片流写入到输出流之中
                bm.compress(format, 100, fos)
                fos.flush()
            }
            file
        } catch (e: IOException) {
            null
        }
    }
}
