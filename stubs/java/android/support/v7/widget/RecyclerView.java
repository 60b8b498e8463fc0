// Stand-in for the Android Support Library's RecyclerView: the framework's own copy of it does the work
// (its nested types, e.g. Adapter and ViewHolder, are inherited).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends com.android.internal.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
