/*
 * Shows a dialog with a grid of twenty fixed icon names and passes the tapped name to the parent
 * fragment's setIcon before dismissing.
 */
package com.lanrelia.geoobjectmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class IconPickerDialogFragment extends DialogFragment{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        AlertDialog.Builder builder=new AlertDialog.Builder(this.getActivity());
        // List order is grid order; ImageNameAdapter receives these names and returns them from
        // getItem.
        List<String> list=new ArrayList<String>();
        list.add("user_icon_old_man_01");
        list.add("user_icon_old_man_02");
        list.add("user_icon_old_man_03");
        list.add("user_icon_old_woman_01");
        list.add("user_icon_old_woman_02");
        list.add("user_icon_old_woman_03");
        list.add("user_icon_man_01");
        list.add("user_icon_man_02");
        list.add("user_icon_man_03");
        list.add("user_icon_woman_01");
        list.add("user_icon_woman_02");
        list.add("user_icon_woman_03");
        list.add("user_icon_young_man_01");
        list.add("user_icon_young_man_02");
        list.add("user_icon_young_man_03");
        list.add("user_icon_young_man_04");
        list.add("user_icon_young_woman_01");
        list.add("user_icon_young_woman_02");
        list.add("user_icon_young_woman_03");
        list.add("user_icon_young_woman_04");
        ImageNameAdapter adapter=new ImageNameAdapter(this.getActivity(),list);
        // "layout_inflater" is the system service name for LayoutInflater.
        LayoutInflater inflater=(LayoutInflater)this.getActivity().getSystemService("layout_inflater");
        // No parent is passed because the grid becomes the dialog's content view through setView.
        GridView gridView=(GridView)inflater.inflate(LayoutIds.iconPickerGrid,null);
        gridView.setAdapter(adapter);
        // 点击图标后交给父 Fragment 并关闭对话框
        gridView.setOnItemClickListener(new GridView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent,View view,int position,long id){
                try{
                    ImageNameAdapter adapter=(ImageNameAdapter)parent.getAdapter();
                    String ImageName=adapter.getItem(position);
                    // The dialog must be shown as a child of a WriteCommentFragment; any exception
                    // here, a failed cast included, is swallowed and leaves the dialog open.
                    WriteCommentFragment writeComFragment=(WriteCommentFragment)IconPickerDialogFragment.this.getParentFragment();
                    writeComFragment.setIcon(ImageName);
                    // dismissAllowingStateLoss dismisses even if the host's state has already been
                    // saved.
                    IconPickerDialogFragment.this.dismissAllowingStateLoss();
                }catch(Exception ex){
                }
            }
        });
        builder.setView(gridView);

        return builder.create();
    }
}
