// Stand-in for the Android Support Library's DialogFragment: a support Fragment whose framework Host (a framework
// DialogFragment) creates, shows and dismisses the dialog.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), host.getTheme());
    }

    public void show(FragmentManager manager, String tag) {
        host.show(manager.manager, tag);
    }

    public void dismiss() {
        host.dismiss();
    }

    public Dialog getDialog() {
        return host.getDialog();
    }
}
