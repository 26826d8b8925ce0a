/*
 * Typed reply whose result is a VideoApplyBean; it adds nothing to HttpCommonResult.
 */
package com.sytenix.clink2.ui.session.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.session.model.VideoApplyBean;

public class VideoApplyResponse extends HttpCommonResult<VideoApplyBean> {
}
