/*
 * Shows a title and message passed as arguments, with one button that copies the message to the
 * clipboard as plain text.
 */
package com.lanrelia.geoobjectmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class MessageDialogFragment extends DialogFragment{
    /**
     * Arguments are kept in the fragment's Bundle, so they are available again when the dialog is
     * recreated.
     */
    public static MessageDialogFragment newInstance(String title,String msg){
        MessageDialogFragment fragment=new MessageDialogFragment();
        Bundle args=new Bundle();
        args.putString("title",title);
        args.putString("msg",msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        AlertDialog.Builder builder=new AlertDialog.Builder(this.getActivity());
        String title=this.getArguments().getString("title");
        final String msg=this.getArguments().getString("msg");
        builder.setTitle(title);
        builder.setMessage(msg);
        // 确定按钮：将消息复制到剪贴板
        builder.setPositiveButton(ResourceIds2.copyToClipboard,new Dialog.OnClickListener(){
            public void onClick(DialogInterface p1,int p2){
                ClipData.Item item=new ClipData.Item(msg);
                // The clip's MIME type is text/plain and its label is "text_data"; "clipboard"
                // below is the clipboard service name.
                String[] clipDescription={"text/plain"};
                ClipData clipData=new ClipData(new ClipDescription("text_data",clipDescription),item);
                ClipboardManager manager=(ClipboardManager)getActivity().getSystemService("clipboard");
                manager.setPrimaryClip(clipData);
            }
        });
        return builder.create();
    }
}
