/*
 * Builds query maps and JSON bodies for customer, contact-history, business-record and
 * return-visit requests, creates the matching Retrofit service through the inherited httpRequest,
 * and passes each Observable to httpRequest.changeThread with the caller's Observer. Where a Func1
 * is given, it unwraps HttpCommonResult and HttpPageResult and turns each result item into a list
 * bean such as CustomerItemBean or ConnectHistoryItemBean. Calls without a Func1 pass the server
 * reply through unchanged. Search filters come from the CustomerSearchOptions singleton, and most
 * millisecond times are sent in seconds. Some input checks return early without calling the
 * observer, and two of them show a toast.
 */
package com.sytenix.clink2.ui.customer.model;

import android.text.TextUtils;

import com.sytenix.clink2.App;
import com.sytenix.clink2.base.data.Source;
import com.sytenix.clink2.base.model.BaseModel;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.customer.CustomerItemBean;
import com.sytenix.clink2.list.history.ConnectHistoryItemBean;
import com.sytenix.clink2.list.return_visit.BusinessRecordsItemBean;
import com.sytenix.clink2.list.return_visit.CustomerReturnVisitItemBean;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.ui.customer.model.bean.AddUserResponse;
import com.sytenix.clink2.ui.customer.model.bean.BusinessRecord;
import com.sytenix.clink2.ui.customer.model.bean.CustomerContactResult;
import com.sytenix.clink2.ui.customer.model.bean.CustomerResult;
import com.sytenix.clink2.ui.customer.model.bean.CustomerReturnVisitResult;
import com.sytenix.clink2.ui.customer.view.impl.CustomerSearchOptions;
import com.sytenix.clink2.ui.mine.model.MineModel;
import com.sytenix.clink2.ui.tel.bean.CustomerShowTypeResult;
import com.sytenix.clink2.ui.tel.bean.QueryCustomerExitResult;
import com.sytenix.clink2.ui.worklist.model.WorkOrderApiServer;
import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.functions.Func1;

public class CustomerModel extends BaseModel {

  /**
   * 将 CustomerResult 转换成 CustomerItemBean
   *
   * @param liveTimeThreshold 当前时间，未选择结束时间时作为结束时间使用
   */

