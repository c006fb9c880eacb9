/*
 * Binds the views of the sync2_activity_login layout to typed final fields, so callers reach them
 * without their own findViewById calls. A caller either inflates the layout through one of the two
 * inflate methods, both of which end in bind, or hands an already inflated root to bind directly.
 * bind looks up each of the sixteen required child ids in a fixed order and builds the object only
 * when all of them are found. The first missing id ends the search and is named in a
 * NullPointerException, and the root itself must be a FrameLayout because bind casts it to one.
 */
package de.obviza.freeversion.beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.widgets.InstantAutoComplete;

/**
 * Instances come only from bind, since the constructor is private, so every public field of a
 * built instance refers to a view that was found under the root.
 */
public final class Sync2ActivityLoginBinding implements ViewBinding {
    /**
     * The view passed to bind, kept under its FrameLayout type so getRoot can return it without a
     * cast.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button btnLogin;

    @NonNull
    public final LinearLayout content;

    /**
     * Typed as the app's own InstantAutoComplete widget, so the layout must declare that class for
     * editTextEmail or the assignment in bind fails.
     */
    @NonNull
    public final InstantAutoComplete editTextEmail;

    @NonNull
    public final EditText editTextPw;

    @NonNull
    public final TextView forgotPasswordButton;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final LinearLayout linearLayout3;

    @NonNull
    public final LinearLayout loginContainer;

    @NonNull
    public final ConstraintLayout loginTextContainer;

    @NonNull
    public final TextView newUserCreateAccountText;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final Button registerUserBtn;

    @NonNull
    public final TextView registrationMessage;

    @NonNull
    public final ImageView switchAccount;

    @NonNull
    public final ListView usersList;

    @NonNull
    public final RelativeLayout usersListContainer;

    private Sync2ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull Button btnLogin,
            @NonNull LinearLayout content, @NonNull InstantAutoComplete editTextEmail,
            @NonNull EditText editTextPw, @NonNull TextView forgotPasswordButton,
            @NonNull ImageView imageView, @NonNull LinearLayout linearLayout3,
            @NonNull LinearLayout loginContainer, @NonNull ConstraintLayout loginTextContainer,
            @NonNull TextView newUserCreateAccountText, @NonNull ProgressBar progress,
            @NonNull Button registerUserBtn, @NonNull TextView registrationMessage,
            @NonNull ImageView switchAccount, @NonNull ListView usersList,
            @NonNull RelativeLayout usersListContainer) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.content = content;
        this.editTextEmail = editTextEmail;
        this.editTextPw = editTextPw;
        this.forgotPasswordButton = forgotPasswordButton;
        this.imageView = imageView;
        this.linearLayout3 = linearLayout3;
        this.loginContainer = loginContainer;
        this.loginTextContainer = loginTextContainer;
        this.newUserCreateAccountText = newUserCreateAccountText;
        this.progress = progress;
        this.registerUserBtn = registerUserBtn;
        this.registrationMessage = registrationMessage;
        this.switchAccount = switchAccount;
        this.usersList = usersList;
        this.usersListContainer = usersListContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no parent-derived layout params and is attached
     * nowhere; the caller places getRoot itself.
     */
    @NonNull
    public static Sync2ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static Sync2ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach: with attachToRoot true it would return parent
        // rather than the inflated view, and bind needs the layout's own root. Passing parent
        // still lets the inflater build layout params that suit it.
        View root = inflater.inflate(R.layout.sync2_activity_login, parent, false);
        // Attaching is done by hand instead; a true flag requires a non-null parent, because
        // addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static Sync2ActivityLoginBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be named in the exception.
        int id;
        // A break from this labeled block skips the return and lands on the throw below, with id
        // still holding the lookup that failed. For example, if btn_login is found but content is
        // not, id equals R.id.content at the break and the message ends with that resource's name,
        // while the later lookups never run.
        missingId: {
            id = R.id.btn_login;
            // The generic result is cast at this assignment, so a view found under the id but of
            // another type fails here with a ClassCastException instead of reaching the null
            // check.
            Button btnLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnLogin == null) {
                break missingId;
            }

            id = R.id.content;
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.editTextEmail;
            InstantAutoComplete editTextEmail = ViewBindings.findChildViewById(rootView, id);
            if (editTextEmail == null) {
                break missingId;
            }

            id = R.id.editTextPw;
            EditText editTextPw = ViewBindings.findChildViewById(rootView, id);
            if (editTextPw == null) {
                break missingId;
            }

            id = R.id.forgot_password_button;
            TextView forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordButton == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.linearLayout3;
            LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout3 == null) {
                break missingId;
            }

            id = R.id.login_container;
            LinearLayout loginContainer = ViewBindings.findChildViewById(rootView, id);
            if (loginContainer == null) {
                break missingId;
            }

            id = R.id.login_text_container;
            ConstraintLayout loginTextContainer = ViewBindings.findChildViewById(rootView, id);
            if (loginTextContainer == null) {
                break missingId;
            }

            id = R.id.newUserCreateAccountText;
            TextView newUserCreateAccountText = ViewBindings.findChildViewById(rootView, id);
            if (newUserCreateAccountText == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.register_user_btn;
            Button registerUserBtn = ViewBindings.findChildViewById(rootView, id);
            if (registerUserBtn == null) {
                break missingId;
            }

            id = R.id.registration_message;
            TextView registrationMessage = ViewBindings.findChildViewById(rootView, id);
            if (registrationMessage == null) {
                break missingId;
            }

            id = R.id.switch_account;
            ImageView switchAccount = ViewBindings.findChildViewById(rootView, id);
            if (switchAccount == null) {
                break missingId;
            }

            id = R.id.users_list;
            ListView usersList = ViewBindings.findChildViewById(rootView, id);
            if (usersList == null) {
                break missingId;
            }

            id = R.id.users_list_container;
            RelativeLayout usersListContainer = ViewBindings.findChildViewById(rootView, id);
            if (usersListContainer == null) {
                break missingId;
            }

            // Reached only when all sixteen lookups succeed; the cast throws ClassCastException if
            // the root passed to bind is not a FrameLayout.
            return new Sync2ActivityLoginBinding((FrameLayout) rootView, btnLogin, content,
                    editTextEmail, editTextPw, forgotPasswordButton, imageView, linearLayout3,
                    loginContainer, loginTextContainer, newUserCreateAccountText, progress,
                    registerUserBtn, registrationMessage, switchAccount, usersList,
                    usersListContainer);
        }
        // getResourceName turns the numeric id into its full package:type/entry name, so the
        // message shows a readable resource name instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
