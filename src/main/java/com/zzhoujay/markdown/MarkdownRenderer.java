/*
 * Turns a markdown string into styled text, using a handler that is bound to the target TextView
 * and the image loader.
 */
package com.zzhoujay.markdown;

import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.zzhoujay.markdown.handler.MarkdownViewHandler;

import java.io.IOException;

public class MarkdownRenderer {

    public static Spanned render(String document, Html.ImageGetter imageGetter, TextView textView) {
        MarkdownParser markdownParser = new MarkdownParser(document, new MarkdownViewHandler(textView, imageGetter));

        try {
            return markdownParser.parse();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A parse failure is only printed, so callers must handle a null result.
        return null;
    }
}