  public void getCustomerList(final int limit, final int offset, long liveTimeThreshold, Observer<List<CustomerItemBean>> observer) {
    CustomerApiServer customerApiServer = httpRequest.createAction(CustomerApiServer.class);
    CustomerSearchOptions customerSearchOptions = CustomerSearchOptions.getInstance();
    // One map collects the query parameters, and Retrofit's @QueryMap turns it into URL
    // parameters. limit and offset page the list: limit 20 with offset 40 asks for the third page
    // of twenty.
    HashMap<String, Object> conditionMap = new HashMap<>();
    conditionMap.put("limit", limit);
    conditionMap.put("offset", offset);

    long startTime = customerSearchOptions.getStartTime();
    // Each time filter is held in milliseconds and sent in seconds; for example, 86,400,000
    // becomes 86400. A zero value means no bound, so its key is left out.
    if (startTime != 0) {
      conditionMap.put("startTime", startTime / 1000);
    }
    long endTime = customerSearchOptions.getEndTime();
    // Unlike the other bounds, the creation end time is always sent. When it is unset (0),
    // liveTimeThreshold is used instead, so 0 with a threshold of 5,000,000 sends endTime 5000.
    if (endTime == 0 || endTime == liveTimeThreshold) {
      endTime = liveTimeThreshold;
    }
    conditionMap.put("endTime", endTime / 1000);

    long updateStartTime = customerSearchOptions.getUpdateStartTime();
    if (updateStartTime != 0) {
      conditionMap.put("updateStartTime", updateStartTime / 1000);
    }

    long updateEndTime = customerSearchOptions.getUpdateEndTime();
    if (updateEndTime != 0) {
      conditionMap.put("updateEndTime", updateEndTime / 1000);
    }

    long assignStartTime = customerSearchOptions.getAssignStartTime();
    if (assignStartTime != 0) {
      conditionMap.put("assignStartTime", assignStartTime / 1000);
    }

    long assignEndTime = customerSearchOptions.getAssignEndTime();
    if (assignEndTime != 0) {
      conditionMap.put("assignEndTime", assignEndTime / 1000);
    }

    long lastStartTime = customerSearchOptions.getLastStartTime();
    if (lastStartTime != 0) {
      // The option's last start and end times are sent under the server keys lastContactStartTime
      // and lastContactEndTime.
      conditionMap.put("lastContactStartTime", lastStartTime / 1000);
    }

    long lastEndTime = customerSearchOptions.getLastEndTime();
    if (lastEndTime != 0) {
      conditionMap.put("lastContactEndTime", lastEndTime / 1000);
    }

    conditionMap.remove("KEY_TIME_SELECTED_INDEX");
    conditionMap.remove("KEY_ASSIGN_TIME_SELECTED_INDEX");
    conditionMap.remove("KEY_UPDATE_TIME_SELECTED_INDEX");
    conditionMap.remove("KEY_LAST_TIME_SELECTED_INDEX");

    Map<String, Integer> intMap = customerSearchOptions.getIntEntrys();
    // The remaining filters come from the options' int and string maps. An int of -1 marks it
    // unset, and an empty or null string is skipped. These entries are put after the fixed keys,
    // so one with the same key, such as limit, would replace it. A null Integer would fail on
    // unboxing.
    for (Map.Entry<String, Integer> entry : intMap.entrySet()) {
      int value = entry.getValue();
      if (value != -1) {
        conditionMap.put(entry.getKey(), value);
      }
    }
    Map<String, String> stringMap = customerSearchOptions.getStringEntrys();
    for (Map.Entry<String, String> entry : stringMap.entrySet()) {
      String value = entry.getValue();
      if (!TextUtils.isEmpty(value)) {
        conditionMap.put(entry.getKey(), value);
      }
    }

    httpRequest.changeThread(customerApiServer.getCustomerList(conditionMap), observer, new Func1<HttpCommonResult<HttpPageResult<ArrayList<CustomerResult>>>, List<CustomerItemBean>>() {
      @Override
      public List<CustomerItemBean> call(HttpCommonResult<HttpPageResult<ArrayList<CustomerResult>>> httpCommonResult) {
        // The page's data list is copied field by field into CustomerItemBean in server order. A
        // null data list gives an empty list rather than null, but getResult() itself must be
        // non-null.
        ArrayList<CustomerResult> data = httpCommonResult.getResult().getData();
        List<CustomerItemBean> result = new ArrayList<>();
        if (data != null) {
          for (int i = 0; i < data.size(); i++) {
            CustomerResult customerResult = data.get(i);
            CustomerItemBean customerItemBean = new CustomerItemBean();
            customerItemBean.name = customerResult.getName();
            customerItemBean.id = customerResult.getId();
            customerItemBean.shareType = customerResult.getShareType();
            customerItemBean.share = customerResult.getShare();
            // lastTime takes the last contact time as the server sends it, with no unit
            // conversion.
            customerItemBean.lastTime = customerResult.getLastContactTime();
            result.add(customerItemBean);
          }
        }
        return result;
      }
    });
  }

  /**
   * 根据客户编号或者电话号码 get customer list
   *
   * @param tel
   * @param customerNumberEncrypt
   */
  public void getCustomerListWithTelOrEncrypt(String tel, String customerNumberEncrypt, Observer<List<CustomerItemBean>> observer) {
    CustomerApiServer customerApiServer = httpRequest.createAction(CustomerApiServer.class);
    HashMap<String, Object> conditionMap = new HashMap<>();
    // This always asks for the first 20 matches and does no paging.
    conditionMap.put("limit", 20);
    conditionMap.put("offset", 0);
    // The encrypted customer number takes priority, and tel is sent only when it is null or empty.
    // In that case tel must be non-null, because Retrofit's @QueryMap rejects null values.
    if (!TextUtils.isEmpty(customerNumberEncrypt)) {
      conditionMap.put("customerNumberEncrypt", customerNumberEncrypt);
    } else {
      conditionMap.put("tel", tel);
    }
    httpRequest.changeThread(customerApiServer.getCustomerList(conditionMap), observer, new Func1<HttpCommonResult<HttpPageResult<ArrayList<CustomerResult>>>, List<CustomerItemBean>>() {
      @Override
      public List<CustomerItemBean> call(HttpCommonResult<HttpPageResult<ArrayList<CustomerResult>>> httpCommonResult) {
        // This uses the same mapping as getCustomerList, so null data gives an empty list.
        ArrayList<CustomerResult> data = httpCommonResult.getResult().getData();
        List<CustomerItemBean> result = new ArrayList<>();
        if (data != null) {
          for (int i = 0; i < data.size(); i++) {
            CustomerResult customerResult = data.get(i);
            CustomerItemBean customerItemBean = new CustomerItemBean();
            customerItemBean.name = customerResult.getName();
            customerItemBean.id = customerResult.getId();
            customerItemBean.shareType = customerResult.getShareType();
            customerItemBean.share = customerResult.getShare();
            customerItemBean.lastTime = customerResult.getLastContactTime();
            result.add(customerItemBean);
          }
        }
        return result;
      }
    });
  }

