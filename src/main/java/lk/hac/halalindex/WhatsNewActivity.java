/*
 * Child screen that shows a change log fragment built by the Paperboy builder, in the shared
 * container under the change log title.
 */
package lk.hac.halalindex;

import android.os.Bundle;

import com.github.cyledor.paperboy.PaperboyFragment;
import com.github.cyledor.paperboy.builders.PaperboyBuilder;
import com.github.cyledor.paperboy.builders.PaperboyBuilderKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WhatsNewActivity extends AbstractI18SupportToolbarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        provideLayoutResource(R.layout.activity_main);
        setTitle(R.string.activity_title_change_log);
        setRole(CHILD);

        super.onCreate(savedInstanceState);

        // The builder callback only sets the label view type. It returns null where Kotlin expects
        // Unit.
        beginTransactionForFragment(PaperboyBuilderKt.buildPaperboy(this, new Function1<PaperboyBuilder, Unit>() {
            @Override
            public Unit invoke(PaperboyBuilder paperboyBuilder) {
                paperboyBuilder.setViewType(PaperboyFragment.VIEW_TYPE_LABEL);
                return null;
            }
        }), R.id.container);
    }
}
