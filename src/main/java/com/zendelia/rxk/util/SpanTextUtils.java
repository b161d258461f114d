/*
 * Styles every 《…》 section of a text with a text appearance, makes the n-th section clickable with
 * the n-th listener, and puts the result in a TextView set up for link clicks.
 */
package com.zendelia.rxk.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanTextUtils {
    /**
     * The reluctant .*? makes each pair match separately: "《A》和《B》" gives two matches, brackets
     * included, rather than one spanning both.
     */
    static Pattern BOOK_TITLE_PATTERN = Pattern.compile("《(.*?)》");

    public static void setClickableBookTitles(Context context, String source, TextView tv, int appearanceId, final View.OnClickListener... listeners) {
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        Matcher matcher = BOOK_TITLE_PATTERN.matcher(source);
        int i = 0;
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            builder.setSpan(new TextAppearanceSpan(context, appearanceId), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // index is captured per match so each span calls its own listener.
            final int index = i++;//当前索引
            // Sections beyond the number of listeners are styled but not clickable; surplus
            // listeners are never used.
            if (index < listeners.length)
                //必须每个ClickableSpan都是单独的对象，否则点击事件根本无法生效
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        listeners[index].onClick(view);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor("#3490FF"));//设置可点击文字颜色
                        ds.setUnderlineText(false);//不显示下划线
                    }


                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //用了点击事件后，必须调用该行代码
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        //去掉点击背景
        tv.setHighlightColor(c2.d_2.a(android.R.color.transparent));
        tv.setText(builder);

    }

    public static void setClickableBookTitlesWithDefaultStyle(Context context, String source, TextView tv, final View.OnClickListener... listeners) {
        // Calls setClickableBookTitles with a fixed style resource id.
        setClickableBookTitles(context, source, tv, 2131952499, listeners);
    }

}
