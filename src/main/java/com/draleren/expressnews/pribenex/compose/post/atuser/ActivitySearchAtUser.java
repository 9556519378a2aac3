package com.draleren.expressnews.pribenex.compose.post.atuser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.dataengine.user.model.SpFilterParams;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.EditTextWithDeleteButton;
import com.mb.library.ui.widget.user.view.AvatarWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import account.UserSession;
import app.model.share.UserInfo;
import de.com.belvonor.android.R;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import repository.FavoritesRepository;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Picks a user to mention (@): the users the signed-in user follows, and with
 * "key_can_at_any_user" also the users who follow them, narrowed by the name typed in the search
 * box. The pick goes back as "extra_select_user" (a UserInfo) with RESULT_OK.
 */
public class ActivitySearchAtUser extends SlideBackAppCompatActivity {

    public static final String EXTRA_CAN_AT_ANY_USER = "key_can_at_any_user";
    public static final String EXTRA_SELECT_USER = "extra_select_user";
    private static final int PAGE_SIZE = 100;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<UserInfo> allUsers = new ArrayList<>();
    private final UserAdapter adapter = new UserAdapter();
    private TextView emptyText;
    private String keyword = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_at_user);
        emptyText = findViewById(R.id.at_user_empty);
        RecyclerView list = findViewById(R.id.at_user_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.at_user_cancel).setOnClickListener(v -> finish());
        EditText input = findViewById(R.id.at_user_search);
        input.addTextChangedListener(new EditTextWithDeleteButton.TextChangeWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
                showMatches();
            }
        });
        loadUsers();
    }

    private void loadUsers() {
        String userId = UserSession.getUserId();
        if (TextUtils.isEmpty(userId) || !TextUtils.isDigitsOnly(userId)) {
            showMatches();
            return;
        }
        int id = Integer.parseInt(userId);
        FavoritesRepository repository = FavoritesRepository.getInstance(this);
        disposables.add(repository.getFollowers(id, 1, PAGE_SIZE) // the users followed
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUsersLoaded, error -> showMatches()));
        if (getIntent().getBooleanExtra(EXTRA_CAN_AT_ANY_USER, false)) {
            disposables.add(repository.getFollowing(id, 1, PAGE_SIZE) // the fans
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onUsersLoaded, error -> showMatches()));
        }
    }

    /** Adds the loaded users, each once (followed users who follow back are listed once). */
    private void onUsersLoaded(SpFilterParams result) {
        if (result != null && result.isSuccess() && result.getData() != null) {
            for (UserInfo user : result.getData()) {
                if (user != null && !containsUser(user)) {
                    allUsers.add(user);
                }
            }
        }
        showMatches();
    }

    private boolean containsUser(UserInfo user) {
        for (UserInfo known : allUsers) {
            if (TextUtils.equals(known.getId(), user.getId())) {
                return true;
            }
        }
        return false;
    }

    /** The users whose name contains the typed text (any case); all of them for no text. */
    static List<UserInfo> filterByName(List<UserInfo> users, String keyword) {
        List<UserInfo> matches = new ArrayList<>();
        String key = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        for (UserInfo user : users) {
            String name = user.getName() == null ? "" : user.getName().toLowerCase(Locale.ROOT);
            if (key.isEmpty() || name.contains(key)) {
                matches.add(user);
            }
        }
        return matches;
    }

    private void showMatches() {
        adapter.setUsers(filterByName(allUsers, keyword));
        emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void onUserPicked(UserInfo user) {
        Intent data = new Intent();
        data.putExtra(EXTRA_SELECT_USER, user);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    private class UserAdapter extends RecyclerView.Adapter<UserHolder> {
        private final List<UserInfo> users = new ArrayList<>();

        void setUsers(List<UserInfo> data) {
            users.clear();
            users.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @NonNull
        @Override
        public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_at_user, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull UserHolder holder, int position) {
            UserInfo user = users.get(position);
            holder.avatarView.setUser(user);
            holder.nameText.setText(user.getName());
            holder.itemView.setOnClickListener(v -> onUserPicked(user));
        }
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        final AvatarWidget avatarView;
        final TextView nameText;

        UserHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.at_user_avatar);
            nameText = itemView.findViewById(R.id.at_user_name);
        }
    }
}
