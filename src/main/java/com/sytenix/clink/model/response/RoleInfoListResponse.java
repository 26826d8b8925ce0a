/*
 * Typed reply whose result payload is a list of RoleInfo entries.
 */
package com.sytenix.clink.model.response;

import com.sytenix.clink.model.RoleInfo;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

import java.util.ArrayList;

public class RoleInfoListResponse extends HttpCommonResult<ArrayList<RoleInfo>> {

}
