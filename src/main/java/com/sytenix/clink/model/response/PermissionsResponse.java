package com.sytenix.clink.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

import java.util.ArrayList;

/**
 * Describe：权限响应
 */
public class PermissionsResponse extends HttpCommonResult<ArrayList<String>> {}
