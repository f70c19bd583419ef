/*
 * Builder that adds title and description style resource ids to the library slide builder and
 * builds a SlideWithTextStyleFragment from them. The package-private fields are read by
 * createInstance, and an unset style stays 0, meaning no style.
 */
package lk.hac.halalindex.fragments.slides;

import io.github.dreierf.materialintroscreen.SlideFragmentBuilder;

public class SlideWithTextStyleFragmentBuilder extends SlideFragmentBuilder {

    int descriptionStyle;
    int titleStyle;

    public SlideWithTextStyleFragmentBuilder titleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
        return this;
    }

    public SlideWithTextStyleFragmentBuilder descriptionStyle(int descriptionStyle) {
        this.descriptionStyle = descriptionStyle;
        return this;
    }

    @Override
    public SlideWithTextStyleFragment build() {
        return SlideWithTextStyleFragment.createInstance(this);
    }
}
