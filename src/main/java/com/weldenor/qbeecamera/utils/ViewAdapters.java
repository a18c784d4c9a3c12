/*
 * Static setters for colours, images, visibility, sizes and margins on views. Colour helpers
 * resolve resource ids through AppHolder, and a null id gives a transparent tint or leaves the
 * colour unchanged. Size setters treat a value of 0 or less as wrap-content, and margin setters
 * replace one side and keep the others.
 */
package com.weldenor.qbeecamera.utils;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldenor.commonutilityandroid.app.AppHolder;

public class ViewAdapters {

	public static void setImageResource(ImageView image, int resource) {
		image.setImageResource(resource);
	}

	public static void setTintColor(ImageView image, Integer color) {
		if (color != null) {
			image.setColorFilter(AppHolder.getColor(color));
		} else {
			image.setColorFilter(Color.TRANSPARENT);

		}
	}

	public static void setTextColorRes(TextView textView, Integer colorId) {
		if (colorId != null) {
			textView.setTextColor(AppHolder.getColor(colorId));
		}
	}

	public static void setImageVisible(ImageView imageView, boolean visible) {
		// false gives GONE, so the hidden image also gives up its layout space.
		imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public static void setBackgroundColorRes(View view, Integer colorId) {
		if (colorId != null) {
			// If resolving it as a resource throws, the raw integer is used as an ARGB colour, so
			// both resource ids and literal colours work.
			int color = colorId;
			try {
				color = AppHolder.getColor(colorId);
			} catch (Exception ex) {
				// not a color resource, use the value itself as the color
			}
			view.setBackgroundColor(color);
		}
	}

	public static void setWidth(View view, float value) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Positive values are truncated, so 12.7 becomes 12 pixels; 0 or less means WRAP_CONTENT.
		params.width = value > 0 ? (int) value : ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(params);
	}
	
	public static void setHeight(View view, float value) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = value > 0 ? (int) value : ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(params);
	}
	
	public static void setMarginRight(View view, float value) {
		// The layout params must be MarginLayoutParams or the cast throws ClassCastException; the
		// value is truncated to int.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(params.leftMargin, params.topMargin, (int) value, params.bottomMargin);
		view.setLayoutParams(params);
	}
	
	public static void setMarginTop(View view, float value) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(params.leftMargin, (int) value, params.rightMargin, params.bottomMargin);
		view.setLayoutParams(params);
	}
	
	public static void setMarginBottom(View view, float value) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, (int) value);
		view.setLayoutParams(params);
	}
}
