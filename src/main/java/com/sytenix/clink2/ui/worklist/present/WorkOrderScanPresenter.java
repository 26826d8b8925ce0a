/*
 * Turns a scanned work order's operation logs into a time-ordered journal for the view, and can
 * use server form-field settings to name priority values. getInfo first loads form fields and
 * extracts the priority options and their label. It then calls getJournal from both onNext and
 * onError, passing nulls on failure so priority names come from WorkOrderDetailResult.Level
 * instead. getJournal parses each log's JSON change map into one or more JournalItemBean entries,
 * sorts them newest first, flags the first and last, and hands them to the view via onData.
 * getDetail separately passes a fetched scan result straight to the view.
 */
package com.sytenix.clink2.ui.worklist.present;

import android.text.TextUtils;

import com.sytenix.clink.model.WorkOrderHandleType;
import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.workorder.journal.JournalItemBean;
import com.sytenix.clink2.ui.common.model.FormFieldModel;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.ui.worklist.model.WorkOrderModel;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderDetailResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.ui.worklist.view.WorkOrderScanHandle;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.util.GsonUtils;
import com.sytenix.clink2.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WorkOrderScanPresenter extends BasePresenter<WorkOrderScanHandle> {
    private WorkOrderModel model = new WorkOrderModel();
    private FormFieldModel mFormFieldModel = new FormFieldModel();
    public WorkOrderScanPresenter(WorkOrderScanHandle view){
        super(view);

    }

    /**
     * Loads form fields, pulls the priority options and their label out of them, then builds the
     * journal from the scan result. If the request fails, the journal is built without them.
     */
    public void getInfo(final WorkOrderScanResult result){
        mFormFieldModel.getFormFieldForOrder(5,new Observer<List<FormFieldResult>>() {

            // Filled by initBeanStatus before getJournal reads them; both stay null when no field
            // matches, which sends priority changes to the WorkOrderDetailResult.Level lookup.
            private ArrayList<WorkOrderCreatePresenter.LevelProperty> levelInfo;
            private String name;
            @Override
            public void onCompleted() {

            }

            // Failures are not reported to the view; the journal is still built, just without
            // server priority options.
            @Override
            public void onError(Throwable e) {
                getJournal(result, null, null);
            }

            @Override
            public void onNext(List<FormFieldResult> formFieldResults) {
                initBeanStatus(formFieldResults);
                getJournal(result,levelInfo,name);
            }
            /**
             * 初始化属性和状态
             */
            private void initBeanStatus(List<FormFieldResult> formFieldResults) {
                //解析应用属性
                if (formFieldResults != null && formFieldResults.size() > 0) {
                    for (FormFieldResult t : formFieldResults) {
                        // Only the first field whose key is the priority key and whose property
                        // string is non-empty is used; the loop breaks after it, so later matches
                        // are ignored.
                        if (TextUtils.equals(t.getKey(), WorkOrderCreatePresenter.Type.level.netKey)
                                && !TextUtils.isEmpty(t.getProperty())) {
                            levelInfo = GsonUtils.stringToList(t.getProperty(), WorkOrderCreatePresenter.LevelProperty.class);
                            name = t.getName();
                            break;
                        }
                    }
                }
            }

        });

    }
    public void getDetail(int id){
        model.getDetail(id, new Observer<WorkOrderScanResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {


            }

            @Override
            public void onNext(WorkOrderScanResult scanResult) {

                // Delivers the raw scan result; a failed request gives the view no callback
                // because onError is empty.
                mView.onData(scanResult);
            }
        });
    }
    public void getJournal(WorkOrderScanResult result, final ArrayList<WorkOrderCreatePresenter.LevelProperty> levelInfo,final String name){
        List<WorkOrderScanResult.OperationLogsBean> list = result.getOperationLogs();
        // A null log list yields an empty journal at once, while a non-null empty list reaches
        // onNext below and produces no onData call, because delivery sits inside the size check
        // there.
        if(list==null) {
            mView.onData(new ArrayList<JournalItemBean>());
            return;
        }
        // The logs are gathered back into one list on an io thread and handed to onNext on the
        // main thread, so all JSON parsing and the onData call below run on the main thread.
        Observable.from(list).subscribeOn(Schedulers.io())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WorkOrderScanResult.OperationLogsBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<WorkOrderScanResult.OperationLogsBean> list) {
                int size = list.size();
                List<JournalItemBean> newList = new ArrayList<JournalItemBean>();
                if(list.size()>0){
                    for(int i=0;i<size;i++){
                        WorkOrderScanResult.OperationLogsBean bean = list.get(i);
                        String propertyChanges = bean.getPropertyChanges();
                        // Logs without a change map produce no journal entry.
                        if(propertyChanges==null) continue;
                        try{

                            JSONObject  data = new JSONObject(propertyChanges);
                            Iterator keys = data.keys();
                            // A log carrying a create, close or finished key becomes a single
                            // entry whose text is built from all its keys; every other log yields
                            // one entry per key in the loop further down.
                            if(data.has("create")||data.has("close")||data.has("finished")){
                                JournalItemBean info = new JournalItemBean();
                                info.icon = bean.getAvatar();
                                info.time = DateFormat.fromFormat(bean.getCreateTime());
                                info.name = bean.getOperatorName();
                                info.remark = bean.getRemark();
                                String topic = result.getTopic();
                                info.topic = topic;
                                String content = "";
                                // The create, close and finished cases assign content while the
                                // logs case appends to it, so the result depends on the order keys
                                // are visited: handler phrases built before a create key are
                                // replaced by it. Other keys add nothing.
                                while (keys.hasNext()){
                                    String key = (String) keys.next();
                                    String value = data.getString(key);
                                    switch (key){
                                        case "create":
                                            // Example: value V and topic T give "V T ".
                                            content = String.format("%s %s ",value,topic);
                                            break;
                                        case "close":
                                        case "finished":
                                            // With topic T, value V and remark R this gives 将 T V
                                            // ，并备注"R"; with an empty remark the remark clause is
                                            // dropped.
                                            content = TextUtils.isEmpty(bean.getRemark())?
                                                    String.format("将 %s %s",topic,value):
                                                    String.format("将 %s %s ，并备注\"%s\"",topic,value,bean.getRemark());
                                            break;
                                        case "logs":
                                            // The value is itself a JSON array string; each
                                            // element needs an int handlerType and a handlerName,
                                            // otherwise a JSONException abandons the whole log.
                                            JSONArray array = new JSONArray(value);
                                            for(int k=0;k<array.length();k++){
                                                JSONObject json = array.getJSONObject(k);
                                                int type = json.getInt("handlerType");
                                                String handlerName = json.getString("handlerName");
                                                String type_text = WorkOrderHandleType.getByType(type).toString();
                                                // Each handler appends " 处理<type>为 <name> " to the
                                                // text built so far.
                                                content = content + String.format(" 处理%s为 %s ",type_text,handlerName);
                                            }
                                            break;

                                    }
                                }

                                // The combined entry is added only after every key is read, so a
                                // parse error on any key drops it entirely.
                                info.content = content;
                                newList.add(info);
                                continue;
                            }
                            // Each key becomes its own entry sharing the log's avatar, time and
                            // operator; the remark is not copied here.
                            while (keys.hasNext()){
                                JournalItemBean info = new JournalItemBean();
                                String key = (String) keys.next();

                                String value = data.getString(key);
                                info.icon = bean.getAvatar();
                                info.time = DateFormat.fromFormat(bean.getCreateTime());
                                info.name = bean.getOperatorName();

                                info.topic = result.getTopic();
                                // A priority change with a numeric value is resolved to a display
                                // name; an empty or non-numeric value falls through to the generic
                                // text below.
                                if(TextUtils.equals(key,WorkOrderCreatePresenter.Type.level.netKey)){
                                    if(!TextUtils.isEmpty(value)){
                                        try{
                                            int code = Integer.parseInt(value);

                                            // With server options, value 2 matching an option
                                            // whose value is 2 and name N gives 将【label】改变为【N】,
                                            // using the label found in getInfo; if no option
                                            // matches, nothing is added for this key.
                                            if(null!=levelInfo){
                                                for(WorkOrderCreatePresenter.LevelProperty p:levelInfo){
                                                    if(code==p.value){
                                                        info.content = String.format("将【%s】改变为【%s】",name,p.name);
                                                        newList.add(info);
                                                        break;
                                                    }
                                                }
                                            }else{
                                                // Without server options, the code is looked up in
                                                // WorkOrderDetailResult.Level, and an unknown code
                                                // adds nothing.
                                                WorkOrderDetailResult.Level level = WorkOrderDetailResult.Level.getByCode(code);
                                                if(level!=null){
                                                    info.content = String.format("将【工单优先级】改变为【%s】",level.text);
                                                    newList.add(info);
                                                }
                                            }
                                            // Skips the generic text for every parsed priority
                                            // value, whether or not an entry was added.
                                            continue;
                                        }catch (Exception e){
                                        }

                                    }
                                }

                                // The save-form key shows key and value side by side; any other
                                // key reads as a change, e.g. key K and value V give 将【K】改变为【V】.
                                if("保存表单".equals(key)){
                                    info.content =  String.format("【%s】-【%s】",key,value);
                                }else{
                                    info.content =  String.format("将【%s】改变为【%s】",key,value);
                                }
                                newList.add(info);
                            }
                        }catch (JSONException e){
                            // Only this log is skipped; per-key entries already added from it
                            // before the failing key stay in the journal.
                            LogUtils.e("====:"+e.toString());
                            e.printStackTrace();
                        }


                    }
                    // Sorts by time descending, so entries at 300 and 100 come out as 300 then
                    // 100; entries with equal times keep their insertion order because
                    // Collections.sort is stable.
                    Collections.sort(newList, (left, right) -> {
                        return Long.compare(right.time,left.time);
                    });
                    // A single entry is flagged both first and last; an empty result sets neither
                    // flag but is still delivered.
                    if(newList.size()>0){
                        newList.get(0).isFirst = true;
                       newList.get(newList.size() - 1).isEnd = true;
                    }


                    mView.onData(newList);
                }

            }
        });


    }
    /**
     * Pairs each work-order field with its display label and the kind of input event its editor
     * uses.
     */
    public enum Type {
        orderId("工单编号", BaseBean.Event.INPUT),
        theme("工单主题", BaseBean.Event.INPUT),
        customerName("客户名称", BaseBean.Event.INPUT),
        customerNumber("电话", BaseBean.Event.INPUT),
        workflow("工单模板", BaseBean.Event.DIALOG_NET_SINGLE),
        handler("处理人", BaseBean.Event.DIALOG_SCROLL_SELECT),
        level("优先级", BaseBean.Event.DIALOG_SINGLE),
        timeout("超时状态", BaseBean.Event.DIALOG_SINGLE),
        orderStatus("工单状态", BaseBean.Event.DIALOG_SINGLE),
        tags("标签", BaseBean.Event.DIALOG_MULTI),
        time("创建时间", BaseBean.Event.DIALOG_DATE);

        public String text;
        public BaseBean.Event event;

        Type(String text, BaseBean.Event event) {
            this.text = text;
            this.event = event;
        }

        /**
         * Linear search by display label; returns null when no label matches, including for a null
         * key, since equals with a null argument is false.
         */
        public static Type getTypeByText(String key) {
            for (Type item : values()) {
                if (item.text.equals(key)) {
                    return item;
                }
            }
            return null;
        }
    }

}
