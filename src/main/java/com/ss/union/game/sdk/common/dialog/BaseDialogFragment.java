/*
 * Full-screen, dimmed, translucent dialog whose pages are child fragments inside one FrameLayout.
 * The pages list mirrors the child fragment stack: the last entry is the only page shown, and
 * earlier pages are hidden rather than removed. Back key presses go to the top page, and each
 * dismiss listener fires once per registration.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's dialog over the game's Activity. It hosts a stack of {@link BaseFragment} pages:
 * {@link #navigation} pushes one, {@link #back} pops one and closes with the last.
 */
public class BaseDialogFragment extends DialogFragment {

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    /**
     * Pushed pages with the top at the end; navigation and back keep this list in step with the
     * child fragment transactions.
     */
    private final List<BaseFragment> pages = new ArrayList<>();
    private final List<OnDismissListener> dismissListeners = new ArrayList<>();
    private BaseFragment firstPage;
    private OperationBuilder.Animation animation = OperationBuilder.Animation.NONE;
    private FrameLayout pageContainer;

    public BaseDialogFragment() {
    }

    /**
     * Must be called before the view is created, because onViewCreated is where both the first
     * page and the animation are applied.
     */
    void setFirstPage(BaseFragment page, OperationBuilder.Animation animation) {
        this.firstPage = page;
        this.animation = animation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // re-created by the system: the pages' callbacks are gone, so the dialog leaves
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Translucent no-title theme with a transparent background and a 0.5 dim, so the game
        // shows through, darkened, behind the pages.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.5f);
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Acts only on the back key's ACTION_UP and only while a page is present, so one
                // press is handled once; the top page's false result lets the dialog's own back
                // handling run.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP || pages.isEmpty()) {
                    return false;
                }
                return pages.get(pages.size() - 1).onBackPressed();
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageContainer = new FrameLayout(getActivity());
        // Child transactions add pages by container id, so the generated id must exist before
        // navigation runs.
        pageContainer.setId(View.generateViewId());
        return pageContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty check keeps the first page from being pushed again if the view is rebuilt
        // while pages remain.
        if (firstPage != null && pages.isEmpty()) {
            navigation(firstPage);
        }
        if (animation == OperationBuilder.Animation.RIGHT) {
            // slides in from the right edge
            view.setTranslationX(getActivity().getResources().getDisplayMetrics().widthPixels);
            view.animate().translationX(0).setDuration(300).start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Sized in onStart, once the dialog window exists, to fill the screen in both
            // directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void navigation(BaseFragment next) {
        // Does nothing before onCreateView has built the container, or for a null page.
        if (next == null || pageContainer == null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!pages.isEmpty()) {
            transaction.hide(pages.get(pages.size() - 1));
        }
        transaction.add(pageContainer.getId(), next);
        pages.add(next);
        transaction.commitAllowingStateLoss();
    }

    public void back(BaseFragment page) {
        int index = pages.indexOf(page);
        if (index < 0) {
            return;
        }
        // The last page is not popped; the whole dialog closes instead and the list is left
        // unchanged.
        if (pages.size() == 1) {
            close();
            return;
        }
        pages.remove(index);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(page);
        // Shows the new top only when the removed page was the top. Example: with [A, B, C],
        // back(C) shows B, while back(B) removes B and C stays on screen.
        if (index == pages.size()) {
            transaction.show(pages.get(pages.size() - 1));
        }
        transaction.commitAllowingStateLoss();
    }

    public void close() {
        // Without a fragment manager the dialog is not attached, so there is nothing to dismiss.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    int indexOf(BaseFragment page) {
        return pages.indexOf(page);
    }

    public void addOnDismissListener(OnDismissListener listener) {
        // Null and already-registered listeners are ignored, so each listener runs at most once
        // per dismiss.
        if (listener != null && !dismissListeners.contains(listener)) {
            dismissListeners.add(listener);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Copied and cleared before calling out, so a listener that registers again is kept for
        // the next dismiss and does not disturb this loop.
        List<OnDismissListener> listeners = new ArrayList<>(dismissListeners);
        dismissListeners.clear();
        for (OnDismissListener listener : listeners) {
            listener.onDismiss(dialog);
        }
    }
}
