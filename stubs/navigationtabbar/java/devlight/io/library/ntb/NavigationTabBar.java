/* Stand-in for the NavigationTabBar library (not served here): only the members this app calls. */
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one per model, each with its icon, title and (while shown) its badge. A tap
 * selects the pager's page; the bar follows the pager and hands its page events on.
 */
public class NavigationTabBar extends LinearLayout {
    private final List<Model> models = new ArrayList<>();
    private final List<View> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private int selectedIndex = -1;

    /**
     * The library's bar is a single view that draws its tabs, titles, badges and selection pointer
     * itself and animates between tabs; this stub instead lays out one child view per tab and
     * switches between them without any animation.
     */
    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setModels(ArrayList<Model> models) {
        this.models.clear();
        this.models.addAll(models);
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < models.size(); i++) {
            View tab = createTab(models.get(i));
            final int index = i;
            tab.setOnClickListener(v -> {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, false);
                } else {
                    select(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        select(selectedIndex);
    }

    public List<Model> getModels() {
        return models;
    }

    public void setViewPager(ViewPager viewPager, int index) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        viewPager.setCurrentItem(index, false);
        select(index);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabs.size(); i++) {
            View tab = tabs.get(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            tab.setBackgroundColor(selected ? models.get(i).color : Color.TRANSPARENT);
            tab.setAlpha(selected ? 1f : 0.6f);
        }
    }

    private View createTab(Model model) {
        Context context = getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(context);
        icon.setImageDrawable(model.icon);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        column.addView(icon, new LayoutParams(dp(24), dp(24)));

        TextView title = new TextView(context);
        title.setText(model.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setGravity(Gravity.CENTER);
        column.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView badge = new TextView(context);
        badge.setText(model.badgeTitle);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(0xFFD32F2F);
        badge.setPadding(dp(4), 0, dp(4), 0);
        model.badgeView = badge;
        model.updateBadge();

        FrameLayout tab = new FrameLayout(context);
        tab.addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tab.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        return tab;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public static class Model {
        private final Drawable icon;
        private final int color;
        private final String title;
        private final String badgeTitle;
        private boolean badgeShowed;
        private TextView badgeView;

        Model(Builder builder) {
            icon = builder.icon;
            color = builder.color;
            title = builder.title;
            badgeTitle = builder.badgeTitle;
        }

        public void showBadge() {
            badgeShowed = true;
            updateBadge();
        }

        public void hideBadge() {
            badgeShowed = false;
            updateBadge();
        }

        private void updateBadge() {
            if (badgeView != null) {
                badgeView.setVisibility(badgeShowed ? VISIBLE : GONE);
            }
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private String title;
            private String badgeTitle;

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Builder badgeTitle(String badgeTitle) {
                this.badgeTitle = badgeTitle;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
