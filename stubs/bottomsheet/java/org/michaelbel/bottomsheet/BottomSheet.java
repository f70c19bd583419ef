/* Stand-in for the BottomSheet library (not served here): only the members this app calls. */
package org.michaelbel.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.MenuRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog at the bottom of the screen listing a menu's items, as a list or a two-column grid.
 * A tap hands the item's position to the listener and dismisses the sheet.
 */
public class BottomSheet extends android.app.Dialog {
    private static final int GRID = 2;

    private BottomSheet(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final List<MenuItem> items = new ArrayList<>();
        private DialogInterface.OnClickListener listener;
        private int contentType = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMenu(@MenuRes int menuRes, DialogInterface.OnClickListener listener) {
            PopupMenu popupMenu = new PopupMenu(context, null);
            popupMenu.inflate(menuRes);
            Menu menu = popupMenu.getMenu();
            items.clear();
            for (int i = 0; i < menu.size(); i++) {
                items.add(menu.getItem(i));
            }
            this.listener = listener;
            return this;
        }

        /**
         * 1 shows a list, 2 a grid.
         */
        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public BottomSheet create() {
            final BottomSheet sheet = new BottomSheet(context);
            final boolean grid = contentType == GRID;
            AbsListView content;
            if (grid) {
                GridView gridView = new GridView(context);
                gridView.setNumColumns(2);
                content = gridView;
            } else {
                content = new ListView(context);
            }
            content.setAdapter(new ArrayAdapter<MenuItem>(context, 0, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                    MenuItem item = getItem(position);
                    int padding = dp(16);
                    row.setPadding(padding, padding, padding, padding);
                    row.setMinHeight(dp(48));
                    row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    row.setGravity(grid ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
                    row.setCompoundDrawablePadding(dp(grid ? 8 : 24));
                    row.setText(item.getTitle());
                    Drawable icon = item.getIcon();
                    if (icon != null) {
                        icon.setBounds(0, 0, dp(24), dp(24));
                    }
                    if (grid) {
                        row.setCompoundDrawablesRelative(null, icon, null, null);
                    } else {
                        row.setCompoundDrawablesRelative(icon, null, null, null);
                    }
                    return row;
                }
            });
            content.setOnItemClickListener((parent, view, position, id) -> {
                listener.onClick(sheet, position);
                sheet.dismiss();
            });

            sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sheet.setContentView(content);
            Window window = sheet.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return sheet;
        }

        public BottomSheet show() {
            BottomSheet sheet = create();
            sheet.show();
            return sheet;
        }

        private int dp(int value) {
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }
    }
}
