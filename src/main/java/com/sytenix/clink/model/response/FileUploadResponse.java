/*
 * Typed reply whose result payload is a list of UploadFileInfo entries.
 */
package com.sytenix.clink.model.response;

import com.sytenix.clink.model.UploadFileInfo;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

import java.util.ArrayList;

public class FileUploadResponse extends HttpCommonResult<ArrayList<UploadFileInfo>> {

}
