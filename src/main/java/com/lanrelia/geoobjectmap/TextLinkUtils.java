/*
 * Makes every occurrence of a substring inside a text clickable, with each match calling the same
 * listener. indexesOf finds the [start, end) pairs and setClickableText wraps each pair in a
 * ClickableSpan.
 */
package com.lanrelia.geoobjectmap;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

// 文字にリンクをつける。
public abstract class TextLinkUtils {

    // 文字列中の出現位置(開始, 終了)を列挙する
    public static ArrayList indexesOf(String text, String searchStr) {
        ArrayList list = new ArrayList();
        int searchStrLength = searchStr.length();
        int index = 0;
        int end;
        while ((end = text.indexOf(searchStr, index)) != -1) {
            // Java evaluates left to right, so the first element is the match start and the second
            // is start plus length. Searching "ab" in "abab" gives {0,2}, then {2,4}.
            int[] sequence = {end, end += searchStrLength};
            list.add(sequence);
            // The search resumes after the match, so overlapping matches are skipped: "aa" in
            // "aaa" yields only {0,2}.
            index = end;
        }
        return list;
    }

    // リンクをつけるためのセッター
    public static void setClickableText(TextView textView, String targetStr, String linkStr,
            final View.OnClickListener onClickListener) {
        // Returns early for a null view or for empty text or link text, leaving the view
        // untouched.
        if (textView == null || TextUtils.isEmpty(targetStr) || TextUtils.isEmpty(linkStr)) {
            return;
        }
        SpannableString spannableStr = new SpannableString(targetStr);

        ArrayList indexes = indexesOf(targetStr, linkStr);
        for (Object index : indexes) {
            int start = ((int[]) index)[0];
            int end = ((int[]) index)[1];
            // Each match gets its own span, and all of them forward to the one listener with the
            // clicked view.
            spannableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(view);
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        textView.setText(spannableStr);
        // LinkMovementMethod is what routes touches on the text to ClickableSpan.onClick; without
        // it the spans show but do not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
