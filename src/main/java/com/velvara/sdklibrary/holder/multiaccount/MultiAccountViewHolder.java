/*
 * Row for one stored account: shows its user name and, when the delete icon is tapped, asks for
 * confirmation in a dialog. Views are looked up once by resource name in the constructor. bind
 * sets the name and installs a click handler tied to that item and position. Only the dialog's
 * delete button reports to the OnDeleteListener, with the account's uid and bound position; cancel
 * just closes the dialog.
 */
package com.velvara.sdklibrary.holder.multiaccount;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.adapter.base2.BaseViewHolder;
import com.velvara.sdklibrary.util2.ResourceUtils;

public class MultiAccountViewHolder extends BaseViewHolder<UserData>{
    private TextView usernameView;
    private ImageView deleteButton;
    private ImageView appIcon;
    /**
     * The item view's context, used to build the confirmation dialog.
     */
    private Context context;


    public MultiAccountViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        appIcon = itemView.findViewById(ResourceUtils.getResourceId(context, "id", "ivw_multiaccount_appicon"));
        deleteButton = itemView.findViewById(ResourceUtils.getResourceId(context, "id", "ivw_multiaccount_delete"));
        usernameView = itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_multiaccount_username"));
    }

    public interface OnDeleteListener {
        void onDelete(String uid, int position);
    }

    @Override
    public void bind(final UserData userData, final int position) {
        // The click listener is replaced on each bind, so a recycled row always confirms and
        // deletes the item it currently shows.
        usernameView.setText(userData.getUserName());
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                AlertDialog dialog = builder.create();
                dialog.setTitle("删除历史账号？");
                dialog.setMessage("是否真的要删除:" + userData.getUserName() + "?");
                // Empty handler; the dialog closes itself when a button is pressed.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Nothing is reported when no listener is set; MultiAccountAdapter
                        // installs one when it creates the holder.
                        if (deleteListener != null) {
                            deleteListener.onDelete(userData.getUid(), position);
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    private MultiAccountViewHolder.OnDeleteListener deleteListener;

    public void setOnDeleteListener(MultiAccountViewHolder.OnDeleteListener l) {
        this.deleteListener = l;
    }

}
