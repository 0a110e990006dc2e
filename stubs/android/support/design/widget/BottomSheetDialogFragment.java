// Stand-in for the design library's BottomSheetDialogFragment: a DialogFragment whose dialog sits
// at the bottom of the screen, full width.
package android.support.design.widget;

import android.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

public class BottomSheetDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // Only repositions a plain dialog; the real class shows a draggable BottomSheetDialog.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
