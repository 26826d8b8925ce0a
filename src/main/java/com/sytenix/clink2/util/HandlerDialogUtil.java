/*
 * Builds searchable selection dialogs for four kinds of data: agents, queues, roles and an
 * organisation tree. Each public method makes a root node with no bound data and no parent, passes
 * it into a config together with a localized title, a true flag and a localized search hint, and
 * defines an EventListener that formats item titles, filters nodes by keyword and forwards a
 * picked node to the caller's OnNodeSelectedListener. The input items are then attached as
 * children of that same root object, so the config sees them even though they are added after it
 * was built. The organisation dialog nests nodes recursively through fillOrgNode; the other three
 * build one flat level.
 */
package com.sytenix.clink2.util;

import android.content.Context;

import com.sytenix.clink.model.OrgInfo;
import com.sytenix.clink.model.RoleInfo;
import com.sytenix.clink.view.dialog.HierarchySelectDialog;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;

import java.util.ArrayList;

public class HandlerDialogUtil {
    /**
     * The private constructor keeps this class static-only; it is never instantiated.
     */
    private HandlerDialogUtil() {
    }

    /**
     * Creates the agent picker: one flat level of agent nodes, each titled and searched as
     * "name(cno)", with selections passed straight to the caller's listener.
     */
    public static HierarchySelectDialog<WorkOrderAgentResult> genStaffSelectDialog(Context ctx,
                                                                                   ArrayList<WorkOrderAgentResult> staffs,
                                                                                   OnNodeSelectedListener<WorkOrderAgentResult>
                                                                                           onNodeSelectedListener) {
        // Root node with null data, a false flag and a null parent; it stays empty until the loop
        // near the end fills it, which is why the dialog is built last.
        HierarchySelectDialog.HierarchyNode<WorkOrderAgentResult> staffListNode
                = new HierarchySelectDialog.HierarchyNode<>(null, false, null);
        HierarchySelectDialog.HierarchySelectDialogConfig<WorkOrderAgentResult> config
                = new HierarchySelectDialog.HierarchySelectDialogConfig<>(
                ctx.getString(R.string.please_select_agent),
                true,
                ctx.getString(R.string.please_enter_agent_name),
                staffListNode
        );
        HierarchySelectDialog.EventListener<WorkOrderAgentResult> listener
                = new HierarchySelectDialog.EventListener<WorkOrderAgentResult>() {
            @Override
            public void onNodeSelected(HierarchySelectDialog.HierarchyNode<WorkOrderAgentResult> node) {
                // The caller's listener is called without a null check, so a non-null listener is
                // needed or selecting an item will throw.
                onNodeSelectedListener.onNodeSelected(node);
            }

            @Override
            public String onParseItemTitle(WorkOrderAgentResult tData) {
                // The title joins name and number, e.g. name "A" and cno "1001" give "A(1001)";
                // the search below matches against this same text.
                return String.format("%s(%s)", tData.getName(), tData.getCno());
            }

            @Override
            public ArrayList<HierarchySelectDialog.HierarchyNode<WorkOrderAgentResult>> onTriggerSearch(String keyword,
                                                                                                        HierarchySelectDialog.HierarchyNode<WorkOrderAgentResult> rootNode,
                                                                                                        ArrayList<HierarchySelectDialog.HierarchyNode<WorkOrderAgentResult>> sourceData) {
                // Builds a new list rather than changing sourceData, so the unfiltered nodes
                // remain for the next keyword; rootNode is not used here.
                ArrayList<HierarchySelectDialog.HierarchyNode<WorkOrderAgentResult>> result = new ArrayList<>();
                for (HierarchySelectDialog.HierarchyNode<WorkOrderAgentResult> node : sourceData) {
                    WorkOrderAgentResult agent = node.getBoundData();
                    // 根据名称/工号模糊搜索
                    if (String.format("%s(%s)", agent.getName(), agent.getCno())
                            .contains(keyword.trim())) {
                        result.add(node);
                    }
                }
                return result;
            }
        };
        // 将WorkOrderAgentResult转换成HierarchySelectDialog.HierarchyNode<WorkOrderAgentResult>
        for (WorkOrderAgentResult staff : staffs) {
            // Each agent becomes a child whose parent is the shared root, passed with the same
            // false flag as the root; the order of the staffs list is kept.
            staffListNode.addChildren(new HierarchySelectDialog.HierarchyNode<>(staff, false, staffListNode));
        }
        // The dialog gets both the config, which holds the filled root, and the listener that
        // handles titles, search and selection.
        return new HierarchySelectDialog<>(config, listener);
    }

