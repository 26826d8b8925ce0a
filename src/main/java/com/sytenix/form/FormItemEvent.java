/*
 * Callback contract through which form items report clicks, value changes and date-time clicks,
 * each given the container and the affected bean.
 */
package com.sytenix.form;

import com.sytenix.form.model.DateTimeBean;
import com.sytenix.form.model.FormBean;
import com.sytenix.form.view.FormContainer;

public interface FormItemEvent {

	void onClick(FormContainer container, FormBean bean);

	void onValueChanged(FormContainer container, FormBean bean);

	void onDateTimeClick(FormContainer container, int textOffest, DateTimeBean bean);
}
