/*
 * Typed reply whose result payload is a list of ContactInfo entries.
 */
package com.sytenix.clink.model.response;

import com.sytenix.clink.model.ContactInfo;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

import java.util.ArrayList;

public class ContactHistoryResponse extends HttpCommonResult<ArrayList<ContactInfo>> {

}
