/*
 * Turns taps on form fields into the right picker and writes the user's choice back into the form.
 * onClick reads the FormFieldResult stored as the bean's tag. The handler, workflow and tags
 * system fields go to the presenter, whose replies come back through the IFormView list callbacks
 * further down. Other select, address and cascade fields parse their JSON property into options
 * for a dialog. onDateTimeClick builds a bottom time picker bounded by the other end of the range.
 * The callbacks here store the selection on the bean and then call container.updateFormBean so the
 * field redraws.
 */
package com.sytenix.clink.view.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.pickerviewlibrary.picker.TeaPickerView;
import com.example.pickerviewlibrary.picker.entity.PickerData;
import com.example.pickerviewlibrary.picker.listener.OnPickerClickListener;
import com.sytenix.clink.model.ItemInfo;
import com.sytenix.clink.model.OrgInfo;
import com.sytenix.clink.model.RoleInfo;
import com.sytenix.clink.model.SytenixAddress;
import com.sytenix.clink.model.SytenixCascade;
import com.sytenix.clink.model.SytenixSelector;
import com.sytenix.clink.model.WorkOrderHandleType;
import com.sytenix.clink.presenter.FormPresenter;
import com.sytenix.clink.view.dialog.CascadeDialog;
import com.sytenix.clink.view.dialog.SelectDialog;
import com.sytenix.clink.view.dialog.SingleScrollSelectDialog;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderTagResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderWorkflowResult;
import com.sytenix.clink2.ui.worklist.present.WorkOrderScanPresenter;
import com.sytenix.clink2.util.GsonUtils;
import com.sytenix.clink2.util.HandlerDialogUtil;
import com.sytenix.clink2.util.WorkOrderHandleTypeUtils;
import com.sytenix.form.FormItemEvent;
import com.sytenix.form.model.AddressBean;
import com.sytenix.form.model.CascadeBean;
import com.sytenix.form.model.DateTimeBean;
import com.sytenix.form.model.FormBean;
import com.sytenix.form.model.SelectBean;
import com.sytenix.form.view.FormContainer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Subclasses fix the presenter type T. mPresenter must be assigned before any field is tapped,
 * because onClick and the handler chooser call it directly.
 */
public abstract class FormFragment<T extends FormPresenter>  extends SytenixFragment<T> implements FormPresenter.IFormView, FormItemEvent, SelectDialog.OnSelectChanged {

    /**
     * Does nothing here, so edits need no handling unless a subclass overrides this.
     */
    @Override
    public void onValueChanged(FormContainer container, FormBean bean) {

    }

    @Override
    public void onClick(FormContainer container, FormBean formBean) {
        // Precondition: every clickable bean carries its FormFieldResult as its tag, because each
        // branch below reads it with no null check.
        FormFieldResult fieldResult = (FormFieldResult) formBean.getTag();
        if (formBean instanceof SelectBean) {
            // System fields are matched by name. A system field that matches none of the three
            // names falls through to the property-based selector below.
            if (fieldResult.isSystemField()) {
                if (WorkOrderScanPresenter.Type.handler.text.equals(fieldResult.getName())) {
                    showSelectHandlerDialog(container, formBean);
                    return;
                }
                if (WorkOrderScanPresenter.Type.workflow.text.equals(fieldResult.getName())) {
                    // The presenter loads the workflows and answers through workflowList, which
                    // opens the shared SelectDialog over the loaded items.
                    mPresenter.getAllWorklist(container, formBean);
                    return;
                }
                if (WorkOrderScanPresenter.Type.tags.text.equals(fieldResult.getName())) {
                    mPresenter.getWorkTags(container, formBean);
                    return;
                }
            }
            String property = fieldResult.getProperty();

            // A missing or empty property means there are no options, so the tap has no effect.
            if (!TextUtils.isEmpty(property)) {
                ArrayList<SytenixSelector> selectors = GsonUtils.stringToList(property, SytenixSelector.class);
                // The fourth argument is false here and true in showFilterDialog. This fragment is
                // passed as the OnSelectChanged listener, so the choice comes back through
                // onSelected.
                new SelectDialog<>(container, (SelectBean) formBean, selectors, false, this)
                        .show(getChildFragmentManager());
            }
        } else if (formBean instanceof AddressBean) {
            AddressBean addressBean = (AddressBean) formBean;
            String property = fieldResult.getProperty();
            if (!TextUtils.isEmpty(property)) {
                // The list is parsed as SytenixAddress and copied into a list of SytenixCascade,
                // which compiles only because SytenixAddress is a SytenixCascade. The
                // CascadeDialog gets a null listener.
                ArrayList<SytenixCascade> cascades = new ArrayList<>(GsonUtils.stringToList(property, SytenixAddress.class));
                new CascadeDialog<>(container, addressBean, cascades, null).show(getChildFragmentManager());
            }
        } else if (formBean instanceof CascadeBean) {
            CascadeBean cascadeBean = (CascadeBean) formBean;
            String property = fieldResult.getProperty();
            if (!TextUtils.isEmpty(property)) {
                ArrayList<SytenixCascade> cascades = GsonUtils.stringToList(property, SytenixCascade.class);
                new CascadeDialog<>(container, cascadeBean, cascades, null).show(getChildFragmentManager());
            }
        }
    }