  /**
   * 扫码电话号码查询客户
   *
   * @param tel
   */
  public void tryScanCustomer(String tel, Observer<QueryCustomerExitResult> observer) {
    CustomerApiServer customerApiServer = httpRequest.createAction(CustomerApiServer.class);
    httpRequest.changeThread(customerApiServer.queryCustomerExist(tel), observer, new Func1<HttpCommonResult<List<QueryCustomerExitResult>>, QueryCustomerExitResult>() {
      @Override
      public QueryCustomerExitResult call(HttpCommonResult<List<QueryCustomerExitResult>> listHttpCommonResult) {
        // Only the first match is returned. A null wrapper, a null list or an empty list makes the
        // mapping yield null.
        if (listHttpCommonResult != null) {
          List<QueryCustomerExitResult> result = listHttpCommonResult.getResult();
          if (result != null && result.size() > 0) {
            return result.get(0);
          }
        }
        return null;
      }
    });
  }

  public void checkCustomerAvailable(int customerId, Observer<CustomerShowTypeResult> observer) {
    CustomerApiServer customerApiServer = httpRequest.createAction(CustomerApiServer.class);
    httpRequest.changeThread(customerApiServer.checkCustomerAvailable(customerId), observer, new Func1<HttpCommonResult<CustomerShowTypeResult>, CustomerShowTypeResult>() {
      @Override
      public CustomerShowTypeResult call(HttpCommonResult<CustomerShowTypeResult> customerShowTypeResultHttpCommonResult) {
        // The result is unwrapped, and the mapping yields null when the wrapper itself is null.
        if (customerShowTypeResultHttpCommonResult != null) {
          return customerShowTypeResultHttpCommonResult.getResult();
        }
        return null;
      }
    });
  }

