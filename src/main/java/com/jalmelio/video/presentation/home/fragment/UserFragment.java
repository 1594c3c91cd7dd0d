/*
 * Shows the signed-in user's name with the sign-in button hidden, or a placeholder label with the
 * button visible, as AuthUtils reports. The display is refreshed on resume, when the fragment is
 * unhidden, and right after the button starts a login.
 */
package com.jalmelio.video.presentation.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmelio.authlib.AuthUtils;
import com.poxiao.video.R;

/** The user tab: the signed-in user's name, or a sign-in button. */
public class UserFragment extends Fragment {

    private TextView nameView;
    private View loginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        nameView = view.findViewById(R.id.user_name);
        loginButton = view.findViewById(R.id.user_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthUtils.login(getActivity());
                // Refreshes at once after calling login; onResume refreshes again whenever this
                // screen comes back to the front.
                showUser();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched by hide and show is not resumed again, so becoming visible is the
        // point to refresh.
        if (!hidden) {
            showUser();
        }
    }

    private void showUser() {
        boolean signedIn = AuthUtils.isLogin(getActivity());
        nameView.setText(signedIn ? AuthUtils.getUserName(getActivity()) : "未登录");
        loginButton.setVisibility(signedIn ? View.GONE : View.VISIBLE);
    }
}