    /**
     * 选择处理人
     */
    private void showSelectHandlerDialog(final FormContainer container, final FormBean formBean) {
        // Only the handle types reported as available are offered, each wrapped in an ItemInfo for
        // the scroll dialog.
        ArrayList<ItemInfo<WorkOrderHandleType>> infoList = new ArrayList<>();
        for (WorkOrderHandleType type : WorkOrderHandleTypeUtils.getAvailableHandleType()) {
            infoList.add(new ItemInfo<>(type));
        }
        // Picking a type does not fill the field yet. It asks the presenter for the matching
        // candidates, and the reply opens a second dialog through agentList, queueList, orgList or
        // roleList. A type outside these four does nothing.
        SingleScrollSelectDialog dialog = new SingleScrollSelectDialog(new ArrayList<>(infoList), (data, index) -> {
            WorkOrderHandleType handleType = (WorkOrderHandleType) data.getItem();
            if (handleType == WorkOrderHandleType.STAFF) {
                // 坐席
                mPresenter.getAllAgent(container, formBean);
            } else if (handleType == WorkOrderHandleType.STAFF_GROUP) {
                // 坐席组
                mPresenter.getAllQueue(container, formBean);
            } else if (handleType == WorkOrderHandleType.ORG) {
                // 部门
                mPresenter.getAllOrg(container, formBean);
            } else if (handleType == WorkOrderHandleType.ROLE) {
                // 角色
                mPresenter.getAllRole(container, formBean);
            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Walks the picker tree along a saved path: at each level it marks the child whose text equals
     * the saved item's show name, then moves into the selected child. For a path [A, B, C], if
     * getSelected returns null after marking B, the walk stops and C is ignored.
     */
    private void cascadeSelect(PickerData pickerData, ArrayList<CascadeBean.ICascade> cascades) {
        for (CascadeBean.ICascade cascade : cascades) {
            pickerData.setSelected(cascade.getCascadeShowName());
            pickerData = pickerData.getSelected();
            if (pickerData == null) {
                break;
            }
        }
    }

    private void showCascade(FormContainer container, PickerData pickerData, CascadeBean cascadeBean) {
        // Restores an earlier choice so the picker opens on it. A null or empty saved path opens
        // the picker with nothing selected.
        if (cascadeBean.getSelectedCascade() != null && cascadeBean.getSelectedCascade().size() > 0) {
            // 已经选中
            cascadeSelect(pickerData, cascadeBean.getSelectedCascade());
        }
        int primaryColor = requireContext().getColor(R.color.colorPrimary);
        TeaPickerView mTeaPickerView = new TeaPickerView(requireActivity(), pickerData);
        mTeaPickerView.setScreenH(3)
                .setDiscolourColor(primaryColor)
                .setContentText(16, primaryColor)
                .setContentLineColor(requireContext().getDrawable(R.drawable.tab_dialog_line))
                .setCustomHook(requireContext().getDrawable(R.drawable.ic_system_selects))
                .setDiscolourHook(true)
                .setRadius(25)
                .setContentLine(true)
                .setDiscolourHook(true)
                .setRadius(25)
                .build();
        mTeaPickerView.show(container);
        mTeaPickerView.setOnPickerClickListener(new OnPickerClickListener() {
            // Rebuilds the chosen path by following getSelected down from the node it is given.
            // Each step appends the selected node's tag when that tag is an ICascade. The
            // recursion ends at a node with no children, so for root → province → city (a leaf)
            // the list ends as [province, city].
            private void handleSelected(PickerData pickerData, ArrayList<CascadeBean.ICascade> cascades) {
                if (cascades == null) cascades = new ArrayList<>();
                if (pickerData != null) {
                    if (pickerData.getNextTexts().size() == 0) {
                        return;
                    }
                    pickerData = pickerData.getSelected();
                    if (pickerData.getTag() != null
                            && pickerData.getTag() instanceof CascadeBean.ICascade) {
                        cascades.add((CascadeBean.ICascade) pickerData.getTag());
                    }
                    handleSelected(pickerData, cascades);
                }
            }
            @Override
            public void OnPickerClick(PickerData data) {
                ArrayList<CascadeBean.ICascade> cascades = new ArrayList<>();
                handleSelected(data, cascades);
                // The whole path replaces the bean's previous selection before the field is
                // refreshed and the picker closed.
                cascadeBean.setSelectedCascade(cascades);
                container.updateFormBean(cascadeBean);
                mTeaPickerView.dismiss();
            }
        });
    }

    /**
     * Builds the picker tree recursively. Each node is tagged with its source object, which is
     * what handleSelected reads back. Depth grows by one per level. A null list adds nothing.
     * Elements that are neither SytenixAddress nor SytenixCascade become leaves.
     */
    private <T extends CascadeBean.ICascade> void initPickerData(ArrayList<T> cascades, PickerData parent, int depth) {
        if (cascades != null) {
            for (T cascade : cascades) {
                final PickerData currentParent = new PickerData(cascade.getCascadeShowName(), depth);
                currentParent.setTag(cascade);
                parent.addNext(currentParent);
                if (cascade instanceof SytenixAddress) {
                    initPickerData(((SytenixAddress) cascade).getOptions(), currentParent, depth + 1);
                } else if (cascade instanceof SytenixCascade) {
                    initPickerData(((SytenixCascade) cascade).getOptions(), currentParent, depth + 1);
                }
            }
        }
    }

    /**
     * beginDate equal to 1 means the start of the range is being picked. Any other value edits the
     * end.
     */
    @Override
    public void onDateTimeClick(FormContainer container, int beginDate, DateTimeBean formBean) {
        try {
            Calendar selectedDate = Calendar.getInstance();
            // Each flag switches on one picker column, in the order year, month, day, hour,
            // minute, second. A mode not listed in the switch leaves every flag false.
            boolean[] types = new boolean[]{false, false, false, false, false, false};
            switch (formBean.getMode()) {
                case date:
                    types = new boolean[]{true, true, true, false, false, false};
                    break;
                case time:
                    types = new boolean[]{false, false, false, true, true, true};
                    break;
                case dateAndTime:
                    types = new boolean[]{true, true, true, true, true, true};
                    break;
            }
            // The chosen Date is stored as epoch milliseconds on the start or end side, then the
            // field is refreshed.
            TimePickerBuilder builder = new TimePickerBuilder(container.getContext(), (date, v) ->
            {
                // 选择后处理
                if (beginDate == 1) {
                    // 开始
                    formBean.setStartTime(date.getTime());
                } else {
                    formBean.setEndTime(date.getTime());
                }
                container.updateFormBean(formBean);
            }).setTimeSelectChangeListener(date ->
            {
                // 日期变化
            }).isDialog(true)
                    .addOnCancelClickListener(v ->
                    {
                        // 点击取消后处理
                    }).setItemVisibleCount(7)
                    .setLineSpacingMultiplier(3.0f)
                    .isAlphaGradient(false)
                    .setOutSideCancelable(true)
                    .setTitleBgColor(0x0)
                    .setType(types);
            // The picker opens on the current time unless the branches below replace this with the
            // saved value of the side being edited.
            builder.setDate(selectedDate);
            if (beginDate == 1) {
                // A saved end caps the start at one minute earlier, e.g. an end of 10:30 allows
                // starts up to 10:29. With no saved end there are no bounds, and in that case a
                // saved start is not preselected either.
                if (formBean.getEndTime() > 0) {
                    Calendar endDate = Calendar.getInstance();
                    endDate.setTime(new Date(formBean.getEndTime()));
                    endDate.add(Calendar.MINUTE, -1);
                    builder.setRangDate(null, endDate);
                    if (formBean.getStartTime() > 0) {
                        Calendar mSelectDate = Calendar.getInstance();
                        mSelectDate.setTimeInMillis(formBean.getStartTime());
                        builder.setDate(mSelectDate);
                    }
                } else {
                    builder.setRangDate(null, null);
                }
            } else {
                // This mirrors the start case: a saved start makes the earliest end one minute
                // later, so a start of 09:00 allows ends from 09:01.
                if (formBean.getStartTime() > 0) {
                    Calendar startDate = Calendar.getInstance();
                    startDate.setTime(new Date(formBean.getStartTime()));
                    startDate.add(Calendar.MINUTE, 1);
                    builder.setRangDate(startDate, null);
                    if (formBean.getEndTime() > 0) {
                        Calendar mSelectDate = Calendar.getInstance();
                        mSelectDate.setTimeInMillis(formBean.getEndTime());
                        builder.setDate(mSelectDate);
                    }
                } else {
                    builder.setRangDate(null, null);
                }
            }
            TimePickerView pickerView = builder.build();
            // The picker is shown only inside this branch, so when getDialog returns null nothing
            // appears.
            Dialog mDialog = pickerView.getDialog();
            if (mDialog != null) {
                // The content spans the full width and sits at the bottom, matching the window
                // gravity and the slide animation set below.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                params.leftMargin = 0;
                params.rightMargin = 0;
                pickerView.getDialogContainerLayout().setLayoutParams(params);
                Window dialogWindow = mDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                    dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    // 0.3f dims whatever lies behind the picker by 30 percent.
                    dialogWindow.setDimAmount(0.3f);
                }
                pickerView.show();

            }


        } catch (Exception e) {
            // Any failure while building or showing the picker is only logged, and the field keeps
            // its old value.
            e.printStackTrace();
        }
    }

    /**
     * Single choice: the chosen agent's bound Selector replaces the field's whole selection as a
     * one-element list. queueList, orgList and roleList below follow the same steps with their own
     * dialogs.
     */
    @Override
    public void agentList(FormContainer container, FormBean formBean, ArrayList<WorkOrderAgentResult> data) {
        HandlerDialogUtil.genStaffSelectDialog(requireContext(), data, selected -> {
            SelectBean selectBean = (SelectBean) formBean;
            ArrayList<SelectBean.Selector> selectors = new ArrayList<>();
            selectors.add(selected.getBoundData());
            selectBean.setSelector(selectors);
            container.updateFormBean(selectBean);
        }).show(getChildFragmentManager());
    }

    @Override
    public void queueList(final FormContainer container, FormBean formBean, ArrayList<WorkOrderQueueResult> data) {
        HandlerDialogUtil.genStaffGroupSelectDialog(requireContext(), data, selected -> {
            SelectBean selectBean = (SelectBean) formBean;
            ArrayList<SelectBean.Selector> selectors = new ArrayList<>();
            selectors.add(selected.getBoundData());
            selectBean.setSelector(selectors);
            container.updateFormBean(selectBean);
        }).show(getChildFragmentManager());
    }

    @Override
    public void orgList(FormContainer container, FormBean formBean, ArrayList<OrgInfo> data) {
        HandlerDialogUtil.genOrgSelectDialog(requireContext(), data, selected -> {
            SelectBean selectBean = (SelectBean) formBean;
            ArrayList<SelectBean.Selector> selectors = new ArrayList<>();
            selectors.add(selected.getBoundData());
            selectBean.setSelector(selectors);
            container.updateFormBean(selectBean);
        }).show(getChildFragmentManager());
    }

    @Override
    public void roleList(FormContainer container, FormBean formBean, ArrayList<RoleInfo> data) {
        HandlerDialogUtil.genRoleSelectDialog(requireContext(), data, selected -> {
            SelectBean selectBean = (SelectBean) formBean;
            ArrayList<SelectBean.Selector> selectors = new ArrayList<>();
            selectors.add(selected.getBoundData());
            selectBean.setSelector(selectors);
            container.updateFormBean(selectBean);
        }).show(getChildFragmentManager());
    }

    /**
     * Workflow and tag results are already Selector subtypes, as showFilterDialog's bound
     * requires, so they go straight into the shared dialog.
     */
    @Override
    public void workflowList(FormContainer container, FormBean bean, ArrayList<WorkOrderWorkflowResult> data) {
        showFilterDialog(container, bean, data);
    }

    @Override
    public void workOrderTagList(FormContainer container, FormBean bean, ArrayList<WorkOrderTagResult> data) {
        showFilterDialog(container, bean, data);
    }

    /**
     * The cast holds because these lists are requested only from the SelectBean branch of onClick.
     */
    private <T extends SelectBean.Selector> void showFilterDialog(final FormContainer container, final FormBean formBean, ArrayList<T> datas) {
        new SelectDialog<>(container, (SelectBean) formBean, datas, true, this)
                .show(getChildFragmentManager());
    }

    /**
     * Receives the result of every SelectDialog opened with this fragment as its listener. The
     * given list replaces the previous selection as a whole.
     */
    @Override
    public void onSelected(FormContainer container, SelectBean formBean, ArrayList<SelectBean.Selector> selected) {
        formBean.setSelector(selected);
        container.updateFormBean(formBean);
    }



}
