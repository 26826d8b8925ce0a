/*
 * Return-visit editing callbacks: agenda details and the results of call, delay and cancel, added
 * to the scan callbacks; delay takes a numeric id.
 */
package com.sytenix.clink2.ui.customer.view;

import com.sytenix.clink2.ui.customer.model.bean.CustomerReturnVisitResult;

public interface CustomerReturnVisitEditHandle extends CustomerScanHandle{

    void onAgenda(CustomerReturnVisitResult result);
    void onReturnVisitCall(String agendaId);
    void onReturnVisitDelay(long agendaId);
    void onReturnVisitCancel(String agendaId);
}
