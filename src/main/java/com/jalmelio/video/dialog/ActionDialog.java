/*
 * Dialog pinned to the bottom of the window at full width, holding a vertical LinearLayout to
 * which items and dividers are appended in call order. The builder methods return the dialog so
 * calls chain. Each item's click goes to the one listener, whose return value decides whether the
 * dialog closes.
 */
package com.jalmelio.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A bottom sheet of text items and dividers. */
public class ActionDialog extends Dialog {

    public interface Listener {
        /** Returns true to dismiss the dialog. */
        boolean onItemClick(Item item);
    }

    public static class Item {
        /**
         * The caller's own number, handed back to the listener so it can tell items apart; nothing
         * checks that indexes are unique.
         */
        private final int index;

        Item(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    private final LinearLayout content;
    private Listener listener;

    public ActionDialog(Context context, int style) {
        super(context, style);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);
        // Bottom gravity with match-parent width and wrap-content height makes the window a sheet
        // exactly as tall as its rows.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ActionDialog setBackground(int colorRes) {
        content.setBackgroundColor(getContext().getResources().getColor(colorRes));
        return this;
    }

    /** tip marks the item as new with a red dot. */
    public ActionDialog addItem(int index, String text, boolean tip) {
        final Item item = new Item(index);
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        // Fourteen dp converted to pixels and truncated: at density 3 this is 42 px, and the red
        // dot is half that, 21 px square, drawn at the right of the text.
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        if (tip) {
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(Color.RED);
            dot.setIntrinsicWidth(padding / 2);
            dot.setIntrinsicHeight(padding / 2);
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener every click closes the dialog; a listener that returns false
                // keeps it open. The listener is read at click time, so one set after addItem
                // still applies.
                if (listener == null || listener.onItemClick(item)) {
                    dismiss();
                }
            }
        });
        content.addView(view);
        return this;
    }

    public ActionDialog addDivider(int heightPx, int color) {
        View divider = new View(getContext());
        divider.setBackgroundColor(color);
        content.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        return this;
    }

    public ActionDialog setOnItemClickListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void showDialog() {
        show();
    }
}
