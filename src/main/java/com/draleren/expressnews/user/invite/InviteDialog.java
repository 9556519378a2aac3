/*
 * Shows a created invite link in an alert dialog with share, copy and cancel buttons. newInstance
 * puts the link data into the arguments, and onCreateDialog reads it back, so the dialog has to be
 * created through newInstance for requireArguments to succeed.
 */
package com.draleren.expressnews.user.invite;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.draleren.expressnews.dataengine.user.model.InviteLinkData;

import toast.ToastUtil;

/** Hands on a created invite link: copy it, or share it through the system share sheet. */
public class InviteDialog extends DialogFragment {
    private static final String KEY_LINK = "invite_link";

    public static InviteDialog newInstance(InviteLinkData data) {
        InviteDialog dialog = new InviteDialog();
        Bundle args = new Bundle();
        // Keeping the data in the arguments lets the fragment rebuild the same dialog after it is
        // recreated.
        args.putSerializable(KEY_LINK, data);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        InviteLinkData data = (InviteLinkData) requireArguments().getSerializable(KEY_LINK);
        // Missing data leaves url null; the message is then empty, and both actions pass the null
        // on unchanged.
        String url = data != null ? data.getUrl() : null;
        return new AlertDialog.Builder(requireContext())
                .setTitle("邀请好友")
                .setMessage(url)
                .setPositiveButton("分享", (d, which) -> share(url))
                .setNeutralButton("复制链接", (d, which) -> copy(url))
                .setNegativeButton("取消", null)
                .create();
    }

    private void copy(String url) {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries the URL as plain text under the label "invite", and a toast confirms
        // the copy.
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", url));
        ToastUtil.show("链接已复制");
    }

    private void share(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // The chooser wraps the plain-text send intent, so the system share sheet appears each
        // time instead of a remembered default app.
        startActivity(Intent.createChooser(intent, "邀请好友"));
    }
}
