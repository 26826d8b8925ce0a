/*
 * Typed reply whose result payload is a list of OrgInfo entries.
 */
package com.sytenix.clink.model.response;

import com.sytenix.clink.model.OrgInfo;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

import java.util.ArrayList;

public class OrgInfoListResponse extends HttpCommonResult<ArrayList<OrgInfo>> {

}
