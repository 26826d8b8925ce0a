/*
 * Typed reply whose result payload is a list of CrmFieldInfo entries.
 */
package com.sytenix.clink.model.response;

import com.sytenix.clink.model.CrmFieldInfo;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

import java.util.ArrayList;

public class CrmFieldInfoListResponse extends HttpCommonResult<ArrayList<CrmFieldInfo>> {

}
