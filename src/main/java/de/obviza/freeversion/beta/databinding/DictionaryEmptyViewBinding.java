/*
 * Binds the dictionary_empty_view layout, whose root ConstraintLayout is also exposed as
 * emptyView, to typed fields for a button, two text views and a RecyclerView. The inflate
 * overloads feed bind, which looks up four child ids in order. The root itself is not looked up
 * but cast and reused. If a child is missing, bind throws and names that id.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;

public final class DictionaryEmptyViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnNewSearchDict;

    /**
     * Holds the same object as rootView, so changes made through emptyView affect the view getRoot
     * returns.
     */
    @NonNull
    public final ConstraintLayout emptyView;

    @NonNull
    public final TextView noResultsText;

    @NonNull
    public final RecyclerView rvSearchListEmpty;

    @NonNull
    public final TextView tvNoResult;

    /**
     * Called only from bind, which passes the root twice: as rootView and as emptyView.
     */
    private DictionaryEmptyViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnNewSearchDict, @NonNull ConstraintLayout emptyView,
            @NonNull TextView noResultsText, @NonNull RecyclerView rvSearchListEmpty,
            @NonNull TextView tvNoResult) {
        this.rootView = rootView;
        this.btnNewSearchDict = btnNewSearchDict;
        this.emptyView = emptyView;
        this.noResultsText = noResultsText;
        this.rvSearchListEmpty = rvSearchListEmpty;
        this.tvNoResult = tvNoResult;
    }

    /**
     * Returns the ConstraintLayout bind received, narrowing the View type of ViewBinding.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DictionaryEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true with a null parent fails at parent.addView, so pass a parent whenever
     * attaching.
     */
    @NonNull
    public static DictionaryEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the inflated root, not parent, is returned and bound;
        // parent only supplies layout params.
        View root = inflater.inflate(R.layout.dictionary_empty_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DictionaryEmptyViewBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so a missing view can be named in the exception.
        int id;
        // A null lookup breaks out with id set to that lookup, so btn_new_search_dict is reported
        // before any later id.
        missingId: {
            id = R.id.btn_new_search_dict;
            Button btnNewSearchDict = ViewBindings.findChildViewById(rootView, id);
            if (btnNewSearchDict == null) {
                break missingId;
            }

            // Taken from the root by cast instead of a lookup, so no child with this id is
            // required; a root that is not a ConstraintLayout throws ClassCastException here.
            ConstraintLayout emptyView = (ConstraintLayout) rootView;

            id = R.id.noResultsText;
            TextView noResultsText = ViewBindings.findChildViewById(rootView, id);
            if (noResultsText == null) {
                break missingId;
            }

            id = R.id.rv_search_list_empty;
            RecyclerView rvSearchListEmpty = ViewBindings.findChildViewById(rootView, id);
            if (rvSearchListEmpty == null) {
                break missingId;
            }

            id = R.id.tv_no_result;
            TextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
            if (tvNoResult == null) {
                break missingId;
            }

            return new DictionaryEmptyViewBinding((ConstraintLayout) rootView, btnNewSearchDict,
                    emptyView, noResultsText, rvSearchListEmpty, tvNoResult);
        }
        // Reached only by a break; the numeric id becomes its resource name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
