/*
 * Binds PromotionResponse's type parameter to a list of PromoteInfo entries.
 */
package com.sytenix.clink.model.response;

import com.sytenix.clink.model.PromoteInfo;

import java.util.ArrayList;

public class PromoteInfoListResponse extends PromotionResponse<ArrayList<PromoteInfo>> {}
