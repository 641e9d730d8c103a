/*
 * Abstract fragment that edits up to two daily time ranges, each with a start button and an end
 * button, plus a 24-hour checkbox and a collapsible panel for the second range. Subclasses supply
 * every label and request parameter name. A click on a time button opens a TimePickDialogFragment
 * tagged for that button; onTimeSet matches the tag, writes the formatted time into the button and
 * refreshes the wrap-around hints. The button texts are the only store of chosen times:
 * onSaveInstanceState and onCreateView carry them through a Bundle, and addTimeParams reads them
 * to build name/value pairs. Times supplied before the view exists are held in pending fields by
 * restorePendingTimes and replayed from onCreateView.
 */
package com.lanrelia.geoobjectmap;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public abstract class BaseTimeRangeFragment extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,View.OnLongClickListener{
    /**
     * Parent whose updateViewLayout applies the non-animated height changes to collapsiblePanel.
     */
    protected ViewGroup containerRoot;                             // 根布局
    /**
     * collapsiblePanel holds the second range and is switched between height 0 and WRAP_CONTENT;
     * headerLayout's current height is the target used when expanding with animation.
     */
    protected ViewGroup headerLayout,collapsiblePanel;             // 展开时取其高度的布局，第二时段面板
    protected Button startTime1Button,endTime1Button,startTime2Button,endTime2Button;// 两对时间选择按钮
    protected TextView hint1View,hint2View;                        // 时段校验提示
    protected Button toggleButton;                                 // 展开第二时段面板的按钮
    protected CheckBox all24HoursCheckBox;                                // “24小时”复选框
    /**
     * Built in onCreateView over collapsiblePanel inside containerRoot, so the panel methods must
     * not run before the view exists.
     */
    protected HeightAnimator animHelper;                                  // 面板高度动画

    /**
     * Set only when restorePendingTimes runs before the buttons exist, and replayed from
     * onCreateView; a pair is cleared once it has been written to its buttons.
     */
    private String pendingStart1,pendingEnd1,pendingStart2,pendingEnd2;// 视图创建前暂存的时间
    /**
     * Shared by both pairs, so whichever pair restorePendingTimes handles last decides its value.
     */
    private boolean pendingAll24Hours;                               // 视图创建前暂存的“24小时”状态

    abstract protected String getCheckBoxText();                 // “24小时”复选框文本
    abstract protected String getHeaderText();                   // 头部标题文案
    abstract protected String getEndTime1Label();                // 第一段结束时间标签
    abstract protected String getStartTime1Label();              // 第一段开始时间标签
    abstract protected String getEndTime2Label();                // 第二段结束时间标签
    abstract protected String getStartTime2Label();              // 第二段开始时间标签
    /**
     * addTimeParams writes under these four keys in the order start1, end1, start2, end2.
     */
    abstract protected String getEnd1ParamName();                // 四个时间参数键名
    abstract protected String getStart1ParamName();              // 四个时间参数键名
    abstract protected String getEnd2ParamName();                // 四个时间参数键名
    abstract protected String getStart2ParamName();              // 四个时间参数键名

    // 收起第二时段面板，animate 为真时用动画收起
    protected void collapsePanel(boolean animate){
        // expandPanel hides the toggle, so it is shown again here unless a subclass turns it
        // off.
        if(shouldShowToggle()){
            toggleButton.setVisibility(View.VISIBLE);
        }
        if(animate){
            animHelper.collapse();
        }else{
            // Height 0 keeps the panel in the layout but gives it no space; expandPanel reverses
            // this with WRAP_CONTENT.
            ViewGroup.LayoutParams params=collapsiblePanel.getLayoutParams();
            params.height=0;
            containerRoot.updateViewLayout(collapsiblePanel,params);
        }
    }

    // 是否显示展开按钮，子类可覆盖隐藏按钮
    protected boolean shouldShowToggle(){
        // When false, onCreateView hides the toggle with GONE and collapsePanel never shows it
        // again, so the panel opens only through updateLayoutState.
        return true;
    }

    // 输出‘24小时’栏参数名
    protected String getAll24HoursParamName(){
        // Key for the flag that addTimeParams appends last; subclasses may override it to rename
        // the parameter.
        return "is_24_hours";
    }

    // 展开按钮的文案
    protected String getHeaderTitle(){
        return getString(ResourceIds2.addTimeRange2);
    }

    // 时间选择对话框的标签
    public String getStart1PickerTag(){
        return "bh1_start";
    }
    public String getEnd1PickerTag(){
        return "bh1_end";
    }
    public String getStart2PickerTag(){
        return "bh2_start";
    }
    public String getEnd2PickerTag(){
        return "bh2_end";
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
        // Only the 24-hour checkbox registers this fragment as its checked-change listener.
        if(buttonView.getId()==ResourceIds.all24HoursCheck){
            // Checking fills the first range as the whole day, 00:00 to 24:00, and resets the
            // second to the not-set text; unchecking leaves the texts unchanged and only refreshes
            // the hints.
            if(isChecked){
                startTime1Button.setText("00:00");
                endTime1Button.setText("24:00");
                startTime2Button.setText(ResourceIds2.timeNotSet);
                endTime2Button.setText(ResourceIds2.timeNotSet);
            }
            refreshHint1();
            refreshHint2();
        }
    }

    @Override
    public void onClick(View v){
        int  id=v.getId();
        // expandPanel opens the second-range panel; true asks for the animated path.
        if(id==ResourceIds.addTimeRange2Button){
            expandPanel(true);
        }else if(id==ResourceIds.startTime1Button){
            // 点了第一个开始时间按钮
            all24HoursCheckBox.setChecked(false);
            // The picker opens at the time now shown; text that is not a valid time, such as the
            // not-set text, leaves the default 0:00.
            String curText=((Button)v).getText().toString();
            int[] hourMin={0,0};                                  // 时间选择对话框默认时间
            if(TimeStringUtils.isValidTime(curText)){
                hourMin=TimeStringUtils.parseTime(curText);
            }
            // The host activity must implement TimePickListener or this cast fails; the tag given
            // to show is what onTimeSet later compares to route the result back to this button.
            TimePickDialogFragment.newInstance((TimePickDialogFragment.TimePickListener)getActivity(),getStartTime1Label(),
                    hourMin[0],hourMin[1]).show(getActivity().getSupportFragmentManager(),getStart1PickerTag());
        }else if(id==ResourceIds.endTime1Button){
            // Unchecking the 24-hour box runs onCheckedChanged with false, so only the hints
            // refresh before the dialog opens.
            all24HoursCheckBox.setChecked(false);
            String curText=((Button)v).getText().toString();
            int[] hourMin={0,0};
            if(TimeStringUtils.isValidTime(curText)){
                hourMin=TimeStringUtils.parseTime(curText);
            }
            TimePickDialogFragment.newInstance((TimePickDialogFragment.TimePickListener)getActivity(),getEndTime1Label(),
                    hourMin[0],hourMin[1]).show(getActivity().getSupportFragmentManager(),getEnd1PickerTag());
        }else if(id==ResourceIds.startTime2Button){
            // The second-range branches work like the first; only the label and the tag differ.
            all24HoursCheckBox.setChecked(false);
            String curText=((Button)v).getText().toString();
            int[] hourMin={0,0};
            if(TimeStringUtils.isValidTime(curText)){
                hourMin=TimeStringUtils.parseTime(curText);
            }
            TimePickDialogFragment.newInstance((TimePickDialogFragment.TimePickListener)getActivity(),getStartTime2Label(),
                    hourMin[0],hourMin[1]).show(getActivity().getSupportFragmentManager(),getStart2PickerTag());
        }else if(id==ResourceIds.endTime2Button){
            all24HoursCheckBox.setChecked(false);
            String curText=((Button)v).getText().toString();
            int[] hourMin={0,0};
            if(TimeStringUtils.isValidTime(curText)){
                hourMin=TimeStringUtils.parseTime(curText);
            }
            TimePickDialogFragment.newInstance((TimePickDialogFragment.TimePickListener)getActivity(),getEndTime2Label(),
                    hourMin[0],hourMin[1]).show(getActivity().getSupportFragmentManager(),getEnd2PickerTag());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        // Inflated with attachToRoot false; the fragment container attaches the returned view.
        View view=inflater.inflate(LayoutIds.timeRangeFragment,container,false);
        // 头部标题
        TextView headerTitleTextView=(TextView)view.findViewById(ResourceIds.timeRangeTitle);
        headerTitleTextView.setText(getHeaderText());
        // 标签文本
        TextView startLabel1TextView=(TextView)view.findViewById(ResourceIds.startTime1Label);
        TextView endLabel1TextView=(TextView)view.findViewById(ResourceIds.endTime1Label);
        TextView startLabel2TextView=(TextView)view.findViewById(ResourceIds.startTime2Label);
        TextView endLabel2TextView=(TextView)view.findViewById(ResourceIds.endTime2Label);
        startLabel1TextView.setText(getStartTime1Label());
        endLabel1TextView.setText(getEndTime1Label());
        startLabel2TextView.setText(getStartTime2Label());
        endLabel2TextView.setText(getEndTime2Label());
        // 关键View实例
        containerRoot=(ViewGroup)view.findViewById(ResourceIds.timeRangeRoot);
        headerLayout=(ViewGroup)view.findViewById(ResourceIds.timeRangeHeader);
        collapsiblePanel=(ViewGroup)view.findViewById(ResourceIds.timeRange2Panel);
        // 第一对时段按钮
        startTime1Button=(Button)view.findViewById(ResourceIds.startTime1Button);
        endTime1Button=(Button)view.findViewById(ResourceIds.endTime1Button);
        // 第一对时段按钮事件
        startTime1Button.setOnClickListener(this);
        endTime1Button.setOnClickListener(this);
        // 长按按钮清除时间
        startTime1Button.setOnLongClickListener(this);
        endTime1Button.setOnLongClickListener(this);
        // 第二对时段按钮
        startTime2Button=(Button)view.findViewById(ResourceIds.startTime2Button);
        endTime2Button=(Button)view.findViewById(ResourceIds.endTime2Button);
        startTime2Button.setOnClickListener(this);
        endTime2Button.setOnClickListener(this);
        startTime2Button.setOnLongClickListener(this);
        endTime2Button.setOnLongClickListener(this);
        // 时段冲突提示
        hint1View=(TextView)view.findViewById(ResourceIds.timeRange1Hint);
        hint2View=(TextView)view.findViewById(ResourceIds.timeRange2Hint);
        // 展开按钮及事件
        toggleButton=(Button)view.findViewById(ResourceIds.addTimeRange2Button);
        toggleButton.setOnClickListener(this);
        toggleButton.setText(getHeaderTitle());
        // GONE removes the toggle from the layout; collapsePanel checks shouldShowToggle again
        // before showing it.
        if(!shouldShowToggle()){
            toggleButton.setVisibility(View.GONE);
        }
        // “24小时”复选框
        all24HoursCheckBox=(CheckBox)view.findViewById(ResourceIds.all24HoursCheck);
        all24HoursCheckBox.setText(getCheckBoxText());
        // This happens before the listener is attached on the next line, so it triggers no
        // callback.
        all24HoursCheckBox.setChecked(false);
        all24HoursCheckBox.setOnCheckedChangeListener(this);
        // Created only after collapsiblePanel and containerRoot are assigned, since it receives
        // both.
        animHelper=new HeightAnimator(collapsiblePanel,containerRoot,600);
        // 恢复状态
        if(savedInstanceState == null){//新建，应用暂存的时间
            // Replays only when at least one pair has both ends stashed; the buttons exist now, so
            // restorePendingTimes writes them and clears the pending fields. The checkbox listener
            // is already attached, so a stashed flag of true runs onCheckedChanged and rewrites
            // the range texts.
            if (!(pendingStart1 == null || pendingEnd1 == null) || !(pendingStart2 == null || pendingEnd2 == null)){
                restorePendingTimes(pendingStart1, pendingEnd1, pendingStart2, pendingEnd2, pendingAll24Hours);
            }
        }else{//从保存的状态恢复
            // Keys match those written in onSaveInstanceState; Bundle.getString gives null for a
            // missing key.
            startTime1Button.setText(savedInstanceState.getString("start_time_1"));
            endTime1Button .setText(savedInstanceState.getString("end_time_1" ));
            startTime2Button.setText(savedInstanceState.getString("start_time_2"));
            endTime2Button .setText(savedInstanceState.getString("end_time_2" ));
            refreshHint1();
            refreshHint2();
            // Opens the panel without animation when either restored end of the second range is
            // set.
            updateLayoutState(false);
            // Done last: with the listener attached, restoring a checked box reruns
            // onCheckedChanged, which writes 00:00 to 24:00 into range one and clears range two.
            all24HoursCheckBox.setChecked(savedInstanceState.getBoolean("is_24_hours"));
        }
        return view;
    }

    @Override
    public boolean onLongClick(View v){// 长按时间按钮清除时间
        // Returning true consumes the long press, so no click follows it.
        if (v instanceof Button) {
            ((Button) v).setText(ResourceIds2.timeNotSet);
            all24HoursCheckBox.setChecked(false);
            refreshHint1();
            refreshHint2();
            Toast toast = Toast.makeText(getActivity(), ResourceIds2.timeClearedToast, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Texts are saved exactly as shown, the not-set text included, and onCreateView restores
        // them before the checkbox state.
        outState.putString("start_time_1", startTime1Button.getText().toString());
        outState.putString("end_time_1", endTime1Button.getText().toString());
        outState.putString("start_time_2", startTime2Button.getText().toString());
        outState.putString("end_time_2", endTime2Button.getText().toString());
        outState.putBoolean("is_24_hours", all24HoursCheckBox.isChecked());
    }

    public void onTimeSet(String tag,TimePicker view,int hourOfDay,int minute){
        // The tag alone picks the button; an unknown tag changes no text but still refreshes both
        // hints.
        String timeString=TimeStringUtils.formatTime(hourOfDay,minute);
        if(getStart1PickerTag().equals(tag)){
            startTime1Button.setText(timeString);
        }else if(getEnd1PickerTag().equals(tag)){
            endTime1Button.setText(timeString);
        }else if(getStart2PickerTag().equals(tag)){
            startTime2Button.setText(timeString);
        }else if(getEnd2PickerTag().equals(tag)){
            endTime2Button.setText(timeString);
        }
        refreshHint1();
        refreshHint2();
    }

    // 收集四个时间参数以及“24小时”参数
    public void addTimeParams(List params) throws ServerErrors.ApiInputException{
        // Button texts are the input; the not-set text fails isValidTime, so an unset pair adds
        // nothing.
        String start1Text=startTime1Button.getText().toString();// 获取四个按钮输入
        String end1Text=endTime1Button.getText().toString();
        String start2Text=startTime2Button.getText().toString();
        String end2Text=endTime2Button.getText().toString();
        boolean is24RangeValid=false;                         // “24小时”是否有效

        boolean start1Valid=TimeStringUtils.isValidTime(start1Text);// 格式校验
        boolean end1Valid  =TimeStringUtils.isValidTime(end1Text  );
        if(start1Valid&&end1Valid){
            // A start that is not before its end counts as crossing midnight: for example, 22:00
            // to 02:00 is sent as 22:00 to 26:00, the over-24 form that restorePendingTimes folds
            // back.
            if(!TimeStringUtils.isBefore(start1Text,end1Text)){// 开始时间不早于结束时间，结束时间+24小时
                end1Text=TimeStringUtils.shiftTime(end1Text,24,0);
            }
            params.add(new BasicNameValuePair(getStart1ParamName(),start1Text));
            params.add(new BasicNameValuePair(getEnd1ParamName()  ,end1Text  ));
            // Argument order is end, then start; a span of 1440 minutes (one full day) or more
            // sets the 24-hour flag, as with 00:00 to 24:00.
            int diff=TimeStringUtils.minutesBetween(end1Text,start1Text);// “24小时”计算差分钟数
            if(diff>=1440){
                is24RangeValid=true;
            }
        }else if(start1Valid^end1Valid){
            throw new ServerErrors.ApiInputException(getString(ResourceIds2.timeRangeIncomplete));// 时段只填了一端
        }

        boolean start2Valid=TimeStringUtils.isValidTime(start2Text);
        boolean end2Valid  =TimeStringUtils.isValidTime(end2Text  );
        if(start2Valid&&end2Valid){
            if(!TimeStringUtils.isBefore(start2Text,end2Text)){
                end2Text=TimeStringUtils.shiftTime(end2Text,24,0);
            }
            params.add(new BasicNameValuePair(getStart2ParamName(),start2Text));
            params.add(new BasicNameValuePair(getEnd2ParamName()  ,end2Text  ));

            // Skipped once range one already covers a full day.
            if(!is24RangeValid) {
                int diff=TimeStringUtils.minutesBetween(end2Text,start2Text);
                if(diff>=1440){
                    is24RangeValid=true;
                }
            }
        }else if(start2Valid^end2Valid){
            throw new ServerErrors.ApiInputException(getString(ResourceIds2.timeRangeIncomplete));// 时段只填了一端
        }
        // 输出“24小时”参数
        params.add(new BasicNameValuePair(getAll24HoursParamName(),is24RangeValid ? "1":"0"));
    }

    // 设置两段时间；视图未创建时先暂存
    public void restorePendingTimes(String start1,String end1,String start2,String end2,boolean isGroupTick){
        // 检查第一个时间段的开始时间和结束时间是否为有效时间
        if(TimeStringUtils.isValidTime(start1)&&TimeStringUtils.isValidTime(end1)){
            // 解析开始时间和结束时间
            int[] fromTime=TimeStringUtils.parseTime(start1);
            // A pair is applied or stashed only if both ends are valid; otherwise that pair's
            // buttons and pending fields are left as they were.
            int[] toTime=TimeStringUtils.parseTime(end1);

            // 如果开始时间的小时数大于等于24，调整开始时间
            if(fromTime[0]>=24){
                // Hours of 24 or more, the form addTimeParams produces for ranges that cross
                // midnight, are folded back: 26:30 becomes 02:30.
                start1=TimeStringUtils.formatTime(fromTime[0]-24,fromTime[1]);
            }

            // 如果结束时间的小时数大于等于24，调整结束时间
            if(toTime[0]>=24){
                end1=TimeStringUtils.formatTime(toTime[0]-24,toTime[1]);
            }

            // 检查开始时间按钮和结束时间按钮是否已经存在，并且校验提示和全天复选框也存在
            if(startTime1Button!=null&&endTime1Button!=null&&hint1View!=null&&all24HoursCheckBox!=null){
                // 设置开始时间按钮和结束时间按钮的文本
                startTime1Button.setText(start1);
                endTime1Button.setText(end1);
                // 刷新提示信息
                refreshHint1();
                // 设置全天复选框的状态
                all24HoursCheckBox.setChecked(isGroupTick);
                // 清除待处理的开始时间、结束时间和全天复选框状态
                pendingStart1=null;
                // Cleared so that a later onCreateView does not replay this pair again.
                pendingEnd1=null;
                pendingAll24Hours=false;
            }else{
                // 如果视图还未创建，保存待处理的时间和全天复选框状态
                pendingStart1=start1;
                // Stashed for onCreateView, which replays it only on a fresh creation without
                // saved state.
                pendingEnd1=end1;
                pendingAll24Hours=isGroupTick;
            }
        }

        // 检查第二个时间段的开始时间和结束时间是否为有效时间
        if(TimeStringUtils.isValidTime(start2)&&TimeStringUtils.isValidTime(end2)){
            // 解析开始时间和结束时间
            int[] fromTime=TimeStringUtils.parseTime(start2);
            int[] toTime=TimeStringUtils.parseTime(end2);

            // 如果开始时间的小时数大于等于24，调整开始时间
            if(fromTime[0]>=24){
                start2=TimeStringUtils.formatTime(fromTime[0]-24,fromTime[1]);
            }

            // 如果结束时间的小时数大于等于24，调整结束时间
            if(toTime[0]>=24){
                end2=TimeStringUtils.formatTime(toTime[0]-24,toTime[1]);
            }

            // 检查开始时间按钮和结束时间按钮是否已经存在，并且校验提示和全天复选框也存在
            if(startTime2Button!=null&&endTime2Button!=null&&hint2View!=null&&all24HoursCheckBox!=null){
                // 设置开始时间按钮和结束时间按钮的文本
                startTime2Button.setText(start2);
                endTime2Button.setText(end2);
                // 刷新提示信息
                refreshHint2();
                // 设置全天复选框的状态
                all24HoursCheckBox.setChecked(isGroupTick);
                // 清除待处理的开始时间、结束时间和全天复选框状态
                pendingStart2=null;
                pendingEnd2=null;
                pendingAll24Hours=false;
            }else{
                // 如果视图还未创建，保存待处理的时间和全天复选框状态
                pendingStart2=start2;
                pendingEnd2=end2;
                pendingAll24Hours=isGroupTick;
            }
        }
        // 视图已创建时更新布局状态
        if(startTime2Button!=null&&endTime2Button!=null){
            // Matches the panel, without animation, to the second range just written; it runs only
            // once the second-range buttons exist.
            updateLayoutState(false);
        }
    }

    // 展开第二时段面板
    protected void expandPanel(boolean animate){
        // 隐藏展开按钮
        toggleButton.setVisibility(View.GONE);

        // 取展开目标高度
        int measuredHeight=headerLayout.getHeight();

        // 如果测量到的高度大于0，并且需要动画，则使用HeightAnimator来展开面板
        if(measuredHeight>0&&animate){
            // Animates only when a positive target height is known; headerLayout reports 0 before
            // layout, so early calls take the direct path.
            animHelper.expandTo(measuredHeight);
        }else{
            // 否则直接设置折叠面板的高度为WRAP_CONTENT
            ViewGroup.LayoutParams params=collapsiblePanel.getLayoutParams();
            // WRAP_CONTENT restores the natural height that collapsePanel set to 0.
            params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            containerRoot.updateViewLayout(collapsiblePanel,params);
        }
    }

    // 展开或收起面板，根据第二个时间段是否有值来决定
    protected void updateLayoutState(boolean animate){
        // A valid time at either end of range two opens the panel; a range with no valid end
        // closes it.
        if(TimeStringUtils.isValidTime(startTime2Button.getText().toString())
                ||TimeStringUtils.isValidTime(endTime2Button.getText().toString())){
            expandPanel(animate);// 第二个时间段有值时，展开面板
        }else{
            collapsePanel(animate);// 否则，收起面板
        }
    }

    // 刷新第一个时间段的提示
    protected void refreshHint1(){
        // The hint shows when the range crosses midnight or has equal ends, the cases
        // addTimeParams shifts by 24 hours; INVISIBLE keeps the hint's space in the layout.
        String start=startTime1Button.getText().toString();// 获取第一个时间段的开始时间
        String end=endTime1Button.getText().toString();// 获取第一个时间段的结束时间
        // 检查开始时间是否有效，结束时间是否有效，并且开始时间不早于结束时间
        boolean shouldShow=TimeStringUtils.isValidTime(start)
                &&TimeStringUtils.isValidTime(end)
                &&!TimeStringUtils.isBefore(start,end);
        // 如果条件满足，显示提示，否则隐藏
        hint1View.setVisibility(shouldShow ? View.VISIBLE:View.INVISIBLE);
    }

    // 刷新第二个时间段的提示
    protected void refreshHint2(){
        // Same rule as refreshHint1, applied to the second pair.
        String start=startTime2Button.getText().toString();// 获取第二个时间段的开始时间
        String end=endTime2Button.getText().toString();// 获取第二个时间段的结束时间
        // 检查开始时间是否有效，结束时间是否有效，并且开始时间不早于结束时间
        boolean shouldShow=TimeStringUtils.isValidTime(start)
                &&TimeStringUtils.isValidTime(end)
                &&!TimeStringUtils.isBefore(start,end);
        // 如果条件满足，显示提示，否则隐藏
        hint2View.setVisibility(shouldShow ? View.VISIBLE:View.INVISIBLE);
    }
}