  public void getCustomerDetail(int id, Observer<String> observer) {
    CustomerDetailApiServer customerDetailApiServer = httpRequest.createAction(CustomerDetailApiServer.class);
    // The whole body is read into a string. A read failure is passed to the observer as an error.
    httpRequest.changeThread(customerDetailApiServer.getCustomerDetail(id), observer, new Func1<ResponseBody, String>() {
      @Override
      public String call(ResponseBody responseBody) {
        String string = null;
        try {
          string = responseBody.string();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
        return string;
      }
    });
  }

  public void getFormField(int id, Observer<String> observer) {
    CustomerDetailApiServer customerDetailApiServer = httpRequest.createAction(CustomerDetailApiServer.class);

    // The body is read the same way as in getCustomerDetail but from the business path.
    // responseBody.string() consumes the body, so it can be read only once, and an IOException is
    // rethrown unchecked.
    httpRequest.changeThread(customerDetailApiServer.getWorkOrderRecorditem(id), observer, new Func1<ResponseBody, String>() {
      @Override
      public String call(ResponseBody responseBody) {
        String string = null;
        try {
          string = responseBody.string();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
        return string;
      }
    });

  }

  public void getBusinessRecord(int customerId, int limit, boolean isCreated, List<? extends SearchResult> headBuisness, List<Integer> requiredBusinessIds, Observer<List<FormFieldResult>> observer) {

  }

  /**
   * 提交编辑结果
   *
   * @param customerId  编辑的客户 id
   * @param requestBody Json 请求
   */
  public void commitEdit(int customerId, RequestBody requestBody, Observer<HttpCommonResult> observer) {
    CustomerEditApiServer customerEditApiServer = httpRequest.createAction(CustomerEditApiServer.class);
    // No mapping is given, so the observer gets the raw HttpCommonResult from the PUT to the
    // customer's path.
    httpRequest.changeThread(customerEditApiServer.commitEdit(customerId, requestBody), observer);
  }

  /**
   * 提交业务记录
   *
   * @param requestBody Json 请求
   */
  public void commitBusiness(RequestBody requestBody, Observer<HttpCommonResult> observer) {
    // The single and multi variants, and the overloads that take a customerId, differ only in
    // which commitBusinessApiServer method receives the body. Each of them passes the raw
    // HttpCommonResult through.
    commitBusinessApiServer commitBusinessApiServer = httpRequest.createAction(commitBusinessApiServer.class);
    httpRequest.changeThread(commitBusinessApiServer.commitBusiness(requestBody), observer);
  }

  /**
   * 提交多条业务记录
   *
   * @param requestBody Json 请求
   */
  public void commitMultiBusiness(RequestBody requestBody, Observer<HttpCommonResult> observer) {
    commitBusinessApiServer commitBusinessApiServer = httpRequest.createAction(commitBusinessApiServer.class);
    httpRequest.changeThread(commitBusinessApiServer.commitMultiBusiness(requestBody), observer);
  }

  /**
   * 提交业务记录
   *
   * @param requestBody Json 请求
   */
  public void commitBusiness(String customerId, RequestBody requestBody, Observer<HttpCommonResult> observer) {
    commitBusinessApiServer commitBusinessApiServer = httpRequest.createAction(commitBusinessApiServer.class);
    httpRequest.changeThread(commitBusinessApiServer.commitBusiness(customerId, requestBody), observer);
  }
  public void commitMultiBusiness(String customerId, RequestBody requestBody, Observer<HttpCommonResult> observer) {
    commitBusinessApiServer commitBusinessApiServer = httpRequest.createAction(commitBusinessApiServer.class);
    httpRequest.changeThread(commitBusinessApiServer.commitMultiBusiness(customerId, requestBody), observer);
  }



  /**
   * 提交创建客户结果
   *
   * @param requestBody Json 请求
   */
  public void commitCreate(RequestBody requestBody, Observer<AddUserResponse> observer) {
    CustomerCreateApiServer customerCreateApiServer = httpRequest.createAction(CustomerCreateApiServer.class);
    // The create reply arrives as AddUserResponse, with no HttpCommonResult wrapper, and is passed
    // through unmapped.
    httpRequest.changeThread(customerCreateApiServer.commitCreate(requestBody), observer);
  }

  /**
   * 获取我的队列
   */
  public void getMyQueue(Observer<HttpCommonResult<List<WorkOrderQueueResult>>> observer) {
    CustomerMyQueneApiServer customerMyQueneApiServer = httpRequest.createAction(CustomerMyQueneApiServer.class);
    // This passes HttpConstants.openNewArchitecture() as an extra first argument to changeThread
    // and gives no mapping, so the observer gets the wrapped queue list as is.
    httpRequest.changeThread(HttpConstants.openNewArchitecture(), customerMyQueneApiServer.getMyQueue(), observer);
  }

  public void getReturnVisitList(int customerId, final int limit, long endTime, final int offset, Observer<List<BaseBean>> observer) {
    CustomerReturnVisitApiServer customerReturnVisitApiServer = httpRequest.createAction(CustomerReturnVisitApiServer.class);
    HashMap<String, Object> conditionMap = new HashMap<>();

    // endTime is sent unchanged here, unlike the bounds in getCustomerList and getContactHistory,
    // which are divided by 1000.
    conditionMap.put("limit", limit);
    conditionMap.put("offset", offset);
    conditionMap.put("endTime", endTime);
    // customerId is added only while StateManager holds a user; with no user, the query has no
    // customer filter.
    if (StateManager.getInstance().getUser() != null) {
      conditionMap.put("customerId", customerId);
    }
    httpRequest.changeThread(customerReturnVisitApiServer.getCustomerReturnVisitList(conditionMap), observer, new Func1<HttpCommonResult<HttpPageResult<List<CustomerReturnVisitResult>>>, List<BaseBean>>() {
      @Override
      public List<BaseBean> call(HttpCommonResult<HttpPageResult<List<CustomerReturnVisitResult>>> result) {
        // The page's data list is iterated directly, so it must be non-null. Each visit becomes a
        // CustomerReturnVisitItemBean that also keeps the raw result.
        List<CustomerReturnVisitResult> data = result.getResult().getData();
        List<BaseBean> datas = new ArrayList<BaseBean>();
        for (CustomerReturnVisitResult customerReturnVisitResult : data) {
          CustomerReturnVisitItemBean item = new CustomerReturnVisitItemBean();
          item.name = customerReturnVisitResult.getName();
          item.callbackTime = DateFormat.fromFormat(customerReturnVisitResult.getCallbackTime());
          // The agent label joins client and cno; for example, client A with cno 2001 gives
          // A(2001).
          item.callbackAgent = String.format("%s(%s)", customerReturnVisitResult.getCallbackClient(), customerReturnVisitResult.getCallbackCno());
          // status is taken from the status code through
          // CustomerReturnVisitResult.Status.getByCode.
          item.status = CustomerReturnVisitResult.Status.getByCode(customerReturnVisitResult.getStatus());
          item.result = customerReturnVisitResult;
          datas.add(item);
        }
        return datas;
      }
    });
  }

  /**
   * 业务记录
   */
  public void getBusinessRecords(int offset, int customerId, Observer<List<BaseBean>> observer) {
    HashMap<String, Object> conditionMap = new HashMap<String, Object>();
    // With customerId -1 the query map stays empty, so no customer, offset or page size of 20 is
    // sent.
    if (customerId != -1) {
      conditionMap.put("customerId", customerId);//客户 id
      conditionMap.put("offset", offset);//偏移量
      conditionMap.put("limit", 20);//每页大小

    }
    // This passes false as the first argument of changeThread. Records arrive as
    // CustomerReturnVisitResult and are copied into BusinessRecordsItemBean, and the data list
    // must be non-null.
    httpRequest.changeThread(false, httpRequest.createAction(WorkOrderApiServer.class).getWorkOrderRecord(conditionMap), observer, new Func1<HttpCommonResult<HttpPageResult<List<CustomerReturnVisitResult>>>, List<BaseBean>>() {
      @Override
      public List<BaseBean> call(HttpCommonResult<HttpPageResult<List<CustomerReturnVisitResult>>> result) {
        List<CustomerReturnVisitResult> data = result.getResult().getData();
        List<BaseBean> datas = new ArrayList<BaseBean>();
        for (CustomerReturnVisitResult businessRecordsResult : data) {
          BusinessRecordsItemBean item = new BusinessRecordsItemBean();
          item.id = businessRecordsResult.getId();
          item.createTime = businessRecordsResult.getCreateTime();
          item.creator = businessRecordsResult.getCreator();
          item.firstField = businessRecordsResult.getFirstField();
          item.secondField = businessRecordsResult.getSecondField();
          item.topic = businessRecordsResult.getTopic();
          item.source = businessRecordsResult.getSource();
          datas.add(item);
        }
        return datas;
      }
    });

  }

  public void getReadstatus(int id, Observer<List<BaseBean>> observer) {
    HashMap<String, Object> conditionMap = new HashMap<String, Object>();
    // readStatus=1 is sent as a query together with the record id. The mapping ignores the
    // BusinessRecord reply and always yields an empty list.
    conditionMap.put("readStatus", 1);
    httpRequest.changeThread(httpRequest.createAction(WorkOrderApiServer.class).getRead_status(id, conditionMap), observer, new Func1<HttpCommonResult<BusinessRecord>, List<BaseBean>>() {
      @Override
      public List<BaseBean> call(HttpCommonResult<BusinessRecord> result) {
        List<BaseBean> datas = new ArrayList<BaseBean>();

        return datas;
      }
    });
  }

  public void getAgenda(int id, Observer<CustomerReturnVisitResult> observer) {
    HashMap<String, Object> conditionMap = new HashMap<String, Object>();
    conditionMap.put("readStatus", 1);
    // This is WorkOrderApiServer's returnVisitUpdate, which takes only the id. The reply is
    // unwrapped directly, so the wrapper must be non-null.
    httpRequest.changeThread(httpRequest.createAction(WorkOrderApiServer.class).returnVisitUpdate(id), observer, new Func1<HttpCommonResult<CustomerReturnVisitResult>, CustomerReturnVisitResult>() {
      @Override
      public CustomerReturnVisitResult call(HttpCommonResult<CustomerReturnVisitResult> customerReturnVisitResultHttpCommonResult) {

        return customerReturnVisitResultHttpCommonResult.getResult();
      }
    });
  }


  /**
   * 提交客户回访结果
   */
  public void commitCustomerReturnVisit(List<BaseBean> beans, List<Integer> customer_id,
                                        final int source, Observer<HttpCommonResult> observer) {
    CustomerReturnVisitApiServer customerReturnVisitApiServer = httpRequest.createAction(CustomerReturnVisitApiServer.class);
    // Fields are gathered into one JSON object keyed by each bean's netKey and posted to
    // /api/agenda as UTF-8 JSON.
    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
    JSONObject jsonObject = new JSONObject();
    String errorMessage = null;
    try {
      for (BaseBean bean : beans) {
        // Beans are matched on netKey, and any other key is ignored. Customer and client ids come
        // from netFieldId, and the other fields come from content.
        switch (bean.netKey) {
          case "customerId":
          case "clientId":
            jsonObject.put(bean.netKey, bean.netFieldId);
            break;
          case "name":
            // name, callbackTime and callbackRemindTime are required. Empty content records an
            // error message built from the bean's tag, and the loop stops at that bean.
            if (TextUtils.isEmpty(bean.content)) {
              errorMessage = bean.tag + "不能为空";
            } else {
              jsonObject.put(bean.netKey, bean.content);

            }
            break;
          case "callbackTime":
            if (TextUtils.isEmpty(bean.content)) {
              errorMessage = bean.tag + "不能为空";

            } else {
              // The callbackTime text is parsed by DateFormat.fromFormat3 and sent in seconds; a
              // parse result of 90,000 ms is sent as 90.
              jsonObject.put(bean.netKey, DateFormat.fromFormat3(bean.content) / 1000);
            }
            break;

          case "callbackRemindTime":
            if (TextUtils.isEmpty(bean.content)) {
              errorMessage = bean.tag + "不能为空";

            } else {
              // callbackRemindTime must be an integer string. A NumberFormatException is not
              // caught by the JSONException handler, so it leaves this method.
              jsonObject.put(bean.netKey, Integer.parseInt(bean.content));
            }
            break;
          case "remark":
            if (TextUtils.isEmpty(bean.content)) {
              // An empty remark is left out of the JSON and does not count as an error.
              continue;
            } else {
              jsonObject.put(bean.netKey, bean.content);
            }
            break;
        }
        if (errorMessage != null) {
          // The loop stops at the first missing field, so the toast names that field.
          break;
        }
      }
      // A source of -1 means none was given, and Source.hand.code is used instead.
      if (source == -1) {
        jsonObject.put("source", Source.hand.code);
      } else {
        jsonObject.put("source", source);
      }
      // On a validation error only a toast is shown, and no request is made and the observer gets
      // no callback. For example, a bean with netKey name and empty content ends the loop, shows
      // the toast and returns.
      if (errorMessage != null) {
        ToastUtils.showShortToast(App.getInstance(), errorMessage);
        return;
      }
    } catch (JSONException e) {
      // A JSONException is only printed, and the request still goes out with the fields added
      // before it.
      e.printStackTrace();
    }
    RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());
    httpRequest.changeThread(customerReturnVisitApiServer.commit(requestBody), observer);
  }

  /**
   * 回拨
   *
   * @param id
   * @param callbackTel
   */
  public void returnVisitCall(int id, String callbackTel, Observer<HttpCommonResult> observer) {
    // The id goes into both the JSON body and the URL path, and a JSONException while building the
    // body is ignored. With Android's JSONObject, a null callbackTel leaves that key out.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("id", id);
      jsonObject.put("callbackTel", callbackTel);
    } catch (JSONException e) {
    }
    CustomerReturnVisitApiServer customerReturnVisitApiServer = httpRequest.createAction(CustomerReturnVisitApiServer.class);
    // MineModel.JSON supplies the media type, and the PUT targets the callback path of the agenda
    // entry.
    RequestBody requestBody = RequestBody.create(MineModel.JSON, jsonObject.toString());
    httpRequest.changeThread(customerReturnVisitApiServer.returnVisitCall(id, requestBody), observer);
  }

