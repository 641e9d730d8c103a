/*
 * Abstract fragment that lets the user switch on a time filter, pick a start time and optionally a
 * duration, and turns these into start and end request parameters. The start hour and minute live
 * in fields: they default to the current clock time and are carried through the Bundle. The
 * duration index is read from SharedPreferences named by the subclass, and each addTimeParams call
 * writes it back. Every user change flags the host GeoMapActivity to re-download. The panel's
 * natural height is measured on the first visible onVisibilityChanged call; until then, checkbox
 * toggles do not animate.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public abstract class BusinessHourSearchFragment extends Fragment implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
    private CheckBox enableCheckBox;
    private Button timeButton;
    private Spinner durationSpinner;
    /**
     * Holds the chosen start time; the button only shows a formatted copy.
     */
    private int startHour,startMinute;
    /**
     * Index into durationValues and the spinner, set from prefs, the Bundle or the spinner
     * callbacks.
     */
    private int durationIndex;
    /**
     * Minutes for each spinner entry, parallel to the name array that getDurationPreset selects.
     */
    private int[] durationValues;
    /**
     * Fallback used by onNothingSelected; loadDurationIndex uses getDefaultDuration instead, so
     * the two can differ.
     */
    private int defaultDurationIndex;
    private LinearLayout container;
    private View panelView;                 // 整个时间选择面板
    private int measuredHeight=-1;          // 记录面板自然高度，用于动画
    private HeightAnimator animHelper;      // 高度动画辅助实例
    /**
     * Opened in onCreate, so loadDurationIndex and saveDurationIndex need onCreate to have run.
     */
    protected SharedPreferences prefs;
    protected int loadDurationIndex(){
        // Returns the stored index, or the subclass default when the key is absent.
        return prefs.getInt(getPrefKey(),getDefaultDuration());
    }
    abstract protected String getTimeLabel();
    protected String getDurationLabel(){
        return getString(ResourceIds2.durationLabel);
    }
    abstract protected String getCheckBoxLabel();
    abstract protected String getStartParamName();
    abstract protected String getEndParamName();
    abstract protected String getPrefsName();
    abstract protected String getPrefKey();
    abstract protected int getDurationPreset();
    abstract protected int getDefaultDuration();
    abstract protected boolean hasDurationOptions();
    /**
     * onTimeSet acts only on results carrying this tag.
     */
    public String getPickerTag(){
        return "BusinessHourSearchViewParts";
    }

    /**
     * The checkbox has both this listener and the click listener; this one only flags the host to
     * re-download, so the host must be a GeoMapActivity.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
        ((GeoMapActivity) getActivity()).setIsNeedToReDownload(true);
    }

    @Override
    public void onClick(View view){
        ((GeoMapActivity) getActivity()).setIsNeedToReDownload(true);
        int id=view.getId();
        // The dialog opens at the stored start time and reports back to the activity under
        // getPickerTag.
        if(id==ResourceIds.searchTimeButton){
            TimePickDialogFragment.newInstance((TimePickDialogFragment.TimePickListener)getActivity(),getTimeLabel(),startHour,
                    startMinute).show(getActivity().getSupportFragmentManager(),getPickerTag());
            return;
        }
        if(id==ResourceIds.searchTimeCheck){
            if(((CheckBox)view).isChecked()){
                // Until onVisibilityChanged has measured a positive height, toggling the checkbox
                // does no animation at all.
                if(measuredHeight>0){
                    animHelper.expandTo(measuredHeight);
                }
            }else{
                if(measuredHeight>0){
                    animHelper.collapse();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Private preferences file named by the subclass.
        prefs=getActivity().getSharedPreferences(getPrefsName(),Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View rootView=inflater.inflate(LayoutIds.businessHourSearch,container,false);
        // 获取控件引用
        this.container=(LinearLayout)rootView.findViewById(ResourceIds.searchTimeContainer);
        panelView=rootView.findViewById(ResourceIds.searchTimePanel);
        enableCheckBox=(CheckBox)rootView.findViewById(ResourceIds.searchTimeCheck);
        // 文本设置
        TextView timeLabelTV=(TextView)rootView.findViewById(ResourceIds.searchTimeLabel);
        timeLabelTV.setText(getTimeLabel());
        TextView durationLabelTV=(TextView)rootView.findViewById(ResourceIds.searchDurationLabel);
        durationLabelTV.setText(getDurationLabel());
        // 时间按钮
        timeButton=(Button)rootView.findViewById(ResourceIds.searchTimeButton);
        // 时长 Spinner 容器
        durationSpinner=(Spinner)rootView.findViewById(ResourceIds.searchDurationSpinner);
        ViewGroup durationContainer=(ViewGroup)rootView.findViewById(ResourceIds.searchDurationRow);
        // Subclasses without duration options hide the row, and addTimeParams then uses 0 minutes.
        durationContainer.setVisibility(hasDurationOptions()?View.VISIBLE:View.GONE);
        //恢复状态
        if(savedInstanceState==null){
            enableCheckBox.setChecked(false);// 默认不勾选
            Calendar calendar=Calendar.getInstance();
            startHour  =calendar.get(Calendar.HOUR_OF_DAY);// 默认时间为当前系统时间
            startMinute=calendar.get(Calendar.MINUTE     );
            durationIndex=loadDurationIndex();// 默认时长索引：优先读取 SharedPreferences，若没有则用类默认值
        }else{
            // Keys match onSaveInstanceState; the restored index still goes through the range
            // check below.
            enableCheckBox.setChecked(savedInstanceState.getBoolean("is_time_option_enable"));
            startHour  =savedInstanceState.getInt("start_time_hour"  );// 恢复时间
            startMinute=savedInstanceState.getInt("start_time_minute");
            durationIndex=savedInstanceState.getInt ("duration_value_index");// 恢复时长索引
        }
        // 初始化控件状态
        enableCheckBox.setText(getCheckBoxLabel());
        // Listeners are attached after the restore, so setting the checked state above raises no
        // re-download flag.
        enableCheckBox.setOnCheckedChangeListener (this);
        enableCheckBox.setOnClickListener(this);
        timeButton    .setText(TimeStringUtils.formatTime(startHour,startMinute));
        timeButton    .setOnClickListener(this);

        String[] strArr=null;
        durationValues=null;
        defaultDurationIndex=0;
        // Presets 2 and 1 choose their own arrays, and any other value falls back to the default
        // set; each set supplies the names, the minutes and a default index together.
        switch(getDurationPreset()){
        case 2:
            strArr=getResources().getStringArray(ArrayIds.durationNamesPreset2);
            durationValues=getResources().getIntArray(ArrayIds.durationMinutesPreset2);
            defaultDurationIndex=getResources().getInteger(IntegerRes.defaultDurationIndexPreset2);
            break;
        case 1:
            strArr=getResources().getStringArray(ArrayIds.durationNamesPreset1);
            durationValues=getResources().getIntArray(ArrayIds.durationMinutesPreset1);
            defaultDurationIndex=getResources().getInteger(IntegerRes.defaultDurationIndexPreset1);
            break;
        default:// 默认预设
            strArr=getResources().getStringArray(ArrayIds.durationNames);
            durationValues=getResources().getIntArray(ArrayIds.durationMinutes);
            defaultDurationIndex=getResources().getInteger(IntegerRes.defaultDurationIndex);
            break;
        }
        //设置下拉数据
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,strArr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setAdapter(adapter);
        // An index outside the list, such as one read from prefs that exceeds this preset's
        // length, is ignored, and the spinner keeps its initial selection.
        if(durationIndex>=0&&durationIndex<durationSpinner.getCount()){// 设置默认选中项（来自 SharedPreferences 或恢复的 savedInstanceState）
            durationSpinner.setSelection(durationIndex);
        }
        // 下拉框选中监听
        durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent,View view,int position,long id){
                durationIndex=position;// 选中时，直接记录用户选择的索引
                ((GeoMapActivity) getActivity()).setIsNeedToReDownload(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){// 未选中时恢复到默认索引
                durationIndex=defaultDurationIndex;
                ((GeoMapActivity) getActivity()).setIsNeedToReDownload(true);
            }
        });
        // 初始化高度动画辅助类
        animHelper=new HeightAnimator(panelView,this.container,300);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        // Keys must match the reads in onCreateView.
        outState.putBoolean("is_time_option_enable",enableCheckBox.isChecked());
        outState.putInt("start_time_hour"  ,startHour  );// 保存小时/分钟，以便屏幕旋转恢复
        outState.putInt("start_time_minute",startMinute);
        outState.putInt("duration_value_index" ,durationIndex);// 保存当前选定的时长索引
    }

    public void onTimeSet(String tag,TimePicker view,int hourOfDay,int minute){
        // Results for any other tag are ignored.
        if(getPickerTag().equals(tag)){// 时间选择确定回调
            startHour  =hourOfDay;
            startMinute=minute;
            timeButton.setText(TimeStringUtils.formatTime(hourOfDay,minute));
            ((GeoMapActivity) getActivity()).setIsNeedToReDownload(true);
        }
    }
    // 将启用勾选和选中的时长转换为起始/结束时间对
    public void addTimeParams(List params){
        if(!enableCheckBox.isChecked()){
            return;// 未启用则不添加
        }
        // With options, durationIndex must be a valid index into durationValues; without them the
        // end equals the start.
        int durationMinutes=hasDurationOptions() ? durationValues[durationIndex]:0;
        // The end is the stored start plus the chosen minutes; for example, 10:00 with 90 gives
        // the parts for 11:30.
        int[] endParts=TimeStringUtils.shiftTimeParts(startHour,startMinute,0,durationMinutes);// 计算结束时间（分钟偏移）
        // 追加参数：起始时间，结束时间
        params.add(new BasicNameValuePair(getStartParamName(),
                TimeStringUtils.formatTime(startHour,startMinute)));
        params.add(new BasicNameValuePair(getEndParamName(),
                TimeStringUtils.formatTime(endParts[0],endParts[1])));
        // Each call writes the index through saveDurationIndex, so the last duration searched
        // becomes the stored default.
        saveDurationIndex(durationIndex);

    }

    // 首次显示时测量并获取面板高度
    public void onVisibilityChanged(boolean visible){
        // The body runs only once, since measuredHeight is no longer negative after the first
        // visible call; a height of 0 measured then is kept and disables the toggle animations.
        if(measuredHeight<0){
            if(visible){
                // Measured while the panel still has its natural height, then set to 0 if the
                // filter is off, so expandTo later has a target.
                measuredHeight=panelView.getHeight();
                if (!enableCheckBox.isChecked()){
                    ViewGroup.LayoutParams params=panelView.getLayoutParams();
                    params.height=0;
                    container.updateViewLayout(panelView,params);
                    container.invalidate();
                }
            }
        }
    }

    protected boolean saveDurationIndex(int durationIndex){
        // commit writes synchronously and returns whether it succeeded; addTimeParams ignores the
        // result.
        return prefs.edit()
                .putInt(getPrefKey(),durationIndex)
                .commit();
    }
}