    /**
     * 生成队列选择弹窗
     *
     * @param ctx
     * @param queue
     * @param onNodeSelectedListener
     * @return
     */
    public static HierarchySelectDialog<WorkOrderQueueResult> genStaffGroupSelectDialog(Context ctx,
                                                                                        ArrayList<WorkOrderQueueResult> queue,
                                                                                        OnNodeSelectedListener<WorkOrderQueueResult>
                                                                                                onNodeSelectedListener) {
        // Same structure as the agent picker, but titles and search use the queue number from
        // getQno instead of cno.
        HierarchySelectDialog.HierarchyNode<WorkOrderQueueResult> staffListNode
                = new HierarchySelectDialog.HierarchyNode<>(null, false, null);
        HierarchySelectDialog.HierarchySelectDialogConfig<WorkOrderQueueResult> config
                = new HierarchySelectDialog.HierarchySelectDialogConfig<>(
                ctx.getString(R.string.please_select_queue),
                true,
                ctx.getString(R.string.please_enter_queue_name),
                staffListNode
        );

        HierarchySelectDialog.EventListener<WorkOrderQueueResult> listener
                = new HierarchySelectDialog.EventListener<WorkOrderQueueResult>() {
            @Override
            public void onNodeSelected(HierarchySelectDialog.HierarchyNode<WorkOrderQueueResult> node) {
                // Forwards the picked queue node unchanged; as with agents, the listener must not
                // be null.
                onNodeSelectedListener.onNodeSelected(node);
            }

            @Override
            public String onParseItemTitle(WorkOrderQueueResult tData) {
                // For example, name "Sales" with qno "Q01" shows as "Sales(Q01)".
                return String.format("%s(%s)", tData.getName(), tData.getQno());
            }

            @Override
            public ArrayList<HierarchySelectDialog.HierarchyNode<WorkOrderQueueResult>> onTriggerSearch(String keyword,
                                                                                                         HierarchySelectDialog.HierarchyNode<WorkOrderQueueResult> rootNode,
                                                                                                         ArrayList<HierarchySelectDialog.HierarchyNode<WorkOrderQueueResult>> sourceData) {
                ArrayList<HierarchySelectDialog.HierarchyNode<WorkOrderQueueResult>> result = new ArrayList<>();
                for (HierarchySelectDialog.HierarchyNode<WorkOrderQueueResult> node : sourceData) {
                    // Search matches either part of the shown title, so typing part of the name or
                    // of the queue number both find the node.
                    WorkOrderQueueResult staffGroup = node.getBoundData();
                    // 根据名称/队列号模糊搜索
                    if (String.format("%s(%s)", staffGroup.getName(), staffGroup.getQno())
                            .contains(keyword.trim())) {
                        result.add(node);
                    }
                }
                return result;
            }
        };
        // 将WorkOrderQueueResult转换成HierarchySelectDialog.HierarchyNode<WorkOrderQueueResult>
        for (WorkOrderQueueResult staffGroup : queue) {
            // Each queue is added directly under the root in list order, so the dialog shows a
            // single level.
            staffListNode.addChildren(new HierarchySelectDialog.HierarchyNode<>(staffGroup, false, staffListNode));
        }
        return new HierarchySelectDialog<>(config, listener);
    }

    /**
     * 生成角色选择弹窗
     *
     * @param ctx
     * @param roleList               角色列表
     * @param onNodeSelectedListener 选择回调
     * @return
     */
    public static HierarchySelectDialog<RoleInfo> genRoleSelectDialog(Context ctx,
                                                                      ArrayList<RoleInfo> roleList,
                                                                      OnNodeSelectedListener<RoleInfo> onNodeSelectedListener) {
        // Roles form one flat level under an empty root, just like agents and queues, but with no
        // number in the title.
        HierarchySelectDialog.HierarchyNode<RoleInfo> rootNode = new HierarchySelectDialog.HierarchyNode<>(null, false, null);
        HierarchySelectDialog.HierarchySelectDialogConfig<RoleInfo> config
                = new HierarchySelectDialog.HierarchySelectDialogConfig<>(
                ctx.getString(R.string.please_select_role),
                true,
                ctx.getString(R.string.please_enter_role_name),
                rootNode
        );
        HierarchySelectDialog.EventListener<RoleInfo> listener
                = new HierarchySelectDialog.EventListener<RoleInfo>() {
            @Override
            public void onNodeSelected(HierarchySelectDialog.HierarchyNode<RoleInfo> node) {
                onNodeSelectedListener.onNodeSelected(node);
            }

            @Override
            public String onParseItemTitle(RoleInfo tData) {
                // Only the role name is shown, so the search below and the label use exactly the
                // same text.
                return tData.getName();
            }

            @Override
            public ArrayList<HierarchySelectDialog.HierarchyNode<RoleInfo>> onTriggerSearch(String keyword,
                                                                                            HierarchySelectDialog.HierarchyNode<RoleInfo> rootNode,
                                                                                            ArrayList<HierarchySelectDialog.HierarchyNode<RoleInfo>> sourceData) {
                ArrayList<HierarchySelectDialog.HierarchyNode<RoleInfo>> result = new ArrayList<>();
                for (HierarchySelectDialog.HierarchyNode<RoleInfo> node : sourceData) {
                    RoleInfo data = node.getBoundData();
                    // 根据名称模糊搜索
                    if (data.getName().contains(keyword.trim())) {
                        result.add(node);
                    }
                }
                return result;
            }
        };
        for (RoleInfo roleInfo : roleList) {
            // Each role becomes a direct child of the root node in list order.
            rootNode.addChildren(new HierarchySelectDialog.HierarchyNode<>(roleInfo, false, rootNode));
        }
        return new HierarchySelectDialog<>(config, listener);
    }