  /**
   * 更新已经存在的回访任务
   *
   * @param jsonObject
   */
  public void returnVisitUpdate(JSONObject jsonObject, Observer<HttpCommonResult> observer) {
    CustomerReturnVisitApiServer customerReturnVisitApiServer = httpRequest.createAction(CustomerReturnVisitApiServer.class);

    // The id is required. A missing key, a value getInt cannot read as an int, or an id of -1 each
    // return early, so the observer receives nothing.
    if (!jsonObject.has("id")) {
      return;
    }
    int id = -1;
    try {
      id = jsonObject.getInt("id");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (id == -1) {
      return;
    }
    // The whole object, id included, is sent as the body, while the id also fills the path.
    RequestBody body = RequestBody.create(MineModel.JSON, jsonObject.toString());
    httpRequest.changeThread(customerReturnVisitApiServer.returnVisitUpdate(id, body), observer);

  }

  public void getContactHistory(String ids, int limit, int offset, long endTime, Observer<List<BaseBean>> observer) {
    // Without visitor ids, a toast is shown and the method returns before any request, so the
    // observer is never called.
    if (TextUtils.isEmpty(ids)) {
      ToastUtils.showShortToast(App.getInstance(), "\u8be5\u5ba2\u6237\u65e0\u6cd5\u67e5\u8be2\u8054\u7cfb\u5386\u53f2");
      return;
    }

    CustomerHistoryApiServer customerHistoryApiServer = httpRequest.createAction(CustomerHistoryApiServer.class);
    HashMap<String, Object> conditionMap = new HashMap<>();
    conditionMap.put("limit", limit);
    conditionMap.put("offset", offset);
    // searchType is fixed at 0, and ids is passed as one visitorIds value.
    conditionMap.put("searchType", 0);
    conditionMap.put("visitorIds", ids);
    conditionMap.put("endTime", endTime / 1000);

    // 查询结束时间前 30 天内的联系历史
    Calendar calendar = Calendar.getInstance();
    // The window start is computed from endTime in milliseconds with the default calendar and time
    // zone, then both bounds are sent in seconds. In UTC, endTime 2,592,000,000 ms gives endTime
    // 2592000 and startTime 0.
    calendar.setTimeInMillis(endTime);
    calendar.add(Calendar.DAY_OF_MONTH, -30);
    conditionMap.put("startTime", calendar.getTimeInMillis() / 1000);
    httpRequest.changeThread(customerHistoryApiServer.getContactHistory(conditionMap), observer, new Func1<HttpCommonResult<List<CustomerContactResult>>, List<BaseBean>>() {
      @Override
      public List<BaseBean> call(HttpCommonResult<List<CustomerContactResult>> listHttpCommonResult) {
        List<BaseBean> itemBeanList = new ArrayList<>();
        // The result list is iterated directly, so it must be non-null.
        List<CustomerContactResult> customerContactResultList = listHttpCommonResult.getResult();
        for (CustomerContactResult result : customerContactResultList) {
          ConnectHistoryItemBean bean = new ConnectHistoryItemBean();
          bean.agent = result.getClientName();
          // Server times are in seconds. The long cast applies before the multiplication, so
          // 1,700,000,000 s becomes 1,700,000,000,000 ms without passing through an int.
          bean.startTime = (long) result.getStartTime() * 1000;
          bean.endTime = (long) result.getEndTime() * 1000;
          bean.cno = result.getCno();
          // source is taken from the source code through Source.getByCode.
          bean.source = Source.getByCode(result.getSource());
          itemBeanList.add(bean);
        }
        return itemBeanList;
      }
    });

  }


}
