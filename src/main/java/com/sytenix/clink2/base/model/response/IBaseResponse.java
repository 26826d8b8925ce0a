/*
 * Outcome contract for responses. isSuccess returns a boxed Boolean, so unboxing a null result
 * would throw.
 */
package com.sytenix.clink2.base.model.response;

public interface IBaseResponse {
    // 请求是否成功
    Boolean isSuccess();

    // 错误信息
    Throwable getError();
}
