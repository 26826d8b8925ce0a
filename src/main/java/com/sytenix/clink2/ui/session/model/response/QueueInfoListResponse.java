/*
 * Typed reply whose result is a list of QueueInfo entries; everything else is inherited.
 */
package com.sytenix.clink2.ui.session.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.session.model.QueueInfo;

import java.util.ArrayList;

public class QueueInfoListResponse extends HttpCommonResult<ArrayList<QueueInfo>> {

}
