/*
 * Builds GradientDrawable backgrounds from a shape, fill color, optional stroke and either one
 * corner radius or a per-corner radii array, and sets them on views through ViewCompat. Radius and
 * stroke width are passed through unchanged as pixel values.
 */
package com.zendelia.rxk.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.view.ViewCompat;

public class DrawableUtils2 {
	public static Drawable createRectDrawable(int color,int cornerRadius){
		return createGradientDrawable(GradientDrawable.RECTANGLE,color,0,0,cornerRadius);
	}
	/**
	 * Stroke color and width are both 0, so no stroke is drawn; this matches createRectDrawable
	 * except that the caller picks the shape.
	 */
	public static Drawable createStrokeDrawable(int shape,int color,int cornerRadius){
		return createGradientDrawable(shape,color,0,0,cornerRadius);
	}

	public static Drawable createGradientDrawable(int shape, int color, int strokeColor,int strokeWidth,int cornerRadius){
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(shape);
		gradientDrawable.setColor(color);
		// A width of 0 draws no border, which is how the helpers without stroke arguments turn it
		// off.
		gradientDrawable.setStroke(strokeWidth,strokeColor);
		gradientDrawable.setCornerRadius(cornerRadius);
		return gradientDrawable;
	}

	public static Drawable createGradientDrawableWithRadii(int shape, int color, int strokeColor, int strokeWidth, float[] radii) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(shape);
		gradientDrawable.setColor(color);
		gradientDrawable.setStroke(strokeWidth, strokeColor);
		// radii holds eight values, an x and y radius per corner, starting top-left and going
		// clockwise.
		gradientDrawable.setCornerRadii(radii);
		return gradientDrawable;
	}

	public static Drawable createRadiiDrawable(int color, float[] radii) {
		return createGradientDrawableWithRadii(GradientDrawable.RECTANGLE, color, 0, 0, radii);
	}

	/**
	 * cornerRadiusDp is used as given, as a pixel radius.
	 */
	public static void setViewBackground(View ba, int color, int cornerRadiusDp) {
		ViewCompat.setBackground(ba,createStrokeDrawable(GradientDrawable.RECTANGLE,color,cornerRadiusDp));
	}
	public static void setViewBackgroundGradient(View ba, int color, int strokeColor,int strokeWidth,int cornerRadius) {
		ViewCompat.setBackground(ba,createGradientDrawable(GradientDrawable.RECTANGLE,color,strokeColor,strokeWidth,cornerRadius));
	}
	public static void setViewBackgroundRadii(View ba, int color, int strokeColor, int strokeWidth, float[] radii) {
		ViewCompat.setBackground(ba, createGradientDrawableWithRadii(GradientDrawable.RECTANGLE, color, strokeColor, strokeWidth, radii));
	}
}
