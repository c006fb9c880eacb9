/*
 * Feeds a list view with the login accounts stored on the device, one row for each LoginUser in
 * the list passed to the constructor. getView reuses a recycled row when one is passed in, fills
 * in the name and email, and loads the avatar through the adapter's own ImageLoader.
 */
package de.obviza.sync2.ui.login;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import de.obviza.freeversion.beta.databinding.UserListItemBinding;
import de.obviza.sync2.ui.login.model.LoginUser;
import de.obviza.sync2.ui.shop.ImageLoader;

/**
 * The accounts stored on the device, one row each with name, email and avatar.
 */
public class AccountsAdapter extends BaseAdapter {

    private final List<LoginUser> users;
    private final ImageLoader imageLoader = new ImageLoader();

    public AccountsAdapter(List<LoginUser> users) {
        // The list is kept as given, not copied, so the caller's later changes to it reach this
        // adapter.
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public LoginUser getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a row only until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserListItemBinding binding = convertView != null
                ? UserListItemBinding.bind(convertView)
                : UserListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        LoginUser user = getItem(position);
        binding.name.setText(user.getName());
        binding.email.setText(user.getMail());
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            imageLoader.displayAvatar(user.getAvatarUrl(), binding.imageView2);
        } else {
            // A reused row still shows the previous user's picture, so an account without an
            // avatar URL clears it here.
            binding.imageView2.setImageDrawable(null);
        }
        return binding.getRoot();
    }
}
