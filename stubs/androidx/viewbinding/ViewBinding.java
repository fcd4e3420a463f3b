/* Stand-in for androidx.viewbinding, which the power menu library needs and no registry here serves: see the README. */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