    /**
     * 生成组织树弹窗
     *
     * @param ctx
     * @param list                   组织树数据
     * @param onNodeSelectedListener 选择回调
     * @return
     */
    public static HierarchySelectDialog<OrgInfo> genOrgSelectDialog(Context ctx, ArrayList<OrgInfo> list,
                                                                    OnNodeSelectedListener<OrgInfo> onNodeSelectedListener) {
        // Unlike the other pickers, this root can get several levels of children, built by
        // fillOrgNode.
        HierarchySelectDialog.HierarchyNode<OrgInfo> orgNode = new HierarchySelectDialog.HierarchyNode<>(null, false, null);
        HierarchySelectDialog.HierarchySelectDialogConfig<OrgInfo> config
                = new HierarchySelectDialog.HierarchySelectDialogConfig<>(
                ctx.getString(R.string.please_select_org),
                true,
                ctx.getString(R.string.please_enter_org_name),
                orgNode
        );
        HierarchySelectDialog.EventListener<OrgInfo> listener
                = new HierarchySelectDialog.EventListener<OrgInfo>() {
            @Override
            public void onNodeSelected(HierarchySelectDialog.HierarchyNode<OrgInfo> node) {
                onNodeSelectedListener.onNodeSelected(node);
            }

            @Override
            public String onParseItemTitle(OrgInfo tData) {
                // Only the organisation name is shown; its child organisations come from the node
                // structure, not from the title.
                return tData.getName();
            }

            @Override
            public ArrayList<HierarchySelectDialog.HierarchyNode<OrgInfo>> onTriggerSearch(String keyword,
                                                                                           HierarchySelectDialog.HierarchyNode<OrgInfo> rootNode,
                                                                                           ArrayList<HierarchySelectDialog.HierarchyNode<OrgInfo>> sourceData) {
                ArrayList<HierarchySelectDialog.HierarchyNode<OrgInfo>> result = new ArrayList<>();
                // The filter tests only the nodes passed in sourceData and does not walk into
                // their children itself.
                for (HierarchySelectDialog.HierarchyNode<OrgInfo> node : sourceData) {
                    OrgInfo data = node.getBoundData();
                    // 根据名称模糊搜索
                    if (data.getName().contains(keyword.trim())) {
                        result.add(node);
                    }
                }
                return result;
            }
        };
        // 递归将组织树转换为HierarchySelectDialog.HierarchyNode<OrgInfo>形式
        fillOrgNode(orgNode, list);
        return new HierarchySelectDialog<>(config, listener);
    }

    // 递归填充node
    private static void fillOrgNode(HierarchySelectDialog.HierarchyNode<OrgInfo> parent, ArrayList<OrgInfo> sources) {
        for (OrgInfo info : sources) {
            HierarchySelectDialog.HierarchyNode<OrgInfo> node
                    = new HierarchySelectDialog.HierarchyNode<>(info, false, parent);
            // The node is linked to its parent both through the constructor and through
            // addChildren, so the link runs in both directions.
            parent.addChildren(node);
            // 如果有下层，那么递归处理
            if (info.getChildren() != null && info.getChildren().size() > 0)
                fillOrgNode(node, info.getChildren());
        }
    }

    /**
     * 每一项点击之后的回调方法
     *
     * @param <T>
     */
    public interface OnNodeSelectedListener<T> {
        /**
         * Gets the chosen node itself rather than its bound data, so callers read getBoundData()
         * or walk its parent if they need to.
         */
        void onNodeSelected(HierarchySelectDialog.HierarchyNode<T> node);
    }
}
